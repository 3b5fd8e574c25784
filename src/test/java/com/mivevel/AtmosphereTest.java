/*
 * Starts games at chosen heights, times and light levels and reads the fog colour, sky colour, sky
 * glow alpha and light-pollution shader tint they produce. The fog and glow helpers aim the camera
 * or clear the draw record first, so each reading comes from one call. Config changes made inside
 * a test hold only until GameTest restores the defaults.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_286;
import net.minecraft.class_758;
import net.minecraft.client.main.Main;

import org.joml.Vector4f;
import org.junit.jupiter.api.Test;

class AtmosphereTest extends GameTest {
    private static Vector4f fog(Main game) {
        // The camera sits at the player's height looking along +x, so every fog reading shares one
        // direction unless a test turns the camera.
        game.camera.update(new net.minecraft.class_243(0, game.player.method_23318(), 0), new org.joml.Vector3f(1, 0, 0));
        return class_758.method_62185(game.camera, 0.0F, game.world, 12, 0.0F);
    }

    private static float glowingSkyAlpha(Main game, int color) {
        // The draw record is cleared so that index 0 is this sky call's draw, not one left by an
        // earlier game.
        class_286.DRAWN.clear();
        game.sky.method_62306(color);
        return class_286.DRAWN.get(0).maxAlpha();
    }

    @Test
    void fogGlowAndSunriseFadeOutBetweenTheStartAndEndHeights() {
        // The client is the one last started, so each height is checked right after its start.
        Main low = start("y=64", "time=0");
        assertEquals(1.0f, fog(low).w);
        assertTrue(low.world.method_28103().method_62183(0.75f));
        // The alpha byte is read with >>> so that it stays unsigned: 140 at y=64, halved to 70 at
        // y=125 midway through the band, and the whole colour is 0 at y=150.
        assertEquals(140, low.world.method_28103().method_62184(0.75f) >>> 24);
        Main mid = start("y=125", "time=0");
        assertEquals(0.5f, fog(mid).w, 1e-6);
        assertEquals(70, mid.world.method_28103().method_62184(0.75f) >>> 24);
        Main high = start("y=150", "time=0");
        assertEquals(0.0f, fog(high).w);
        assertFalse(high.world.method_28103().method_62183(0.75f));
        assertEquals(0, high.world.method_28103().method_62184(0.75f));

        assertEquals(1.0f, glowingSkyAlpha(start("y=100"), 0xFF112233));
        // Halfway through the band, half of 255 comes back as 127, so the check expects 127/255
        // rather than 0.5.
        assertEquals(127 / 255.0f, glowingSkyAlpha(start("y=125"), 0xFF112233));
        assertEquals(0.0f, glowingSkyAlpha(start("y=150"), 0xFF112233));
    }

    @Test
    void altitudeFadeOffOrAnEmptyBandLeavesFogAndGlowAlone() {
        Config.enableAltitudeFogFade = false;
        Main high = start("y=150", "time=0");
        assertEquals(1.0f, fog(high).w);
        assertTrue(high.world.method_28103().method_62183(0.75f));
        assertEquals(1.0f, glowingSkyAlpha(high, 0xFF112233));
        Config.enableAltitudeFogFade = true;
        // With the end height equal to the start height, the band is empty, and heights on both
        // sides of it still get full glow rather than a step.
        Config.altitudeFogEndHeight = Config.altitudeFogStartHeight;
        assertEquals(1.0f, glowingSkyAlpha(start("y=99"), 0xFF112233));
        assertEquals(1.0f, glowingSkyAlpha(start("y=101"), 0xFF112233));
    }

    @Test
    void skyIsTintedByTheTimeOfDay() {
        Main noon = start("time=6000");
        assertEquals(0xFF5492FF, noon.world.method_23777(noon.camera.method_19326(), 0.0F));
        Config.enableRealisticSunriseSunset = false;
        // The same call gives a different colour once the setting is off, so the noon tint depends
        // on that flag alone.
        assertEquals(0xFF78A7FF, noon.world.method_23777(noon.camera.method_19326(), 0.0F));
    }

    @Test
    void twilightPaletteAndHorizonTintWhereTheCameraLooks() {
        Main dawn = start("time=0");
        assertEquals(0xF5B432, dawn.world.method_28103().method_62184(0.75f) & 0xFFFFFF);
        // Only the RGB bits are compared, because the alpha varies with height and is checked
        // separately.
        assertEquals(0xE65A19, dawn.world.method_28103().method_62184(0.25f) & 0xFFFFFF);

        Vector4f towardSun = fog(dawn);
        dawn.camera.update(dawn.camera.method_19326(), new org.joml.Vector3f(-1, 0, 0));
        Vector4f away = class_758.method_62185(dawn.camera, 0.0F, dawn.world, 12, 0.0F);
        // Looking along +x, the dawn fog is redder and less blue than looking along −x.
        assertTrue(towardSun.x > away.x && towardSun.z < away.z);
        Config.enableRealisticSunriseSunset = false;
        // With the setting off, the +x fog matches the −x reading, so that horizon tint is its
        // only effect.
        assertEquals(away.x, fog(dawn).x, 1e-6);
    }

    @Test
    void lightPollutionTintsTheNightSkyAmber() {
        Main lit = start("time=18000", "light=15");
        lit.sky.method_62302(0.0F, 0.0F, 0.0F);
        float[] color = RenderSystem.getShaderColor().clone();
        assertTrue(color[0] > color[1] && color[1] > color[2] && color[2] > 0.0F);
        // Red over blue must equal 0.6 / 0.2 = 3, whatever the overall strength of the tint.
        assertEquals(0.6f / 0.2f, color[0] / color[2], 1e-4);

        // Each case replaces one input of the lit night: dim light, daytime or a height of 300,
        // and each must leave red at zero.
        for (String unlit : new String[] {"light=3", "time=6000", "y=300"}) {
            Main game = start("time=18000", "light=15", unlit);
            game.sky.method_62302(0.0F, 0.0F, 0.0F);
            assertEquals(0.0f, RenderSystem.getShaderColor()[0], unlit);
        }
        Config.enableLightPollution = false;
        lit.sky.method_62302(0.0F, 0.0F, 0.0F);
        assertEquals(0.0f, RenderSystem.getShaderColor()[0]);
    }

    @Test
    void lightPollutionGlowsInTheNightFog() {
        Main lit = start("time=18000", "light=15");
        // Ten calls 50 ms apart give any time-smoothed glow room to rise before the final reading.
        for (int i = 0; i < 10; i++) {
            Main.sleep(50);
            fog(lit);
        }
        Vector4f fog = fog(lit);
        assertTrue(fog.x > fog.y && fog.y > fog.z && fog.z > 0.0f);
    }
}
