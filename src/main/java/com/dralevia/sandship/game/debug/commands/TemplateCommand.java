/*
 * Debug command that saves the building selected on the ship to a local file as a
 * UserGameDataPacket.BuildingData, and offers tab completion for its save/load subcommand. execute
 * requires a selected building and the INSIDE game state. For save it gathers the building's name,
 * unique id, cell position, level and component id, plus one BuildingDeviceData per engine
 * component, and writes them through the Persist persistor. For load it checks the named local
 * file. tabComplete rebuilds the typed line with suggestions for the current argument position.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.persistence.Persist;

public class TemplateCommand extends BasicCommand {
    private static final Logger logger = LoggerFactory.getLogger(TemplateCommand.class);

    public TemplateCommand(Commands commands, String commandName) {
        super(commands, commandName);

        Array<String> suggestions = new Array<>();
        suggestions.add("save");
        suggestions.add("load");
        // Suggestions are keyed by argument position; key 1 matches argLevel 1 in tabComplete,
        // which is the second entry of the typed buffer.
        commandArguments.put(1, suggestions);
    }

    @Override
    public boolean execute(String[] params) {

        // Both preconditions are checked before the arguments, so with no selected building or
        // outside INSIDE every call fails, even a well-formed one.
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (selectedBuildingController == null) return false;
        if (!Sandship.API().Game().getGameState().equals(GameState.INSIDE)) return false;

        // Needs a subcommand and a filename; extra arguments are ignored, and a lone subcommand
        // returns false.
        if (params.length > 1) {
                if (params[0].equalsIgnoreCase("save")) {

                    String filename = params[1];

                    // Gdx.files.local resolves the name against the application's local storage
                    // directory.
                    FileHandle local = Gdx.files.local(filename);

                    // collect all the relevant building information into one structure
                    UserGameDataPacket.BuildingData buildingData = new UserGameDataPacket.BuildingData();

                    EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();

                    BuildingModel buildingModel = building.getModelComponent();
                    buildingData.setBuildingName(buildingModel.getBuildingName());
                    buildingData.setBuildingUniqueId(buildingModel.getUniqueID());
                    buildingData.setPosition(buildingModel.getCellPosition());
                    buildingData.setLevel(buildingModel.getLevel());
                    buildingData.setEngineComponent(building.getComponentID());

                    // gather devices

                    Array<UserGameDataPacket.BuildingDeviceData> deviceList = new Array<>();

                    // This reads the same model as buildingModel above; each engine component it
                    // holds becomes one device entry through importFrom.
                    BuildingModel modelComponent = selectedBuildingController.getBuilding().getModelComponent();

                    for(EngineComponent component : modelComponent.getEngineComponents()) {
                        UserGameDataPacket.BuildingDeviceData deviceData = new UserGameDataPacket.BuildingDeviceData();
                        deviceData.importFrom(component);
                        deviceList.add(deviceData);
                    }
                    buildingData.setDevices(deviceList);

                    // save it locally
                    Persist.instance().getPersistor().save(local, buildingData);


                    return true;

                } else if (params[0].equalsIgnoreCase("load")) {
                    String filename = params[1];
                    FileHandle local = Gdx.files.local(filename);

                    // A missing file is logged and returns false; when the file exists the method
                    // returns true.
                    if (!local.exists()) {
                        logger.info("No such file found: " + filename);
                        return false;
                    }

                    return true;
                }
        }

        return false;
    }

    @Override
    protected Array<String> tabComplete(String[] buffer) {
        // argLevel is the index of the word being completed; at 0 the command name itself is being
        // typed, so nothing is suggested.
        int argLevel = buffer.length - 1;
        Array<String> result = new Array<String>();

        if (argLevel == 0) return result;

        String arg = buffer[buffer.length - 1];

        Array<String> suggestions = commandArguments.get(argLevel);

        // Every word before the one being completed is joined, each followed by a space, so a
        // suggestion replaces only the last word. For the buffer {"template", "sa"} the prefix is
        // "template " and the result is "template save".
        String[] commands = new String[buffer.length - 1];

        System.arraycopy(buffer, 0, commands, 0, commands.length);

        String prefix = "";

        for (String arr : commands) {
            prefix += arr + " ";
        }

        // Positions with no registered suggestions, such as the filename at argLevel 2, yield an
        // empty result.
        if (suggestions != null) {
            for (String suggestion : suggestions) {
                // Matching uses contains, not a prefix test, and is case-sensitive. "a" matches
                // both "save" and "load", and an empty last word matches every suggestion.
                if (suggestion.contains(arg)) {
                    result.add(prefix + suggestion);
                }
            }
        }

        return result;
    }

    @Override
    public String getShortHelpString() {
        return "Saves and loads currently focused building with [filename]";
    }

    @Override
    public String getUsageExample() {
        return "template [load/save] [filename]";
    }
}
