/*
 * Base for tutorial stages in which the player must rebuild a blueprint inside the selected
 * building. highlights() requires a selected building, then renders the blueprint from the file
 * handle, loading it into the building only when its name differs from the tutorial's current
 * blueprint. Each device place, rotate or move event re-checks the building against the blueprint,
 * and that check also refreshes the delete and rotate icons on wrong devices. The first full match
 * sets blueprintMatched and posts a runnable that advances the tutorial and then notifies the
 * optional listener. clean() clears the icons, resets the match flag and drops the blueprint
 * rendering unless the next stage uses the same blueprint.
 */
package com.dralevia.sandship.game.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BeltBasedModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.utilities.tutorial.TutorialBlueprintUtil;

public abstract class TutorialBlueprintStage extends TutorialStage {

	/**
	 * Passed to the render controller's animateIn when a new blueprint is loaded.
	 */
	private boolean shouldJump = false;
	private BlueprintRenderMode renderMode = BlueprintRenderMode.TUTORIAL;

	private UserGameDataPacket.BlueprintData blueprintData;

	private IBuildingController selectedBuildingController;

	/**
	 * Set on the first full match so later events cannot post a second nextStage call; clean
	 * resets it.
	 */
	private boolean blueprintMatched = false;
	private TutorialBlueprintStageCompleteListener stageCompleteListener;

	private final TutorialBlueprintUtil tutorialBlueprintUtil = Sandship.API().Blueprints().getTutorialBlueprintUtil();
	private final FileHandle blueprintHandle;
	/**
	 * A place event sets this to false so that the next focus event is swallowed and resets it,
	 * instead of starting a delete tutorial.
	 */
	private boolean isStartDeleteTutorial = true;

	/**
	 * With a null handle showBlueprint does nothing and blueprintData is left unset.
	 */
	public TutorialBlueprintStage (Tutorial tutorial, int stageCount, FileHandle blueprintHandle) {
		super(tutorial, stageCount);
		this.blueprintHandle = blueprintHandle;
	}

	public void setShouldJump (boolean shouldJump) {
		this.shouldJump = shouldJump;
	}

	public void setRenderMode (BlueprintRenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public void setStageCompleteListener (TutorialBlueprintStageCompleteListener stageCompleteListener) {
		this.stageCompleteListener = stageCompleteListener;
	}

	public boolean isBlueprintMatched () {
		return blueprintMatched;
	}

	@Override
	protected void texts () {
		speechDialog.setVisible(false);
	}

	/**
	 * Also caches the selected controller, so getSelectedBuildingController will not fall back to
	 * selecting the first building.
	 */
	@Override
	protected void highlights () {
		this.selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

		if(selectedBuildingController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}

		showBlueprint();

		UserInterface userInterface = Sandship.API().UIController().UserInterface();

		userInterface.enableEverythingInside();

		// Materials are added only when a subclass overrides getAddRequiredMaterials to return
		// true.
		if (getAddRequiredMaterials()) {
			addDevicesRequiredMaterialsIfNotEnough(tutorial.getType());
		}
	}

	@Override
	public void clean () {
		super.clean();

		tutorialBlueprintUtil.clearAllIcons();


		IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

		if(selectedBuildingController != null) {
			selectedBuildingController.unfocusDevice();
		}

		UserInterface userInterface = Sandship.API().UIController().UserInterface();
		userInterface.enableEverythingInside();

		tutorial.addAndEnableDefaultExceptions();

		boolean shouldClearRendering = true;

		// keep the blueprint rendered when the next stage uses the same one
		if(tutorial.hasNextStage()) {
			// Example: if stages 3 and 4 both map to the same blueprint name, cleaning stage 3
			// leaves the devices rendered for stage 4.
			String currentStageBlueprintName = tutorial.getStageBlueprintMap().get(stageCount);
			String nextStageBlueprintName = tutorial.getStageBlueprintMap().get(stageCount + 1);
			if(currentStageBlueprintName.equals(nextStageBlueprintName)) {
				shouldClearRendering = false;
			}
		}

		if (shouldClearRendering) {
			// Only the rendering data for this blueprint's devices is removed.
			Sandship.API().Blueprints().getRenderController().removeRenderingDevicesData(blueprintData.getDevices());
		}

		blueprintMatched = false;
	}

	private void showBlueprint () {

		// The name comparison skips reloading and re-animating a blueprint that the previous stage
		// left loaded.
		if(blueprintHandle != null) {
			Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(renderMode);

			blueprintData = Sandship.API().Blueprints().createBlueprintData(blueprintHandle);
			if(!blueprintData.getName().equals(tutorial.getBlueprintName())) {
				Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(getSelectedBuildingController(), blueprintHandle);
				Sandship.API().Blueprints().getRenderController().animateIn(shouldJump);

				tutorial.setBlueprintName(blueprintData.getName());
			}

			// A blueprint already filled on entry advances the same way as the event path below.
			if (checkFullySuccessfully()) {
				if (isBlueprintFilledSuccessfully()) {
					processBlueprintSuccessfullyFilled();
				}
			}

		}
	}


	/**
	 * The page is always selected. The panel is opened on the warehouse menu only when it is
	 * hidden and the game state is INSIDE.
	 */
	protected void openLeftPanel(int pageIndex) {
		LeftPanel leftPanel = Sandship.API()
										.UIController().UserInterface().getHud().getLeftPanel();
		leftPanel.selectPage(pageIndex);

		if (!leftPanel.isShown() && Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
			Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
			leftPanel.show();
		}
	}

	/**
	 * The orientation is corrected first, so the match check that follows already sees the
	 * blueprint orientation.
	 */
	protected void processDevicePlace (DevicePlaceEvent placeEvent) {
		EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device = placeEvent.getDevice();

		setBlueprintOrientation(device);

		if(!blueprintMatched && isBlueprintFilledSuccessfully()) {
			processBlueprintSuccessfullyFilled();
		}
	}


	/**
	 * Runs at the highest priority, so the place is handled before handlers with lower priority.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDevicePlaceEvent (DevicePlaceEvent placeEvent) {
		isStartDeleteTutorial = false;
		processDevicePlace(placeEvent);
	}


	protected void processDeviceRotate (DeviceRotateEvent event) {
		if(!blueprintMatched && isBlueprintFilledSuccessfully()) {
			processBlueprintSuccessfullyFilled();
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeviceRotate (DeviceRotateEvent event) {
		processDeviceRotate(event);
		// After the match check, a rotated device that is listed for deletion starts the delete
		// tutorial.
		startDeviceDeleteTutorialIfNeeded(event.getDevice());
	}


	protected void processDeviceMove (DeviceTemporaryMoveEvent event) {
		if(!blueprintMatched && isBlueprintFilledSuccessfully()) {
			processBlueprintSuccessfullyFilled();
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeviceMoveEvent (DeviceTemporaryMoveEvent event) {
		processDeviceMove(event);
	}

	/**
	 * The flag is set at once so that events arriving before the next frame skip the check.
	 * nextStage runs later through postRunnable, outside the current event dispatch, and the
	 * listener is told only after the stage has advanced.
	 */
	private void processBlueprintSuccessfullyFilled() {
		blueprintMatched = true;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				tutorial.nextStage();
				if(stageCompleteListener != null) {
					stageCompleteListener.onComplete();
				}
			}
		});
	}

	/**
	 * Drops the delete and rotate icons of the removed device so they do not stay over an empty
	 * cell.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeviceDelete (DeviceDeleteEvent deleteEvent) {
		EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceEngineComponent = deleteEvent.getDevice();

		tutorialBlueprintUtil.removeDeleteIcon(blueprintData.getName(),
											   deviceEngineComponent);
		tutorialBlueprintUtil.removeRotateIcon(blueprintData.getName(),
											   deviceEngineComponent);

	}


	@EventHandler
	public void onDeviceFocused (DeviceFocusedEvent deviceFocusedEvent) {
		if (!isStartDeleteTutorial) {
			isStartDeleteTutorial = true;
			return;
		}
		startDeviceDeleteTutorialIfNeeded(deviceFocusedEvent.getDevice());
	}

	/**
	 * Starts only when the current blueprint's delete list holds this exact instance; passing true
	 * to Array.contains compares by identity, not equals.
	 */
	private void startDeviceDeleteTutorialIfNeeded (
			EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceEngineComponent) {
		String name = tutorial.getBlueprintName();

		if (tutorialBlueprintUtil.getDevicesToDelete().containsKey(name) &&
				tutorialBlueprintUtil.getDevicesToDelete().get(name).contains(deviceEngineComponent, true)) {
			Sandship.API().GameScreen().startDeleteTutorial(blueprintData.getName(), deviceEngineComponent);
		}
	}


	/**
	 * Acts only when the translation arrow has a target: the arrow is shown and the cached
	 * building controller is switched to translate mode.
	 */
	@EventHandler
	public void onLongPress (BaseLongPressEvent event) {
		if (Sandship.API().Render().getBuildingRenderSystem().getTranslationArrowModel().getTarget() != null) {
			Sandship.API().Render().getBuildingRenderSystem()
					.getTranslationArrowModel().setShouldRender(true);
			selectedBuildingController.setManipulationMode(EditModeType.TRANSLATE);
		}
	}


	/**
	 * Does nothing unless getAutoRotateDevices returns true. For each blueprint entry with the
	 * same component ID and the same position, a differing orientation is set through the
	 * building's transport network.
	 */
	private void setBlueprintOrientation (
			EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceEngineComponent) {
		if (!getAutoRotateDevices()) {
			return;
		}

		for (UserGameDataPacket.BuildingDeviceData deviceData : blueprintData.getDevices()) {
			if (deviceEngineComponent.getComponentID().equals(deviceData.getEngineComponent())) {
				NetworkItemModel device = (NetworkItemModel) deviceEngineComponent.getModelComponent();
				Orientation blueprintOrientation = deviceData.getOrientation();
				if (device.getPosition().equals(deviceData.getPosition())) {
					if (device.getOrientation() != blueprintOrientation) {
						TransportNode node = getSelectedBuildingController()
								.getDeviceNodeAt((int) device.getPosition().getX(), (int) device.getPosition().getY());
						TransportNodeInteraction.setOrientation(blueprintOrientation,
																node,
																(getSelectedBuildingController()
																		.getBuilding().getModelComponent())
																		.getTransportNetwork());
					}
				}
			}
		}

	}

	/**
	 * Clears this blueprint's icons and then checks every entry without stopping early, so each
	 * wrong device gets its icon in one pass. Only cells listed in the blueprint are inspected,
	 * and extra devices elsewhere do not affect the result. Example: three entries where one
	 * device is rotated wrongly give one rotate icon and a result of false.
	 */
	protected boolean isBlueprintFilledSuccessfully () {
		Array<UserGameDataPacket.BuildingDeviceData> devices = blueprintData.getDevices();
		// This local shadows the field, so the check itself never sets blueprintMatched.
		boolean blueprintMatched = true;

		tutorialBlueprintUtil.clearAllIcons(blueprintData.getName());

		for (UserGameDataPacket.BuildingDeviceData deviceData : devices) {
			com.dralevia.sandship.runtime.components.properties.Position position = deviceData.getPosition();
			Orientation orientation = deviceData.getOrientation();


			IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
			TransportNode nodeAt = selectedBuildingController.getDeviceNodeAt((int) position.getX(), (int) position.getY());

			// An empty cell skips every test and falls through to a mismatch.
			if (nodeAt != null) {
				EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> ec = nodeAt.getNetworkComponent().getEC();

				NetworkItemModel networkItemModel =
						(NetworkItemModel)Sandship.API().Components().engineReference(deviceData.getEngineComponent()).getModelComponent();

				boolean isItBelt = networkItemModel.getTransportType() == DeviceTransportType.BELT;

				// A wrong device at a blueprint cell is a mismatch and gets a delete icon. The
				// exception is a belt over a slot that expects a belt, which gets no icon.
				if (!ec.getComponentID().equals(deviceData.getEngineComponent())) {
					// a different belt over a belt slot gets no delete icon, but still doesn't match
					if (!isItBelt || !(nodeAt.getNetworkComponent() instanceof BeltBasedModel)) {
						tutorialBlueprintUtil.addDeleteIcon(blueprintData.getName(), ec);
					}
					blueprintMatched = false;
					continue;
				}

				if (!nodeAt.getNetworkComponent().getOrientation().equals(orientation)) {
					tutorialBlueprintUtil.addRotateIcon(blueprintData.getName(), ec);
					blueprintMatched = false;
					continue;
				}

				// A node found at this cell whose own position differs from the entry's position
				// falls through to a mismatch.
				if(nodeAt.getNetworkComponent().getPosition().equals(position)) {
					continue;
				}
			}
			blueprintMatched = false;
		}

		return blueprintMatched;
	}


	/**
	 * Hook that defaults to true. A subclass returning false stops showBlueprint from checking for
	 * a match when the stage is entered.
	 */
	protected boolean checkFullySuccessfully () {
		return true;
	}


	public UserGameDataPacket.BlueprintData getBlueprintData () {
		return blueprintData;
	}

	/**
	 * Lazily selects the ship's first building when nothing has been cached yet. highlights
	 * overwrites the cached value with the current selection.
	 */
	public IBuildingController getSelectedBuildingController () {
		if(selectedBuildingController == null) {
			Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
			selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
		}

		return selectedBuildingController;
	}

	protected boolean getAddRequiredMaterials () {
		return false;
	}

	/**
	 * Hook for subclasses; while it returns false, placed devices keep the orientation the player
	 * gave them.
	 */
	protected boolean getAutoRotateDevices () {
		return false;
	}

	@Override
	public boolean isAllSpaceTouchEnabled () {
		return true;
	}

	/**
	 * Called after tutorial.nextStage, inside the runnable posted on the first full match.
	 */
	public interface TutorialBlueprintStageCompleteListener {
		void onComplete();
	}


}
