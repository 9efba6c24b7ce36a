/*
 * Event holding one UIContext value, written by setUiContext and read by getUiContext, with no
 * null check.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.ui.UIContext;

public class UIContextChangeEvent extends Event {

    private UIContext uiContext;

    public UIContext getUiContext() {
        return uiContext;
    }

    public void setUiContext(UIContext uiContext) {
        this.uiContext = uiContext;
    }
}
