/*
 * One-line reads and makers over the game's entity, world and box, so the hitbox code names each
 * game member in one place.
 */
package mod.azure.azurelib.platform.mc;

import net.minecraft.unmapped.C_19731644;
import net.minecraft.unmapped.C_42232651;
import net.minecraft.unmapped.C_82690114;

public final class Mc {

    private Mc() {}

    public static double x(C_42232651 e) {
        return e.f_19854211;
    }

    public static double y(C_42232651 e) {
        return e.f_19855032;
    }

    public static double z(C_42232651 e) {
        return e.f_19856120;
    }

    /**
     * updatePose and getLiveState take the tick from the world returned here.
     */
    public static C_19731644 world(C_42232651 e) {
        return e.f_19853405;
    }

    public static C_82690114 boundingBox(C_42232651 e) {
        return e.f_20114578;
    }

    /**
     * The first three values are the lower corner and the last three the upper. widenSearch and
     * bounds both pass them in that order.
     */
    public static C_82690114 box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new C_82690114(x0, y0, z0, x1, y1, z1);
    }

    public static boolean noClip(C_42232651 e) {
        return e.f_19794117;
    }

    public static boolean onGround(C_42232651 e) {
        return e.f_47825615;
    }

    /**
     * Any non-null value in f_19824533 counts as riding.
     */
    public static boolean isRiding(C_42232651 e) {
        return e.f_19824533 != null;
    }

    public static boolean isClientSide(C_19731644 world) {
        return world.f_46443125;
    }

    /**
     * The tick that updatePose stamps as poseTime. getLiveState subtracts that stamp from it to
     * judge staleness, and Example raises it by one each carrying tick.
     */
    public static long time(C_19731644 world) {
        return world.f_46441187;
    }
}
