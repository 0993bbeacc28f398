/*
 * The library's shared logger.
 */
package mod.azure.azurelib;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AzureLib {

    /**
     * TextureManager logs textures that fail to load through this logger.
     */
    public static final Logger LOGGER = LogManager.getLogger("azurelib");
}
