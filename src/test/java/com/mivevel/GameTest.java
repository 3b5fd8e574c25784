package com.mivevel;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the stand-in game as the launcher does, with inputs as on the command line, and puts
 * every Config setting back to its default after each test.
 */
abstract class GameTest {
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    static {
        for (Field field : Config.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                try {
                    DEFAULTS.put(field, field.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    @BeforeEach
    @AfterEach
    void restoreDefaults() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) entry.getKey().set(null, entry.getValue());
    }

    static void runClientEntrypoints() {
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    static Main start(String... inputs) {
        Map<String, String> in = new HashMap<>();
        for (String input : inputs) in.put(input.substring(0, input.indexOf('=')), input.substring(input.indexOf('=') + 1));
        return new Main(in, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Frames at 20 a second, as the start command plays them. */
    static void frames(Main game, int count) {
        for (int i = 0; i < count; i++) {
            Main.sleep(50);
            game.frame();
        }
    }
}
