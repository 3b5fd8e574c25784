/*
 * Stand-in for Minecraft's Text, translatable only: it keeps the key and resolves it through the
 * en_us.json of every mod on the class path (assets/<mod id>/lang/), falling back to the key.
 */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    private static Map<String, String> language;
    private final String key;

    private class_2561(String key) {
        this.key = key;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }

    public String getKey() {
        return key;
    }

    /**
     * Only en_us.json is read, and only once, whatever language is chosen. A key found in two mods
     * takes the value from the fabric.mod.json found later on the class path.
     */
    public String method_10851() {
        return language().getOrDefault(key, key);
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        Gson gson = new Gson();
        ClassLoader loader = class_2561.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String id;
                try (InputStream in = mods.nextElement().openStream()) {
                    id = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class).get("id").getAsString();
                }
                try (InputStream in = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
                    if (in != null) {
                        language.putAll(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2561 t && t.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return method_10851();
    }
}
