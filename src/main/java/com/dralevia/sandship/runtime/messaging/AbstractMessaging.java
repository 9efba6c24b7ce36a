/*
 * Base for push-messaging bridges. A subclass supplies the current token, and onTokenChanged turns
 * it into a FirebaseMessagingTokenUpdateEvent on the runtime event module.
 * setNotificationsDisabled does the same for a PushNotificationSettingChangeEvent and then logs
 * the new value. In debug builds both methods first run the runtime's gdx thread check, so they
 * belong on that thread. The permission request and the native-disabled query are overridable
 * defaults.
 */
package com.dralevia.sandship.runtime.messaging;

import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.userdata.FirebaseMessagingTokenUpdateEvent;
import com.dralevia.sandship.runtime.events.userdata.PushNotificationSettingChangeEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public abstract class AbstractMessaging<T> implements LauncherInjectable<T> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractMessaging.class);

    public abstract String getCurrentToken();

    public void onTokenChanged() {
        // The thread check runs only in debug builds and is skipped in release.
        if (SANDSHIP_BUILD.isDebugMode()) {
            SandshipRuntime.gdxThreadSafetyCheck();
        }

        String currentToken = getCurrentToken();

        // A null token means none is known yet, so no event is fired.
        if (currentToken != null) {
            // the event module may not be initialized yet
            if (SandshipRuntime.Events == null) return;

            FirebaseMessagingTokenUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(FirebaseMessagingTokenUpdateEvent.class);
            event.setFirebaseMessagingToken(currentToken);
            SandshipRuntime.Events.fireEvent(event);
        }
    }

    public void setNotificationsDisabled(boolean disabled) {
        if (SANDSHIP_BUILD.isDebugMode()) {
            SandshipRuntime.gdxThreadSafetyCheck();
        }

        PushNotificationSettingChangeEvent event = SandshipRuntime.Events.obtainFreeEvent(PushNotificationSettingChangeEvent.class);
        event.setPushNotificationsDisabled(disabled);
        SandshipRuntime.Events.fireEvent(event);
        logger.info("Setting push notifications disabled: " + disabled);
    }

    /**
     * Requests push notification permissions.
     * @param callback Runnable that gets executed afterwards
     */
    public void requestPermissionsForNotifications(Runnable callback) {
        // Default asks for nothing and runs the callback at once on the caller's thread, so
        // callback must not be null.
        callback.run();
    }

    /**
     * @return true if all notifications are disabled by user, false otherwise
     */
    public boolean areNativeNotificationsDisabled() {
        // Default reports notifications as enabled.
        return false;
    }


    /**
     * Receives native token changes; FirebaseMessaging calls it right after storing a new token.
     */
    public interface NativeFirebaseTokenUpdateListener {
        void onNativeTokenUpdated();
    }
}
