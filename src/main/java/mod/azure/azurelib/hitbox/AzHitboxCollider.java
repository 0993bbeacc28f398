/*
 * How a hitbox part takes part in collision: not at all, as a solid block, or as a platform that
 * only holds up what is above it.
 */
package mod.azure.azurelib.hitbox;

public enum AzHitboxCollider {
    NONE,
    SOLID,
    PLATFORM
}
