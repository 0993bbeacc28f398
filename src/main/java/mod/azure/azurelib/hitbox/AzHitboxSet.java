/*
 * Holds an entity's ordered, fixed list of hitbox parts, a name-to-index lookup, and per-set
 * settings for syncing, pose timeout, reach and part size. A mutable Builder collects parts and
 * settings, and build() copies them into a new set, checking that the names are unique. A part's
 * position in the list is its index, which AzHitboxPlatforms uses to line parts up with per-part
 * boxes and history slots. Building a set that contains any collider part also switches on the
 * global collider scanning in AzHitboxPlatforms.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.unmapped.C_42232651;

/**
 * The declarative set of hitboxes on an entity.
 *
 * <p>A set is <b>immutable</b> – part names are unique and each part keeps a stable index.
 * Immutable static data may be shared across entities.
 *
 * <p>Evaluate enabled state and damage multipliers at runtime via {@link AzHitboxHolder};
 * keep this set purely to describing what exists.
 */
public final class AzHitboxSet {

    /** Maximum number of parts in one set. */
    public static final int MAX_HITBOXES = 64;

    /**
     * Unmodifiable copy; the list order fixes each part's index.
     */
    private final List<AzHitbox> hitboxes;
    private final Map<String, Integer> indexByName;
    private final boolean keepEntityBox;
    private final boolean serverSync;
    private final int reportIntervalTicks;
    private final int poseTimeoutTicks;
    /**
     * Zero or below means resolveMaxReach derives the reach from the entity's size.
     */
    private final float maxReach;
    private final float maxHalfExtent;
    private final boolean hasColliders;

    private AzHitboxSet(Builder builder) {
        // Copied so that later add calls on the same Builder don't change a set that is already
        // built.
        this.hitboxes = Collections.unmodifiableList(new ArrayList<>(builder.hitboxes));
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < this.hitboxes.size(); i++) {
            // put returns the index already stored for a name, so a repeated name fails the build.
            // For parts head, body, head, the third one throws.
            if (index.put(this.hitboxes.get(i).name(), i) != null)
                throw new IllegalArgumentException("Duplicate hitbox name: " + this.hitboxes.get(i).name());
        }
        this.indexByName = Collections.unmodifiableMap(index);
        this.keepEntityBox = builder.keepEntityBox;
        this.serverSync = builder.serverSync;
        this.reportIntervalTicks = builder.reportIntervalTicks;
        this.poseTimeoutTicks = builder.poseTimeoutTicks;
        this.maxReach = builder.maxReach;
        this.maxHalfExtent = builder.maxHalfExtent;
        // Computed once here, since the part list cannot change.
        this.hasColliders = this.hitboxes.stream().anyMatch(AzHitbox::hasCollider);
        // Latch the global rider-support gate so collider-less entities never scan registered colliders.
        if (this.hasColliders) AzHitboxPlatforms.markCollidersPresent();
    }

    public static Builder builder() {
        return new Builder();
    }

    public int size() {
        return this.hitboxes.size();
    }

    public boolean isEmpty() {
        return this.hitboxes.isEmpty();
    }

    public AzHitbox get(int index) {
        return this.hitboxes.get(index);
    }

    public List<AzHitbox> hitboxes() {
        return this.hitboxes;
    }

    /** Stable index of a part by name, or {@code -1} if absent. */
    public int indexOf(String name) {
        Integer index = this.indexByName.get(name);
        // Unboxed only after the null check, so a missing name yields -1 instead of an exception.
        return index == null ? -1 : index;
    }

    @Nullable
    public AzHitbox byName(String name) {
        int index = indexOf(name);
        // Null when the name is unknown.
        return index < 0 ? null : this.hitboxes.get(index);
    }

    /** Whether to keep the entity's vanilla hitbox. */
    public boolean keepEntityBox() {
        return this.keepEntityBox;
    }

    /** Whether this entity's hitbox pose is synced. False = client-only. */
    public boolean serverSync() {
        return this.serverSync;
    }

    public int reportIntervalTicks() {
        return this.reportIntervalTicks;
    }

    /** Ticks without a report after which a synced pose times out. */
    public int poseTimeoutTicks() {
        return this.poseTimeoutTicks;
    }

    /** Whether any part participates in collision. Cold-path skip for collider-less sets. */
    public boolean hasColliders() {
        return this.hasColliders;
    }

    /** The configured maximum part half-extent for this set. */
    public float maxHalfExtent() {
        return this.maxHalfExtent;
    }

    /**
     * Click reach used when selecting a hit against this entity. An override wins; otherwise
     * three times the larger entity dimension, floored at 4 blocks.
     */
    public double resolveMaxReach(C_42232651 entity) {
        // Example: with no override and f_89295741 0.6 and f_80245663 1.8, the reach is 1.8 × 3 =
        // 5.4. With 0.5 and 0.9, the product 2.7 is raised to 4.
        if (this.maxReach > 0.0f) return this.maxReach;
        double derivedReach = Math.max(entity.f_89295741, entity.f_80245663) * 3.0d;
        return Math.max(4.0d, derivedReach);
    }

    public static final class Builder {
        private final List<AzHitbox> hitboxes = new ArrayList<>();
        /**
         * Defaults: synced, a report every 2 ticks, a timeout after 10 ticks, derived reach (-1)
         * and a half-extent of 4.
         */
        private boolean keepEntityBox = false;
        private boolean serverSync = true;
        private int reportIntervalTicks = 2;
        private int poseTimeoutTicks = 10;
        private float maxReach = -1.0f;
        private float maxHalfExtent = 4.0f;

        private Builder() {}

        /** Adds a part named after (and tracking) the bone of the same name, with default config. */
        public Builder add(String bone) {
            return add(AzHitbox.builder(bone).build());
        }

        /** Adds a part named after (and tracking) a bone, configured by a fragment. */
        public Builder add(String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(bone)).build());
        }

        /** Adds a named part tracking a different bone, configured by a fragment. */
        public Builder add(String name, String bone, UnaryOperator<AzHitbox.Builder> configure) {
            return add(configure.apply(AzHitbox.builder(name, bone)).build());
        }

        public Builder add(AzHitbox hitbox) {
            // Checked before adding, so the 65th part throws and the builder keeps its first 64.
            if (this.hitboxes.size() >= MAX_HITBOXES)
                throw new IllegalStateException("An AzHitboxSet can hold at most " + MAX_HITBOXES + " hitboxes");
            this.hitboxes.add(hitbox);
            return this;
        }

        public Builder keepEntityBox(boolean keepEntityBox) {
            this.keepEntityBox = keepEntityBox;
            return this;
        }

        /** Makes this entity client-only: its hitbox pose is not synced. */
        public Builder clientOnly() {
            this.serverSync = false;
            return this;
        }

        public Builder reportInterval(int ticks) {
            // Values below 1, such as 0 or a negative number, become 1.
            this.reportIntervalTicks = Math.max(1, ticks);
            return this;
        }

        public Builder poseTimeout(int ticks) {
            // Same lower bound of 1 as reportInterval.
            this.poseTimeoutTicks = Math.max(1, ticks);
            return this;
        }

        public Builder maxReach(float maxReach) {
            // Not validated; any value of zero or below keeps the derived reach.
            this.maxReach = maxReach;
            return this;
        }

        public Builder maxHalfExtent(float maxHalfExtent) {
            // Stored without any check.
            this.maxHalfExtent = maxHalfExtent;
            return this;
        }

        public AzHitboxSet build() {
            // May be called more than once. Each call makes an independent set from the builder's
            // current parts and throws if two parts share a name.
            return new AzHitboxSet(this);
        }
    }
}
