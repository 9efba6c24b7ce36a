/*
 * Prompts the player to open the quests screen with the quests button on the HUD's left panel
 * menu. highlights() stores the button and limits touch to a padded area around it; arrows()
 * builds an arrow that stays hidden and starts the button's highlight animation. texts() shows the
 * arrow together with the message, and clicking the button advances the tutorial, but only while
 * it is still running. clean() undoes the constraint, the animation and the listener, so it
 * expects the other hooks to have run.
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
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class YOpenQuests extends TutorialStage {

    /**
     * Quests entry of the left panel menu; shared by highlights(), arrows(), completionHooks() and
     * clean().
     */
    private MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget questsButton;

    Constraint uiConstraint;

    private ArrowGuide arrowGuide;
    private ClickListener clickListener;

    public YOpenQuests(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        // The arrow is created hidden in arrows() and shown here with the message, after the
        // one-second text delay.
        arrowGuide.setVisible(true);

        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_Y_OPEN_QUESTS), 1);
    }

    @Override
    public float textDelay() {
        return 1;
    }

    @Override
    protected void highlights() {
        // Facing left, the reverse of the other stages, which face right.
        speechDialog.setFacingRight(false);

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        questsButton = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);

        // The 20 widens the touchable area around the button.
        uiConstraint = new UIActorConstraint(questsButton, 20);

        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();

        arrowGuide.target(new BaseGuide.ActorTarget(questsButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        // Kept hidden until texts() runs.
        arrowGuide.setVisible(false);
        arrowGuide.setGuideRotation(Orientation.WEST);
        // WEST with 80 extra units shifts the arrow to the right of the button, pointing left;
        // -0.2 lowers it a little below the button's base.
        arrowGuide.relativeOffset(0.5f, -0.2f);
        arrowGuide.absoluteOffset(80, 0);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);

        // Started here and stopped in clean().
        questsButton.animateHighlight();
    }

    @Override
    protected void completionHooks() {
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The check keeps a click made after the tutorial has finished from calling
                // nextStage().
                if (tutorial.isInTutorial()) {
                    tutorial.nextStage();
                }

            }
        };
        questsButton.addListener(clickListener);
    }

    @Override
    protected void catchupState() {
        // Restores the first building as selected and the game view as INSIDE, then frames the
        // building camera on a fixed rectangle.
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        Sandship.API().Game().setGameState(GameState.INSIDE);
        Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(-2, 8, 0, 9, 1f);
    }

    @Override
    public void clean() {
        super.clean();
        // Constraint, highlight animation and listener are each undone, matching what
        // highlights(), arrows() and completionHooks() added.
        Sandship.API().Constraints().removeConstraint(uiConstraint);

        questsButton.stopHighlightAnimation();

        questsButton.removeListener(clickListener);
    }

}
