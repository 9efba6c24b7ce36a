/*
 * Runs a blueprint-based production stage that loads the internal file mapped to key 10 in
 * TransformTutorialStages, with the should-jump flag set. Its two overridden flags ask for
 * required materials to be added and devices to be auto-rotated. Its highlights keep the base
 * highlighting and also open the left panel on its devices page; it draws no arrows and needs no
 * catch-up.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class KProduceIronPlate extends TutorialBlueprintStage {

    public KProduceIronPlate(Tutorial tutorial, int stageIndex) {
        super(tutorial, stageIndex, Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(10)));
        setShouldJump(true);
    }

    @Override
    protected void highlights() {
        super.highlights();
        openLeftPanel(LeftPanel.DEVICES);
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
