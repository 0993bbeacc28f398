/*
 * The glow-texture jobs through the real classes, the example's textures and the renderer stand-in.
 */
package mod.azure.azurelib.cache.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.resource.AzResourceManager;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.unmapped.C_65832941;

class EmissiveMapTextureTest {

    /**
     * With AzResourceManager, this name resolves to assets/example/textures/entity/<name>.png on
     * the test class path.
     */
    private static ResourceLocation entityTexture(String name) {
        return new ResourceLocation("example", "textures/entity/" + name + ".png");
    }

    /**
     * Reads back the copy that C_65832941 kept of the last upload to the texture's id, so the
     * assertions see the pixels the renderer was given.
     */
    private static BufferedImage uploaded(ResourceLocation location) {
        return C_65832941.m_84537716(TextureManager.getInstance().getTexture(location).getGlTextureId());
    }

    @Test
    void glowTextureKeepsBaseColourWithMaskAlpha() {
        ResourceLocation base = entityTexture("beast");
        // The same base must give back the same glow location, and that location must map to the
        // same cached EmissiveMapTexture object.
        ResourceLocation glow = EmissiveMapTexture.getEmissiveResource(base);
        Object texture = TextureManager.getInstance().getTexture(glow);
        assertTrue(texture instanceof EmissiveMapTexture);
        assertSame(glow, EmissiveMapTexture.getEmissiveResource(base));
        assertSame(texture, TextureManager.getInstance().getTexture(glow));

        BufferedImage image = uploaded(glow);
        BufferedImage baseImage = uploaded(base);
        // The glow keeps the base RGB and sets only alpha: full alpha at (1,3) and zero alpha at
        // (2,3).
        assertEquals(0xFF000000 | baseImage.getRGB(1, 3) & 0xFFFFFF, image.getRGB(1, 3));
        assertEquals(baseImage.getRGB(2, 3) & 0xFFFFFF, image.getRGB(2, 3));
        assertTrue(AzGlowCoverage.hasGlow(glow, 0));
        // Both render types point at the glow location; only the outline variant sets the outline
        // flag.
        assertSame(glow, EmissiveMapTexture.getRenderType(base).texture());
        assertFalse(EmissiveMapTexture.getRenderType(base).outline());
        assertTrue(EmissiveMapTexture.getOutlineRenderType(base).outline());
    }

    @Test
    void badOrMissingMaskGivesTransparentPixel() {
        List<String> errors = new ArrayList<>();
        // Collects the formatted text of each log event while attached. It is added and removed
        // around the wrong-size call only, so errors logged for the other case are not counted.
        AbstractAppender appender = new AbstractAppender("errors", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                errors.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) AzureLib.LOGGER).addAppender(appender);
        ResourceLocation wrongSize = EmissiveMapTexture.getEmissiveResource(entityTexture("beast"), entityTexture("beast_small_mask"));
        ((Logger) AzureLib.LOGGER).removeAppender(appender);
        // The wrong-size mask must log exactly one error, and that error must name the mask.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("beast_small_mask"));
        ResourceLocation missing = EmissiveMapTexture.getEmissiveResource(entityTexture("flame_emissive"));
        // Both fallbacks upload a 1x1 image whose single pixel is 0 (every channel zero) and
        // report no glow at frame 0.
        for (ResourceLocation glow : new ResourceLocation[] {wrongSize, missing}) {
            assertEquals(1, uploaded(glow).getWidth() * uploaded(glow).getHeight());
            assertEquals(0, uploaded(glow).getRGB(0, 0));
            assertFalse(AzGlowCoverage.hasGlow(glow, 0));
        }
    }

    @Test
    void animatedGlowFollowsTheBaseFrames() throws IOException {
        ResourceLocation base = entityTexture("flame");
        ResourceLocation glow = EmissiveMapTexture.getEmissiveResource(base);
        // Glow is tracked per frame index: frames 0 and 5 glow and frame 1 does not.
        assertTrue(AzGlowCoverage.hasGlow(glow, 0));
        assertFalse(AzGlowCoverage.hasGlow(glow, 1));
        assertTrue(AzGlowCoverage.hasGlow(glow, 5));
        assertEquals(2, uploaded(glow).getHeight());
        assertEquals(0xFFE04020, uploaded(base).getRGB(0, 0));

        // One tick leaves the base upload unchanged. The second tick brings in the next colour,
        // and the glow's pixel carries that RGB with zero alpha.
        TextureManager.getInstance().tick();
        assertEquals(0xFFE04020, uploaded(base).getRGB(0, 0));
        TextureManager.getInstance().tick();
        assertEquals(0xFF20C040, uploaded(base).getRGB(0, 1));
        assertEquals(0x0020C040, uploaded(glow).getRGB(1, 1));

        // Reloads the glow texture through a fresh manager. After two more ticks, the base shows a
        // different colour and the glow upload is 6 pixels high instead of 2.
        TextureManager.getInstance().getTexture(glow).loadTexture(new AzResourceManager());
        TextureManager.getInstance().tick();
        TextureManager.getInstance().tick();
        assertEquals(0xFF3050F0, uploaded(base).getRGB(0, 0));
        assertEquals(6, uploaded(glow).getHeight());
    }
}
