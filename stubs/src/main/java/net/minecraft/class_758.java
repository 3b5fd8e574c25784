/* Stand-in for Minecraft's BackgroundRenderer: a plain base fog colour, light blue scaled by daylight. */
package net.minecraft;

import org.joml.Vector4f;

public class class_758 {
    public static Vector4f method_62185(class_4184 camera, float tickDelta, class_638 world, int clampedViewDistance, float skyDarkness) {
        float light = world.getDaylight(tickDelta) * (1.0F - skyDarkness);
        return new Vector4f(0.75F * light, 0.85F * light, 1.0F * light, 1.0F);
    }
}
