/*
 * Stand-in for the game's axis-aligned box (not the game's code): the two corners, nothing more.
 */
package net.minecraft.unmapped;

public class C_82690114 {

    public final double f_87518512, f_80314167, f_85940458;
    public final double f_89130367, f_98553650, f_24562106;

    public C_82690114(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.f_87518512 = minX;
        this.f_80314167 = minY;
        this.f_85940458 = minZ;
        this.f_89130367 = maxX;
        this.f_98553650 = maxY;
        this.f_24562106 = maxZ;
    }
}
