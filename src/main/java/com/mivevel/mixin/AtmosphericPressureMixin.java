package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for LivingEntity: drains air above or below the configured altitude limits.
 */
@Mixin(class_1309.class)
public abstract class AtmosphericPressureMixin {

    /**
     * Runs at the end of every tick of this entity type, on both client and server.
     */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void onEntityTick(CallbackInfo ci) {
        class_1309 entity = (class_1309) (Object) this;
        
        if (!Config.enableAtmosphericPressure) return;

        if (entity instanceof class_1657 player) {
            if (player.method_31549().field_7477 || player.method_7325()) return;
        }

        if (entity.method_5799()) return;

        double currentY = entity.method_23318();
        boolean isTooHigh = currentY > Config.maxAltitudeThreshold;
        boolean isTooDeep = currentY < Config.minAltitudeThreshold;

        if (isTooHigh || isTooDeep) {
            int currentAir = entity.method_5669();
            
            // Drains 14 air per tick, floored at -20. Starting from 300, it reaches -16 or lower
            // after 23 ticks.
            if (currentAir > -20) {
                entity.method_5855(Math.max(-20, currentAir - 14)); 
            }

            // Once air is at or below -16 it is pinned at -20. Damage of 2.0 is applied only off
            // the client and only on ticks divisible by 20.
            if (entity.method_5669() <= -16) {
                entity.method_5855(-20);

                // The cast relies on the client check before it.
                if (!entity.method_37908().method_8608() && entity.method_37908().method_8510() % 20 == 0) {
                    class_3218 serverWorld = (class_3218) entity.method_37908();
                    entity.method_64397(serverWorld, entity.method_48923().method_48824(), 2.0F);
                }
            }
        } else if (!entity.method_6094()) {
            // Inside the altitude band, air refills 10 per tick up to 300. The band limits are
            // exclusive. Water breathers keep the game's own air, so they still suffocate on land.
            if (entity.method_5669() < 300) {
                entity.method_5855(Math.min(300, entity.method_5669() + 10));
            }
        }
    }
}
