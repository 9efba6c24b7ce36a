/*
 * Builds and maintains the on-screen UI for one building: an inside group (unlock area and segment
 * widgets, jam and velocity controllers, defence widgets and the interaction toolbar) and an
 * outside group, and attaches the one that matches the current game state to the given parent
 * group. The constructor creates the widgets and connects the device properties widget to the
 * dialog for each device kind. It also adds a puzzle header to the HUD and, as its last step,
 * registers itself for events. Event handlers then react to game state changes, transitions,
 * device focus, jams, upgrades and segment activation. Most handlers are filtered to this
 * building, and many act only while this building is the selected one. removeListeners and destroy
 * detach the groups and unregister from the event system.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.buildings.BuildingThroughputWidget;
import com.dralevia.sandship.game.ui.buildings.BuildingUnlockAreaWidget;
import com.dralevia.sandship.game.ui.buildings.BuildingUnlockSegmentWidget;
import com.dralevia.sandship.game.ui.buildings.BuildingUpgradeIconWidget;
import com.dralevia.sandship.game.ui.buildings.DefenceBuildingInfoWidget;
import com.dralevia.sandship.game.ui.buildings.DevicePropertiesWidget;
import com.dralevia.sandship.game.ui.buildings.PuzzleBuildingThroughputWidget;
import com.dralevia.sandship.game.ui.buildings.ThroughputWidget;
import com.dralevia.sandship.game.ui.devices.DeviceJamController;
import com.dralevia.sandship.game.ui.devices.DeviceVelocityController;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ChooseColorDialog;
import com.dralevia.sandship.game.ui.widgets.DefenseCountdownLettersWidget;
import com.dralevia.sandship.game.ui.widgets.devicemenu.ComponentIDSelectorWidget;
import com.dralevia.sandship.game.ui.widgets.devicemenu.RecipeSelectorWidget;
import com.dralevia.sandship.game.ui.widgets.filters.ComponentIDFilters;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.UserExternalVersionedComponentsService;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.MagicProviderDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AITurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.LevelChunkConfig;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.TrophyColor;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ParentEventListener;
import com.dralevia.sandship.runtime.events.building.BuildingActivateSegmentEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingInstantUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.building.defence.DefenceStartCountdownEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnjamEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.underwell.UnderwellConfigChangeAcknowledgedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeInteraction;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.Palette;

import lombok.Getter;

/**
 * As a ParentEventListener it can attach child listeners through addChildListener, which the
 * defence widgets use. As a BuildingProvider it returns the single building captured in the
 * constructor.
 */
public class BuildingUIManager extends ParentEventListener implements BuildingProvider {
	private static final transient Logger logger = LoggerFactory.getLogger(BuildingUIManager.class);

	private final WidgetGroup parentGroup;
	private final UserInterface userInterface;

	/**
	 * Rebuilt from scratch by syncBuildingUnlockSegmentWidgets, with one widget per inactive
	 * segment, and emptied by hideShipVisit.
	 */
	private Array<BuildingUnlockSegmentWidget> buildingUnlockSegmentWidgets = new Array<>();

	/**
	 * Taken from the controller once in the constructor and never reassigned. Every reference
	 * comparison in the handlers, such as isSelectedBuilding, is made against this instance.
	 */
	private EngineComponent<BuildingModel, BuildingView> building;
	/**
	 * Fills its parent and is attached to parentGroup only while the game state is INSIDE.
	 */
	private WidgetGroup insideUIGroup;
	/**
	 * Attached to parentGroup only while the game state is OUTSIDE.
	 */
	private WidgetGroup outsideUIGroup;

	private BuildingUpgradeIconWidget buildingUpgradeIconWidget;

	@Getter private ThroughputWidget throughputWidget;
	@Getter private DeviceJamController deviceJamController;

	private DeviceVelocityController deviceVelocityController;

	@Getter private BuildingInteractionToolbar interactionToolbar;
	private BuildingUnlockAreaWidget buildingUnlockAreaWidget;
	private DefenceBuildingInfoWidget defenceBuildingInfoWidget;
	private DefenseCountdownLettersWidget countdownWidget;

	@Getter private DevicePropertiesWidget devicePropertiesWidget;

	/**
	 * Lives in the HUD's custom building widgets container rather than in either group, so neither
	 * hideCurrentGroup nor destroy detaches it.
	 */
	private ItemsLibrary.PuzzleInsideHeader puzzleInsideHeader;

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuilding() {
		return building;
	}

	/**
	 * Both groups are created first because every later widget is added to one of them. Event
	 * registration is the final step, so handlers only run once all fields are set.
	 */
	public BuildingUIManager (IBuildingController controller, WidgetGroup parentGroup, UserInterface userInterface) {

		building = controller.getBuilding();
		this.parentGroup = parentGroup;
		this.userInterface = userInterface;

		insideUIGroup = new WidgetGroup();
		insideUIGroup.setFillParent(true);
		// With transform off, scene2d draws the children without applying this group's own scale
		// or rotation. This also avoids flushing the batch for the group.
		insideUIGroup.setTransform(false);

		outsideUIGroup = new WidgetGroup();
		outsideUIGroup.setTransform(false);

		// outside group creation
		buildingUpgradeIconWidget = new BuildingUpgradeIconWidget();

		// inside group creation
		if (!isCustomBuilding()) {
			// The unlock area widget exists only for buildings that can upgrade. For any other
			// building the field stays null, which is why later handlers check it for null.
			if (building.modelComponent.isAbleToUpgrade()) {
				buildingUnlockAreaWidget = new BuildingUnlockAreaWidget();
				buildingUnlockAreaWidget.setBuilding(building);
				insideUIGroup.addActor(buildingUnlockAreaWidget);
			}

			// Builds the initial segment widgets. The sync method also returns early for custom
			// buildings.
			syncBuildingUnlockSegmentWidgets();
		}

		deviceJamController = new DeviceJamController(insideUIGroup);

		deviceVelocityController = new DeviceVelocityController(insideUIGroup, Sandship.API().Ship().getBuildingController(building));

		// The second argument is true only when the building type is not PUZZLE and the controller
		// is not outside the ship. A PUZZLE building gets false in every case.
		interactionToolbar = new BuildingInteractionToolbar(building, building.getModelComponent().getBuildingStats().getBuildingType() != BuildingType.PUZZLE && !controller.isOutsideOfShip());

		if (building.getModelComponent().getBuildingStats().getBuildingType() == BuildingType.DEFENCE) {
			defenceBuildingInfoWidget = new DefenceBuildingInfoWidget(controller, this);
			// The defence widget is attached as a child listener here. removeListeners later
			// unregisters it from the event system separately, and only if it is still registered.
			addChildListener(defenceBuildingInfoWidget);
			insideUIGroup.addActor(defenceBuildingInfoWidget);
			countdownWidget = new DefenseCountdownLettersWidget(defenceBuildingInfoWidget);
			countdownWidget.setSize(countdownWidget.getPrefWidth(), countdownWidget.getPrefHeight());
			final Viewport viewport = Sandship.API().UIController().UserInterface().getStage().getViewport();
			// Worked example with a world of 1920x1080 and a preferred size of 200x100: x =
			// (1920-350-200)/2 + 350 - 160 = 685 + 190 = 875, and y = (1080-100)/2 + 330 = 490 +
			// 330 = 820.
			countdownWidget.setPosition((viewport.getWorldWidth()-350-countdownWidget.getPrefWidth())/2+ 350-160, (viewport.getWorldHeight()-countdownWidget.getPrefHeight())/2+330);
			// Stays hidden until onStartCountDown makes it visible and starts it.
			countdownWidget.setVisible(false);
			addChildListener(countdownWidget);
			insideUIGroup.addActor(countdownWidget);
		}

		// PUZZLE buildings get a puzzle-specific throughput widget. Every other type gets the
		// general one.
		if (building.getModelComponent().getBuildingStats().getBuildingType() == BuildingType.PUZZLE) {
			throughputWidget = new PuzzleBuildingThroughputWidget(controller);
		} else {
			throughputWidget = new BuildingThroughputWidget(controller);
		}

		devicePropertiesWidget = new DevicePropertiesWidget(this);

		// TODO: move this somewhere
		devicePropertiesWidget.setListener(new DevicePropertiesWidget.DevicePropertiesListener() {
			@Override
			public void onRecipeSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
				// The float position is truncated by the int cast to find the node. For example, a
				// device at (3.7, 2.0) is looked up at node (3, 2).
				Position position = device.getModelComponent().getPosition();
				TransportNode node = Sandship.API().Ship().getBuildingController(building).getDeviceNodeAt((int)position.getX(), (int)position.getY());

				// The instanceof checks run in order and the first match wins. A device whose
				// model matches none of the five types opens no dialog.
				if (device.modelComponent instanceof RecipePassthroughDevice) {
					RecipeSelectorWidget widget = Sandship.API().UIController().Dialogs().getRecipeSelectorWidget();
					widget.setDevice(node, (EngineComponent) device, building);
					widget.toFront();
					widget.setPositionCenter();
					Sandship.API().UIController().Dialogs().showRecipeSelectorWidget();
				} else if (device.modelComponent instanceof MagicProviderDevice) {
					// Magic providers, synthesizers, input containers and turrets all reuse one
					// shared material selector. Only the filter passed to init differs between
					// them.
					ComponentIDSelectorWidget widget = Sandship.API().UIController().Dialogs().getMaterialSelectorWidget();
					widget.setDevice(node, device, building);
					widget.init(ComponentIDFilters.magicDeviceFilter);
					widget.toFront();
					widget.setPositionCenter();
					Sandship.API().UIController().Dialogs().showMaterialSelectorWidget();
				} else if (device.modelComponent instanceof SubstanceCraftingDevice) {
					ComponentIDSelectorWidget widget = Sandship.API().UIController().Dialogs().getMaterialSelectorWidget();
					widget.setDevice(node, device, building);
					widget.init(ComponentIDFilters.synthesizerFilter);
					widget.toFront();
					widget.setPositionCenter();
					Sandship.API().UIController().Dialogs().showMaterialSelectorWidget();
				} else if (device.modelComponent instanceof InputContainerModel) {
					ComponentIDSelectorWidget widget = Sandship.API().UIController().Dialogs().getMaterialSelectorWidget();
					widget.setDevice(node, device, building);
					widget.init(ComponentIDFilters.inputContainerFilter);
					widget.toFront();
					widget.setPositionCenter();
					Sandship.API().UIController().Dialogs().showMaterialSelectorWidget();
				}else if (device.modelComponent instanceof AITurretModel) {
					ComponentIDSelectorWidget widget = Sandship.API().UIController().Dialogs().getMaterialSelectorWidget();
					widget.setDevice(node, device, building);
					widget.init(ComponentIDFilters.turretDeviceFilter);
					widget.toFront();
					widget.setPositionCenter();
					Sandship.API().UIController().Dialogs().showMaterialSelectorWidget();
				}
			}

			@Override
			public void onTileEditPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
				Sandship.API().UIController().Dialogs().showPatternEditDialog(device);
			}

			@Override
			public void onPowerbankInputOutput(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device, boolean isInput) {
				Position position = device.getModelComponent().getPosition();

				IBuildingController controller = Sandship.API().Ship().getBuildingController(building);
				TransportNetwork network = controller.getBuilding().getModelComponent().getTransportNetwork();

				TransportNode node = controller.getDeviceNodeAt((int) position.getX(), (int) position.getY());
				ElectricPowerBankModel powerBank = (ElectricPowerBankModel) device.getModelComponent();

				// the node is taken out of the network while its direction changes, then added back
				TransportNodeInteraction.remove(node, network);

				powerBank.setInput(isInput);

				TransportNodeInteraction.add(node, network);

				// Announces the direction change so listeners can refresh. The event carries the
				// selected building controller's building rather than the captured field.
				DeviceIOUpdateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
				event.set(device, Sandship.API().Ship().getSelectedBuildingController().getBuilding());
				Sandship.API().Events().fireEvent(event);

				// TODO: add synch code here and update transport network
			}

			@Override
			public void onSmartDeviceMaterialSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
				Position position = device.getModelComponent().getPosition();
				TransportNode node = Sandship.API().Ship().getBuildingController(building).getDeviceNodeAt((int)position.getX(), (int)position.getY());
				Sandship.API().UIController().Dialogs().getSmartDeviceFilterDialog().setDevice(node, device, building);
				Sandship.API().UIController().Dialogs().showSmartDeviceFilterDialog();
			}

			@Override
			public void onTrophyColorSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
				// The cast assumes the prompt only comes from trophy devices. Each possible
				// TrophyColor is turned into its UI colour to build the palette, and the active
				// colour is preselected.
				TrophyDeviceModel trophy = (TrophyDeviceModel) device.getModelComponent();
				Array<Palette.MainUIColour> choosableColors = new Array<>();
				for (TrophyColor trophyColor : trophy.getTrophyPossibleColors()) {
					choosableColors.add(trophyColor.getUiColour());
				}
				Sandship.API().UIController().Dialogs().showChooseColorDialog(choosableColors, trophy.getActiveTrophyColor().getUiColour(), new ChooseColorDialog.SelectColorListener() {
					@Override
					public void select(Palette.MainUIColour mainUIColour) {
						// The chosen UI colour is mapped back to a TrophyColor and stored on the
						// model. An IO update event is then fired so views of the device can
						// refresh.
						trophy.setActiveTrophyColor(TrophyColor.getValueByUIColor(mainUIColour));

						DeviceIOUpdateEvent event = Sandship.API().Events().obtainFreeEvent(DeviceIOUpdateEvent.class);
						event.set(device, Sandship.API().Ship().getSelectedBuildingController().getBuilding());
						Sandship.API().Events().fireEvent(event);
					}
				});


			}

			@Override
			public void onDeviceUpgradeSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device) {
				Sandship.API().UIController().Dialogs().showDeviceUpgradeDialog(device);
			}
		});

		// The toolbar starts in the on or off state that matches whether the building is executing
		// at construction time.
		interactionToolbar.setToOnState(building.modelComponent.isExecuting());

		// TODO: make transparent
		// TODO: make a proper toolbar + table implementation for this. We need a "floating" element that doesn't effect other elements

		Table table = new Table();
		table.setFillParent(true);
		// childrenOnly lets touches pass through the full-screen table itself, while the toolbar
		// inside it still receives them. The toolbar is pinned to the bottom right through
		// expand().right().bottom().
		table.setTouchable(Touchable.childrenOnly);
		table.add(interactionToolbar).expand().right().bottom();

		insideUIGroup.addActor(table);

		updateUpgradeMarkOnBuilding();

		// Attaches the group for the current state. If the state is neither INSIDE nor OUTSIDE,
		// nothing is attached yet.
		showNextGroup();

		puzzleInsideHeader = ItemsLibrary.PuzzleInsideHeader.CREATE();
		puzzleInsideHeader.setVisible(false);
		puzzleInsideHeader.setTouchable(Touchable.enabled);
		// Centred horizontally, with its bottom edge placed at the stage height. This keeps it
		// just above the visible area until showPuzzleHeader slides it down by 119.
		puzzleInsideHeader.setPosition(userInterface.getHud().getStage().getWidth() / 2f - puzzleInsideHeader.getWidth() / 2f, userInterface.getHud().getStage().getHeight());
		userInterface.getHud().getCustomBuildingWidgetsContainer().addActor(puzzleInsideHeader);

		Sandship.API().Events().registerEventListener(this);

	}

	public DefenceBuildingInfoWidget getDefenceBuildingInfoWidget() {
		return defenceBuildingInfoWidget;
	}

	public DefenseCountdownLettersWidget getCountdownWidget() {
		return countdownWidget;
	}

	public ItemsLibrary.PuzzleInsideHeader getPuzzleInsideHeader() {
		return puzzleInsideHeader;
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceJamEvent(DeviceJamEvent event) {
		// Shows an alert for the jammed device and logs the event's status as a warning.
		deviceJamController.showJamAlert(event);
		logger.warn("JamEvent: " + event.getStatus());
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceUnjamEvent(DeviceUnjamEvent event) {
		deviceJamController.hideJamAlert(event.getDevice());
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onBuildingUnfocus(BuildingUnFocusedEvent event) {
		// Detaches the throughput widget from whatever parent it is in when this building loses
		// focus.
		throughputWidget.remove();
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceFocus(DeviceFocusedEvent event) {
		// The device is cast to a raw EngineComponent to fit the monitor's parameter. The
		// properties widget is then shown in the right panel with the flag true.
		devicePropertiesWidget.setMonitor((EngineComponent) event.getDevice());
		userInterface.updateRightPanel(devicePropertiesWidget, true);
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceUnfocus(DeviceUnFocusedEvent event) {
		// A recipe or material selector opened for the device would otherwise stay open after the
		// device loses focus, so the current popup is closed first.
		if (Sandship.API().UIController().Dialogs().getRecipeSelectorWidget().isShown() || Sandship.API().UIController().Dialogs().getMaterialSelectorWidget().isShown()) {
			Sandship.API().UIController().Dialogs().hideCurrentPopup();
		}
		devicePropertiesWidget.remove();
		// The right panel switches back to the throughput widget, this time with the flag false.
		userInterface.updateRightPanel(throughputWidget, false);
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onStartCountDown(DefenceStartCountdownEvent event){
		// Reveals the countdown widget, which was hidden since construction, and starts it.
		countdownWidget.setVisible(true);
		countdownWidget.start();
	}

	@EventHandler
	public void onGameStateChange (GameStateChangeEvent event) {
		// hideCurrentGroup removes the group that does not match the current state, and
		// showNextGroup then adds the one that does. In INSIDE, for example, the outside group is
		// removed and the inside group is attached.
		hideCurrentGroup();

		if (event.getNewGameState() == GameState.INSIDE) {
			if (isSelectedBuilding()) {

				if (!isCustomBuilding() && buildingUnlockAreaWidget != null) {
					// Rebinds the unlock area widget to the building each time the player enters
					// it.
					buildingUnlockAreaWidget.setBuilding(building);
				}

				if (isSandboxBuilding()) {
					getInteractionToolbar().setSandboxResizeButtonView();
				}

				showNextGroup();

				// display underwell update dialog if required
				if (isDefenceBuilding() && // building is defence building
					!Sandship.API().Player().isSeenUnderwellConfigUpdate() && // pop update dialog if not previously seen
					!building.getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) { // is not forgotten underwell
					// Shown only for defence buildings whose player has not yet seen the underwell
					// update, and never for the forgotten underwell component. The runnable runs
					// when the dialog invokes it.
					Sandship.API().UIController().Dialogs().showUnderwellConfigUpdatedDialog(new Runnable() {
						@Override
						public void run() {
							// Fetches the newest UNDERWELL_CONFIG through the versioned components
							// service. It applies that config to this building's controller and
							// then fires the acknowledged event.
							UnderwellConfig latestVersionComponentOfType = (UnderwellConfig) ((UserExternalVersionedComponentsService) Sandship.API().ExternalComponents()).getLatestVersionComponentOfType(ExternalComponentType.UNDERWELL_CONFIG);
							Sandship.API().Ship().getBuildingController(building).updateUnderwellSettings(latestVersionComponentOfType);
							UnderwellConfigChangeAcknowledgedEvent event = Sandship.API().Events().obtainFreeEvent(UnderwellConfigChangeAcknowledgedEvent.class);
							Sandship.API().Events().fireEvent(event);
						}
					});
				}
			}
		} else if (event.getNewGameState() == GameState.OUTSIDE) {
			// Unlike the INSIDE branch, this one runs for every manager, whether or not its
			// building is selected.
			getInteractionToolbar().hideCustomButtons();
			showNextGroup();
		}
	}

	private boolean isSandboxBuilding() {
		// Compares the building type against SANDBOX using equals. isDefenceBuilding compares by
		// reference, which gives the same result for enum constants.
		return building.modelComponent.buildingStats.getBuildingType().equals(BuildingType.SANDBOX);
	}

	private boolean isDefenceBuilding(){
		return building.modelComponent.buildingStats.getBuildingType() == BuildingType.DEFENCE;
	}

	@EventHandler
	public void onTransitionStartEvent (GameTransitionStartedEvent event) {
		if (isSelectedBuilding()) {
			if (buildingUnlockAreaWidget != null) {
				// The widget is hidden when the tutorial is incomplete or the building is not
				// custom. So a custom building keeps its widget visible only once the tutorial is
				// done.
				if ( Sandship.API().Player().hasCompletedTutorial() == false || !isCustomBuilding() ) {
					buildingUnlockAreaWidget.setVisible(false);
				}
			}

			if (event.getState() == GameState.OUTSIDE) {
				// Tells the jam controller that a transition to OUTSIDE has begun, but only for
				// the selected building.
				deviceJamController.outsideTransitionStarted();
			}
		}

	}

	@EventHandler
	public void onTransitionEndEvent (GameTransitionEndedEvent event) {
		if (isSelectedBuilding()) {
			if (event.getState() == GameState.INSIDE) {
				deviceJamController.insideTransitionEnded();
				// The unlock area reappears at the end of an INSIDE transition only for non-custom
				// buildings after the tutorial.
				if (!isCustomBuilding() && Sandship.API().Player().hasCompletedTutorial()) {
					if (buildingUnlockAreaWidget != null) {
						buildingUnlockAreaWidget.setVisible(true);
					}
				}
			}
			if (event.getState() == GameState.OUTSIDE) {
				updateUpgradeMarkOnBuilding();
			}
		}

	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onBuildingThroughputUpdate (BuildingThroughputRemoteUpdateEvent event) {
		// Compares unique IDs, so a different building instance with the same ID would also
		// trigger the refresh.
		if (building.modelComponent.getUniqueID().equals(event.getBuilding().modelComponent.getUniqueID() )) {
			throughputWidget.updateFromRemote();
		}
	}

	/**
	 * Declared at HIGH priority, while the other handler for the same event keeps the default. It
	 * runs only when some building is selected, and shows the throughput widget with the flag set
	 * to whether execution is running.
	 */
	@EventHandler(filter = BuildingSpecificFilter.class, priority = EventPriority.HIGH)
	public void onBuildingExecutionStateChangeEvent (BuildingExecutionStateChangeEvent event) {
		if (Sandship.API().Ship().getSelectedBuildingController() != null) {
			userInterface.updateRightPanel(throughputWidget, !event.isStopped());
		}
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onBuildingExecutionStateChange (BuildingExecutionStateChangeEvent event) {
		// When execution starts or stops on the selected building, whichever device is focused
		// there is unfocused.
		if (!isSelectedBuilding()) return;

		Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();
	}

	@EventHandler(filter = MaterialChangeEvent.CoinFilter.class)
	public void onCoinChange (MaterialChangeEvent event) {
		updateUpgradeMarkOnBuilding();
	}

	@EventHandler
	public void onBuildingPlace (BuildingPlaceEvent event) {
		updateUpgradeMarkOnBuilding();
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onSegmentActivate (BuildingActivateSegmentEvent event) {
		// Activating a segment changes the set of inactive segments, so all segment widgets are
		// rebuilt.
		syncBuildingUnlockSegmentWidgets();
	}

	@EventHandler
	public void onBuildingUpgradeCompleteEvent(BuildingUpgradeCompleteEvent event){
		BuildingModel buildingModel = event.getBuildingModel();

		// The event's model is matched by reference identity against this building's model.
		if(buildingModel ==getBuilding().getModelComponent()){
			// At the maximum level, a non-custom building drops its unlock area widget from the
			// stage. The field itself still points to the widget.
			if (buildingModel.getLevel() == buildingModel.buildingStats.maxLevel && !isCustomBuilding()) {
				buildingUnlockAreaWidget.remove();
			}

			syncBuildingUnlockSegmentWidgets();

			updateUpgradeMarkOnBuilding();

			// After an upgrade completes, the unlock area is hidden even if it was visible before.
			if (buildingUnlockAreaWidget.isVisible()) {
				buildingUnlockAreaWidget.setVisible(false);
			}
		}
	}
	/**
	 * Registered at LOWEST priority. It resyncs the segment widgets after an instant upgrade.
	 */
	@EventHandler(filter = BuildingSpecificFilter.class,priority = EventPriority.LOWEST)
	public void onInstantUpgrade(BuildingInstantUpgradeEvent event){
		syncBuildingUnlockSegmentWidgets();
		updateUpgradeMarkOnBuilding();
	}

	private boolean isSelectedBuilding () {
		// Null-safe: with no selected controller, the result is false. Otherwise the buildings are
		// compared by reference.
		return Sandship.API().Ship().getSelectedBuildingController() != null && building == Sandship.API().Ship().getSelectedBuildingController().getBuilding();
	}

	public boolean isRecipeDevice(NetworkItemModel component){
		return devicePropertiesWidget.isRecipeDevice(component);
	}

	private boolean isCustomBuilding(){
		// Delegates to BuildingType.isCustom with this building's type. Many branches skip the
		// unlock widgets when this is true.
		return BuildingType.isCustom(building.getModelComponent().getBuildingStats().getBuildingType());
	}

	private void updateUpgradeMarkOnBuilding () {
	}

	private void removeUpgradeMarkFromBuilding () {
		if (buildingUpgradeIconWidget != null && buildingUpgradeIconWidget.hasParent()) {
			buildingUpgradeIconWidget.remove();
		}
	}

	private void addUpgradeMarkOnBuilding () {
		buildingUpgradeIconWidget.setBuilding(building);

		if (!buildingUpgradeIconWidget.hasParent()) {
			outsideUIGroup.addActor(buildingUpgradeIconWidget);
		}

	}

	private boolean shouldAddUpgradeMarkOnBuilding (EngineComponent<BuildingModel, BuildingView> component) {
		BuildingModel modelComponent = component.getModelComponent();

		boolean canAfford = Sandship.API().Player().getWarehouse().canAffordBuildingUpgrade(component, WarehouseType.PERMANENT);
		return canAfford && modelComponent.isFullyActivated() && !modelComponent.isUpgrading();
	}

	public void hidePuzzleHeader () {
		// The top-bar widgets that showPuzzleHeader hid are restored on every call, before the
		// position check.
		userInterface.getHud().getTopUIBar().showSubstanceProgressWidget();
		userInterface.getHud().getTopUIBar().showTransporterHeader();
		userInterface.getHud().getTopUIBar().showYikWidget();

		if (puzzleInsideHeader.getY() < Sandship.API().UIController().UserInterface().getStage().getHeight()) {
			// The header only slides back up when its Y is below the stage height, meaning it was
			// shown. Using a sequence means it becomes invisible only after the 0.3 second move
			// ends.
			puzzleInsideHeader.addAction(Actions.sequence(Actions.moveBy(0, 119f, 0.3f, Interpolation.sine), Actions.visible(false)));
		}
	}

	public void showPuzzleHeader () {
		if (!puzzleInsideHeader.isVisible()) {
			// Using parallel makes the header visible at once while it moves down by 119. The
			// isVisible guard stops repeated calls from stacking moves, which also means a call
			// during a hide animation is ignored.
			puzzleInsideHeader.addAction(Actions.parallel(Actions.moveBy(0, -119f, 0.3f, Interpolation.sine), Actions.visible(true)));

			userInterface.getHud().getTopUIBar().hideSubstanceProgressWidget();
			userInterface.getHud().getTopUIBar().hideTransporterHeader();
			userInterface.getHud().getTopUIBar().hideYikWidget();
		}
	}

	public void setPuzzleInsideHeaderPosition () {
		// Re-centres the header horizontally for the current stage width and leaves its Y
		// unchanged.
		puzzleInsideHeader.setX(Sandship.API().UIController().UserInterface().getStage().getWidth() / 2f - puzzleInsideHeader.getWidth() / 2f);
	}

	private void showNextGroup () {
		// Adds the group for the current state without removing the other one. onGameStateChange
		// calls hideCurrentGroup first to do that.
		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			parentGroup.addActor(insideUIGroup);
		} else if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
			parentGroup.addActor(outsideUIGroup);
		}
	}

	private void hideCurrentGroup () {
		// Removes the group that does not belong to the current state. In OUTSIDE, for example,
		// the inside group is removed.
		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			outsideUIGroup.remove();
		} else if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
			insideUIGroup.remove();
		}
	}

	public void hideShipVisit () {
		// Hides the device property update buttons while visiting another ship.
		devicePropertiesWidget.hideDevicePropertyUpdateButtons();

		if (buildingUnlockAreaWidget != null) {
			// Both the unlock area widget and each segment widget are unregistered from the event
			// system and removed from the stage. The segment list is then cleared, so a later sync
			// starts empty.
			Sandship.API().Events().removeEventListener(buildingUnlockAreaWidget);
			buildingUnlockAreaWidget.remove();
		}

		for (BuildingUnlockSegmentWidget buildingUnlockSegmentWidget : buildingUnlockSegmentWidgets) {
			Sandship.API().Events().removeEventListener(buildingUnlockSegmentWidget);
			buildingUnlockSegmentWidget.remove();
		}
		buildingUnlockSegmentWidgets.clear();

		// Hides the whole interaction toolbar during the visit.
		interactionToolbar.hideAll();
	}

	public void removeListeners () {
		// Unregisters the child widgets and this manager. The defence and countdown widgets exist
		// only for DEFENCE buildings, so they are null-checked and unregistered only if still
		// registered.
		Sandship.API().Events().removeEventListener(throughputWidget);
		Sandship.API().Events().removeEventListener(interactionToolbar);
		Sandship.API().Events().removeEventListener(this);
		Sandship.API().Events().removeEventListener(devicePropertiesWidget);
		if(defenceBuildingInfoWidget!=null && Sandship.API().Events().isEventListenerRegistered(defenceBuildingInfoWidget)) {
			Sandship.API().Events().removeEventListener(defenceBuildingInfoWidget);
		}
		if(countdownWidget!=null && Sandship.API().Events().isEventListenerRegistered(countdownWidget)) {
			Sandship.API().Events().removeEventListener(countdownWidget);
		}
	}

	public void destroy(){

		// Detaches whichever groups are attached and unregisters this manager. Unlike
		// removeListeners, it leaves the child widgets registered.
		if (insideUIGroup.hasParent()) {
			insideUIGroup.remove();
		}

		if (outsideUIGroup.hasParent()) {
			outsideUIGroup.remove();
		}
		Sandship.API().Events().removeEventListener(this);

	}

	private void syncBuildingUnlockSegmentWidgets () {

		// Custom buildings never get segment widgets, so nothing is cleared or built for them.
		if(isCustomBuilding()) return;

		GlobalGameSettings globalGameSettings = Sandship.API().Config().getGlobalGameSettings();

		// Every existing segment widget is removed from the stage and the list is emptied before
		// rebuilding. Otherwise old widgets would pile up on top of the new ones.
		for (int i = 0; i < buildingUnlockSegmentWidgets.size; i++) {
			buildingUnlockSegmentWidgets.get(i).remove();
		}
		buildingUnlockSegmentWidgets.clear();

		Array<Rectangle> inactiveSegments = building.modelComponent.getInactiveSegments();
		// With no inactive segments, no widgets are built.
		if (inactiveSegments.size > 0) {
			Rectangle nextActivationSegment = building.modelComponent.getNextActivationSegment();
			int nextActivationHardCurrencyCost = building.modelComponent.getNextActivationHardCurrencyCost();
			int level = building.modelComponent.getLevel();

			// Chunk costs are looked up with the building's current level as the key.
			LevelChunkConfig currBuildingChunkConfig = globalGameSettings.getInsideChunkCosts().get(level);

			for (Rectangle inactiveSegment : inactiveSegments) {
				// Each segment's cost comes from the level's chunk config at the index returned by
				// getIndexOfChunk. For example, at level 2 with three inactive segments, three
				// widgets are built, each priced from the level-2 config at its own chunk index.
				Cost cost = currBuildingChunkConfig.getInsideChunkForIndex(building.modelComponent.getIndexOfChunk(level, inactiveSegment)).getCost();
				// Only the segment equal to the next activation segment gets true. Every widget
				// receives the same hard currency cost, the one for the next activation.
				BuildingUnlockSegmentWidget segWidget = new BuildingUnlockSegmentWidget(inactiveSegment, inactiveSegment.equals(nextActivationSegment),cost, nextActivationHardCurrencyCost);
				buildingUnlockSegmentWidgets.add(segWidget);
				// Inserting at index 0 makes scene2d draw the segment widget beneath the other
				// inside actors. Those later actors also get first chance at touches.
				insideUIGroup.addActorAt(0, segWidget);
			}
		}

	}

}
