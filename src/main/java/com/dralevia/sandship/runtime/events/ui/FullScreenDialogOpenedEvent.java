package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

/**
 * A full-screen dialog was opened; clazz is the dialog's class.
 */
public class FullScreenDialogOpenedEvent extends Event {

    private Class<?> clazz;

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
