/* Stand-in for Minecraft's LivingEntity: an entity with health that takes damage. */
package net.minecraft;

public class class_1309 extends class_1297 {
    private float health = 20.0F;

    public class_1309(class_1937 world) {
        super(world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    /** Whether it breathes water; land breathers don't. */
    public boolean method_6094() {
        return false;
    }

    public float method_6032() {
        return health;
    }

    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
