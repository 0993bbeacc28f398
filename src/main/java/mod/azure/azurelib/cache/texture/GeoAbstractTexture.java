/*
 * Base of the library's textures: owns a GL texture id, and loads by running the upload that a
 * subclass prepares from resources.
 */
package mod.azure.azurelib.cache.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.annotation.Nullable;

import mod.azure.azurelib.render.texture.ITextureObject;
import mod.azure.azurelib.resource.AzResourceManager;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.unmapped.C_65832941;

public abstract class GeoAbstractTexture implements ITextureObject {

    /** -1 until an id is first asked for, and again after deleteGlTexture. */
    private int glTextureId = -1;

    @Override
    public int getGlTextureId() {
        if (this.glTextureId == -1) this.glTextureId = C_65832941.m_84510234();
        return this.glTextureId;
    }

    public void deleteGlTexture() {
        if (this.glTextureId != -1) {
            C_65832941.m_84512870(this.glTextureId);
            this.glTextureId = -1;
        }
    }

    @Override
    public void loadTexture(AzResourceManager resourceManager) throws IOException {
        Runnable upload = prepareTexture(resourceManager);
        if (upload != null) upload.run();
    }

    /** Reads what the texture needs and returns the upload to run, or null for none. */
    protected abstract @Nullable Runnable prepareTexture(AzResourceManager resourceManager) throws IOException;

    public static void uploadSimple(int glTextureId, BufferedImage image, boolean blur, boolean clamp) {
        C_65832941.m_84502591(glTextureId, image, blur, clamp);
    }

    /** Adds a suffix before the path's extension: textures/a.png + _emissive = textures/a_emissive.png. */
    public static ResourceLocation appendToPath(ResourceLocation location, String suffix) {
        String path = location.getPath();
        int dot = path.lastIndexOf('.');
        return new ResourceLocation(location.getNamespace(), path.substring(0, dot) + suffix + path.substring(dot));
    }
}
