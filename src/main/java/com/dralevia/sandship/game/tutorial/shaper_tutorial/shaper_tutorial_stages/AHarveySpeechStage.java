/*
 * Loads the blueprint stored under key 1 of the shaper stage map, queues two dialog messages with
 * the character facing right, and hooks the next-message listener. It draws no arrows and restores
 * no state on catch-up.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;

public class AHarveySpeechStage extends TutorialBlueprintStage {

    public AHarveySpeechStage(Tutorial mTutorial, int mStage) {
        super(mTutorial, mStage, Gdx.files.internal(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        setShouldJump(true);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);
        // Both messages are queued before addNextMessageListener is called.
        speechDialog.addMessage(new InternationalString(I18NKeys.CORE_GAME_DIALOG_TEXT_20), 1);
        speechDialog.addMessage(new InternationalString(I18NKeys.CORE_GAME_DIALOG_TEXT_21), 2);
        addNextMessageListener();
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {
        
    }

}
