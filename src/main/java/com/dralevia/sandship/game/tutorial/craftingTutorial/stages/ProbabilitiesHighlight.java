/*
 * Tutorial stage that shows a speech message about crafting probabilities and highlights the
 * boosters table of the craft-consumable popup. texts() queues the message with the speaker facing
 * left. highlights() blocks touches outside enabled areas, turns highlighting on, attaches a
 * circle highlight to a constraint built around that table and enables the constraint. clean()
 * removes the same constraint, and moving on is left to the listener that addNextMessageListener
 * installs.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class ProbabilitiesHighlight extends TutorialStage {

    /**
     * Created in highlights() and removed in clean(), so highlights() must run before clean() for
     * the right constraint to be removed.
     */
    private UIActorConstraint probabilitiesRectConstraint;

    public ProbabilitiesHighlight(CraftingTutorial tutorial, int stageCount) {
        super(tutorial, stageCount);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_PROBABILITIES), "animation-with-fingers", 2);
    }

    @Override
    protected void highlights() {
        // Highlighting is switched on here, unlike the TriLaxian stages which turn it off; the
        // circle highlight added below needs it on to be drawn.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(false);

        addNextMessageListener();

        Table boostersInnerTable = Sandship.API().UIController().Dialogs().getCraftConsumablePopup().getBoostersInnerTable();

        probabilitiesRectConstraint = new UIActorConstraint(boostersInnerTable, 0);

        // The highlight uses the tutorial's circle drawable with an empty Position and Size, and
        // tracks the same table that the constraint wraps.
        ConstraintHighlight.UIWidgetConstraintHighlight highlight = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(), new Position(), new Size(), 1, boostersInnerTable, 350);
        probabilitiesRectConstraint.getHighlights().add(highlight);

        Sandship.API().Constraints().enableArea(probabilitiesRectConstraint);
    }

    @Override
    public void clean() {
        super.clean();
        Sandship.API().Constraints().removeConstraint(probabilitiesRectConstraint);
    }

    @Override
    protected void catchupState() {

    }

    @Override
    protected void arrows() {

    }
}
