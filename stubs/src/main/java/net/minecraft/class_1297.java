/* Stand-in for Minecraft's Entity: position, velocity, ground and water state, air; each tick moves it by its velocity. */
package net.minecraft;

public class class_1297 {
    private final class_1937 world;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = new class_243(0, 0, 0);
    private boolean onGround;
    private boolean touchingWater;
    private int air = 300;
    public boolean field_6007;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    /**
     * This tick only adds the velocity to the position, with no collision, gravity or drag. In
     * Minecraft the entity tick runs the base tick instead.
     */
    public void method_5773() {
        x += velocity.field_1352;
        y += velocity.field_1351;
        z += velocity.field_1350;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setTouchingWater(boolean touchingWater) {
        this.touchingWater = touchingWater;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5740() {
        return false;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return touchingWater;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_5669() {
        return air;
    }

    public void method_5855(int air) {
        this.air = air;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_8109 method_48923() {
        return new class_8109();
    }
}
