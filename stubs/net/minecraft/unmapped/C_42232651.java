/*
 * Stand-in for the game's entity (not the game's code): position, box, size, yaw, ground and fall
 * state, the world it is in and the entity it rides.
 */
package net.minecraft.unmapped;

public class C_42232651 {

    /** Width and height, in blocks. */
    public float f_89295741 = 0.6F;
    public float f_80245663 = 1.8F;
    /** Yaw, in degrees. */
    public float f_80130373;
    /** On ground. */
    public boolean f_47825615;
    /** Fall distance. */
    public float f_80036488;
    /** Vertical speed. */
    public double f_35148123;
    /** Position of the feet. */
    public double f_19854211, f_19855032, f_19856120;
    /** Collision box. */
    public C_82690114 f_20114578 = new C_82690114(0, 0, 0, 0, 0, 0);
    /** The world the entity is in. */
    public final C_19731644 f_19853405;
    /** No-clip: passes through everything. */
    public boolean f_19794117;
    /** The entity this one rides, or null. */
    public C_42232651 f_19824533;

    public C_42232651(C_19731644 world) {
        this.f_19853405 = world;
    }

    /** Places the feet at x, y, z, the box sized from width and height. */
    public void m_6034215(double x, double y, double z) {
        this.f_19854211 = x;
        this.f_19855032 = y;
        this.f_19856120 = z;
        double half = this.f_89295741 / 2.0;
        this.f_20114578 = new C_82690114(x - half, y, z - half, x + half, y + this.f_80245663, z + half);
    }

    /** Moves position and box by the delta. */
    public void m_15512507(double dx, double dy, double dz) {
        C_82690114 b = this.f_20114578;
        this.f_19854211 += dx;
        this.f_19855032 += dy;
        this.f_19856120 += dz;
        this.f_20114578 = new C_82690114(b.f_87518512 + dx, b.f_80314167 + dy, b.f_85940458 + dz,
                b.f_89130367 + dx, b.f_98553650 + dy, b.f_24562106 + dz);
    }
}
