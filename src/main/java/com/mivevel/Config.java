/*
 * Keeps every setting as a public static field with a default and persists them as pretty-printed
 * JSON in astrophysics.json under the Fabric config directory. load parses the file with Gson into
 * the private ConfigData holder and copies each value into the statics through applyData; when the
 * file is absent it calls save, which snapshots the statics through createData and writes them.
 * Other classes, such as AuroraManager, read the statics directly, so an in-memory change applies
 * on their next read without a save. A new setting needs a static, a ConfigData field and a line
 * in both createData and applyData to persist.
 */
package com.mivevel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All members are static, and the defaults below are what save writes when no file exists yet.
 */
public class Config {
    // Planetary Physics
    public static boolean enableRealisticEarthGravity = true;
    public static double surfaceGravityAcceleration = 9.80665; // Earth's surface gravity
    public static boolean enableCoriolisEffect = true;
    public static boolean enableCentrifugalForce = true;
    public static float atmosphericDragCoeff = 1.0f;
    public static boolean enableAtmosphericPressure = true;
    public static double maxAltitudeThreshold = 300.0;
    public static double minAltitudeThreshold = -50.0;

    // Solar Barycenter
    public static boolean enableSolarBarycenter = true;
    public static double solarBarycenterSpeed = 1.0;
    public static float barycenterOrbitRadius = 1.0f;

    // Sun Tracking (Analemma & Globe)
    public static boolean enableSunAnalemma = true;
    public static boolean useGlobeLatitude = false;
    public static double observerLatitudeDegrees = 45.0;

    // Lunar Dynamics
    public static boolean enableKeplerianVelocity = true;
    public static boolean enableMoonShrink = true;
    public static double lunarRecessionRate = 1.0;
    public static boolean enableMoonStarlightDimming = true;
    public static boolean enableRealisticEclipseSky = true;
    /**
     * 29.53059 days is the mean synodic month.
     */
    public static double lunarMonthLengthDays = 29.53059;

    public static boolean fadeMoonGlareInSpace = true;

    // Planetary Atmosphere Options
    public static boolean enableZodiacalLight = true;
    public static float zodiacalLightIntensity = 1.0f;

    /**
     * When false, AuroraManager decays its intensity toward zero instead of computing a new one.
     */
    public static boolean enableAurora = true;
    /**
     * AuroraManager shows aurora only on days divisible by this value and picks one strength per
     * interval; a value of 0 or less turns aurora off, just as enableAurora = false does.
     */
    public static int auroraIntervalDays = 3;

    public static boolean enableAuroraAltitudeFade = true;
    /**
     * AuroraManager fades aurora linearly from full at this height to none at auroraFadeEndHeight;
     * with 150 and 250, y = 200 gives half strength.
     */
    public static double auroraFadeStartHeight = 150.0;
    /**
     * At or above this height the aurora factor is 0; if this is not above the start height, every
     * height below it keeps full strength with no ramp.
     */
    public static double auroraFadeEndHeight = 250.0;

    public static boolean enableLightPollution = true;
    public static float lightPollutionIntensity = 1.0f;

    public static boolean enableAltitudeFogFade = true;
    public static double altitudeFogStartHeight = 100.0;
    public static double altitudeFogEndHeight = 150.0;

    public static boolean enableRealisticSunriseSunset = true;

    // Scintillation / Twinkling Options
    public static boolean enableTwinkle = true;
    public static float twinkleIntensity = 1.0f;
    public static float twinkleSpeed = 1.0f;
    public static boolean enableSpaceTwinkleFade = true;

    // Orbital Resonance & Dynamics
    public static boolean enableOrbitalResonance = true;
    public static boolean enableTidalLocking = true;
    public static boolean enableLaplaceResonance = true;
    public static boolean enableNaiadThalassaResonance = true;
    public static float resonanceIntensity = 1.0f;
    public static boolean enableTidalDeceleration = true;
    public static double tidalTimeConstant = 5000000.0;

    // Cosmic Precessions
    public static boolean enableAxialPrecession = true;
    public static double precessionCycleDays = 9406780.0;
    public static boolean enableObliquityCycle = true;
    public static double obliquityCycleDays = 1496500.0;
    public static boolean enableMilankovitchEccentricity = true;
    public static float milankovitchEccentricityIntensity = 1.0f;
    public static boolean milankovitchEarthOnly = true;
    public static double milankovitchCycleDuration = 100000.0;

    /**
     * One pretty-printing instance serves both load and save, so the written file is indented for
     * hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initializes, which calls FabricLoader; the path does not change
     * afterwards.
     */
    private static final File CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("astrophysics.json").toFile();

    /**
     * Calling this again reloads the file over any in-memory changes; it writes the file itself
     * only when the file is absent.
     */
    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson fills a fresh ConfigData whose fields have no initializers, so a key
                // missing from the JSON arrives as false or 0 and applyData copies that value over
                // the default.
                ConfigData data = GSON.fromJson(reader, ConfigData.class);
                // A null result leaves every setting at its current value.
                if (data != null) {
                    // applyData runs only after the whole document has parsed, so a parse error
                    // never leaves the settings half applied.
                    applyData(data);
                }
            } catch (IOException | JsonParseException e) {
                // On a read failure or malformed content the settings keep their current values.
                e.printStackTrace();
            }
        } else {
            // First run: with no file yet, the current defaults are written out for the user to
            // edit.
            save();
        }
    }

    /**
     * Overwrites the whole file with the current statics; an IOException is printed and swallowed,
     * so callers get no signal that the write failed.
     */
    public static void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(createData(), writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots every static into a new ConfigData for serialization; its field list must match
     * applyData and ConfigData one for one.
     */
    private static ConfigData createData() {
        ConfigData data = new ConfigData();
        data.enableRealisticEarthGravity = enableRealisticEarthGravity;
        data.surfaceGravityAcceleration = surfaceGravityAcceleration;
        data.enableCoriolisEffect = enableCoriolisEffect;
        data.enableCentrifugalForce = enableCentrifugalForce;
        data.atmosphericDragCoeff = atmosphericDragCoeff;
        data.enableAtmosphericPressure = enableAtmosphericPressure;
        data.maxAltitudeThreshold = maxAltitudeThreshold;
        data.minAltitudeThreshold = minAltitudeThreshold;
        data.enableSolarBarycenter = enableSolarBarycenter;
        data.solarBarycenterSpeed = solarBarycenterSpeed;
        data.barycenterOrbitRadius = barycenterOrbitRadius;
        data.enableSunAnalemma = enableSunAnalemma;
        data.useGlobeLatitude = useGlobeLatitude;
        data.observerLatitudeDegrees = observerLatitudeDegrees;
        data.enableKeplerianVelocity = enableKeplerianVelocity;
        data.enableMoonShrink = enableMoonShrink;
        data.lunarRecessionRate = lunarRecessionRate;
        data.enableMoonStarlightDimming = enableMoonStarlightDimming;
        data.enableRealisticEclipseSky = enableRealisticEclipseSky;
        data.lunarMonthLengthDays = lunarMonthLengthDays;
        data.fadeMoonGlareInSpace = fadeMoonGlareInSpace;
        data.enableZodiacalLight = enableZodiacalLight;
        data.zodiacalLightIntensity = zodiacalLightIntensity;
        data.enableAurora = enableAurora;
        data.auroraIntervalDays = auroraIntervalDays;
        data.enableAuroraAltitudeFade = enableAuroraAltitudeFade;
        data.auroraFadeStartHeight = auroraFadeStartHeight;
        data.auroraFadeEndHeight = auroraFadeEndHeight;
        data.enableLightPollution = enableLightPollution;
        data.lightPollutionIntensity = lightPollutionIntensity;
        data.enableAltitudeFogFade = enableAltitudeFogFade;
        data.altitudeFogStartHeight = altitudeFogStartHeight;
        data.altitudeFogEndHeight = altitudeFogEndHeight;
        data.enableRealisticSunriseSunset = enableRealisticSunriseSunset;
        data.enableTwinkle = enableTwinkle;
        data.twinkleIntensity = twinkleIntensity;
        data.twinkleSpeed = twinkleSpeed;
        data.enableSpaceTwinkleFade = enableSpaceTwinkleFade;
        data.enableOrbitalResonance = enableOrbitalResonance;
        data.enableTidalLocking = enableTidalLocking;
        data.enableLaplaceResonance = enableLaplaceResonance;
        data.enableNaiadThalassaResonance = enableNaiadThalassaResonance;
        data.resonanceIntensity = resonanceIntensity;
        data.enableTidalDeceleration = enableTidalDeceleration;
        data.tidalTimeConstant = tidalTimeConstant;
        data.enableAxialPrecession = enableAxialPrecession;
        data.precessionCycleDays = precessionCycleDays;
        data.enableObliquityCycle = enableObliquityCycle;
        data.obliquityCycleDays = obliquityCycleDays;
        data.enableMilankovitchEccentricity = enableMilankovitchEccentricity;
        data.milankovitchEccentricityIntensity = milankovitchEccentricityIntensity;
        data.milankovitchEarthOnly = milankovitchEarthOnly;
        data.milankovitchCycleDuration = milankovitchCycleDuration;
        return data;
    }

    /**
     * Copies every parsed value into the statics with no range checks; for example, an
     * auroraIntervalDays of 0 or a fade end below its start is taken as given.
     */
    private static void applyData(ConfigData data) {
        enableRealisticEarthGravity = data.enableRealisticEarthGravity;
        surfaceGravityAcceleration = data.surfaceGravityAcceleration;
        enableCoriolisEffect = data.enableCoriolisEffect;
        enableCentrifugalForce = data.enableCentrifugalForce;
        atmosphericDragCoeff = data.atmosphericDragCoeff;
        enableAtmosphericPressure = data.enableAtmosphericPressure;
        maxAltitudeThreshold = data.maxAltitudeThreshold;
        minAltitudeThreshold = data.minAltitudeThreshold;
        enableSolarBarycenter = data.enableSolarBarycenter;
        solarBarycenterSpeed = data.solarBarycenterSpeed;
        barycenterOrbitRadius = data.barycenterOrbitRadius;
        enableSunAnalemma = data.enableSunAnalemma;
        useGlobeLatitude = data.useGlobeLatitude;
        observerLatitudeDegrees = data.observerLatitudeDegrees;
        enableKeplerianVelocity = data.enableKeplerianVelocity;
        enableMoonShrink = data.enableMoonShrink;
        lunarRecessionRate = data.lunarRecessionRate;
        enableMoonStarlightDimming = data.enableMoonStarlightDimming;
        enableRealisticEclipseSky = data.enableRealisticEclipseSky;
        lunarMonthLengthDays = data.lunarMonthLengthDays;
        fadeMoonGlareInSpace = data.fadeMoonGlareInSpace;
        enableZodiacalLight = data.enableZodiacalLight;
        zodiacalLightIntensity = data.zodiacalLightIntensity;
        enableAurora = data.enableAurora;
        auroraIntervalDays = data.auroraIntervalDays;
        enableAuroraAltitudeFade = data.enableAuroraAltitudeFade;
        auroraFadeStartHeight = data.auroraFadeStartHeight;
        auroraFadeEndHeight = data.auroraFadeEndHeight;
        enableLightPollution = data.enableLightPollution;
        lightPollutionIntensity = data.lightPollutionIntensity;
        enableAltitudeFogFade = data.enableAltitudeFogFade;
        altitudeFogStartHeight = data.altitudeFogStartHeight;
        altitudeFogEndHeight = data.altitudeFogEndHeight;
        enableRealisticSunriseSunset = data.enableRealisticSunriseSunset;
        enableTwinkle = data.enableTwinkle;
        twinkleIntensity = data.twinkleIntensity;
        twinkleSpeed = data.twinkleSpeed;
        enableSpaceTwinkleFade = data.enableSpaceTwinkleFade;
        enableOrbitalResonance = data.enableOrbitalResonance;
        enableTidalLocking = data.enableTidalLocking;
        enableLaplaceResonance = data.enableLaplaceResonance;
        enableNaiadThalassaResonance = data.enableNaiadThalassaResonance;
        resonanceIntensity = data.resonanceIntensity;
        enableTidalDeceleration = data.enableTidalDeceleration;
        tidalTimeConstant = data.tidalTimeConstant;
        enableAxialPrecession = data.enableAxialPrecession;
        precessionCycleDays = data.precessionCycleDays;
        enableObliquityCycle = data.enableObliquityCycle;
        obliquityCycleDays = data.obliquityCycleDays;
        enableMilankovitchEccentricity = data.enableMilankovitchEccentricity;
        milankovitchEccentricityIntensity = data.milankovitchEccentricityIntensity;
        milankovitchEarthOnly = data.milankovitchEarthOnly;
        milankovitchCycleDuration = data.milankovitchCycleDuration;
    }

    /**
     * Serialization shape of the JSON file: Gson maps each field name to a key of the same name,
     * so renaming a field here renames the key, and older files lose that value.
     */
    private static class ConfigData {
        boolean enableRealisticEarthGravity;
        double surfaceGravityAcceleration;
        boolean enableCoriolisEffect;
        boolean enableCentrifugalForce;
        /**
         * Each float and double here matches the type of the static it is copied into, so changing
         * one type means changing both.
         */
        float atmosphericDragCoeff;
        boolean enableAtmosphericPressure;
        double maxAltitudeThreshold;
        double minAltitudeThreshold;
        boolean enableSolarBarycenter;
        double solarBarycenterSpeed;
        float barycenterOrbitRadius;
        boolean enableSunAnalemma;
        boolean useGlobeLatitude;
        double observerLatitudeDegrees;
        boolean enableKeplerianVelocity;
        boolean enableMoonShrink;
        double lunarRecessionRate;
        boolean enableMoonStarlightDimming;
        boolean enableRealisticEclipseSky;
        double lunarMonthLengthDays;
        boolean fadeMoonGlareInSpace;
        boolean enableZodiacalLight;
        float zodiacalLightIntensity;
        boolean enableAurora;
        boolean enableAuroraAltitudeFade;
        /**
         * This is an int, so a fractional or non-numeric value in the JSON makes Gson throw, and
         * load then keeps all settings unchanged.
         */
        int auroraIntervalDays;
        double auroraFadeStartHeight;
        double auroraFadeEndHeight;
        boolean enableLightPollution;
        float lightPollutionIntensity;
        boolean enableAltitudeFogFade;
        double altitudeFogStartHeight;
        double altitudeFogEndHeight;
        boolean enableRealisticSunriseSunset;
        boolean enableTwinkle;
        float twinkleIntensity;
        float twinkleSpeed;
        boolean enableSpaceTwinkleFade;
        boolean enableOrbitalResonance;
        boolean enableTidalLocking;
        boolean enableLaplaceResonance;
        boolean enableNaiadThalassaResonance;
        float resonanceIntensity;
        boolean enableTidalDeceleration;
        double tidalTimeConstant;
        boolean enableAxialPrecession;
        double precessionCycleDays;
        boolean enableObliquityCycle;
        double obliquityCycleDays;
        boolean enableMilankovitchEccentricity;
        float milankovitchEccentricityIntensity;
        boolean milankovitchEarthOnly;
        double milankovitchCycleDuration;
    }
}
