/* Stand-in for Astrocraft's deep-sky manager: each frame sets the base brightness, then draws every object at it. */
package mod.lwhrvw.astrocraft.deepsky;

import java.util.List;

public class DeepskyManager {
    /** Relative brightness of the objects drawn (galaxies, nebulae, clusters). */
    private static final List<Float> OBJECTS = List.of(1.0F, 0.6F, 0.3F);
    private static float baseBrightness = 1.0F;
    /** Brightness of the brightest object drawn in the last pass. */
    public static float lastBrightness;

    public static Iterable<Float> getObjects() {
        return OBJECTS;
    }

    public static void render() {
        baseBrightness = 1.0F;
        lastBrightness = 0.0F;
        for (float object : getObjects()) {
            lastBrightness = Math.max(lastBrightness, baseBrightness * object);
        }
    }
}
