/*
 * Tutorial stage that leads the player to the Next button on the quests screen's right panel.
 * highlights marks that button, turns off touch everywhere except padded areas around it and the
 * left menu's Back button, and hooks a click listener onto each. arrows then points an arrow at
 * the same button, so highlights must run first to set nextButton. The stage moves on when a
 * main-message event arrives for the start-repair quest, or when Back is clicked, which also sets
 * skipRemainingSteps. catchupState rebuilds the screen this stage expects, and clean removes both
 * constraints and the Back hook.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.quest.QuestMainMessageReachEvent;

public class ZShowNextButton extends TutorialStage {
    private ButtonsLibrary.TextButton nextButton;
    private MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget backButton;
    private ClickListener backButtonListener;
    private ArrowGuide arrowGuide;

    private UIActorConstraint nextButtonConstraint;
    private UIActorConstraint backButtonConstraint;

    public ZShowNextButton(Tutorial tutorial, int stepIndex) {
        super(tutorial, stepIndex);
    }

    @Override
    protected void highlights() {
        nextButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getRightPanel().getNextButton();
        // One-shot listener: the first click hides the highlight and detaches itself, so clean
        // does not have to remove it.
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().getQuestsScreen().getRightPanel().hideNextButtonHighlight();
                nextButton.removeListener(this);
            }
        });

        // highlight button
        Sandship.API().UIController().Dialogs().getQuestsScreen().getRightPanel().highlightNextButton();

        // Touch is turned off across the whole space and other highlighting is disabled; only the
        // two areas enabled below stay reachable.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        backButton = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);

        // The listener is kept in a field so clean can detach it if the stage ends without a Back
        // click.
        backButton.addListener(backButtonListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                backButton.removeListener(this);
                // Set before calling nextStage, so it is already true while the tutorial moves on
                // from this stage.
                skipRemainingSteps = true;

                tutorial.nextStage();
            }
        });

        // Both constraints use 20f around their actor and are stored so clean can remove exactly
        // these two.
        backButtonConstraint = new UIActorConstraint(backButton, 20f);
        nextButtonConstraint = new UIActorConstraint(nextButton, 20f);

        Sandship.API().Constraints().enableArea(nextButtonConstraint);
        Sandship.API().Constraints().enableArea(backButtonConstraint);
    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();
        // Targets the button fetched in highlights, so highlights must have run before this
        // method.
        arrowGuide.target(new BaseGuide.ActorTarget(nextButton, false));
        ArrowDrawable arrowDrawable = new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight);
        arrowDrawable.setVelocity(3);

        arrowGuide.drawable(arrowDrawable);
        arrowGuide.setGuideRotation(Orientation.EAST);
        arrowGuide.relativeOffset(-0.05f, 1.25f);
        arrowGuide.absoluteOffset(0, 0);

        // Added to the stage's arrows list as well as to the dialog group, so code that walks the
        // stage's arrows can show or hide it.
        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void texts() {

    }

    @Override
    protected void catchupState() {
        // Showing selected building so quests dialog gets created
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            // The first building of the ship is chosen only when nothing is selected; a building
            // that is already selected is kept.
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }
        // Everything is hidden first, then the left panel, the Quests menu entry and the quests
        // dialog are brought back, which leaves the screen highlights expects.
        Sandship.API().Game().setGameState(GameState.INSIDE);

        Sandship.API().UIController().Dialogs().hideAll();
        Sandship.API().UIController().UserInterface().getHud().hideAll();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);

        Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS);
        
        Sandship.API().UIController().Dialogs().showQuestsDialog();
    }

    @Override
    public void clean() {
        super.clean();

        // Both constraints are removed in every case, but the Back listener only if highlights
        // actually fetched the button.
        Sandship.API().Constraints().removeConstraint(nextButtonConstraint);
        Sandship.API().Constraints().removeConstraint(backButtonConstraint);

        if (backButton != null) {
            backButton.removeListener(backButtonListener);
        }
    }

    /**
     * Runs at the lowest priority; a main message for any other quest ID is ignored.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuestMainMessageReachEvent(QuestMainMessageReachEvent event) {
        if (event.getQuestID().equals(ComponentIDLibrary.ModelComponents.STARTREPAIRQUEST)) {
            tutorial.nextStage();
        }
    }
}
