/*
 * A ray's hit on one part of an entity: the owner, the part and how far along the ray it was.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.unmapped.C_42232651;

public final class AzHitboxHit {

    private final C_42232651 entity;
    private final AzHitbox hitbox;
    private final double distance;

    public AzHitboxHit(C_42232651 entity, AzHitbox hitbox, double distance) {
        this.entity = entity;
        this.hitbox = hitbox;
        this.distance = distance;
    }

    public C_42232651 entity() {
        return this.entity;
    }

    public AzHitbox hitbox() {
        return this.hitbox;
    }

    /** Distance from the ray's origin, in blocks. */
    public double distance() {
        return this.distance;
    }
}
