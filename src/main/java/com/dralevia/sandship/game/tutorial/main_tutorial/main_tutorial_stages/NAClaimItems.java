/*
 * Has the player press the claim button on the left panel's materials page. highlights() shows the
 * top bar and left panel, then attaches a click listener that advances the tutorial and moves it
 * to the front of the button's listeners. arrows() points a west-facing arrow at the button, which
 * highlights() must have fetched first. clean() removes the listener.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class NAClaimItems extends TutorialStage {

    ButtonsLibrary.TextButton claimButton;
    /**
     * Resolved when the stage is constructed, so the UI controller must already exist by then.
     */
    private final UserInterface userInterface = Sandship.API().UIController().UserInterface();
    /**
     * Kept in a field so clean() can remove exactly this listener.
     */
    ClickListener clickListener;

    public NAClaimItems(MainTutorial mainTutorial, int stageCount) {
        super(mainTutorial, stageCount);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_N_ACLAIM_ITEMS), "idle", 3);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        userInterface.getHud().getTopUIBar().setVisible(true);
        userInterface.getHud().getLeftPanel().show();

        claimButton = userInterface.getHud().getLeftPanel().getMaterialsPage().getClaimButton();

        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calls the parent so ClickListener's own click handling still runs before the
                // tutorial advances.
                super.clicked(event, x, y);
                tutorial.nextStage();
            }
        };

        claimButton.addListener(clickListener);
        // addListener appends to the end, so reversing the whole array puts this listener first;
        // for example [A, B, tutorial] becomes [tutorial, B, A], which also reverses the order of
        // the listeners already there.
        claimButton.getListeners().reverse();

    }

    @Override
    protected void arrows() {
        final ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(claimButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight / 2f));
        arrowGuide.setGuideRotation(Orientation.WEST);
        // A relative offset of (1.0, 0.5) anchors at the middle of the button's right edge, and 20
        // more to the right leaves a gap for the west-facing arrow pointing back at it.
        arrowGuide.relativeOffset(1.0f, 0.5f);
        arrowGuide.absoluteOffset(20, 0);

        this.arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {

    }

    @Override
    public void clean() {
        super.clean();
        // Without this removal, later claim clicks would keep calling nextStage() after the stage
        // has ended.
        claimButton.removeListener(clickListener);
    }
}
