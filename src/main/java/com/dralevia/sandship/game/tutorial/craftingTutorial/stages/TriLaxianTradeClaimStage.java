/*
 * Tutorial stage that waits for the player to press the claim button of the consumable claim
 * animation, then advances the crafting tutorial. highlights() blocks touches outside a constraint
 * around the button, turns highlighting off and attaches a click listener that calls
 * tutorial.nextStage(). arrows() points a north-facing arrow at the button inside the tutorial's
 * text dialog group. clean() detaches the listener and removes the constraint, both created in
 * highlights(), so that method must have run first; no speech message is queued.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;

public class TriLaxianTradeClaimStage extends TutorialStage {

    private UIActorConstraint uiConstraint;
    private ButtonsLibrary.TextButton claimButton;
    /**
     * Kept so clean() can remove exactly the listener added to the button.
     */
    private ClickListener clickListener;
    private ArrowGuide arrowGuide;

    public TriLaxianTradeClaimStage(CraftingTutorial tutorial, int stageCount) {
        super(tutorial, stageCount);
    }


    @Override
    protected void texts() {

    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        claimButton = Sandship.API().UIController().Dialogs().getConsumableClaimAnimation().getClaimButton();

        uiConstraint = new UIActorConstraint(claimButton, 20);
        Sandship.API().Constraints().enableArea(uiConstraint);

        clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The stage advances only from this click, after the base ClickListener handling
                // has run.
                tutorial.nextStage();
            }
        };

        claimButton.addListener(clickListener);
        // addListener appends, so reversing the listener array in place puts this tutorial
        // listener first instead of last.
        claimButton.getListeners().reverse();

    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(claimButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.NORTH);
        // Places the arrow at 35% of the button's width and 50% of its height, with no extra pixel
        // offset.
        arrowGuide.relativeOffset(0.35f, 0.5f);
        arrowGuide.absoluteOffset(0, 0);
        arrows.add(arrowGuide);

        // This reverses the same listener array a second time; two reversals together give back
        // the order it had after addListener.
        claimButton.getListeners().reverse();

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    public void clean() {
        super.clean();
        claimButton.removeListener(clickListener);
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

    @Override
    protected void catchupState() {

    }
}
