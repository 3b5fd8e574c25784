/*
 * Stand-in for the game's part (Minecraft's client main), started by the stand-in launcher inside
 * the weaving class loader: it builds a client and a server world from the inputs on the command
 * line, runs the mods' client entrypoints, opens a mod's config screen from Mod Menu when asked,
 * then plays ticks and frames and prints what came back.
 *
 * Inputs, as key=value: time (ticks), x, y, z, vx, vy, vz, light (block light at the player),
 * dimension, mode (survival, creative, spectator), water, ground, latitude (Astrocraft's),
 * globe (Astrocraft's globe mode, with equatorZ), look (east or west), ticks, frames;
 * screen opens the config screen, option.<key>=<value> edits an entry, save saves it (else it is
 * closed without saving).
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import mod.lwhrvw.astrocraft.Astrocraft;
import mod.lwhrvw.astrocraft.SkyRenderer;
import mod.lwhrvw.astrocraft.StarOld;
import mod.lwhrvw.astrocraft.StarRenderer;
import mod.lwhrvw.astrocraft.config.AstrocraftConfig;
import mod.lwhrvw.astrocraft.deepsky.DeepskyManager;
import mod.lwhrvw.astrocraft.planets.PlanetRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1944;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_5294;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_758;
import net.minecraft.class_9801;
import net.minecraft.class_9975;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Unlike Minecraft's client main, which parses double-dash launcher options and hands over to the
 * client's own loop, this reads key=value inputs, builds both worlds itself, and drives a set
 * number of ticks and frames, printing what each one returns.
 */
public class Main {
    public final class_310 client = new class_310();
    public final MinecraftServer server;
    public final class_638 world;
    public final class_746 player;
    public final class_1657 serverPlayer;
    public final class_4184 camera = new class_4184();
    public final class_9975 sky = new class_9975();
    private final Vector3f look;
    private final PrintStream out;
    private long time;

    public static void main(String[] args) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            in.put(eq < 0 ? arg : arg.substring(0, eq), eq < 0 ? "true" : arg.substring(eq + 1));
        }
        PrintStream out = System.out;
        // Client entrypoints run here before Main builds its class_310, so class_310.method_1551()
        // still gives null inside them; under Fabric they run while the client is being
        // constructed.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            out.println("[Fabric] client entrypoint " + mod.getClass().getName());
            mod.onInitializeClient();
        }
        Main game = new Main(in, out);
        if (in.containsKey("screen")) game.configScreen(in);
        printConfigFiles(out);
        int ticks = Integer.parseInt(in.getOrDefault("ticks", "3"));
        int frames = Integer.parseInt(in.getOrDefault("frames", "2"));
        // Every tick runs before the first frame; the game instead interleaves them, ticking about
        // 20 times a second from within its frame loop.
        for (int i = 0; i < ticks; i++) game.tick();
        for (int i = 0; i < frames; i++) {
            // The sky fades by the real time between frames: play them at 20 a second.
            sleep(50);
            game.frame();
        }
    }

    public Main(Map<String, String> in, PrintStream out) {
        this.out = out;
        String dimension = in.getOrDefault("dimension", "overworld");
        server = new MinecraftServer(dimension);
        server.method_3735();
        world = new class_638(new class_5321(new class_2960(dimension)));
        client.field_1687 = world;
        player = new class_746(world);
        client.field_1724 = player;
        client.field_1719 = player;
        serverPlayer = new class_1657(server.getWorld());
        time = Long.parseLong(in.getOrDefault("time", "18000"));
        for (class_1657 p : new class_1657[] {player, serverPlayer}) {
            p.setPosition(number(in, "x", 0), number(in, "y", 64), number(in, "z", 0));
            p.method_18800(number(in, "vx", 0), number(in, "vy", 0), number(in, "vz", 0));
            p.setGameMode(in.getOrDefault("mode", "survival"));
            p.setTouchingWater(Boolean.parseBoolean(in.getOrDefault("water", "false")));
            p.setOnGround(Boolean.parseBoolean(in.getOrDefault("ground", "false")));
            int light = (int) number(in, "light", 0);
            if (light > 0) p.method_37908().addLightSource(p.method_24515(), light);
            // Each world's clock is set directly, so client and server agree from the start; in
            // the game the client's time follows updates sent by the server.
            p.method_37908().setTime(time, time);
        }
        AstrocraftConfig.ObserverOptions observer = Astrocraft.CONFIG.observerOptions;
        observer.latitude = number(in, "latitude", observer.latitude);
        observer.globeModeLatitude = Boolean.parseBoolean(in.getOrDefault("globe", "false"));
        observer.equatorZ = number(in, "equatorZ", observer.equatorZ);
        look = new Vector3f(in.getOrDefault("look", "east").equals("west") ? -1 : 1, 0, 0);
        out.printf(Locale.ROOT, "[Minecraft] %s at time %d (day %d), player at %.1f %.1f %.1f, block light %d, %s%n",
                dimension, time, time / 24000, player.method_23317(), player.method_23318(), player.method_23321(),
                world.method_8314(class_1944.field_9282, player.method_24515()), in.getOrDefault("mode", "survival"));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static double number(Map<String, String> in, String key, double fallback) {
        return in.containsKey(key) ? Double.parseDouble(in.get(key)) : fallback;
    }

    /** One game tick: the clock advances and the player ticks in the client and the server world. */
    public void tick() {
        time++;
        world.setTime(time, time);
        serverPlayer.method_37908().setTime(time, time);
        player.method_5773();
        serverPlayer.method_5773();
        class_243 v = player.method_18798();
        out.printf(Locale.ROOT, "tick %d: velocity %.4f %.4f %.4f, y %.2f, air %d (server air %d, health %.1f)%n", time,
                v.field_1352, v.field_1351, v.field_1350, player.method_23318(), player.method_5669(),
                serverPlayer.method_5669(), serverPlayer.method_6032());
    }

    /** One frame: sky colour, fog, sunrise, the sky and glow, then Astrocraft's sky. */
    public void frame() {
        camera.update(new class_243(player.method_23317(), player.method_23318(), player.method_23321()), look);
        // Each query passes a tickDelta of 0, so a frame shows the state at the last whole tick;
        // the game passes the fraction of a tick since then.
        int skyColor = world.method_23777(camera.method_19326(), 0.0F);
        Vector4f fog = class_758.method_62185(camera, 0.0F, world, 12, 0.0F);
        float skyAngle = world.method_30274(0.0F);
        class_5294 effects = world.method_28103();
        boolean sunrise = effects.method_62183(skyAngle);
        int glow = effects.method_62184(skyAngle);
        out.printf(Locale.ROOT, "frame at time %d: sky #%06X, fog %.3f %.3f %.3f alpha %.3f, sunrise %s, glow #%08X%n",
                time, skyColor & 0xFFFFFF, fog.x, fog.y, fog.z, fog.w, sunrise ? "on" : "off", glow);

        class_286.DRAWN.clear();
        sky.method_62302((skyColor >> 16 & 0xFF) / 255.0F, (skyColor >> 8 & 0xFF) / 255.0F, (skyColor & 0xFF) / 255.0F);
        float[] top = RenderSystem.getShaderColor();
        out.printf(Locale.ROOT, "  top sky shader colour %.3f %.3f %.3f, aurora %s%n", top[0], top[1], top[2], drawn(class_293.class_5596.field_27380));
        class_286.DRAWN.clear();
        sky.method_62306(glow);
        out.printf(Locale.ROOT, "  glowing sky alpha %.3f%n", class_286.DRAWN.isEmpty() ? 0.0F : class_286.DRAWN.get(0).maxAlpha());

        class_286.DRAWN.clear();
        int tris = StarOld.meteorTrianglePasses;
        int lines = StarOld.meteorLinePasses;
        SkyRenderer.renderMain();
        out.printf(Locale.ROOT, "  sky angle %.5f, equatorial matrix %s%n", SkyRenderer.getSkyAngle(), row(SkyRenderer.equatorialMatrix));
        PlanetRenderer.Disk sun = PlanetRenderer.RENDERS.get(0).getDisk();
        out.printf(Locale.ROOT, "  sun disk at %s radius %.4f, sunspot disk %s%n", translation(sun.lastMatrix), sun.lastRadius,
                row(PlanetRenderer.SUNSPOTS.lastMatrix));
        PlanetRenderer.Render moon = PlanetRenderer.RENDERS.get(1);
        float[] moonColor = moon.getDisk().lastShaderColor;
        out.printf(Locale.ROOT, "  moon radius %.4f, occlusion %.4f, radius angle %.6f, shadow %.3f, colour %.3f%n", moon.getDisk().lastRadius,
                moon.getDisk().lastOcclusionRadius, PlanetRenderer.getRadiusAngle(moon), moon.getInShadow(), moonColor[0]);
        StringBuilder bodies = new StringBuilder("  bodies:");
        for (PlanetRenderer.Render render : PlanetRenderer.RENDERS) {
            Vector3d p = render.getPosition();
            bodies.append(String.format(Locale.ROOT, " %s (%.4f %.4f %.4f) d %.5f;", render.getName(), p.x, p.y, p.z, render.getDistance()));
        }
        out.println(bodies);
        StringBuilder stars = new StringBuilder("  star shader colour:");
        StarRenderer.BUFFERS.forEach((level, buffer) -> stars.append(String.format(Locale.ROOT, " %s %.3f", level, buffer.lastShaderColor[0])));
        out.println(stars);
        out.printf(Locale.ROOT, "  deep-sky brightness %.3f, meteors %s, zodiacal light %s%n", DeepskyManager.lastBrightness,
                StarOld.meteorTrianglePasses > tris && StarOld.meteorLinePasses > lines ? "drawn" : "skipped",
                drawn(class_293.class_5596.field_27379));
    }

    private String drawn(class_293.class_5596 mode) {
        int count = 0;
        float alpha = 0.0F;
        for (class_9801 buffer : class_286.DRAWN) {
            if (buffer.drawMode() != mode) continue;
            count++;
            alpha = Math.max(alpha, buffer.maxAlpha());
        }
        return count == 0 ? "not drawn" : String.format(Locale.ROOT, "%d drawn, alpha %.4f", count, alpha);
    }

    private static String translation(Matrix4f m) {
        return String.format(Locale.ROOT, "(%.4f %.4f %.4f)", m.m30(), m.m31(), m.m32());
    }

    private static String row(Matrix4f m) {
        return String.format(Locale.ROOT, "[%.4f %.4f %.4f | %.4f %.4f %.4f]", m.m00(), m.m10(), m.m20(), m.m01(), m.m11(), m.m21());
    }

    /** Opens the first Mod Menu config screen, prints it, edits entries and saves or closes it. */
    private void configScreen(Map<String, String> in) {
        // A bare screen titled by the modmenu.title key stands in as the parent, where Mod Menu
        // would pass its own mods list screen.
        class_437 parent = new class_437(class_2561.method_43471("modmenu.title"));
        client.method_1507(parent);
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            ClothConfigScreen screen = (ClothConfigScreen) api.getModConfigScreenFactory().create(parent);
            client.method_1507(screen);
            out.println("[Mod Menu] " + screen.method_25440());
            for (ConfigCategory category : screen.getCategories()) {
                out.println("== " + category.getCategoryKey() + " ==");
                for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                    String key = entry.getFieldName().getKey();
                    if (in.containsKey(key)) set(entry, in.get(key));
                    out.println(entry.getValue() == null ? "  -- " + entry.getFieldName() + " --"
                            : "  " + entry.getFieldName() + " = " + entry.getValue() + (in.containsKey(key) ? "  (edited)" : ""));
                }
            }
            if (in.containsKey("save")) {
                screen.saveAll(true);
                out.println("[Mod Menu] saved");
            } else {
                screen.method_25419();
                out.println("[Mod Menu] closed without saving");
            }
            out.println("[Minecraft] screen now: " + client.field_1755.method_25440());
            // A new screen starts at the settings' current values.
            ClothConfigScreen reopened = (ClothConfigScreen) api.getModConfigScreenFactory().create(parent);
            for (ConfigCategory category : reopened.getCategories()) {
                for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                    if (in.containsKey(entry.getFieldName().getKey())) {
                        out.println("[Mod Menu] reopened: " + entry.getFieldName() + " = " + entry.getValue());
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(AbstractConfigListEntry<T> entry, String text) {
        Object value = entry.getValue();
        Object parsed;
        if (value instanceof Boolean) parsed = Boolean.valueOf(text);
        else if (value instanceof Integer) parsed = Integer.valueOf(text);
        else if (value instanceof Float) parsed = Float.valueOf(text);
        else parsed = Double.valueOf(text);
        entry.setValue((T) parsed);
    }

    private static void printConfigFiles(PrintStream out) throws IOException {
        Path dir = FabricLoader.getInstance().getConfigDir();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                out.println("[Minecraft] " + file + ":");
                out.println(Files.readString(file));
            }
        }
    }
}
