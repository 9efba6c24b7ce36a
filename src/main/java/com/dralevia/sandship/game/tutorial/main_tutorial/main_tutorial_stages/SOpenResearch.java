/*
 * Tutorial stage that leads the player to open the research dialog from the HUD left panel menu.
 * highlights() blocks touch everywhere except around the menu's RESEARCH button. arrows() builds a
 * hidden arrow aimed at that button and starts the button's highlight animation, and texts() makes
 * the arrow visible alongside the message. The stage advances on the first dialog-opened event
 * whose dialog is the research dialog; clean() stops the animation and removes the touch area.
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
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.BaseDialogStatusChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class SOpenResearch extends TutorialStage {

    MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget researchButton;

    Constraint uiConstraint;

    /**
     * Created in arrows() and made visible in texts(), so arrows() has to run before texts().
     */
    private ArrowGuide arrowGuide;

    public SOpenResearch(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {

        // The arrow is created hidden in arrows() and appears only here, together with the
        // message.
        arrowGuide.setVisible(true);

        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_S_OPEN_RESEARCH), "happy", 2);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // Both arrows() and clean() use this button, so highlights() must run before either of
        // them.
        researchButton = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.RESEARCH);
        uiConstraint = new UIActorConstraint(researchButton, 20f);
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(researchButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrowGuide.setVisible(false);
        arrowGuide.setGuideRotation(Orientation.WEST);
        arrowGuide.relativeOffset(0.5f, -0.3f);
        arrowGuide.absoluteOffset(80f, 0f);
        arrows.add(arrowGuide);

        // Started here and stopped again in clean().
        researchButton.animateHighlight();

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    /**
     * Left empty, so nothing is reopened or hidden when catching up to this stage.
     */
    @Override
    protected void catchupState() {

    }

    @EventHandler
    public void onBaseDialogStatusChange(BaseDialogStatusChangeEvent event) {
        // Closing events and openings of other dialogs are ignored; the research dialog is matched
        // by reference, not by equals.
        if(event.isOpen()) {
            if(event.getDialog() == Sandship.API().UIController().Dialogs().getResearchDialog()) {
                tutorial.nextStage();
            }
        }
    }

    @Override
    public void clean() {
        super.clean();
        researchButton.stopHighlightAnimation();
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

    @Override
    public float textDelay() {
        return 1f;
    }
}
