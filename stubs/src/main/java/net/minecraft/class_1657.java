/* Stand-in for Minecraft's PlayerEntity: a living entity with abilities and a game mode. */
package net.minecraft;

public class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private boolean spectator;

    public class_1657(class_1937 world) {
        super(world);
    }

    /** survival, creative or spectator. */
    public void setGameMode(String mode) {
        abilities.field_7477 = mode.equals("creative");
        spectator = mode.equals("spectator");
    }

    public class_1656 method_31549() {
        return abilities;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }
}
