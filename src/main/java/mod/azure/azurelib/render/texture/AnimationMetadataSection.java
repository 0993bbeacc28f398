/*
 * The "animation" section of a texture's .mcmeta file: ticks per frame and the optional frame size
 * (-1 where not given).
 */
package mod.azure.azurelib.render.texture;

public class AnimationMetadataSection {

    private final int frameTime;
    private final int frameWidth;
    private final int frameHeight;

    public AnimationMetadataSection(int frameTime, int frameWidth, int frameHeight) {
        this.frameTime = frameTime;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public int getFrameTime() {
        return this.frameTime;
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }
}
