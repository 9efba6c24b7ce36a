/*
 * Tutorial stage that has the player drag the press device from the left panel's devices page onto
 * the single cell (5, 7) of the selected building. highlights blocks placing and rotating across
 * the building's inside area except that cell, loads a tutorial blueprint and stops the building.
 * It then installs two constraints, one around the press widget and one over the target cell.
 * arrows makes the widget drag-only and adds a hand guide from it to the cell. A DevicePlaceEvent
 * for the press switches the left panel to materials and advances the tutorial, and clean undoes
 * the constraints, the widget flags and the blueprint.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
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

public class IPressPlacing extends TutorialStage {

    /**
     * Wraps the cached press widget; created in highlights and removed in clean.
     */
    Constraint presserConstraint;
    Constraint buildingPlacementConstraint;
    /**
     * Press widget taken from the devices page cache; set in both highlights and arrows, and
     * dereferenced in clean, so one of those must have run before clean.
     */
    ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache;

    public IPressPlacing(MainTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {

        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_I_PRESS_PLACING), 2);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        // No null check here, so a building must already be selected; catchupState selects the
        // ship's first building and enters the INSIDE state for that purpose.
        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

        // disable placing and rotating everywhere, then allow placing only on the target cell
        int width = (int) controller.getBuilding().modelComponent.getInsideSize().getWidth();
        int height = (int) controller.getBuilding().modelComponent.getInsideSize().getHeight();

        // Blanket disable over the whole inside area, from (0, 0) across width by height cells, so
        // the one-cell grant below is the only spot left open for placing.
        controller.setModifierEnabled(0, 0, width, height, false, TransportNodeModifier.PLACE);

        width = (int) controller.getBuilding().modelComponent.getInsideSize().getWidth();
        height = (int) controller.getBuilding().modelComponent.getInsideSize().getHeight();
        controller.setModifierEnabled(0, 0, width, height, false, TransportNodeModifier.ROTATE);

        // Must follow the blanket disable, or that call would switch this cell off again; it is
        // the same 1 by 1 rect at (5, 7) that the placement constraint and the drag arrow use.
        controller.setModifierEnabled(5, 7, 1, 1, true, TransportNodeModifier.PLACE);

        Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.MAIN_TUTORIAL);

        FileHandle fileHandle = Gdx.files.internal(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(8));
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(controller, fileHandle);
        Sandship.API().Blueprints().getRenderController().animateIn(false);

        controller.stopExecution();

        // With touch and default highlighting off everywhere, only the areas enabled through the
        // constraints below are set up for the player.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        Sandship.API().UIController().UserInterface().getHud().getRightPanel().hide();

        LeftPanel panel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
        panel.show();

        widgetFromCache = panel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.PRESSEC);

        presserConstraint = new UIActorConstraint(widgetFromCache, 20);

        ConstraintHighlight.UIWidgetConstraintHighlight constraintRect = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getSquareDrawable(),
                new Position(), new Size(), 0.8f, widgetFromCache, 20f);

        presserConstraint.getHighlights().add(constraintRect);

        Sandship.API().Constraints().enableArea(presserConstraint);
        buildingPlacementConstraint = new BuildingSpaceRectConstraint();
        buildingPlacementConstraint.getConstraintRectangle().set(5, 7, 1, 1);

        // The square highlight is a 7 by 1 strip covering columns 0 to 6 of row 7, which contains
        // the target cell (5, 7). The 2 by 2 circle starts half a cell below and left of that
        // cell, so its centre (4.5 + 1, 6.5 + 1) = (5.5, 7.5) is the middle of the cell.
        Position rectPos = new Position(0, 7);
        Size rectSize = new Size(7, 1);

        Position rectPos2 = new Position(4.5f, 6.5f);
        Size rectSize2 = new Size(2, 2);

        ConstraintHighlight.BuildingConstraintHighlight buildingConstraintRect = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), rectPos, rectSize, 0.7f);
        ConstraintHighlight.BuildingConstraintHighlight buildingConstraintRect2 = new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getCircleDrawable(), rectPos2, rectSize2, 1.0f);
        buildingPlacementConstraint.getHighlights().add(buildingConstraintRect);
        buildingPlacementConstraint.getHighlights().add(buildingConstraintRect2);

        // Only this constraint gets an explicit mask, TOUCHUP; presserConstraint keeps whatever
        // mask it is built with.
        buildingPlacementConstraint.setMask(ConstraintMask.TOUCHUP.getMask());

        Sandship.API().Constraints().enableArea(buildingPlacementConstraint);
    }

    @Override
    protected void arrows() {
        // Looked up again rather than reusing the field, so arrows does not depend on highlights
        // having set it.
        widgetFromCache = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.PRESSEC);

        // Clicking is off and dragging is on, so the press can only be moved in by the drag that
        // the hand guide shows.
        widgetFromCache.setCanClick(false);
        widgetFromCache.setCanDrag(true);

        DragArrowGuide buildingArrow = new DragArrowGuide();
        buildingArrow.target(new BaseGuide.ActorTarget(widgetFromCache, false));
        buildingArrow.toTarget(new BaseGuide.BuildingSpaceTarget(5, 7, 1, 1));
        buildingArrow.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));
        buildingArrow.setGuideRotation(Orientation.NORTH);
        // The 0.5 offsets on both ends put the hand at the centre of the widget and at the centre
        // of the target cell.
        buildingArrow.relativeOffset(0.5f, 0.5f);
        buildingArrow.toRelativeOffset(0.5f, 0.5f);
        arrows.add(buildingArrow);
        tutorial.getTextDialogGroup().addActor(buildingArrow);
    }

    @Override
    protected void catchupState() {
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());

        Sandship.API().Game().setGameState(GameState.INSIDE);

        speechDialog.setFacingRight(true);
    }

    @EventHandler
    public void onDevicePlaceEvent(DevicePlaceEvent event) {
        // Placing any other device is ignored. The materials page is selected before nextStage, so
        // the left panel already shows it when the tutorial moves on.
        if (event.getDevice().getComponentID().equals(ComponentIDLibrary.EngineComponents.PRESSEC)) {
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);

            tutorial.nextStage();
        }
    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(presserConstraint);
        Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);

        // With both flags off, the press widget stays inert after the stage ends.
        widgetFromCache.setCanClick(false);
        widgetFromCache.setCanDrag(false);

        Sandship.API().Blueprints().getRenderController().animateOut(0.2f);
    }
}
