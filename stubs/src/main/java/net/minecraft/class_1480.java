/* Stand-in for Minecraft's WaterCreatureEntity: breathes water; out of water its base tick, which runs inside the living tick, takes one air a tick, and in water it has full air. */
package net.minecraft;

public class class_1480 extends class_1309 {
    public class_1480(class_1937 world) {
        super(world);
    }

    @Override
    public void method_5773() {
        method_5855(method_5799() ? 300 : method_5669() - 1);
        super.method_5773();
    }

    @Override
    public boolean method_6094() {
        return true;
    }
}
