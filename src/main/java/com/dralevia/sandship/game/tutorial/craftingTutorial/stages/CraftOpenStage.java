/*
 * Opens the left panel's consumables page and waits for the player to press its craft button,
 * which moves the tutorial on. highlights first tops up two materials, hides popups and limits
 * touch to a constraint around the button. It then attaches a click listener that calls nextStage.
 * arrows points at the same button, so it depends on craftButton being set in highlights. clean
 * detaches the listener and removes the constraint.
 */
package com.dralevia.sandship.game.tutorial.craftingTutorial.stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.craftingTutorial.CraftingTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class CraftOpenStage extends TutorialStage {


    private ArrowGuide arrowGuide;

    private Constraint uiConstraint;

    private ButtonsLibrary.CraftingButton craftButton;

    /**
     * Kept in a field so clean can remove exactly this listener from the button.
     */
    private ClickListener clickListener;


    public CraftOpenStage(CraftingTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.CRAFTING_TUTORIAL_OPEN_CRAFTING_SCREEN), "head-shaking-hands", 2);
    }

    @Override
    protected void highlights() {
        addMaterialIfNotEnough(ComponentIDLibrary.EngineComponents.EVERSTONEEC, 1000);
        addMaterialIfNotEnough(ComponentIDLibrary.EngineComponents.PURIFICATIONRODEC, 5);

        Sandship.API().UIController().Dialogs().hideAllPopups();

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();

        craftButton = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getConsumablesPage().getCraftButton();
        uiConstraint = new UIActorConstraint(craftButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);

        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The default ClickListener handling runs before the tutorial advances.
                super.clicked(event, x, y);
                tutorial.nextStage();
            }
        };
        craftButton.addListener(clickListener);
        // Reversing after the add moves the tutorial listener, which was appended last, to the
        // front, so it is notified before the button's existing listeners. E.g. [A, B] plus T
        // becomes [T, B, A], which also flips the order of A and B.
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

        // Once the listener is detached, later clicks on the craft button no longer call
        // nextStage.
        craftButton.removeListener(clickListener);
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
