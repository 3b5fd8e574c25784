/*
 * Checks the mod's changes to the sky's turn: extra rotations of the equatorial matrix for
 * precession and obliquity, and a tidal shift of the sky angle. Each case reads a value, flips a
 * static Config switch, and reads it again at the same world time.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.lwhrvw.astrocraft.SkyRenderer;

import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class SkyMotionTest extends GameTest {
    /**
     * Builds the matrix on a fresh stack, so each call reflects only the current Config.
     */
    private static Matrix4f equatorial() {
        class_4587 matrices = new class_4587();
        SkyRenderer.makeMatrixEquatorial(matrices);
        return new Matrix4f(matrices.method_23760().method_23761());
    }

    @Test
    void precessionAndObliquityTurnTheEquatorialMatrix() {
        start("time=24000", "latitude=45");
        // One day into four-day cycles, precession adds a 90° turn about Z and obliquity a further
        // 1.2° about X.
        Config.precessionCycleDays = 4.0;
        Config.obliquityCycleDays = 4.0;
        Matrix4f turned = equatorial();
        Config.enableObliquityCycle = false;
        Matrix4f precessed = equatorial();
        Config.enableAxialPrecession = false;
        Matrix4f plain = equatorial();
        assertTrue(new Matrix4f(plain).rotateZ((float) Math.toRadians(90.0)).equals(precessed, 1e-5f));
        assertTrue(new Matrix4f(precessed).rotateX((float) Math.toRadians(1.2)).equals(turned, 1e-5f));
        Config.enableAxialPrecession = true;
        // A cycle length of zero gives no precession turn.
        Config.precessionCycleDays = 0.0;
        assertTrue(plain.equals(equatorial(), 1e-6f));
    }

    @Test
    void tidesSlowTheSkyTowardTheMonth() {
        // Time 0 gives (0 - 6000) / 24000 = -0.25, which wraps to 0.75.
        start("time=0");
        assertEquals(0.75, SkyRenderer.getSkyAngle(), 1e-9);
        start("time=24000");
        Config.tidalTimeConstant = 1.0;
        double month = 29.53059;
        // After one day with constant 1, 24000 / 29.53059 ≈ 812.71 plus 0.96614 are added to
        // 18000, so the angle is about 18813.67 / 24000 ≈ 0.7839.
        assertEquals((24000.0 / month + (1.0 - 1.0 / month) + 18000.0) / 24000.0, SkyRenderer.getSkyAngle(), 1e-9);
        // Live mode gets no tidal shift. The finally restores the flag because options is static
        // and shared.
        SkyRenderer.options.liveMode = true;
        try {
            assertEquals(0.75, SkyRenderer.getSkyAngle(), 1e-9);
        } finally {
            SkyRenderer.options.liveMode = false;
        }
        Config.enableTidalDeceleration = false;
        assertEquals(0.75, SkyRenderer.getSkyAngle(), 1e-9);
    }
}
