/*
 * Checks the mod's changes to the planet renderer: the sun's barycentre wobble and analemma, the
 * moon's shrinking disk, resonances that turn bodies along their orbits, and eccentricity that
 * scales distances. Most checks read a value, flip a static Config switch, and read it again at
 * the same world time. Switches left changed carry into the later reads of the same test. Frames
 * are drawn through game.frame() and read back from each disk's last recorded matrix or radius.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class SunAndMoonTest extends GameTest {
    private static PlanetRenderer.Render body(String name) {
        // Looks up a body in the renderer's fixed list; an unknown name throws.
        return PlanetRenderer.RENDERS.stream().filter(r -> r.getName().equals(name)).findFirst().orElseThrow();
    }

    private static Matrix4f sunMatrix(Main game) {
        // Draws a frame and copies the sun disk's matrix, keeping the result apart from later
        // frames.
        game.frame();
        return new Matrix4f(body("sun").getDisk().lastMatrix);
    }

    /** The wobble's offset in the sun disk's own plane. */
    private static Vector3f wobble(Main game) {
        // The barycentre switch is left off on return. The offset is the wobbled translation seen
        // in the plain disk's frame, so a z of zero means the wobble lies in the disk's plane.
        Config.enableSolarBarycenter = true;
        Matrix4f wobbled = sunMatrix(game);
        Config.enableSolarBarycenter = false;
        Matrix4f plain = sunMatrix(game);
        return plain.invert().transformPosition(wobbled.getTranslation(new Vector3f()));
    }

    @Test
    void sunDiskWobblesAroundTheBarycenterWithinAFifthOfTheOrbitRadius() {
        // The analemma is off so that only the wobble differs between the two frames.
        Config.enableSunAnalemma = false;
        Main game = start("time=30000");
        Vector3f offset = wobble(game);
        assertEquals(0.0f, offset.z, 1e-4);
        assertTrue(offset.length() > 0.01f && offset.length() <= 0.2f, offset.toString());
        // The offset scales with the orbit radius: a radius of 10 gives ten times the x offset
        // measured at radius 1.
        Config.barycenterOrbitRadius = 10.0f;
        assertEquals(offset.x * 10.0f, wobble(game).x, 1e-3);
        Config.barycenterOrbitRadius = 1.0f;
        // At time 30000, speed 0.5 reproduces the first x offset, while speed 6 moves it by more
        // than 0.001.
        Config.solarBarycenterSpeed = 0.5;
        assertEquals(offset.x, wobble(game).x, 1e-4);
        Config.solarBarycenterSpeed = 6.0;
        assertTrue(Math.abs(offset.x - wobble(game).x) > 1e-3);
    }

    @Test
    void analemmaTurnsTheSunAndSunspotDisksOverAstrocraftsYear() {
        Config.enableSolarBarycenter = false;
        // A four-day year makes time 24000 a quarter year. The finally restores the default
        // because CONFIG is shared by every test.
        Astrocraft.CONFIG.planetTimeOptions.yearLength = 4.0;
        try {
            // A quarter of the year: yaw -1.91 degrees, no pitch.
            Main game = start("time=24000");
            Matrix4f sun = sunMatrix(game);
            // Copied before the next frame draws the sunspots again.
            Matrix4f spots = new Matrix4f(PlanetRenderer.SUNSPOTS.lastMatrix);
            Config.enableSunAnalemma = false;
            Matrix4f plainSun = sunMatrix(game);
            Matrix4f plainSpots = PlanetRenderer.SUNSPOTS.lastMatrix;
            float yaw = (float) Math.toRadians(-1.91);
            // rotateLocalY puts the yaw on the left of the plain matrix, turning both disks by
            // -1.91° about Y with no pitch.
            assertTrue(new Matrix4f(plainSun).rotateLocalY(yaw).equals(sun, 1e-4f));
            assertTrue(new Matrix4f(plainSpots).rotateLocalY(yaw).equals(spots, 1e-4f));
        } finally {
            Astrocraft.CONFIG.planetTimeOptions.yearLength = 365.25636;
        }
    }

    @Test
    void moonDiskOcclusionAndRadiusAngleShrinkWithTheDays() {
        // Time 1200000 is 50 days.
        Main game = start("time=1200000");
        PlanetRenderer.Render moon = body("moon");
        game.frame();
        float shrunk = moon.getDisk().lastRadius;
        double angle = PlanetRenderer.getRadiusAngle(moon);
        assertEquals(shrunk, moon.getDisk().lastOcclusionRadius);
        Config.enableMoonShrink = false;
        game.frame();
        // With the shrink on, the radius angle is half the plain one, yet the drawn radius is a
        // quarter of the plain radius.
        assertEquals(0.5 * PlanetRenderer.getRadiusAngle(moon), angle, 1e-12);
        assertEquals(0.25f, shrunk / moon.getDisk().lastRadius, 1e-3);
        Config.enableMoonShrink = true;
        // A recession rate of 0 undoes the shrink, bringing the radius back to four times the
        // shrunk one.
        Config.lunarRecessionRate = 0.0;
        game.frame();
        assertEquals(4.0f * shrunk, moon.getDisk().lastRadius, 1e-3);
        Config.lunarRecessionRate = 0.5;
        // At rate 0.5 the angle is a quarter of the plain angle, which is 2 × angle.
        assertEquals(0.25 * 2.0 * angle, PlanetRenderer.getRadiusAngle(moon), 1e-12);
    }

    /** Where the body would be without the resonance. */
    private static Vector3d plainPosition(String name) {
        // Restores the switch's previous value, so callers keep their own setting.
        boolean resonance = Config.enableOrbitalResonance;
        Config.enableOrbitalResonance = false;
        Vector3d plain = body(name).getPosition();
        Config.enableOrbitalResonance = resonance;
        return plain;
    }

    /** Degrees the resonance turns a body along its orbit. */
    private static double turned(String name) {
        Vector3d moved = body(name).getPosition();
        Vector3d plain = plainPosition(name);
        // The resonance may only turn the body along its orbit, not change its distance.
        assertEquals(plain.length(), moved.length(), 1e-9);
        return Math.toDegrees(Math.atan2(moved.z, moved.x) - Math.atan2(plain.z, plain.x));
    }

    private static double baseAngle(String name) {
        Vector3d plain = plainPosition(name);
        // Adding 2π leaves sin(k·angle) unchanged for the whole-number k used below.
        return Math.atan2(plain.z, plain.x) + 2.0 * Math.PI;
    }

    @Test
    void resonanceTurnsBodiesAndEccentricityScalesTheirDistance() {
        start("time=30000");
        double io = baseAngle("io");
        // Io is turned by 2.2·sin 4θ + 0.35·sin θ degrees.
        assertEquals(Math.sin(io * 4.0) * 2.2 + Math.sin(io) * 0.35, turned("io"), 1e-6);
        PlanetRenderer.Render sun = body("sun");
        assertEquals(sun.getPosition().length(), sun.getDistance(), 1e-12);
        double scaled = sun.getDistance();
        Config.enableMilankovitchEccentricity = false;
        // The sun's plain distance is 1, so scaled is the eccentricity factor itself, between 0.8
        // and 0.9 at this time.
        assertEquals(1.0, sun.getDistance(), 1e-9);
        assertTrue(scaled > 0.8 && scaled < 0.9, "sun " + scaled);
        assertEquals(4.2, body("io").getDistance(), 1e-9);
        Config.enableMilankovitchEccentricity = true;
        // Io's plain distance is 4.2. With eccentricity back on and not limited to the earth, it
        // is scaled by the same factor as the sun.
        Config.milankovitchEarthOnly = false;
        assertEquals(4.2 * scaled, body("io").getDistance(), 1e-6);
    }

    @Test
    void eachResonanceFollowsItsOwnSetting() {
        start("time=30000");
        double naiad = baseAngle("naiad");
        // Naiad's turn is 1.7·sin 4θ + 0.35·sin θ. With its own resonance off, 1.5·sin 2θ takes
        // the place of the first term.
        assertEquals(Math.sin(naiad * 4.0) * 1.7 + Math.sin(naiad) * 0.35, turned("naiad"), 1e-6);
        Config.enableNaiadThalassaResonance = false;
        assertEquals(Math.sin(naiad * 2.0) * 1.5 + Math.sin(naiad) * 0.35, turned("naiad"), 1e-6);
        double europa = baseAngle("europa");
        // These switches stay off for the rest of the test. Europa then keeps only 1.5·sin 2θ.
        // Mars, measured afterwards, has no sin θ term either, and intensity 2 doubles its 1.5 to
        // 3.0.
        Config.enableLaplaceResonance = false;
        Config.enableTidalLocking = false;
        assertEquals(Math.sin(europa * 2.0) * 1.5, turned("europa"), 1e-6);
        Config.resonanceIntensity = 2.0f;
        double mars = baseAngle("mars");
        assertEquals(Math.sin(mars * 2.0) * 3.0, turned("mars"), 1e-6);
    }

    @Test
    void sunDiskRadiusFollowsTheEccentricity() {
        Main game = start("time=30000");
        game.frame();
        float scaled = body("sun").getDisk().lastRadius;
        double distance = body("sun").getDistance();
        Config.enableMilankovitchEccentricity = false;
        game.frame();
        float plain = body("sun").getDisk().lastRadius;
        // The disk radius goes as one over the distance squared; a distance of 0.85 would give
        // about 1.38 times the plain radius.
        assertEquals(plain / distance / distance, scaled, 1e-3);
    }
}
