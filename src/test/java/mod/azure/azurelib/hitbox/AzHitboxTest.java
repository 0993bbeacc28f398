/*
 * The hitbox jobs through the real classes and the stand-in world: part sets, hits, use, carried
 * riders, colliders and support.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.unmapped.C_19731644;
import net.minecraft.unmapped.C_30291817;
import net.minecraft.unmapped.C_40996800;
import net.minecraft.unmapped.C_42232651;
import net.minecraft.unmapped.C_82690114;
import net.minecraft.unmapped.C_94584382;

class AzHitboxTest {

    /**
     * The hooks record the damage and player they receive, and the mutable flags let each test
     * switch enabling, collision and rider rotation per part. The constructor places the owner at
     * the origin and adds it to the world, so world queries can find it.
     */
    static final class Owner extends C_42232651 implements AzHitboxHolder {
        final AzHitboxSet set;
        String disabled = "";
        boolean rotate = true;
        boolean collide = true;
        int damaged = -1;
        C_40996800 user;

        Owner(C_19731644 world, AzHitboxSet set) {
            super(world);
            this.set = set;
            m_6034215(0.0, 0.0, 0.0);
            world.m_7967324(this);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return this.set;
        }

        @Override
        public void onHitboxDamaged(AzHitboxHit hit, C_42232651 attacker, int damage) {
            this.damaged = damage;
        }

        @Override
        public boolean onHitboxInteract(AzHitboxHit hit, C_40996800 player) {
            this.user = player;
            return true;
        }

        @Override
        public boolean isHitboxEnabled(AzHitbox hitbox) {
            return !hitbox.name().equals(this.disabled);
        }

        @Override
        public boolean canCollideWithHitbox(AzHitbox hitbox, C_42232651 collidee) {
            return this.collide;
        }

        @Override
        public boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
            return this.rotate;
        }

        /** Reports the pose at the given world tick: bone name, yaw, then centre and half extents. */
        void pose(long time, Object... bones) {
            // Takes eight values per bone: name, yaw in degrees, centre x y z, then half extents x
            // y z. Each number must be a double literal (0.0, not 0), because it is cast to
            // Double. The axes are a turn about y: yaw 90 gives the first axis about (0,0,1) and
            // the third (-1,0,0).
            Map<String, AzOrientedBox> boxes = new HashMap<>();
            for (int i = 0; i < bones.length; i += 8) {
                double yaw = Math.toRadians((Double) bones[i + 1]), cos = Math.cos(yaw), sin = Math.sin(yaw);
                boxes.put((String) bones[i], new AzOrientedBox(
                        new C_94584382((Double) bones[i + 2], (Double) bones[i + 3], (Double) bones[i + 4]),
                        new C_94584382(cos, 0.0, sin), new C_94584382(0.0, 1.0, 0.0), new C_94584382(-sin, 0.0, cos),
                        (Double) bones[i + 5], (Double) bones[i + 6], (Double) bones[i + 7]));
            }
            // The world tick is set before the pose is reported, so updatePose runs at the given
            // tick; pose-timeout checks later compare against it.
            this.f_19853405.f_46441187 = time;
            AzHitboxes.updatePose(this, boxes);
        }
    }

    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty world.
     */
    private final C_19731644 world = new C_19731644();

    /**
     * Places the player, marks it on ground and adds it to the world, so platform and collider
     * queries can see it.
     */
    private C_40996800 player(double x, double y, double z) {
        C_40996800 player = new C_40996800(this.world);
        player.m_6034215(x, y, z);
        player.f_47825615 = true;
        this.world.m_7967324(player);
        return player;
    }

    @Test
    void partSetsLookUpPartsAndClampSettings() {
        // Nonsense settings are expected back raised to 1: report interval 0 and pose timeout -3
        // both read as 1.
        AzHitboxSet set = AzHitboxSet.builder().add("head").add("torso", "body", part -> part.damageMultiplier(0.5f))
                .reportInterval(0).poseTimeout(-3).build();
        assertEquals(2, set.size());
        assertEquals(1, set.indexOf("torso"));
        assertEquals("body", set.byName("torso").bone());
        assertEquals(0.5f, set.get(1).damageMultiplier());
        assertEquals(-1, set.indexOf("tail"));
        assertNull(set.byName("tail"));
        assertEquals(1, set.reportIntervalTicks());
        assertEquals(1, set.poseTimeoutTicks());
        // Duplicate part names fail only at build, with IllegalArgumentException; the 65th add
        // fails at once with IllegalStateException, so MAX_HITBOXES is 64.
        assertThrows(IllegalArgumentException.class, () -> AzHitboxSet.builder().add("head").add("head").build());
        AzHitboxSet.Builder full = AzHitboxSet.builder();
        for (int i = 0; i < AzHitboxSet.MAX_HITBOXES; i++) full.add("part" + i);
        assertThrows(IllegalStateException.class, () -> full.add("one too many"));
        assertEquals(64, full.build().size());

        C_42232651 entity = new C_42232651(this.world);
        // With no maxReach set, reach follows the entity's size: 5.4 for the default 0.6 by 1.8
        // and 4.0 for 0.5 by 0.9. An explicit maxReach of 7 is returned whatever the size.
        assertEquals(5.4, set.resolveMaxReach(entity), 1e-6);
        entity.f_89295741 = 0.5F;
        entity.f_80245663 = 0.9F;
        assertEquals(4.0, set.resolveMaxReach(entity));
        assertEquals(7.0, AzHitboxSet.builder().maxReach(7.0f).build().resolveMaxReach(entity));
    }

    @Test
    void hitTakesNearestEnabledPartWithinReach() {
        Owner owner = new Owner(this.world, AzHitboxSet.builder().add("head", part -> part.damageMultiplier(0.5f))
                .add("body").add("wing", part -> part.damageMultiplier(-1.0f)).build());
        // The head spans z 1.5 to 2.5 and the body z -1 to 1. The wing has no pose, so it is never
        // a candidate here.
        owner.pose(1, "head", 0.0, 0.0, 2.0, 2.0, 0.5, 0.5, 0.5, "body", 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 1.0);
        C_94584382 forward = new C_94584382(0.0, 0.0, -3.0);

        // From z 6 the head's front face at 2.5 is 3.5 away and the body's is 5, so the head wins.
        // The distance is in blocks, not in lengths of the 3-long direction.
        AzHitboxHit hit = AzHitboxCollision.pick(owner, new C_94584382(0.0, 1.8, 6.0), forward);
        assertEquals("head", hit.hitbox().name());
        assertEquals(3.5, hit.distance(), 1e-9);
        // 7 times the 0.5 multiplier is 3.5, and the expected damage passed on is 4.
        assertEquals(4, AzHitboxes.hurt(hit, null, 7));
        assertEquals(4, owner.damaged);

        owner.damaged = -1;
        // A negative multiplier yields 0 damage, and the owner's damage hook is never called.
        assertEquals(0, AzHitboxes.hurt(new AzHitboxHit(owner, owner.set.byName("wing"), 1.0), null, 7));
        assertEquals(-1, owner.damaged);

        owner.disabled = "head";
        assertEquals("body", AzHitboxCollision.pick(owner, new C_94584382(0.0, 1.8, 6.0), forward).hitbox().name());
        owner.disabled = "";
        // From z 10 the head is 7.5 away, past reach, so nothing is picked.
        assertNull(AzHitboxCollision.pick(owner, new C_94584382(0.0, 1.8, 10.0), forward));
    }

    @Test
    void useOfPartReachesOwner() {
        Owner owner = new Owner(this.world, AzHitboxSet.builder().add("head").build());
        owner.pose(1, "head", 0.0, 0.0, 1.0, 0.0, 0.5, 0.5, 0.5);
        C_40996800 player = player(0.0, 0.0, 3.0);
        AzHitboxHit hit = AzHitboxCollision.pick(owner, new C_94584382(0.0, 1.0, 3.0), new C_94584382(0.0, 0.0, -1.0));
        assertTrue(AzHitboxes.interact(hit, player));
        assertSame(player, owner.user);
    }

    /** Moves the owner by dx, reports its deck turned to the yaw at the tick, and ticks the platform. */
    private static void step(Owner owner, long time, double dx, double yaw) {
        owner.m_15512507(dx, 0.0, 0.0);
        owner.pose(time, "deck", yaw, 0.0, 2.0, 0.0, 2.0, 0.5, 2.0);
        AzHitboxPlatforms.tickPlatform(owner);
    }

    /**
     * The y check is fixed at 2.5, the deck top (centre 2.0 plus half-height 0.5), so riders must
     * keep their feet on the deck.
     */
    private static void assertAt(C_42232651 entity, double x, double z, double yaw) {
        assertEquals(x, entity.f_19854211, 1e-6);
        assertEquals(2.5, entity.f_19855032, 1e-6);
        assertEquals(z, entity.f_19856120, 1e-6);
        assertEquals(yaw, entity.f_80130373, 1e-3);
    }

    @Test
    void movingPlatformCarriesAndTurnsRiders() {
        Owner owner = new Owner(this.world, AzHitboxSet.builder().add("deck", part -> part.collider(AzHitboxCollider.PLATFORM)).build());
        C_40996800 rider = player(1.0, 2.5, 0.0);
        // The first step only records a still pose. Step two moves the owner 0.5 and turns the
        // deck 45 degrees: the rider's offset (1,0,0) turns to (√0.5, √0.5), the 0.5 is added to
        // x, and the rider's yaw becomes 45.
        step(owner, 1, 0.0, 0.0);
        step(owner, 2, 0.5, 45.0);
        double half = Math.sqrt(0.5);
        assertAt(rider, 0.5 + half, half, 45.0);

        // With rotation off, the next step only translates the rider by 0.5, and its yaw stays at
        // 45.
        owner.rotate = false;
        step(owner, 3, 0.5, 90.0);
        assertAt(rider, 1.0 + half, half, 45.0);

        // After a 4.0 jump, the rider is expected not to move.
        step(owner, 4, 4.0, 90.0);
        assertAt(rider, 1.0 + half, half, 45.0);

        // The rider is then put at x 5 and the tick skips from 4 to 6. That step leaves it in
        // place, and only the step at tick 7 carries it 0.5.
        rider.m_6034215(5.0, 2.5, 0.0);
        step(owner, 6, 0.5, 90.0);
        assertAt(rider, 5.0, 0.0, 45.0);
        step(owner, 7, 0.5, 90.0);
        assertAt(rider, 5.5, 0.0, 45.0);
    }

    @Test
    void clientCarriesOnlyTheLocalPlayer() {
        // On the client side, only the player set as the client's local player is carried; the
        // other rider stays at x 1.0.
        this.world.f_46443125 = true;
        Owner owner = new Owner(this.world, AzHitboxSet.builder().add("deck", part -> part.collider(AzHitboxCollider.PLATFORM)).build());
        C_40996800 other = player(1.0, 2.5, 0.0);
        C_40996800 local = player(-1.0, 2.5, 0.0);
        C_30291817.f_91060211.f_91074130 = local;
        step(owner, 1, 0.0, 0.0);
        step(owner, 2, 0.5, 0.0);
        // Cleared before the assertions, so a failing assertion cannot leave the shared static
        // player set for later tests.
        C_30291817.f_91060211.f_91074130 = null;
        assertAt(other, 1.0, 0.0, 0.0);
        assertAt(local, -0.5, 0.0, 0.0);
    }

    private Owner wallAndDeck() {
        // The wall is solid, spanning x 2.5 to 3.5 and y 0 to 2. The deck is a platform spanning x
        // -1 to 1 and y 1.5 to 2.0. The head has no collider. Poses go stale after 2 ticks.
        Owner owner = new Owner(this.world, AzHitboxSet.builder().add("wall", part -> part.collider(AzHitboxCollider.SOLID))
                .add("deck", part -> part.collider(AzHitboxCollider.PLATFORM)).add("head").poseTimeout(2).build());
        owner.pose(1, "wall", 0.0, 3.0, 1.0, 0.0, 0.5, 1.0, 0.5, "deck", 0.0, 0.0, 1.75, 0.0, 1.0, 0.25, 1.0,
                "head", 0.0, 0.0, 3.0, 0.0, 0.5, 0.5, 0.5);
        return owner;
    }

    @Test
    void collidersHoldSolidPartsAndPlatformsBelowTheMover() {
        Owner owner = wallAndDeck();
        C_82690114 area = new C_82690114(-2.0, 0.0, -2.0, 4.0, 4.0, 2.0);
        List<C_82690114> shapes = new ArrayList<>();
        shapes.add(area);

        // With feet at 1.5, the result is the given area, then the wall, then the deck (top 2.0).
        List<C_82690114> above = AzHitboxPlatforms.appendColliders(player(0.0, 1.5, 0.0), area, shapes);
        assertEquals(3, above.size());
        assertEquals(2.0, above.get(2).f_98553650, 1e-9);
        // With feet at 1.4, the deck is left out and only the wall (max x 3.5) follows the area.
        List<C_82690114> below = AzHitboxPlatforms.appendColliders(player(0.0, 1.4, 0.0), area, shapes);
        assertEquals(2, below.size());
        assertEquals(3.5, below.get(1).f_89130367, 1e-9);
        // When the owner refuses collision, only the shape passed in comes back.
        owner.collide = false;
        assertEquals(1, AzHitboxPlatforms.appendColliders(player(0.0, 1.5, 0.0), area, shapes).size());
    }

    @Test
    void supportComesFromPartsUnderTheEntityWhilePoseIsLive() {
        // The owner is not kept, but its constructor added it to the world, so its parts still
        // count.
        wallAndDeck();
        C_40996800 standing = player(0.0, 2.0, 0.0);
        // Feet at 2.0 over x 0 rest on the deck top; at x -2 they are outside the deck's x range.
        assertTrue(AzHitboxPlatforms.isSupported(standing));
        assertFalse(AzHitboxPlatforms.isSupported(player(-2.0, 2.0, 0.0)));
        // The pose was reported at tick 1, so at tick 4 it is past the 2-tick timeout and no
        // longer gives support.
        this.world.f_46441187 = 4;
        assertFalse(AzHitboxPlatforms.isSupported(standing));
    }
}
