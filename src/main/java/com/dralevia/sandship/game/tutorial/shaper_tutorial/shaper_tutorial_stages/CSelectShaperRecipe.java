/*
 * Drives the shaper tutorial step where the player opens the recipe selector on the main device.
 * On highlight it shows the recipe button, blocks general touch, opens only that button's area and
 * focuses the device at shaperX, shaperY. An east-facing arrow is attached to the button. The
 * stage advances when the recipe popup opens or when a device switches to the bolt recipe, and
 * clean lifts the button constraint again.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.ShaperBlueprintTutorialStage;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BaseRecipeDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DeviceIOUpdateEvent;
import com.dralevia.sandship.runtime.events.ui.RecipePopupOpenEvent;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;

public class CSelectShaperRecipe extends ShaperBlueprintTutorialStage {

    /**
     * Created in highlights and removed in clean, so clean must follow highlights to release the
     * area it opened.
     */
    private Constraint deviceRecipeSelectButtonUiConstraint;

    public CSelectShaperRecipe(Tutorial mTutorial, int mStage) {
        super(mTutorial, mStage, Gdx.files.internal(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(2)));
        setShouldJump(false);
    }

    @Override
    protected void texts() {
        // No speech is shown in this step; the arrow alone guides the player.
        speechDialog.setVisible(false);
    }

    @Override
    protected void highlights() {
        super.highlights();

        // Makes the main device's recipe button visible before it is looked up for the constraint
        // and the arrow.
        showRecipeButtonForMainDevice();

        // Passes false from isAllSpaceTouchEnabled, blocking general touch before the button area
        // is enabled below.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(isAllSpaceTouchEnabled());

        ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = getDeviceRecipeSelectButton();

        deviceRecipeSelectButtonUiConstraint = new UIActorConstraint(deviceRecipeSelectButton, 0);
        Sandship.API().Constraints().enableArea(deviceRecipeSelectButtonUiConstraint);

        EngineComponent<NetworkItemModel, DeviceViewComponent> deviceAtXY = getSelectedBuildingController().getDeviceECAtXY(shaperX, shaperY);
        getSelectedBuildingController().focusDevice(deviceAtXY);
    }

    @Override
    protected void arrows() {
        ArrowGuide arrowGuide_1 = new ArrowGuide();
        arrowGuide_1.target(new BaseGuide.ActorTarget(getDeviceRecipeSelectButton(), true));
        arrowGuide_1.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide_1.setGuideRotation(Orientation.EAST);
        arrowGuide_1.relativeOffset(-0.1f, 1.5f);
        arrows.add(arrowGuide_1);
        tutorial.getTextDialogGroup().addActor(arrowGuide_1);
    }

    @Override
    protected boolean checkFullySuccessfully() {
        // Always false; this stage moves on by calling nextStage from its event handlers.
        return false;
    }

    @Override
    public boolean isAllSpaceTouchEnabled() {
        return false;
    }

    @Override
    public void clean() {
        super.clean();
        Sandship.API().Constraints().removeConstraint(deviceRecipeSelectButtonUiConstraint);
    }

    @Override
    protected void catchupState() {
        // Selects the first building when none is selected, before the execution check below.
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }

        if (getSelectedBuildingController().isExecuting()) {
            getSelectedBuildingController().stopExecution();
        }
    }

    @EventHandler
    public void onRecipeSelectedEvent(DeviceIOUpdateEvent event) {
        // Fires for any device IO update; only recipe devices whose active recipe is BOLTRECIPE
        // advance the stage, and all others are ignored.
        NetworkItemModel modelComponent = event.getDevice().getModelComponent();
        if (modelComponent instanceof BaseRecipeDevice) {
            if (((BaseRecipeDevice) modelComponent).getActiveRecipeID().equals(ComponentIDLibrary.ModelComponents.BOLTRECIPE)) {
                tutorial.nextStage();
            }
        }
    }

    @EventHandler
    public void onRecipePopupOpenEvent(RecipePopupOpenEvent event) {
        // Opening the recipe popup advances at once, without waiting for a recipe choice.
        tutorial.nextStage();
    }

}
