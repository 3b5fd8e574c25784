/* Stand-in for Minecraft's Camera: its position and the horizontal direction it looks in. */
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private Vector3f horizontalPlane = new Vector3f(0, 0, 1);

    public void update(class_243 pos, Vector3f horizontalPlane) {
        this.pos = pos;
        this.horizontalPlane = horizontalPlane;
    }

    public class_243 method_19326() {
        return pos;
    }

    public Vector3f method_19335() {
        return horizontalPlane;
    }
}
