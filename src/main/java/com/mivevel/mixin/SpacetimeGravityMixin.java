/*
 * Runs at the head of method_5773 for every class_1297 while realistic gravity is enabled. It
 * rewrites the velocity of entities for which method_24828 returns false. Downward speed gets a
 * latitude-dependent extra pull. Horizontal speed gets optional drag and a Coriolis-style sideways
 * push. The result is written back before the rest of method_5773 runs.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class SpacetimeGravityMixin {

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void applyRealisticFreeFall(CallbackInfo ci) {
        if (!Config.enableRealisticEarthGravity) return;

        class_1297 entity = (class_1297)(Object)this;

        // Skip spectators and entities without gravity
        if (entity.method_7325() || entity.method_5740()) return;

        class_243 velocity = entity.method_18798();

        if (!entity.method_24828()) {
            // Resolve effective latitude
            double latitudeDegrees;
            if (Config.useGlobeLatitude) {
                double worldZ      = entity.method_23321();
                // In globe mode, Z maps linearly to latitude: Z=5000 gives 45 degrees, and
                // anything beyond plus or minus 10000 is clamped to the poles.
                latitudeDegrees    = Math.max(-90.0, Math.min(90.0, (worldZ / 10000.0) * 90.0));
            } else {
                latitudeDegrees = Config.observerLatitudeDegrees;
            }

            double latitudeRad = Math.toRadians(latitudeDegrees);
            double EARTH_G     = 9.80665;
            double gravityScale    = Config.surfaceGravityAcceleration / EARTH_G;
            // Scales from -0.08 per call at standard Earth gravity; a configured 19.6133 doubles
            // it to -0.16.
            double baseGravity     = -0.08 * gravityScale;

            // Centrifugal correction: reduces effective weight at low latitudes
            if (Config.enableCentrifugalForce) {
                double centrifugalReduction = 0.075 * Math.pow(Math.cos(latitudeRad), 2.0);
                // At the equator this adds the full 0.075, leaving -0.005 at scale 1; at 45
                // degrees it adds 0.0375.
                baseGravity += centrifugalReduction;
            }

            double newX = velocity.field_1352;
            double newY = velocity.field_1351;
            double newZ = velocity.field_1350;

            // The extra pull is added only while moving downward, so rising entities are not
            // slowed by it.
            if (velocity.field_1351 < 0) {
                newY += baseGravity;
            }

            // Atmospheric horizontal drag
            if (Config.atmosphericDragCoeff > 0.0f) {
                // A coefficient of 1.0 keeps 99 percent of horizontal speed on each call.
                double dragFactor = 1.0 - (0.01 * Config.atmosphericDragCoeff);
                newX *= dragFactor;
                newZ *= dragFactor;
            }

            // Coriolis horizontal deflection
            if (Config.enableCoriolisEffect) {
                if (Math.abs(velocity.field_1352) > 0.1 || Math.abs(velocity.field_1350) > 0.1) {
                    double omega           = 0.015;
                    double coriolisFactor  = 2.0 * omega * Math.sin(latitudeRad);
                    // Uses the velocity read before drag, so the push reflects the original
                    // horizontal speed; at 45 degrees the factor is about 0.0212.
                    newX += velocity.field_1350 * coriolisFactor;
                    newZ -= velocity.field_1352 * coriolisFactor;
                }
            }

            entity.method_18800(newX, newY, newZ);
            entity.field_6007 = true;
        }
    }
}
