/*
 * A box turned in space: a centre, three unit axes and a half extent along each. Gives the
 * axis-aligned box around it, moved and capped copies, and where a ray enters it.
 */
package mod.azure.azurelib.hitbox;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.unmapped.C_82690114;
import net.minecraft.unmapped.C_94584382;

public final class AzOrientedBox {

    private final C_94584382 center;
    private final C_94584382[] axes;
    private final double[] halfExtents;

    public AzOrientedBox(C_94584382 center, C_94584382 axisX, C_94584382 axisY, C_94584382 axisZ,
            double halfX, double halfY, double halfZ) {
        this.center = center;
        this.axes = new C_94584382[] {axisX, axisY, axisZ};
        this.halfExtents = new double[] {halfX, halfY, halfZ};
    }

    public double centerX() {
        return this.center.f_96140729;
    }

    public double centerZ() {
        return this.center.f_88390642;
    }

    public C_94584382 axisX() {
        return this.axes[0];
    }

    /** The smallest axis-aligned box that holds this one. */
    public C_82690114 bounds() {
        double ex = 0.0, ey = 0.0, ez = 0.0;
        for (int i = 0; i < 3; i++) {
            ex += Math.abs(this.axes[i].f_96140729) * this.halfExtents[i];
            ey += Math.abs(this.axes[i].f_61253408) * this.halfExtents[i];
            ez += Math.abs(this.axes[i].f_88390642) * this.halfExtents[i];
        }
        C_94584382 c = this.center;
        return Mc.box(c.f_96140729 - ex, c.f_61253408 - ey, c.f_88390642 - ez,
                c.f_96140729 + ex, c.f_61253408 + ey, c.f_88390642 + ez);
    }

    public AzOrientedBox moved(double dx, double dy, double dz) {
        C_94584382 c = this.center;
        return new AzOrientedBox(new C_94584382(c.f_96140729 + dx, c.f_61253408 + dy, c.f_88390642 + dz),
                this.axes[0], this.axes[1], this.axes[2], this.halfExtents[0], this.halfExtents[1], this.halfExtents[2]);
    }

    /** A copy whose half extents are no larger than {@code max}. */
    public AzOrientedBox capped(double max) {
        return new AzOrientedBox(this.center, this.axes[0], this.axes[1], this.axes[2],
                Math.min(this.halfExtents[0], max), Math.min(this.halfExtents[1], max), Math.min(this.halfExtents[2], max));
    }

    /**
     * Distance along a unit direction from {@code origin} to where the ray enters this box; zero
     * when the origin is inside, negative when the ray misses.
     */
    public double rayEntry(C_94584382 origin, C_94584382 direction) {
        double near = Double.NEGATIVE_INFINITY, far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            double offset = dot(this.axes[i], origin.f_96140729 - this.center.f_96140729,
                    origin.f_61253408 - this.center.f_61253408, origin.f_88390642 - this.center.f_88390642);
            double speed = dot(this.axes[i], direction.f_96140729, direction.f_61253408, direction.f_88390642);
            double h = this.halfExtents[i];
            if (speed == 0.0) {
                if (Math.abs(offset) > h) return -1.0;
                continue;
            }
            double t0 = (-h - offset) / speed, t1 = (h - offset) / speed;
            near = Math.max(near, Math.min(t0, t1));
            far = Math.min(far, Math.max(t0, t1));
        }
        if (far < Math.max(near, 0.0)) return -1.0;
        return Math.max(near, 0.0);
    }

    private static double dot(C_94584382 axis, double x, double y, double z) {
        return axis.f_96140729 * x + axis.f_61253408 * y + axis.f_88390642 * z;
    }
}
