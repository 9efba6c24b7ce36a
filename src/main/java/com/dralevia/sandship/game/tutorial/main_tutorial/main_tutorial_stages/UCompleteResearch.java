/*
 * Guides the player to finish the basic cutting research at once with the finish-now button on the
 * research info panel. highlights() selects that research, stores the button and limits touch to a
 * padded area around it, and arrows() points a downward arrow at the same button. The stage moves
 * on when a research job for basic cutting completes. On catch-up it reopens the research dialog
 * and, when that dialog opens, skips straight ahead if the research is already completed;
 * otherwise it starts the stage.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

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
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.ResearchJobTask;

public class UCompleteResearch extends TutorialStage {

    /**
     * Finish-now price button of the research info widget; set in highlights() and read in
     * arrows().
     */
    ButtonsLibrary.PriceButton finishNowButton;

    /**
     * Only touch area left enabled; removed again in clean().
     */
    Constraint uiConstraint;

    public UCompleteResearch(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);

        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_U_COMPLETE_RESEARCH), 2);
    }

    @Override
    protected void highlights() {
        // Selecting basic cutting makes the info widget describe that research, so the finish-now
        // button below acts on it.
        Sandship.API().UIController().Dialogs().getResearchDialog().getPanelForResearch(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING).getResearchSelected().onResearchSelected(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING);
        ResearchInfoDialog infoWidget = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget();

        // Touch is blocked everywhere, and the constraint enabled below is the one opening.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        finishNowButton = infoWidget.getInteractionWidget().getFinishNowButton();

        // The 20 pads the touchable area around the button.
        uiConstraint = new UIActorConstraint(finishNowButton, 20);

        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    /**
     * Registered at low priority, so in the event system's ordering this handler comes after
     * handlers with higher priority.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJobCompleteEvent (JobCompleteEvent event) {
        // Only research jobs count; the cast below is guarded by this check.
        if (event.getJobTask() instanceof ResearchJobTask) {
            // Any other research finishing, or a non-research job, leaves the stage running.
            if (((ResearchJobTask) event.getJobTask()).getJobTaskModel().getComponentID().equals(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING)) {
                tutorial.nextStage();
            }
        }
    }

    @Override
    protected void arrows() {
        ArrowGuide guide = new ArrowGuide();

        guide.target(new BaseGuide.ActorTarget(finishNowButton, true));
        guide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight / 2f));
        // SOUTH with a vertical offset of 1.1 puts the arrow above the button, pointing down at
        // it.
        guide.setGuideRotation(Orientation.SOUTH);
        guide.relativeOffset(0.5f, 1.1f);

        arrows.add(guide);

        tutorial.getTextDialogGroup().addActor(guide);
    }

    @Override
    protected void catchupState() {
        // Puts the game back in the state this stage needs: the first building selected, the
        // research dialog shown and the left panel hidden.
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        Sandship.API().UIController().Dialogs().showResearchDialog();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);

        // Cleared so that the dialog-open handler decides how to start.
        readyToStartAfterCatchup = false;
    }

    @EventHandler
    public void onBaseDialogStatusChange(BaseDialogStatusChangeEvent event) {
        // Only acts during catch-up and only when a dialog opens.
        if (!readyToStartAfterCatchup && event.isOpen()) {
            if (event.getDialog() == Sandship.API().UIController().Dialogs().getResearchDialog()) {
                // If the research was already finished, the finish-now step is skipped and the
                // next stage begins.
                if (Sandship.API().Player().getResearchProvider().getResearchByComponentID(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING).isCompleted()) {
                    tutorial.nextStage();
                }
                else {
                    process(false);
                }
            }
        }
    }

    @Override
    public void clean() {
        super.clean();

        // Removes the constraint created in highlights(), which must have run first.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

}
