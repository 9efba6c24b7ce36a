/*
 * Plays three speech messages with no highlights, arrows or player task. highlights() turns off
 * space touch and highlighting and calls addNextMessageListener() from the base stage.
 * catchupState() puts the game inside the first building when the tutorial resumes here, and
 * textDelay() overrides the base delay with 6.5.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class MPreOut extends TutorialStage {

    /**
     * shouldContinueToNext is passed straight to the base stage, unlike the two-argument
     * constructors of the other stages.
     */
    public MPreOut(MainTutorial mainTutorial, int stageCount, boolean shouldContinueToNext) {
        super(mainTutorial, stageCount, shouldContinueToNext);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_M_PRE_OUT_A_FEELS_SO_GOOD), "idle", 2);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_M_PRE_OUT_B_OPTION_45), 2);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_M_PRE_OUT_C_TIME_TO_WAKE_UP), 2);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        // With touch and highlighting off, the player can only interact through the speech dialog.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        addNextMessageListener();
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        Sandship.API().Game().setGameState(GameState.INSIDE);
    }

    @Override
    public float textDelay() {
        return 6.5f;
    }
}
