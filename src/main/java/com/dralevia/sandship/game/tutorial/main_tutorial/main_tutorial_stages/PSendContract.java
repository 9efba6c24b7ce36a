/*
 * Tutorial stage that has the player start the first contract in the contracts dialog. It marks
 * that contract's widget as the tutorial contract and turns off touch everywhere and the usual
 * highlighting. It then reopens touch only around the widget's send button, points a downward
 * arrow at it and locks dialog scrolling. The tutorial advances only when a started contract's ID
 * matches CONTRACTIRONPLATE; clean() clears the tutorial flag and removes the touch area.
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
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class PSendContract extends TutorialStage {

    /**
     * Set in highlights() and read by arrows() as the arrow target, so highlights() has to run
     * first.
     */
    ButtonsLibrary.TextButton sendContractButton;

    /**
     * Kept so clean() can remove the same constraint object that highlights() enabled.
     */
    Constraint uiConstraint;

    public PSendContract(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_P_SEND_CONTRACT), 2);
    }

    @Override
    protected void highlights() {

        // Always the first widget of the contracts dialog; the tutorial flag set on it here is
        // cleared again in clean().
        ContractScreenPanel firstWidget = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget();
        firstWidget.setTutorialContract(true);


        // Touch is cut off for the whole screen first, and enableArea below then reopens only the
        // area around the send button.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        sendContractButton = firstWidget.getSendButton();
        uiConstraint = new UIActorConstraint(sendContractButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(sendContractButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(80f, 0f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);

        // Locks the contracts list in place under the arrow; this stage's clean() does not switch
        // scrolling back on.
        Sandship.API().UIController().Dialogs().getContractsDialog().setScroll(false);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onContractStart(ContractStartedEvent event) {
        // Starting any other contract is ignored and the stage stays active.
        if(event.getContractID().equals(ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE)) {
            tutorial.nextStage();
        }
    }

    @Override
    protected void catchupState() {
        Sandship.API().UIController().Dialogs().showContractsDialog();
    }

    @Override
    public void clean() {
        super.clean();

        // Looks the first widget up again instead of keeping a reference, then undoes
        // setTutorialContract(true).
        Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().setTutorialContract(false);
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
