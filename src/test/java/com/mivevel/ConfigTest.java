/*
 * Checks how Config writes and reads astrophysics.json: the defaults written when the file is
 * missing, values loaded from a hand-edited file, and files that fail to parse. The client
 * entrypoints run as they do at game start, and GameTest resets the fields afterwards.
 */
package com.mivevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigTest extends GameTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("astrophysics.json");

    private static JsonObject written() throws IOException {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void firstStartWritesTheDefaultsAndTheNextLoadsTheFile() throws IOException {
        // Deleting the file first makes the entrypoints write all 53 defaults.
        Files.deleteIfExists(FILE);
        runClientEntrypoints();
        JsonObject json = written();
        assertEquals(53, json.size());
        assertEquals(3, json.get("auroraIntervalDays").getAsInt());
        assertEquals(9.80665, json.get("surfaceGravityAcceleration").getAsDouble());
        assertFalse(json.get("useGlobeLatitude").getAsBoolean());
        assertTrue(json.get("enableNaiadThalassaResonance").getAsBoolean());

        // The file is edited by hand, with two values changed and two keys removed, and then
        // loaded again through the entrypoints.
        json.addProperty("auroraIntervalDays", 7);
        json.addProperty("lightPollutionIntensity", 0.5);
        json.remove("enableAurora");
        json.remove("observerLatitudeDegrees");
        Files.writeString(FILE, json.toString());
        runClientEntrypoints();
        assertEquals(7, Config.auroraIntervalDays);
        assertEquals(0.5f, Config.lightPollutionIntensity);
        // Keys missing from the file load as false or zero.
        assertFalse(Config.enableAurora);
        assertEquals(0.0, Config.observerLatitudeDegrees);
    }

    @Test
    void anEmptyOrMalformedFileLeavesEverySettingAsItIs() throws IOException {
        // The value 11 is not a default, so it still being 11 shows that loading left the fields
        // untouched, for an empty file and for JSON that stops after a comma.
        Config.auroraIntervalDays = 11;
        for (String content : new String[] {"", "{\"auroraIntervalDays\": 2,"}) {
            Files.writeString(FILE, content);
            Config.load();
            assertEquals(11, Config.auroraIntervalDays, content);
            assertTrue(Config.enableAurora, content);
        }
    }
}
