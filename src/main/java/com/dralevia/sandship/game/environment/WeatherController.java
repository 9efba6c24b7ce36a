/*
 * Simulates the planet's weather from game time: a wind direction, a normalized temperature and
 * humidity built from sine waves plus ImprovedNoise, and from those the mist, rain and LUT pack.
 * Each update call reads the planet clock and applies any temperature or humidity lock, or its
 * timed blend back to the simulated value. It then picks a weather band from a
 * temperature-by-humidity table and starts a timed TransitionInfo blend to a pack chosen at random
 * from that band. Callers can pin a LUT pack through the lock methods, and rain changes are
 * announced with RainStartStopEvent.
 */
package com.dralevia.sandship.game.environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.runtime.controllers.environment.IWeatherController;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.events.planet.RainStartStopEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.utilities.ImprovedNoise;

public class WeatherController implements IWeatherController {

    private static Logger logger = LoggerFactory.getLogger(WeatherController.class);

    // Y is up
    private Vector2 wind = new Vector2();

    /**
     * Set by setLockedHumanHumidity; cleared by update once the unlock timer in humidityTransition
     * has run out.
     */
    private boolean humidityLocked;
    /**
     * Normalized humidity, so the human-readable percentage is this value times 100.
     */
    private float humidityPercent;
    /**
     * Normalized and clamped to 0..1 by setLockedHumanHumidity.
     */
    private float lockedHumidityPercent;
    /**
     * Normalized temperature clamped to 0..1, where 1 means 30 human degrees.
     */
    private float lockedTemperatureFloat;

    /**
     * Thresholds in human units (percent and degrees), compared against getHumanHumidity and
     * getHumanTemperature.
     */
    float minRain = 90;
    float minMistHumidity = 40f;
    float maxMistTemp = 10f;

    /**
     * While true, update never switches band and TransitionInfo never finishes, so the last
     * requested pack stays fully blended in.
     */
    private boolean lutLocked;

    private boolean temperatureLocked;
    /**
     * Normalized temperature; getHumanTemperature multiplies it by 30.
     */
    private float temperature;

    boolean raining = false;
    boolean misting = false;

    /**
     * Seconds rain must last before low humidity may stop it; setLockedHumanHumidity jumps past it
     * with 121.
     */
    private final float MIN_RAIN_DURATION = 120;

    private float rainingTime = 0f;

    /**
     * The band (good, mid, bad) and the pack actually shown are kept separately, because one band
     * can yield several packs.
     */
    private WeatherUtils.WeatherChoice currentChoice = WeatherUtils.GOOD_CHOICE;
    private WeatherUtils.LUTPack currentPack = WeatherUtils.GOOD_PACK;

    TransitionInfo transitionInfo = new TransitionInfo();

    TransitionTime humidityTransition = new TransitionTime();
    TransitionTime temperatureTransition = new TransitionTime();

    /**
     * Rows are keyed by the floor of the human temperature and columns by the floor of the human
     * humidity, so warmer rows stay GOOD up to higher humidity (THIRTY is GOOD up to 74 percent,
     * ZERO only below 25).
     */
    ObjectMap<TemperatureParam, ObjectMap<HumidityParam, WeatherUtils.WeatherChoice>> weatherToLutMap
            = new ObjectMap<>();
    {
        ObjectMap<HumidityParam, WeatherUtils.WeatherChoice> tempMap0 = new ObjectMap<>();
        weatherToLutMap.put(TemperatureParam.ZERO, tempMap0);
        tempMap0.put(HumidityParam.ZERO, WeatherUtils.GOOD_CHOICE);
        tempMap0.put(HumidityParam.TWENTY_FIVE, WeatherUtils.MID_CHOICE);
        tempMap0.put(HumidityParam.FIFTY, WeatherUtils.MID_CHOICE);
        tempMap0.put(HumidityParam.SEVENTY_FIVE, WeatherUtils.BAD_CHOICE);
        tempMap0.put(HumidityParam.HUNDRED, WeatherUtils.BAD_CHOICE);

        ObjectMap<HumidityParam, WeatherUtils.WeatherChoice> tempMap1 = new ObjectMap<>();
        weatherToLutMap.put(TemperatureParam.TEN, tempMap1);
        tempMap1.put(HumidityParam.ZERO, WeatherUtils.GOOD_CHOICE);
        tempMap1.put(HumidityParam.TWENTY_FIVE, WeatherUtils.MID_CHOICE);
        tempMap1.put(HumidityParam.FIFTY, WeatherUtils.MID_CHOICE);
        tempMap1.put(HumidityParam.SEVENTY_FIVE, WeatherUtils.MID_CHOICE);
        tempMap1.put(HumidityParam.HUNDRED, WeatherUtils.BAD_CHOICE);

        ObjectMap<HumidityParam, WeatherUtils.WeatherChoice> tempMap2 = new ObjectMap<>();
        weatherToLutMap.put(TemperatureParam.TWENTY, tempMap2);
        tempMap2.put(HumidityParam.ZERO, WeatherUtils.GOOD_CHOICE);
        tempMap2.put(HumidityParam.TWENTY_FIVE, WeatherUtils.GOOD_CHOICE);
        tempMap2.put(HumidityParam.FIFTY, WeatherUtils.MID_CHOICE);
        tempMap2.put(HumidityParam.SEVENTY_FIVE, WeatherUtils.BAD_CHOICE);
        tempMap2.put(HumidityParam.HUNDRED, WeatherUtils.BAD_CHOICE);

        ObjectMap<HumidityParam, WeatherUtils.WeatherChoice> tempMap3 = new ObjectMap<>();
        weatherToLutMap.put(TemperatureParam.THIRTY, tempMap3);
        tempMap3.put(HumidityParam.ZERO, WeatherUtils.GOOD_CHOICE);
        tempMap3.put(HumidityParam.TWENTY_FIVE, WeatherUtils.GOOD_CHOICE);
        tempMap3.put(HumidityParam.FIFTY, WeatherUtils.GOOD_CHOICE);
        tempMap3.put(HumidityParam.SEVENTY_FIVE, WeatherUtils.MID_CHOICE);
        tempMap3.put(HumidityParam.HUNDRED, WeatherUtils.BAD_CHOICE);
    }

    public WeatherUtils.LUTPack getCurrentPack() {
        return currentPack;
    }

    public TransitionInfo getTransitionInfo() {
        return transitionInfo;
    }

    public void update() {
        // Day count plus time of day; the wind and daily temperature cycle use only its fractional
        // part, while the humidity sines and noise use the full value.
        double globalTime = (double) Sandship.API().Environment().Planet().getTimeOfDay()
                + Sandship.API().Environment().Planet().getDay();

        wind = windAtTime(wind, globalTime);

        float temperature = temperatureAtTime(globalTime);
        float humidity = humidityAtTime(globalTime);

        float finalTemperature = temperature;
        float finalHumidity = humidity;

        if (temperatureLocked) {
            // A running unlock timer means the lock is being released: the output blends from the
            // locked value to the simulated one by the timer's progress, and the lock flag clears
            // once the timer ends.
            if (temperatureTransition.locked) {
                temperatureTransition.update(Gdx.graphics.getDeltaTime());
                float alpha = temperatureTransition.getProgressToUnlock();

                if (!temperatureTransition.locked) {
                    temperatureLocked = false;
                }

                finalTemperature = Interpolation.linear.apply(
                        lockedTemperatureFloat,
                        temperature,
                        alpha
                );
            } else {
                // With no unlock timer running, the locked value is held as is.
                finalTemperature = lockedTemperatureFloat;
            }
        }

        if (humidityLocked) {
            if (humidityTransition.locked) {
                humidityTransition.update(Gdx.graphics.getDeltaTime());
                float alpha = humidityTransition.getProgressToUnlock();

                if (!humidityTransition.locked) {
                    humidityLocked = false;
                }

                finalHumidity = Interpolation.linear.apply(
                        lockedHumidityPercent,
                        humidity,
                        alpha
                );
            } else {
                finalHumidity = lockedHumidityPercent;
            }
        }

        // update transition
        transitionInfo.update(lutLocked, Gdx.graphics.getDeltaTime());

        WeatherUtils.WeatherChoice choiceFor = getChoiceFor(finalTemperature, finalHumidity);
        // Band changes wait for any running transition to end and are blocked entirely while the
        // LUT is locked.
        if (!transitionInfo.isTransitioning() && !lutLocked && choiceFor != currentChoice) {
            // transition from current weather band to another

            currentChoice = choiceFor;

            WeatherUtils.WeatherLut weatherLut = choiceFor.randomWeatherChoice();
            WeatherUtils.LUTPack pack = weatherLut.getPack();

            // The new band may still draw the pack already shown; then no transition starts, but
            // currentChoice is still updated so the same band is not rechosen.
            if (pack != currentPack) {
                transitionInfo.transition(
                        currentPack, // from
                        pack,        // to
                        10f          // duration
                );
                currentPack = pack; // technically not yet, but this will avoid retransition until its done
            }
        }

        // set values
        this.temperature = finalTemperature;

        this.humidityPercent = finalHumidity;

        // stuff that might happen with new values
        updateMisting();

        updateRaining(Gdx.graphics.getDeltaTime());
    }

    private void updateMisting() {
        // Example: 50 percent humidity at 5 degrees gives mist; at 12 degrees it does not.
        boolean mist = getHumanHumidity() > minMistHumidity && getHumanTemperature() < maxMistTemp;
        if (mist && !isMist()) {
            misting = true;
        } else if(!mist && isMist()) {
            misting = false;
        }
    }

    private void updateRaining(float deltaTime) {

        // Only time spent raining counts towards MIN_RAIN_DURATION.
        if(raining) {
            rainingTime += deltaTime;
        }

        // Rain stops only when humidity is below 90 and at least 120 seconds have passed; it
        // starts as soon as humidity exceeds 90. At exactly 90 neither branch runs, so the state
        // is kept.
        if(getHumanHumidity() < minRain && raining && rainingTime >= MIN_RAIN_DURATION) {
            raining = false;
            RainStartStopEvent event = Sandship.API().Events().obtainFreeEvent(RainStartStopEvent.class);
            event.setStart(false);
            Sandship.API().Events().fireEvent(event);
            rainingTime = 0;
        } else if(getHumanHumidity() > minRain && !raining) {
            raining = true;
            RainStartStopEvent event = Sandship.API().Events().obtainFreeEvent(RainStartStopEvent.class);
            event.setStart(true);
            Sandship.API().Events().fireEvent(event);
        }
    }

    /**
     * Draws 100 columns, each covering one whole unit of time, with a white separator and 99 line
     * segments each for temperature (red) and humidity (cyan) scaled to the viewport height.
     */
    private void debugRender() {
        // render temp and humidity graphs
        Camera camera = Sandship.API().Cameras().UICameraController().getCamera();

        float resolution = 100;

        float viewportW = camera.viewportWidth;
        float viewportH = camera.viewportHeight;

        for (int i=0; i<100; i++) {
            float widthSlice = viewportW / resolution;
            float xOffset = widthSlice * i;

            ArbitraryDelayedRenderer.getInstance().uiLine(xOffset, 0, xOffset, viewportH, Color.WHITE);

            for (int j=0; j<resolution-1; j++) {
                float sampleSpacing = j/resolution;
                // Sample j of column i is at time i + j/100; the curve's x position comes from the
                // fractional part inside the column.
                float time = i + sampleSpacing;
                float nextTime = i + (j+1)/resolution;

                renderTempAtTime(time, nextTime, widthSlice, viewportH, xOffset);
                renderHumidityAtTime(time, nextTime, widthSlice, viewportH, xOffset);
            }
        }
    }

    private void renderTempAtTime(float time, float next, float widthSlice, float viewportH, float xOffset) {
        float temperatureS0 = temperatureAtTime(time);
        float temperatureS1 = temperatureAtTime(next);
        ArbitraryDelayedRenderer.getInstance().uiLine(
                xOffset + widthSlice * (time - (int) time),
                temperatureS0 * viewportH,
                xOffset + widthSlice * (next - (int) next),
                temperatureS1 * viewportH, Color.RED);
    }

    private void renderHumidityAtTime(float time, float next, float widthSlice, float viewportH, float xOffset) {
        float humidityS0 = humidityAtTime(time);
        float humidityS1 = humidityAtTime(next);
        ArbitraryDelayedRenderer.getInstance().uiLine(
                xOffset + widthSlice * (time - (int) time),
                humidityS0 * viewportH,
                xOffset + widthSlice * (next - (int) next),
                humidityS1 * viewportH, Color.CYAN);
    }

    // wind will oscillate 7 times in a game cycle
    // x is positive to the right
    // y is positive up
    Vector2 windAtTime(Vector2 out, double t) {
        float freq = 7f;
        // The fractional part times 7 full turns, offset by a quarter turn; at t = 0 the vector is
        // (sin(-pi/2), cos(-pi/2)) = (-1, 0), pointing left, and its length is always 1.
        float v = (float) ((t - (int) t) * MathUtils.PI2 * freq - MathUtils.HALF_PI);
        return out.set(MathUtils.sin(v), MathUtils.cos(v));
    }

    float temperatureAtTime(double t) {
        float freq = 1f;
        // The daily sine is shifted so its low point falls at fraction 0 and its peak at fraction
        // 0.5 of each unit of time.
        float v = (float) ((t - (int) t) * MathUtils.PI2 * freq - MathUtils.HALF_PI);
        float sin = (MathUtils.sin(v) + 1f) * 0.5f;
        // A 0.2 daily swing plus fast small noise and a slow 0.8 drift; the noise terms let the
        // result leave 0..1, which getChoiceFor clamps at 0 from below.
        return 0.2f * sin + 0.2f * ImprovedNoise.noise((float) (20 * t), 1, 1)
                + 0.8f * ImprovedNoise.noise((float) (0.1f * t), 1f, 1f);
    }

    float humidityAtTime(double t) {
        // Two slow waves on absolute time, periods of about 88.5 and 18.3 units, adding at most
        // 0.051 and 0.1 on top of a 0.5 base before noise.
        float sin0 = (MathUtils.sin((float) (0.071f * t) + 0.125f) + 1f) * 0.5f * 0.051f;
        float sin1 = (MathUtils.sin((float) (0.3435f * t) + 0.0125f) + 1f) * 0.5f * 0.1f;
        return sin0 + sin1 + 0.50f
                + 0.223f * ImprovedNoise.noise((float) (0.1f * t), 1f, 1f)
                + 0.0234f * ImprovedNoise.noise((float) (20f * t), 1f, 1f);
    }

    private WeatherUtils.WeatherChoice getChoiceFor(float temperatureT, float humidityT) {
        // Converts to human degrees and clamps at 0 so the floor lookup always finds a row;
        // example: 0.9 gives 27, which floors to TWENTY.
        TemperatureParam temperatureParam = TemperatureParam
                .getFloorEntry(Math.max(0f, temperatureT * 30f));
        // Example: 0.8 gives 80, which floors to SEVENTY_FIVE, so row TWENTY yields BAD_CHOICE;
        // anything at 100 or more uses HUNDRED.
        HumidityParam humidityParam = HumidityParam
                .getFloorEntry(humidityT * 100f);
        ObjectMap<HumidityParam, WeatherUtils.WeatherChoice> humidityMap = weatherToLutMap
                .get(temperatureParam);

        return humidityMap.get(humidityParam);
    }

    @Override
    public Vector2 getWindSpeed() {
        return wind;
    }

    @Override
    public float getHumanTemperature() {
        return temperature * 30f;
    }

    @Override
    public float getHumanHumidity() {
        return humidityPercent * 100f;
    }


    @Override
    public void setLutPackAndLockImmediately(WeatherUtils.WeatherLut weatherLut, float transitionDuration) {
        lutLocked = true;

        transitionInfo.transition(currentPack, weatherLut.getPack(), transitionDuration);
    }

    @Override
    public void transitionToCurrent(float lutTransitionDuration) {
        lutLocked = true;

        transitionInfo.transition(transitionInfo.to, currentPack, lutTransitionDuration);
    }

    @Override
    public void allowLutTransition() {
        lutLocked = false;
    }

    @Override
    public boolean isLutLocked() {
        return lutLocked;
    }

    @Override
    public void setLockedHumanTemperature(float temperature) {
        // Example: 45 degrees gives 1.5, clamped to 1.
        lockedTemperatureFloat = temperature / 30f;
        lockedTemperatureFloat = MathUtils.clamp(lockedTemperatureFloat, 0, 1);

        // Takes effect through update, which holds this value unless an unlock timer is already
        // running.
        this.temperatureLocked = true;
    }

    @Override
    public void unlockTemperature(float transitionTime) {
        // The timer advances only inside update and only while the temperature is locked.
        temperatureTransition.setUnlockTimer(transitionTime);
    }

    @Override
    public void setLockedHumanHumidity(float humidity) {
        lockedHumidityPercent = humidity / 100f;
        lockedHumidityPercent = MathUtils.clamp(lockedHumidityPercent, 0, 1);

        this.humidityLocked = true;
        // Puts rainingTime past MIN_RAIN_DURATION so that, if it is raining, a locked humidity
        // under 90 stops rain on the next update.
        rainingTime = 121;
    }

    @Override
    public void unlockHumidity(float transitionTime) {
        humidityTransition.setUnlockTimer(transitionTime);
    }

    @Override
    public boolean isTempLocked() {
        return temperatureLocked;
    }

    @Override
    public boolean isHumidityLocked() {
        return humidityLocked;
    }

    @Override
    public boolean isMist() {
        return misting;
    }

    @Override
    public float getMistStrength() {
        // Linear in both inputs: 70 percent humidity maps to 0.5, 5 degrees maps to 1 - 0.5 = 0.5,
        // so the strength is 0.25 after the clamp.
        float humidityPower = MathUtils.map(minMistHumidity, 100, 0, 1, getHumanHumidity());
        float temperaturePower = 1 - MathUtils.map(0, maxMistTemp, 0, 1, getHumanTemperature());

        float power = humidityPower * temperaturePower;

        power = MathUtils.clamp(power, 0, 1f);

        return power;
    }

    @Override
    public boolean isRaining() {
        return raining;
    }

    @Override
    public float getRainStrength() {
        // Example: 95 percent maps to 0.5; at 90 percent or below the clamp gives 0.
        float humidityPower = MathUtils.map(minRain, 100, 0, 1, getHumanHumidity());

        return MathUtils.clamp(humidityPower, 0, 1);
    }

    enum TemperatureParam {
        ZERO(0f),
        TEN(10f),
        TWENTY(20f),
        THIRTY(30f);

        private float value;

        TemperatureParam(float value) {
            this.value = value;
        }

        /**
         * Filled on first use so values() does not build a new array on every lookup.
         */
        private static TemperatureParam[] cachedValues;

        public static TemperatureParam[] cachedValues() {
            if (cachedValues == null) {
                cachedValues = TemperatureParam.values();
            }

            return cachedValues;
        }

        /**
         * Returns the entry with the largest value not above the input, or null when the input is
         * below 0 (for example 29.9 gives TWENTY, 30 or more gives THIRTY).
         */
        public static TemperatureParam getFloorEntry(float value) {
            TemperatureParam[] cachedValues = cachedValues();

            float min = Float.MAX_VALUE;
            TemperatureParam floor = null;

            for (TemperatureParam param : cachedValues) {
                if (!(param.value > value)) {
                    float diff = value - param.value;
                    if (diff < min) {
                        floor = param;
                        min = diff;
                    }
                }
            }

            return floor;
        }

    }

    enum HumidityParam {
        ZERO(0f),
        TWENTY_FIVE(25f),
        FIFTY(50f),
        SEVENTY_FIVE(75f),
        HUNDRED(100f);

        private float value;

        private static HumidityParam[] cachedValues;

        public static HumidityParam[] cachedValues() {
            if (cachedValues == null) {
                cachedValues = HumidityParam.values();
            }

            return cachedValues;
        }

        /**
         * Same floor search as in TemperatureParam: 49.9 gives TWENTY_FIVE, and a negative input
         * finds no entry and returns null.
         */
        public static HumidityParam getFloorEntry(float value) {
            HumidityParam[] cachedValues = cachedValues();

            float min = Float.MAX_VALUE;
            HumidityParam floor = null;

            for (HumidityParam param : cachedValues) {
                if (!(param.value > value)) {
                    float diff = value - param.value;
                    if (diff < min) {
                        floor = param;
                        min = diff;
                    }
                }
            }

            return floor;
        }

        HumidityParam(float value) {
            this.value = value;
        }
    }


    /**
     * Blend state between two LUT packs; getAlpha runs from 0 to 1 over transitionTime seconds.
     */
    public static class TransitionInfo {
        WeatherUtils.LUTPack from;
        WeatherUtils.LUTPack to;

        float transitionTime;
        float transitionTrack;

        boolean transitioning;

        public WeatherUtils.LUTPack getFrom() {
            return from;
        }

        public WeatherUtils.LUTPack getTo() {
            return to;
        }

        public boolean isTransitioning() {
            return transitioning;
        }

        /**
         * Restarts the blend from zero even when a previous one is still running.
         */
        public void transition(WeatherUtils.LUTPack from, WeatherUtils.LUTPack to, float transitionTime) {
            this.from = from;
            this.to = to;
            this.transitionTime = transitionTime;
            this.transitionTrack = 0;
            this.transitioning = true;
        }

        public void update(boolean lock, float deltaTime) {
            if (transitioning) {
                // The end check runs before the time is added, so transitioning clears one update
                // after the duration is reached, and never while the lock is held.
                if (transitionTrack >= transitionTime && !lock) {
                    this.transitioning = false;
                }

                this.transitionTrack += deltaTime;
            }
        }

        public float getAlpha() {
            // Clamped, so a held transition stays at 1 after its duration.
            return MathUtils.clamp(transitionTrack / transitionTime, 0, 1);
        }
    }

    /**
     * Countdown for releasing a locked value; locked is true while the countdown runs, not while
     * the value is held.
     */
    static class TransitionTime {
         boolean locked;
         float totalTime, trackTime;

        void setUnlockTimer(float transitionTime) {
            totalTime = transitionTime;
            trackTime = 0;
            locked = true;
        }

        float getProgressToUnlock() {
            // Not clamped: after the final update it can slightly exceed 1.
            return trackTime / totalTime;
        }

        void update(float delta) {
            if (!locked) return;

            trackTime += delta;

            // Example: a 2 second timer at 60 frames per second ends after about 120 updates.
            if (trackTime >= totalTime) {
                locked = false;
            }
        }
    }
}
