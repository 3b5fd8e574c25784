/*
 * Stand-in for Fabric Loader's API: the config folder (config/ in the run folder, made if missing)
 * and the entrypoints that the fabric.mod.json files on the class path name.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        Path dir = Path.of("config").toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        ClassLoader loader = FabricLoader.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod;
                try (InputStream in = mods.nextElement().openStream()) {
                    mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                JsonObject all = mod.getAsJsonObject("entrypoints");
                if (all == null || !all.has(key)) continue;
                for (JsonElement name : all.getAsJsonArray(key)) {
                    // Only a class named in the entrypoint list is created here, through its
                    // no-argument constructor. Fabric Loader also accepts Class::member references
                    // and object entries naming an adapter; this stub turns those into an
                    // exception.
                    entrypoints.add(type.cast(Class.forName(name.getAsString(), true, loader).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("entrypoint " + key + " could not be created", e);
        }
        return entrypoints;
    }
}
