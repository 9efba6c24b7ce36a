/*
 * Callbacks a NotificationParent sends when its unseen state changes.
 */
package com.dralevia.sandship.game.ui.notifications;

public interface NotificationListener {

    void onNotificationAdd();
    void onNotificationRemove();
    void onNotificationUpdate();
}
