/*
 * The "texture" section of a texture's .mcmeta file: its blur and clamp filter flags.
 */
package mod.azure.azurelib.render.texture;

public class TextureMetadataSection {

    private final boolean blur;
    private final boolean clamp;

    public TextureMetadataSection(boolean blur, boolean clamp) {
        this.blur = blur;
        this.clamp = clamp;
    }

    public boolean getTextureBlur() {
        return this.blur;
    }

    public boolean getTextureClamp() {
        return this.clamp;
    }
}
