/*
 * Contract between a notification widget and the controller that supplies its label and style,
 * reacts to show, hide and clicks, and receives per-frame act calls; init hands the widget over.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;

public interface ISmartNotificationController {

    public void show();
    public void hide();

    public void onClick();

    public InternationalLabel getLabel();

    public SmartNotificationWidget.Style getStyle();

    public void init(SmartNotificationWidget widget);

    public void act(float delta);

}
