/*
 * The example start: plays the host's part (a server-side stand-in world, its ticks, the renderer's
 * pose reports and client ticks) and prints what the library does with hitbox parts and glow textures.
 */
package mod.azure.azurelib.example;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.azure.azurelib.cache.texture.AzGlowCoverage;
import mod.azure.azurelib.cache.texture.EmissiveMapTexture;
import mod.azure.azurelib.hitbox.AzHitboxCollider;
import mod.azure.azurelib.hitbox.AzHitboxCollision;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxPlatforms;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;
import mod.azure.azurelib.render.texture.TextureManager;
import mod.azure.azurelib.util.ResourceLocation;

import net.minecraft.unmapped.C_19731644;
import net.minecraft.unmapped.C_40996800;
import net.minecraft.unmapped.C_42232651;
import net.minecraft.unmapped.C_65832941;
import net.minecraft.unmapped.C_82690114;
import net.minecraft.unmapped.C_94584382;

/**
 * Drives the library from main the way a host would. It adds a Beast and a player to a world and
 * ticks the carry. It then picks, hurts and uses a part, loads a glow texture and steps an
 * animated one.
 */
public final class Example {

    /** A large creature with a head, a body and a back that riders stand on. */
    static final class Beast extends C_42232651 implements AzHitboxHolder {
        /**
         * One set shared by every Beast. updatePose builds a new state only when the holder
         * returns a different set instance, so returning this constant keeps the stored state from
         * one call to the next.
         */
        static final AzHitboxSet HITBOXES = AzHitboxSet.builder()
                .add("head", part -> part.damageMultiplier(2.0f))
                .add("body")
                .add("back", part -> part.collider(AzHitboxCollider.PLATFORM))
                .build();

        Beast(C_19731644 world) {
            super(world);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return HITBOXES;
        }

        @Override
        public void onHitboxDamaged(AzHitboxHit hit, @Nullable C_42232651 attacker, int damage) {
            // AzHitboxes.hurt calls this only when onHitboxHit has returned damage above zero.
            System.out.printf("  beast hears: %s took %d damage%n", hit.hitbox().name(), damage);
        }

        @Override
        public boolean onHitboxInteract(AzHitboxHit hit, C_40996800 player) {
            System.out.printf("  beast hears: player used its %s%n", hit.hitbox().name());
            // AzHitboxes.interact returns this value as it is, so main prints that the interaction
            // was handled.
            return true;
        }
    }

    private Example() {}

    public static void main(String[] args) {
        C_19731644 world = new C_19731644();
        Beast beast = new Beast(world);
        beast.f_89295741 = 2.0F;
        beast.f_80245663 = 2.0F;
        beast.m_6034215(0.0, 64.0, 0.0);
        world.m_7967324(beast);
        C_40996800 player = new C_40996800(world);
        player.m_6034215(0.5, 66.2, 0.0);
        // Sets the field that Mc.onGround reads.
        player.f_47825615 = true;
        world.m_7967324(player);

        System.out.println("Carrying: the beast walks +x and turns 10 degrees a tick, the player stands on its back");
        double yaw = 0.0;
        for (int tick = 0; tick < 4; tick++) {
            // The world tick rises before each pose report, and updatePose stamps that tick. This
            // keeps the pose fresh for getLiveState after the loop.
            world.f_46441187++;
            // Tick 0 only poses the beast where it stands. Moving and turning start at tick 1, so
            // the yaw runs 0, 10, 20, 30.
            if (tick > 0) {
                beast.m_15512507(0.25, 0.0, 0.0);
                yaw += 10.0;
            }
            AzHitboxes.updatePose(beast, pose(yaw));
            AzHitboxPlatforms.tickPlatform(beast);
            System.out.printf("  tick %d: beast x %.2f yaw %.0f; player at (%.3f, %.3f, %.3f) yaw %.0f%n", tick,
                    beast.f_19854211, yaw, player.f_19854211, player.f_19855032, player.f_19856120, player.f_80130373);
        }

        // The host asks for colliders around where the player moves: here a fall of 0.1 block.
        C_82690114 box = player.f_20114578;
        // The query area is the player's box with its bottom lowered by 0.1. The other five values
        // are copied unchanged, in the min-then-max order that Mc.box uses.
        C_82690114 area = new C_82690114(box.f_87518512, box.f_80314167 - 0.1, box.f_85940458,
                box.f_89130367, box.f_98553650, box.f_24562106);
        List<C_82690114> colliders = AzHitboxPlatforms.appendColliders(player, area, new ArrayList<>());
        // f_98553650 is the fifth constructor value, the top, in the order that bounds and
        // widenSearch use.
        System.out.printf("Colliders for the player: %d, top at %.2f%n", colliders.size(), colliders.get(0).f_98553650);
        System.out.println("Player supported by the back: " + AzHitboxPlatforms.isSupported(player));

        // getLiveState returns null once the pose is older than poseTimeoutTicks, so this must
        // follow the last updatePose within that many world ticks. worldBoxes shifts each stored
        // box by the beast's position.
        AzOrientedBox head = AzHitboxes.getLiveState(beast).worldBoxes(beast)[Beast.HITBOXES.indexOf("head")];
        // The ray starts straight above the head's centre and points down. pick scales the
        // direction to unit length and keeps the nearest part it enters within reach. The head
        // wins because its top lies 3.0 above the entity's y, over the back's 2.2.
        AzHitboxHit hit = AzHitboxCollision.pick(beast, new C_94584382(head.centerX(), 70.0, head.centerZ()),
                new C_94584382(0.0, -1.0, 0.0));
        System.out.printf("Picked from above the head: %s at %.2f blocks%n", hit.hitbox().name(), hit.distance());
        // The amount goes through the Beast's onHitboxHit, which Beast does not override here. The
        // printed value is what that returns.
        System.out.println("  10 damage on it becomes " + AzHitboxes.hurt(hit, player, 10));
        System.out.println("  interaction handled: " + AzHitboxes.interact(hit, player));

        ResourceLocation base = new ResourceLocation("example", "textures/entity/beast.png");
        ResourceLocation glow = EmissiveMapTexture.getEmissiveResource(base);
        int glowId = TextureManager.getInstance().getTexture(glow).getGlTextureId();
        System.out.println("Glow texture of beast.png: " + glow);
        // Reads the glow's uploaded pixels by its id. hasGlow is true only when some pixel of that
        // frame has alpha above zero, and it is false when the location was never registered.
        System.out.printf("  uploaded alpha of row 0: %s, glows: %s%n", alphas(C_65832941.m_84537716(glowId), 0),
                AzGlowCoverage.hasGlow(glow, 0));
        System.out.println("  render type draws " + EmissiveMapTexture.getRenderType(base).texture()
                + ", outline " + EmissiveMapTexture.getOutlineRenderType(base).outline());

        ResourceLocation flame = new ResourceLocation("example", "textures/entity/flame.png");
        ResourceLocation flameGlow = EmissiveMapTexture.getEmissiveResource(flame);
        int flameId = TextureManager.getInstance().getTexture(flame).getGlTextureId();
        int flameGlowId = TextureManager.getInstance().getTexture(flameGlow).getGlTextureId();
        System.out.println("Animated flame.png (3 frames, 2 ticks each):");
        for (int frame = 0; frame < 3; frame++) {
            // hasGlow wraps the frame with floorMod, so asking for frame 3 of a 3-frame strip
            // would read frame 0.
            System.out.printf("  frame %d glows: %s%n", frame, AzGlowCoverage.hasGlow(flameGlow, frame));
        }
        // Each pixel is read before the tick, so tick 0 shows frame 0. With 3 frames of 2 ticks,
        // AnimatableTexture.tick counts ticks 1 to 6 as frames 0,1,1,2,2,0. Uploads therefore
        // happen on counts 2, 4 and 6, and the reads show frames 0,0,1,1,2,2.
        for (int tick = 0; tick < 6; tick++) {
            System.out.printf("  client tick %d: base pixel %08x, glow alpha %s%n", tick,
                    C_65832941.m_84537716(flameId).getRGB(0, 0), alphas(C_65832941.m_84537716(flameGlowId), 0));
            // The glow follows the base's frame only while the glow texture still holds the image
            // that was attached to the base.
            TextureManager.getInstance().tick();
        }
    }

    /** The renderer's report: entity-relative bone boxes, turned by the yaw (degrees) about the feet. */
    private static Map<String, AzOrientedBox> pose(double yaw) {
        Map<String, AzOrientedBox> bones = new HashMap<>();
        // The yaw turns the offset about the vertical axis. At yaw 10 the head's (0, 2.5, 1.5)
        // becomes x = -1.5·sin10 ≈ -0.26 and z = 1.5·cos10 ≈ 1.48, with y unchanged.
        bones.put("head", turned(yaw, 0.0, 2.5, 1.5, 0.5, 0.5, 0.5));
        bones.put("body", turned(yaw, 0.0, 1.0, 0.0, 1.0, 1.0, 1.5));
        // A slab 0.2 high, running from 2.0 to 2.2 above the entity's y, so it sits right on the
        // body's top at 2.0.
        bones.put("back", turned(yaw, 0.0, 2.1, 0.0, 1.0, 0.1, 1.5));
        return bones;
    }

    /**
     * Rotates the centre offset and the X and Z axes together, and the three axes stay unit length
     * and at right angles. bounds and rayEntry depend on this when they project onto the axes. At
     * yaw 90 the X axis becomes (0,0,1) and the Z axis becomes (-1,0,0).
     */
    private static AzOrientedBox turned(double yaw, double x, double y, double z, double hx, double hy, double hz) {
        double cos = Math.cos(Math.toRadians(yaw)), sin = Math.sin(Math.toRadians(yaw));
        return new AzOrientedBox(new C_94584382(x * cos - z * sin, y, x * sin + z * cos), new C_94584382(cos, 0.0, sin),
                new C_94584382(0.0, 1.0, 0.0), new C_94584382(-sin, 0.0, cos), hx, hy, hz);
    }

    private static String alphas(BufferedImage image, int row) {
        StringBuilder text = new StringBuilder();
        // Alpha is the top byte of ARGB. The >>> keeps it in 0..255 instead of going negative for
        // opaque pixels.
        for (int x = 0; x < image.getWidth(); x++) text.append(x == 0 ? "" : " ").append(image.getRGB(x, row) >>> 24);
        return text.toString();
    }
}
