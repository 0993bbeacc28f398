/*
 * Stand-in for the game's texture upload (the renderer, not the game's code): hands out texture ids
 * and keeps a copy of the pixels of each id's last upload, which can be read back.
 */
package net.minecraft.unmapped;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class C_65832941 {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, BufferedImage> PIXELS = new ConcurrentHashMap<>();

    private C_65832941() {}

    /** A new texture id. */
    public static int m_84510234() {
        return NEXT_ID.getAndIncrement();
    }

    /** Deletes a texture id and its pixels. */
    public static void m_84512870(int id) {
        PIXELS.remove(id);
    }

    /** Uploads an image into a texture id. */
    public static void m_84502591(int id, BufferedImage image, boolean blur, boolean clamp) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage copy = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        copy.setRGB(0, 0, width, height, image.getRGB(0, 0, width, height, null, 0, width), 0, width);
        PIXELS.put(id, copy);
    }

    /** Reads back the pixels of a texture id, or null when none were uploaded. */
    public static BufferedImage m_84537716(int id) {
        return PIXELS.get(id);
    }
}
