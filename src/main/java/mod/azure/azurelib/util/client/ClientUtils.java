/*
 * Client-side lookups.
 */
package mod.azure.azurelib.util.client;

import javax.annotation.Nullable;

import net.minecraft.unmapped.C_30291817;
import net.minecraft.unmapped.C_40996800;

public final class ClientUtils {

    private ClientUtils() {}

    /** The game client's local player, or null when there is none. */
    @Nullable
    public static C_40996800 getClientPlayer() {
        return C_30291817.f_91060211.f_91074130;
    }
}
