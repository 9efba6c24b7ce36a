/*
 * Runs the tutorial step in which the player drags a conveyor belt along one row of the selected
 * building. The stage hooks stop the building and load a tutorial blueprint. They confine touches
 * to the five-cell strip starting at (1,7) and show a hand dragging from cell (1,7) to (6,7).
 * After each conveyor placement, onDevicePlaceEvent inspects the building's transport network and
 * advances the tutorial once the strip holds belts. The two constraints built in highlights are
 * the shared state that clean removes, and long presses are swallowed for the whole stage.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.ConstraintMask;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.input.BaseLongPressEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.MainTutorialStages;

/**
 * Also acts as a BuildingProvider, handing out whichever building is currently selected.
 */
public class FDragBelts extends TutorialStage implements BuildingProvider {
	/**
	 * Covers the five-cell strip from (1,7) and carries its highlight; created in highlights and
	 * removed in clean.
	 */
	Constraint pathConstraint;
	/**
	 * Covers a 15 by 15 area from the origin under the TOUCHUP mask; created in highlights and
	 * removed in clean.
	 */
	Constraint touchUp;

	public FDragBelts(MainTutorial tutorial, int stageIndex) {
		super(tutorial, stageIndex);
	}

	@Override
	protected void texts() {
		// Halts the building's execution so nothing runs while the belt is being laid.
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_F_DRAG_BELTS), "talk", 2);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights() {
		Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.TUTORIAL);
		// Loads the blueprint stored under key 5 in the stage blueprint map, read as an internal
		// file, into the selected building so the path to build is drawn.
		Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(5)));
		Sandship.API().Blueprints().getRenderController().animateIn(false);
		// With all-space touch and highlighting off, touches are meant to reach only the
		// constraint areas enabled at the end of this method.
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(true);
		// ROTATE and DELETE are disabled over the same strip as pathConstraint (1, 7, 5, 1), so
		// belts laid there cannot be turned or removed; HIntroToPress re-enables both.
		Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(1,7,5,1,false, TransportNodeModifier.ROTATE);
		Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(1,7,5,1,false, TransportNodeModifier.DELETE);

		pathConstraint = new BuildingSpaceRectConstraint();
		pathConstraint.getConstraintRectangle().set(1,7, 5, 1);

		touchUp = new BuildingSpaceRectConstraint();
		touchUp.getConstraintRectangle().set(0, 0, 15, 15);
		touchUp.setMask(ConstraintMask.TOUCHUP.getMask());


		// The highlight repeats the strip's position and size so the drawn square matches the
		// constrained cells.
		Position position = new Position(1, 7);
		Size size = new Size(5, 1);
		ConstraintHighlight.BuildingConstraintHighlight highlight = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), position, size, 0.8f);
		pathConstraint.getHighlights().add(highlight);

		Sandship.API().Constraints().enableArea(pathConstraint);
		Sandship.API().Constraints().enableArea(touchUp);
	}

	@Override
	protected void arrows() {
		DragArrowGuide dragGuide = new DragArrowGuide();

		// The drag starts at cell (1,7) and ends at (6,7), one cell past the strip's last cell at
		// x 5.
		dragGuide.target(new BaseGuide.BuildingSpaceTarget(1,7,1,1));
		dragGuide.toTarget(new BaseGuide.BuildingSpaceTarget(6,7,1,1));

		dragGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight*0.6f));
		dragGuide.setGuideRotation(Orientation.NORTH);
		// Offsets of 0.5 at both ends put the hand at the centre of the start and end cells.
		dragGuide.relativeOffset(0.5f, 0.5f);
		dragGuide.toRelativeOffset(0.5f, 0.5f);

		arrows.add(dragGuide);

		tutorial.getTextDialogGroup().addActor(dragGuide);
	}

	@Override
	protected void catchupState() {
		// Brings a stage entered directly into the state earlier stages would have left: the first
		// building is selected, the game is inside it, execution is stopped and content is hidden.
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();

		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1);

		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();
	}

	@EventHandler
	public void onDevicePlaceEvent(DevicePlaceEvent event) {
		// Only conveyor placements are considered; every other device returns at once.
		if (!event.getDevice().getComponentID().equals(ComponentIDLibrary.EngineComponents.CONVEYOREC)) return;

		// Figure out network change

		IBuildingController selectedController = Sandship.API().Ship().getSelectedBuildingController();
		// Without a selected building the tutorial is out of step, so this throws instead of
		// reading a null network.
		if(selectedController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}

		TransportNetwork network = selectedController.getBuilding().modelComponent.getTransportNetwork();

		// Reads the nodes at x 2 to 5 on row 7, which is the strip without its first cell.
		TransportNode<NetworkItemModel> nodeAt2 = network.getNodeAt(2, 7);
		TransportNode<NetworkItemModel> nodeAt3 = network.getNodeAt(3, 7);
		TransportNode<NetworkItemModel> nodeAt4 = network.getNodeAt(4, 7);
		TransportNode<NetworkItemModel> nodeAt5 = network.getNodeAt(5, 7);

		// If any of the four cells is still empty, the drag is not finished and the stage waits
		// for the next placement.
		if (nodeAt2 == null) {
			return;
		}

		if (nodeAt3 == null) {
			return;
		}

		if(nodeAt4 == null) {
			return;
		}

		if(nodeAt5 == null) {
			return;
		}

		// Only the cells at x 2 and 3 must hold a ConveyorModel; x 4 and 5 just need a node of any
		// kind. For example, belts at 2 and 3 with other nodes at 4 and 5 still advance the
		// tutorial.
		if(nodeAt2.getNetworkComponent() instanceof ConveyorModel && nodeAt3.getNetworkComponent() instanceof ConveyorModel) {
			// Unfocuses the device before moving on so the next stage starts without a focused
			// belt.
			Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();
			tutorial.nextStage();
		}

	}

	@EventHandler
	public void onLongPress(BaseLongPressEvent event) {
		// Long presses are swallowed for this stage: the translation arrow is hidden and the event
		// is murdered.
		Sandship.API().Render().getBuildingRenderSystem().getTranslationArrowModel().setShouldRender(false);
		event.murder();
	}

	@Override
	public void clean() {
		super.clean();
		// Both constraints added in highlights are removed, and the blueprint is animated out with
		// 0.2.
		Sandship.API().Constraints().removeConstraint(touchUp);
		Sandship.API().Constraints().removeConstraint(pathConstraint);
		Sandship.API().Blueprints().getRenderController().animateOut(0.2f);
	}


	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuilding() {
		// Supplies the currently selected building, so the result follows whatever catchupState or
		// earlier stages selected.
		return Sandship.API().Ship().getSelectedBuildingController().getBuilding();
	}
}
