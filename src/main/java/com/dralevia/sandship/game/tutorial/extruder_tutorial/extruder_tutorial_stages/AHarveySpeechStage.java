package com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ExtruderTutorialStages;

public class AHarveySpeechStage extends TutorialBlueprintStage {


    public AHarveySpeechStage(Tutorial tutorial, int stage) {
        // Always loads the blueprint at key 1, whatever stage number is passed; BPlaceRightDevices
        // loads the same one.
        super(tutorial, stage, Gdx.files.internal(ExtruderTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
    }

    /**
     * Harvey faces right for this speech; the second argument of each message is passed through as
     * given.
     */
    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);

        speechDialog.addMessage(new InternationalString(I18NKeys.CORE_GAME_DIALOG_TEXT_3), 1);
        speechDialog.addMessage(new InternationalString(I18NKeys.CORE_GAME_DIALOG_TEXT_4), 3);
        addNextMessageListener();
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {

    }
}
