package com.dralevia.sandship.runtime.platformtools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dralevia.sandship.game.platform.NotificationUtils;
import com.dralevia.sandship.notifications.NotificationPublisher;

/**
 * Local notifications for the Android launcher, which is injected as the Context they need. A
 * scheduled notification is handed to NotificationPublisher by an alarm at the given wall-clock
 * time; its tag picks the notification id, so one tag stands for one notification.
 */
public class NotificationUtilsImpl implements NotificationUtils<Context> {

	private Context launcher;

	/**
	 * With replace, a notification still pending under the same tag is replaced; without it, the
	 * pending one is kept and this one is dropped.
	 */
	@Override
	public void scheduleNotification (String title, String body, String tag, long timeMillis, boolean replace) {
		int id = tag.hashCode();
		Intent intent = buildIntent(title, body, id);

		if (!replace && PendingIntent.getBroadcast(launcher, id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
			return;
		}

		PendingIntent pendingIntent = PendingIntent.getBroadcast(launcher, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
	}

	/**
	 * Shows the message at once, through the same publisher. It carries no id, so each message
	 * replaces the previous one.
	 */
	@Override
	public void showMessage (String title, String body) {
		Intent intent = new Intent(launcher, NotificationPublisher.class);
		intent.putExtra(NotificationPublisher.NOTIFICATION, buildNotification(title, body));
		new NotificationPublisher().onReceive(launcher, intent);
	}

	private Intent buildIntent (String title, String body, int id) {
		Intent intent = new Intent(launcher, NotificationPublisher.class);
		intent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
		intent.putExtra(NotificationPublisher.NOTIFICATION, buildNotification(title, body));
		return intent;
	}

	private Notification buildNotification (String title, String body) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(launcher, NotificationPublisher.CHANNEL_ID);
		} else {
			builder = new Notification.Builder(launcher);
		}
		return builder.setContentTitle(title)
				.setContentText(body)
				.setSmallIcon(launcher.getApplicationInfo().icon)
				.build();
	}

	@Override
	public void inject (Context launcher) {
		this.launcher = launcher;
	}

	@Override
	public void dispose () {
		launcher = null;
	}
}
