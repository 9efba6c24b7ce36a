/*
 * Debug console command that saves the currently selected building as a blueprint. execute parses
 * "save <name> [not-dropbox]" and hands the name and a flag to saveBlueprint. saveBlueprint
 * refuses to run while the game state is OUTSIDE. By default it builds the blueprint through the
 * Blueprints API and writes it as a lowercase "<name>.blueprint" file under a fixed folder in the
 * user's home directory. When the flag is cleared, it calls the Blueprints API's own saveBlueprint
 * instead and writes no file.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.persistence.Persist;

public class BlueprintCommand extends BasicCommand{

    private static final Logger logger = LoggerFactory.getLogger(BlueprintCommand.class);

    public BlueprintCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);

        // Only "save" is registered as a known value, and it goes into argument position 1 of the
        // inherited commandArguments map.
        Array<String> actions = new Array<>();
        actions.add("save");

        commandArguments.put(1, actions);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length == 0) {
            showUsage();
            return false;
        }

        String action = args[0];

        // The action name is matched case-insensitively, so "SAVE" also works; any other action
        // falls through to the usage message.
        if (action.equalsIgnoreCase("save")) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String arg = args[1];
            // Writing the file is the default path; only the exact, case-sensitive token
            // "not-dropbox" in the third position switches it off, and any tokens after it are
            // ignored.
            boolean saveInDropbox = true;
            if (args.length > 2) {
                // it might have the last param
                String lastParam = args[2];
                if (lastParam.equals("not-dropbox")) {
                    saveInDropbox = false;
                }
            }
            return saveBlueprint(arg, saveInDropbox);
        }
        showUsage();
        return false;
    }

    private boolean saveBlueprint(String name, boolean save) {
        // The blueprint is taken from the selected building, so in the OUTSIDE state this logs an
        // error and returns false before anything is written.
        if (Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)) {
            logger.error("Should be inside of the building");
            return false;
        }

        if (save) {
            String userHome = System.getProperty("user.home");
            // The root ends in a separator, so the file name can be appended directly.
            final String blueprintRoot = userHome + "/Dropbox (Example Studio)/Example Studio Team Folder/projects/sandship/production/content/blueprints/";
            UserGameDataPacket.BlueprintData blueprint = Sandship
                    .API()
                    .Blueprints()
                    .createBlueprint(name, null, Sandship.API().Ship().getSelectedBuildingController());

            // The name is lowercased for the file, so "Hut" becomes "hut.blueprint" under the root
            // folder.
            FileHandle blueprintFile = Gdx.files.absolute(blueprintRoot + name.toLowerCase() + ".blueprint");
            Persist.instance().getPersistor().save(blueprintFile, blueprint);
        } else {
            Sandship.API().Blueprints().saveBlueprint(name, null);
        }

        // The method returns true once either branch has run, whatever the save itself does.
        return true;
    }

    @Override
    public String getShortHelpString() {
        return "Blueprint command for saving blueprints. if not-dropbox parameter exists, the blueprint won't be saved in dropbox, and will be sent to server";
    }

    @Override
    public String getUsageExample() {
        return "blueprint save [name] [not-dropbox]";
    }
}
