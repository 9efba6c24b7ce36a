/*
 * Guides the player to the devices tab of the left panel. highlights opens the panel, fetches the
 * tab at DEVICE_INDEX, confines interaction around it with a UI constraint and starts a looping
 * colour pulse on the tab button's image. arrows then points a westward arrow at the same tab. The
 * stage advances when a UITabSelectedEvent reports that same index. clean removes the constraint
 * and stops the pulse, and catchupState makes sure a building is selected and executing; arrows
 * and clean both rely on the fields that highlights fills in.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.ui.UITabSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.Palette;

public class JShowDevices extends TutorialStage {

    /**
     * Used both to fetch the tab and to match selection events, so changing it moves the highlight
     * and the completion check together.
     */
    private final int DEVICE_INDEX = 2;
    private MenusLibrary.TabbedMenuWidget.TabbedMenuItem devicesTab;
    private Constraint deviceTabConstraint;
    private ImageButton devicesTabButton;

    public JShowDevices(Tutorial tutorial, int stageIndex) {
        super(tutorial, stageIndex);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_J_SHOW_DEVICES), 3);
    }

    @Override
    protected void highlights() {
        openLeftPanel();

        devicesTab = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().getTabbedMenuWidget().getTab(DEVICE_INDEX);
        // The cast assumes the tab item is an ImageButton; any other actor type throws
        // ClassCastException here.
        devicesTabButton = (ImageButton) devicesTab.getItem();
        deviceTabConstraint = new UIActorConstraint(devicesTab, 20);

        Sandship.API().Constraints().enableArea(deviceTabConstraint);

        animateHighlight();
    }

    @Override
    protected void arrows() {
        ArrowGuide arrow = new ArrowGuide();
        arrow.setVisible(true);
        arrow.target(new BaseGuide.ActorTarget(devicesTab, true));
        arrow.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrow.setGuideRotation(Orientation.WEST);
        arrow.relativeOffset(0.8f, -0.3f);
        arrows.add(arrow);

        tutorial.getTextDialogGroup().addActor(arrow);
    }

    @Override
    protected void catchupState() {
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getBuildings().first());
        }
        // We need the building controller to be running
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        if (!selectedBuildingController.isExecuting()) {
            selectedBuildingController.startExecution();
        }
    }

    @Override
    public void clean() {
        super.clean();
        Sandship.API().Constraints().removeConstraint(deviceTabConstraint);
        stopHighlightAnimation();
    }

    @EventHandler
    public void onTabSelected(UITabSelectedEvent event) {
        // Selecting any other tab is ignored and the stage stays active.
        if(event.getTabIndex() == DEVICE_INDEX) {
            tutorial.nextStage();
        }
    }

    private void openLeftPanel() {
        LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();

        // The materials page is selected first, and the panel is shown through the warehouse menu
        // entry only when it is hidden, so an already open panel just switches page.
        leftPanel.selectPage(LeftPanel.MATERIALS);

        if (!leftPanel.isShown()) {
            Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
            leftPanel.show();
        }
    }

    private void animateHighlight() {
        addFadeInAction();
    }

    /**
     * Fades the image to dark orange over 0.8 seconds and then queues the fade back. The two
     * methods call each other through run actions, giving an endless 1.6 second pulse that only
     * clearing the actions stops.
     */
    private void addFadeInAction() {
        devicesTabButton.getImage().addAction(Actions.sequence(
                Actions.color(Palette.MainUIColour.DARK_ORANGE.getColourValue(), 0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addFadeOutAction();
                    }
                })
        ));
    }

    private void addFadeOutAction() {
        devicesTabButton.getImage().addAction(Actions.sequence(
                Actions.color(Palette.MainUIColour.WHITE.getColourValue(), 0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addFadeInAction();
                    }
                })
        ));
    }

    private void stopHighlightAnimation() {
        // Clearing the actions drops the pending run step, so no further fade is scheduled. The
        // colour is reset to white because the image may have stopped midway through a fade.
        devicesTabButton.getImage().clearActions();
        devicesTabButton.getImage().getColor().set(Color.WHITE);
    }
}
