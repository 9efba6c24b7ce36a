/*
 * Full-screen dialog that covers the target group, fades in over 0.1 s, and fades out over 0.2 s
 * before removing itself. While hidesUI is set, it hides the rest of the UI over 0.5 s on show and
 * shows it again on hide. Any touch on it dismisses the current popup once the subclass's
 * readyToDismiss reports true and no dismissal is already under way.
 */
package com.dralevia.sandship.game.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.systems.DialogSystem;

public abstract class TransparentDialog extends BaseDialog {

    /**
     * Checked in both beginShow and beginHide, so keep it unchanged while the dialog is shown, or
     * the UI stays hidden.
     */
    protected boolean hidesUI = true;
    protected Table content;

    public TransparentDialog() {
        content = new Table();

        add(content).grow();

        setTouchable(Touchable.enabled);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A stopped event is ignored; when hide succeeds the touch is consumed, and
                // otherwise normal click tracking runs.
                if (event.isStopped()) return false;
                if (hide()) {
                    return true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void beginShow(DialogSystem system, WidgetGroup targetGroup) {
        float stageWidth = targetGroup.getWidth();
        float stageHeight = targetGroup.getHeight();

        setSize(stageWidth, stageHeight);
        setPosition(0, 0);

        super.beginShow(system, targetGroup);
        targetGroup.addActor(this);

        if (hidesUI) {
            Sandship.API().UIController().hideUI(0.5f, true);
        }

        addAction(Actions
                .sequence(showAction(), Actions.run(finishShowRunnable)));
    }

    @Override
    protected Action showAction() {
        return Actions.sequence( Actions.fadeOut(0), Actions.fadeIn(0.1f));
    }

    @Override
    public void beginHide() {
        super.beginHide();
        if (hidesUI) {
            Sandship.API().UIController().showUI(0.5f, true);
        }
        addAction(Actions.sequence(
                hideAction(),
                Actions.run(finishHideRunnable),
                Actions.removeActor()
        ));
    }

    @Override
    protected Action hideAction() {
        return Actions.fadeOut(0.2f);
    }

    protected boolean hide() {
        // The isDismissing check keeps repeated touches during the fade-out from requesting
        // another hide.
        if (readyToDismiss() && !isDismissing()) {
            dialogSystem.hideCurrentPopup();
            return true;
        }
        return false;
    }

    protected abstract boolean readyToDismiss();
}
