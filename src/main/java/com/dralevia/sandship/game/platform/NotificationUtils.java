/*
 * Platform hook, injectable by the launcher, for scheduling tagged notifications at a time and for
 * showing a plain message.
 */
package com.dralevia.sandship.game.platform;

import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public interface NotificationUtils<T> extends LauncherInjectable<T> {

    void scheduleNotification(String title, String body, String tag, long timeMillis, boolean replace);

    void showMessage(String title, String body);

}
