/*
 * Event that pairs a scene2d Actor with an open-or-closed flag. Both are written together by set,
 * so one dispatch describes one dialog's state change.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.runtime.events.Event;

public class BaseDialogStatusChangeEvent extends Event {

    private Actor dialog;
    private boolean isOpen;

    public BaseDialogStatusChangeEvent() {

    }

    public boolean isOpen() {
        return isOpen;
    }

    public Actor getDialog() {
        return dialog;
    }

    public void set(Actor dialog, boolean isOpen) {
        this.dialog = dialog;
        this.isOpen = isOpen;
    }
}
