/*
 * Four notification kinds: alert, info, new, and one with count.
 */
package com.dralevia.sandship.game.ui.notifications;

public enum NotificationType {
    ALERT, INFO, NEW, NOTIFICATION_WITH_COUNT
}
