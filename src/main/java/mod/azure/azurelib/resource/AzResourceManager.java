/*
 * Finds resources on the class path: a location namespace:path is the file assets/namespace/path.
 */
package mod.azure.azurelib.resource;

import java.io.FileNotFoundException;
import java.net.URL;

import mod.azure.azurelib.util.ResourceLocation;

public class AzResourceManager {

    /**
     * Builds the class-path name assets/<namespace>/<path> and looks it up with this class's
     * loader; for example, example:textures/a.png becomes assets/example/textures/a.png. A missing
     * file throws FileNotFoundException carrying that name. A missing .mcmeta beside it only
     * yields a resource whose metadata URL is null.
     */
    public AzResource getResource(ResourceLocation location) throws FileNotFoundException {
        String file = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader loader = AzResourceManager.class.getClassLoader();
        URL url = loader.getResource(file);
        if (url == null) throw new FileNotFoundException(file);
        return new AzResource(url, loader.getResource(file + ".mcmeta"));
    }
}
