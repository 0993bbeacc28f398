/*
 * Remembers, per glow texture and frame, whether any pixel glows, so the renderer can skip the glow
 * pass for frames with nothing to show.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.util.ResourceLocation;

public final class AzGlowCoverage {

    private static final Map<ResourceLocation, boolean[]> GLOW_BY_FRAME = new ConcurrentHashMap<>();

    private AzGlowCoverage() {}

    /** Registers a plain image as a single frame. */
    public static void register(ResourceLocation location, BufferedImage image) {
        registerFrames(location, image, image.getWidth(), image.getHeight());
    }

    /** Registers an image of frames stacked top to bottom. */
    public static void registerFrames(ResourceLocation location, BufferedImage image, int frameWidth, int frameHeight) {
        boolean[] glow = new boolean[image.getHeight() / frameHeight];
        for (int frame = 0; frame < glow.length; frame++) {
            for (int y = frame * frameHeight; y < (frame + 1) * frameHeight; y++) {
                for (int x = 0; x < frameWidth; x++) {
                    glow[frame] |= (image.getRGB(x, y) >>> 24) != 0;
                }
            }
        }
        GLOW_BY_FRAME.put(location, glow);
    }

    public static void unregister(ResourceLocation location) {
        GLOW_BY_FRAME.remove(location);
    }

    /** Whether the frame (modulo the frames registered) has a pixel with alpha above zero. */
    public static boolean hasGlow(ResourceLocation location, int frame) {
        boolean[] glow = GLOW_BY_FRAME.get(location);
        return glow != null && glow[Math.floorMod(frame, glow.length)];
    }
}
