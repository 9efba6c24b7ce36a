/*
 * Default controller behaviour: init stores the widget, and show asks that widget to animate its
 * label and highlight; hide and act do nothing here.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;

public abstract class BaseNotifController implements ISmartNotificationController {

    /**
     * Null until init runs, so show must come after init.
     */
    protected SmartNotificationWidget widget;

    @Override
    public void show() {
        widget.animateLabel();
        widget.highlight();
    }

    @Override
    public void hide() {
    }

    @Override
    public void init(SmartNotificationWidget widget) {
        this.widget = widget;
    }

    @Override
    public void act(float delta) {
    }
}
