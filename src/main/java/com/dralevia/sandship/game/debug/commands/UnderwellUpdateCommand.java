/*
 * Desktop-only debug command with two subcommands. "sync" collects XML files from a folder, parses
 * them locally to count the changes, sends their text to the backend and then refreshes the
 * component library and underwell settings from the reply. "level" asks the backend to set the
 * selected defence building to a given level and then replays a level-up locally. Both paths
 * dispatch a DebugPacket and return without waiting; response handlers change game state on the
 * application thread through postRunnable. The constructor registers the two subcommand names in
 * commandArguments under index 1.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.CommandUtils;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.player.ComponentRequest;
import com.dralevia.sandship.runtime.componentParsers.UnderwellDevicesDataXMLParser;
import com.dralevia.sandship.runtime.componentParsers.UnderwellLevelDataXMLParser;
import com.dralevia.sandship.runtime.componentParsers.data.UpdatedComponentData;
import com.dralevia.sandship.runtime.componentParsers.util.ComponentDataFileVisitor;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.ComponentPool;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnderwellUpdateCommand extends BasicCommand {


    private static final Logger logger = LoggerFactory.getLogger(UnderwellUpdateCommand.class);
    /**
     * One reader instance is shared by every parse in syncUnderwell.
     */
    private XmlReader xmlReader = new XmlReader();

    private final String innerPath = "/Dropbox (Example Studio)/Example Studio Team Folder/" +
            "projects/sandship/RefactoredProduction/Xml-Content/underwell/";

    private final String productionPath = "/Dropbox (Example Studio)/Example Studio Team Folder/" +
            "projects/sandship/RefactoredProduction/Xml-Content/underwell/production";
    /**
     * Relative to the user's home directory; sync uses this folder when it is given no folder
     * argument.
     */
    private final String draftsPath = "/Dropbox (Example Studio)/Example Studio Team Folder/" +
            "projects/sandship/RefactoredProduction/Xml-Content/underwell/drafts";
    /**
     * Created only on desktop and null on other platforms, which is why execute rejects
     * non-desktop platforms before syncUnderwell can use it.
     */
    private ComponentDataFileVisitor fileVisitor;

    public UnderwellUpdateCommand(Commands commands,String name) {
        super(commands,name);

        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            fileVisitor = new ComponentDataFileVisitor();
        }

        Array<String> array;
        array = new Array<>();
        // Subcommand names accepted as the first argument; validArgs checks the same two names
        // case-insensitively.
        array.add("sync");
        array.add("level");
        commandArguments.put(1, array);
    }

    @Override
    public boolean execute(String[] args) {

        if (!Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            logger.warn("not compatible on non desktop platforms");
            return false;
        }

        // A subcommand name is required, otherwise the usage text is shown.
        if (args.length < 1) {
            showUsage();
            return false;
        }

        if (validArgs(args)) {
            String command = args[0];

            if (command.equalsIgnoreCase("sync")) {
                // An argument without a separator names a subfolder of the drafts folder, e.g.
                // "week3" gives home + drafts folder + separator + "week3"; an argument containing
                // a separator is used as the whole path.
                String path = System.getProperty("user.home") + draftsPath;
                if (args.length > 1) {
                    if (!args[1].contains(File.separator)) {
                        path = path + File.separator + args[1];
                    } else {
                        path = args[1];
                    }
                }

                syncUnderwell(path);

                // When the selected building is a defence building, sync also sends a set-level
                // request for its current level.
                IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
                if (controller != null) {
                    BuildingType buildingType = controller.getBuilding().getModelComponent().getBuildingStats().getBuildingType();
                    if (BuildingType.DEFENCE == buildingType) {
                        int level = controller.getBuilding().getModelComponent().getLevel();
                        updateUnderwellToLevel(controller.getBuilding().getComponentID(), level);
                    }
                }
                return true;
            } else if (command.equalsIgnoreCase("level")) {
                int level;
                try {
                    // A missing second argument and a non-numeric one are both caught here and
                    // reported with the same message.
                    level = Integer.parseInt(args[1]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    logger.error("level should be a number");
                    return false;
                }
                // With no selected controller, or one that is not a defence building, control
                // falls through to the final return false.
                IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
                if (controller != null) {
                    BuildingType buildingType = controller.getBuilding().getModelComponent().getBuildingStats().getBuildingType();
                    if (BuildingType.DEFENCE == buildingType) {
                        return updateUnderwellToLevel(controller.getBuilding().getComponentID(), level);
                    }
                }
            } else {
                return  false;
            }
        } else {
            showUsage();
            return false;
        }

        return false;
    }

    /**
     * Rejects a level above the configured maximum for this building ID and requires the selected
     * building to be a defence building; it then sends UNDERWELL_SET_LEVEL_COMMAND and returns
     * true before any reply, e.g. with a maximum of 5, level 6 is refused and level 5 is sent.
     */
    private boolean updateUnderwellToLevel(ComponentID buildingID, int level) {
        final int maxBuildingLevel = Sandship.API().Config().getUnderwellGameSettings().getUnderwellMaxLevel(buildingID);
        if (level > maxBuildingLevel) {
            logger.error("underwell max level is - " + maxBuildingLevel);
            return false;
        }

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        final EngineComponent finalUnderwellBuilding;
        if (controller == null) {
            logger.error("to set level you should be inside underwell building");
            return false;
        } else {
            final BuildingType buildingType = controller.getBuilding().getModelComponent().getBuildingStats().getBuildingType();
            if (BuildingType.DEFENCE != buildingType) {
                logger.error("to set level you should be inside underwell building");
                return false;
            }
            finalUnderwellBuilding = controller.getBuilding();
        }

        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.UNDERWELL_SET_LEVEL_COMMAND);

        // The backend request names the building by its model's unique ID, while the maximum-level
        // lookup above used the ComponentID.
        debugPacket.getEncodedData().put("buildingId", ((BuildingModel) finalUnderwellBuilding.modelComponent).getUniqueID());
        debugPacket.getEncodedData().put("level", level);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(final DebugPacket response) {
                // Only the reply's arrival is used, not its content; the level is then rewritten
                // and the level-up run on the application thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // set visible level one level less
                        ((BuildingModel)finalUnderwellBuilding.getModelComponent()).setLevel(level - 1);

                        // will upgrade it to desired level
                        Sandship.API().Player().getBuildingCustomBehaviourResolver()
                                .resolveCustomBehaviour(((BuildingModel) finalUnderwellBuilding.modelComponent)
                                        .buildingStats.getBuildingType())
                                .levelUp(((BuildingModel)finalUnderwellBuilding.modelComponent).getUniqueID());

                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;
    }

    /**
     * Checks only the first argument; the extra arguments each subcommand needs are validated in
     * execute.
     */
    private boolean validArgs(String[] args) {
        String command = args[0];

        if (command.equalsIgnoreCase("sync")) {
            return true;
        }
        if (command.equalsIgnoreCase("level")) {
            return true;
        }

        return false;
    }

    /**
     * Gathers XML files under the given path, parses them, sends their text as "data" in an
     * UNDERWELL_UPDATE_COMMAND packet and parses them locally with the device and level parsers.
     * Any walk, XML or parser failure logs and returns before the packet is dispatched.
     */
    private void syncUnderwell(String path) {
        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.UNDERWELL_UPDATE_COMMAND);

        // The visitor is set up again on every call: reset, no exclusions and a glob matching
        // paths that end in .xml.
        fileVisitor.reset();
        fileVisitor.setExclusions(new String[0]);
        fileVisitor.setMatcherRegex("glob:**.xml");

        try {
            // An I/O failure while walking prints the stack trace and the usage text and sends
            // nothing.
            Files.walkFileTree(Paths.get(path), fileVisitor);
        } catch (IOException e) {
            e.printStackTrace();
            showUsage();
            return;
        }

        List<Path> paths = fileVisitor.getResult();
        List<FileHandle> xmlFilesUnderwell = new ArrayList<>();
        for (Path currentPath : paths) {
            xmlFilesUnderwell.add(Gdx.files.absolute(currentPath.toString()));
        }

        List<XmlReader.Element> xmlUnderwell = new ArrayList<>();


        // One malformed file aborts the whole sync, so a partial set is never sent.
        for (FileHandle currenXML : xmlFilesUnderwell) {
            try {
                xmlUnderwell.add(xmlReader.parse(currenXML));
            } catch (RuntimeException e) {
                logger.warn("Wrong structure in XML - " + currenXML.path());
                return;
            }
        }

        // The empty check follows the parse loop; with no files that loop simply does nothing.
        if (xmlFilesUnderwell.size() == 0) {
            logger.warn("no XML files found");
            return;
        }


        // Parsed elements are turned back into XML text with toString for the packet payload.
        Array<String> toSend = new Array<>();
        for (XmlReader.Element element : xmlUnderwell) {
            toSend.add(element.toString());
        }

        debugPacket.getEncodedData().put("data", toSend);

        // reference components of both pools, keyed by pool name
        HashMap modelComponentPool = new HashMap<>();
        // Engine pools go into the same map after model pools, so an engine pool whose key equals
        // a model pool's replaces that entry.
        for (ObjectMap.Entry entry : Sandship.API().Components().getModelComponentPool()) {
            modelComponentPool.put(entry.key, ((ComponentPool) entry.value).getReference());
        }

        for (ObjectMap.Entry entry : Sandship.API().Components().getEngineComponentPool()) {
            modelComponentPool.put(entry.key, ((ComponentPool) entry.value).getReference());
        }

        logger.warn("Read XML file count - " + xmlFilesUnderwell.size());

        UpdatedComponentData<NetworkItemModel> componentDataDevice;
        UpdatedComponentData<UnderwellGameSettings> componentDataLevels;
        UpdatedComponentData<BuildingModel> componentDataModel;
        try {
            // Both parsers read the same elements; the building model changes come from the level
            // data as an additional update. Any exception here aborts before the packet is sent.
            UnderwellDevicesDataXMLParser devicesDataXMLParser = UnderwellDevicesDataXMLParser.getInstance(modelComponentPool);
            UnderwellLevelDataXMLParser levelDataXMLParser = UnderwellLevelDataXMLParser.getInstance(modelComponentPool);

            componentDataDevice = devicesDataXMLParser.getComponentChanges(xmlUnderwell);
            componentDataLevels = levelDataXMLParser.getComponentChanges(xmlUnderwell);
            componentDataModel = componentDataLevels.getAdditionalUpdate(BuildingModel.class);
        } catch (Exception e) {
            logger.warn("Wrong structure in XML");
            return;
        }

        // These counts come from local parsing only and are logged before the backend has
        // answered.
        logger.warn("Updated AIDevices, updates - " + componentDataDevice.updateSize());
        logger.warn("Updated underwell game data, updates - " + componentDataLevels.updateSize());
        logger.warn("Updated building model, updates - " + componentDataModel.updateSize());

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // The reply's "newVersion" decides whether the library must be fetched
                        // again.
                        final String newComponentsVersion = (String) response.getEncodedData().get("newVersion");

                        ComponentLibrary componentLibrary = Sandship.API().Components();
                        // On a version mismatch the locally parsed lists are not applied; the
                        // library is refreshed from the backend and the settings are then reread
                        // from it.
                        if (!componentLibrary.getComponentVersion().equals(newComponentsVersion)) {
                            ComponentRequest request = new ComponentRequest();
                            request.setListener(new ComponentRequest.ComponentRequestListener() {
                                @Override
                                public void onComponentResponse(ComponentsVersionResponsePacket responsePacket) {
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (responsePacket.getComponents() != null) {
                                                CommandUtils.updateComponentLibraryFromResponse(componentLibrary, newComponentsVersion, responsePacket);

                                                // The game settings in the config are replaced only
                                                // when the level data produced updates, using the
                                                // settings model now held by the library.
                                                if (componentDataLevels.getUpdateList().size() > 0) {
                                                    UnderwellGameSettings data = (UnderwellGameSettings) Sandship.API().Components().modelFor(ComponentIDLibrary.ModelComponents.UNDERWELLSETTINGSMODEL);
                                                    Sandship.API().Config().setUnderwellGameSettings(data);
                                                }
                                            }

                                        }
                                    });

                                }
                            });
                            request.sendComponentRequest(newComponentsVersion);
                        } else {
                            // Versions match, so each locally parsed device, settings and building
                            // model is written into the library under the current version.
                            for (NetworkItemModel itemModel : componentDataDevice.getUpdateList()) {
                                updateComponent(newComponentsVersion, itemModel);
                            }

                            for (UnderwellGameSettings itemModel : componentDataLevels.getUpdateList()) {
                                updateComponent(newComponentsVersion, itemModel);
                            }

                            for (BuildingModel itemModel : componentDataModel.getUpdateList()) {
                                updateComponent(newComponentsVersion, itemModel);
                            }

                            if (componentDataLevels.getUpdateList().size() > 0) {
                                UnderwellGameSettings data = (UnderwellGameSettings) Sandship.API().Components().modelFor(ComponentIDLibrary.ModelComponents.UNDERWELLSETTINGSMODEL);
                                Sandship.API().Config().setUnderwellGameSettings(data);
                            }
                        }

                        // Logged on both branches, including the one where the component request
                        // is still pending.
                        logger.warn("Component successfully updated");
                    }
                });
            }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);
    }

    @Override
    public String getShortHelpString() {
        return null;
    }

    @Override
    public String getUsageExample() {
        // "sync" takes an optional folder argument; "level" needs a number.
        return "Underwell [sync] [level $level$]";
    }
}
