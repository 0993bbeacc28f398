/*
 * Stand-in for the game's player (not the game's code).
 */
package net.minecraft.unmapped;

public class C_40996800 extends C_42232651 {

    public C_40996800(C_19731644 world) {
        super(world);
    }
}
