package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class CameraCommand extends BasicCommand implements EventListener{

    private static final Logger logger = LoggerFactory.getLogger(CameraCommand.class);

    public CameraCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);

        Array<String> actions = new Array<>();
        // An empty list is registered for argument position 1, so no values are offered there.
        commandArguments.put(1, actions);

        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length >= 1) {
            String action = args[0];

            // Action names are compared case-insensitively.
            if(action.equalsIgnoreCase("load")) {
                // "load" with no file name falls through to the final return false without any
                // message.
                if (args.length >= 2) {
                    String file = args[1];
                    // Gdx.files.local resolves the name against the application's local storage
                    // root rather than as an absolute path.
                    FileHandle fileHandle = Gdx.files.local(file);
                    if (fileHandle.exists()) {
                        Sandship.API().GameScreen().getCameraScripting().loadFromFile(fileHandle);
                        logger.info("Loaded: " + fileHandle.file().getAbsolutePath());
                        return true;
                    } else {
                        logger.error("No such file found: " + fileHandle.path());
                        return false;
                    }
                }
            } else if (action.equalsIgnoreCase("debug")) {
                Sandship.API().GameScreen().getCameraScripting().toggleDebug();
                return true;
            } else if (action.equalsIgnoreCase("start")) {
                Sandship.API().GameScreen().getCameraScripting().start();
                return true;
            } else if (action.equalsIgnoreCase("stop")) {
                Sandship.API().GameScreen().getCameraScripting().stop();
                return true;
            }
        }
        // No arguments, or an unknown action, return false.
        return false;
    }

    @Override
    public String getShortHelpString() {
        return "camera manipulation tools";
    }

    @Override
    public String getUsageExample() {
        return "camera [load/start/stop/debug] [scriptfile]";
    }



}
