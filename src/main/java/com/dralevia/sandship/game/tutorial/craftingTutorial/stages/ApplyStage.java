/*
 * Guides the player to press the activate button of the consumable confirm dialog, and advances
 * the tutorial once a consumable is consumed. highlights locks touch to a constraint around that
 * button. arrows points a south-facing arrow at the same button, and clean removes the constraint
 * again. The stage shows no speech and does no catch-up work.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;

public class ApplyStage extends TutorialStage {

    private ArrowGuide arrowGuide;

    private Constraint uiConstraint;

    /**
     * Set in highlights and read by arrows, so arrows relies on highlights having run first;
     * otherwise the arrow is built around a null actor.
     */
    private ButtonsLibrary.TextButton applyButton;

    public ApplyStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {

    }


    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

        applyButton = Sandship.API().UIController().Dialogs().getConsumableConfirmDialog().getActivateButton();
        uiConstraint = new UIActorConstraint(applyButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {

        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(applyButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(80, 0);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    public void clean() {
        super.clean();

        // Only the button constraint is removed here; the all-space touch flag set in highlights
        // is not changed by this class.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

    @Override
    protected void catchupState() {

    }


    /**
     * Fires on every ConsumableConsumedEvent without checking which consumable it was, so any
     * consumption while this stage listens moves the tutorial on.
     */
    @EventHandler
    public void onConsumableConsumedEvent (ConsumableConsumedEvent consumableConsumedEvent) {
        // next stage
        tutorial.nextStage();
    }
}
