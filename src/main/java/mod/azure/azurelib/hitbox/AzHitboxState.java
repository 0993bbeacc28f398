/*
 * Per-entity hitbox state for one AzHitboxSet: the last reported pose (one entity-relative box per
 * part and the tick it came in) and the per-part collider history that AzHitboxPlatforms keeps.
 */
package mod.azure.azurelib.hitbox;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.unmapped.C_42232651;

public final class AzHitboxState {

    private final AzHitboxSet set;
    /** Entity-relative box per part, indexed like the set; null where the pose has none. */
    final AzOrientedBox[] pose;
    /** World tick of the last pose report. */
    long poseTime;
    /** Four samples per part: centre X, top, centre Z and yaw. */
    double[] colliderHistory;
    boolean[] colliderHistoryValid;
    long colliderHistoryTime = Long.MIN_VALUE;

    AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.pose = new AzOrientedBox[set.size()];
        this.colliderHistory = new double[4 * set.size()];
        this.colliderHistoryValid = new boolean[set.size()];
    }

    public AzHitboxSet set() {
        return this.set;
    }

    /** One box per part at the entity's position; null where the pose has none or the part is off. */
    public AzOrientedBox[] worldBoxes(C_42232651 entity) {
        AzOrientedBox[] boxes = new AzOrientedBox[this.pose.length];
        for (int i = 0; i < boxes.length; i++) {
            if (this.pose[i] == null || entity instanceof AzHitboxHolder
                    && !((AzHitboxHolder) entity).isHitboxEnabled(this.set.get(i))) continue;
            boxes[i] = this.pose[i].moved(Mc.x(entity), Mc.y(entity), Mc.z(entity));
        }
        return boxes;
    }
}
