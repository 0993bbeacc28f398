/*
 * Ray picking against an entity's hitbox parts, and the search margin that lets entity queries
 * find parts reaching outside their owner's box.
 */
package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.unmapped.C_42232651;
import net.minecraft.unmapped.C_82690114;
import net.minecraft.unmapped.C_94584382;

public final class AzHitboxCollision {

    /** How far (blocks) parts may reach outside their owner's box. */
    private static final double SEARCH_MARGIN = 8.0;

    private AzHitboxCollision() {}

    /** The area grown by {@link #SEARCH_MARGIN} on every side. */
    public static C_82690114 widenSearch(C_82690114 area) {
        return Mc.box(area.f_87518512 - SEARCH_MARGIN, area.f_80314167 - SEARCH_MARGIN, area.f_85940458 - SEARCH_MARGIN,
                area.f_89130367 + SEARCH_MARGIN, area.f_98553650 + SEARCH_MARGIN, area.f_24562106 + SEARCH_MARGIN);
    }

    /**
     * The nearest enabled part of {@code entity} that a ray enters within the set's reach, or null.
     * The direction may have any length; distances are in blocks.
     */
    @Nullable
    public static AzHitboxHit pick(C_42232651 entity, C_94584382 origin, C_94584382 direction) {
        AzHitboxState state = AzHitboxes.getLiveState(entity);
        if (state == null) return null;
        double length = Math.sqrt(direction.f_96140729 * direction.f_96140729
                + direction.f_61253408 * direction.f_61253408 + direction.f_88390642 * direction.f_88390642);
        C_94584382 unit = new C_94584382(direction.f_96140729 / length, direction.f_61253408 / length,
                direction.f_88390642 / length);
        double best = state.set().resolveMaxReach(entity);
        int bestIndex = -1;
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        for (int i = 0; i < boxes.length; i++) {
            double distance = boxes[i] == null ? -1.0 : boxes[i].rayEntry(origin, unit);
            if (distance >= 0.0 && distance <= best) {
                best = distance;
                bestIndex = i;
            }
        }
        return bestIndex < 0 ? null : new AzHitboxHit(entity, state.set().get(bestIndex), best);
    }
}
