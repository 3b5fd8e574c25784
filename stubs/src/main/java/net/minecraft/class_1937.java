/* Stand-in for Minecraft's World: its dimension key, clock and block light (sources that fall off by one level a block). */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    private final class_5321 key;
    private final boolean client;
    private final Map<class_2338, Integer> lightSources = new HashMap<>();
    private long time;
    private long timeOfDay;

    protected class_1937(class_5321 key, boolean client) {
        this.key = key;
        this.client = client;
    }

    public class_5321 method_27983() {
        return key;
    }

    public boolean method_8608() {
        return client;
    }

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTime(long time, long timeOfDay) {
        this.time = time;
        this.timeOfDay = timeOfDay;
    }

    public void addLightSource(class_2338 pos, int level) {
        lightSources.put(pos, level);
    }

    /** Loaded within the build height. */
    public boolean method_22340(class_2338 pos) {
        return pos.y >= -64 && pos.y < 320;
    }

    /**
     * The light type is ignored and nothing blocks light: the result is the strongest source minus
     * its Manhattan distance, so a level 15 source three blocks off gives 12 even through walls.
     */
    public int method_8314(class_1944 type, class_2338 pos) {
        int light = 0;
        for (Map.Entry<class_2338, Integer> source : lightSources.entrySet()) {
            class_2338 s = source.getKey();
            int distance = Math.abs(s.x - pos.x) + Math.abs(s.y - pos.y) + Math.abs(s.z - pos.z);
            light = Math.max(light, source.getValue() - distance);
        }
        return light;
    }
}
