/*
 * Moves and supports entities that rest on another entity's collider parts. Each tick,
 * tickPlatform records every collider part's centre, top and yaw in the AzHitboxState history.
 * When the previous sample comes from exactly the prior tick, it shifts nearby riders by that
 * part's change. appendColliders and isSupported serve the moving entity: they scan nearby owners
 * through forEachCollider and use accepts to decide whether a solid or platform part counts for
 * that mover. All three return at once until some AzHitboxSet with colliders has been built, which
 * sets the shared collidersPresent flag.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;

import mod.azure.azurelib.platform.mc.Mc;
import mod.azure.azurelib.util.client.ClientUtils;

import net.minecraft.unmapped.C_40996800;
import net.minecraft.unmapped.C_42232651;
import net.minecraft.unmapped.C_82690114;
import net.minecraft.unmapped.C_94584382;

/**
 * Rider / support physics for hitboxes whose {@link AzHitbox#collider()} tags them as
 * {@link AzHitboxCollider#SOLID solid} or {@link AzHitboxCollider#PLATFORM platform}
 * surfaces.
 *
 * <ul>
 *   <li>Sticky riders – a collider that moves (or drops/rises) carries entities standing on it.</li>
 *   <li>Lifting riders – the carry adds the platform's vertical delta, so being lowered drags
 *       riders down and a rising collider pushes them up.</li>
 *   <li>Support – riders recognise a collider beneath them as ground.</li>
 * </ul>
 *
 * <p>Riders are only carried on the side that simulates their movement: the server, or the
 * locally predicted client player. Colliders are exposed through {@link #appendColliders} and
 * {@link #isSupported}, gated by {@link #accepts} per hitbox.
 */
public final class AzHitboxPlatforms {

    /** A rider may sit up to this far below a top surface and still count as on it. */
    public static final double PLATFORM_STEP = 0.5;

    /**
     * Slack above the higher of the old and new collider top within which a rider is still
     * carried.
     */
    private static final double STAND_EPSILON = 0.05;

    /** Largest per-tick translation (blocks) riders are carried for; larger jumps are skipped. */
    private static final double MAX_CARRY = 4.0;
    /** Largest rider-yaw carry per tick (degrees); larger turns are skipped. */
    private static final double MAX_TURN = 90.0;

    /** Latched once a hitbox set with colliders is built ({@link #markCollidersPresent}); gates all entity scanning. */
    private static volatile boolean collidersPresent;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AzHitboxPlatforms() {}

    /** Latches {@link #collidersPresent}; called when a hitbox set with colliders is built. */
    static void markCollidersPresent() {
        // Nothing in this class resets the flag, so once set it stays set.
        collidersPresent = true;
    }

    /** True iff a hitbox set with colliders has ever been built (the fast gate for all entity scanning). */
    public static boolean collidersPresent() {
        return collidersPresent;
    }

    public static boolean hasColliders(C_42232651 entity) {
        if (!(entity instanceof AzHitboxHolder)) return false;
        AzHitboxSet set = ((AzHitboxHolder) entity).getHitboxSet();
        return set != null && set.hasColliders();
    }

    /** Whether a collider part reacts to a given mover, evaluated against the mover's own box. */
    public static boolean accepts(AzHitbox hitbox, C_82690114 collider, C_82690114 mover) {
        // Solid parts always count. Platform parts count only while the mover's f_80314167 is no
        // lower than the part's f_98553650 minus 0.5. With f_98553650 at 10, a value of 9.5 counts
        // and 9.4 does not.
        return hitbox.collider() == AzHitboxCollider.SOLID
                || hitbox.collider() == AzHitboxCollider.PLATFORM && mover.f_80314167 >= collider.f_98553650 - PLATFORM_STEP;
    }

    /** Registered solids/platforms near {@code area} as seen by {@code mover}, merged with {@code shapes}. */
    public static List<C_82690114> appendColliders(C_42232651 mover, C_82690114 area, List<C_82690114> shapes) {
        // When gated off, the caller's list is returned as is; otherwise a new list is built, so
        // the argument is never modified.
        if (!collidersPresent || noClip(mover)) return shapes;
        C_82690114 moverBox = bounds(mover);
        List<C_82690114> merged = new ArrayList<>(shapes);
        forEachCollider(mover, area, (owner, hitbox, collision) -> {
            if (accepts(hitbox, collision, moverBox)) merged.add(collision);
        });
        return merged;
    }

    /** True iff a collider part is the ground directly beneath {@code entity}. */
    public static boolean isSupported(C_42232651 entity) {
        if (!collidersPresent || noClip(entity)) return false;
        C_82690114 b = bounds(entity);
        // The probe reaches 1/16 past the entity on each horizontal side. Vertically it runs from
        // 0.55 below the entity's f_80314167 to 1/16 above it, so f_80314167 at 64 gives 63.45 to
        // 64.0625.
        C_82690114 probe = makeBox(
                b.f_87518512 - 0.0625, b.f_80314167 - PLATFORM_STEP - STAND_EPSILON, b.f_85940458 - 0.0625,
                b.f_89130367 + 0.0625, b.f_80314167 + 0.0625, b.f_24562106 + 0.0625);
        // A one-element array lets the lambda record a match; all colliders are still visited
        // after the first match.
        final boolean[] supported = {false};
        forEachCollider(entity, probe, (owner, hitbox, collision) -> {
            if (accepts(hitbox, collision, b)) supported[0] = true;
        });
        return supported[0];
    }

    /**
     * Platform tick: lift and sticky-carry riders standing on this collider-bearing platform,
     * so they follow it. Each collider part carries its riders by the delta from its own
     * previous sample.
     */
    public static void tickPlatform(C_42232651 platform) {
        if (!collidersPresent || !hasColliders(platform)) return;
        AzHitboxState s = AzHitboxes.getLiveState(platform);
        if (s == null) {
            // No live state this tick: break the history continuity so no carry happens across the gap.
            AzHitboxState held = AzHitboxes.getState(platform);
            if (held != null) held.colliderHistoryTime = Long.MIN_VALUE;
            return;
        }
        AzHitboxHolder holder = (AzHitboxHolder) platform;
        long now = time(platform);
        // The history counts only if it was written on exactly the previous world tick. With now
        // at 100 and history time 99 it is continuous. A skipped tick or the Long.MIN_VALUE marker
        // is not continuous, so nothing is carried that tick.
        boolean continuous = s.colliderHistoryTime == now - 1L;
        // Boxes are indexed like the set's parts, and a null entry marks a part with no box this
        // tick.
        AzOrientedBox[] boxes = s.worldBoxes(platform);
        for (int i = 0; i < boxes.length; i++) {
            AzHitbox hitbox = s.set().get(i);
            if (!hitbox.hasCollider()) continue;
            AzOrientedBox worldBox = boxes[i];
            if (worldBox == null) { s.colliderHistoryValid[i] = false; continue; } // disabled/cold this tick
            C_82690114 b = worldBox.bounds();
            double cx = worldBox.centerX(), cz = worldBox.centerZ(), top = b.f_98553650;
            C_94584382 ax = worldBox.axisX();
            // Yaw comes from two components of the box's X axis. When both are almost zero
            // (squared length under 1e-8), yaw is stored as NaN, which turns off the rotation
            // carry for this tick and the next.
            double yaw = (ax.f_96140729 * ax.f_96140729 + ax.f_88390642 * ax.f_88390642) < 1e-8
                    ? Double.NaN : Math.atan2(ax.f_88390642, ax.f_96140729);
            // Each part owns four consecutive history slots: centre X, top, centre Z and yaw.
            // colliderHistory must therefore hold at least four times the part count.
            int o = i * 4;
            double[] h = s.colliderHistory;
            // Carry only on a continuous, spike-free delta from THIS box's own previous sample.
            if (continuous && s.colliderHistoryValid[i]) {
                double dx = cx - h[o], dy = top - h[o + 1], dz = cz - h[o + 2];
                double dyaw = (Double.isNaN(yaw) || Double.isNaN(h[o + 3]) || !holder.shouldRotateHitboxRiders(hitbox))
                        ? 0.0 : wrapDegrees(Math.toDegrees(yaw - h[o + 3]));
                // A delta of 4 blocks or more on any axis, or a turn of 90 degrees or more, counts
                // as a jump and carries nothing; a part that didn't move also carries nothing.
                // Example: dx 0.3 with dyaw 10 carries riders, while dx 5 does not.
                if ((dx != 0.0 || dy != 0.0 || dz != 0.0 || dyaw != 0.0)
                        && Math.abs(dx) < MAX_CARRY && Math.abs(dy) < MAX_CARRY && Math.abs(dz) < MAX_CARRY
                        && Math.abs(dyaw) < MAX_TURN) {
                    carryRiders(platform, holder, hitbox, b, cx, cz, dx, dy, dz, dyaw);
                }
            }
            // The sample is stored even when the carry was skipped. After a jump, the next tick
            // therefore measures from the new position instead of carrying the whole jump.
            h[o] = cx; h[o + 1] = top; h[o + 2] = cz; h[o + 3] = yaw;
            s.colliderHistoryValid[i] = true;
        }
        // Stamped once after all parts, so the next tick's continuity check covers the whole set.
        s.colliderHistoryTime = now;
    }

    /** Carry riders standing on THIS one collider: lift by {@code dy}, slide by {@code (dx,dz)}, and yaw by {@code dyaw} about the collider. */
    private static void carryRiders(C_42232651 platform, AzHitboxHolder holder, AzHitbox hitbox, C_82690114 b,
            double cx, double cz, double dx, double dy, double dz, double dyaw) {
        double top = b.f_98553650;
        double prevTop = top - dy;
        // Example: a top of 11 that rose by dy 1 gives prevTop 10, standLow 9.5 and carryHigh
        // 11.05, so riders from 9.5 up to 11.05 are considered.
        double standLow = Math.min(top, prevTop) - PLATFORM_STEP;
        double carryHigh = Math.max(top, prevTop) + STAND_EPSILON;
        // The probe is the union of the previous and current collider footprint, over the
        // vertical movement range plus a step from below.
        C_82690114 above = makeBox(Math.min(b.f_87518512, b.f_87518512 - dx), standLow, Math.min(b.f_85940458, b.f_85940458 - dz),
                Math.max(b.f_89130367, b.f_89130367 - dx), carryHigh, Math.max(b.f_24562106, b.f_24562106 - dz));
        for (Object candidate : candidates(platform, above)) {
            if (!(candidate instanceof C_42232651)) continue;
            C_42232651 rider = (C_42232651) candidate;
            if (rider == platform || noClip(rider) || !onGround(rider) || isRiding(rider)) continue;
            if (!holder.canCollideWithHitbox(hitbox, rider)) continue; // respect per-part collidee gating
            // Client copies of entities other than the local player are left alone, so only the
            // side that simulates the rider moves it.
            if (!simulatesMovement(rider)) continue;
            C_82690114 rb = bounds(rider);
            // Candidates come from a widened search, so each rider's own f_80314167 and horizontal
            // footprint are checked again against the probe.
            if (rb.f_80314167 < standLow || rb.f_80314167 > carryHigh || !overlapsHorizontally(rb, above)) continue;
            double carryX = dx, carryZ = dz;
            if (dyaw != 0.0) {
                double rx = Math.toRadians(dyaw), cs = Math.cos(rx), sn = Math.sin(rx);
                // Example: dyaw 90 and a rider offset of (1, 0) give cos 0 and sin 1. This adds
                // (-1, +1), so the rider ends at offset (0, 1), a quarter turn around the pivot,
                // on top of the straight dx and dz.
                double ox = Mc.x(rider) - (cx - dx), oz = Mc.z(rider) - (cz - dz); // rider offset from the collider's pre-move pivot
                carryX += ox * cs - oz * sn - ox;
                carryZ += ox * sn + oz * cs - oz;
                rider.f_80130373 += (float) dyaw; // rotate the rider's yaw
            }
            rider.m_15512507(carryX, dy, carryZ);
            rider.f_47825615 = true;
            rider.f_80036488 = 0.0F;
            if (rider.f_35148123 < 0.0) rider.f_35148123 = 0.0;
        }
    }

    /** A side actually simulates movement if it is server-side, or it is the locally predicted client player. */
    private static boolean simulatesMovement(C_42232651 e) {
        // Server-side entities always qualify; on the client, only the object identical to
        // ClientUtils.getClientPlayer() does.
        return !clientSide(e) || (e instanceof C_40996800 && e == ClientUtils.getClientPlayer());
    }

    /**
     * The result lies in [-180, 180): 350 gives -10, -190 gives 170, and 180 becomes -180. Java's
     * % keeps the sign, so -370 first becomes -10.
     */
    private static double wrapDegrees(double degrees) {
        degrees %= 360.0;
        if (degrees >= 180.0) degrees -= 360.0;
        else if (degrees < -180.0) degrees += 360.0;
        return degrees;
    }

    private static boolean overlapsHorizontally(C_82690114 a, C_82690114 b) {
        // The comparisons are strict, so boxes that only touch along an edge do not overlap.
        return a.f_87518512 < b.f_89130367 && a.f_89130367 > b.f_87518512
                && a.f_85940458 < b.f_24562106 && a.f_24562106 > b.f_85940458;
    }

    private static boolean intersects(C_82690114 a, C_82690114 b) {
        // Adds the same strict test on f_80314167 and f_98553650.
        return overlapsHorizontally(a, b) && a.f_80314167 < b.f_98553650 && a.f_98553650 > b.f_80314167;
    }

    @FunctionalInterface
    private interface ColliderVisitor {
        void visit(C_42232651 owner, AzHitbox hitbox, C_82690114 collision);
    }

    /** Visits every collider part on a nearby registered owner whose world box intersects {@code area}. */
    private static void forEachCollider(C_42232651 mover, C_82690114 area, ColliderVisitor visitor) {
        for (Object candidate : candidates(mover, area)) {
            if (!(candidate instanceof C_42232651)) continue;
            C_42232651 owner = (C_42232651) candidate;
            if (owner == mover || !hasColliders(owner)) continue;
            AzHitboxState s = AzHitboxes.getLiveState(owner);
            if (s == null) continue; // no live parts this frame – skip the owner
            AzHitboxHolder holder = (AzHitboxHolder) owner;
            AzOrientedBox[] boxes = s.worldBoxes(owner);
            for (int i = 0; i < boxes.length; i++) {
                AzHitbox hitbox = s.set().get(i);
                if (boxes[i] == null || !hitbox.hasCollider() || !holder.canCollideWithHitbox(hitbox, mover)) continue;
                C_82690114 collision = boxes[i].bounds();
                if (intersects(collision, area)) visitor.visit(owner, hitbox, collision);
            }
        }
    }

    private static List<?> candidates(C_42232651 mover, C_82690114 area) {
        // The world query uses an area widened by AzHitboxCollision.widenSearch, so results reach
        // beyond the area and callers filter them with exact boxes.
        return Mc.world(mover).m_31939869(mover, AzHitboxCollision.widenSearch(area));
    }

    private static C_82690114 bounds(C_42232651 e) {
        return Mc.boundingBox(e);
    }

    private static C_82690114 makeBox(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Mc.box(x0, y0, z0, x1, y1, z1);
    }

    private static boolean noClip(C_42232651 e) {
        return Mc.noClip(e);
    }

    private static boolean onGround(C_42232651 e) {
        return Mc.onGround(e);
    }

    private static boolean isRiding(C_42232651 e) {
        return Mc.isRiding(e);
    }

    private static boolean clientSide(C_42232651 e) {
        return Mc.isClientSide(Mc.world(e));
    }

    private static long time(C_42232651 e) {
        // World time used by tickPlatform's one-tick continuity check.
        return Mc.time(Mc.world(e));
    }
}
