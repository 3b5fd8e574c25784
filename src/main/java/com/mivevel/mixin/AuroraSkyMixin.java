/*
 * Hooks both ends of one sky-render method. The head hook gathers the world tick, day count,
 * player height, light at the player and an effective latitude, and passes them to
 * AuroraManager.updateState; with no world it passes fixed defaults. Latitude comes from
 * reflective, recursive field lookups by name fragment, and any failure falls back to defaults.
 * The tail hook reads AuroraState's active flag and intensity and draws additive geometry: a
 * ten-stack dome of colour-graded strips, then four waving curtain bands.
 */
package com.mivevel.mixin;

import com.mivevel.AuroraManager;
import com.mivevel.AuroraState;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;

import mod.lwhrvw.astrocraft.Astrocraft;

import net.minecraft.class_10142;
import net.minecraft.class_1944;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_9975;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Updates the aurora state before the sky is rendered and draws the aurora afterwards.
 */
@Mixin(class_9975.class)
public class AuroraSkyMixin {
    
    @Inject(method = "method_62302", at = @At("HEAD"))
    private void onRenderSkyHead(float red, float green, float blue, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Without a world the manager is still updated, with zero time, latitude 0, height 64 and
        // no light.
        if (client.field_1687 != null) {
            long totalTicks = client.field_1687.method_8532();
            long time = totalTicks % 24000L;
            long totalDays = totalTicks / 24000L;
            
            double effectiveLatitude = 0.0;
            boolean globeModeLat = false;
            double playerY = 64.0;
            int blockLight = 0;

            if (client.field_1724 != null) {
                playerY = client.field_1724.method_23318();
                try {
                    blockLight = client.field_1687.method_8314(class_1944.field_9282, client.field_1724.method_24515());
                } catch (Exception ignored) {}
            }
            
            // Any failure here keeps the values assigned so far.
            try {
                Object configObj = Astrocraft.CONFIG;
                if (configObj != null) {
                    // In globe mode, latitude is the distance along Z from the configured equator:
                    // equator 0 and player z −1200 give 1200. Otherwise the first field whose name
                    // contains 'latitude' is read.
                    globeModeLat = getBooleanFieldRecursive(configObj, "globemodelatitude");
                    if (globeModeLat && client.field_1724 != null) {
                        double equatorZ = getNumberFieldRecursive(configObj, "equatorz");
                        double playerZ = client.field_1724.method_23321();
                        effectiveLatitude = Math.abs(playerZ - equatorZ);
                    } else {
                        effectiveLatitude = getNumberFieldRecursive(configObj, "latitude");
                    }
                }
            } catch (Throwable ignored) {}
            
            AuroraManager.updateState(totalDays, time, effectiveLatitude, globeModeLat, playerY, blockLight);
        } else {
            AuroraManager.updateState(0, 0, 0.0, false, 64.0, 0);
        }
    }

    private static boolean getBooleanFieldRecursive(Object obj, String keyword) {
        Object val = findFieldRecursive(obj, keyword);
        if (val instanceof Boolean) return (Boolean)val;
        return false;
    }

    private static double getNumberFieldRecursive(Object obj, String keyword) {
        Object val = findFieldRecursive(obj, keyword);
        if (val instanceof Number) return ((Number)val).doubleValue();
        return 0.0;
    }

    /**
     * Searches depth first. A field whose name contains the keyword returns its value at once,
     * even null; otherwise a non-null, non-primitive value is searched in turn. Returns null when
     * nothing matches, and an exception ends the search of that object.
     */
    private static Object findFieldRecursive(Object obj, String keyword) {
        if (obj == null) return null;
        try {
            Class<?> clazz = obj.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                if (name.contains(keyword.toLowerCase())) {
                    return field.get(obj);
                }
                Object val = field.get(obj);
                if (val != null && !field.getType().isPrimitive() && !clazz.getName().startsWith("java.") && !clazz.getName().startsWith("net.minecraft.")) {
                    Object nested = findFieldRecursive(val, keyword);
                    if (nested != null) return nested;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    // Inject at TAIL so the aurora renders on top of the sky
    @Inject(method = "method_62302", at = @At("TAIL"))
    private void onRenderSkyTail(float red, float green, float blue, CallbackInfo ci) {
        if (!AuroraState.auroraActiveForFrame) return;

        class_310 client = class_310.method_1551();
        long totalDays = client.field_1687 != null ? client.field_1687.method_8532() / 24000L : 0;
        // Blending with source alpha and one adds light to the sky instead of covering it. Depth
        // writes are off so the translucent strips do not hide each other, and culling is off so
        // faces show from both sides.
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.depthMask(false);
        RenderSystem.depthFunc(515);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        class_4587 matrices = new class_4587();
        matrices.method_22903();
        Matrix4f positionMatrix = matrices.method_23760().method_23761();

        class_289 tessellator = class_289.method_1348();
        // Animation clock in seconds from wall time, wrapping back to 0 every 400 s, independent
        // of game ticks.
        float time = (System.currentTimeMillis() % 400000L) / 1000.0f;
        float auroraIntensity = AuroraState.auroraIntensityMultiplier;

        int domeSlices = 32;
        int domeStacks = 10;
        float domeRadius = 160.0f;
        
        // The dome runs from y −30 to 150. Its ring radius is 160·cos(progress·π/2), so 160 at the
        // bottom, about 25 at progress 0.9 and 0 at the top.
        for (int stack = 0; stack < domeStacks; stack++) {
            float stackProgress1 = (float) stack / domeStacks;
            float stackProgress2 = (float) (stack + 1) / domeStacks;

            float y1 = -30.0f + stackProgress1 * 180.0f; 
            float y2 = -30.0f + stackProgress2 * 180.0f;

            float r1 = domeRadius * (float) Math.cos(stackProgress1 * (Math.PI / 2.0));
            float r2 = domeRadius * (float) Math.cos(stackProgress2 * (Math.PI / 2.0));

            // Each stack gets its own buffer, with vertices alternating between the lower and
            // upper ring. Slice 32 repeats slice 0's angle to close the ring.
            class_287 bufferBuilder = tessellator.method_60827(class_293.class_5596.field_27380, class_290.field_1576);
            
            for (int slice = 0; slice <= domeSlices; slice++) {
                float sliceProgress = (float) slice / domeSlices;
                float angle = sliceProgress * 6.2831855f;

                float cosA = (float) Math.cos(angle);
                float sinA = (float) Math.sin(angle);

                float x1 = cosA * r1;
                float z1 = sinA * r1;
                float x2 = cosA * r2;
                float z2 = sinA * r2;

                // Colour goes from (0.15, 0.75, 0.45) at the bottom to (0.35, 0.40, 0.85) at the
                // top.
                float red1 = 0.15f + stackProgress1 * 0.2f;
                float green1 = 0.75f - stackProgress1 * 0.35f;
                float blue1 = 0.45f + stackProgress1 * 0.4f;

                float red2 = 0.15f + stackProgress2 * 0.2f;
                float green2 = 0.75f - stackProgress2 * 0.35f;
                float blue2 = 0.45f + stackProgress2 * 0.4f;
                
                // Alpha falls from 0.7 at the bottom to 0.3 at the top, times the intensity
                // multiplier.
                float alpha1 = (0.3f + (1.0f - stackProgress1) * 0.4f) * auroraIntensity;
                float alpha2 = (0.3f + (1.0f - stackProgress2) * 0.4f) * auroraIntensity;

                bufferBuilder.method_22918(positionMatrix, x1, y1, z1).method_22915(red1, green1, blue1, alpha1);
                bufferBuilder.method_22918(positionMatrix, x2, y2, z2).method_22915(red2, green2, blue2, alpha2);
            }
            class_286.method_43433(bufferBuilder.method_60800());
        }

        // Bands 0 and 1 are centred at angle 0 and bands 2 and 3 near π, each spanning 1.8 rad.
        // Odd bands sit 8 units further out, 22 units higher and a little fainter.
        int totalBands = 4;
        for (int band = 0; band < totalBands; band++) {
            class_287 bufferBuilder = tessellator.method_60827(class_293.class_5596.field_27380, class_290.field_1576);

            int segments = 100;
            boolean isSecondGroup = band >= 2;
            float centerAngle = isSecondGroup ? 3.14159f : 0.0f; 
            float span = 1.8f;
            float startAngle = centerAngle - span / 2.0f;
            float baseRadius = 145.0f;
            float radius = baseRadius + (band % 2) * 8.0f; 

            // Each band moves faster than the last: 0.6, 0.75, 0.9 and 1.05 times the clock.
            float layerTime = time * (0.6f + band * 0.15f);

            for (int i = 0; i <= segments; i++) {
                float progress = (float) i / segments;
                float angle = startAngle + progress * span;

                float waveMain = (float) Math.sin(progress * 4.0f + layerTime) * 10.0f;
                float waveDetails = (float) Math.cos(progress * 10.0f - layerTime * 1.2f) * 3.0f;
                
                float x = (float) (Math.cos(angle) * (radius + waveMain));
                float z = (float) (Math.sin(angle) * (radius + waveMain));
                
                // Alpha is 0 at both ends of the span and full at mid-span.
                float edgeFade = (float) Math.sin(progress * Math.PI);
                
                float heightPairOffset = (band % 2) * 22.0f; 
                float bottomY = 75.0f + heightPairOffset;
                // The bottom edge is flat at 75 or 97. The top edge ripples around 160 plus the
                // pair offset, by ±15 from a sine and ±3 from waveDetails.
                float topY = 160.0f + (heightPairOffset + (float) Math.sin(progress * 6.0f + layerTime) * 15.0f + waveDetails);

                float bottomR = 0.05f;
                float bottomG = 0.95f;
                float bottomB = 0.4f;
                float topR = 0.6f;
                float topG = 0.2f;
                float topB = 1.0f;

                // Alpha is 0.55 for even bands and 0.45 for odd ones; the bottom vertex gets a
                // fifth of that, so the curtain fades out downward.
                float curtainAlpha = (0.55f - (band % 2) * 0.1f) * auroraIntensity * edgeFade;

                bufferBuilder.method_22918(positionMatrix, x, bottomY, z).method_22915(bottomR, bottomG, bottomB, curtainAlpha * 0.2f);
                bufferBuilder.method_22918(positionMatrix, x, topY, z).method_22915(topR, topG, topB, curtainAlpha);
            }
            class_286.method_43433(bufferBuilder.method_60800());
        }

        matrices.method_22909();
        // 515 is GL_LEQUAL, the default. The depth function is set to that value rather than read
        // back, and the other changed state is reset to defaults.
        RenderSystem.depthFunc(515);
        RenderSystem.depthMask(true);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
    }
}
