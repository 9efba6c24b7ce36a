/*
 * Turns blueprint data into building engine components and back. Blueprint files are loaded
 * through Persist and cached per file handle. Non-main blueprints are built once per data object
 * into their own sandbox building and cached until freeBlueprintBuilding. The main blueprint
 * reuses one building made in the constructor, which is emptied and rebuilt on each load. Every
 * build path ends in buildBuildingFromDevices, which sizes the building, creates a new transport
 * network, builds each device, links underground pairs and installs the network.
 */
package com.dralevia.sandship.game.blueprints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BlueprintRenderController;
import com.dralevia.sandship.game.building.BuildingMaterialProvider;
import com.dralevia.sandship.game.controllers.IBlueprintController;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.HandModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.utilities.tutorial.TutorialBlueprintUtil;

public class BlueprintController implements IBlueprintController {

	private static Logger logger = LoggerFactory.getLogger(BlueprintController.class);

	/**
	 * Built buildings keyed by their blueprint data. Because createBlueprintData returns the same
	 * cached object for the same file handle, loading one file again returns the same building.
	 */
	private ObjectMap<UserGameDataPacket.BlueprintData, EngineComponent<BuildingModel, BuildingView>> cachedBlueprintBuildings = new ObjectMap<>();
	/**
	 * Parsed blueprint data per file handle. Entries are only added in this class, so every later
	 * lookup of a handle gets the first loaded object.
	 */
	private ObjectMap<FileHandle, UserGameDataPacket.BlueprintData> cachedBlueprintData = new ObjectMap<>();
	/**
	 * Supplies the zoom configs. The presence of a config for a device is also what
	 * deviceHasBlueprint reports.
	 */
	private BlueprintHardcodedConfig blueprintHardcodedConfig = new BlueprintHardcodedConfig();

	private BlueprintRenderController blueprintRenderController = new BlueprintRenderController();
	/**
	 * Starting inside size of the main building. Each main load overwrites it with the blueprint's
	 * own size through setFrom.
	 */
	private final int blueprintBuildingWidth = 48;
	private final int blueprintBuildingHeight = 48;

	private TutorialBlueprintUtil tutorialBlueprintUtil;

	/**
	 * One building shared by every main-blueprint load; each load empties it, rebuilds into it and
	 * sets a new transport network.
	 */
	private final EngineComponent<BuildingModel, BuildingView> mainBlueprintBuilding;

	public BlueprintController () {
		tutorialBlueprintUtil = new TutorialBlueprintUtil(this);
		tutorialBlueprintUtil.init(Sandship.API().Components());

		// Created once here and reused by every main-blueprint load instead of making a new
		// building each time.
		mainBlueprintBuilding = Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.SANDBOXBUILDINGEC);
		mainBlueprintBuilding.getModelComponent().getInsideSize().set(blueprintBuildingWidth, blueprintBuildingHeight);
	}

	@Override
	public TutorialBlueprintUtil getTutorialBlueprintUtil() {
		return tutorialBlueprintUtil;
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getMainBlueprintBuilding() {
		return mainBlueprintBuilding;
	}
	@Override
	public void loadMainBlueprintIntoBuilding (IBuildingController buildingController, FileHandle fileHandle) {
		loadMainBlueprintIntoBuildingFromFile(buildingController, fileHandle);
	}

	@Override
	public void loadPuzzleSolutionAsBlueprint(IBuildingController buildingController, PuzzleRequest.PuzzleData puzzleData) {
		// A fresh puzzle building is made on each call and not cached. It is built with the
		// main-blueprint flag set, so its devices go into the render position map.
		EngineComponent<BuildingModel, BuildingView> puzzleBuildingEC = Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.PUZZLEBUILDINGEC);

		buildBuildingFromDevices(puzzleBuildingEC, puzzleData.getSize(), puzzleData.getPuzzleSolutionData().getDevices(), true);

		buildingController.setBlueprintBuilding(puzzleBuildingEC);
	}

	@Override
	public void loadDataIntoBuilding(EngineComponent<BuildingModel, BuildingView> blueprintBuilding, UserGameDataPacket.PreconfiguredBuildingData<?> blueprint) {
		// The caller supplies the building. The devices are built without the main-blueprint flag,
		// so they stay out of the render position map.
		buildBuildingFromDevices(blueprintBuilding, blueprint.getSize(), blueprint.getDevices(), false);
	}

	@Override
	public void saveBlueprint (String uniqueName, ComponentID iconID) {
		// Nothing is saved while the game state is OUTSIDE.
		if (Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)) {
			return;
		}

		IBuildingController building = Sandship.API().Ship().getSelectedBuildingController();
		UserGameDataPacket.BlueprintData blueprint = createBlueprint(uniqueName, iconID, building);
		saveBlueprint(blueprint);
	}

	@Override
	public void saveBlueprint(UserGameDataPacket.BlueprintData blueprint) {
		Sandship.API().Player().getBlueprintProvider().createBlueprintRequest(blueprint);
	}

	@Override
	public UserGameDataPacket.BlueprintData createBlueprint(String uniqueName, ComponentID iconID, IBuildingController building) {
		Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> selection = building.getSelectionController().getActiveSelection();

		UserGameDataPacket.BlueprintData blueprintData = new UserGameDataPacket.BlueprintData();
		blueprintData.setName(uniqueName);
		blueprintData.setDescription("Placeholder description");
		blueprintData.setIconResourceID(iconID);
		// An empty selection packs the whole building; otherwise only the selected devices are
		// packed.
		if (selection.isEmpty()) {
			Sandship.API().BuildingData().packEntireIntoBlueprintData(building, blueprintData);
		} else {
			Sandship.API().BuildingData().packSelectionIntoBlueprintData(building, blueprintData, selection);
		}
		return blueprintData;
	}

	@Override
	public void deleteBlueprint(String name) {
		Sandship.API().Player().getBlueprintProvider().deleteBlueprint(name);
	}

	@Override
	public UserGameDataPacket.BlueprintData createBlueprintData(FileHandle fileHandle) {
		// The same handle returns the same object, so changes one caller makes to it are seen by
		// later callers.
		if (cachedBlueprintData.containsKey(fileHandle)) {
			return cachedBlueprintData.get(fileHandle);
		} else {
			UserGameDataPacket.BlueprintData blueprintData = (UserGameDataPacket.BlueprintData) Persist.instance().getPersistor().load(UserGameDataPacket.BlueprintData.class, fileHandle);
			cachedBlueprintData.put(fileHandle, blueprintData);
			return blueprintData;
		}
	}


	@Override
	public UserGameDataPacket.BlueprintData loadBlueprintFromFile(BlueprintResource resource) {
		// The resource string is read as an internal file path.
		FileHandle fileHandle = Gdx.files.internal(resource.getResource());
		return createBlueprintData(fileHandle);
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> loadBlueprintAsBuildingEC (FileHandle file) {
		// Goes through the building cache, so repeated loads of one file share one building.
		return loadIntoBuildingEC(file);
	}

	@Override
	public BlueprintHardcodedConfig.DeviceZoomConfig getBlueprintZoomConfigForDevice(ComponentID id) {
		return blueprintHardcodedConfig.getConfigForDevice(id);
	}

	@Override
	public void freeBlueprintBuilding(EngineComponent<BuildingModel, BuildingView> blueprintBuidlingEC) {
		// Dispose the transport network before freeing the building
		blueprintBuidlingEC.getModelComponent().getTransportNetwork().dispose();
		UserGameDataPacket.BlueprintData cachedKey = cachedBlueprintBuildings.findKey(blueprintBuidlingEC, true);
		if (cachedKey != null) {
			cachedBlueprintBuildings.remove(cachedKey);
		}
		Sandship.API().Components().free(blueprintBuidlingEC);
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBlueprintForDevice(ComponentID deviceID) {
		// Example: a device whose ID name is "Smelter" maps to
		// blueprints/blueprint-smelter.blueprint.
		FileHandle fileHandle = getHandleForDevice(deviceID);
		return loadIntoBuildingEC(fileHandle);
	}

	@Override
	public boolean deviceHasBlueprint(ComponentID deviceID) {
		// Only a zoom config is checked; whether the blueprint file exists is not.
		BlueprintHardcodedConfig.DeviceZoomConfig config = blueprintHardcodedConfig.getConfigForDevice(deviceID);
		if (config == null) {
			return false;
		} else {
			return true;
		}
	}

	private FileHandle getHandleForDevice (ComponentID deviceID) {
		String blueprintFileName = "blueprint-" + deviceID.getIdName().toLowerCase() +  ".blueprint";
		return Gdx.files.internal("blueprints/" + blueprintFileName);
	}

	private void loadMainBlueprintIntoBuildingFromFile(IBuildingController buildingController, FileHandle fileHandle) {
		EngineComponent<BuildingModel, BuildingView> buildingEC = loadMainBlueprintIntoBuildingEC(fileHandle);
		buildingController.setBlueprintBuilding(buildingEC);
	}

	private <T extends NetworkItemModel & UndergroundPair> EngineComponent<BuildingModel, BuildingView> loadMainBlueprintIntoBuildingEC(FileHandle fileHandle) {
		UserGameDataPacket.PreconfiguredBuildingData data = createBlueprintData(fileHandle);
		EngineComponent<BuildingModel, BuildingView> blueprintBuildingEC = mainBlueprintBuilding;

		// The devices of the blueprint loaded before leave the building and the render position
		// map, so they do not pile up with the new ones.
		for (EngineComponent<NetworkItemModel, DeviceViewComponent> device : blueprintBuildingEC.getModelComponent().getEngineComponents()) {
			// Runs before the list is cleared, while the old devices can still be reached.
			getRenderController().removeFromDevicePositionMap(device);
		}
		blueprintBuildingEC.getModelComponent().getEngineComponents().clear();

		// The main-blueprint flag adds each new device to the render position map that was just
		// emptied of the old ones.
		buildBuildingFromDevices(blueprintBuildingEC, data.getSize(), data.getDevices(), true);

		// Setup building particles
		Sandship.API().Render().getBuildingRenderSystem().registerBuildingParticles(mainBlueprintBuilding).resetBuildingEffectsOnEvent(false);
		return mainBlueprintBuilding;
	}

	private <T extends NetworkItemModel & UndergroundPair> EngineComponent<BuildingModel, BuildingView> loadIntoBuildingEC (FileHandle fileHandle) {
		UserGameDataPacket.BlueprintData blueprintData = createBlueprintData(fileHandle);

		return loadIntoBuildingEC(blueprintData);
	}

	private <T extends NetworkItemModel & UndergroundPair> EngineComponent<BuildingModel, BuildingView> loadIntoBuildingEC(UserGameDataPacket.BlueprintData blueprint) {
		if (cachedBlueprintBuildings.containsKey(blueprint)) {
			return cachedBlueprintBuildings.get(blueprint);
		} else {
			// On a cache miss, a new sandbox building is made for this blueprint data.
			EngineComponent<BuildingModel, BuildingView> buildingEC = Sandship.API().Components().engineFor(ComponentIDLibrary.EngineComponents.SANDBOXBUILDINGEC);

			buildBuildingFromDevices(buildingEC, blueprint.getSize(), blueprint.getDevices(), false);

			// Setup building particles
			Sandship.API().Render().getBuildingRenderSystem().registerBuildingParticles(buildingEC).resetBuildingEffectsOnEvent(false);

			// Cached under the data object so getBlueprintForDevice and loadBlueprintAsBuildingEC
			// reuse it.
			cachedBlueprintBuildings.put(blueprint, buildingEC);

			return buildingEC;
		}
	}
	private <T extends NetworkItemModel & UndergroundPair> void buildBuildingFromDevices(EngineComponent<BuildingModel, BuildingView> buildingEC, Size size, Array<UserGameDataPacket.BuildingDeviceData> devices, boolean isMainBlueprint) {
		BuildingModel buildingModel = buildingEC.getModelComponent();

		// The size is copied first because the transport network reads its width and height from
		// the building.
		buildingModel.getInsideSize().setFrom(size);

		TransportNetwork transportNetwork = new TransportNetwork(buildingEC, (int) buildingEC.modelComponent.getInsideSize().getWidth(), (int) buildingEC.modelComponent.getInsideSize().getHeight(),
				new BuildingMaterialProvider(buildingEC), Sandship.API().Player().getRecipeProvider(), null);

		// Linked underground inputs are collected during the device loop and paired only after all
		// devices exist, so both ends of each pair are already in the network.
		Array<TransportNode<T>> undergroundInputNodes = new Array<>();

		for (int i = 0; i < devices.size; i++) {
			UserGameDataPacket.BuildingDeviceData deviceData = devices.get(i);
			buildDeviceForBuilding(buildingModel, transportNetwork, deviceData, undergroundInputNodes, isMainBlueprint);
		}

		transportNetwork.linkUndergroundPairs(undergroundInputNodes);

		// Replaces any network the building had, which matters for the reused main building.
		buildingModel.setTransportNetwork(transportNetwork);
	}

	@Override
	public void exportFromDataToDevice(UserGameDataPacket.BuildingDeviceData deviceData, NetworkItemModel model) {
		// Copies the saved fields into the model. A configurable container with a material then
		// gets PIPE if that material is pipeable, otherwise BELT. A null material ID leaves the
		// transport type as exported.
		deviceData.export(model);

		if (model instanceof ConfigurableContainerModel) {
			ConfigurableContainerModel config = ((ConfigurableContainerModel) model);
			ComponentID materialComponentId = config.getMaterialComponentId();
			if (materialComponentId != null) {
				EngineComponent engineComponent = Sandship.API().Components().engineReference(materialComponentId);
				MaterialModel materialModel = (MaterialModel) engineComponent.modelComponent;
				boolean isPipe = materialModel.isPipeable;
				if (isPipe) {
					config.setTransportType(DeviceTransportType.PIPE);
				} else {
					config.setTransportType(DeviceTransportType.BELT);
				}
			}
		}
	}

	private <T extends NetworkItemModel & UndergroundPair> void buildDeviceForBuilding (BuildingModel buildingModel, TransportNetwork transportNetwork, UserGameDataPacket.BuildingDeviceData deviceData, Array<TransportNode<T>> undergroundInputNodes, boolean isMainBlueprint) {
		// Create the device
		ComponentID engineComponentID = deviceData.getEngineComponent();
		// Each device entry gets a new engine component.
		EngineComponent engineComponentEC = Sandship.API().Components().engineFor(engineComponentID);

		exportFromDataToDevice(deviceData, (NetworkItemModel) engineComponentEC.modelComponent);

		NetworkItemModel moveableItemComponent = (NetworkItemModel)engineComponentEC.modelComponent;

		moveableItemComponent.isMainBlueprintDevice = isMainBlueprint;

		// Get or create node
		TransportNode node = transportNetwork.obtainNode(moveableItemComponent);
		// Hand devices are woken in the network outside its loop once their node exists.
		if (engineComponentEC.modelComponent instanceof HandModel) {
			transportNetwork.wakeOutsideOfLoop(node);
		}

		// Collect linked underground inputs for pairing
		if (engineComponentEC.modelComponent instanceof UndergroundPair) {
			UndergroundPair pair = ((UndergroundPair) engineComponentEC.modelComponent);
			// Only linked input ends are collected; linkUndergroundPairs later pairs them up.
			if (pair.isLinked() && pair.getUndergroundInputOutputType() == UndergroundInputOutputType.INPUT) {
				undergroundInputNodes.add(node);
			}
		}

		// Interact with the node
		TransportNodeInteraction.add(node, transportNetwork);

		// Handle device
		DeviceViewComponent viewComponent = (DeviceViewComponent) engineComponentEC.viewComponent;

		// Both orientation arguments are the same value read from the model, so the view is
		// brought in line with the orientation the data gave.
		viewComponent.onRotate((NetworkItemModel)engineComponentEC.modelComponent, moveableItemComponent.getOrientation(),
				((NetworkItemModel) engineComponentEC.modelComponent).getOrientation());

		buildingModel.getEngineComponents().add(engineComponentEC);

		// Devices are sorted again after every add, so the list stays ordered while the building
		// fills.
		buildingModel.sortDevices();

		// Only main-blueprint devices enter the position map. loadMainBlueprintIntoBuildingEC
		// takes them out again on the next load.
		if (isMainBlueprint) {
			getRenderController().addToDevicePositionMap(engineComponentEC);
		}
	}

	@Override
	public BlueprintRenderController getRenderController() {
		return blueprintRenderController;
	}
}
