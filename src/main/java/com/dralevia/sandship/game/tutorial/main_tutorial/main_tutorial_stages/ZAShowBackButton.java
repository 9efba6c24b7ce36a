/*
 * Points the player to the back button on the HUD's left panel menu. Like the quests step it
 * limits touch to a padded area around the button, draws an arrow and pulses the button, and a
 * click advances the tutorial while it is running. It shows no message, since texts() is empty.
 * catchupState() rebuilds the scene the quests step leaves behind: a building selected, the view
 * inside it and the quests dialog open with QUESTS chosen in the HUD.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.GameState;

public class ZAShowBackButton extends TutorialStage{

    /**
     * Back entry of the left panel menu; set in highlights() and used by the arrow, the listener
     * and clean().
     */
    private MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget backButton;

    private Constraint uiConstraint;
    private ArrowGuide arrowGuide;
    private ClickListener clickListener;

    public ZAShowBackButton(Tutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);
        backButton = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
        // The 20 pads the touchable area around the button.
        uiConstraint = new UIActorConstraint(backButton, 20);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(backButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.WEST);
        // Same placement as the quests arrow: to the right of the button, pointing left, a little
        // below its base.
        arrowGuide.relativeOffset(0.5f, -0.2f);
        arrowGuide.absoluteOffset(80, 0);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);

        backButton.animateHighlight();
    }


    @Override
    protected void catchupState() {
        // Keeps an existing selection and falls back to the first building only when none is
        // selected.
        if (Sandship.API().Ship().getSelectedBuildingController() == null){
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }
        Sandship.API().Game().setGameState(GameState.INSIDE);
        // Every dialog and the HUD are hidden first, so only the left panel and the quests dialog
        // are shown again below.
        Sandship.API().UIController().Dialogs().hideAll();
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);
        // QUESTS is marked selected in the HUD to match the quests dialog opened next.
        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);
        Sandship.API().UIController().Dialogs().showQuestsDialog();

    }

    @Override
    protected void completionHooks() {
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks after the tutorial has ended do not advance it.
                if (tutorial.isInTutorial()) {
                    tutorial.nextStage();
                }
            }
        };
        backButton.addListener(clickListener);
    }

    @Override
    public void clean() {
        super.clean();
        // Each addition made in highlights(), arrows() and completionHooks() is undone, so those
        // hooks must have run before clean().
        Sandship.API().Constraints().removeConstraint(uiConstraint);

        backButton.stopHighlightAnimation();

        backButton.removeListener(clickListener);
    }

}
