/*
 * Tutorial stage that has the player drag the cutter from the warehouse devices page onto cell
 * (4,6) of the selected building. highlights opens the left panel, makes the cutter widget
 * draggable but not clickable, and sets input constraints on that widget and on the target cell.
 * It also allows PLACE only on that cell while blocking ROTATE there. arrows animates a hand
 * moving from the widget to the cell. onDevicePlaceEvent advances the tutorial when a cutter is
 * placed, and clean restores the modifiers, the placement tracker, the widget flags and the
 * tutorial's default exceptions.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;

public class GPlaceCutter extends TutorialStage {

    Constraint cutterConstraint;

    Constraint buildingPlacementConstraint;

    /**
     * Cutter widget taken from the devices page cache in highlights. arrows and clean both use it,
     * so both depend on highlights having run first.
     */
    ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache;


    /**
     * The target cell is shared by the placement constraint, the modifiers, the arrow target and
     * clean, so changing these two fields moves all of them together.
     */
    int cutterPlaceX = 4;
    int cutterPlaceY = 6;

    public GPlaceCutter(Tutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_G_PLACE_CUTTER), 3);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        if(controller == null) throw new GdxRuntimeException("Invalid tutorial state, building controller is null");

        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

        // Runs before the widget lookup, so the devices page is selected and the panel is shown
        // before the guide targets the widget.
        openLeftPanel();

        widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.CUTTEREC);
        widgetFromCache.setCanClick(false);
        widgetFromCache.setCanDrag(true);

        cutterConstraint = new UIActorConstraint(widgetFromCache, 20f);
        Sandship.API().Constraints().enableArea(cutterConstraint);

        buildingPlacementConstraint = new BuildingSpaceRectConstraint();
        buildingPlacementConstraint.getConstraintRectangle().set(cutterPlaceX, cutterPlaceY, 1, 1);

        // The inside size is read as floats and truncated to whole cells, giving the full interior
        // rectangle from (0,0).
        int width = (int)controller.getBuilding().getModelComponent().getInsideSize().getWidth();
        int height = (int)controller.getBuilding().getModelComponent().getInsideSize().getHeight();

        // Order matters here. PLACE is first disabled over the whole interior and then re-enabled
        // only on the cutter cell; swapping the two calls would leave that cell blocked as well.
        // ROTATE is then blocked on the same cell.
        controller.setModifierEnabled(0, 0, width, height, false, TransportNodeModifier.PLACE);
        controller.setModifierEnabled(cutterPlaceX, cutterPlaceY, 1, 1, true, TransportNodeModifier.PLACE);
        controller.setModifierEnabled(cutterPlaceX, cutterPlaceY, 1, 1, false, TransportNodeModifier.ROTATE);

        // Switches the placement tracker into tutorial mode; clean switches it back off.
        controller.getBuildingTrackers().getDevicePlacingTracker().setTutorialPlacing(true);


        Sandship.API().Constraints().enableArea(buildingPlacementConstraint);

        // Exceptions are cleared here and restored in clean by addAndEnableDefaultExceptions.
        tutorial.clearExceptions();
    }

    @Override
    protected void arrows() {
        DragArrowGuide arrowGuide = new DragArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(widgetFromCache, false));
        arrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(cutterPlaceX, cutterPlaceY, 1, 1));

        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));

        arrowGuide.setGuideRotation(Orientation.NORTH);


        arrowGuide.relativeOffset(0.5f, 0.5f);
        arrowGuide.toRelativeOffset(0.5f, 0.5f);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {

        if(Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        // Only stops execution. Unlike the two stages before it, no blueprint is loaded here, so
        // the layout left by the previous stage is kept.
        if(controller.isExecuting()) controller.stopExecution();
    }

    @EventHandler
    public void onDevicePlaceEvent(DevicePlaceEvent devicePlaceEvent) {
        // The event check uses only the component ID and ignores where the cutter was placed.
        if(devicePlaceEvent.getDevice().getComponentID().equals(ComponentIDLibrary.EngineComponents.CUTTEREC)) {
            // Switches the left panel to the materials page before advancing.
            Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);
            tutorial.nextStage();
        } else {
            // Any other placed device goes through addDevicesRequiredMaterialsIfNotEnough for the
            // transform tutorial, and the stage stays active.
            addDevicesRequiredMaterialsIfNotEnough(TutorialType.TRANSFORMTUTORIAL);
        }
    }

    private void openLeftPanel() {
        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

        // make sure the devices page of the warehouse panel is selected and shown
        leftPanel.selectPage(LeftPanel.DEVICES);
        // The warehouse menu entry is selected and show is called only when the panel is hidden.
        // An already visible panel just gets its page switched.
        if(!leftPanel.isShown()) {
            Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
            leftPanel.show();
        }
    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(cutterConstraint);
        Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

        // Restores PLACE over the whole interior and all modifiers on the cutter cell, undoing
        // both the PLACE and ROTATE changes.
        int width = (int)controller.getBuilding().getModelComponent().getInsideSize().getWidth();
        int height = (int)controller.getBuilding().getModelComponent().getInsideSize().getHeight();
        controller.setModifierEnabled(0, 0, width, height, true, TransportNodeModifier.PLACE);
        controller.setAllModifiersEnabled(cutterPlaceX, cutterPlaceY, 1, 1, true);

        // Turns off the tutorial placing mode that highlights set.
        controller.getBuildingTrackers().getDevicePlacingTracker().setTutorialPlacing(false);

        widgetFromCache.setCanClick(false);
        widgetFromCache.setCanDrag(false);

        // Undoes the clearExceptions call from highlights.
        tutorial.addAndEnableDefaultExceptions();

        controller.unfocusDevice();

        Sandship.API().Blueprints().getRenderController().animateOut(0.2f);
    }
}
