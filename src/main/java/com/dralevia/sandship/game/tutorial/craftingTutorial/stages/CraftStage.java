/*
 * Points the player at the craft button of the craft consumable popup and limits touch to a
 * constraint around it. highlights looks up the button and creates the constraint, arrows reads
 * the same button, and clean removes the constraint. No handler or listener in this class advances
 * the tutorial.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class CraftStage extends TutorialStage {


    private ArrowGuide arrowGuide;

    private UIActorConstraint uiConstraint;

    private ButtonsLibrary.PriceButton craftButton;

    public CraftStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        // The facing direction is not set here, so the speech dialog keeps whatever setting it
        // already had.
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_LETS_SEE), "head-shaking-hands", 2);
    }


    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        craftButton = Sandship.API().UIController().Dialogs().getCraftConsumablePopup().getCraftButton();
        uiConstraint = new UIActorConstraint(craftButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
        // Only reverses the button's existing listeners, since nothing is added here. E.g. [A, B]
        // becomes [B, A], so the listener registered last is notified first.
        craftButton.getListeners().reverse();
    }

    @Override
    protected void arrows() {

        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(craftButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(80, 0);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {

    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
