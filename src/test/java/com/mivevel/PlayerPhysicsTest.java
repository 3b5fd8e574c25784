/*
 * Checks the mod's player physics and thin-air breathing by starting a game from key=value inputs,
 * ticking it, and reading the player's velocity or its air and health. Each call of
 * velocityAfterTick starts a fresh game. Changes to the static Config fields stay in force for
 * later starts in the same test, so each assertion is made under every setting changed above it.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1480;
import net.minecraft.class_243;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class PlayerPhysicsTest extends GameTest {
    /**
     * Coriolis coefficient at 45° latitude, about 2 × 0.015 × 0.7071 ≈ 0.0212; at vx 0.5 the
     * expected sideways change is about 0.0106.
     */
    private static final double CORIOLIS_45 = 2.0 * 0.015 * Math.sin(Math.toRadians(45.0));

    private static class_243 velocityAfterTick(String... inputs) {
        Main game = start(inputs);
        game.tick();
        return game.player.method_18798();
    }

    @Test
    void fallingPlayerGetsGravityCentrifugalLiftDragAndCoriolis() {
        // For y: -0.1 at the start, -0.08 gravity, +0.0375 centrifugal lift. For x: 1% lost to
        // drag. For z: -0.0106 from Coriolis.
        class_243 v = velocityAfterTick("y=200", "vx=0.5", "vy=-0.1");
        assertEquals(-0.1 - 0.08 + 0.0375, v.field_1351, 1e-9);
        assertEquals(0.5 * 0.99, v.field_1352, 1e-9);
        assertEquals(-0.5 * CORIOLIS_45, v.field_1350, 1e-9);
    }

    @Test
    void gravityFollowsTheSettingsAndOnlyActsOnFallingAirborneEntities() {
        // Doubling surface gravity doubles the per-tick pull from 0.08 to 0.16, and the 0.0375
        // lift stays the same.
        Config.surfaceGravityAcceleration = 2 * 9.80665;
        assertEquals(-0.1 - 0.16 + 0.0375, velocityAfterTick("vy=-0.1").field_1351, 1e-9);
        Config.enableCentrifugalForce = false;
        assertEquals(-0.1 - 0.16, velocityAfterTick("vy=-0.1").field_1351, 1e-9);
        // Rising (vy 0.1), grounded and spectator players keep their vertical speed exactly.
        assertEquals(0.1, velocityAfterTick("vy=0.1").field_1351, 1e-9);
        assertEquals(-0.1, velocityAfterTick("vy=-0.1", "ground=true").field_1351, 1e-9);
        assertEquals(-0.1, velocityAfterTick("vy=-0.1", "mode=spectator").field_1351, 1e-9);
        // With realistic gravity off, nothing in the tick changes a falling player's vy.
        Config.enableRealisticEarthGravity = false;
        assertEquals(-0.1, velocityAfterTick("vy=-0.1").field_1351, 1e-9);
    }

    @Test
    void latitudeComesFromTheObserverOrTheGlobeZ() {
        // At latitude 0 the lift doubles to 0.075 and the Coriolis term vanishes, since sin 0 is
        // 0.
        Config.observerLatitudeDegrees = 0.0;
        class_243 equator = velocityAfterTick("vy=-0.1", "vx=0.5");
        assertEquals(-0.1 - 0.08 + 0.075, equator.field_1351, 1e-9);
        assertEquals(0.0, equator.field_1350, 1e-12);
        // With globe latitude on, z picks the latitude. At z=20000 the lift is gone (-0.1 - 0.08 =
        // -0.18). At z=-5000 the lift is back at 0.0375 and the Coriolis term flips sign, as at
        // -45°.
        Config.useGlobeLatitude = true;
        assertEquals(-0.18, velocityAfterTick("vy=-0.1", "z=20000").field_1351, 1e-9);
        class_243 south = velocityAfterTick("vy=-0.1", "vx=0.5", "z=-5000");
        assertEquals(-0.1 - 0.08 + 0.0375, south.field_1351, 1e-9);
        assertEquals(0.5 * CORIOLIS_45, south.field_1350, 1e-9);
    }

    @Test
    void coriolisNeedsSpeedAndDragNeedsACoefficient() {
        // At vx 0.1 drag still applies (0.1 × 0.99 = 0.099), but no Coriolis turn appears, unlike
        // at 0.5.
        class_243 slow = velocityAfterTick("vy=-0.1", "vx=0.1");
        assertEquals(0.099, slow.field_1352, 1e-9);
        assertEquals(0.0, slow.field_1350, 1e-12);
        // A zero coefficient leaves vx at 0.5, so no drag is applied.
        Config.atmosphericDragCoeff = 0.0f;
        Config.enableCoriolisEffect = false;
        class_243 fast = velocityAfterTick("vy=-0.1", "vx=0.5");
        assertEquals(0.5, fast.field_1352, 1e-12);
        assertEquals(0.0, fast.field_1350, 1e-12);
    }

    @Test
    void thinAirDrainsAirAndDrownsOnTheServerEveryTwentyTicks() {
        // At y=400 the air drops by 14 in one tick, from the full 300 to 286.
        Main game = start("y=400", "time=0", "ground=true");
        game.tick();
        assertEquals(286, game.player.method_5669());
        // After 39 ticks the server player's air sits at -20 with no damage yet. The 40th tick
        // deals 2 damage on the server only, and the 41st deals none.
        for (int i = 1; i < 39; i++) game.tick();
        assertEquals(-20, game.serverPlayer.method_5669());
        assertEquals(20.0f, game.serverPlayer.method_6032());
        game.tick();
        assertEquals(18.0f, game.serverPlayer.method_6032());
        assertEquals(20.0f, game.player.method_6032());
        game.tick();
        assertEquals(18.0f, game.serverPlayer.method_6032());
    }

    @Test
    void airDrainsOutsideTheBandAndRefillsInsideIt() {
        Main deep = start("y=-60", "ground=true");
        deep.tick();
        assertEquals(286, deep.player.method_5669());
        // At y=300 the air refills 10 per tick and stops at 300: 295 becomes 300, and 100 becomes
        // 110.
        Main edge = start("y=300", "ground=true");
        edge.player.method_5855(295);
        edge.tick();
        assertEquals(300, edge.player.method_5669());
        edge.player.method_5855(100);
        edge.tick();
        assertEquals(110, edge.player.method_5669());
        // The entity at y=64 ends at 297 after three updates, losing one per update, without the
        // 10-per-tick refill the player gets inside the band.
        class_1480 strandedFish = new class_1480(edge.world);
        strandedFish.setPosition(0, 64, 0);
        for (int i = 0; i < 3; i++) strandedFish.method_5773();
        assertEquals(297, strandedFish.method_5669());
    }

    @Test
    void creativeSpectatorWaterAndTheSettingAreExempt() {
        // Each exempt input keeps the air full at y=400, and the assertion message names the input
        // that failed.
        for (String exempt : new String[] {"mode=creative", "mode=spectator", "water=true"}) {
            Main game = start("y=400", "ground=true", exempt);
            game.tick();
            assertEquals(300, game.player.method_5669(), exempt);
        }
        // With the pressure setting off, a survival player on the ground at y=400 also keeps full
        // air.
        Config.enableAtmosphericPressure = false;
        Main game = start("y=400", "ground=true");
        game.tick();
        assertEquals(300, game.player.method_5669());
    }
}
