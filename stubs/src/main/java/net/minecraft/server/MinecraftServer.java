/* Stand-in for Minecraft's server: loading the world creates the server world the player lives in there. */
package net.minecraft.server;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final String dimension;
    private class_3218 world;

    public MinecraftServer(String dimension) {
        this.dimension = dimension;
    }

    public void method_3735() {
        world = new class_3218(new class_5321(new class_2960(dimension)));
    }

    public class_3218 getWorld() {
        return world;
    }
}
