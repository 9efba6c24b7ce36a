/*
 * Turns each analytics call into one log line. Events become their name followed by key=value
 * pairs. Crashes and crash reports go out as errors, traces as debug and the rest as info. The
 * launcher is held only between inject and dispose.
 */
package com.dralevia.sandship.runtime.platformtools;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.runtime.analytics.CommonAnalytics;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * Analytics for the Android launcher. No analytics service is bundled, so events, user
 * properties, traces and crash reports are written to the game log, where the launcher forwards
 * them to logcat. Values of a registered custom type are logged through CommonAnalytics' mappers.
 */
public class AnalyticsImpl extends CommonAnalytics<AndroidLauncher> {

	private static final Logger logger = LoggerFactory.getLogger(AnalyticsImpl.class);

	private AndroidLauncher launcher;

	@Override
	public void logEvent (String eventName, ObjectMap<String, Object> eventParams) {
		// Example: event "level_up" with the single param level=4 logs "level_up level=4". A null
		// value is appended as "null".
		StringBuilder message = new StringBuilder(eventName);
		for (ObjectMap.Entry<String, Object> param : eventParams) {
			Object value = param.value;
			// Only values whose class has a mapper in CommonAnalytics are converted. Any other
			// value goes into the line through its toString.
			if (value != null && hasMapper(value.getClass())) {
				value = mapObjectToString(value);
			}
			message.append(' ').append(param.key).append('=').append(value);
		}
		logger.info("event", message.toString());
	}

	@Override
	public void setUserProperty (String userProperty, String propertyValue) {
		logger.info("user property", userProperty + "=" + propertyValue);
	}

	@Override
	public void setUserId (String userId) {
		logger.info("user id", userId);
	}

	@Override
	public void startTrace (String name) {
		logger.debug("trace start", name);
	}

	@Override
	public void stopTrace (String name) {
		logger.debug("trace stop", name);
	}

	@Override
	public void logCrash (Exception e) {
		// getMessage may be null. The exception itself is also handed to the logger.
		logger.error("crash", e.getMessage(), e);
	}

	@Override
	public void sendCustomCrashReportForPlayerActions (String message, Array<PlayerActions.PlayerAction> contructionAreaActions,
		Array<PlayerActions.PlayerAction> missionActions) {
		// Only the sizes of the two action lists reach the log, not the actions themselves. Both
		// lists must be non-null.
		logger.error("crash report", message + " (construction area actions: " + contructionAreaActions.size + ", mission actions: " + missionActions.size + ")");
	}

	@Override
	public void resetAnalyticsData () {
		logger.info("analytics data reset");
	}

	@Override
	public void inject (AndroidLauncher androidLauncher) {
		this.launcher = androidLauncher;
	}

	@Override
	public void dispose () {
		launcher = null;
	}
}
