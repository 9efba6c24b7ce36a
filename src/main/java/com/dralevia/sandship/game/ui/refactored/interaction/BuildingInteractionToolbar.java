/*
 * Builds and drives the on-screen controls for one selected building: an execution on/off button
 * whose checked state slides an edit-mode toolbar out and back, a row of mode buttons,
 * building-type side buttons (puzzle reset, gallery and create, or sandbox resize), and a separate
 * group of puzzle-creation step buttons. Button clicks call the selected building controller or
 * fire puzzle mode-change and sync events, while registered event handlers feed manipulation,
 * execution, device and puzzle changes back in to refresh checked modes and reset-button
 * enablement. ToolbarItem's width and collapse offset depend on which side container is attached,
 * so reflowHiddenButtons must run before expand or collapse reads them.
 */
package com.dralevia.sandship.game.ui.refactored.interaction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.DeviceTranslateTracker;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.IPuzzleProvider;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintsUnlockEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleResetEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;
import com.dralevia.sandship.runtime.ui.Palette.Opacity;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.dralevia.sandship.game.ui.refactored.BaseComponentProvider.obtainBackground;
import static com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType.EVENT;
import static com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType.PUZZLE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTERACTION_TOOLBAR_BLUEPRINT;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTERACTION_TOOLBAR_EXTEND_ROTATE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTERACTION_TOOLBAR_MOVE_SELECT;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTERACTION_TOOLBAR_NO_ROTATION;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTERACTION_TOOLBAR_STASH;

/**
 * Registers itself with the event system in its constructor and exposes its building through
 * getBuilding for the BuildingProvider interface.
 */
public class BuildingInteractionToolbar extends TableWithPrefSize<BuildingInteractionToolbar>
		implements EventListener, BuildingProvider {
	/**
	 * One duration shared by the fades, slides and icon spins of this class and its nested
	 * classes.
	 */
	private static final float animationTime = 0.4f;
	/**
	 * Sliding panel holding the side buttons and the mode toolbar; only expand and collapse set
	 * its x position.
	 */
	private ToolbarItem toolbarItem;
	/**
	 * The checked state is inverted relative to execution: off() checks it and on() unchecks it,
	 * and the change listener expands the toolbar when checked and collapses it when unchecked.
	 */
	private ButtonsLibrary.ExecutionOnOffButton executionOnOffButton;

	public ButtonsLibrary.ExecutionOnOffButton getExecutionOnOffButton() {
		return executionOnOffButton;
	}

	/**
	 * Building this toolbar serves; its model also selects which building UI manager shows or
	 * hides the puzzle header.
	 */
	private EngineComponent<BuildingModel, BuildingView> building;

	/**
	 * Read once from the building stats; decides whether puzzle, event or sandbox behaviour
	 * applies in the handlers below.
	 */
	private BuildingType buildingType;
	/**
	 * When false, expand and collapse jump the panel to its target instead of animating it.
	 */
	private boolean isToolbarItemShown = true;

	/**
	 * Starts transparent; an alpha of zero is what showPuzzleButtons uses to tell whether the
	 * slide-in must be played.
	 */
	private PuzzleButtonsGroup puzzleButtonsGroup;
	/**
	 * Resting y the group returns to after each fade-out, so every later show slides up the same
	 * 150 units from here.
	 */
	private final float puzzleButtonsY;

	private boolean supportsBlueprints = true;

	/**
	 * Builds the children in a fixed order: the hidden puzzle group and the toolbar panel are
	 * added as free actors first, then the background cell, so the background is drawn over them.
	 */
	public BuildingInteractionToolbar(EngineComponent<BuildingModel, BuildingView> building,
									  boolean supportsBlueprints) {
		this.building = building;
		this.supportsBlueprints = supportsBlueprints;
		buildingType = this.building.getModelComponent().getBuildingStats().getBuildingType();
		Sandship.API().Events().registerEventListener(this);

		setPrefSize(172, 170);

		//Puzzle buttons
		puzzleButtonsGroup = new PuzzleButtonsGroup();
		puzzleButtonsGroup.getColor().a = 0;
		addActor(puzzleButtonsGroup);
		puzzleButtonsY = -134;
		// Places the group left of the visible area, e.g. a 1920-wide screen puts it at x -1135.
		puzzleButtonsGroup.setPosition(-Gdx.graphics.getWidth() / 2f - 175f, puzzleButtonsY);

		// add toolbar
		toolbarItem = ToolbarItem.CREATE(this.buildingType, supportsBlueprints);
		// Same y that expand and collapse use, so the panel never jumps vertically.
		float toolbarItemY = -75f;
		toolbarItem.setY(toolbarItemY);
		addActor(toolbarItem);

		Table bg = new Table();
		bg.setBackground(obtainBackground(
				UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.RIGHT_MENU_PANE
		));
		// The background grows to the 172 by 170 preferred size and hosts the execution button.
		add(bg).grow();

		// execute button, from top to bot
		executionOnOffButton = ButtonsLibrary.ExecutionOnOffButton.MAKE();
		bg.add(executionOnOffButton);
		// Reacts to any checked-state change, so on() and off() also move the panel, animating
		// only while the panel is shown.
		executionOnOffButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (executionOnOffButton.isChecked()) {
					expand(isToolbarItemShown);
				} else {
					collapse(isToolbarItemShown);
				}
			}
		});

		// Only toggles execution on the controller; the button's checked state is set back from
		// BuildingExecutionStateChangeEvent in onExecutionStateChangeEvent.
		executionOnOffButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

				// With no selected building the click does nothing.
				if (controller == null) return;

				if (controller.isExecuting()) {
					controller.stopExecution();
				} else {
					controller.startExecution();
				}
			}
		});
	}

	public ToolbarItem getToolbarItem() {
		return toolbarItem;
	}

	public PuzzleButtonsGroup getPuzzleButtonsGroup() {
		return puzzleButtonsGroup;
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuilding() {
		return building;
	}

	/**
	 * Puzzle buildings reflow first so the collapse offset is current before it is used; running
	 * collapses the panel, stopped expands it.
	 */
	public void setToOnState(boolean onState) {
		if (buildingType == PUZZLE) {
			toolbarItem.reflowHiddenButtons();
		}
		if (onState) {
			on();
			collapse(isToolbarItemShown);
		} else {
			off();
			expand(isToolbarItemShown);
		}
	}

	/**
	 * Unchecked means running, which collapses the panel through the change listener.
	 */
	public void on() {
		executionOnOffButton.setChecked(false);
	}

	/**
	 * Checked means stopped, which expands the panel through the change listener.
	 */
	public void off() {
		executionOnOffButton.setChecked(true);
	}

	public BaseButton getExecuteButton() {
		return executionOnOffButton;
	}

	/**
	 * The move-mode button is the TRANSLATE entry, whose icon and label are the select ones.
	 */
	public ModeButton getMoveModeButton() {
		return toolbarItem.toolbar.getModeButton(EditModeType.TRANSLATE);
	}

	/**
	 * The rotate-mode button is the CURSOR entry, whose icon is the move one and whose label is
	 * the extend-rotate one.
	 */
	public ModeButton getRotateModeButton() {
		return toolbarItem.toolbar.getModeButton(EditModeType.CURSOR);
	}

	public ModeButton getDeleteModeButton() {
		return toolbarItem.toolbar.getModeButton(EditModeType.DELETE);
	}

	/**
	 * Returns null until the blueprint button has been added.
	 */
	public ModeButton getBlueprintModeButton() {
		return toolbarItem.toolbar.getBlueprintButton();
	}

	/**
	 * Besides hiding the panel, this makes later expand and collapse calls jump instead of
	 * animate.
	 */
	public void hideToolbar() {
		toolbarItem.setVisible(false);
		isToolbarItemShown = false;
	}

	public void showToolbar() {

		toolbarItem.setVisible(true);
		isToolbarItemShown = true;
	}

	/**
	 * Hides this whole table; unlike hideToolbar it leaves isToolbarItemShown untouched.
	 */
	public void hideAll() {
		setVisible(false);
	}

	public void showAll() {
		setVisible(true);
	}

	/**
	 * Lays out the puzzle state at once with no transition between steps; states not listed here
	 * leave the view unchanged.
	 */
	public void setPuzzleButtonView(PuzzleBuildingCreationState state) {
		switch (state) {
			case PUZZLE_CREATION_FINAL_CONFIG:
				puzzleButtonsGroup.setUpStepOne();
				showPuzzleButtons();
				break;
			case PUZZLE_CREATION_USER_CONFIG:
				puzzleButtonsGroup.setUpStepTwo();
				showPuzzleButtons();
				break;
			case PUZZLE_SOLVING:
				// After the fade-out ends, the y is reset so the next showPuzzleButtons slides in
				// from the same start point.
				puzzleButtonsGroup.addAction(sequence(fadeOut(animationTime), run(new Runnable() {
					@Override
					public void run() {
						puzzleButtonsGroup.setY(puzzleButtonsY);
					}
				})));
				Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent).hidePuzzleHeader();
				// Brings back the panel's puzzle side container, rebuilt and faded in.
				setPuzzleButtonView();
		}
	}

	/**
	 * Same states as setPuzzleButtonView, but creation steps move between each other through the
	 * animated step transitions.
	 */
	public void changePuzzleButtonView(PuzzleBuildingCreationState state) {
		switch (state) {
			case PUZZLE_CREATION_FINAL_CONFIG:
				puzzleButtonsGroup.animateToStepOne();
				showPuzzleButtons();
				break;
			case PUZZLE_CREATION_USER_CONFIG:
				puzzleButtonsGroup.animateToStepTwo();
				showPuzzleButtons();
				break;
			case PUZZLE_SOLVING:
				puzzleButtonsGroup.addAction(sequence(fadeOut(animationTime), run(new Runnable() {
					@Override
					public void run() {
						puzzleButtonsGroup.setY(puzzleButtonsY);
					}
				})));
				Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent).hidePuzzleHeader();

				setPuzzleButtonView();
		}
	}

	/**
	 * Detaches the sandbox container from the panel so getButtonOffset stops counting its width.
	 */
	private void showPuzzleButtons() {
		toolbarItem.sandboxWrapper.remove();
		// Only the first show after a fade-out animates; setting alpha to 1 keeps repeated calls
		// from restarting the slide, e.g. y goes from -134 to 16.
		if(puzzleButtonsGroup.getColor().a == 0) {
			hideCustomButtons();
			puzzleButtonsGroup.getColor().a = 1;
			final float originalY = puzzleButtonsGroup.getY();
			puzzleButtonsGroup.addAction(parallel(fadeIn(animationTime),
					moveTo(puzzleButtonsGroup.getX(), originalY + 150, animationTime, Interpolation.sine)));
		}
		// The puzzle header is shown on every call, animated or not.
		Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent).showPuzzleHeader();
	}

	public void setSandboxResizeButtonView() {
		toolbarItem.setSandboxResizeButtonView();
	}

	public void setPuzzleButtonView() {
		toolbarItem.setPuzzleButtonView();
	}

	public void hideCustomButtons() {
		toolbarItem.hideCustomButtons();
	}

	public void updateForManipulationMode(EditModeType mode) {
		toolbarItem.updateForManipulationMode(mode);
	}

	public void setToNoRotation() {
		toolbarItem.setToNoRotationMode();
	}

	public void setToTranslate() {
		toolbarItem.setToTranslateMode();
	}

	public void disableSaveButton() {
		puzzleButtonsGroup.disableSaveButton();
	}

	public void enableSaveButton() {
		puzzleButtonsGroup.enableSaveButton();
	}

	public void disableResetButton() {
		puzzleButtonsGroup.disableResetButton();
	}

	public void enableResetButton() {
		puzzleButtonsGroup.enableResetButton();
	}

	/**
	 * EVENT buildings show and enable the execution button only while the model can start
	 * executing; only PUZZLE buildings continue past this point.
	 */
	public void updateResetButtonState() {
		if (buildingType.equals(EVENT)) {
			if (this.building.modelComponent.canStartExecuting()) {
				executionOnOffButton.setVisible(true);
				executionOnOffButton.setDisabled(false);
			} else {
				executionOnOffButton.setVisible(false);
				executionOnOffButton.setDisabled(true);
			}
		}
		if (!buildingType.equals(PUZZLE)) return;
		IPuzzleProvider<?> puzzleProvider = Sandship.API().Player().getPuzzleProvider();
		IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
		// Chooses the reset listener and enablement by the current creation state.
		switch (puzzleProvider.getPuzzleBuildingCreationState()) {
			case PUZZLE_CREATION_FINAL_CONFIG:
				// Swaps in the step-one listener; Actor.addListener skips a listener already
				// present, so repeated calls keep one copy.
				puzzleButtonsGroup.configureResetButtonForStepOne();
				// Step one's reset clears devices, so it is disabled when the building has none;
				// the controller is not null-checked here.
				if (!controller.areAnyDevicesInTheBuilding()) {
					disableResetButton();
				} else {
					enableResetButton();
				}
				break;
			case PUZZLE_CREATION_USER_CONFIG:
				puzzleButtonsGroup.configureResetButtonForStepTwo();
				// Step two's reset is disabled when the creation puzzles already match, since
				// there is nothing to restore.
				if (puzzleProvider.puzzlesMatchOnCreationStep()) {
					disableResetButton();
				} else {
					enableResetButton();
				}
				break;
			case PUZZLE_SOLVING:
				// With no current puzzle the toolbar reset keeps its previous state.
				if (puzzleProvider.getCurrentPuzzle() == null) return;
				// Disabled only when the initial puzzle still matches and no non-obstacle devices
				// exist; either change enables it.
				if (puzzleProvider.initialPuzzlesMatchOnSolvingStep() && !puzzleProvider.areNonObstacleDevices()) {
					toolbarItem.disableToolbarResetButton();
				} else {
					toolbarItem.enableToolbarResetButton();
				}
				break;
		}
	}

	/**
	 * Closing the blueprint dialog unchecks the blueprint button, which its click checked when the
	 * dialog opened.
	 */
	@EventHandler
	public void onBaseDialogStatusChange(BaseDialogStatusChangeEvent event) {
		if (Sandship.API().Player().areBlueprintsUnlocked()) {
			if (!event.isOpen()) {
				if (event.getDialog() == Sandship.API().UIController().Dialogs().getBlueprintDialog()) {
					toolbarItem.updateBlueprintButtonState();
				}
			}
		}
	}

	/**
	 * Updates the checked mode buttons first, then the reset state, which depends on the
	 * building's devices.
	 */
	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onManipulationModeChangeEvent(ManipulationChangeEvent event) {
		toolbarItem.updateForManipulationMode(event.getMode());

		updateResetButtonState();
	}

	/**
	 * Repeats the EVENT visibility rule, then mirrors execution: stopped checks the button and
	 * expands the panel, running unchecks it and collapses it.
	 */
	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onExecutionStateChangeEvent(BuildingExecutionStateChangeEvent event) {
		if (building.modelComponent.getBuildingStats().getBuildingType() == BuildingType.EVENT) {
			if (building.modelComponent.canStartExecuting()) {
				executionOnOffButton.setDisabled(false);
				executionOnOffButton.setVisible(true);
			} else {
				executionOnOffButton.setDisabled(true);
				executionOnOffButton.setVisible(false);
			}
		}
		if (event.isStopped()) {
			off();
		} else {
			on();
		}
	}

	/**
	 * The new blueprint button widens the panel by one 166 slot, so it is repositioned at once
	 * without animation.
	 */
	@EventHandler
	public void onBlueprintsUnlock(BlueprintsUnlockEvent event) {
		if(supportsBlueprints) {
			toolbarItem.addBlueprintButton();
			updateToolbarPosition();
		}
	}

	/**
	 * Creation-mode changes swap the reset listener and its enablement, which matter only for
	 * puzzles.
	 */
	@EventHandler
	public void onPuzzleStateChangeEvent(PuzzleCreationModeChangeEvent event) {
		if (buildingType != PUZZLE) return;
		updateResetButtonState();
	}

	/**
	 * Placing, deleting, rotating or changing a device's recipe can change whether a reset has
	 * anything to undo.
	 */
	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDevicePlaceEvent(DevicePlaceEvent event) {
		updateResetButtonState();
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceDeleteEvent(DeviceDeleteEvent event) {
		updateResetButtonState();
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceRotateEvent(DeviceRotateEvent event) {
		updateResetButtonState();
	}

	@EventHandler(filter = BuildingSpecificFilter.class)
	public void onDeviceRecipeChange(DeviceIOUpdateEvent event) {
		updateResetButtonState();
	}

	@EventHandler
	public void onGameStateChangeEvent(GameTransitionEndedEvent event) {
		event.getOriginBuildingEc().modelComponent.getBuildingStats().getBuildingType();
		// The reset state is refreshed only after a transition that ends inside a building.
		if (event.getState() == GameState.INSIDE) {
			updateResetButtonState();
		}
	}

	/**
	 * Synced player data can change the completed-puzzle count, which decides whether the gallery
	 * and create buttons fit in the panel.
	 */
	@EventHandler
	public void onPlayerDataSync(PlayerDataSyncEvent event) {
		if (buildingType != PUZZLE) return;

		updateToolbarPosition();
	}

	/**
	 * Shows the gallery and create buttons regardless of the completed-puzzle count and
	 * repositions the panel for the new width.
	 */
	public void forcePuzzleButtonsToShow() {
		toolbarItem.forcePuzzleButtonsShow = true;
		updateToolbarPosition();
	}

	/**
	 * Repositions without animation, after a puzzle reflow has updated width and offset.
	 */
	private void updateToolbarPosition() {
		if (buildingType == PUZZLE) {
			toolbarItem.reflowHiddenButtons();
		}
		if (executionOnOffButton.isChecked()) {
			expand(false);
		} else {
			collapse(false);
		}
	}

	/**
	 * Cancels any slide in progress, then aligns the panel so its right edge sits 30 past the
	 * preferred width; e.g. preferred width 172 and panel width 670 give x -468.
	 */
	private void expand(boolean playAnimation) {
		toolbarItem.clearActions();
		if (playAnimation) {
			toolbarItem.addAction(moveTo(getPrefWidth() - toolbarItem.getWidth() + 30, -75, animationTime, Interpolation.swingOut));
		} else {
			toolbarItem.setPosition(getPrefWidth() - toolbarItem.getWidth() + 30, -75);
		}
	}

	/**
	 * Moves the panel to minus its side-container offset so the mode toolbar starts at this
	 * table's origin under the background; only the animated path resets the mode to CURSOR when
	 * done.
	 */
	private void collapse(boolean playAnimation) {
		toolbarItem.clearActions();
		if (playAnimation) {
			toolbarItem.addAction(sequence(
					moveTo(-toolbarItem.posX, -75f, animationTime, Interpolation.swingIn),
					run(new Runnable() {
						@Override
						public void run() {
							toolbarItem.toolbar.selectMode(EditModeType.CURSOR);
						}
					})));
		} else {
			toolbarItem.setPosition(-toolbarItem.posX, -75f);
		}
	}

	/**
	 * Three stacked layers: an orange highlight with a tab, the active icon with its label, and a
	 * dimmed passive icon; setChecked swaps which layers are visible.
	 */
	public static class ModeButton extends TableWithPrefSize {

		/**
		 * Only written by setChecked; nothing in this class reads it.
		 */
		boolean checked = false;
		Table selection;
		Table active;
		Table passive;

		private ModeButton(UIResourceDescriptor icon, UIResourceDescriptor iconInactive, I18NKeys labelText) {
			setTouchable(Touchable.enabled);

			Stack stack = new Stack();

			add(stack).grow();

			// create backdrop for those buttons

			selection = new Table();

			Image orangeBg = new Image(obtainBackground(
					UICatalogue.Regions.Coreui.Common.Lights.BG_ORANGE_LIGHT, MainUIColour.ORANGE));
			orangeBg.setScaling(Scaling.fit);

			Table content = new Table();
			// The negative bottom pad lets the orange glow extend below the button's bottom edge.
			content.add(orangeBg).expand().bottom().padBottom(-46f);

			Image tab = new Image(obtainBackground(
					UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE, MainUIColour.ORANGE
			));

			Table content2 = new Table();
			content2.add(tab).expand().growX().bottom();

			selection.stack(content, content2).expand().bottom().growX();

			stack.add(selection);

			active = new Table();

			Image bg = new Image(obtainBackground(icon));
			bg.setScaling(Scaling.fit);

			active.add(bg).size(129, 100);
			active.row();

			InternationalLabel i18nLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD,
					MainUIColour.WHITE, labelText);

			active.add(i18nLabel).padBottom(12f);

			stack.add(active);

			passive = new Table();

			Image passiveIcon = new Image(obtainBackground(iconInactive, Palette.Opacity.OPACITY_70));
			passiveIcon.setScaling(Scaling.fit);
			passive.add(passiveIcon).size(100);

			stack.add(passive);

			// Lays out before the first setChecked so the stack children are sized when visibility
			// is set.
			layout();
			setChecked(false);
		}

		public void setChecked(boolean checked) {
			this.checked = checked;

			selection.setVisible(checked);
			active.setVisible(checked);
			passive.setVisible(!checked);
		}

		private static ModeButton MAKE(UIResourceDescriptor icon, UIResourceDescriptor iconInactive,
									   I18NKeys labelKey) {
			return new ModeButton(icon, iconInactive, labelKey);
		}
	}

	/**
	 * Two-row grid: CURSOR, TRANSLATE, DELETE and the blueprint slot on top, then blank,
	 * PUZZLENOROTATE and blank below, so no-rotation sits in the translate column.
	 */
	private static class Toolbar extends Table {

		/**
		 * One entry per edit mode added here; the blueprint button is kept apart and is never
		 * touched by update.
		 */
		private ObjectMap<EditModeType, ModeButton> typedButtons = new ObjectMap<>();
		private final int buttonWidth = 166;
		private ModeButton blueprintButton;
		/**
		 * Cell reserved after DELETE so a blueprint button unlocked later lands in the first row
		 * without rebuilding the grid.
		 */
		private Cell blueprintButtonContainer;

		private Toolbar(boolean supportsBlueprints) {
			setBackground(obtainBackground(
					UICatalogue.Regions.Coreui.Common.Shapes.WHITE_QUARTER_SQUIRCLE_R_20_LEFT_TOP,
					Opacity.OPACITY_60, MainUIColour.BLACK
			));

			left();

			EditModeType defaultMode = EditModeType.CURSOR;

			// add buttons
			addModeButton(defaultMode,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_MOVE_ACTIVE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_MOVE_INACTIVE,
					INTERACTION_TOOLBAR_EXTEND_ROTATE);

			addModeButton(EditModeType.TRANSLATE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_SELECT_ACTIVE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_SELECT_INACTIVE,
					INTERACTION_TOOLBAR_MOVE_SELECT);

			addModeButton(EditModeType.DELETE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_DECONSTRUCT_ACTIVE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_DECONSTRUCT_INACTIVE,
					INTERACTION_TOOLBAR_STASH);
			// The slot keeps its 166 width even while blueprints are locked.
			blueprintButtonContainer = add().width(buttonWidth).growY();
			if(Sandship.API().Player().areBlueprintsUnlocked() && supportsBlueprints) {
				addBlueprintButton();
			}

			row();

			add().width(buttonWidth);

			addModeButton(EditModeType.PUZZLENOROTATE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_NO_ROTATION_ACTIVE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_NO_ROTATION_INACTIVE,
					INTERACTION_TOOLBAR_NO_ROTATION);

			add().width(buttonWidth);


			// Starts with CURSOR checked.
			update(defaultMode);
		}

		/**
		 * Swaps the y positions of translate and no-rotation only when no-rotation is lower,
		 * bringing it to the top row; the opposite layout is left alone.
		 */
		private void changeToNoRotation() {
			ModeButton translate = typedButtons.get(EditModeType.TRANSLATE);
			ModeButton noRotationButton = typedButtons.get(EditModeType.PUZZLENOROTATE);
			if (noRotationButton.getY() < translate.getY()) {
				float animationTime = 0.4f;
				translate.addAction(
						moveTo(translate.getX(), noRotationButton.getY(), animationTime, Interpolation.swing));
				noRotationButton.addAction(
						moveTo(noRotationButton.getX(), translate.getY(), animationTime, Interpolation.swing));
			}
		}

		/**
		 * Mirror of changeToNoRotation: swaps back only when no-rotation is currently the higher
		 * one.
		 */
		private void changeToTranslate() {
			ModeButton translate = typedButtons.get(EditModeType.TRANSLATE);
			ModeButton noRotationButton = typedButtons.get(EditModeType.PUZZLENOROTATE);
			if (noRotationButton.getY() > translate.getY()) {
				float animationTime = 0.4f;
				translate.addAction(
						moveTo(translate.getX(), noRotationButton.getY(), animationTime, Interpolation.swing));
				noRotationButton.addAction(
						moveTo(noRotationButton.getX(), translate.getY(), animationTime, Interpolation.swing));
			}
		}

		/**
		 * A click only asks the controller for the mode; the check marks change when update is
		 * called with the new mode.
		 */
		private void addModeButton(EditModeType editModeType,
										 UIResourceDescriptor icon, UIResourceDescriptor iconInactive,
										 I18NKeys labelKey) {
			ModeButton button = ModeButton.MAKE(icon, iconInactive, labelKey);

			typedButtons.put(editModeType, button);

			add(button).width(buttonWidth).growY();

			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					selectMode(editModeType);

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});
		}

		public ModeButton getModeButton(EditModeType type) {
			return typedButtons.get(type);
		}

		public ModeButton getBlueprintButton() {
			return blueprintButton;
		}

		/**
		 * With no selected building nothing happens.
		 */
		private void selectMode(EditModeType editModeType) {
			IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
			if (controller == null) return;
			controller.setManipulationMode(editModeType);
		}

		/**
		 * Checks only the button for the given mode, except that TRANSLATE and PUZZLENOROTATE
		 * share a column, so selecting either also checks the other; e.g. TRANSLATE leaves CURSOR
		 * and DELETE unchecked.
		 */
		private void update(EditModeType mode) {
			for (ObjectMap.Entry<EditModeType, ModeButton> entry : typedButtons) {
				entry.value.setChecked(entry.key == mode);
			}
			if (mode == EditModeType.PUZZLENOROTATE) {
				ModeButton translateModeButton = typedButtons.get(EditModeType.TRANSLATE);
				translateModeButton.setChecked(true);
			} else if (mode == EditModeType.TRANSLATE) {
				ModeButton noRotationButton = typedButtons.get(EditModeType.PUZZLENOROTATE);
				noRotationButton.setChecked(true);
			}
		}

		/**
		 * Puts a new button into the reserved cell, replacing any earlier one in that slot.
		 */
		private void addBlueprintButton() {
			// add blueprint button
			blueprintButton = ModeButton.MAKE(
					UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT_ACTIVE,
					UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT_INACTIVE, INTERACTION_TOOLBAR_BLUEPRINT
			);
			blueprintButtonContainer.setActor(blueprintButton);
			blueprintButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// The button is checked only if the dialog actually opened;
					// onBaseDialogStatusChange unchecks it again on close.
					boolean dialogShown = Sandship.API().UIController().Dialogs().showBlueprintDialog();
					if (dialogShown) {
						blueprintButton.setChecked(true);

						Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
					}
				}
			});
		}

		/**
		 * Safe to call before blueprints unlock, since the button is still null then.
		 */
		private void updateBlueprintButtonState() {
			if (blueprintButton != null) {
				blueprintButton.setChecked(false);
			}
		}

		private static Toolbar MAKE(boolean supportsBlueprints) {
			return new Toolbar(supportsBlueprints);
		}
	}

	/**
	 * One row: the type's side container, if any, followed by the mode toolbar; registers for
	 * puzzle reward claims so it can reflow.
	 */
	public static class ToolbarItem extends Table implements EventListener {
		/**
		 * Collapse offset; it is 0 until reflowHiddenButtons computes it from the side container's
		 * width.
		 */
		private float posX;
		private int space = 10;
		/**
		 * Set through forcePuzzleButtonsToShow to bypass the completed-puzzle threshold.
		 */
		private boolean forcePuzzleButtonsShow = false;
		private boolean supportsBlueprints = true;

		private BuildingType buildingType;

		public Toolbar getToolbar() {
			return toolbar;
		}

		private ButtonsLibrary.BuildingSpecificButton toolbarResetButton;
		private ButtonsLibrary.BuildingSpecificButton puzzleButton;
		private ButtonsLibrary.BuildingSpecificButton puzzleCreateButton;
		private final Table puzzleButtonsContainer;
		/**
		 * Holds the create and gallery buttons, attached to the puzzle container only when
		 * canShowPuzzleButtons allows it.
		 */
		private Table buttonsToHideTable;
		/**
		 * Attached only for SANDBOX buildings, and detached permanently by showPuzzleButtons.
		 */
		private final Table sandboxWrapper;

		private Toolbar toolbar;

		public ButtonsLibrary.BuildingSpecificButton getPuzzleCreateButton() {
			return puzzleCreateButton;
		}

		private ToolbarItem(BuildingType buildingType, boolean supportsBlueprints) {
			this.buildingType = buildingType;
			this.supportsBlueprints = supportsBlueprints;
			left();

			defaults().spaceRight(space);

			toolbarResetButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_RESET();

			puzzleButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE();
			// Hides the HUD left panel before opening the puzzle gallery.
			puzzleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
					Sandship.API().UIController().Dialogs().showPuzzleGallery();
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			puzzleCreateButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_CREATE();
			puzzleCreateButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					toolbarResetButton.setVisible(false);
					PuzzleCreationModeChangeEvent switchBuildingStateEvent = Sandship.API().Events()
							.obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
					switchBuildingStateEvent.setPuzzleBuildingCreationState(
							PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
					switchBuildingStateEvent.setAnimate(false);
					Sandship.API().Events().fireEvent(switchBuildingStateEvent);

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			toolbarResetButton.addListener(new ClickListener() {

				// Reused across clicks to hold a copy of the building's devices, so the loop is
				// unaffected if deleting changes the building's own array.
				Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempArray = new Array<>();

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					tempArray.clear();
					Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents =
							(Sandship.API().Ship().getSelectedBuildingController()
									.getBuilding().modelComponent).getEngineComponents();
					tempArray.addAll(engineComponents);
					for (EngineComponent<NetworkItemModel, DeviceViewComponent> component : tempArray) {
						// Device positions are truncated to whole grid cells for the controller's
						// delete checks.
						int gridX = (int) component.modelComponent.getPosition().getX();
						int gridY = (int) component.modelComponent.getPosition().getY();
						// Obstacles stay, and so does any device the controller refuses to delete.
						if (!Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager().getObstacles().contains(component.modelComponent) &&
								Sandship.API().Ship().getSelectedBuildingController().canDeleteDeviceAt(gridX, gridY)) {
							Sandship.API().Ship().getSelectedBuildingController().deleteDeviceAt(gridX, gridY);
						}
					}
					// After the devices are cleared, the current puzzle data is reset and
					// announced by a reset event and then a sync event in solving state.
					PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
					Sandship.API().Player().getPuzzleProvider().resetPuzzleData(puzzleData);

					PuzzleResetEvent resetEvent = Sandship.API().Events().obtainFreeEvent(PuzzleResetEvent.class);
					resetEvent.set(puzzleData);
					Sandship.API().Events().fireEvent(resetEvent);

					PuzzleSyncEvent puzzleSyncEvent = Sandship.API().Events().obtainFreeEvent(PuzzleSyncEvent.class);
					puzzleSyncEvent.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_SOLVING);
					puzzleSyncEvent.setPuzzleData(puzzleData);
					Sandship.API().Events().fireEvent(puzzleSyncEvent);
					Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();
					// Disabled until a device change re-enables it through updateResetButtonState.
					disableToolbarResetButton();

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			puzzleButtonsContainer = new Table();

			buttonsToHideTable = new Table();

			// Create and gallery buttons sit together so one add or skip in reflowHiddenButtons
			// controls both.
			buttonsToHideTable.add(puzzleCreateButton);
			buttonsToHideTable.add(puzzleButton);

			sandboxWrapper = new Table();

			// Sandbox button
			Actor button = ButtonsLibrary.BuildingSpecificButton.SANDBOX();
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					Sandship.API().UIController().Dialogs().showBuildingResizeDialog();

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});
			sandboxWrapper.add(button).row();
			// Spacer below the button, matching the puzzle container's, keeps the button at the
			// top of the row.
			sandboxWrapper.add().height(150);

			// Add them to the wrapper
			switch (buildingType) {
				case PUZZLE:
					add(puzzleButtonsContainer).expandY().top();
					break;
				case SANDBOX:
					add(sandboxWrapper).expandY().top();
					break;
			}

			// add now toolbar
			toolbar = Toolbar.MAKE(supportsBlueprints);
			add(toolbar);

			// For puzzles this width is preliminary, because the puzzle container stays empty
			// until the first reflow.
			setWidth(calculateWidth());
			setHeight(152);

			// Side containers start hidden and untouchable until a puzzle or sandbox view is set.
			hideCustomButtons();
			Sandship.API().Events().registerEventListener(this);
		}

		/**
		 * Enablement uses half alpha plus touchability rather than a disabled state.
		 */
		public void enableToolbarResetButton() {
			toolbarResetButton.getColor().a = 1f;
			toolbarResetButton.setTouchable(Touchable.enabled);
		}

		public void disableToolbarResetButton() {
			toolbarResetButton.getColor().a = 0.5f;
			toolbarResetButton.setTouchable(Touchable.disabled);
		}

		private void setSandboxResizeButtonView() {
			// Clears listeners on the wrapper table only; the sandbox button inside keeps its
			// click listener.
			sandboxWrapper.clearListeners();
			sandboxWrapper.setVisible(true);
			sandboxWrapper.addAction(fadeIn(animationTime));
			this.addAction(fadeIn(animationTime));
		}

		/**
		 * Rebuilds first so the container holds the right buttons before it is faded in.
		 */
		private void setPuzzleButtonView() {
			reflowHiddenButtons();
			puzzleButtonsContainer.setVisible(true);
			puzzleButtonsContainer.addAction(fadeIn(animationTime));
			this.addAction(fadeIn(animationTime));

			// Undoes the touch block hideCustomButtons placed on the container's direct children.
			for (Actor actor : puzzleButtonsContainer.getChildren()) {
				actor.setTouchable(Touchable.enabled);
			}
		}

		private void reflowHiddenButtons() {
			// Rebuilt from scratch: the reset button always, the create and gallery pair only when
			// allowed, then the 150 spacer.
			puzzleButtonsContainer.clear();
			puzzleButtonsContainer.add(toolbarResetButton).padLeft(space);
			if(canShowPuzzleButtons()) {
				puzzleButtonsContainer.add(buttonsToHideTable);
			}
			puzzleButtonsContainer.row();
			puzzleButtonsContainer.add().height(150);
			// Laid out before the width and offset are read so they reflect the new children.
			layout();

			setWidth(calculateWidth());

			// posX is the puzzle container's preferred width plus the 10 spacing, e.g. a 300-wide
			// container gives 310.
			posX = getButtonOffset();
		}

		private void hideCustomButtons() {
			sandboxWrapper.addAction(fadeOut(animationTime));
			// Hidden at once; the queued fade still drives alpha to 0, so a later fade-in starts
			// from transparent.
			sandboxWrapper.setVisible(false);
			puzzleButtonsContainer.addAction(fadeOut(animationTime));
			puzzleButtonsContainer.setVisible(false);

			for (Actor actor : puzzleButtonsContainer.getChildren()) {
				actor.setTouchable(Touchable.disabled);
			}
		}

		/**
		 * Three mode slots of 166, plus one when blueprints are unlocked and supported, plus 172
		 * and the side offset; e.g. four slots with a 150 sandbox container give 986.
		 */
		private int calculateWidth() {
			int totalToolsButtons = 3;
			if (Sandship.API().Player().areBlueprintsUnlocked() && supportsBlueprints) {
				totalToolsButtons++;
			}

			return totalToolsButtons * 166 + 172 + (int) getButtonOffset();
		}

		private void updateBlueprintButtonState() {
			toolbar.updateBlueprintButtonState();
		}

		private void updateForManipulationMode(EditModeType mode) {
			toolbar.update(mode);
		}

		private void setToNoRotationMode() {
			toolbar.changeToNoRotation();
		}

		private void addBlueprintButton() {
			toolbar.addBlueprintButton();
			setWidth(calculateWidth());
		}

		private float getButtonOffset() {
			// The puzzle container counts its spacing, the sandbox wrapper does not; with neither
			// attached the offset is 0.
			if (puzzleButtonsContainer.hasParent()) return puzzleButtonsContainer.getPrefWidth() + space;
			if (sandboxWrapper.hasParent()) return sandboxWrapper.getPrefWidth();
			return 0;
		}

		private static ToolbarItem CREATE(BuildingType type, boolean supportsBlueprints) {
			return new ToolbarItem(type, supportsBlueprints);
		}

		public void setToTranslateMode() {
			toolbar.changeToTranslate();
		}

		/**
		 * Reflows when claiming a reward brings puzzle buttons into reach; the panel is not
		 * repositioned here.
		 */
		@EventHandler
		public void onPuzzleRewardClaimedEvent(ClaimCompletedPuzzleEvent event) {
			if(buildingType == PUZZLE) {
				if(canShowPuzzleButtons()) {
					reflowHiddenButtons();
				}
			}
		}

		/**
		 * Needs at least five completed puzzles unless forced; e.g. four completed keeps the
		 * create and gallery buttons out.
		 */
		private boolean canShowPuzzleButtons() {
			return forcePuzzleButtonsShow || Sandship.API().Player().getPuzzleProvider().getCompletedPuzzles().size >= 5;
		}
	}

	/**
	 * Inner class so its listeners can reach the outer building, toolbar and mode methods. Row one
	 * holds reset and exit, a middle cell and a right cell; row two holds a filler and two hidden
	 * cells that the step layouts fill.
	 */
	public class PuzzleButtonsGroup extends Table {

		private final ButtonsLibrary.BuildingSpecificButton resetButton;
		private final ButtonsLibrary.BuildingSpecificButton exitButton;
		private final ButtonsLibrary.BuildingSpecificButton resizeButton;
		private final ButtonsLibrary.BuildingSpecificButton nextButton;
		private final ButtonsLibrary.BuildingSpecificButton backButton;
		private final ButtonsLibrary.BuildingSpecificButton saveButton;

		/**
		 * Blocks a second step transition until the icon spin's final runnable clears it.
		 */
		private boolean animating;

		/**
		 * The reset button carries one of these at a time, swapped by
		 * configureResetButtonForStepOne and configureResetButtonForStepTwo.
		 */
		private ClickListener stepOneListener;
		private ClickListener stepTwoListener;

		private final Cell middleCell;
		private final Cell rightCell;

		private final Cell middleHiddenCell;
		private final Cell rightHiddenCell;

		public ButtonsLibrary.BuildingSpecificButton getNextButton() {
			return nextButton;
		}

		private PuzzleButtonsGroup() {
			resetButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_RESET();
			exitButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_EXIT();
			resizeButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_RESIZE();
			nextButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_NEXT();
			backButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_BACK();
			saveButton = ButtonsLibrary.BuildingSpecificButton.PUZZLE_SAVE();

			Table topLeftTable = new Table();
			topLeftTable.add(resetButton);
			topLeftTable.add(exitButton);
			add(topLeftTable);

			// Step one puts resize here and step two puts back.
			middleCell = add();
			rightCell = add(nextButton);
			// Ends the first row, so the following cells start row two.
			rightCell.row();

			// Grow filler under the reset and exit pair pushes the hidden cells right.
			add().grow();

			// Hidden cells park the button not in use for the current step: save in step one,
			// resize in step two.
			middleHiddenCell = add().padTop(10);
			rightHiddenCell = add().padTop(10).grow();

			addResetButtonListeners();

			// Advances to the second creation step with animation.
			nextButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					PuzzleCreationModeChangeEvent switchBuildingStateEvent = Sandship.API().Events()
							.obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
					switchBuildingStateEvent.setPuzzleBuildingCreationState(
							PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG);
					switchBuildingStateEvent.setAnimate(true);
					Sandship.API().Events().fireEvent(switchBuildingStateEvent);

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			resizeButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					Sandship.API().UIController().Dialogs().showBuildingResizeDialog();

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			// Returns to the first creation step with animation.
			backButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					PuzzleCreationModeChangeEvent switchBuildingStateEvent = Sandship.API().Events()
							.obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
					switchBuildingStateEvent.setPuzzleBuildingCreationState(
							PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
					switchBuildingStateEvent.setAnimate(true);
					Sandship.API().Events().fireEvent(switchBuildingStateEvent);

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);

				}
			});

			exitButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Restores the toolbar reset hidden by the create button, and puts translate
					// back in the top row before leaving creation.
					toolbarItem.toolbarResetButton.setVisible(true);
					setToTranslate();
					DeviceTranslateTracker deviceTranslateTracker = Sandship.API().Ship().getSelectedBuildingController().getBuildingTrackers().getDeviceTranslateTracker();
					// Any device manipulation in progress is ended before the solving state is
					// requested.
					if (deviceTranslateTracker.isManipulating()) deviceTranslateTracker.endManipulating();

					PuzzleCreationModeChangeEvent switchBuildingStateEvent = Sandship.API().Events()
							.obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
					switchBuildingStateEvent.setPuzzleBuildingCreationState(
							PuzzleBuildingCreationState.PUZZLE_SOLVING);
					switchBuildingStateEvent.setAnimate(false);
					Sandship.API().Events().fireEvent(switchBuildingStateEvent);

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			saveButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// The cooldown flag is passed through to the creation dialog.
					Sandship.API().UIController().Dialogs().showPuzzleCreationDialog(Sandship.API().Player().isPuzzleCooldown());

					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});
		}

		/**
		 * Builds both reset listeners once; only the one attached to the reset button runs.
		 */
		private void addResetButtonListeners() {
			stepOneListener = new ClickListener() {
				Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempArray = new Array<>();

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					tempArray.clear();
					Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> engineComponents =
							(Sandship.API().Ship().getSelectedBuildingController()
									.getBuilding().modelComponent).getEngineComponents();
					tempArray.addAll(engineComponents);
					// Step one's reset deletes a copy of every device in the building, obstacles
					// included.
					Sandship.API().Ship().getSelectedBuildingController().deleteDevices(tempArray);
					Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();
					// Recomputed after deletion, then the empty editing puzzle is synced in step
					// one.
					updateResetButtonState();

					PuzzleSyncEvent puzzleSyncEvent = Sandship.API().Events().obtainFreeEvent(PuzzleSyncEvent.class);
					puzzleSyncEvent.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG);
					puzzleSyncEvent.setPuzzleData(Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle());
					Sandship.API().Events().fireEvent(puzzleSyncEvent);
				}
			};

			stepTwoListener = new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// Rebuilds the editing puzzle's device list and node modifiers from its stored
					// solution.
					PuzzleRequest.PuzzleData data = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
					UserGameDataPacket.PreconfiguredBuildingData<?> solution = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle().getPuzzleSolutionData();
					data.getDevices().clear();
					data.getNodeModifiers().clear();
					for (UserGameDataPacket.BuildingDeviceData deviceData : solution.getDevices()) {
						data.getDevices().add(deviceData);
						// A temporary engine component is obtained per device only so its model
						// can go through deviceData.export and supply the size for addModifier; it
						// is freed at the end of the iteration.
						EngineComponent engine = Sandship.API().Components().engineFor(deviceData.getEngineComponent());
						NetworkItemModel itemModel = (NetworkItemModel) engine.modelComponent;
						deviceData.export(itemModel);
						Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager()
								.addModifier(data, deviceData.getPosition(), itemModel.getSize());
						Sandship.API().Components().free(engine);
					}
					// Stays in step two but passes false for the state switch, matching the
					// setAnimate(false) used for non-animated switches.
					Sandship.API().Player().getPuzzleProvider().switchBetweenBuildingStates(PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG, false);
					Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();

					updateResetButtonState();

					// Non-rotatable markings are cleared before the rebuilt data is synced.
					Sandship.API().Ship().getSelectedBuildingController()
							.getPuzzleBuildingManager().getNonRotatableDevices().clear();

					PuzzleSyncEvent puzzleSyncEvent = Sandship.API().Events().obtainFreeEvent(PuzzleSyncEvent.class);
					puzzleSyncEvent.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_CREATION_USER_CONFIG);
					puzzleSyncEvent.setPuzzleData(data);
					Sandship.API().Events().fireEvent(puzzleSyncEvent);
				}
			};
		}

		/**
		 * Removes the other step's listener so only one reset behaviour fires per click.
		 */
		private void configureResetButtonForStepOne() {
			resetButton.removeListener(stepTwoListener);
			resetButton.addListener(stepOneListener);
		}

		private void configureResetButtonForStepTwo() {
			resetButton.removeListener(stepOneListener);
			resetButton.addListener(stepTwoListener);
		}

		/**
		 * The back button slides to save's x in two thirds of the duration (about 0.27s) while its
		 * icon spins a half turn over 0.4s; save drops 160 and resize rises 160 meanwhile.
		 */
		private void animateToStepOne() {
			if (animating) return;

			animating = true;

			backButton.addAction(moveTo(saveButton.getX(), backButton.getY(), animationTime * 2 / 3, Interpolation.sine));
			// The cell swap waits for the spin's runnable, after both slides have finished, and
			// the icon rotation is reset to 0 there.
			backButton.getIcon().addAction(
					sequence(Actions.rotateBy(-180, animationTime, Interpolation.sine), run(new Runnable() {
						@Override
						public void run() {
							backButton.getIcon().setRotation(0);
							setUpStepOne();
							animating = false;
						}
					})));

			saveButton.addAction(Actions.moveBy(0, -160, animationTime, Interpolation.swing));
			resizeButton.addAction(Actions.moveBy(0, 160, animationTime, Interpolation.swing));

			// Moves translate back to the top row, matching the step one layout.
			setToTranslate();

			Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent)
					.getPuzzleInsideHeader().transitionToStepOne();
		}

		/**
		 * Mirror of animateToStepOne: next slides to resize's x, resize drops and save rises, and
		 * the no-rotation button comes up.
		 */
		private void animateToStepTwo() {
			if (animating) return;

			animating = true;

			nextButton.addAction(moveTo(resizeButton.getX(), nextButton.getY(), animationTime * 2 / 3, Interpolation.sine));
			nextButton.getIcon().addAction(
					sequence(Actions.rotateBy(180, animationTime, Interpolation.sine), run(new Runnable() {
						@Override
						public void run() {
							nextButton.getIcon().setRotation(0);
							setUpStepTwo();
							animating = false;
						}
					})));

			resizeButton.addAction(Actions.moveBy(0, -160, animationTime, Interpolation.swing));
			saveButton.addAction(Actions.moveBy(0, 160, animationTime, Interpolation.swing));

			setToNoRotation();

			Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent)
					.getPuzzleInsideHeader().transitionToStepTwo();
		}

		/**
		 * Disabled by half alpha and blocked touch, like the other disable methods here.
		 */
		private void disableSaveButton() {
			saveButton.getColor().a = 0.5f;
			saveButton.setTouchable(Touchable.disabled);
		}

		private void enableSaveButton() {
			saveButton.getColor().a = 1f;
			saveButton.setTouchable(Touchable.enabled);
		}

		private void disableResetButton() {
			resetButton.getColor().a = 0.5f;
			resetButton.setTouchable(Touchable.disabled);
		}

		private void enableResetButton() {
			resetButton.getColor().a = 1f;
			resetButton.setTouchable(Touchable.enabled);
		}

		/**
		 * Removing resize and save first empties whichever cells held them, so each actor ends up
		 * in exactly one cell after setActor.
		 */
		private void setUpStepOne() {
			resizeButton.remove();
			saveButton.remove();

			middleCell.setActor(resizeButton);
			rightCell.setActor(nextButton);
			rightHiddenCell.setActor(saveButton);

			setToTranslate();

			Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent)
					.getPuzzleInsideHeader().setUpStepOne();

		}

		/**
		 * Back replaces resize in the middle, save replaces next on the right, and resize moves to
		 * the hidden middle cell.
		 */
		private void setUpStepTwo() {
			resizeButton.remove();
			saveButton.remove();

			middleCell.setActor(backButton);
			rightCell.setActor(saveButton);
			middleHiddenCell.setActor(resizeButton);

			setToNoRotation();

			Sandship.API().UIController().UserInterface().getBuildingUIManager(building.modelComponent)
					.getPuzzleInsideHeader().setUpStepTwo();
		}


	}


}
