/*
 * Stand-in for Fabric Loader's launcher (Knot), the host's part of this project: it boots the real
 * Mixin library with the mixin configs named in fabric.mod.json, loads the mod's and the
 * stand-ins' classes through a class loader that passes them through Mixin's transformer, and
 * starts the stand-in game (net.minecraft.client.main.Main) in that loader.
 */
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Knot extends ClassLoader {
    /**
     * Packages loaded child-first and woven: the mod, the game and the libraries it sees. This
     * launcher's own package stays with the parent.
     */
    private static final String[] WOVEN = {"com.mivevel.", "net.minecraft.", "com.mojang.", "mod.lwhrvw.",
            "me.shedaniel.", "com.terraformersmc.", "net.fabricmc.api.", "net.fabricmc.loader.api."};
    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";

    static IMixinTransformer transformer;
    private static Knot instance;

    private Knot(ClassLoader parent) {
        super("knot", parent);
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = init();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }

    /**
     * Boots Mixin once, registers every mixin config of every fabric.mod.json on the class path and
     * gives the weaving class loader.
     */
    public static synchronized ClassLoader init() throws IOException {
        if (instance != null) return instance;
        instance = new Knot(Knot.class.getClassLoader());
        MixinBootstrap.init();
        Enumeration<URL> mods = instance.getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (InputStream in = mods.nextElement().openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!mod.has("mixins")) continue;
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    // Only the config's name is taken from an object entry and every config is
                    // registered. Fabric Loader also reads an environment value there and skips
                    // configs meant for the server side only.
                    String name = config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString();
                    System.out.println("[Knot] mixin config " + name + " of mod " + mod.get("id").getAsString());
                    Mixins.addConfiguration(name);
                }
            }
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin environment did not start", e);
        }
        transformer = KnotMixinService.factory.createTransformer();
        return instance;
    }

    static boolean isWoven(String name) {
        for (String prefix : WOVEN) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    static byte[] readClass(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (name.startsWith(SYNTHETIC)) {
                    byte[] bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                    c = defineClass(name, bytes, 0, bytes.length);
                } else if (isWoven(name)) {
                    byte[] bytes;
                    try {
                        bytes = readClass(getParent(), name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    if (bytes == null) throw new ClassNotFoundException(name);
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    c = defineClass(name, bytes, 0, bytes.length);
                } else {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static Knot instance() {
        return instance;
    }
}
