/*
 * Teaches the player to go inside the selected building using the inside button of the building
 * options widget. highlights() stores that button, builds an unpadded touch constraint around it
 * and adds a circle highlight, and arrows() builds an arrow pointing at it. texts() then shows the
 * message, selects the first building, enables the constraint and attaches the arrow, so it relies
 * on highlights() and arrows() having run. A click listener added in completionHooks() opens touch
 * again, turns highlighting off and advances the tutorial; clean() removes that listener.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.buildings.BuildingOptionsWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class VEnteringFactory extends TutorialStage {

    Constraint insideButtonConstraint;
    /**
     * Read once per stage object during field initialisation, after the superclass constructor has
     * run.
     */
    final BuildingOptionsWidget buildingOptionsWidget = tutorial.getUserInterface().getShipUI().getBuildingOptionsWidget();
    ClickListener clickListener;
    ButtonsLibrary.HolographicButtonWithContainer insideButton;

    /**
     * Built in arrows() but shown only when texts() adds it to the arrow list and the dialog
     * group.
     */
    private ArrowGuide arrowGuide;

    public VEnteringFactory(MainTutorial tutorial, int index) {
        super(tutorial, index);
    }

    /**
     * No catch-up setup: texts() itself selects the first building.
     */
    @Override
    protected void catchupState() {

    }

    @Override
    protected void texts() {
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_V_ENTERING_FACTORY), 2);
        // Selecting the first building brings up its options, which hold the inside button the
        // arrow points at.
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());

        // insideButtonConstraint is null unless highlights() has already run.
        Sandship.API().Constraints().enableArea(insideButtonConstraint);

        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    public float textDelay() {
        // Text appears after 0.8 seconds.
        return 0.8f;
    }

    @Override
    protected void highlights() {
        speechDialog.setFacingRight(true);

        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        insideButton = buildingOptionsWidget.getInsideButton();
        // A padding of 0 keeps the touchable area to the button itself.
        insideButtonConstraint = new UIActorConstraint(insideButton, 0);
        // A circle drawn around the button at 0.8, attached to the constraint so it follows it.
        ConstraintHighlight.UIWidgetConstraintHighlight highlight = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(), new Position(), new Size(), 0.8f, insideButton, 0);
        insideButtonConstraint.getHighlights().add(highlight);

    }

    @Override
    protected void arrows() {
        arrowGuide = new ArrowGuide();

        arrowGuide.target(new BaseGuide.ActorTarget(insideButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight / 2f));
        arrowGuide.setGuideRotation(Orientation.WEST);
        // WEST with a horizontal offset of 1.0 and 20 extra units puts the arrow to the right of
        // the button, pointing left.
        arrowGuide.relativeOffset(1.0f, 0.5f);
        arrowGuide.absoluteOffset(20, 0);
    }

    @Override
    protected void completionHooks() {
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Touch is restored and highlighting turned off before the next stage starts.
                Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
                Sandship.API().Constraints().setHighlightingDisabled(true);
                tutorial.nextStage();
            }
        };

        insideButton.addListener(clickListener);
    }

    @Override
    public void clean() {
        super.clean();

        // Removes the listener added in completionHooks(), so the button does not advance the
        // tutorial again later.
        insideButton.removeListener(clickListener);
    }
}
