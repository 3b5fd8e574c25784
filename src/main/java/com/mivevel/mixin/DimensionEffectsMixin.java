package com.mivevel.mixin;

import com.mivevel.Config;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5294;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Yüksek irtifada gün doğumu/batımı ufuk parıltısını kapatır, aksi halde rengini ve opaklığını ayarlar:
// 1) method_62183 → kamera bitiş yüksekliğindeyse false döner
// 2) method_62184 → ufuk rengini yeniden boyar ve irtifaya göre söndürür
@Mixin(class_5294.class)
public class DimensionEffectsMixin {
    /**
     * Cancelling at HEAD with false means the original check never runs above the end height.
     */
    @Inject(method = "method_62183", at = @At("HEAD"), cancellable = true)
    private void cancelSunriseAtAltitude(float skyAngle, CallbackInfoReturnable<Boolean> cir) {
        if (!Config.enableAltitudeFogFade) return;

        class_310 client = class_310.method_1551();
        if (client == null) return;
        // Without field_1719 the height counts as 0.
        double cameraY = client.field_1719 != null
            ? client.field_1719.method_23318()
            : 0.0D;

        // Uzaya çıkış (veya yüksek irtifa) için:
        if (cameraY >= Config.altitudeFogEndHeight) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_62184", at = @At("RETURN"), cancellable = true)
    private void adjustAndFadeTwilightGlow(float skyAngle, CallbackInfoReturnable<Integer> cir) {
        int originalColor = cir.getReturnValue();
        // A zero colour is returned unchanged.
        if (originalColor == 0) return;

        class_310 client = class_310.method_1551();
        if (client == null) return;

        double cameraY = client.field_1719 != null
            ? client.field_1719.method_23318()
            : 0.0D;

        // Tamamen uzaya çıkışta ufuk efekt rengini sıfırla
        if (Config.enableAltitudeFogFade && cameraY >= Config.altitudeFogEndHeight) {
            // Returns zero above the end height, matching the false returned by the hook above.
            cir.setReturnValue(0);
            return;
        }

        // 1. RGBA renk bileşenlerini ayıkla
        int a = (originalColor >> 24) & 0xFF;
        int r = (originalColor >> 16) & 0xFF;
        int g = (originalColor >> 8) & 0xFF;
        int b = originalColor & 0xFF;

        // 2. Baz opaklığı düşürerek daha yumuşak (subtle) sinematik bir ufuk başlangıcı yarat
        a = (int) (a * 0.55f);

        // 3. Açık havada gün doğumu/batımı paletiyle rengi ez
        if (Config.enableRealisticSunriseSunset) {
            // skyAngle 0.6 üzeri gün doğumu, altı gün batımı
            boolean isSunrise = skyAngle > 0.6f;
            
            // With this option on, only the alpha survives from the original colour, already cut
            // to 55% above (255 becomes 140).
            if (isSunrise) {
                // Sinematik altın / kızıl şafak rengi
                r = 245;
                g = 180;
                b = 50;
            } else {
                // Sinematik derin altın turuncu / kızıl gün batımı rengi
                r = 230;
                g = 90;
                b = 25;
            }
        }

        // 4. AŞAMALI YÜKSEKLİK OPAKLIK SÖNÜMLEMESİ
        if (Config.enableAltitudeFogFade) {
            double minHeight = Config.altitudeFogStartHeight;
            double maxHeight = Config.altitudeFogEndHeight;

            if (maxHeight > minHeight && cameraY > minHeight) {
                // Example: start 100, end 300 and camera 250 give factor 0.75 and smoothstep 0.84,
                // so alpha 140 drops to 21. At the end height it is 0.
                float factor = (float) class_3532.method_15350((cameraY - minHeight) / (maxHeight - minHeight), 0.0D, 1.0D);
                float smoothFactor = factor * factor * (3.0f - 2.0f * factor); // Yumuşak smoothstep fonksiyonu
                
                // Opaklığı (alfa değerini) kademeli olarak sıfıra çekerek bitiş yüksekliğinde yok et
                a = (int) (a * (1.0f - smoothFactor));
            }
        }

        // a stays in 0..255, so it fills the top byte exactly. Values of 128 or more make the int
        // negative, so readers mask with & 0xFF.
        int newColor = (a << 24) | (r << 16) | (g << 8) | b;
        cir.setReturnValue(newColor);
    }
}
