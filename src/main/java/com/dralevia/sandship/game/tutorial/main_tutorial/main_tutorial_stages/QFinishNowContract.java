/*
 * Tutorial stage that has the player finish the contract at once with the first contract widget's
 * finish-now price button. As in PSendContract, it blocks touch everywhere and turns off
 * highlighting, then enables a touch area only around that button, points a downward arrow at it
 * and locks dialog scrolling. The stage advances when a finished-contract event carries the
 * CONTRACTIRONPLATE ID, and clean() removes the touch area.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class QFinishNowContract extends TutorialStage {

    /**
     * Assigned in highlights(); arrows() targets it, so highlights() must come first.
     */
    ButtonsLibrary.PriceButton finishNowButton;

    /**
     * The same object is handed to removeConstraint in clean().
     */
    Constraint uiConstraint;

    public QFinishNowContract(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_Q_FINISH_NOW_CONTRACT), "idle", 2);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // Taken from the first widget of the contracts dialog, the same lookup PSendContract uses
        // for its send button.
        finishNowButton = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getFinishNowButton();

        uiConstraint = new UIActorConstraint(finishNowButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(finishNowButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(80f, 0f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);

        // Scrolling is locked here as well, and this stage's clean() leaves it locked.
        Sandship.API().UIController().Dialogs().getContractsDialog().setScroll(false);
    }

    @EventHandler
    public void onContractFinishedEvent(ContractFinishedEvent event) {
        // Finishing any other contract does not advance the tutorial.
        if(event.getContractID().equals(ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE)) {
            tutorial.nextStage();
        }
    }

    @Override
    protected void catchupState() {
        // Besides reopening the contracts dialog, catchup here also calls hide(false) on the HUD
        // left panel, which PSendContract's catchup does not.
        Sandship.API().UIController().Dialogs().showContractsDialog();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);
    }

    @Override
    public void clean() {
        super.clean();
        // No tutorial-contract flag is cleared, because this stage never sets one.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
