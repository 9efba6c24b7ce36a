package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

/**
 * A full-screen dialog was closed; clazz is the dialog's class.
 */
public class FullScreenDialogClosedEvent extends Event {

    private Class<?> clazz;

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
