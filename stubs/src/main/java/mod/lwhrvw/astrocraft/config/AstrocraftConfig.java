/* Stand-in for Astrocraft's config: planet time options, the observer's latitude and globe mode. */
package mod.lwhrvw.astrocraft.config;

public class AstrocraftConfig {
    public PlanetTimeOptions planetTimeOptions = new PlanetTimeOptions();
    public ObserverOptions observerOptions = new ObserverOptions();

    public static class PlanetTimeOptions {
        public double yearLength = 365.25636;
        public double monthLength = 29.53059;
        /** Degrees; 180 starts the world at full moon. */
        public double moonPhaseOffset = 180.0;
    }

    public static class ObserverOptions {
        /** Degrees north. */
        public double latitude = 45.0;
        /** In globe mode the latitude follows the player's Z, measured from equatorZ. */
        public boolean globeModeLatitude = false;
        public double equatorZ = 0.0;
    }
}
