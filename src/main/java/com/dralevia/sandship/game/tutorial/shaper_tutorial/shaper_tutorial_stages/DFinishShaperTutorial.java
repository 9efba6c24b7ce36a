/*
 * Final shaper tutorial stage that loads the blueprint under key 3 of the stage map with jumping
 * disabled. It draws no arrows and does no catch-up work.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial.shaper_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.ShaperTutorialStages;

public class DFinishShaperTutorial extends TutorialBlueprintStage {

    public DFinishShaperTutorial(Tutorial mTutorial, int mStage) {
        super(mTutorial, mStage, Gdx.files.internal(ShaperTutorialStages.STAGE_BLUEPRINT_MAP.get(3)));
        setShouldJump(false);
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {

    }
}
