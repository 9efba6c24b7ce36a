/*
 * Keeps a notification widget in step with a NotificationParent. The constructor registers as a
 * listener, creates the widget and refreshes it. After that, add and remove events attach the
 * widget to the parent table or detach it, and update events refresh it again.
 */
package com.dralevia.sandship.game.ui.notifications;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.components.notifications.NotificationWidget;

public abstract class NotificationAttachment<T extends NotificationWidget> implements NotificationListener {

    protected T notificationWidget;
    private Table parentWidget;
    protected NotificationParent notificationObject;

    public NotificationAttachment(Table parentWidget, NotificationParent notificationObject) {
        this.parentWidget = parentWidget;
        this.notificationObject = notificationObject;

        // Subclass hooks run here, inside the superclass constructor, so they may use only
        // inherited fields, not the subclass's own.
        notificationObject.addListener(this);
        notificationWidget = createNotificationWidget();
        updateWidget();

    }

    /**
     * Sets the position of this attachment's widget relative to the parent.
     */
    public void setPositionRelative(float x, float y) {
        notificationWidget.setRelativePosition(x, y);
    }

    @Override
    public void onNotificationAdd() {
        parentWidget.addActor(notificationWidget);
    }

    @Override
    public void onNotificationRemove() {
        notificationWidget.remove();
    }

    @Override
    public void onNotificationUpdate() {
        updateWidget();
    }


    public abstract T createNotificationWidget();

    protected abstract void updateWidget();

}
