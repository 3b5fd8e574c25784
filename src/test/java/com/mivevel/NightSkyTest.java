/*
 * Plays frames of started games and reads what the sky renderers recorded: star and moon shader
 * colours, deep-sky brightness, meteor pass counts, aurora strips and drawn buffers. Aurora
 * strength and light pollution carry over from one game to the next. For that reason, fadeAurora
 * or extra frames clear them before a check that needs a calm sky.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.lwhrvw.astrocraft.StarOld;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_286;
import net.minecraft.class_293;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class NightSkyTest extends GameTest {
    private static float starColor(StarRenderer.Level level) {
        // This is the red channel of the last colour set for that star level.
        return StarRenderer.BUFFERS.get(level).lastShaderColor[0];
    }

    private static boolean meteorsDrawnInFrame(Main game) {
        int passes = StarOld.meteorTrianglePasses + StarOld.meteorLinePasses;
        game.frame();
        // One frame with meteors adds two passes, triangles and lines together, so a rise of
        // exactly 2 means meteors were drawn in that frame.
        return StarOld.meteorTrianglePasses + StarOld.meteorLinePasses == passes + 2;
    }

    private static int auroraStripsDrawn(Main game) {
        class_286.DRAWN.clear();
        game.sky.method_62302(0.0F, 0.0F, 0.0F);
        // Counts the draws from a single sky call; an aurora that is showing gives 14 strips.
        return class_286.DRAWN.size();
    }

    /** Frames until the aurora of earlier inputs has faded. */
    private static void fadeAurora() {
        Main calm = start("time=6000", "latitude=0");
        // Noon at the equator gives the aurora a zero target, and 100 calls let the smoothed value
        // fade out.
        for (int i = 0; i < 100; i++) calm.sky.method_62302(0.0F, 0.0F, 0.0F);
    }

    private static boolean zodiacalLightDrawn() {
        // Zodiacal light is counted only when a draw in mode field_27379 has some visible alpha.
        return class_286.DRAWN.stream().anyMatch(b -> b.drawMode() == class_293.class_5596.field_27379 && b.maxAlpha() > 0.0F);
    }

    @Test
    void brightBlockLightDimsTheMoonExceptInEclipse() {
        Main lit = start("time=18000", "light=15", "latitude=45");
        frames(lit, 10);
        float dimmed = PlanetRenderer.RENDERS.get(1).getDisk().lastShaderColor[0];
        // After ten frames under light 15, the moon's red is held between 0.55 and 0.7; at time 0
        // the moon is in eclipse and keeps 1.0.
        assertTrue(dimmed < 0.7f && dimmed >= 0.55f, "moon " + dimmed);
        Main eclipse = start("time=0", "light=15", "latitude=45");
        frames(eclipse, 1);
        assertEquals(1.0f, PlanetRenderer.RENDERS.get(1).getDisk().lastShaderColor[0]);
    }

    @Test
    void auroraIsDrawnAtHighLatitudesOnAuroraNights() {
        fadeAurora();
        assertEquals(0, auroraStripsDrawn(start("time=18000", "latitude=45")));
        assertEquals(14, auroraStripsDrawn(start("time=18000", "latitude=70")));
        assertTrue(class_286.DRAWN.get(0).maxAlpha() > 0.0F);
        fadeAurora();
        assertEquals(0, auroraStripsDrawn(start("time=18000", "latitude=70", "light=15")));
        // Time 42000 is 18000 on day 1, which is off the default three-day interval, so no aurora
        // shows even at 70°.
        assertEquals(0, auroraStripsDrawn(start("time=42000", "latitude=70")));
    }

    @Test
    void inGlobeModeTheLatitudeIsTheDistanceFromTheEquatorInBlocks() {
        fadeAurora();
        // The globe latitude is the distance from equatorZ: 5999 − 1000 = 4999 is just short of
        // 5000, and −4000 is 5000 blocks the other way.
        assertEquals(0, auroraStripsDrawn(start("time=18000", "globe=true", "equatorZ=1000", "z=5999")));
        assertEquals(14, auroraStripsDrawn(start("time=18000", "globe=true", "equatorZ=1000", "z=-4000")));
    }

    @Test
    void glareDimsFaintStarsMoreThanBrightOnesAndSkipsMeteors() {
        // Twinkle is turned off so that star colours are steady enough to compare.
        Config.enableTwinkle = false;
        Main noon = start("time=6000", "latitude=45");
        frames(noon, 20);
        float bright = starColor(StarRenderer.Level.BRIGHT);
        float faint = starColor(StarRenderer.Level.FAINT);
        // At noon the glare pushes faint stars below 0.1, while bright ones keep 0.4 to 0.7. LIVE
        // tracks BRIGHT and DIM tracks FAINT.
        assertTrue(faint < 0.1f && bright > 0.4f && bright < 0.7f, faint + " " + bright);
        assertEquals(bright, starColor(StarRenderer.Level.LIVE), 1e-3);
        assertEquals(faint, starColor(StarRenderer.Level.DIM), 1e-3);
        assertTrue(DeepskyManager.lastBrightness < 0.05f);
        assertFalse(meteorsDrawnInFrame(noon));

        // Moon dimming is turned off so that the night readings show the stars without that
        // effect.
        Config.enableMoonStarlightDimming = false;
        Main night = start("time=18000", "latitude=45");
        frames(night, 20);
        assertTrue(starColor(StarRenderer.Level.FAINT) > 0.8f);
        assertTrue(DeepskyManager.lastBrightness > 0.8f);
        assertTrue(meteorsDrawnInFrame(night));
        // Light 15 stops meteors even at night.
        assertFalse(meteorsDrawnInFrame(start("time=18000", "latitude=45", "light=15")));
    }

    @Test
    void theMoonPhaseRunsOnSmoothlyAcrossTheDayBoundary() {
        Config.enableTwinkle = false;
        Config.enableRealisticEclipseSky = false;
        // A four-day lunar month makes the phase move fast, so any jump at the day boundary would
        // show in the star and deep-sky brightness.
        Config.lunarMonthLengthDays = 4.0;
        frames(start("time=23999", "latitude=45"), 80);
        float faint = starColor(StarRenderer.Level.FAINT);
        float deepSky = DeepskyManager.lastBrightness;
        frames(start("time=24000", "latitude=45"), 20);
        // Starting one tick before the boundary and starting on it must settle on the same
        // faint-star and deep-sky values.
        assertEquals(faint, starColor(StarRenderer.Level.FAINT), 1e-3);
        assertEquals(deepSky, DeepskyManager.lastBrightness, 1e-3);
    }

    /** How far the faint stars' colour moves over twenty frames, long enough to leave the 1.2 twinkle cap. */
    private static float flicker(Main game) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < 20; i++) {
            frames(game, 1);
            min = Math.min(min, starColor(StarRenderer.Level.FAINT));
            max = Math.max(max, starColor(StarRenderer.Level.FAINT));
        }
        return max - min;
    }

    @Test
    void starsTwinkleInAirAndHoldSteadyInSpace() {
        Config.enableMoonStarlightDimming = false;
        Main air = start("time=18000", "latitude=45");
        frames(air, 30);
        // In air, the faint stars move by more than 0.05 within twenty frames; in the space
        // dimension they stay within 0.02.
        assertTrue(flicker(air) > 0.05f);
        Main space = start("time=18000", "latitude=45", "dimension=space");
        frames(space, 40);
        assertTrue(flicker(space) < 0.02f);
    }

    @Test
    void thinAirShowsTheDeepSkyAtNoon() {
        frames(start("time=6000", "latitude=45"), 30);
        float ground = DeepskyManager.lastBrightness;
        frames(start("time=6000", "latitude=45", "dimension=space"), 20);
        // At noon on the ground the deep sky stays below 0.01, while in space it rises above 0.04.
        assertTrue(DeepskyManager.lastBrightness > 0.04f && ground < 0.01f, DeepskyManager.lastBrightness + " " + ground);
    }

    @Test
    void theMoonsShadowIsTrackedEachFrameAndBringsStarsBackAtDawn() {
        Main eclipse = start("time=1000", "latitude=45");
        assertTrue(meteorsDrawnInFrame(eclipse));
        // The tracker must hold the moon render's shadow value from that same frame, and at time
        // 1000 the value is high enough for meteors to show.
        assertEquals(PlanetRenderer.RENDERS.get(1).getInShadow(), EclipseTracker.currentMoonShadow, 1e-6);
        assertTrue(EclipseTracker.currentMoonShadow > 0.5f);
        Main after = start("time=3000", "latitude=45");
        // By time 3000 the shadow has gone and the meteors go with it.
        assertFalse(meteorsDrawnInFrame(after));
        assertEquals(0.0f, EclipseTracker.currentMoonShadow);
    }

    @Test
    void zodiacalLightAfterDuskInTheWestAndBeforeDawnInTheEast() {
        Config.enableMoonStarlightDimming = false;
        // Light pollution left by earlier frames clears at a fixed rate a frame.
        frames(start("time=14750", "latitude=45"), 20);
        // Dusk at 14750 and the hours before dawn at 20750 both draw zodiacal light; noon does
        // not.
        assertTrue(zodiacalLightDrawn());
        frames(start("time=20750", "latitude=45"), 20);
        assertTrue(zodiacalLightDrawn());
        frames(start("time=6000", "latitude=45"), 30);
        assertFalse(zodiacalLightDrawn());
    }

    @Test
    void theFullMoonOrTheSettingHidesTheZodiacalLight() {
        frames(start("time=14750", "latitude=45"), 30);
        // With moon dimming on, the default, no zodiacal light is drawn at 14750, where it was
        // drawn with the dimming off.
        assertFalse(zodiacalLightDrawn());
        Config.enableMoonStarlightDimming = false;
        Config.enableZodiacalLight = false;
        frames(start("time=14750", "latitude=45"), 3);
        // Turning the light off hides it as well.
        assertFalse(zodiacalLightDrawn());
    }
}
