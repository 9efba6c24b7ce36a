/*
 * Event carrying one flag, true when push notifications are turned off. Lombok's @Data adds
 * equals, hashCode and toString, while the hand-written accessors take the place of Lombok's own.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

@Data
public class PushNotificationSettingChangeEvent extends Event {

    public boolean isPushNotificationsDisabled() {
        return pushNotificationsDisabled;
    }

    public void setPushNotificationsDisabled(boolean pushNotificationsDisabled) {
        this.pushNotificationsDisabled = pushNotificationsDisabled;
    }

    private boolean pushNotificationsDisabled;
}
