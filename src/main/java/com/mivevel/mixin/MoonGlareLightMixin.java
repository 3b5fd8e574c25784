/*
 * Dims the moon disk according to the light level around the player, and records the moon's shadow
 * for other code to read. At the head of renderAll the shared EclipseTracker.currentMoonShadow is
 * cleared. At the head of renderDiskMoon one handler sets it from the moon Render's getInShadow. A
 * second head handler eases a static brightness toward a target and sets the shader color, and the
 * return handler puts the color back to white. The isColorSet flag pairs those calls, so the color
 * is only reset after this code has changed it.
 */
package com.mivevel.mixin;

import com.mivevel.Config;
import com.mivevel.EclipseTracker;
import com.mojang.blaze3d.systems.RenderSystem;

import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.minecraft.class_1944;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlanetRenderer.class, remap = false)
public class MoonGlareLightMixin {

    /**
     * Set only after this mixin changes the shader color, so the RETURN handler resets the color
     * just when needed.
     */
    private static boolean isColorSet = false;
    /**
     * Eased brightness kept across frames; 1.0 means the moon is drawn unchanged.
     */
    private static float currentMoonBrightness = 1.0f;
    /**
     * Time of the last eased update. It is not advanced on the early-return paths, so the clamp on
     * deltaTime below limits the first step after them.
     */
    private static long lastFrameTime = System.currentTimeMillis();

    @Inject(method = "renderAll", at = @At("HEAD"), remap = false)
    private static void onRenderAllHead(CallbackInfo ci) {
        // Reset the moon shadow each frame; renderDiskMoon sets it again when the moon is drawn.
        EclipseTracker.currentMoonShadow = 0.0f;
    }

    @Inject(method = "renderDiskMoon", at = @At("HEAD"), remap = false, require = 0)
    private static void onRenderDiskMoon(PlanetRenderer.Render render, PlanetRenderer.Disk disk, Matrix4f matrix, float diskRadius, CallbackInfo ci) {
        // getInShadow() is an instance method, so it is read here where the moon's Render is available.
        if (render != null) {
            // Any failure leaves the shadow at the 0 set in onRenderAllHead, so the moon is
            // treated as not shadowed.
            try {
                EclipseTracker.currentMoonShadow = (float) render.getInShadow();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reads the shadow value stored by onRenderDiskMoon. When pollution is enabled and the moon is
     * not shadowed, it eases and applies the moon's brightness.
     */
    @Inject(method = "renderDiskMoon", at = @At("HEAD"), require = 0)
    private static void applyLightPollutionToMoon(PlanetRenderer.Render render, PlanetRenderer.Disk disk, Matrix4f matrix, float diskRadius, CallbackInfo ci) {
        if (!Config.enableLightPollution) {
            currentMoonBrightness = 1.0f;
            return;
        }

        // Leave the moon alone while it is in shadow
        if (EclipseTracker.currentMoonShadow > 0.0f) {
            currentMoonBrightness = 1.0f;
            return;
        }

        class_310 client = class_310.method_1551();
        // Without a client world or player no color is set, so isColorSet stays false and the
        // RETURN handler leaves the color alone.
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Elapsed time is clamped to 1 ms–100 ms, so a long pause cannot make the easing jump in a
        // single step.
        float deltaTime = Math.max(0.001f, Math.min(0.1f, (currentTime - lastFrameTime) / 1000.0f));
        lastFrameTime = currentTime;

        class_746 player = client.field_1724;
        int feetLight = client.field_1687.method_8314(class_1944.field_9282, player.method_24515());
        int headLight = client.field_1687.method_8314(class_1944.field_9282, player.method_24515().method_10084());
        // The larger of feetLight and headLight is used.
        float blockLight = Math.max(feetLight, headLight);

        float targetBrightness = 1.0f;
        // Example with intensity 1: level 10 gives progress 4/9, reduction 0.2 and target 0.8,
        // while level 15 gives 0.55. An intensity of 2 at level 15 would reach 0.1 but is floored
        // at 0.5. Levels below 6 keep 1.0.
        if (blockLight >= 6.0f) {
            // Scale down smoothly between levels 6 and 15
            float progress = (blockLight - 6.0f) / 9.0f;
            // Up to 45% reduction, scaled by the configured intensity and floored at 50% brightness.
            float intensity = (float) Math.max(0.2, Config.lightPollutionIntensity);
            float reduction = progress * 0.45f * intensity;
            targetBrightness = Math.max(0.5f, 1.0f - reduction);
        }

        // Adaption transition speed
        float lerpSpeed = 5.0f;
        // Frame-rate independent easing: at 60 fps deltaTime ≈ 0.0167 and factor ≈ 0.08; at the
        // 0.1 s cap factor ≈ 0.39 of the remaining gap.
        float factor = 1.0f - (float) Math.exp(-lerpSpeed * deltaTime);
        currentMoonBrightness += (targetBrightness - currentMoonBrightness) * factor;

        // Apply directly on render
        RenderSystem.setShaderColor(currentMoonBrightness, currentMoonBrightness, currentMoonBrightness, 1.0F);
        isColorSet = true;
    }

    /**
     * Runs when renderDiskMoon returns and puts the shader color back to white, so later draws are
     * not tinted.
     */
    @Inject(method = "renderDiskMoon", at = @At("RETURN"), require = 0)
    private static void resetShaderColor(CallbackInfo ci) {
        if (isColorSet) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            isColorSet = false;
        }
    }
}
