/*
 * How the renderer draws a texture; here only the emissive kind: the glow texture and whether it
 * is drawn as an outline.
 */
package mod.azure.azurelib.render.vertex;

import mod.azure.azurelib.util.ResourceLocation;

public final class RenderType {

    private final ResourceLocation texture;
    private final boolean outline;

    private RenderType(ResourceLocation texture, boolean outline) {
        this.texture = texture;
        this.outline = outline;
    }

    public static RenderType emissive(ResourceLocation texture, boolean outline) {
        return new RenderType(texture, outline);
    }

    public ResourceLocation texture() {
        return this.texture;
    }

    public boolean outline() {
        return this.outline;
    }
}
