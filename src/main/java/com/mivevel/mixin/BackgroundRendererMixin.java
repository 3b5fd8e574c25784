/*
 * Post-processes the same method_62185 fog colour and replaces the returned Vector4f with a new
 * one. At or above the configured end height it keeps the RGB, sets alpha to 0 and stops there.
 * Otherwise RGB may be pulled toward a sunrise or sunset tint, weighted by how closely the camera
 * looks along the x axis toward the sun's side. Alpha is then scaled down by a smoothstep between
 * the start and end heights.
 */
package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_5294;
import net.minecraft.class_638;
import net.minecraft.class_758;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public class BackgroundRendererMixin {

    @Inject(method = "method_62185", at = @At("RETURN"), cancellable = true)
    private static void customSunriseAndAltitudeFog(class_4184 camera, float tickDelta, class_638 world, int clampedViewDistance, float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        Vector4f original = cir.getReturnValue();
        if (original == null) return;

        double cameraY = camera.method_19326().field_1351;

        // Uzaya çıkınca sis efekti %100 siliniyor.
        if (Config.enableAltitudeFogFade && cameraY >= Config.altitudeFogEndHeight) {
            // Sisin rengi orijinal kalsa bile, alfa değeri (w) 0'a (yani %0 opaklık/yoğunluğa) döneceği için herhangi bir renkte çizilmez.
            cir.setReturnValue(new Vector4f(original.x, original.y, original.z, 0.0f));
            return;
        }

        float r = original.x;
        float g = original.y;
        float b = original.z;
        float a = original.w;

        // 1. GERÇEKÇİ GÜN DOĞUMU/BATIMI (Açık Hava İçin Sinematik Altın/Kızıl Ufuk Ayrışması)
        if (Config.enableRealisticSunriseSunset && world != null) {
            float skyAngle = world.method_30274(tickDelta);
            class_5294 dimEffects = world.method_28103();

            if (dimEffects.method_62183(skyAngle)) {
                int twilightColor = dimEffects.method_62184(skyAngle);
                // The top byte of the twilight colour is read as a 0..1 strength; e.g. 0x80 gives
                // 128/255 ≈ 0.50.
                float twilightIntensity = ((twilightColor >> 24) & 0xFF) / 255.0f;

                if (twilightIntensity > 0.0f) {
                    float sunAngleRad = world.method_8442(tickDelta);
                    float sinSun = class_3532.method_15374(sunAngleRad);
                    float dirSign = sinSun > 0.0f ? -1.0f : 1.0f; // Güneşin durduğu hizadaki ufuk yönü

                    // The horizon direction is the ±x unit vector chosen from the sign of sinSun.
                    // A negative dot product, from facing away, becomes 0, so only that side is
                    // tinted.
                    Vector3f dir = new Vector3f(dirSign, 0.0f, 0.0f);
                    Vector3f looking = camera.method_19335();
                    float horizonDot = Math.max(0.0f, looking.dot(dir));

                    // Sadece odaklanıp bakılan ufukta kırmızı/altın nüansları yoğunlaşır.
                    float mixWeight = horizonDot * twilightIntensity * 1.5f;
                    // e.g. a dot of 0.8 and a strength of 0.5 give 0.8 × 0.5 × 1.5 = 0.6. The 1.5
                    // boost can push the weight above 1, so it is passed through method_15363 with
                    // bounds 0 and 1 before use.
                    mixWeight = class_3532.method_15363(mixWeight, 0.0f, 1.0f);

                    if (mixWeight > 0.0f) {
                        boolean isSunrise = skyAngle > 0.6f; // 0.6 üzeri gün doğumu

                        float targetR = 1.0f;
                        // Sunrise pulls toward (1, 0.82, 0.25) and sunset toward the redder (1,
                        // 0.35, 0.08).
                        float targetG = isSunrise ? 0.82f : 0.35f;
                        float targetB = isSunrise ? 0.25f : 0.08f;

                        r = class_3532.method_16439(mixWeight, r, targetR);
                        g = class_3532.method_16439(mixWeight, g, targetG);
                        b = class_3532.method_16439(mixWeight, b, targetB);
                    }
                }
            }
        }

        // 2. YÜKSEKLİK SİSLERİNİN TAMAMEN KALKMASI
        if (Config.enableAltitudeFogFade) {
            double minHeight = Config.altitudeFogStartHeight;
            double maxHeight = Config.altitudeFogEndHeight;

            if (maxHeight > minHeight && cameraY > minHeight) {
                float factor = (float) class_3532.method_15350((cameraY - minHeight) / (maxHeight - minHeight), 0.0D, 1.0D);
                // Smoothstep 3f²−2f³ eases both ends: f 0.25 gives 0.156, f 0.5 gives 0.5 and f 1
                // gives 1. Alpha therefore drops slowly just above the start height.
                float smoothFactor = factor * factor * (3.0f - 2.0f * factor); // Yumuşak geçişli sinematik fonksiyon
                
                // Sisin opaklığını (alfa değerini, yani yoğunluğu) kademeli olarak sıfıra çekiyoruz
                a = a * (1.0f - smoothFactor);
            }
        }

        // A fresh vector carries the possibly tinted RGB and the scaled alpha. When neither
        // feature applies it holds the original values.
        cir.setReturnValue(new Vector4f(r, g, b, a));
    }
}
