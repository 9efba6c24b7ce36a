package com.dralevia.sandship.runtime.controllers.environment;

import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;

public interface IPlanetController {

    /**
     * A day works out to 86,400,000 ms. The constants are long so that products with them are
     * computed in long: 30 days is 2,592,000,000 ms, which is past the int maximum of
     * 2,147,483,647.
     */
    long MILLIS_PER_SECOND = 1000;
    long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    /**
     * These are aliases with the same values as the MILLIS_PER_* constants, named for conversions.
     * For example, 3 * HOURS_TO_MILLIS is 10,800,000 ms.
     */
    long SECONDS_TO_MILLIS = MILLIS_PER_SECOND;
    long MINUTES_TO_MILLIS = MILLIS_PER_MINUTE;
    long HOURS_TO_MILLIS = MILLIS_PER_HOUR;
    long DAYS_TO_MILLIS = MILLIS_PER_DAY;


    void update(float delta);

    void update(float delta, boolean forceUpdate);

    void initPlanetConfig(long dayDurationSeconds, long unixTime);

    float getGlobalIlluminationMapped();

    float getTimeOfDay();

    float getEmissiveIllumination();

    /**
     * setTime
     * <p>
     * Set the server "time of day" by hours and minutes
     * e.g. 22:15
     */
    void setTime(int hours, int minutes);

    /**
     * setTimeOfDay
     * <p>
     * Set the server "time of day" as a string
     */
    void setTimeOfDay(String time);

    /**
     * setTimeUnix
     * <p>
     * Set a custom unix time, providing a time stamp for the lighting system.
     *
     * @param value 0 <= value < unix max value
     */
    void setTimeUnix(long value);

    /**
     * interpolateToNextOccasionOfTimeOfDay
     * <p>
     * Interpolate the lighting system the next occasion a given time of day will occur.
     *
     * @param hours         24 hour based hour
     * @param mins          24 hour based min in hour
     * @param secs          24 hour based sec in mins (GMT OR time zone)
     * @param interpSeconds time period in seconds to perform the interpolation over
     */
    void interpolateToNextOccasionOfTimeOfDay(int hours, int mins, int secs, float interpSeconds);

    /**
     * interpolateInAdvanceOfCurrentTime
     * <p>
     * Interpolate forward in time, the amount specified AND record an end time
     * such that you can ask for the amount of time left from the time left in the interpolation.
     *
     * @param hours         the amount to interpolate forward in time
     * @param mins          the amount to interpolate forward in time
     * @param secs          the amount to interpolate forward in time
     * @param interpSeconds time period in seconds to perform the interpolation over
     */
    void interpolateInAdvanceOfCurrentTime(int hours, int mins, int secs, float interpSeconds);

    void setTimeLocked(boolean b);

    void setLUT(EnvLightConfig fromLut, EnvLightConfig toLut, float t);

    void startEarthquake(float duration, float magnitude, float frequency);

    long getDay();
}
