/*
 * Sorts weather into three grades. Each WeatherLut constant holds three weights and a LUTPack of
 * light configs for midnight, sunrise or sunset, and midday, and LUTPack.getLut picks one of those
 * configs by LUTTime. A WeatherChoice is built from one grade and uses that grade's weights as the
 * odds of which grade comes next. Under the weights shown, a GOOD choice stays GOOD 80 times in
 * 100. The static fields give each grade's pack and one shared choice per grade.
 */
package com.dralevia.sandship.runtime.controllers.environment;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;

public class WeatherUtils {


    public enum LUTTime {
        MIDNIGHT, SUNRISE_SUNSET, MIDDAY
    }

    /**
     * Each pack field is the same object its grade's getPack returns, so a change made through
     * either one is seen through both.
     */
    public static final LUTPack GOOD_PACK = WeatherLut.GOOD.getPack();
    public static final LUTPack MID_PACK = WeatherLut.MID.getPack();
    public static final LUTPack BAD_PACK = WeatherLut.BAD.getPack();
    /**
     * The packs are built by the WeatherLut constants themselves, so loading WeatherLut never
     * reads the fields of this class while they are still unset.
     */
    public static WeatherChoice GOOD_CHOICE = new WeatherChoice(WeatherUtils.WeatherLut.GOOD);
    public static WeatherChoice MID_CHOICE = new WeatherChoice(WeatherUtils.WeatherLut.MID);
    public static WeatherChoice BAD_CHOICE = new WeatherChoice(WeatherUtils.WeatherLut.BAD);


    public static class LUTPack {
        private final String name;
        EnvLightConfig midnight;
        EnvLightConfig sunriseSunset;
        EnvLightConfig midday;

        public String getName() {
            return name;
        }

        public LUTPack(String name, EnvLightConfig midnight, EnvLightConfig sunriseSunset, EnvLightConfig midday) {
            this.name = name;
            this.midnight = midnight;
            this.sunriseSunset = sunriseSunset;
            this.midday = midday;
        }

        /**
         * Java throws NullPointerException when it switches on a null enum, so a null time never
         * reaches the throw below.
         */
        public EnvLightConfig getLut(LUTTime time) {
            switch (time) {
                case MIDNIGHT:
                    return midnight;
                case SUNRISE_SUNSET:
                    return sunriseSunset;
                case MIDDAY:
                    return midday;
            }
            // Reached only for a LUTTime constant that has no case above. The switch has no
            // default, so the method needs this line to compile.
            throw new GdxRuntimeException("No lut env config for: " + time);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Each weight is the share, out of its row's sum, of drawing GOOD, MID or BAD when a choice
     * for this grade is rolled. Every row shown sums to 100.
     */
    public enum WeatherLut {
        GOOD(80, 15, 5, new LUTPack("GOOD", EnvLightConfig.GOOD_NIGHT, EnvLightConfig.GOOD_SUNRISE, EnvLightConfig.GOOD_MIDDAY)),
        MID(10, 80, 10, new LUTPack("MID", EnvLightConfig.MID_NIGHT, EnvLightConfig.MID_SUNRISE, EnvLightConfig.MID_MIDDAY)),
        BAD(5, 15, 80, new LUTPack("BAD", EnvLightConfig.BAD_NIGHT, EnvLightConfig.BAD_SUNRISE, EnvLightConfig.BAD_MIDDAY));

        private final int weightGood;
        private final int weightMid;
        private final int weightBad;
        private final LUTPack pack;

        public LUTPack getPack() {
            return pack;
        }

        WeatherLut(int weightGood, int weightMid, int weightBad, LUTPack pack) {
            this.weightGood = weightGood;
            this.weightMid = weightMid;
            this.weightBad = weightBad;
            this.pack = pack;
        }
    }

    public static class WeatherChoice {
        /**
         * Keys go in insertion order GOOD, MID, BAD, each mapped to a running total. The order
         * matters because randomWeatherChoice returns the first total above its draw.
         */
        OrderedMap<WeatherLut, Integer> weatherLuts = new OrderedMap<>();
        int accumulatedWeight = 0;
        private final WeatherLut weatherLut;

        public WeatherLut getWeatherLut() {
            return weatherLut;
        }

        /**
         * For BAD the totals become 5, 20 and 100, so draws 0 to 4 give GOOD, 5 to 19 give MID,
         * and 20 to 99 give BAD.
         */
        WeatherChoice(WeatherLut weatherLut) {
            this.weatherLut = weatherLut;
            accumulatedWeight += weatherLut.weightGood;
            weatherLuts.put(WeatherLut.GOOD, accumulatedWeight);
            accumulatedWeight += weatherLut.weightMid;
            weatherLuts.put(WeatherLut.MID, accumulatedWeight);
            accumulatedWeight += weatherLut.weightBad;
            weatherLuts.put(WeatherLut.BAD, accumulatedWeight);
        }


        public WeatherLut randomWeatherChoice() {
            // Both bounds of MathUtils.random are inclusive, so the draw is 0 to total-1. The
            // first key whose running total is above the draw wins. For MID, a draw of 50 gives
            // MID.
            int randomValue = MathUtils.random(0, this.accumulatedWeight - 1);
            for (WeatherLut key : weatherLuts.orderedKeys()) {
                if (weatherLuts.get(key) > randomValue) {
                    return key;
                }
            }
            throw new GdxRuntimeException("Nope");
        }

        @Override
        public String toString() {
            return weatherLut.toString();
        }
    }

}
