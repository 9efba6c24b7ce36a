/*
 * Base for dialogs that fill their parent, with a StatusTable title bar on top and a content table
 * below. Each show moves the dialog from the target group's height to the origin, and each hide
 * moves it to the viewport's height. beginShow lends the HUD's top UI bar to the status table,
 * hides the rest of the UI, shows the left panel background, pads the bar clear of a notch in left
 * landscape, records the screen name and fires an opened event. beginHide undoes these steps and
 * removes the dialog once its hide action and completion callback have run. A left press anywhere
 * on the dialog also hides the left panel.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.containers.StatusTable;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogOpenedEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;

public abstract class LeftPanelScreenDialog extends BaseDialog {

    /**
     * The StatusTable constructor calls getTitleLabel while this field initializer runs, before
     * content, topBarCell and any subclass fields are set, so implementations must not depend on
     * them.
     */
    public StatusTable topBar = new StatusTable(this) {
        @Override
        public InternationalLabel getTitleLabel() {
            return LeftPanelScreenDialog.this.getTitleLabel();
        }

        @Override
        public Image getImageTitle() {
            return LeftPanelScreenDialog.this.getTitleImage();
        }
    };

    protected Table content;

    private Cell<StatusTable> topBarCell;

    public LeftPanelScreenDialog() {

        content = new Table();

        this.topBarCell = add(topBar).growX().height(88);
        row();
        add(this.content).grow();


        setTouchable(Touchable.enabled);

        addListener(new ClickListener(Input.Buttons.LEFT) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Runs on every left press, before the handled check, so the panel hides even when
                // a child widget took the press.
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);

                // A press already handled by a child is left to it; returning false stops this
                // listener from tracking the click.
                if (event.isHandled()) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addListener(new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (event.isHandled()) {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        setFillParent(true);
    }


    public abstract Image getTitleImage();

    public abstract InternationalLabel getTitleLabel();

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup targetGroup) {
        float w = targetGroup.getWidth();
        float h = targetGroup.getHeight();

        // Starts at the target group's height, and showAction then moves the dialog to the origin.
        setPosition(0f, h);

        // Attaches the top UI bar before super.beginShow adds the dimming background.
        topBar.onShow();
        super.beginShow(dialogSystem, targetGroup);

        // Added after the background from super.beginShow, so the dialog is drawn above it.
        targetGroup.addActor(this);
        Sandship.API().UIController().hideUI(0f, false);


        addAction(Actions.sequence(showAction(), Actions.run(finishShowRunnable)));

        if (Sandship.API().Platform().PlatformUtils().hasNotch()) {
            if (Sandship.API().UIController().UserInterface().getHud().getDeviceOrientation() == DeviceOrientation.LANDSCAPE_LEFT) {
                // keep the top bar clear of the notch
                topBarCell.padRight(Sandship.API().Platform().PlatformUtils().getNotchSize());
            }
        }

        Sandship.API().UIController().UserInterface().getHud().getLeftPanelBackgroundTable().setVisible(true);

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.FULL_SCREEN_DIALOG_OPENED);

        // Records the subclass's simple class name as the previous screen.
        Sandship.API().UIController().Dialogs().setPreviousScreen(getClass().getSimpleName());


        FullScreenDialogOpenedEvent event = Sandship.API().Events().obtainFreeEvent(FullScreenDialogOpenedEvent.class);
        event.setClazz(getClass());

        Sandship.API().Events().fireEvent(event);
    }

    @Override
    protected Action showAction() {
        return Actions.moveTo(0, 0, 0, Interpolation.fade);
    }

    @Override
    public void beginHide() {
        // hideAction reads the stage's viewport, so a dialog without a stage returns here and
        // changes no state.
        if (getStage() == null) return;

        // Returns the top UI bar to the HUD before super.beginHide removes the dimming background.
        topBar.onHide();
        super.beginHide();

        Sandship.API().UIController().showUI(0f, false);

        // Hide action first, then the DialogSystem callback, then removal from the parent.
        addAction(Actions.sequence(hideAction(), Actions.run(finishHideRunnable), Actions.removeActor()));

        Sandship.API().UIController().UserInterface().getHud().getLeftPanelBackgroundTable().setVisible(false);

        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.FULL_SCREEN_DIALOG_CLOSED);

        FullScreenDialogClosedEvent event = Sandship.API().Events().obtainFreeEvent(FullScreenDialogClosedEvent.class);
        event.setClazz(getClass());

        Sandship.API().Events().fireEvent(event);
    }

    @Override
    protected Action hideAction() {
        return Actions.moveTo(0, getStage().getViewport().getWorldHeight(), 0, Interpolation.fade);
    }

}
