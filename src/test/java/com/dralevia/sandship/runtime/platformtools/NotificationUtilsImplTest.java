/*
 * Runs NotificationUtilsImpl under Robolectric against the shadow AlarmManager and
 * NotificationManager. scheduleNotification must set an alarm at the given time whose
 * PendingIntent targets NotificationPublisher; fireNextAlarm delivers that intent to a new
 * publisher by hand, and the shown notification is looked up by the hash code of its tag. The
 * second test shows that the replace flag decides whether a later schedule under the same tag
 * overrides a pending one.
 */
package com.dralevia.sandship.runtime.platformtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralevia.sandship.notifications.NotificationPublisher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsImplTest {

    /**
     * Robolectric makes a new test instance for each test, so these fields hold the application
     * and shadows of that run.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private NotificationUtilsImpl injected() {
        NotificationUtilsImpl utils = new NotificationUtilsImpl();
        utils.inject(context);
        return utils;
    }

    /** Fires the next alarm the way the system would: its intent reaches the publisher. */
    private void fireNextAlarm() {
        // getNextScheduledAlarm takes the alarm off the shadow's list, unlike
        // peekNextScheduledAlarm, so each call moves on to the next alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // Fails early if the alarm points anywhere but NotificationPublisher.
        assertEquals(NotificationPublisher.class.getName(), intent.getComponent().getClassName());
        new NotificationPublisher().onReceive(context, intent);
    }

    @Test
    public void aScheduledNotificationIsShownByThePublisherAtItsTime() {
        // The final true is the replace flag; with no earlier alarm it changes nothing here.
        injected().scheduleNotification("Contract done", "Collect your chest", "contract-1", 123456789L, true);

        assertEquals(123456789L, alarms.peekNextScheduledAlarm().triggerAtTime);
        fireNextAlarm();

        // The notification id is the tag's String.hashCode.
        Notification shown = shadowOf(notifications).getNotification("contract-1".hashCode());
        assertNotNull(shown);
        assertEquals("Contract done", shadowOf(shown).getContentTitle());
        assertEquals("Collect your chest", shadowOf(shown).getContentText());
    }

    @Test
    public void replaceDecidesWhetherAPendingNotificationOfTheSameTagIsOverwritten() {
        NotificationUtilsImpl utils = injected();
        utils.scheduleNotification("first", "a", "research", 1000L, true);
        // replace is false, so the pending first alarm stays and this schedule leaves the count at
        // one.
        utils.scheduleNotification("second", "b", "research", 2000L, false);
        assertEquals(1, alarms.getScheduledAlarms().size());
        fireNextAlarm();
        // Reading first shows the second schedule did not overwrite the pending one.
        assertEquals("first", shadowOf(shadowOf(notifications).getNotification("research".hashCode())).getContentTitle());

        // fireNextAlarm has already taken the first alarm, so this one at 3000 must be the only
        // one scheduled.
        utils.scheduleNotification("third", "c", "research", 3000L, true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        fireNextAlarm();
        assertEquals("third", shadowOf(shadowOf(notifications).getNotification("research".hashCode())).getContentTitle());
    }
}
