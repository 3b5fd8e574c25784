/* Stand-in for the Astrocraft sky mod's main class: its config and the world time its sky follows. */
package mod.lwhrvw.astrocraft;

import me.shedaniel.autoconfig.AutoConfig;

import mod.lwhrvw.astrocraft.config.AstrocraftConfig;

import net.minecraft.class_310;

public class Astrocraft {
    public static final AstrocraftConfig CONFIG = AutoConfig.register(AstrocraftConfig.class).getConfig();

    /** The client world's time of day in ticks. */
    public static double getWorldTime() {
        class_310 client = class_310.method_1551();
        return client == null || client.field_1687 == null ? 0.0 : client.field_1687.method_8532();
    }
}
