/*
 * Debug command that locks or releases weather values and toggles an on-screen environment
 * overlay. The constructor registers the instance as an event listener so that onFrameEvent runs
 * on each frame. The debugging flag, set by execute, decides whether the overlay is drawn. execute
 * accepts exactly two tokens: each handled pair returns true, and any other input returns false.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.controllers.environment.IPlanetController;
import com.dralevia.sandship.runtime.controllers.environment.IWeatherController;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.rendering.configs.EnvLightConfig;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

public class EnvironmentCommand extends BasicCommand implements EventListener {

    /**
     * Shared between execute and onFrameEvent. It starts false, so the overlay stays hidden until
     * "debug true" is given.
     */
    private boolean debugging = false;

    public EnvironmentCommand(Commands commands, String command) {
        super(commands, command);

        // The listener stays registered whether or not debugging is on, so onFrameEvent is called
        // every frame and only checks the flag.
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public boolean execute(String[] strings) {

        if (strings.length == 2) {
            if (strings[0].equalsIgnoreCase("debug")) {
                // parseBoolean gives true only for "true" in any case, so any other text, such as
                // "yes", turns the overlay off.
                debugging = Boolean.parseBoolean(strings[1]);
                return true;
            } else if (strings[0].equalsIgnoreCase("lut")) {

                // "unlock" is tested before the enum lookup so that it releases the LUT lock
                // instead of being looked up as a LUT name.
                if (strings[1].equalsIgnoreCase("unlock")) {
                    Sandship.API().Environment().Weather().allowLutTransition();
                    return true;
                }

                // strings[1] specifies lut.
                try {
                    // valueOf needs the exact, case-sensitive enum constant name. An unknown name
                    // throws IllegalArgumentException, which is logged, and execution falls
                    // through to return false.
                    WeatherUtils.WeatherLut lut = WeatherUtils.WeatherLut.valueOf(strings[1]);
                    Sandship.API().Environment().Weather().setLutPackAndLockImmediately(lut, 5);
                    return true;
                } catch (IllegalArgumentException | NullPointerException e) {
                    logger.warn("No lut found");
                }

            } else if (strings[0].equalsIgnoreCase("humidity")) {
                // The current humidity is read first and the new lock is relative to it. For
                // example, 40 with "add" locks 50.
                float humanHumidity = Sandship.API().Environment().Weather().getHumanHumidity();
                if (strings[1].equalsIgnoreCase("add")) {
                    Sandship.API().Environment().Weather().setLockedHumanHumidity(humanHumidity + 10);
                    return true;
                }
                else if (strings[1].equalsIgnoreCase("sub")) {
                    Sandship.API().Environment().Weather().setLockedHumanHumidity(humanHumidity - 10);
                    return true;
                }
                else if (strings[1].equalsIgnoreCase("unlock")) {
                    Sandship.API().Environment().Weather().unlockHumidity(5);
                    return true;
                }
            } else if (strings[0].equalsIgnoreCase("temp")) {
                // Temperature moves in steps of 5. For example, 20 with "sub" locks 15.
                float humanTemp = Sandship.API().Environment().Weather().getHumanTemperature();
                if (strings[1].equalsIgnoreCase("add")) {
                    Sandship.API().Environment().Weather().setLockedHumanTemperature(humanTemp + 5);
                    return true;
                }
                else if (strings[1].equalsIgnoreCase("sub")) {
                    Sandship.API().Environment().Weather().setLockedHumanTemperature(humanTemp - 5);
                    return true;
                }
                else if (strings[1].equalsIgnoreCase("unlock")) {
                    Sandship.API().Environment().Weather().unlockTemperature(5);
                    return true;
                }
            }
        }

        // Reached for a wrong token count, an unknown subcommand, or an unknown second word.
        return false;
    }

    /**
     * Does nothing unless debugging is set. Otherwise it reads planet, weather and environment
     * state fresh each frame and queues rectangle and text draws on ArbitraryDelayedRenderer.
     */
    @EventHandler
    public void onFrameEvent(FrameEvent event) {
        if (debugging) {

            ArbitraryDelayedRenderer rend = ArbitraryDelayedRenderer.getInstance();
            IPlanetController planet = Sandship.API().Environment().Planet();
            IWeatherController wea = Sandship.API().Environment().Weather();

            float timeOfDay = planet.getTimeOfDay();
            float globalIlluminationMapped = planet.getGlobalIlluminationMapped();
            float linearIlluminationMapped = planet.getEmissiveIllumination();

            Vector2 windSpeed = wea.getWindSpeed();

            EnvironmentModel environment = Sandship.API().Render().getEnvironment().modelComponent;
            boolean transitioning = environment.isTransitioning();

            // The backdrop starts at (130, 505) and is 500 by 500. The text rows begin at y 975
            // and go down in steps of 30.
            rend.uiRect(130, 505, 500, 500, Color.BLACK);

            rend.uiText("Time of day: " + timeOfDay, 150, 975, Color.WHITE);
            rend.uiText("Global illumination: " + globalIlluminationMapped, 150, 945, Color.WHITE);
            rend.uiText("Linear illumination: " + linearIlluminationMapped, 150, 915, Color.WHITE);

            rend.uiText("Wind speed: " + NumberUtils.roundToDecimalPlaces(windSpeed.x, 2) + " : " + NumberUtils.roundToDecimalPlaces(windSpeed.y, 2), 150, 885, Color.WHITE);


            EnvLightConfig fromEnvLightConfig = environment.getFromEnvLightConfig();
            EnvLightConfig toEnvLightConfig = environment.getToEnvLightConfig();

            // headerStep holds the y of the last row written. Each later row goes at headerStep -
            // step, and then headerStep drops by step, so the rows stay 30 apart.
            int step = 30;
            int headerStep = 795;
            // While transitioning there is one extra row. The LUT rows sit at 855 and 825, INTERP
            // Alpha at 795 and Env Alpha at 765, so headerStep becomes 765 and LutLocked lands at
            // 735.
            if (transitioning) {
                EnvLightConfig fromInterpEnvLightConfig = environment.getFromInterpEnvLightConfig();
                EnvLightConfig toInterpEnvLightConfig = environment.getToInterpEnvLightConfig();

                rend.uiText("INTERP From LUT: " + fromEnvLightConfig.getLUT().getResourceString() + " -> " + fromInterpEnvLightConfig.getLUT().getResourceString(), 150, headerStep+step*2, Color.WHITE);
                rend.uiText("INTERP To LUT: " + toEnvLightConfig.getLUT().getResourceString() + " -> " + toInterpEnvLightConfig.getLUT().getResourceString(), 150, headerStep+step, Color.WHITE);

                rend.uiText("INTERP Alpha: " + environment.getLutTransitionAlpha(), 150, headerStep, Color.WHITE);
                rend.uiText("Env Alpha: " + environment.getEnvTransitionAlpha(), 150, headerStep-step, Color.WHITE);
                headerStep -= step;
            } else {
                // These fixed y values match the transitioning layout minus the alpha row, and
                // headerStep stays 795. LutLocked then lands at 765 and MistStrength at 585.
                rend.uiText("From LUT: " + fromEnvLightConfig.getLUT().getResourceString(), 150, 855, Color.WHITE);
                rend.uiText("To LUT: " + toEnvLightConfig.getLUT().getResourceString(), 150, 825, Color.WHITE);

                rend.uiText("Env Alpha: " + environment.getEnvTransitionAlpha(), 150, 795, Color.WHITE);
            }

            rend.uiText("LutLocked: " + wea.isLutLocked(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;

            rend.uiText("Temp: " + wea.getHumanTemperature() + " Locked: " + wea.isTempLocked(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;
            rend.uiText("Humidity : " + wea.getHumanHumidity() + "%" + " Locked: " + wea.isHumidityLocked(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;
            rend.uiText("Raining: " + wea.isRaining(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;
            rend.uiText("RainStrength: " + wea.getRainStrength(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;
            rend.uiText("Misting: " + wea.isMist(), 150, headerStep-step, Color.WHITE);
            headerStep -= step;
            // This is the last row, so headerStep is not lowered again.
            rend.uiText("MistStrength: " + wea.getMistStrength(), 150, headerStep-step, Color.WHITE);
        }
    }

    @Override
    public String getShortHelpString() {
        return "Change in-game time of the day";
    }

    @Override
    public String getUsageExample() {
        return "environment debug [true/false]";
    }
}
