/*
 * Holds the loaded textures by location, loads each one as it is registered, and ticks the animated
 * ones once per client tick.
 */
package mod.azure.azurelib.render.texture;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.cache.texture.AnimatableTexture;
import mod.azure.azurelib.resource.AzResourceManager;
import mod.azure.azurelib.util.ResourceLocation;

public final class TextureManager {

    private static final TextureManager INSTANCE = new TextureManager();

    private final Map<ResourceLocation, ITextureObject> textures = new ConcurrentHashMap<>();
    private final AzResourceManager resourceManager = new AzResourceManager();

    private TextureManager() {}

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ITextureObject getTexture(ResourceLocation location) {
        return this.textures.get(location);
    }

    /** Stores the texture at the location and loads it; false when loading failed. */
    public boolean loadTexture(ResourceLocation location, ITextureObject texture) {
        this.textures.put(location, texture);
        try {
            texture.loadTexture(this.resourceManager);
            return true;
        } catch (IOException exception) {
            AzureLib.LOGGER.error("Failed to load texture: {}", location, exception);
            return false;
        }
    }

    /** Called by the host every client tick. */
    public void tick() {
        for (ITextureObject texture : this.textures.values()) {
            if (texture instanceof AnimatableTexture) ((AnimatableTexture) texture).tick();
        }
    }
}
