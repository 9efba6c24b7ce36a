/*
 * Walks the player through dragging the HEATEREC device from the left panel onto one tile of the
 * selected building, after loading this stage's blueprint and stopping the building. highlights()
 * locks placement and rotation across the building's whole inside area except that tile. It also
 * builds two constraints, one on the panel widget and one on the tile, and keeps them in fields so
 * clean() can remove them. arrows() enables dragging on the widget and adds a hand guide from
 * widget to tile. A DevicePlaceEvent for HEATEREC switches the panel to materials and advances the
 * tutorial.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.ConstraintMask;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.MainTutorialStages;

public class KJamFix extends TutorialStage {

	/**
	 * Constraint over tile (2,7); created in highlights() and removed in clean().
	 */
	Constraint buildingPlacementConstraint;
	/**
	 * Constraint around the HEATEREC widget in the left panel; created in highlights() and removed
	 * in clean().
	 */
	Constraint presserConstraint;
	/**
	 * Assigned in both highlights() and arrows(), and read in clean() to switch off click and
	 * drag.
	 */
	ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache;

	public KJamFix(MainTutorial mainTutorial, int stageCount) {
		super(mainTutorial, stageCount);
	}

	@Override
	protected void texts() {
		speechDialog.setFacingRight(false);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_K_JAM_FIX), 2);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights() {

		IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
		int width = (int) controller.getBuilding().modelComponent.getInsideSize().getWidth();
		int height = (int) controller.getBuilding().modelComponent.getInsideSize().getHeight();
		// Turns off placing over the full inside area, starting at (0,0) and sized by the
		// building's inside width and height, so no tile takes a device yet.
		controller.setModifierEnabled(0, 0, width, height, false, TransportNodeModifier.PLACE);
		controller.setModifierEnabled(0, 0, (int) controller.getBuilding().modelComponent.getInsideSize().getWidth(),
				(int) controller.getBuilding().modelComponent.getInsideSize().getHeight(), false, TransportNodeModifier.ROTATE);

		// Runs after the full-area calls so that tile (2,7) alone is allowed to take a device
		// again; reversing the order would leave it locked too.
		controller.setModifierEnabled(2, 7, 1, 1, true, TransportNodeModifier.PLACE);


		Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.MAIN_TUTORIAL);

		Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(11)));
		Sandship.API().Blueprints().getRenderController().animateIn(false);

		// The building stays stopped; the following LFourthStart stage waits for it to be started
		// again.
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();

		// General highlighting and space touch are turned off, leaving the two constraint areas
		// enabled below as the parts of the screen this stage opens up.
		Sandship.API().Constraints().setHighlightingDisabled(true);
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

		LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
		leftPanel.show();

		widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.HEATEREC);

		presserConstraint = new UIActorConstraint(widgetFromCache, 20);

		ConstraintHighlight.UIWidgetConstraintHighlight presserHighlighter = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getSquareDrawable(), new Position(), new Size(), 0.8f, widgetFromCache, 20);
		presserConstraint.getHighlights().add(presserHighlighter);

		Sandship.API().Constraints().enableArea(presserConstraint);

		buildingPlacementConstraint = new BuildingSpaceRectConstraint();

		// Same 1x1 rectangle at (2,7) as the placement tile re-enabled above and the drag target
		// in arrows().
		buildingPlacementConstraint.getConstraintRectangle().set(2, 7, 1, 1);

		// The square covers row 7 from x 0 to 7, marking the whole row the tile sits in.
		final Position squarePosition = new Position(0, 7);
		final Size squareSize = new Size(7, 1);

		// A 2x2 circle at (1.5, 6.5) has its centre at (2.5, 7.5), the middle of the 1x1 tile at
		// (2,7).
		final Position circlePosition = new Position(1.5f, 6.5f);
		final Size circleSize = new Size(2, 2);

		ConstraintHighlight.BuildingConstraintHighlight squareHighlighter = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), squarePosition, squareSize, 0.7f);
		ConstraintHighlight.BuildingConstraintHighlight circleHighlighter = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getCircleDrawable(), circlePosition, circleSize, 1.0f);

		buildingPlacementConstraint.getHighlights().add(squareHighlighter);
		buildingPlacementConstraint.getHighlights().add(circleHighlighter);
		buildingPlacementConstraint.setMask(ConstraintMask.TOUCHUP.getMask());

		Sandship.API().Constraints().enableArea(buildingPlacementConstraint);

	}

	@Override
	protected void arrows() {
		// Fetched again rather than read from the field, so this method gets the widget even if
		// highlights() has not assigned it yet.
		widgetFromCache = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.HEATEREC);
		// Clicking is blocked and dragging allowed, because the stage only moves on once the
		// device has been placed by drag.
		widgetFromCache.setCanClick(false);
		widgetFromCache.setCanDrag(true);

		final DragArrowGuide dragArrowGuide = new DragArrowGuide();

		dragArrowGuide.target(new BaseGuide.ActorTarget(widgetFromCache,false));
		dragArrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(2,7,1,1));

		dragArrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));
		dragArrowGuide.setGuideRotation(Orientation.NORTH);
		// Offsets of 0.5 on both ends anchor the hand at the centre of the widget and the centre
		// of the target tile.
		dragArrowGuide.relativeOffset(0.5f, 0.5f);
		dragArrowGuide.toRelativeOffset(0.5f, 0.5f);


		arrows.add(dragArrowGuide);
		tutorial.getTextDialogGroup().addActor(dragArrowGuide);
	}

	@Override
	protected void catchupState() {
		// Puts the game back inside the first building when the tutorial resumes at this stage,
		// since highlights() works on the selected building.
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
		speechDialog.setFacingRight(true);
	}

	@Override
	public void clean() {
		super.clean();

		Sandship.API().Constraints().removeConstraint(presserConstraint);
		Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);

		// Both flags are cleared so the widget can no longer be clicked or dragged once the stage
		// ends.
		widgetFromCache.setCanClick(false);
		widgetFromCache.setCanDrag(false);

		// Counterpart to animateIn() in highlights(), taking the stage blueprint off screen.
		Sandship.API().Blueprints().getRenderController().animateOut(0.2f);
	}

	@EventHandler
	public void onDevicePlaceEvent(DevicePlaceEvent event) {
		// Placing any other device is ignored; only HEATEREC advances the tutorial.
		if (event.getDevice().getComponentID().equals(ComponentIDLibrary.EngineComponents.HEATEREC)) {
			// Switches the left panel to materials before moving on; the next stage selects the
			// same page as well.
			Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);

			tutorial.nextStage();
		}
	}
}
