/*
 * Tutorial stage that points an arrow at the HUD smart-notification widget and moves the tutorial
 * on when that widget is clicked. arrows() rebuilds the arrow guide and the click listener on each
 * call, first taking off any earlier ones. It also records which widget got the listener, so that
 * clean() can take the listener off that same widget. A click marks the first smart-notification
 * tutorial as finished in the tiny-data store before calling nextStage on the owning tutorial.
 */
package com.dralevia.sandship.game.tutorial.smart_notification_tutorial.smart_notification_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.runtime.components.properties.Orientation;

public class AArrowPointOnSmartNotification extends TutorialStage {
    private ArrowGuide arrowGuide;
    private ClickListener clickListener;
    /**
     * The widget the current listener is attached to; it is set together with clickListener, so it
     * is non-null whenever clickListener is.
     */
    private Actor clickWidget;
    public AArrowPointOnSmartNotification(Tutorial tutorial, int index) {
        super(tutorial, index);
    }

    @Override
    protected void texts() {

    }

    @Override
    protected void arrows() {
        // Removes the previous guide so that calling arrows() again does not stack a second arrow
        // on the HUD.
        if (arrowGuide != null) {
            arrowGuide.remove();
        }

        arrowGuide = new ArrowGuide();

        arrowGuide.target(new BaseGuide.ActorTarget(tutorial.getUserInterface().getHud().getSmartNotificationsManager().getWidget(), true));
        if (clickListener != null) {
            clickWidget.removeListener(clickListener);
        }
        clickWidget = tutorial.getUserInterface().getHud().getSmartNotificationsManager().getWidget();
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The flag is set before nextStage, so it is already in place when the next stage
                // begins processing.
                TinyDataContainer.instance().getTinyData().setSmartNotificationFinishedFirstTutorial(true);

                tutorial.nextStage();
            }
        };
        clickWidget.addListener(clickListener);
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        // The arrow faces east and uses a relative offset of 0.5 on the second axis, plus an
        // absolute shift; for an arrowHeight of 150 that shift is (30, 75).
        arrowGuide.setGuideRotation(Orientation.EAST);
        arrowGuide.relativeOffset(0, 0.5f);

        arrowGuide.absoluteOffset(30, arrowHeight / 2);

        // Registering the guide in arrows lets the owning tutorial hide and show it through
        // getArrows() when the game state or dialogs change.
        arrows.add(arrowGuide);

        tutorial.getUserInterface().getHud().getDynamicTable().addActor(arrowGuide);
    }

    /**
     * The manager may have swapped its widget since arrows() ran, so the listener is removed from
     * the widget it was added to.
     */
    @Override
    public void clean() {
        super.clean();
        if (clickListener != null) {
            clickWidget.removeListener(clickListener);
        }
    }

    @Override
    protected void highlights() {

    }

    @Override
    protected void catchupState() {

    }
}
