/*
 * Tutorial stage that has the player claim the contract reward with the first contract widget's
 * collect button. Setup matches the earlier contract stages: touch is blocked except around the
 * button, highlighting is off, a downward arrow points at it and scrolling is locked. Advancing is
 * split over two events. Claiming CONTRACTIRONPLATE restores full touch and hides the arrow and
 * speech dialog. The later chest-animation-finish event shows the speech dialog again, hides the
 * HUD and moves on. clean() removes the touch area and turns dialog scrolling back on.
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
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.player.contract.ChestAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractClaimedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class RClaimContract extends TutorialStage {

    ButtonsLibrary.TextButton claimButton;

    Constraint uiConstraint;

    /**
     * Fetched once in the constructor and used by catchupState().
     */
    private final UserInterface userInterface;

    /**
     * A field rather than a local as in the earlier contract stages, because onContractClaimed
     * hides the arrow after arrows() has built it.
     */
    ArrowGuide arrowGuide;

    public RClaimContract(MainTutorial tutorial, int index) {
        super(tutorial, index);
        this.userInterface = Sandship.API().UIController().UserInterface();
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_R_CLAIM_CONTRACT), 2);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // Collect button of the first contract widget; arrows() targets it, so highlights() must
        // run before arrows().
        claimButton = Sandship.API().UIController().Dialogs().getContractsDialog().getFirstWidget().getCollectButton();

        uiConstraint = new UIActorConstraint(claimButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(claimButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(80f, 0f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);

        Sandship.API().UIController().Dialogs().getContractsDialog().setScroll(false);
    }

    @EventHandler
    public void onContractClaimed(ContractClaimedEvent event) {
        if(event.getContractID().equals(ComponentIDLibrary.ModelComponents.CONTRACTIRONPLATE)) {
            // After the claim, the whole screen takes touch again and the arrow and speech dialog
            // are hidden, but the stage does not advance yet; that waits for
            // onChestAnimationFinish.
            Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
            arrowGuide.setVisible(false);
            tutorial.getSpeechDialog().setVisible(false);
        }
    }

    @EventHandler
    public void onChestAnimationFinish(ChestAnimationFinishEvent event) {
        tutorial.getSpeechDialog().setVisible(true);
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        tutorial.nextStage();
    }

    @Override
    protected void catchupState() {
        Sandship.API().UIController().Dialogs().showContractsDialog();
        userInterface.getHud().getLeftPanel().hide(false);
    }

    @Override
    public void clean() {
        super.clean();
        Sandship.API().Constraints().removeConstraint(uiConstraint);
        // Turns back on the scrolling that this and the earlier contract stages switched off with
        // setScroll(false).
        Sandship.API().UIController().Dialogs().getContractsDialog().setScroll(true);
    }
}
