/* Stand-in for Astrocraft's old star renderer: its meteors, drawn as triangles and as lines, counted. */
package mod.lwhrvw.astrocraft;

public class StarOld {
    public static int meteorTrianglePasses;
    public static int meteorLinePasses;

    public static void renderMeteors() {
        renderMeteorsTris();
        renderMeteorsLines();
    }

    private static void renderMeteorsTris() {
        meteorTrianglePasses++;
    }

    private static void renderMeteorsLines() {
        meteorLinePasses++;
    }
}
