/*
 * Debug console command that reads one XML file from an absolute path, gzip-compresses it and
 * sends it to the backend in a DebugPacket. The reply carries a components version plus maps of
 * updated devices, underwell settings and buildings keyed by ComponentID. On the application
 * thread, a version that differs from the local library triggers a ComponentRequest first, and the
 * updates are applied only after that reply; a matching version applies them at once. Applying
 * writes every returned model into the library through updateComponent, installs the first
 * settings entry in the config and reconfigures each defence building to its level. The
 * CustomCompatible silence flag is turned on at the start and set back to its earlier value once
 * an update has been applied.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.DefenceSetupResetManager;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.CommandUtils;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.game.player.ComponentRequest;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellLevelSettings;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.components.ComponentsVersionResponsePacket;
import com.dralevia.sandship.runtime.persistence.serializers.CustomCompatible;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.utilities.Accumulator;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

public class LoadUnderwellCommand extends BasicCommand {

    public LoadUnderwellCommand(Commands commands,String name) {
        super(commands,name);
    }

    @Override
    public boolean execute(String[] args) {
        // Keeps the caller's silence setting in a local so the asynchronous handlers below can
        // restore exactly that value, not simply false.
        final boolean isLoggingSilent = CustomCompatible.isSilence;
        CustomCompatible.isSilence = true;

        // Joins every argument with single spaces so a path containing spaces can be typed
        // unquoted, e.g. ["/tmp/my", "levels.xml"] becomes "/tmp/my levels.xml" once setLength
        // drops the trailing space.
        StringBuilder path = new StringBuilder();
        for (String arg : args) {
            path.append(arg);
            path.append(" ");
        }
        path.setLength(path.length() - 1);


        // The joined text is taken as an absolute path; if no file exists there, execute returns
        // false and nothing is sent.
        FileHandle absoluteFileHandle = Gdx.files.absolute(path.toString());
        if (absoluteFileHandle.exists()) {

            String xmlString = absoluteFileHandle.readString();

            DebugPacket debugPacket = new DebugPacket();
            debugPacket.set(DebugPacket.LOAD_UNDERWELL);

            // The XML text is encoded as UTF-8 and compressed in memory; close() must run before
            // toByteArray so the gzip trailer is written into the buffer, otherwise the payload
            // would be truncated.
            byte[] encodedXML;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(xmlString.getBytes("UTF-8"));
                gzipOutputStream.close();
                encodedXML = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                logger.error("failed on zipping XML file");
                return false;
            }

            // The compressed bytes travel under the "underwell_xml" key of the packet's encoded
            // data.
            debugPacket.getEncodedData().put("underwell_xml", encodedXML);
            debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
                @Override
                public void onResponse(final DebugPacket response) {
                    // The reply arrives through the HTTP listener, so all game-state changes are
                    // posted to the application thread with postRunnable.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The "parsing_error" entry is optional; when it is absent the reply
                            // is treated as a successful parse.
                            Boolean parsingError = false;
                            if (response.getEncodedData().containsKey("parsing_error")) {
                                parsingError = (Boolean) response.getEncodedData().get("parsing_error");
                            }

                            if (parsingError) {
                                logger.info("Backend parsing error");
                                return;
                            }

                            // The casts assume the reply decodes "newVersion" as a String and the
                            // three "updated..." entries as ObjectMaps keyed by ComponentID.
                            final String newComponentsVersion = (String) response.getEncodedData().get("newVersion");
                            final ObjectMap<ComponentID, NetworkItemModel> devices = (ObjectMap<ComponentID, NetworkItemModel>) response.getEncodedData().get("updatedDevices");
                            final ObjectMap<ComponentID, UnderwellGameSettings> settings = (ObjectMap<ComponentID, UnderwellGameSettings>) response.getEncodedData().get("updatedSettings");
                            final ObjectMap<ComponentID, BuildingModel> buildings = (ObjectMap<ComponentID, BuildingModel>) response.getEncodedData().get("updatedBuildings");

                            ComponentLibrary componentLibrary = Sandship.API().Components();
                            // A different version means the local library lacks the backend's
                            // newest components, so they are fetched first and the maps are
                            // applied only inside that request's reply.
                            if (!componentLibrary.getComponentVersion().equals(newComponentsVersion)) {
                                ComponentRequest request = new ComponentRequest();
                                request.setListener(new ComponentRequest.ComponentRequestListener() {
                                    @Override
                                    public void onComponentResponse(ComponentsVersionResponsePacket responsePacket) {
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the component reply holds no components,
                                                // nothing from this load is applied.
                                                if (responsePacket.getComponents() != null) {

                                                    // The library is refreshed to the new version before
                                                    // updateComponents writes the returned models into
                                                    // it.
                                                    CommandUtils.updateComponentLibraryFromResponse(componentLibrary, newComponentsVersion, responsePacket);

                                                    updateComponents(newComponentsVersion, devices, settings, buildings);

                                                    initCurrentData(settings);

                                                    logger.warn("Updated Devices, updates - " + devices.size);
                                                    logger.warn("Updated Settings, updates - " + settings.size);
                                                    logger.warn("Updated Buildnigs, updates - " + buildings.size);
                                                    logger.warn("Underwell successfully updated");

                                                    CustomCompatible.isSilence = isLoggingSilent;
                                                }
                                            }
                                        });
                                    }
                                });
                                request.sendComponentRequest(newComponentsVersion);
                            } else {

                                // Versions already match, so the returned models are applied
                                // directly without a component request.
                                updateComponents(newComponentsVersion, devices, settings, buildings);

                                initCurrentData(settings);

                                logger.warn("Updated Devices, updates - " + devices.size);
                                logger.warn("Updated Settings, updates - " + settings.size);
                                logger.warn("Updated Buildnigs, updates - " + buildings.size);
                                logger.warn("Underwell successfully updated");

                                CustomCompatible.isSilence = isLoggingSilent;
                            }

                        }
                    });
                }
            });

            HttpDispatch.getInstance().dispatch(debugPacket);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Walks the device, settings and building maps in that order; each model gets its map key set
     * as its ComponentID before updateComponent receives it with the new version, so every model
     * is stored under the ID it was returned with.
     */
    private void updateComponents(String newComponentsVersion, ObjectMap<ComponentID, NetworkItemModel> devices, ObjectMap<ComponentID, UnderwellGameSettings> settings, ObjectMap<ComponentID, BuildingModel> buildings) {
        for (ComponentID componentID : devices.keys()) {
            NetworkItemModel updatedDevice = devices.get(componentID);
            updatedDevice.setComponentID(componentID);
            updateComponent(newComponentsVersion, updatedDevice);
        }
        for (ComponentID componentID : settings.keys()) {
            UnderwellGameSettings updatedSettings = settings.get(componentID);
            updatedSettings.setComponentID(componentID);
            updateComponent(newComponentsVersion, updatedSettings);
        }
        for (ComponentID componentID : buildings.keys()) {
            BuildingModel updatedBuilding = buildings.get(componentID);
            updatedBuilding.setComponentID(componentID);
            updateComponent(newComponentsVersion, updatedBuilding);
        }
    }

    /**
     * Does nothing when no settings were returned. Otherwise the first settings entry becomes the
     * active underwell settings, and every building controller whose building type is DEFENCE is
     * reconfigured for its current level.
     */
    private void initCurrentData(ObjectMap<ComponentID, UnderwellGameSettings> settings) {
        if (settings.size > 0) {
            final UnderwellGameSettings underwellGameSettings = settings.iterator().next().value;
            Sandship.API().Config().setUnderwellGameSettings(settings.iterator().next().value);

            Iterator<IBuildingController> iterator = Sandship.API().Ship().getBuildingControllers().iterator();

            while (iterator.hasNext()) {
                IBuildingController buildingController = iterator.next();
                BuildingModel buildingModel = buildingController.getBuilding().modelComponent;
                final int level = buildingModel.getLevel();
                if (buildingModel.getBuildingStats().getBuildingType() == BuildingType.DEFENCE) {
                    // Level settings are looked up by the building's ComponentID together with its
                    // current level.
                    UnderwellLevelSettings underwellLevelSettings = underwellGameSettings.getLevelConfigForLevel(buildingController.getBuilding().getComponentID(), level);
                    buildingModel.setLevelSettings(underwellLevelSettings);

                    // The transport network's mob limit follows the level's mob maximum.
                    buildingModel.getTransportNetwork().setMobMaxCount(underwellLevelSettings.getMobMaxCount());

                    // Refreshes the defence info widget's timer.
                    Sandship.API().UIController().UserInterface().getBuildingUIManager(buildingModel).getDefenceBuildingInfoWidget().updateTimer();

                    DefenceSetupResetManager setupResetManager = buildingController.getSetupResetManager();
                    // The level's game duration is multiplied by 1e9 and truncated to a long for
                    // the Accumulator, e.g. a duration of 1.5 gives 1500000000.
                    setupResetManager.setResetTimer(new Accumulator((long) (underwellLevelSettings.getGameDuration() * 1e9)));

                    // Devices to delete are collected first and removed after the loop, so the
                    // node collection is not changed while it is being iterated.
                    Array<TransportNode> nodes = new Array<>();
                    for (TransportNode node : buildingModel.getTransportNetwork().getAllNodes()) {
                        Position position =  node.getNetworkComponent().getPosition();
                        Size size = node.getNetworkComponent().getSize();

                        Size bounds = underwellLevelSettings.getBuildingInsideSize();
                        // A node is out of bounds when its far edge passes the new inside size,
                        // e.g. x 8 with width 2 against a bounds width of 9 gives 10 > 9, so it is
                        // removed; nodes that fit and are ResonatorModel instances are
                        // reconfigured for the level instead.
                        if (position.getX() + size.getWidth() > bounds.getWidth() || position.getY() + size.getHeight() > bounds.getHeight()) {
                            nodes.add(node);
                        } else { // don't need remove
                            if (node.getNetworkComponent() instanceof ResonatorModel) {
                                ResonatorModel resonatorModel = (ResonatorModel)node.getNetworkComponent();
                                resonatorModel.configureSettings(underwellLevelSettings);
                            }
                        }
                    }

                    for (TransportNode node : nodes) {
                        // Deletion is by the node's position truncated to int grid coordinates.
                        buildingController.deleteDeviceAt((int) node.getNetworkComponent().getPosition().getX(), (int) node.getNetworkComponent().getPosition().getY(), false);
                    }

                    // The inside size is overwritten only after every out-of-bounds device has
                    // been deleted at its old position.
                    buildingModel.getInsideSize().setFrom(underwellLevelSettings.getBuildingInsideSize());
                }
            }
        }
    }

    @Override
    public String getShortHelpString() {
        return "Load underwell configurations both in backend and client and change the data if needed";
    }

    @Override
    public String getUsageExample() {
        // Arguments after the command name are joined into one path, so the file path may contain
        // spaces.
        return "load_underwell [path/file.xml]";
    }
}
