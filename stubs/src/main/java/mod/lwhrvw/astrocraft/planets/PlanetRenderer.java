/*
 * Stand-in for Astrocraft's planet renderer: the sun, the moon and a few named planets and moons
 * on circular orbits around the observer, placed from the world time, each drawn as a disk whose
 * radius follows its angular size. The moon is darkened by the earth's shadow near full moon.
 */
package mod.lwhrvw.astrocraft.planets;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import mod.lwhrvw.astrocraft.Astrocraft;

import org.joml.Matrix4f;
import org.joml.Vector3d;

public class PlanetRenderer {
    private static final double SKY_RADIUS = 100.0;
    /** Angular radius of the earth's shadow at the moon's distance. */
    private static final double SHADOW_RADIUS = Math.toRadians(1.3);

    private static Matrix4f skyMatrix = new Matrix4f();
    public static final SunspotRenderer SUNSPOTS = new SunspotRenderer();
    public static final List<Render> RENDERS = List.of(
            new Render("sun", Disk.Model.SUN, 0.0, 1.0, 0.00465, 0.0),
            new Render("moon", Disk.Model.MOON, 0.0, 0.00257, 0.0000116, 5.1),
            new Render("mercury", Disk.Model.PLANET, 87.97, 0.61, 0.0000163, 7.0),
            new Render("mars", Disk.Model.PLANET, 686.98, 1.52, 0.0000227, 1.85),
            new Render("io", Disk.Model.PLANET, 1.769, 4.2, 0.0000122, 0.05),
            new Render("europa", Disk.Model.PLANET, 3.551, 4.2, 0.0000104, 0.47),
            new Render("ganymede", Disk.Model.PLANET, 7.155, 4.2, 0.0000176, 0.2),
            new Render("mimas", Disk.Model.PLANET, 0.942, 8.5, 0.0000013, 1.57),
            new Render("naiad", Disk.Model.PLANET, 0.294, 29.0, 0.0000002, 4.75));

    public static class Disk {
        public enum Model {
            SUN,
            MOON,
            PLANET
        }

        /** A Model, typed Object as the accessor that reads it (MoonShrinkMixin.DiskAccessor) needs. */
        private final Object model;
        public Matrix4f lastMatrix;
        public float lastRadius;
        public float lastOcclusionRadius;
        public float[] lastShaderColor;

        Disk(Model model) {
            this.model = model;
        }

        void draw(Matrix4f matrix, float radius) {
            lastMatrix = new Matrix4f(matrix);
            lastRadius = radius;
            lastShaderColor = RenderSystem.getShaderColor().clone();
        }
    }

    public static class Render {
        private final String name;
        private final Disk disk;
        /** Days per orbit; 0 for the sun and moon, which follow the year and month of the config. */
        private final double period;
        private final double distance;
        private final double radius;
        private final double inclination;

        Render(String name, Disk.Model model, double period, double distance, double radius, double inclination) {
            this.name = name;
            this.disk = new Disk(model);
            this.period = period;
            this.distance = distance;
            this.radius = radius;
            this.inclination = Math.toRadians(inclination);
        }

        public String getName() {
            return name;
        }

        public Disk getDisk() {
            return disk;
        }

        /** Angle along the orbit, in radians, at the world time. */
        private double orbitAngle() {
            double days = Astrocraft.getWorldTime() / 24000.0;
            double sun = 2.0 * Math.PI * days / Astrocraft.CONFIG.planetTimeOptions.yearLength;
            return switch ((Disk.Model) disk.model) {
                case SUN -> sun;
                case MOON -> sun + Math.toRadians(Astrocraft.CONFIG.planetTimeOptions.moonPhaseOffset)
                        + 2.0 * Math.PI * days / Astrocraft.CONFIG.planetTimeOptions.monthLength;
                case PLANET -> 2.0 * Math.PI * days / period;
            };
        }

        private Vector3d orbit() {
            double a = orbitAngle();
            return new Vector3d(Math.cos(a), Math.sin(a) * Math.sin(inclination), Math.sin(a)).normalize().mul(distance);
        }

        /** A new vector on each call, from the observer to the body. */
        public Vector3d getPosition() {
            return orbit();
        }

        public double getDistance() {
            return getPosition().length();
        }

        /** How deep the body stands in the earth's shadow, from 0 to 1; only the moon can. */
        public double getInShadow() {
            if (disk.model != Disk.Model.MOON) return 0.0;
            Vector3d antiSun = RENDERS.get(0).orbit().negate();
            double angle = orbit().angle(antiSun);
            return Math.max(0.0, 1.0 - angle / SHADOW_RADIUS);
        }
    }

    public static void renderAll(Matrix4f skyMatrix) {
        PlanetRenderer.skyMatrix = skyMatrix;
        for (Render render : RENDERS) {
            renderDisk(render, render.getDisk());
        }
    }

    static void renderDisk(Render render, Disk disk) {
        Vector3d direction = render.getPosition().normalize(SKY_RADIUS);
        Matrix4f matrix = new Matrix4f(skyMatrix)
                .translate((float) direction.x, (float) direction.y, (float) direction.z);
        float diskRadius = (float) (SKY_RADIUS * Math.tan(getRadiusAngle(render)));
        switch ((Disk.Model) disk.model) {
            case SUN -> {
                SUNSPOTS.render(new Matrix4f(matrix), diskRadius * 2.0F);
                renderDiskSun(disk, matrix, diskRadius);
            }
            case MOON -> {
                renderDiskMoon(render, disk, matrix, diskRadius);
                renderDiskOcclusion(disk, matrix, diskRadius);
            }
            case PLANET -> disk.draw(matrix, diskRadius);
        }
    }

    static void renderDiskSun(Disk disk, Matrix4f matrix, float diskRadius) {
        disk.draw(matrix, diskRadius);
    }

    static void renderDiskMoon(Render render, Disk disk, Matrix4f matrix, float diskRadius) {
        disk.draw(matrix, diskRadius);
    }

    /** The disk that hides the stars behind the moon. */
    static void renderDiskOcclusion(Disk disk, Matrix4f matrix, float diskRadius) {
        disk.lastOcclusionRadius = diskRadius;
    }

    public static double getRadiusAngle(Render render) {
        return Math.atan2(render.radius, render.getDistance());
    }
}
