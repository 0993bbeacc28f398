/*
 * Builds a glow texture from a base texture and a same-sized mask. Each output pixel keeps the
 * base colour and gets an alpha scaled by the mask's brightness and by the alpha of both images.
 * getEmissiveResource maps a (base, mask) pair to a generated location, registers one
 * EmissiveMapTexture there with the TextureManager, and returns that location to the render-type
 * helpers. When the texture is prepared, prepareTexture reads both images, keeps the result in
 * generatedImage, registers it with AzGlowCoverage and hands back a deferred upload.
 * attachToAnimation later passes that image to an animated base texture, so it only has an effect
 * after a successful prepare.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.render.texture.ITextureObject;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.render.texture.TextureMetadataSection;
import mod.azure.azurelib.render.vertex.RenderType;
import mod.azure.azurelib.resource.AzResource;
import mod.azure.azurelib.resource.AzResourceManager;
import mod.azure.azurelib.util.ResourceLocation;

public class EmissiveMapTexture extends GeoAbstractTexture {

    /**
     * Suffix the one-argument getEmissiveResource adds to the base path to find the default mask.
     */
    private static final String APPENDIX = "_emissive";

    /**
     * Keyed first by base texture and then by mask, with the generated location as the value, so
     * each pair is named only once. Both levels are ConcurrentHashMap, so each computeIfAbsent
     * runs atomically for its key.
     */
    private static final Map<ResourceLocation, Map<ResourceLocation, ResourceLocation>> EMISSIVE_PATHS = new ConcurrentHashMap<>();

    private final ResourceLocation textureBase;

    private final ResourceLocation emissiveMap;

    private final ResourceLocation generatedLocation;

    /**
     * Null until prepareTexture succeeds, and reset to null at the start of every prepare and on
     * any failure.
     */
    private @Nullable BufferedImage generatedImage;

    /**
     * Uses the mask location itself as the generated location.
     */
    public EmissiveMapTexture(ResourceLocation textureBase, ResourceLocation emissiveMap) {
        this(textureBase, emissiveMap, emissiveMap);
    }

    public EmissiveMapTexture(ResourceLocation textureBase, ResourceLocation emissiveMap,
            ResourceLocation generatedLocation) {
        this.textureBase = textureBase;
        this.emissiveMap = emissiveMap;
        this.generatedLocation = generatedLocation;
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation textureBase) {
        return getEmissiveResource(textureBase, appendToPath(textureBase, APPENDIX));
    }

    public static ResourceLocation getEmissiveResource(ResourceLocation textureBase, ResourceLocation emissiveMap) {
        // The same base and mask always return the identical location object, because
        // computeIfAbsent builds it only once. The path joins two hex-encoded locations, so
        // distinct pairs never share a path.
        ResourceLocation generatedLocation = EMISSIVE_PATHS.computeIfAbsent(textureBase, base -> new ConcurrentHashMap<>())
                .computeIfAbsent(emissiveMap, map -> new ResourceLocation(
                        "azurelib",
                        "generated/emissive/" + encodeLocation(textureBase) + "/" + encodeLocation(map) + ".png"
                ));

        AnimatableTexture.ensureLoaded(textureBase);
        TextureManager textureManager = TextureManager.getInstance();

        // Registers a texture only when the location holds nothing or holds an object of another
        // type. A live EmissiveMapTexture is left in place, so repeated render calls don't rebuild
        // it.
        if (!(textureManager.getTexture(generatedLocation) instanceof EmissiveMapTexture)) {
            textureManager.loadTexture(generatedLocation, new EmissiveMapTexture(textureBase, emissiveMap, generatedLocation));
        }

        // Looked up again because loadTexture may have just replaced the entry.
        ITextureObject texture = textureManager.getTexture(generatedLocation);

        if (texture instanceof EmissiveMapTexture) {
            ((EmissiveMapTexture) texture).attachToAnimation();
        }

        return generatedLocation;
    }

    /**
     * Turns the location's UTF-8 bytes into lowercase hex, two characters per byte with the high
     * nibble first, so the bytes 0x61, 0x3a, 0x62 become "613a62". The output uses only 0-9 and
     * a-f and is one-to-one, so any location can be placed in a generated path.
     */
    private static String encodeLocation(ResourceLocation location) {
        byte[] data = location.toString().getBytes(StandardCharsets.UTF_8);
        char[] hex = new char[data.length * 2];
        String alphabet = "0123456789abcdef";

        for (int index = 0; index < data.length; index++) {
            // Masking with 0xFF turns a negative byte into 0..255 before it is split into nibbles.
            int value = data[index] & 0xFF;
            hex[index * 2] = alphabet.charAt(value >>> 4);
            hex[index * 2 + 1] = alphabet.charAt(value & 0x0F);
        }

        return new String(hex);
    }

    ResourceLocation generatedLocation() {
        return this.generatedLocation;
    }

    @Override
    protected @Nullable Runnable prepareTexture(AzResourceManager resourceManager) throws IOException {
        BufferedImage image;

        // The old GPU data, image and coverage are dropped first, so a failed reload leaves no
        // stale glow behind and attachToAnimation sees null.
        deleteGlTexture();
        this.generatedImage = null;
        AzGlowCoverage.unregister(this.generatedLocation);

        // Defaults used when the base has no "texture" metadata section.
        boolean blur = false;
        boolean clamp = false;

        try {
            AzResource base = resourceManager.getResource(this.textureBase);

            try (InputStream stream = base.getInputStream()) {
                image = ImageIO.read(stream);

                if (base.hasMetadata()) {
                    TextureMetadataSection metadata = (TextureMetadataSection) base.getMetadata("texture");

                    if (metadata != null) {
                        blur = metadata.getTextureBlur();
                        clamp = metadata.getTextureClamp();
                    }
                }
            }
        } catch (IOException exception) {
            // A missing base or mask still yields a valid texture: a single transparent pixel.
            return emptyTexture();
        }

        BufferedImage mask;

        try (InputStream stream = resourceManager.getResource(this.emissiveMap).getInputStream()) {
            mask = ImageIO.read(stream);
        } catch (IOException exception) {
            return emptyTexture();
        }

        // ImageIO.read returns null when no reader accepts the stream, so null is checked along
        // with the size. The mask must match the base pixel for pixel, because createEmissiveImage
        // reads both images at the same x and y.
        if (image == null || mask == null || image.getWidth() != mask.getWidth() || image.getHeight() != mask.getHeight()) {
            AzureLib.LOGGER.error("Invalid emissive map: {}", this.emissiveMap);
            return emptyTexture();
        }

        BufferedImage emissive = createEmissiveImage(image, mask);
        this.generatedImage = emissive;
        AzGlowCoverage.register(this.generatedLocation, emissive);

        // Copied into final locals because the lambda cannot capture blur and clamp, which are
        // reassigned above.
        boolean finalBlur = blur;
        boolean finalClamp = clamp;
        // The upload is deferred: it runs only when the caller invokes the runnable, and it reads
        // the GL id at that time.
        return () -> uploadSimple(getGlTextureId(), emissive, finalBlur, finalClamp);
    }

    private Runnable emptyTexture() {
        this.generatedImage = null;
        // A new ARGB image starts with every component at zero, so this pixel is fully transparent
        // and produces no glow.
        BufferedImage empty = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        AzGlowCoverage.register(this.generatedLocation, empty);

        return () -> uploadSimple(getGlTextureId(), empty, false, false);
    }

    /**
     * Hands the image over only when the base texture is an animated AnimatableTexture; a static
     * base needs nothing more.
     */
    private void attachToAnimation() {
        if (this.generatedImage == null) {
            return;
        }

        ITextureObject originalTexture = TextureManager.getInstance().getTexture(this.textureBase);

        if (originalTexture instanceof AnimatableTexture && ((AnimatableTexture) originalTexture).isAnimated()) {
            ((AnimatableTexture) originalTexture).setEmissiveMapTexture(this, this.generatedImage);
        }
    }

    /**
     * True only while the image is still this instance's latest result and this instance is still
     * the one registered at its location. This lets a caller holding an older image tell that it
     * is stale.
     */
    boolean isCurrentImage(BufferedImage image) {
        return this.generatedImage == image && TextureManager.getInstance().getTexture(this.generatedLocation) == this;
    }

    void registerAnimatedCoverage(BufferedImage image, int frameWidth, int frameHeight) {
        AzGlowCoverage.registerFrames(this.generatedLocation, image, frameWidth, frameHeight);
    }

    /**
     * Example: an opaque base pixel under an opaque mid-grey mask (128,128,128) gets intensity 128
     * and alpha round(128 × 1 × 1) = 128. A black mask or a transparent base pixel gives alpha 0.
     * The RGB channels always come from the base.
     */
    static BufferedImage createEmissiveImage(BufferedImage base, BufferedImage mask) {
        int width = base.getWidth();
        int height = base.getHeight();
        BufferedImage emissive = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = base.getRGB(x, y);
                int maskColor = mask.getRGB(x, y);
                int colorAlpha = (color >>> 24) & 0xFF;
                int maskAlpha = (maskColor >>> 24) & 0xFF;
                int intensity = getIntensity(maskColor);
                int alpha = Math.round(intensity * (colorAlpha / 255.0F) * (maskAlpha / 255.0F));

                emissive.setRGB(x, y, (alpha << 24) | (color & 0x00FFFFFF));
            }
        }

        return emissive;
    }

    /**
     * Weighted channel sum. The weights add up to 256, the +128 rounds, and the shift divides by
     * 256. White gives (65280+128)>>8 = 255 and black gives 0.
     */
    private static int getIntensity(int argb) {
        int red = (argb >>> 16) & 0xFF;
        int green = (argb >>> 8) & 0xFF;
        int blue = argb & 0xFF;
        return (red * 54 + green * 183 + blue * 19 + 128) >> 8;
    }

    /**
     * Goes through getEmissiveResource, so asking for a render type also registers the generated
     * texture for the default _emissive mask.
     */
    public static RenderType getRenderType(ResourceLocation texture) {
        return RenderType.emissive(getEmissiveResource(texture), false);
    }

    /**
     * Same texture as getRenderType; only the boolean passed to RenderType.emissive differs.
     */
    public static RenderType getOutlineRenderType(ResourceLocation texture) {
        return RenderType.emissive(getEmissiveResource(texture), true);
    }

}
