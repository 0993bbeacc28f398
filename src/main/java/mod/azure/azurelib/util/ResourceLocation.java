/*
 * Names a resource by namespace and path, written namespace:path.
 */
package mod.azure.azurelib.util;

/**
 * Both fields must be non-null, since equals and hashCode call methods on them; two instances
 * built from equal strings then match as map keys.
 */
public final class ResourceLocation {

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && this.namespace.equals(((ResourceLocation) other).namespace)
                && this.path.equals(((ResourceLocation) other).path);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal locations always hash
        // alike: namespace hash times 31, plus path hash.
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }
}
