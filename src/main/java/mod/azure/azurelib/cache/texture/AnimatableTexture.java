/*
 * A base texture that may be an animation strip: frames stacked top to bottom, described by the
 * "animation" section of its .mcmeta file. Uploads the current frame, advances with the client
 * tick, and keeps an attached glow image on the same frame.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import mod.azure.azurelib.render.texture.AnimationMetadataSection;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.render.texture.TextureMetadataSection;
import mod.azure.azurelib.resource.AzResource;
import mod.azure.azurelib.resource.AzResourceManager;
import mod.azure.azurelib.util.ResourceLocation;

public class AnimatableTexture extends GeoAbstractTexture {

    private final ResourceLocation location;
    private BufferedImage image;
    private boolean blur;
    private boolean clamp;
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private int frameTime;
    private int ticks;
    private int frame;
    private @Nullable EmissiveMapTexture emissiveTexture;
    private @Nullable BufferedImage emissiveImage;

    public AnimatableTexture(ResourceLocation location) {
        this.location = location;
    }

    /** Registers an AnimatableTexture for the location when nothing is there yet. */
    public static void ensureLoaded(ResourceLocation location) {
        TextureManager textureManager = TextureManager.getInstance();
        if (textureManager.getTexture(location) == null) textureManager.loadTexture(location, new AnimatableTexture(location));
    }

    @Override
    protected Runnable prepareTexture(AzResourceManager resourceManager) throws IOException {
        AzResource resource = resourceManager.getResource(this.location);
        try (InputStream stream = resource.getInputStream()) {
            this.image = ImageIO.read(stream);
        }
        TextureMetadataSection texture = (TextureMetadataSection) resource.getMetadata("texture");
        AnimationMetadataSection animation = (AnimationMetadataSection) resource.getMetadata("animation");
        this.blur = texture != null && texture.getTextureBlur();
        this.clamp = texture != null && texture.getTextureClamp();
        this.frameWidth = animation != null && animation.getFrameWidth() > 0 ? animation.getFrameWidth() : this.image.getWidth();
        if (animation == null) this.frameHeight = this.image.getHeight();
        else this.frameHeight = animation.getFrameHeight() > 0 ? animation.getFrameHeight() : this.frameWidth;
        this.frameCount = this.image.getHeight() / this.frameHeight;
        this.frameTime = animation == null ? 1 : animation.getFrameTime();
        this.ticks = 0;
        this.frame = 0;
        return () -> uploadFrame(getGlTextureId(), this.image);
    }

    public boolean isAnimated() {
        return this.frameCount > 1;
    }

    /** Attaches a glow image with the same frames, and uploads its current frame to the glow texture. */
    void setEmissiveMapTexture(EmissiveMapTexture texture, BufferedImage image) {
        this.emissiveTexture = texture;
        this.emissiveImage = image;
        texture.registerAnimatedCoverage(image, this.frameWidth, this.frameHeight);
        uploadFrame(texture.getGlTextureId(), image);
    }

    /** Counts a client tick; on a frame change uploads that frame of the base and the attached glow. */
    public void tick() {
        if (!isAnimated()) return;
        int next = (++this.ticks / this.frameTime) % this.frameCount;
        if (next == this.frame) return;
        this.frame = next;
        uploadFrame(getGlTextureId(), this.image);
        if (this.emissiveTexture == null) return;
        if (this.emissiveTexture.isCurrentImage(this.emissiveImage)) {
            uploadFrame(this.emissiveTexture.getGlTextureId(), this.emissiveImage);
        } else {
            this.emissiveTexture = null;
            this.emissiveImage = null;
        }
    }

    private void uploadFrame(int glTextureId, BufferedImage source) {
        uploadSimple(glTextureId, source.getSubimage(0, this.frame * this.frameHeight, this.frameWidth, this.frameHeight),
                this.blur, this.clamp);
    }
}
