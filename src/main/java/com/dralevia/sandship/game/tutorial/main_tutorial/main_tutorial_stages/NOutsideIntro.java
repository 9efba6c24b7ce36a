/*
 * Plays three speech messages that lead into the outside part of the game, with space touch and
 * highlighting turned off and the base stage's addNextMessageListener() attached. No arrows are
 * shown and there is no state to restore on resume. When a speech dialog completes, the right
 * panel is allowed to appear.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.SpeechDialogCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class NOutsideIntro extends TutorialStage {

    public NOutsideIntro(MainTutorial mainTutorial, int stageCount) {
        super(mainTutorial, stageCount);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_N_OUTSIDE_INTRO_A_THESE_THINGS), "head-shaking-hands", 2);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_N_OUTSIDE_INTRO_B_NOTHING_CAN_MATCH), "idle", 2);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_N_OUTSIDE_INTRO_C_WILL_NEED_CREDITS), 2);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        addNextMessageListener();
    }

    @Override
    protected void arrows() {

    }

    @EventHandler
    public void onSpeechDialogComplete(SpeechDialogCompleteEvent event){
        // Reacts to any SpeechDialogCompleteEvent delivered while the stage is registered, without
        // checking which dialog finished.
        Sandship.API().UIController().UserInterface().getVisibilityController().setAllowRightPanel(true);
    }

    @Override
    protected void catchupState() {

    }
}
