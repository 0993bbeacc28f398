/*
 * A texture that the TextureManager holds: loaded from resources, drawn by its GL id.
 */
package mod.azure.azurelib.render.texture;

import java.io.IOException;

import mod.azure.azurelib.resource.AzResourceManager;

public interface ITextureObject {

    void loadTexture(AzResourceManager resourceManager) throws IOException;

    int getGlTextureId();
}
