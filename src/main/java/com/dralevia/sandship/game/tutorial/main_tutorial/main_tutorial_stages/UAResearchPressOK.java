/*
 * Walks the player through pressing the collect button on the research info panel for the basic
 * cutting research. highlights() selects that research, locks touch to a padded area around the
 * button and stores it, and arrows() then points a downward arrow at the stored button. Two events
 * close the step in order: closing the research hides the research dialog, the speech dialog and
 * the HUD, and closing the reward dialog restores the speech dialog and advances the tutorial.
 * When resuming mid-tutorial, catchupState() reopens the research dialog and the stage starts only
 * once that dialog reports itself open.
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
import com.dralevia.sandship.runtime.events.player.ResearchCloseEvent;
import com.dralevia.sandship.runtime.events.research.ResearchRewardDialogCloseEvent;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class UAResearchPressOK extends TutorialStage {

    /**
     * Collect button of the research info widget; assigned in highlights() and read by arrows(),
     * so arrows() relies on highlights() having run first.
     */
    ButtonsLibrary.TextButton okButton;

    /**
     * Touch area that is left enabled around the button; kept so clean() can remove exactly this
     * constraint.
     */
    Constraint uiConstraint;

    public UAResearchPressOK(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);

        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_U_A_RESEARCH_PRESS_OK), "idle", 1);
    }

    @Override
    protected void highlights() {
        // Selecting the research through its panel makes the info widget show basic cutting, so
        // the button fetched below belongs to that research.
        Sandship.API().UIController().Dialogs().getResearchDialog().getPanelForResearch(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING).getResearchSelected().onResearchSelected(ComponentIDLibrary.ModelComponents.RESEARCHBASICCUTTING);
        ResearchInfoDialog infoWidget = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget();

        // All touch is blocked first, and the area added below is the only part left open.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        okButton = infoWidget.getInteractionWidget().getCollectButton();

        // The 20 widens the touchable area around the button.
        uiConstraint = new UIActorConstraint(okButton, 20);

        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @EventHandler
    public void onResearchCloseEvent (ResearchCloseEvent event){
        // Touch is opened up again here, and the speech dialog and HUD are hidden, between the
        // research closing and the reward dialog closing.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(true);

        Sandship.API().UIController().Dialogs().hideResearchDialog();

        tutorial.getSpeechDialog().setVisible(false);

        Sandship.API().UIController().UserInterface().getHud().hideAll();
    }

    @EventHandler
    public void onResearchRewardCloseEvent (ResearchRewardDialogCloseEvent event){
        // Touch is locked again and the speech dialog shown before the next stage starts, undoing
        // what onResearchCloseEvent changed.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

        tutorial.getSpeechDialog().setVisible(true);

        tutorial.nextStage();
    }

    @Override
    protected void arrows() {
        ArrowGuide guide = new ArrowGuide();

        guide.target(new BaseGuide.ActorTarget(okButton, true));
        guide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight / 2f));
        // Points down from just above the button: 0.5 of its width across and 1.1 of its height
        // up.
        guide.setGuideRotation(Orientation.SOUTH);
        guide.relativeOffset(0.5f, 1.1f);
        guide.absoluteOffset(0, 0);

        arrows.add(guide);

        tutorial.getTextDialogGroup().addActor(guide);
    }

    @Override
    protected void catchupState() {
        // Rebuilds the screen this stage expects: the first building selected, the research dialog
        // open and the left panel hidden.
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        Sandship.API().UIController().Dialogs().showResearchDialog();
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);

        // Cleared so that onBaseDialogStatusChange starts the stage once the research dialog
        // opens.
        readyToStartAfterCatchup = false;
    }

    @EventHandler
    public void onBaseDialogStatusChange(BaseDialogStatusChangeEvent event) {
        // Only acts during catch-up and only on open events; closing dialogs and other dialogs are
        // ignored.
        if (!readyToStartAfterCatchup && event.isOpen()) {
            if (event.getDialog() == Sandship.API().UIController().Dialogs().getResearchDialog()) {
                process(false);
            }
        }
    }

    @Override
    public void clean() {
        super.clean();

        // The constraint comes from highlights(), so clean() expects that method to have run.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

}
