/*
 * Lets the player drag a group of preconfigured devices over the selected building and then place
 * them all at once. Starting a drag moves the selection's positions so its lowest corner is at
 * zero and keeps each device's offset in pooled positions. It builds a temporary transport network
 * the size of the selection, adds up the cost of devices that storage cannot supply, and fires a
 * drag event. Each frame it centres the group under the pointer and flags each device's
 * placeability; on touch-up it validates the whole group, then buys and places it. Cancelling or
 * ending the drag releases the temporary network, the pooled offsets and the selection.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.ISelectionController;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDraggedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintPlacedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUndergroundLinkEvent;
import com.dralevia.sandship.runtime.events.device.TargetPlaceEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.ConstraintTouchUpCanceledEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.Thrower;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.utilities.SetCounter;

import java.util.Iterator;

/**
 * Works on a whole selection rather than one component, so the single-component start is rejected
 * and every handler only acts while isManipulating() is true.
 */
public class DeviceSelectionPlacingTracker
		extends ManipulationTracker<EngineComponent<NetworkItemModel, DeviceViewComponent>> {

	/**
	 * Taken from the controller given to startManipulating and set to null in endManipulating; the
	 * frame and touch handlers read it only while a drag is active.
	 */
	private ISelectionController<EngineComponent<NetworkItemModel, DeviceViewComponent>> activeSelection;
	/**
	 * Scratch vector reused every frame for the pointer position, so no new vector is allocated
	 * per frame.
	 */
	private Vector3 temp = new Vector3();
	/**
	 * Bounding size of the selection, used to size the temporary network and to centre the group
	 * under the pointer.
	 */
	private Size selectionSize;

	/**
	 * Each dragged device's offset from the selection's min corner, captured once at start; the
	 * frame handler adds the pointer-derived origin to these offsets.
	 */
	private ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, Position> devicesOriginalPositions = new ObjectMap<>();
	/**
	 * Nodes added to the temporary network; cancel walks them to remove their connections before
	 * disposing the network.
	 */
	private Array<TransportNode> transportNodes = new Array<>();
	/**
	 * Supplies the offset positions stored in devicesOriginalPositions; endManipulating returns
	 * every one of them to this pool.
	 */
	private PoolWithBookkeeping<Position> originalPositionsPool = new PoolWithBookkeeping<Position>("Selection devices original positions pool") {
		@Override
		protected Position newObject() {
			return new Position();
		}
	};

	/**
	 * Engine instance made from the controller's building component ID to host the temporary
	 * network; freed in disposeTempTN.
	 */
	private EngineComponent<BuildingModel, BuildingView> tempBuilding;
	/**
	 * Null before a drag starts and after disposeTempTN, which is why endManipulating checks it
	 * before disposing.
	 */
	private TransportNetwork tempTN;
	private UserGameDataPacket.PreconfiguredBuildingData deviceData;
	/**
	 * Key is the partner device found at a linked pair's location, value is the newly placed
	 * device; a device that is already a key is skipped, so each pair is linked once. The map is
	 * cleared after the link events are fired.
	 */
	private final ObjectMap<EngineComponent<NetworkItemModel, DeviceViewComponent>, EngineComponent<NetworkItemModel, DeviceViewComponent>> undergroundBelts = new ObjectMap<>();
	/**
	 * Scratch pair of nodes handed to linkUndergroundPairs; cleared after each call so it always
	 * holds exactly two nodes.
	 */
	private final Array<TransportNode<UndergroundBeltModel>> nodes = new Array<>();
	/**
	 * Per component ID, the number of selected devices that still must be paid for once storage
	 * stock is subtracted.
	 */
	private ObjectMap<ComponentID, Integer> cacheMap = new ObjectMap<>();

	private Position tempPosition = new Position();

	/**
	 * Title and label for the single dialog shown when placement reset a device's recipe or
	 * material.
	 */
	private InternationalString createdInSandboxBuildingTitle;
	private InternationalLabel createdInSandboxBuildingLabel;
	/**
	 * Cost of the current drag, reset at each start and charged to the warehouse on a successful
	 * placement.
	 */
	private Cost tempCost;

	/**
	 * The dialog texts and the cost object are built once here and reused by every drag.
	 */
	public DeviceSelectionPlacingTracker() {
		setStopTNWhenManipulating(false);
		createdInSandboxBuildingTitle = new InternationalString(I18NKeys.RECIPE);
		createdInSandboxBuildingLabel = new InternationalLabel(
				BaseLabel.FontStyle.NEW_SIZE_34,
				BaseLabel.FontColor.WHITE,
				I18NKeys.CREATED_IN_SANDBOX_BUILDING,
				0
		);

		tempCost = new Cost();
	}

	public ISelectionController<EngineComponent<NetworkItemModel, DeviceViewComponent>> getActiveSelection() {
		return activeSelection;
	}

	/**
	 * A group drag needs the preconfigured data and a building controller, so this overload always
	 * throws.
	 */
	@Override
	public void startManipulating(EngineComponent<NetworkItemModel, DeviceViewComponent> component) {
		throw new GdxRuntimeException("Use startManipulating(Selection) method");
	}

	/**
	 * Sets up a group drag. Positions are normalised before the temporary network is filled, and
	 * the cost is computed before the drag event is fired, so the event carries the final cost.
	 */
	public void startManipulating(UserGameDataPacket.PreconfiguredBuildingData data, IBuildingController controller) {
		super.startManipulating(null);

		tempCost.reset();

		this.deviceData = data;

		this.activeSelection = controller.getSelectionController();

		// The size is taken from the untouched selection, before the positions are shifted below.
		selectionSize = Sandship.API().BuildingData().getSelectionSize(activeSelection.getActiveSelection());

		// Finds the selection's min corner, cutting coordinates to ints. For example, devices at
		// (5,7) and (8,6) give a corner of (5,6).
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
			Position pos = component.getModelComponent().getPosition();
			if(pos.getX() < minX)
				minX = (int)pos.getX();
			if(pos.getY() < minY)
				minY = (int)pos.getY();
		}

		tempBuilding = Sandship.API().Components().engineFor(controller.getBuilding().getComponentID());
		tempTN = new TransportNetwork(tempBuilding, (int)selectionSize.getWidth(), (int)selectionSize.getHeight(), null, null, null);


		initCacheMap();


		// pos.sub changes the device's own position in place, so the group now starts at (0,0).
		// With the example above, the offsets become (0,1) and (3,0), and pooled copies of them
		// are stored.
		for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
			Position pos = component.getModelComponent().getPosition();
			pos.sub(minX, minY);
			Position originalPos = originalPositionsPool.obtain();
			originalPos.set(pos.getX(), pos.getY());
			devicesOriginalPositions.put(component, originalPos);
			TransportNode node = tempTN.obtainNode(component.getModelComponent());
			tempTN.addNode(node, false);
			transportNodes.add(node);
		}

		// Adds the dragged components to the temporary building's component list, next to the
		// nodes just added to its network.
		tempBuilding.getModelComponent().getEngineComponents().addAll(activeSelection.getActiveSelection());


		//fill temp cost
		for(ObjectMap.Entry<ComponentID, Integer> entry : cacheMap) {
			ComponentID deviceId = entry.key;
			EngineComponent<NetworkItemModel, DeviceViewComponent> reference = Sandship.API().Components().engineReference(deviceId);

			boolean compatibleDevice = Sandship.API().Ship().getSelectedBuildingController().isCompatibleDevice(deviceId);

			if(!compatibleDevice){
				//is not compatible with current building (not all devices can be placed in the same building)
				continue;
			}

			if(reference.getModelComponent().isTrophy()){
				//is trophy
				continue;
			}

			int count = entry.value;
			for(int i = 0; i < count; i++) {
				tempCost.add(Sandship.API().Components().Devices().getDeviceCost(deviceId));
			}
		}


		// Switches blueprint rendering into placing mode for the length of the drag.
		Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.BLUEPRINT_PLACING);

		BlueprintDraggedEvent draggedEvent = Sandship.API().Events().obtainFreeEvent(BlueprintDraggedEvent.class);
		draggedEvent.setCost(tempCost);
		draggedEvent.setPriceMultiplier(Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent().getDefaultDevicePriceMult());
		draggedEvent.setDevices(activeSelection.getActiveSelection());
		draggedEvent.setFromStorage(tempCost.isEmpty()); // if is free drag (storage can provide), make it fly from storage

		Sandship.API().Events().fireEvent(draggedEvent);
	}

	/**
	 * Counts the selection per component ID and, when the selected building has device storage,
	 * subtracts the stored amount, clamped at zero. For example, 4 selected with 6 in storage
	 * gives max(0, 4 - 6) = 0.
	 */
	private void initCacheMap(){
		cacheMap.clear();

		for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
			cacheMap.put(component.getComponentID(), cacheMap.get(component.getComponentID(), 0) + 1);
		}

		// Storage is read from the ship's currently selected building controller, not from the
		// controller passed to startManipulating.
		boolean deviceStorageEnabled = Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent().isDeviceStorageEnabled();

		//remove from cache map devices that are in storage
		if(deviceStorageEnabled) {
			for(ObjectMap.Entry<ComponentID, Integer> entry : cacheMap) {
				ComponentID id = entry.key;
				int numOnSelection = entry.value;
				int inStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(id);

				int onSelectionAfterCalculation = Math.max(0, numOnSelection - inStorage);
				cacheMap.put(id, onSelectionAfterCalculation);
			}
		}

	}

	/**
	 * Each frame while dragging, moves the group so its centre follows the pointer and records on
	 * every device whether it can be placed and whether it is in bounds.
	 */
	@EventHandler
	public void onFrameEvent(FrameEvent event) {
		if(isManipulating()) {

			EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();

			temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
			SpaceUtils.touchToBuildingSpace(temp);

			// Floors the pointer and subtracts half the selection, with the half cut to an int.
			// For example, a pointer at (10.6, 4.2) and a 4x3 selection give an origin of (10 - 2,
			// 4 - 1) = (8, 3), so the offset (3,0) lands at (11,3).
			int posX = MathUtils.floor((temp.x)) - (int)(selectionSize.getWidth() / 2f);
			int posY = MathUtils.floor((temp.y)) - (int)(selectionSize.getHeight() / 2f);

			for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
				Position devicePosition = component.getModelComponent().getPosition();

				Position devicePos = devicesOriginalPositions.get(component);
				tempPosition.set(devicePos.getX(), devicePos.getY());

				devicePosition.set(devicePos.getX() + posX, devicePos.getY() + posY);

				int xPos = (int)devicePosition.getX();
				int yPos = (int)devicePosition.getY();
				
				Size deviceSize = component.modelComponent.size;
				TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();
				// When the target cells are occupied but getNodesAtToReplace returns nodes, the
				// spot still counts as placeable, because those nodes get replaced on drop.
				boolean canPlace = transportNetwork.canPlaceAt(component.getModelComponent().getTransportType(), xPos, yPos, deviceSize.getWidth(), deviceSize.getHeight());

				if(!canPlace) {
					Array<TransportNode> nodesAtToReplace = (Array) building.modelComponent.getTransportNetwork().getNodesAtToReplace(component.getModelComponent().getTransportType(), xPos, yPos, deviceSize.getWidth(), deviceSize.getHeight());
					if(nodesAtToReplace != null){
						//there is a conveyor directly below the clicked position, so we can replace it.
						canPlace = true;
					}
				}

				// Only the device's origin cell is tested against the building bounds.
				boolean positionWithinBounds = building.modelComponent.isPositionWithinBounds(xPos, yPos);
				
				// Both flags are written to the model on every frame, so they always reflect the
				// latest pointer position.
				component.modelComponent.setCanPlace(canPlace);
				component.modelComponent.setOutOfBounds(!positionWithinBounds);

			}

		}
	}



	@EventHandler(priority = EventPriority.HIGHEST)
	public void onConstraintCanceledTouchUp(ConstraintTouchUpCanceledEvent event) {
		if(isManipulating()) {
			EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Ship().getSelectedBuildingController().getBuilding();
			cancel();
		}
	}


	/**
	 * Handles the drop for pointer 0 only. The checks run in order: per-device placement, device
	 * limits, trophy counts, then affordability. The first failure cancels the whole group, so
	 * nothing is placed or charged.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
		if(isManipulating() && event.getPointer() == 0) {
			IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
			EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();

			// check whether or not can place all the selection
			boolean shouldCancel = false;

			TransportNetwork transportNetwork = building.getModelComponent().getTransportNetwork();

			// Counts the selection per component ID; incompatible IDs are counted too but are
			// skipped by the limit check.
			SetCounter<ComponentID> stackCounter = new SetCounter<>();

			for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
				Position devicePosition = component.getModelComponent().getPosition();

				stackCounter.addItem(component.getComponentID());

				int xPos = (int)devicePosition.getX();
				int yPos = (int)devicePosition.getY();

				Size deviceSize = component.modelComponent.size;
				DeviceTransportType transportType = component.getModelComponent().getTransportType();
				float width = deviceSize.getWidth();
				float height = deviceSize.getHeight();

				// Repeats the frame handler's test, with the replaceable-node fallback, using the
				// sizes as floats.
				boolean canPlace = transportNetwork.canPlaceAt(transportType, xPos, yPos, width, height);

				if(!canPlace) {
					Array<TransportNode> nodesAtToReplace = (Array) building.modelComponent.getTransportNetwork().getNodesAtToReplace(transportType, xPos, yPos, width, height);
					if(nodesAtToReplace != null){
						//there is a conveyor directly below the clicked position, so we can replace it.
						canPlace = true;
					}
				}

				boolean outOfBounds = !building.modelComponent.isPositionWithinBounds(xPos, yPos);

				// the building controller has the final say on placement
				if(canPlace) {
					// Consulted only when the network already allows the spot, with the device
					// size cut to ints.
					canPlace = selectedBuildingController.canPlaceDeviceAt(component.getComponentID(), xPos, yPos, (int) deviceSize.getWidth(), (int) deviceSize.getHeight());
				}

				if(canPlace && !outOfBounds) continue;

				shouldCancel = true;
				break;
			}

			if(!shouldCancel) {
				// The dialog helper returns true when it shows a limit popup, and that alone
				// cancels the placement.
				Iterator<ComponentID> iterator = stackCounter.keys().iterator();
				while (iterator.hasNext()) {
					ComponentID next = iterator.next();

					if(!selectedBuildingController.isCompatibleDevice(next)){
						//is the this type of component compatible with the current building (not all devices can be placed in all buildings)
						continue;
					}

					int itemStack = stackCounter.get(next);
					boolean showed = Sandship.API().UIController().Dialogs().showPopupIfDeviceReachedLimits(next, itemStack);
					if(showed) {
						shouldCancel = true;
						break;
					}
				}
			}

			if(!shouldCancel){
				Iterator<ComponentID> iterator = stackCounter.keys().iterator();
				while (iterator.hasNext()) {
					ComponentID deviceId = iterator.next();
					EngineComponent<NetworkItemModel, DeviceViewComponent> reference = Sandship.API().Components().engineReference(deviceId);

					// A trophy device can be placed only if the player owns at least as many of
					// that trophy as the selection contains.
					if(reference.getModelComponent().isTrophy()){
						//is trophy
						if(Sandship.API().Player().getTrophies().get(deviceId, 0) < stackCounter.get(deviceId)){
							shouldCancel = true;
							break;
						}
					}
				}
			}

			float defaultPriceMultiplier = building.modelComponent.getDefaultDevicePriceMult();

			if(!shouldCancel){

				// Checks the cost computed at start against the permanent warehouse, using the
				// building's default device price multiplier.
				boolean canAfford = Sandship.API().Player().getWarehouse().canAfford(tempCost, WarehouseType.PERMANENT, defaultPriceMultiplier);

				if(!canAfford) {
					shouldCancel = true;
				}
			}

			// On failure, cancel frees the dragged components and ends the drag before the cancel
			// event is fired with the target and building.
			if(shouldCancel) {
				cancel();
				event.murder();
				DeviceCancelPlaceEvent canceledEvent = Sandship.API().Events().obtainFreeEvent(DeviceCancelPlaceEvent.class);
				canceledEvent.set(target, building);
				Sandship.API().Events().fireEvent(canceledEvent);
				return;
			}else{
				//we can place all, so we withdraw the needed materials from the warehouse.
				Sandship.API().Player().getWarehouse().purchase(tempCost, WarehouseType.PERMANENT, defaultPriceMultiplier, "DEVICE_PLACE");
			}




			// Set when any device lost a recipe or material, so that one dialog is shown after the
			// loop instead of one per device.
			boolean showCreatedInSandboxDialog = false;

			// place all components
			for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {

				// Devices the building does not accept are not added to it, matching the cost
				// loop, which never charged for them.
				boolean compatibleDevice = Sandship.API().Ship().getSelectedBuildingController().isCompatibleDevice(component.getComponentID());

				if(!compatibleDevice){
					//not compatible with current building
					continue;
				}


				if(component.modelComponent instanceof RecipePassthroughDevice) {
					//check handle recipe
					RecipePassthroughDevice recipePassthroughDevice = (RecipePassthroughDevice) component.modelComponent;

					if(recipePassthroughDevice.getActiveRecipe() != null) {
						boolean recipeUnlockedInBuilding = Sandship.API().Player().getRecipeProvider().isRecipeUnlockedInBuilding(recipePassthroughDevice.getComponentID(), recipePassthroughDevice.getActiveRecipe().getComponentID(), building.modelComponent.getTransportNetwork());

						// A recipe not unlocked in this building's network is cleared and the
						// device's processed state is reset.
						if(!recipeUnlockedInBuilding) {
							//not unlocked anymore, remove recipe.
							recipePassthroughDevice.setActiveRecipe(null);
							recipePassthroughDevice.resetProcessedState();
							showCreatedInSandboxDialog = true;
						}
					}

				}


				if(component.modelComponent instanceof ConfigurableContainerModel) {
					ConfigurableContainerModel configurableContainerModel = (ConfigurableContainerModel) component.modelComponent;

					ComponentID materialComponentId = configurableContainerModel.getMaterialComponentId();

					if(materialComponentId != null) {
						boolean materialUnlocked = Sandship.API().Player().isMaterialUnlocked(materialComponentId);

						if(!materialUnlocked) {
							// Outside sandbox buildings, a locked material is replaced with the
							// raw iron material and the container's processed state is reset.
							if(building.modelComponent.buildingStats.getBuildingType() != BuildingType.SANDBOX) {
								configurableContainerModel.setMaterialComponentId(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
								configurableContainerModel.resetProcessedState();
								showCreatedInSandboxDialog = true;
							}
						}
					}

				}

				// Cuts the dragged position to whole cells; it is written back below to both the
				// position and the translation position.
				int xPos = (int)getDevicePos(component).getX();
				int yPos = (int)getDevicePos(component).getY();
				
				DeviceTransportType transportType = component.getModelComponent().getTransportType();

				Size deviceSize = getDeviceSize(component);
				// Each node the new device will replace is deleted through the controller by its
				// position before the new node is added to the network.
				Array<TransportNode> nodesAtToReplace = (Array) building.modelComponent.getTransportNetwork().getNodesAtToReplace(transportType, xPos, yPos, deviceSize.getWidth(), deviceSize.getHeight());
				for(int j = 0; j < nodesAtToReplace.size; j++){
					TransportNode element = nodesAtToReplace.get(j);
					Position position = element.getNetworkComponent().getPosition();
					selectedBuildingController.deleteDeviceAt((int)position.getX(), (int)position.getY());
				}

				getDevicePos(component).set(xPos, yPos);
				component.modelComponent.getTranslationPosition().set(xPos, yPos);

				component.modelComponent.setPlacing(false);

				//register engine component to building
				building.modelComponent.getEngineComponents().add(component);

				// The node comes from the building's real network, not the temporary one, and is
				// added through TransportNodeInteraction.
				TransportNode node = transportNetwork.obtainNode(component.modelComponent);

				TransportNodeInteraction.add(node, transportNetwork);

				// A linked pair stores its partner's location relative to itself; adding the
				// device position makes it absolute. For example, a device at (12,5) with a
				// relative (0,4) ends up pointing at (12,9). The linking pass below depends on
				// this absolute value.
				if (component.modelComponent instanceof UndergroundPair) {
					UndergroundPair undergroundModel = (UndergroundPair) component.modelComponent;

					if (undergroundModel.isLinked()) {
						Position networkPosition = node.getNetworkComponent().getPosition();
						Position pairPosition = undergroundModel.getLocationOfOtherPair();
						undergroundModel.setLocationOfOtherPair((int) (networkPosition.getX() + pairPosition.getX()), (int) (networkPosition.getY() + pairPosition.getY()));
					}
				}

				DevicePlaceEvent devicePlaceEvent = Sandship.API().Events().obtainFreeEvent(DevicePlaceEvent.class);

				boolean containsDeviceWithRecipeInBuilding = Sandship.API().UIController().UserInterface().getBuildingUIManager(building.<BuildingModel>getModelComponent()).isRecipeDevice(component.getModelComponent());
				devicePlaceEvent.setHighlightRecipeButton(containsDeviceWithRecipeInBuilding);
				// A trophy consumes one owned trophy and is never taken from storage. Other
				// devices take one from storage when canProvideFromStorage allows it, and the
				// event's third argument records whether storage supplied the device.
				if(component.getModelComponent().isTrophy()){
					Sandship.API().Player().removeTrophy(component.getComponentID(), 1);
					devicePlaceEvent.set(component, building, false);
				}else{
					if(canProvideFromStorage(component.getComponentID(), building)){
						Sandship.API().Player().getDeviceDataProvider().takeDeviceFromStorage(component.getComponentID(), 1);
						devicePlaceEvent.set(component, building, true);
					}else{
						devicePlaceEvent.set(component, building, false);
					}
				}
				Sandship.API().Events().fireEvent(devicePlaceEvent);

				// Every placed device also gets an IO update event right after its place event.
				DeviceIOUpdateEvent deviceIOUpdateEvent = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
				deviceIOUpdateEvent.set(component, building);
				Sandship.API().Events().fireEvent(deviceIOUpdateEvent);
			}

			if(showCreatedInSandboxDialog){
				Sandship.API().UIController().Dialogs().showMessageDialog(createdInSandboxBuildingTitle, createdInSandboxBuildingLabel);
			}

			// Thrower devices announce their relative target only after the whole group is in the
			// network.
			for(EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {
				if(component.modelComponent instanceof Thrower) {
					Thrower thrower = (Thrower) component.modelComponent;

					TargetPlaceEvent canPlaceEvent = Sandship.API().Events().obtainFreeEvent(TargetPlaceEvent.class);
					canPlaceEvent.set(component, building, thrower.getRelativeTargetPosition());
					Sandship.API().Events().fireEvent(canPlaceEvent);
				}
			}

			// Runs after every device is placed, so both ends of a pair can be found with
			// getNodeAt. When A is linked, its partner B becomes a key, so B is skipped when the
			// loop reaches it.
			for(EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent : activeSelection.getActiveSelection()) {
				if(!(engineComponent.modelComponent instanceof UndergroundPair)) {
					continue;
				}

				//if already in the mapping skip it.
				if(undergroundBelts.containsKey(engineComponent)) {
					continue;
				}

				final UndergroundPair undergroundModel = (UndergroundPair) engineComponent.modelComponent;
				if (undergroundModel.isLinked()) {
					Position pairPosition = undergroundModel.getLocationOfOtherPair();
					TransportNode nodeA = transportNetwork.getNodeAt(engineComponent.modelComponent.getPosition());
					TransportNode nodeB = transportNetwork.getNodeAt(pairPosition);

					// A location with no device behind it leaves the pair unlinked.
					if (nodeB.getNetworkComponent() == null) {
						continue;
					}

					if (nodeB.getNetworkComponent() instanceof UndergroundPair) {
						undergroundBelts.put(nodeB.getNetworkComponent().getEcReference(), engineComponent);

						nodes.add(nodeA);
						nodes.add(nodeB);

						transportNetwork.linkUndergroundPairs(nodes);

						nodes.clear();
					}
				}
			}

			//then lets fire the events so they get processed.
			for(ObjectMap.Entry<EngineComponent<NetworkItemModel, DeviceViewComponent>, EngineComponent<NetworkItemModel, DeviceViewComponent>> item : undergroundBelts) {
				DeviceUndergroundLinkEvent event2 = Sandship.API().Events().obtainFreeEvent(DeviceUndergroundLinkEvent.class);
				event2.set(item.value, item.key, building);
				event2.setLinked(true);
				Sandship.API().Events().fireEvent(event2);
			}
			undergroundBelts.clear();


			// Announces the finished blueprint placement, then ends the drag, which clears the
			// selection.
			BlueprintPlacedEvent blueprintPlacedEvent = Sandship.API().Events().obtainFreeEvent(BlueprintPlacedEvent.class);
			Sandship.API().Events().fireEvent(blueprintPlacedEvent);

			endManipulating();
			event.murder();
			return;
		}
	}

	private Position getDevicePos(EngineComponent<NetworkItemModel, DeviceViewComponent> component) {
		return component.getModelComponent().getPosition();
	}

	private Size getDeviceSize(EngineComponent<NetworkItemModel, DeviceViewComponent> component) {
		return component.getModelComponent().getSize();
	}


	/**
	 * Both conditions must hold: the provider can supply one device, and the building has device
	 * storage enabled.
	 */
	private boolean canProvideFromStorage(ComponentID componentID, EngineComponent<BuildingModel, BuildingView> building){
		return Sandship.API().Player().getDeviceDataProvider().canProvideDevice(componentID, 1) && building.modelComponent.isDeviceStorageEnabled();
	}


	/**
	 * Rendering goes back to puzzle mode only when the building has a puzzle manager. Pooled
	 * offsets are returned, and the selection is cleared and set to null, so a later handler has
	 * to check isManipulating before using it.
	 */
	@Override
	public void endManipulating() {
		super.endManipulating();


		if(Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager() != null) {
			// this means we are in puzzle mode, so switch back to puzzle
			Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.PUZZLE);
		}


		// cancel has already disposed the network and set it to null, so this check stops a second
		// disposal when cancel calls this method.
		if(tempTN != null) {
			// clear up the tempTN here
			disposeTempTN();
		}

		for(Position originalPosition : devicesOriginalPositions.values()) {
			originalPositionsPool.free(originalPosition);
		}
		devicesOriginalPositions.clear();
		transportNodes.clear();

		activeSelection.clearSelection();
		activeSelection = null;
		deviceData = null;
	}

	/**
	 * Removes the temporary nodes' connections, disposes the temporary network and frees every
	 * dragged component. endManipulating must run last, because it clears and nulls
	 * activeSelection, which the freeing loop still needs.
	 */
	@Override
	public void cancel() {
		// remove all the node connections so we get rid of stale entries.
		for(TransportNode transportNode : transportNodes) {
			tempTN.removeConnections(transportNode);
		}
		disposeTempTN();
		

		for (EngineComponent<NetworkItemModel, DeviceViewComponent> component : activeSelection.getActiveSelection()) {

			Sandship.API().Components().free(component);
		}


		// then end dragging after cleanup
		endManipulating();

	}

	/**
	 * Any game state change while dragging drops the whole group as a cancel.
	 */
	@EventHandler
	public void onGameStateChange(GameStateChangeEvent gameStateChangeEvent) {
		if(isManipulating()){
			cancel();
		}
	}

	/**
	 * Frees the temporary building, disposes its network and sets tempTN to null; tempTN must not
	 * be null on entry, and cancel calls this without checking.
	 */
	private void disposeTempTN() {
		Sandship.API().Components().free(tempBuilding);
		tempTN.dispose();
		tempTN = null;
	}
}
