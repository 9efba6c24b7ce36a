/*
 * Converts millisecond durations into whole seconds, minutes, hours, days or weeks.
 */
package com.dralevia.sandship.runtime.utilities;

public class DurationUtils {


	final static long SECOND_IN_MILLIS = 1000;
	final static long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;
	final static long HOUR_IN_MILLIS = MINUTE_IN_MILLIS *60;
	final static long DAY_IN_MILLIS = HOUR_IN_MILLIS *24;
	final static long WEEK_IN_MILLIS = DAY_IN_MILLIS *7;


	public static int geSeconds(long durationInMillis) {
		// The int cast wraps for results beyond Integer.MAX_VALUE.
		return (int)(durationInMillis/SECOND_IN_MILLIS);
	}

	public static int geMinutes(long durationInMillis) {
		// Integer division truncates toward zero, so 119999 ms gives 1 minute and -119999 ms gives
		// -1.
		return (int)(durationInMillis/MINUTE_IN_MILLIS);
	}


	public static int getHours(long durationInMillis) {
		return (int)(durationInMillis/HOUR_IN_MILLIS);
	}

	public static int getDays(long durationInMillis) {
		return (int)(durationInMillis/DAY_IN_MILLIS);
	}

	public static int getWeeks(long durationInMillis) {
		return (int)(durationInMillis/WEEK_IN_MILLIS);
	}

}
