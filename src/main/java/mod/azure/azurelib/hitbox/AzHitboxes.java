/*
 * Keeps each entity's AzHitboxState (weakly, so states go with their entities), takes the pose
 * reports of the renderer, and hands hits and interactions to the owner's AzHitboxHolder hooks.
 */
package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.unmapped.C_40996800;
import net.minecraft.unmapped.C_42232651;

public final class AzHitboxes {

    private static final Map<C_42232651, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private AzHitboxes() {}

    /**
     * Records an entity's pose: entity-relative boxes by bone name. Each part takes its bone's box,
     * capped at the set's maxHalfExtent, stamped with the world's tick.
     */
    public static void updatePose(C_42232651 entity, Map<String, AzOrientedBox> bones) {
        AzHitboxSet set = ((AzHitboxHolder) entity).getHitboxSet();
        AzHitboxState state = STATES.get(entity);
        if (state == null || state.set() != set) {
            state = new AzHitboxState(set);
            STATES.put(entity, state);
        }
        for (int i = 0; i < set.size(); i++) {
            AzOrientedBox box = bones.get(set.get(i).bone());
            state.pose[i] = box == null ? null : box.capped(set.maxHalfExtent());
        }
        state.poseTime = Mc.time(Mc.world(entity));
    }

    @Nullable
    public static AzHitboxState getState(C_42232651 entity) {
        return STATES.get(entity);
    }

    /** The state while its pose is no older than the set's poseTimeoutTicks, else null. */
    @Nullable
    public static AzHitboxState getLiveState(C_42232651 entity) {
        AzHitboxState state = STATES.get(entity);
        if (state == null || Mc.time(Mc.world(entity)) - state.poseTime > state.set().poseTimeoutTicks()) return null;
        return state;
    }

    /** Turns a hit's amount into damage through the owner's hooks and returns that damage. */
    public static int hurt(AzHitboxHit hit, @Nullable C_42232651 attacker, int amount) {
        AzHitboxHolder holder = (AzHitboxHolder) hit.entity();
        int damage = holder.onHitboxHit(hit, attacker, amount);
        if (damage > 0) holder.onHitboxDamaged(hit, attacker, damage);
        return damage;
    }

    /** Hands a player's use of a part to the owner; true when the owner handled it. */
    public static boolean interact(AzHitboxHit hit, C_40996800 player) {
        return ((AzHitboxHolder) hit.entity()).onHitboxInteract(hit, player);
    }
}
