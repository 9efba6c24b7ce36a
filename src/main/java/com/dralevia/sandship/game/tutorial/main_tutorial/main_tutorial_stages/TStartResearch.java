/*
 * Tutorial stage that has the player start the RESEARCHBASICCUTTING research from the research
 * dialog. highlights() first selects that research in its panel, then reads the info widget's
 * research price button, blocks touch except around it and turns off highlighting. arrows() then
 * points a downward arrow at the button. When catching up, the stage reopens the research dialog
 * and waits for it to report open before calling process(false). A research-start event with the
 * same ID moves to the next stage, deferred to the render thread through postRunnable.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.research.ResearchInfoDialog;
import com.dralevia.sandship.game.ui.research.ResearchScreen;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class TStartResearch extends TutorialStage {

    /**
     * Set in highlights(), and null when the info widget's interaction widget has no research
     * button.
     */
    ButtonsLibrary.PriceButton startButton;

    Constraint uiConstraint;

    public TStartResearch(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_T_START_RESEARCH), "talk", 2);
    }

    @Override
    protected void highlights() {
        ResearchScreen researchDialog = Sandship.API().UIController().Dialogs().getResearchDialog();
        ResearchInfoDialog infoWidget = researchDialog.getInfoWidget();

        // The selection happens before the button is read below, so the info widget shows the
        // interaction widget for this research.
        researchDialog.getPanelForResearch(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING)
                .getResearchSelected().onResearchSelected(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING);

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        startButton = infoWidget.getInteractionWidget().getResearchButton();
        // With no button the method stops here, after touch has already been disabled everywhere
        // and before any area is enabled; uiConstraint stays unset.
        if(startButton == null) { return; }

        // The padding argument is 0f here, where the contract and menu stages pass 20f.
        uiConstraint = new UIActorConstraint(startButton, 0f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(startButton, true));
        // The last size argument is half the arrow height, unlike the other stages, and the
        // absolute offset below is zero.
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight / 2f));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(0.5f, 1.1f);
        arrowGuide.absoluteOffset(0f, 0f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {
        Sandship.API().UIController().Dialogs().showResearchDialog();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);
        // Clearing the flag makes onBaseDialogStatusChange react to the next opening of the
        // research dialog.
        readyToStartAfterCatchup = false;
    }

    @EventHandler
    public void onBaseDialogStatusChange(BaseDialogStatusChangeEvent event) {
        // Acts only while readyToStartAfterCatchup is false, as catchupState() leaves it; an
        // opening of the research dialog, matched by reference, then calls process(false).
        if(!readyToStartAfterCatchup) {
            if (event.isOpen()) {
                if (event.getDialog() == Sandship.API().UIController().Dialogs().getResearchDialog()) {
                    process(false);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onResearchEvent(ResearchStartEvent event) {
        // Starting any other research leaves the stage active.
        if(event.getResearchId().equals(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING)) {
            // postRunnable queues nextStage() on the libGDX render thread for the next frame
            // instead of running it inside this handler.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    tutorial.nextStage();
                }
            });
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Removes the touch area that highlights() enabled around the start button.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
