/*
 * Checks the AstrophysicsEngine formulas against closed-form values: true anomaly, solar
 * declination, daylight fraction by latitude, and the refraction lift near the horizon. Each test
 * calls the static methods directly, with no game started.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AstrophysicsEngineTest {
    @Test
    void trueAnomalyIsTheMeanAnomalyPlusTheEquationOfCenter() {
        // Day 91.25 of 365 is a quarter orbit, so with zero eccentricity the mean anomaly π/2
        // comes back unchanged.
        assertEquals(Math.PI / 2, AstrophysicsEngine.getTrueAnomaly(91.25, 365.0, 0.0), 1e-12);
        double e = 0.0167;
        // At M = π/2, sin M is 1, sin 2M is 0 and sin 3M is −1, so the e² term drops out and the
        // two e³ terms add up negative.
        double expected = Math.PI / 2 + 2 * e - Math.pow(e, 3) / 4 - 13.0 / 12.0 * Math.pow(e, 3);
        assertEquals(expected, AstrophysicsEngine.getTrueAnomaly(91.25, 365.0, e), 1e-12);
    }

    @Test
    void declinationNeverExceedsTheTilt() {
        assertEquals(Math.toRadians(23.44), AstrophysicsEngine.getSolarDeclinationRad(Math.PI / 2, 23.44), 1e-12);
        assertEquals(-Math.toRadians(23.44), AstrophysicsEngine.getSolarDeclinationRad(3 * Math.PI / 2, 23.44), 1e-12);
        assertEquals(0.0, AstrophysicsEngine.getSolarDeclinationRad(0.0, 23.44), 1e-12);
    }

    @Test
    void daylightFractionFromPolarNightToPolarDay() {
        double summer = Math.toRadians(23.44);
        // The 80° cases use exact equality, so polar day and polar night must come back as exactly
        // 1 and 0.
        assertEquals(0.5, AstrophysicsEngine.getDaylightFraction(summer, 0.0), 1e-12);
        assertEquals(1.0, AstrophysicsEngine.getDaylightFraction(summer, 80.0));
        assertEquals(0.0, AstrophysicsEngine.getDaylightFraction(-summer, 80.0));
        double midLatitude = AstrophysicsEngine.getDaylightFraction(summer, 45.0);
        assertTrue(midLatitude > 0.5 && midLatitude < 1.0);
    }

    @Test
    void refractionOnlyNearTheHorizon() {
        assertEquals(Math.toRadians(0.5667), AstrophysicsEngine.getAtmosphericRefractionOffsetRad(0.0), 1e-12);
        // At −2° the lift is 0.5667°·exp(2/3); at −2.1° and 15.1° it is zero, so the band ends
        // between those points.
        assertEquals(Math.toRadians(0.5667 * Math.exp(2.0 / 3.0)), AstrophysicsEngine.getAtmosphericRefractionOffsetRad(Math.toRadians(-2)), 1e-12);
        assertEquals(0.0, AstrophysicsEngine.getAtmosphericRefractionOffsetRad(Math.toRadians(-2.1)));
        assertEquals(0.0, AstrophysicsEngine.getAtmosphericRefractionOffsetRad(Math.toRadians(15.1)));
    }
}
