/* Stand-in for Minecraft's Identifier (namespace:path). */
package net.minecraft;

public class class_2960 {
    private final String namespace;
    private final String path;

    /**
     * Characters go unchecked here, unlike Minecraft, which throws on invalid identifiers.
     */
    public class_2960(String id) {
        int colon = id.indexOf(':');
        namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        path = id.substring(colon + 1);
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
