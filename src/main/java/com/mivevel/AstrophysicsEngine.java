package com.mivevel;

public class AstrophysicsEngine {

    /**
     * Calculates the Earth's true anomaly (position in its elliptical orbit) for a given day.
     * Uses a series approximation for the Equation of Center.
     * @param dayInYear Current tick converted to a day fraction
     * @param yearLengthDays Length of the year
     * @param eccentricity Orbital eccentricity
     * @return True Longitude / Orbital position in radians
     */
    public static double getTrueAnomaly(double dayInYear, double yearLengthDays, double eccentricity) {
        // Not wrapped: a dayInYear past yearLengthDays gives an angle beyond 2π, and a
        // yearLengthDays of zero yields infinity or NaN. Example: a quarter year gives π/2.
        double meanAnomaly = (dayInYear / yearLengthDays) * Math.PI * 2.0;
        // Series in eccentricity up to the cube. With zero eccentricity every term vanishes and
        // the result equals the mean anomaly.
        double eqOfCenter = (2.0 * eccentricity - Math.pow(eccentricity, 3)/4.0) * Math.sin(meanAnomaly) 
                          + 1.25 * Math.pow(eccentricity, 2) * Math.sin(2.0 * meanAnomaly)
                          + (13.0/12.0) * Math.pow(eccentricity, 3) * Math.sin(3.0 * meanAnomaly);
        return meanAnomaly + eqOfCenter; // radians
    }

    /**
     * Calculates the Solar Declination angle (equivalent to Sun's latitude).
     * @param trueAnomalyRad The orbital position mapping in radians
     * @param tiltDegrees The planet's axial tilt
     * @return The solar declination in radians
     */
    public static double getSolarDeclinationRad(double trueAnomalyRad, double tiltDegrees) {
        double tiltRad = Math.toRadians(tiltDegrees);
        // The product of two sines stays within [-1, 1], so asin always gets a valid argument and
        // the declination never exceeds the tilt in magnitude.
        return Math.asin(Math.sin(tiltRad) * Math.sin(trueAnomalyRad));
    }
    
    /**
     * Calculates the fraction of the total daylight cycle representing "sun is above horizon".
     * Requires Declination and Latitude.
     * Returns 0.0 for 24H Darkness, 1.0 for 24H Light, and values in between for standard sunset/sunrise.
     */
    public static double getDaylightFraction(double solarDecRad, double latitudeDegrees) {
        double latRad = Math.toRadians(latitudeDegrees);
        // Calculate the hour angle at sunset/sunrise
        double cosH0 = -Math.tan(latRad) * Math.tan(solarDecRad);
        // Out-of-range values would make acos return NaN, so both clamps must run first. At the
        // equator cosH0 is zero, giving h0 = π/2 and a fraction of 0.5.
        if (cosH0 >= 1.0) return 0.0; // Polar Night (sun never rises)
        if (cosH0 <= -1.0) return 1.0;  // Polar Day (sun never sets)
        
        double h0 = Math.acos(cosH0);
        double totalLightPhase = h0 / Math.PI; // 0.0 to 1.0 fraction of a day spent above horizon
        return totalLightPhase; // 0.0 = 24 h night, 1.0 = 24h perpetual daylight
    }

    /**
     * Returns the apparent elevation offset caused by atmospheric refraction, in radians.
     * Raises the visual elevation compared to the true geometric elevation near the horizon.
     */
    public static double getAtmosphericRefractionOffsetRad(double elevationRad) {
        // Outside -2° to 15° the offset is zero. Inside, 0° gives 0.5667°, -2° about 1.10° and 15°
        // about 0.004°.
        if (elevationRad < Math.toRadians(-2) || elevationRad > Math.toRadians(15)) {
            return 0.0; // Only applied near the horizon
        }
        double elevDeg = Math.toDegrees(elevationRad);
        double refractionDeg = 0.5667 * Math.exp(-elevDeg / 3.0);
        return Math.toRadians(refractionDeg);
    }
}
