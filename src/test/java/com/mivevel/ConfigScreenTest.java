/*
 * Opens the settings screen through the first modmenu entrypoint, on top of a blank parent screen,
 * and checks its tabs, the values its entries start with, saving and closing without saving.
 * Before each test a game is started and Config is saved, so the JSON file holds the current
 * values before the screen touches it. The parent is made current first, so that returning to it
 * can be checked with assertSame.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest extends GameTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("astrophysics.json");
    private class_437 parent;

    @BeforeEach
    void startGame() {
        start();
        Config.save();
        parent = new class_437(class_2561.method_43471("modmenu.title"));
        class_310.method_1551().method_1507(parent);
    }

    private ClothConfigScreen open() {
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // The screen is built for the parent and shown, as the mod menu would open it.
        ClothConfigScreen screen = (ClothConfigScreen) api.getModConfigScreenFactory().create(parent);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T> AbstractConfigListEntry<T> entry(ClothConfigScreen screen, String key) {
        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName().getKey().equals(key)) return (AbstractConfigListEntry<T>) entry;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    void fiveTabsInEnglishWhoseEntriesStartAtTheCurrentValues() {
        // The value is set before the screen is opened, so the entry shows 5 only if the screen
        // reads Config when it is built.
        Config.auroraIntervalDays = 5;
        ClothConfigScreen screen = open();
        assertEquals(List.of("Sun & Moon", "Atmosphere & Optics", "Milankovitch Cycles", "Earth Mechanics", "Spin-Orbit Resonance"),
                screen.getCategories().stream().map(c -> c.getCategoryKey().method_10851()).toList());
        assertEquals("Astrophysics Settings", screen.method_25440().method_10851());
        assertEquals(5, entry(screen, "option.mivevel.aurora_interval_days").getValue());
        assertEquals(9.80665, entry(screen, "option.mivevel.gravity_acceleration").getValue());
    }

    /** Every entry is changed, so each save consumer must reach its own field for the file to change in full. */
    @Test
    void savingSetsEveryFieldRewritesTheFileAndReturnsToTheParent() throws IOException {
        // The file saved in startGame is read first, so every key can be compared after the save.
        JsonObject before = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        ClothConfigScreen screen = open();
        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) change(entry);
        }
        screen.saveAll(true);
        // The default interval of 3, tripled, gives 9, and enableAurora flips from true to false.
        assertEquals(9, Config.auroraIntervalDays);
        assertFalse(Config.enableAurora);
        JsonObject after = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        // Every key in the file must change, so each entry's save must reach its own field and
        // every field must be written out.
        for (String key : before.keySet()) assertNotEquals(before.get(key), after.get(key), key);
        assertSame(parent, class_310.method_1551().field_1755);
    }

    @SuppressWarnings("unchecked")
    private static <T> void change(AbstractConfigListEntry<T> entry) {
        Object value = entry.getValue();
        Object changed = value;
        if (value instanceof Boolean b) changed = !b;
        if (value instanceof Integer i) changed = i * 3;
        if (value instanceof Float f) changed = f + 2.5f;
        if (value instanceof Double d) changed = d + 2.5;
        entry.setValue((T) changed);
    }

    @Test
    void closingWithoutSavingChangesNothing() throws IOException {
        String before = Files.readString(FILE);
        ClothConfigScreen screen = open();
        AbstractConfigListEntry<Boolean> aurora = entry(screen, "option.mivevel.enable_aurora");
        aurora.setValue(false);
        // Closing the screen discards the edit: the setting and the file stay as they were, and
        // the parent screen is shown again.
        screen.method_25419();
        assertEquals(true, Config.enableAurora);
        assertEquals(before, Files.readString(FILE));
        assertSame(parent, class_310.method_1551().field_1755);
    }
}
