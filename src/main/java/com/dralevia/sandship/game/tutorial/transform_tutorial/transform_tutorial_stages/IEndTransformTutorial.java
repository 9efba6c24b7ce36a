/*
 * Closes the transform tutorial with a final speech message and a listener for moving past it,
 * while catchupState makes sure a building is selected and executing. highlights clears the
 * tutorial's exceptions for this stage and clean restores the default set, so the two calls
 * bracket the stage.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class IEndTransformTutorial extends TutorialStage {

    public IEndTransformTutorial(Tutorial tutorial, int stageIndex) {
        super(tutorial, stageIndex);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_I_END_TUTORIAL), 2);
        addNextMessageListener();
    }

    @Override
    protected void highlights() {
        tutorial.clearExceptions();
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {

        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getBuildings().first());
        }
        // We need the building controller to be running
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        // Unlike the start-building stage, this one expects the building to be running, so an idle
        // building is started here.
        if (!selectedBuildingController.isExecuting()) {
            selectedBuildingController.startExecution();
        }
    }

    @Override
    public void clean() {
        super.clean();
        // After the base cleanup, this re-adds and enables the default exceptions that highlights
        // cleared.
        tutorial.addAndEnableDefaultExceptions();
    }
}
