package com.dralevia.sandship.runtime.events.planet;

public class TimeOfDayEvent {

    /**
     * Starts at -1 so the first day seen does not count as already triggered.
     */
    private long lastDayTriggered = -1;

    private final int hours;
    private final int minutes;

    public TimeOfDayEvent (int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * Fires at most once per day. The first call at or after hours:minutes returns true and
     * records the day; later calls that day return false.
     */
    public boolean wantsToTrigger(long currentDay, long currentHours, long currentMinutes) {
        if (lastDayTriggered == currentDay) return false;

        // Compares times of day in long milliseconds. For example, 9:30 gives 9*3,600,000 +
        // 30*60,000 = 34,200,000.
        if (currentHours * 3600_000L + currentMinutes * 60_000L >= hours * 3600_000L + minutes * 60_000L) {
            lastDayTriggered = currentDay;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return hours + ":" + minutes;
    }
}
