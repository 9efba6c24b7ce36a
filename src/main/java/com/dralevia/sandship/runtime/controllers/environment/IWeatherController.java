/*
 * Declares the weather queries and controls: rain and mist with their strengths, a wind vector,
 * moving to a WeatherUtils.WeatherLut pack and locking that choice, and humidity and temperature
 * that can each be locked to a target and later unlocked after a delay.
 */
package com.dralevia.sandship.runtime.controllers.environment;

import com.badlogic.gdx.math.Vector2;

public interface IWeatherController {

    float getRainStrength();

    boolean isRaining();

    boolean isMist();

    float getMistStrength();

    Vector2 getWindSpeed();

    void transitionToCurrent(float time);

    void allowLutTransition();

    void setLutPackAndLockImmediately(WeatherUtils.WeatherLut pack, float lutChangeDelaySeconds);

    boolean isLutLocked();

    boolean isHumidityLocked();

    boolean isTempLocked();

    void unlockHumidity(float delayTime);

    void setLockedHumanHumidity(float targetHumidity);

    float getHumanHumidity();

    void unlockTemperature(float delayTime);

    void setLockedHumanTemperature(float targetTemperature);

    float getHumanTemperature();
}
