/*
 * Stand-in for the game client (not the game's code): the current instance and its local player.
 */
package net.minecraft.unmapped;

public class C_30291817 {

    /** The current client. */
    public static final C_30291817 f_91060211 = new C_30291817();

    /** The local player, or null when none. */
    public C_40996800 f_91074130;
}
