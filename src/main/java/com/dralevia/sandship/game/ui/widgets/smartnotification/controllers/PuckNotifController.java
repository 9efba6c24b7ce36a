/*
 * Base for notifications shown with a puck: each subclass supplies the puck colour and an icon
 * actor. init also keeps the widget cast to SmartNotificationWidgetWithPuck, so it must be given
 * that type or the cast throws ClassCastException.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.PuckWidget;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidgetWithPuck;

public abstract class PuckNotifController extends BaseNotifController {

    SmartNotificationWidgetWithPuck smartNotificationWidgetWithPuck;

    @Override
    public void init(SmartNotificationWidget widget) {
        super.init(widget);
        this.smartNotificationWidgetWithPuck = (SmartNotificationWidgetWithPuck)widget;
    }

    public abstract PuckWidget.Style getPuckStyle();

    public abstract Actor getIcon();


}
