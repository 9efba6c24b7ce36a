/*
 * Base for centred panel popups: a full-size transparent layer holds one background table, the
 * panel, whose size comes from fraction getters, with a close icon pinned to the panel's top-right
 * corner. beginShow sizes the layer to the target group, fixes the panel cell size, positions the
 * layer, lays it out and then places the icon. Left or right clicks that reach the layer unhandled
 * and fall outside the panel call onOutOfBoundsClicked, which hides the current popup. The panel
 * swallows its own touches, so inner clicks never reach that check. Showing and hiding are
 * instant, and declineAnimation shakes the layer and can flash chosen actors red.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class SimplePopupDialog extends BaseDialog {



    protected Image closeIcon;
    public Image getCloseIcon() {
        return closeIcon;
    }

    protected Table content;
    protected Table popUp;

    protected SimplePopupDialog() {
        hidePrevious = false;

        popUp = new Table();
        popUp.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_BACKGROUND));
        popUp.setTouchable(Touchable.enabled);
        // Returning true marks the touch handled, and events bubble from the panel up to this
        // layer, so the outer listeners then see isHandled and ignore it; a press inside the panel
        // never counts as an outside click.
        popUp.addListener(new ClickListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        add(popUp).expand();
        addContent();

        // Read once here during construction, so only a value set before this constructor body
        // takes effect; with childrenOnly the layer itself takes no hits, so touches on empty
        // space reach whatever lies below instead of the outside-click listeners.
        setTouchable(addBlackPixelBackground ? Touchable.enabled : Touchable.childrenOnly);

        addTouchListeners();
        // Added last so the icon draws above the panel; it is a free actor rather than a table
        // cell, and updateCloseIconPlace sets its position.
        addCloseIcon();
    }

    protected void addTouchListeners() {
        // Two listeners with the same logic are needed because a ClickListener only reacts to the
        // button it was created for, here left and right.
        ClickListener masterInputListener = new ClickListener(Input.Buttons.LEFT) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Skips touches the panel or close icon already handled; returning false also
                // means this listener tracks no click for them.
                if (event.isHandled()) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // x and y are in this layer's coordinates, the same space as the panel's position,
                // so they compare directly.
                if (!isInBounds(x, y)) {
                    onOutOfBoundsClicked();
                }
            }
        };

        ClickListener masterBackInputListener = new ClickListener(Input.Buttons.RIGHT) {


            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (event.isHandled()) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isInBounds(x, y)) {
                    onOutOfBoundsClicked();
                }
            }
        };

        addListener(masterInputListener);
        addListener(masterBackInputListener);
    }

    protected void onOutOfBoundsClicked() {
        dialogSystem.hideCurrentPopup();
    }

    /**
     * Bounds are strict: with the panel at x 480 and width 960, x 480 and x 1440 count as outside,
     * while 481 is inside.
     */
    protected boolean isInBounds(float x, float y) {
        return (x > popUp.getX() && x < popUp.getX() + popUp.getWidth()) && (y > popUp.getY() && y < popUp.getY() + popUp.getHeight());
    }

    /**
     * Content fills the panel and stacks its children from the top; subclasses add their widgets
     * here.
     */
    void addContent() {
        content = new Table();

        content.top();
        content.defaults().top();

        popUp.add(content).grow();
    }


    private void addCloseIcon() {
        closeIcon = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK));
        // Size in stage units; updateCloseIconPlace subtracts it so the icon stays inside the
        // panel corner.
        closeIcon.setSize(68, 68);
        closeIcon.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                closeIconClicked();
            }
        });
        addActor(closeIcon);
    }

    protected void closeIconClicked(){
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    /**
     * Invisible actors take no hits in scene2d, so this also disables the close click.
     */
    public void hideCloseIcon() {
        closeIcon.setVisible(false);
    }


    /**
     * Fractions of the target group size used as the panel's minimum width and height; subclasses
     * override them.
     */
    protected float getWidthPercent() {
        return 0.5f;
    }

    protected float getHeightPercent() {
        return 0.8f;
    }

    /**
     * Where the layer's centre sits as a fraction of the target group; because the layer is as
     * large as the group, 0.5 leaves it at the origin.
     */
    protected float getCenterPositionXRelative() {
        return 0.5f;
    }

    protected float getCenterPositionYRelative() {
        return 0.5f;
    }


    @Override
    public void beginShow(DialogSystem system, WidgetGroup targetGroup) {
        // The panel takes the larger of its preferred size and the fraction: on a 1920 by 1080
        // group with the defaults it gets at least 960 by 864.
        float stageWidth = targetGroup.getWidth();
        float stageHeight = targetGroup.getHeight();

        setSize(stageWidth, stageHeight);

        // getWidth/Height is calculated based on PrefWidth/Height!
        float width = Math.max(popUp.getPrefWidth(), stageWidth * getWidthPercent());
        float height = Math.max(popUp.getPrefHeight(), stageHeight * getHeightPercent());


        Cell<Table> tableCell = getCell(popUp);
        tableCell.width(width).height(height);

        // Called before showAction, because resetPosition there reads the inherited targetGroup
        // field rather than the parameter.
        super.beginShow(system, targetGroup);
        targetGroup.addActor(this);

        addAction(Actions
                .sequence(showAction(), Actions.run(finishShowRunnable)));

        updateCloseIconPlace();
    }

    protected void updateCloseIconPlace() {
        // Forces table layout now so the panel's x and y are current before the icon is placed
        // relative to them.
        layout();
        // Top-right corner of the panel: with the panel at x 480, width 960 and a 68-unit icon,
        // the icon's x is 1372.
        closeIcon.setPosition(popUp.getX() + getCell(popUp).getPrefWidth() - closeIcon.getWidth(), popUp.getY() + getCell(popUp).getPrefHeight() - closeIcon.getHeight() );
    }

    @Override
    protected Action showAction() {
        resetPosition();
        // Zero-length fades reset alpha to opaque and show the popup at once, with no visible
        // fade.
        return Actions.sequence( Actions.fadeOut(0), Actions.fadeIn(0));
    }

    private void resetPosition() {
        float stageWidth = targetGroup.getWidth();
        float stageHeight = targetGroup.getHeight();

        float xRelative = getCenterPositionXRelative();
        float yRelative = getCenterPositionYRelative();

        // With x fraction 0.6 on a 1920-wide group the centre is 1152, and since the layer is 1920
        // wide it moves to x 192.
        float centerX = xRelative * stageWidth;
        float centerY = yRelative * stageHeight;


        float screenPositionX = centerX - getWidth()/2f;
        float screenPositionY = centerY - getHeight()/2f;

        setPosition(screenPositionX, screenPositionY);
    }



    protected void declineAnimation() {
        declineAnimation(null);
    }

    protected void declineAnimation(Array<Actor> targetActorsToAlert) {
        // Clearing actions and resetting position first makes each shake start from the rest spot,
        // so repeated calls do not drift.
        clearActions();
        resetPosition();
        SequenceAction sequenceAction = Actions.sequence();

        // Each leg moves at 600 units per second (22.5 in 0.0375 s, 45 in 0.075 s) with shrinking
        // swings. The whole shake lasts 0.3 s.
        sequenceAction.addAction(Actions.moveBy(22.5f,0f, 0.0375f));
        sequenceAction.addAction(Actions.moveBy(-45f,0f, 0.075f));
        sequenceAction.addAction(Actions.moveBy(37.5f,0f, 0.0625f, Interpolation.sine));
        sequenceAction.addAction(Actions.moveBy(-30f,0f, 0.05f, Interpolation.sine));
        sequenceAction.addAction(Actions.moveBy(22.5f,0f, 0.0375f, Interpolation.sine));
        sequenceAction.addAction(Actions.moveBy(-15f,0f, 0.0250f, Interpolation.sine));
        sequenceAction.addAction(Actions.moveBy(7.5f,0f, 0.0125f, Interpolation.sine));

        // The offsets 22.5, -45, 37.5, -30, 22.5, -15 and 7.5 sum to zero, so the shake ends where
        // it began.
        addAction(sequenceAction);


        if(targetActorsToAlert != null) {
            for (Actor actor : targetActorsToAlert) {
                // Cleared so a second alert restarts the flash: red over 0.1 s, then back to white
                // over 1 s.
                actor.clearActions();
                actor.addAction(Actions.sequence(Actions.color(Palette.MainUIColour.RED.getColourValue(), 0.1f), Actions.color(Palette.MainUIColour.WHITE.getColourValue(), 1f)));
            }
        }
    }

    @Override
    public void beginHide() {
        super.beginHide();

        // Order matters: finishHideRunnable runs while the dialog is still attached, and
        // removeActor detaches it last.
        addAction(Actions.sequence(
                hideAction(),
                Actions.run(finishHideRunnable),
                Actions.removeActor()
        ));
    }

    @Override
    protected Action hideAction() {
        return Actions.fadeOut(0);
    }

    public abstract I18NKeys getTitleKey();
}
