package com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ExtruderTutorialStages;

public class BPlaceRightDevices extends TutorialBlueprintStage {

    public BPlaceRightDevices(Tutorial tutorial, int stage) {
        // Same blueprint key as AHarveySpeechStage, so both stages work on one layout.
        super(tutorial, stage, Gdx.files.internal(ExtruderTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));

        setShouldJump(true);
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {

    }
}
