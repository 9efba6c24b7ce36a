/*
 * Debug command that starts a game loop scenario by name. The only form it accepts is "start"
 * followed by a name, and the name is resolved to a scenario id through the game loop manager.
 * That id is carried by a GameLoopScenarioStartEvent, which is obtained through obtainFreeEvent,
 * filled and fired.
 */
package com.dralevia.sandship.game.debug.commands;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.utils.GameLoopScenarioStartEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class GameLoopStartCommand extends BasicCommand {

    private static final Logger logger = LoggerFactory.getLogger(GameLoopStartCommand.class);

    public GameLoopStartCommand(Commands commands, String command) {
        super(commands, command);
    }

    @Override
    public boolean execute(String[] strings) {
        // Needs exactly two tokens, and the first must equal "start" with case matching, so
        // "Start" or an extra token is rejected.
        if (strings.length != 2 || !strings[0].equals("start") ) {
            // Logs the short help text instead of calling showUsage.
            logger.info("please use: " + getShortHelpString());
            return false;
        }
        String string = strings[1];
        startScenario(string);

        return true;
    }

    private void startScenario(String string) {
        GameLoopScenarioStartEvent event = Sandship.API().Events().obtainFreeEvent(GameLoopScenarioStartEvent.class);

        // The name is resolved to an id on each call, so whatever getScenarioId returns for the
        // name is what the event carries.
        event.set(
                Sandship.API()
                        .GameScreen()
                        .getDebugUtilities()
                        .getGameLoopManager()
                        .getScenarioId(string)
        );

        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public String getShortHelpString() {
        return "Starts playing a gameloop scenario";
    }

    @Override
    public String getUsageExample() {
        return "gameloop start [scenarioName]";
    }
}
