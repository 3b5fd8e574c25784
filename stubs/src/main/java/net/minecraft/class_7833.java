/* Stand-in for Minecraft's RotationAxis: positive X and Z. */
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    class_7833 field_40714 = angle -> new Quaternionf().rotationX(angle);
    class_7833 field_40718 = angle -> new Quaternionf().rotationZ(angle);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
