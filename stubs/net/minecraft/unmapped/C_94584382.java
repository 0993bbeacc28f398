/*
 * Stand-in for the game's three-component vector (not the game's code).
 */
package net.minecraft.unmapped;

public class C_94584382 {

    public final double f_96140729;
    /** The y component. */
    public final double f_61253408;
    public final double f_88390642;

    public C_94584382(double x, double y, double z) {
        this.f_96140729 = x;
        this.f_61253408 = y;
        this.f_88390642 = z;
    }
}
