/*
 * Builds the mod's settings screen with the Cloth Config library, where each editable entry
 * mirrors one static field on Config. create reads each field's current value as it runs and adds
 * one labelled entry per field, in display order, under five categories. Each entry gets a save
 * consumer that writes the edited value straight back into its field. The builder's saving
 * runnable then calls Config.save so the in-memory values are persisted. Config is the only state
 * shared with the rest of the program; the screen keeps no copy of its own.
 */
package com.mivevel;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Builder for the Cloth Config screen.
 */
public class ConfigScreen {
    /**
     * Builds a fresh screen on every call, so reopening it shows whatever Config holds at that
     * moment rather than values captured earlier. parent is the screen Cloth Config returns to
     * when this one closes.
     */
    public static class_437 create(class_437 parent) {
        // The title and every label below are given as key strings such as title.mivevel.config.
        // Renaming a key here means the matching text entry must be renamed too.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("title.mivevel.config"));

        // One entry builder serves all five categories. Each start call produces a separate entry,
        // so sharing the builder links no two entries together.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // --- Sun & Moon Category ---
        ConfigCategory sunMoonCategory = builder.getOrCreateCategory(class_2561.method_43471("category.mivevel.solar_system"));

        // Text descriptions are display-only rows with no value and no save consumer. They act as
        // headings, and only their place in the addEntry sequence puts them above the entries they
        // introduce.
        sunMoonCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("header.mivevel.solar_physics")).build());

        // The second argument is the value shown when the screen opens, while setDefaultValue only
        // sets where the entry's reset button goes. The two are independent, so a Config field
        // currently false opens as false even though reset would make it true.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.solar_wobble"), Config.enableSolarBarycenter)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableSolarBarycenter = val)
                .setTooltip(class_2561.method_43471("option.mivevel.solar_wobble.tooltip"))
                .build());

        // The entry type has to match the field's type: the lambda assigns a double, which would
        // not compile against a float or int field. Reset value 1.0.
        sunMoonCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.solar_wobble_speed"), Config.solarBarycenterSpeed)
                .setDefaultValue(1.0)
                .setSaveConsumer(val -> Config.solarBarycenterSpeed = val)
                .setTooltip(class_2561.method_43471("option.mivevel.solar_wobble_speed.tooltip"))
                .build());

        // A float entry for a float field, following the same pattern as the double entry above,
        // with 1.0f as the reset value.
        sunMoonCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.solar_orbit_radius"), Config.barycenterOrbitRadius)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.barycenterOrbitRadius = val)
                .setTooltip(class_2561.method_43471("option.mivevel.solar_orbit_radius.tooltip"))
                .build());

        // Like every toggle here, the consumer only assigns the field; any effect comes from code
        // elsewhere that reads Config.enableSunAnalemma.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.sun_analemma"), Config.enableSunAnalemma)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableSunAnalemma = val)
                .setTooltip(class_2561.method_43471("option.mivevel.sun_analemma.tooltip"))
                .build());

        // Independent of the other solar toggles; nothing on this screen disables or hides it when
        // a related toggle is off.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.keplerian_velocity"), Config.enableKeplerianVelocity)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableKeplerianVelocity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.keplerian_velocity.tooltip"))
                .build());

        // Last solar entry before the lunar heading; inserting new solar options belongs above the
        // next text description so they stay under the right heading.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.realistic_eclipse_sky"), Config.enableRealisticEclipseSky)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableRealisticEclipseSky = val)
                .setTooltip(class_2561.method_43471("option.mivevel.realistic_eclipse_sky.tooltip"))
                .build());

        // Second heading inside the same category, separating lunar entries from solar ones
        // without creating a new category.
        sunMoonCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("header.mivevel.lunar_mechanics")).build());

        // Toggle with reset value true, written to Config.enableMoonStarlightDimming on save.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.moon_starlight_dimming"), Config.enableMoonStarlightDimming)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableMoonStarlightDimming = val)
                .setTooltip(class_2561.method_43471("option.mivevel.moon_starlight_dimming.tooltip"))
                .build());

        // Double entry so the reset value 29.53059 keeps all its decimal places as written. Any
        // other typed double is accepted as is.
        sunMoonCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.lunar_month_length"), Config.lunarMonthLengthDays)
                .setDefaultValue(29.53059)
                .setSaveConsumer(val -> Config.lunarMonthLengthDays = val)
                .setTooltip(class_2561.method_43471("option.mivevel.lunar_month_length.tooltip"))
                .build());

        // Final entry of the first category. The next getOrCreateCategory call starts a new tab,
        // so entries added after it no longer land here.
        sunMoonCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.space_moon_fade"), Config.fadeMoonGlareInSpace)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.fadeMoonGlareInSpace = val)
                .setTooltip(class_2561.method_43471("option.mivevel.space_moon_fade.tooltip"))
                .build());

        // --- Atmosphere & Optics Category ---
        ConfigCategory atmosphereCategory = builder.getOrCreateCategory(class_2561.method_43471("category.mivevel.atmosphere_optics"));

        // Fog Options
        atmosphereCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.fog_options")).build());

        // First entry of the second category. getOrCreateCategory returns the existing category
        // when given the same title again, so reusing a category key would merge two sections into
        // one.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.altitude_fog_fade"), Config.enableAltitudeFogFade)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableAltitudeFogFade = val)
                .setTooltip(class_2561.method_43471("option.mivevel.altitude_fog_fade.tooltip"))
                .build());

        // Start height for the fog fade, reset value 100.0. It pairs with the end height below.
        atmosphereCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.altitude_fog_start_height"), Config.altitudeFogStartHeight)
                .setDefaultValue(100.0)
                .setSaveConsumer(val -> Config.altitudeFogStartHeight = val)
                .setTooltip(class_2561.method_43471("option.mivevel.altitude_fog_start_height.tooltip"))
                .build());

        // End height, reset value 150.0. With the defaults the fade band is 150 − 100 = 50 units
        // tall. Each height is saved on its own, and nothing on this screen ties the two together.
        atmosphereCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.altitude_fog_end_height"), Config.altitudeFogEndHeight)
                .setDefaultValue(150.0)
                .setSaveConsumer(val -> Config.altitudeFogEndHeight = val)
                .setTooltip(class_2561.method_43471("option.mivevel.altitude_fog_end_height.tooltip"))
                .build());

        // Toggle placed under the fog heading, written to Config.enableRealisticSunriseSunset on
        // save.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.realistic_sunrise_sunset"), Config.enableRealisticSunriseSunset)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableRealisticSunriseSunset = val)
                .setTooltip(class_2561.method_43471("option.mivevel.realistic_sunrise_sunset.tooltip"))
                .build());

        // Light Pollution Options
        atmosphereCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.light_pollution_options")).build());

        // Master toggle for the light-pollution group. The intensity below stays editable whether
        // or not it is on.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.light_pollution"), Config.enableLightPollution)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableLightPollution = val)
                .setTooltip(class_2561.method_43471("option.mivevel.light_pollution.tooltip"))
                .build());

        // Float multiplier with reset value 1.0f. The entry accepts any float, so any limits
        // depend on the code that reads Config.lightPollutionIntensity.
        atmosphereCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.light_pollution_intensity"), Config.lightPollutionIntensity)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.lightPollutionIntensity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.light_pollution_intensity.tooltip"))
                .build());

        // Twinkle/Scintillation Options
        atmosphereCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.twinkle_options")).build());

        // Enables the twinkle group. The intensity, speed and space-fade entries that follow are
        // saved regardless of this value.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_twinkle"), Config.enableTwinkle)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableTwinkle = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_twinkle.tooltip"))
                .build());

        // Float intensity with reset value 1.0f, written to Config.twinkleIntensity.
        atmosphereCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.twinkle_intensity"), Config.twinkleIntensity)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.twinkleIntensity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.twinkle_intensity.tooltip"))
                .build());

        // Float speed with reset value 1.0f. It is kept separate from intensity, so each can be
        // changed without touching the other.
        atmosphereCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.twinkle_speed"), Config.twinkleSpeed)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.twinkleSpeed = val)
                .setTooltip(class_2561.method_43471("option.mivevel.twinkle_speed.tooltip"))
                .build());

        // Toggle with reset value true, last entry under the twinkle heading.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.space_twinkle_fade"), Config.enableSpaceTwinkleFade)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableSpaceTwinkleFade = val)
                .setTooltip(class_2561.method_43471("option.mivevel.space_twinkle_fade.tooltip"))
                .build());

        // Zodiacal Light Options
        atmosphereCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.zodiacal_options")).build());

        // Toggle for the zodiacal-light group, with reset value true.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_zodiacal_light"), Config.enableZodiacalLight)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableZodiacalLight = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_zodiacal_light.tooltip"))
                .build());

        // Float intensity with reset value 1.0f, written to Config.zodiacalLightIntensity.
        atmosphereCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.zodiacal_light_intensity"), Config.zodiacalLightIntensity)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.zodiacalLightIntensity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.zodiacal_light_intensity.tooltip"))
                .build());

        // Aurora Options
        atmosphereCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.aurora_options")).build());

        // Toggle for the aurora group. The interval and fade entries below are saved regardless of
        // it.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_aurora"), Config.enableAurora)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableAurora = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_aurora.tooltip"))
                .build());

        // The only int entry on the screen, so typed input has to parse as an int to be accepted.
        // Reset value 3, written to Config.auroraIntervalDays.
        atmosphereCategory.addEntry(entryBuilder.startIntField(class_2561.method_43471("option.mivevel.aurora_interval_days"), Config.auroraIntervalDays)
                .setDefaultValue(3)
                .setSaveConsumer(val -> Config.auroraIntervalDays = val)
                .setTooltip(class_2561.method_43471("option.mivevel.aurora_interval_days.tooltip"))
                .build());

        // Turns the height-based aurora fade on or off. The two heights that follow configure it.
        atmosphereCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_aurora_altitude_fade"), Config.enableAuroraAltitudeFade)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableAuroraAltitudeFade = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_aurora_altitude_fade.tooltip"))
                .build());

        // Fade start height, reset value 150.0. This equals the default fog end height, but the
        // two fields are stored separately, so changing one leaves the other alone.
        atmosphereCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.aurora_fade_start_height"), Config.auroraFadeStartHeight)
                .setDefaultValue(150.0)
                .setSaveConsumer(val -> Config.auroraFadeStartHeight = val)
                .setTooltip(class_2561.method_43471("option.mivevel.aurora_fade_start_height.tooltip"))
                .build());

        // Fade end height, reset value 250.0, which gives a default band of 250 − 150 = 100 units.
        // The start and end values are saved independently.
        atmosphereCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.aurora_fade_end_height"), Config.auroraFadeEndHeight)
                .setDefaultValue(250.0)
                .setSaveConsumer(val -> Config.auroraFadeEndHeight = val)
                .setTooltip(class_2561.method_43471("option.mivevel.aurora_fade_end_height.tooltip"))
                .build());

        // --- Milankovitch Cycles Category ---
        ConfigCategory milankovitchCategory = builder.getOrCreateCategory(class_2561.method_43471("category.mivevel.milankovitch_cycles"));

        // Axial Precession
        milankovitchCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.axial_precession")).build());

        // First entry of the third category, a toggle with reset value true written to
        // Config.enableAxialPrecession.
        milankovitchCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_axial_precession"), Config.enableAxialPrecession)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableAxialPrecession = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_axial_precession.tooltip"))
                .build());

        // A double entry holds the large reset value 9406780.0 as written, and any typed double
        // replaces it on save.
        milankovitchCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.precession_cycle_days"), Config.precessionCycleDays)
                .setDefaultValue(9406780.0)
                .setSaveConsumer(val -> Config.precessionCycleDays = val)
                .setTooltip(class_2561.method_43471("option.mivevel.precession_cycle_days.tooltip"))
                .build());

        // Obliquity Cycle
        milankovitchCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.obliquity_cycle")).build());

        // Toggle with reset value true, written to Config.enableObliquityCycle.
        milankovitchCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_obliquity_cycle"), Config.enableObliquityCycle)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableObliquityCycle = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_obliquity_cycle.tooltip"))
                .build());

        // Double cycle length with reset value 1496500.0. It sits apart from the precession
        // length, so each cycle can be tuned on its own.
        milankovitchCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.obliquity_cycle_days"), Config.obliquityCycleDays)
                .setDefaultValue(1496500.0)
                .setSaveConsumer(val -> Config.obliquityCycleDays = val)
                .setTooltip(class_2561.method_43471("option.mivevel.obliquity_cycle_days.tooltip"))
                .build());

        // Orbital Eccentricity
        milankovitchCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.orbital_eccentricity")).build());

        // Toggle with reset value true for the eccentricity group that follows.
        milankovitchCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_milankovitch_eccentricity"), Config.enableMilankovitchEccentricity)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableMilankovitchEccentricity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_milankovitch_eccentricity.tooltip"))
                .build());

        // Float intensity with reset value 1.0f. Like the other intensities it is a float entry,
        // unlike the double cycle lengths around it.
        milankovitchCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.milankovitch_eccentricity_intensity"), Config.milankovitchEccentricityIntensity)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.milankovitchEccentricityIntensity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.milankovitch_eccentricity_intensity.tooltip"))
                .build());

        // Double duration with reset value 100000.0, written to Config.milankovitchCycleDuration.
        milankovitchCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.milankovitch_cycle_duration"), Config.milankovitchCycleDuration)
                .setDefaultValue(100000.0)
                .setSaveConsumer(val -> Config.milankovitchCycleDuration = val)
                .setTooltip(class_2561.method_43471("option.mivevel.milankovitch_cycle_duration.tooltip"))
                .build());

        // Toggle with reset value true. It is the last entry of this category and is saved like
        // the rest, with no link to the toggles above.
        milankovitchCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.milankovitch_earth_only"), Config.milankovitchEarthOnly)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.milankovitchEarthOnly = val)
                .setTooltip(class_2561.method_43471("option.mivevel.milankovitch_earth_only.tooltip"))
                .build());

        // --- Earth Mechanics Category ---
        ConfigCategory earthMechanicsCategory = builder.getOrCreateCategory(class_2561.method_43471("category.mivevel.earth_mechanics"));

        // Atmospheric Pressure
        earthMechanicsCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.atmospheric_pressure")).build());

        // First entry of the fourth category, a toggle with reset value true for the pressure
        // entries below.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_atmospheric_pressure"), Config.enableAtmosphericPressure)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableAtmosphericPressure = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_atmospheric_pressure.tooltip"))
                .build());

        // Upper altitude threshold, reset value 300.0.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.max_altitude_threshold"), Config.maxAltitudeThreshold)
                .setDefaultValue(300.0)
                .setSaveConsumer(val -> Config.maxAltitudeThreshold = val)
                .setTooltip(class_2561.method_43471("option.mivevel.max_altitude_threshold.tooltip"))
                .build());

        // Lower altitude threshold, reset value -50.0, so the default range spans 300 − (−50) =
        // 350 units. A negative value is accepted because a double field places no sign limit.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.min_altitude_threshold"), Config.minAltitudeThreshold)
                .setDefaultValue(-50.0)
                .setSaveConsumer(val -> Config.minAltitudeThreshold = val)
                .setTooltip(class_2561.method_43471("option.mivevel.min_altitude_threshold.tooltip"))
                .build());

        // Gravity Options
        earthMechanicsCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.gravity_options")).build());

        // Toggle with reset value true that heads the gravity entries.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.realistic_earth_gravity"), Config.enableRealisticEarthGravity)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableRealisticEarthGravity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.realistic_earth_gravity.tooltip"))
                .build());

        // Double acceleration with reset value 9.80665, written to
        // Config.surfaceGravityAcceleration.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.gravity_acceleration"), Config.surfaceGravityAcceleration)
                .setDefaultValue(9.80665)
                .setSaveConsumer(val -> Config.surfaceGravityAcceleration = val)
                .setTooltip(class_2561.method_43471("option.mivevel.gravity_acceleration.tooltip"))
                .build());

        // The only toggle here whose reset value is false, so resetting it turns the option off
        // rather than on.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.use_globe_latitude"), Config.useGlobeLatitude)
                .setDefaultValue(false)
                .setSaveConsumer(val -> Config.useGlobeLatitude = val)
                .setTooltip(class_2561.method_43471("option.mivevel.use_globe_latitude.tooltip"))
                .build());

        // Latitude in degrees, reset value 45.0. The entry accepts any double, so any range checks
        // depend on the code that reads Config.observerLatitudeDegrees.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.observer_latitude"), Config.observerLatitudeDegrees)
                .setDefaultValue(45.0)
                .setSaveConsumer(val -> Config.observerLatitudeDegrees = val)
                .setTooltip(class_2561.method_43471("option.mivevel.observer_latitude.tooltip"))
                .build());

        // Toggle with reset value true, independent of the latitude toggle above.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.coriolis_effect"), Config.enableCoriolisEffect)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableCoriolisEffect = val)
                .setTooltip(class_2561.method_43471("option.mivevel.coriolis_effect.tooltip"))
                .build());

        // Toggle with reset value true, written to Config.enableCentrifugalForce.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.centrifugal_force"), Config.enableCentrifugalForce)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableCentrifugalForce = val)
                .setTooltip(class_2561.method_43471("option.mivevel.centrifugal_force.tooltip"))
                .build());

        // Float coefficient with reset value 1.0f. It is the last entry under the gravity heading.
        earthMechanicsCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.atmospheric_drag"), Config.atmosphericDragCoeff)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.atmosphericDragCoeff = val)
                .setTooltip(class_2561.method_43471("option.mivevel.atmospheric_drag.tooltip"))
                .build());

        // Earth-Moon Dynamics
        earthMechanicsCategory.addEntry(entryBuilder.startTextDescription(class_2561.method_43471("subcategory.mivevel.earth_moon_dynamics")).build());

        // Toggle with reset value true that heads the Earth-Moon entries.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.moon_shrink"), Config.enableMoonShrink)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableMoonShrink = val)
                .setTooltip(class_2561.method_43471("option.mivevel.moon_shrink.tooltip"))
                .build());

        // Double rate with reset value 1.0, written to Config.lunarRecessionRate.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.lunar_recession_rate"), Config.lunarRecessionRate)
                .setDefaultValue(1.0)
                .setSaveConsumer(val -> Config.lunarRecessionRate = val)
                .setTooltip(class_2561.method_43471("option.mivevel.lunar_recession_rate.tooltip"))
                .build());

        // Toggle with reset value true, paired with the time constant below.
        earthMechanicsCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.enable_tidal_deceleration"), Config.enableTidalDeceleration)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableTidalDeceleration = val)
                .setTooltip(class_2561.method_43471("option.mivevel.enable_tidal_deceleration.tooltip"))
                .build());

        // Double time constant with reset value 5000000.0. It is the final entry of this category.
        earthMechanicsCategory.addEntry(entryBuilder.startDoubleField(class_2561.method_43471("option.mivevel.tidal_time_constant"), Config.tidalTimeConstant)
                .setDefaultValue(5000000.0)
                .setSaveConsumer(val -> Config.tidalTimeConstant = val)
                .setTooltip(class_2561.method_43471("option.mivevel.tidal_time_constant.tooltip"))
                .build());

        // --- Spin-Orbit Resonance Category ---
        ConfigCategory spinOrbitCategory = builder.getOrCreateCategory(class_2561.method_43471("category.mivevel.spin_orbit_resonance"));

        // First entry of the fifth category. Unlike the others, this category adds no text
        // description, so its entries appear without a heading.
        spinOrbitCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.orbital_resonance"), Config.enableOrbitalResonance)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableOrbitalResonance = val)
                .setTooltip(class_2561.method_43471("option.mivevel.orbital_resonance.tooltip"))
                .build());

        // Toggle with reset value true, written to Config.enableTidalLocking.
        spinOrbitCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.tidal_locking"), Config.enableTidalLocking)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableTidalLocking = val)
                .setTooltip(class_2561.method_43471("option.mivevel.tidal_locking.tooltip"))
                .build());

        // Toggle with reset value true, written to Config.enableLaplaceResonance.
        spinOrbitCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.laplace_resonance"), Config.enableLaplaceResonance)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableLaplaceResonance = val)
                .setTooltip(class_2561.method_43471("option.mivevel.laplace_resonance.tooltip"))
                .build());

        // The label key general_orbital_resonance differs from the field it writes,
        // Config.enableNaiadThalassaResonance. Searching by either name alone will not find the
        // other.
        spinOrbitCategory.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("option.mivevel.general_orbital_resonance"), Config.enableNaiadThalassaResonance)
                .setDefaultValue(true)
                .setSaveConsumer(val -> Config.enableNaiadThalassaResonance = val)
                .setTooltip(class_2561.method_43471("option.mivevel.general_orbital_resonance.tooltip"))
                .build());

        // Float intensity with reset value 1.0f. It is the last entry on the screen, so new
        // entries added after it appear at the end of this category.
        spinOrbitCategory.addEntry(entryBuilder.startFloatField(class_2561.method_43471("option.mivevel.resonance_intensity"), Config.resonanceIntensity)
                .setDefaultValue(1.0f)
                .setSaveConsumer(val -> Config.resonanceIntensity = val)
                .setTooltip(class_2561.method_43471("option.mivevel.resonance_intensity.tooltip"))
                .build());

        // Cloth Config runs this after the entries' save consumers have copied their values into
        // Config, so Config.save sees the edited values. Without it, edits would change only the
        // in-memory fields.
        builder.setSavingRunnable(Config::save);

        // Returns the assembled screen without showing it; the caller decides when to open it.
        return builder.build();
    }
}
