/* Stand-in for Astrocraft's sunspot renderer: draws the sunspot disk and keeps the matrix and diameter it drew with. */
package mod.lwhrvw.astrocraft.planets;

import org.joml.Matrix4f;

public class SunspotRenderer {
    public Matrix4f lastMatrix;
    public float lastDiameter;

    public void render(Matrix4f base, float diameter) {
        lastMatrix = new Matrix4f(base);
        lastDiameter = diameter;
    }
}
