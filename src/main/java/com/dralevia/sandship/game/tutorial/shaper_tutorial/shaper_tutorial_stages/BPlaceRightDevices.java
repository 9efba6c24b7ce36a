/*
 * Blueprint stage built on the shaper tutorial base, reusing blueprint key 1 (the same key
 * AHarveySpeechStage loads) with jumping enabled. It adds no arrows and no catch-up work.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.shaper_tutorial.ShaperBlueprintTutorialStage;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;

public class BPlaceRightDevices extends ShaperBlueprintTutorialStage {

    public BPlaceRightDevices(Tutorial mTutorial, int mStage) {
        super(mTutorial, mStage, Gdx.files.internal(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        setShouldJump(true);
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {
        
    }

}
