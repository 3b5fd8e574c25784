/*
 * Stand-in for Astrocraft's SkyRenderer: the sky angle from the world time, the equatorial matrix
 * for the observer's latitude, and the main pass that draws stars, deep-sky objects, planets and
 * meteors.
 */
package mod.lwhrvw.astrocraft;

import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class SkyRenderer {
    public static Options options = new Options();
    public static Matrix4f equatorialMatrix = new Matrix4f();
    private static final Matrix4f horizontalMatrix = new Matrix4f();

    public static class Options {
        /** Live mode follows the real clock instead of the world time. */
        public boolean liveMode = false;
    }

    /** Fraction of the day turned, 0 at noon. */
    public static double getSkyAngle() {
        double worldAngle = (Astrocraft.getWorldTime() - 6000.0) / 24000.0;
        return worldAngle - Math.floor(worldAngle);
    }

    /** Tilts the celestial pole up to the latitude, then turns the sky by its angle. */
    public static void makeMatrixEquatorial(class_4587 matrices) {
        matrices.method_22907(class_7833.field_40714.rotationDegrees((float) (90.0 - Astrocraft.CONFIG.observerOptions.latitude)));
        matrices.method_22907(class_7833.field_40718.rotationDegrees((float) (getSkyAngle() * 360.0)));
    }

    public static Matrix4f getHorizontalMatrix() {
        return horizontalMatrix;
    }

    public static void renderMain() {
        class_4587 matrices = new class_4587();
        makeMatrixEquatorial(matrices);
        equatorialMatrix = new Matrix4f(matrices.method_23760().method_23761());
        StarRenderer.render(equatorialMatrix);
        DeepskyManager.render();
        PlanetRenderer.renderAll(equatorialMatrix);
        StarOld.renderMeteors();
    }
}
