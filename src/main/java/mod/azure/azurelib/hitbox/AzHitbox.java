/*
 * One immutable hitbox part: its unique name, the bone whose box it takes, how it collides and the
 * damage multiplier applied to hits on it. Made through a Builder.
 */
package mod.azure.azurelib.hitbox;

public final class AzHitbox {

    private final String name;
    private final String bone;
    private final AzHitboxCollider collider;
    private final float damageMultiplier;

    private AzHitbox(Builder builder) {
        this.name = builder.name;
        this.bone = builder.bone;
        this.collider = builder.collider;
        this.damageMultiplier = builder.damageMultiplier;
    }

    /** A part named after the bone it tracks. */
    public static Builder builder(String bone) {
        return builder(bone, bone);
    }

    public static Builder builder(String name, String bone) {
        return new Builder(name, bone);
    }

    public String name() {
        return this.name;
    }

    public String bone() {
        return this.bone;
    }

    public AzHitboxCollider collider() {
        return this.collider;
    }

    public boolean hasCollider() {
        return this.collider != AzHitboxCollider.NONE;
    }

    public float damageMultiplier() {
        return this.damageMultiplier;
    }

    public static final class Builder {
        private final String name;
        private final String bone;
        private AzHitboxCollider collider = AzHitboxCollider.NONE;
        private float damageMultiplier = 1.0f;

        private Builder(String name, String bone) {
            this.name = name;
            this.bone = bone;
        }

        public Builder collider(AzHitboxCollider collider) {
            this.collider = collider;
            return this;
        }

        public Builder damageMultiplier(float damageMultiplier) {
            this.damageMultiplier = damageMultiplier;
            return this;
        }

        public AzHitbox build() {
            return new AzHitbox(this);
        }
    }
}
