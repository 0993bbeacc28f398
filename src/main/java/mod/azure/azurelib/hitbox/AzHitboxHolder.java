/*
 * Hook interface through which the hitbox code gets an entity's AzHitboxSet. It also lets the
 * entity adjust hit damage, claim interactions, switch parts off, filter collisions per colliding
 * entity and opt out of rider rotation. Every hook except getHitboxSet has a default, so an
 * implementor overrides only what it needs.
 */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import net.minecraft.unmapped.C_40996800;
import net.minecraft.unmapped.C_42232651;

/**
 * Implemented by entities that own an {@link AzHitboxSet}. Provides the optional behaviour
 * hooks for hitbox hits, interaction, enabling and collision.
 */
public interface AzHitboxHolder {

    /**
     * AzHitboxPlatforms treats a null return the same as a set without colliders.
     */
    AzHitboxSet getHitboxSet();

    /**
     * Called when a hit connects with this entity. The default applies
     * {@link AzHitbox#damageMultiplier()} to {@code amount}, never going below zero.
     *
     * @return the final damage to apply to the entity
     */
    default int onHitboxHit(AzHitboxHit hit, @Nullable C_42232651 attacker, int amount) {
        // Example: amount 7 with multiplier 0.5 gives round(3.5) = 4. A negative multiplier gives
        // a negative product, which the max turns into 0.
        return Math.max(0, Math.round(amount * hit.hitbox().damageMultiplier()));
    }

    /** Notification that a connected hit dealt {@code damage}. */
    default void onHitboxDamaged(AzHitboxHit hit, @Nullable C_42232651 attacker, int damage) {}

    /**
     * Called when a player interacts with a hitbox part.
     *
     * @return true to consume/handle the interaction; false to leave it unhandled
     */
    default boolean onHitboxInteract(AzHitboxHit hit, C_40996800 player) {
        return false;
    }

    /**
     * Whether a given part should be usable right now. Override this to gate parts per state
     * (current phase, ability, …).
     */
    default boolean isHitboxEnabled(AzHitbox hitbox) {
        return true;
    }

    /**
     * Whether a given hitbox part should physically collide with a specific entity. Return
     * false to pass through that part for certain collidees (e.g. players).
     */
    default boolean canCollideWithHitbox(AzHitbox hitbox, C_42232651 collidee) {
        return true;
    }

    /**
     * Whether riders standing on a collider ride its horizontal yaw (default true). Return
     * false to cancel this platform's rider-yaw carry. The translation carry is unaffected
     * by this hook.
     */
    default boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
        return true;
    }
}
