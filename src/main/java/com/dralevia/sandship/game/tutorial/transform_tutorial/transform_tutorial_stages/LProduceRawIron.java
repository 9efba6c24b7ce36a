/*
 * Uses the same blueprint-stage setup as the iron plate stage but loads the blueprint mapped to
 * key 11. Its highlights likewise open the devices page of the left panel.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class LProduceRawIron extends TutorialBlueprintStage {
    public LProduceRawIron(Tutorial tutorial, int stageIndex) {
        super(tutorial, stageIndex, Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(11)));
        setShouldJump(true);

        // Registered in the constructor so it is in place before the stage can complete; on
        // completion it sends the stage value -2 to the analytics API.
        setStageCompleteListener(new TutorialBlueprintStageCompleteListener() {
            @Override
            public void onComplete() {
                Sandship.API().SmartAnalytics().setTutorialStage(-2);
            }
        });
    }

    @Override
    protected void highlights() {
        super.highlights();
        openLeftPanel(LeftPanel.DEVICES);
    }

    @Override
    public void clean() {
        // Adds nothing to the base cleanup.
        super.clean();
    }

    @Override
    protected void arrows() {

    }

    @Override
    protected void catchupState() {

    }

    @Override
    protected boolean getAddRequiredMaterials() {
        return true;
    }

    @Override
    protected boolean getAutoRotateDevices() {
        return true;
    }
}
