/*
 * Turns millisecond durations, epoch timestamps and float second counts into localized display
 * text by appending translated unit labels held as InternationalString values. init builds those
 * labels and the month table and must run before any formatter, because the label fields start out
 * null. Every formatter clears and refills one shared StringBuilder and returns that same object,
 * so each result is overwritten by the next call to any method here and must be used or copied
 * first. Duration formatters split the value into days, hours, minutes and seconds by integer
 * division; date formatters use a shared Calendar or compare against the current clock.
 */
package com.dralevia.sandship.game.internationalization;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StringBuilder;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Shared output buffer for every formatter; each method resets its length to 0 first and
     * returns this instance rather than a new string.
     */
    private static StringBuilder stringBuilder = new StringBuilder();
    /**
     * Shared Calendar used by timeToDate and timeToDateFancy; it uses the default time zone, so
     * the same millis can give a different day on another device.
     */
    static Calendar tempCalender = Calendar.getInstance();

    private static Date date;
    /**
     * Keyed 1 to 12 so it matches Calendar.MONTH plus one, as computed in timeToDateFancy.
     */
    private static ObjectMap<Integer, InternationalString> monthMap;
    /**
     * These labels and monthMap stay null until init has run.
     */
    private static InternationalString YEARS;
    private static InternationalString DAYS;
    private static InternationalString HOURS;
    private static InternationalString MINUTES;
    private static InternationalString SECONDS;
    private static InternationalString DAYS_AGO;
    private static InternationalString AGO;
    private static InternationalString TODAY;
    private static InternationalString YESTERDAY;
    private static InternationalString JUST_NOW;

    public static void init() {
        YEARS = new InternationalString(I18NKeys.TIMER_YEARS);
        DAYS = new InternationalString(I18NKeys.TIMER_DAYS);
        HOURS = new InternationalString(I18NKeys.TIMER_HOURS);
        MINUTES = new InternationalString(I18NKeys.TIMER_MINUTES);
        SECONDS = new InternationalString(I18NKeys.TIMER_SECONDS);

        DAYS_AGO = new InternationalString(I18NKeys.DAYS_AGO);
        AGO = new InternationalString(I18NKeys.AGO);
        TODAY = new InternationalString(I18NKeys.TODAY);
        YESTERDAY = new InternationalString(I18NKeys.YESTERDAY);
        JUST_NOW = new InternationalString(I18NKeys.JUST_NOW);

        monthMap = new ObjectMap<>();
        monthMap.put(1, new InternationalString(I18NKeys.MONTH_JANUARY));
        monthMap.put(2, new InternationalString(I18NKeys.MONTH_FEBRUARY));
        monthMap.put(3, new InternationalString(I18NKeys.MONTH_MARCH));
        monthMap.put(4, new InternationalString(I18NKeys.MONTH_APRIL));
        monthMap.put(5, new InternationalString(I18NKeys.MONTH_MAY));
        monthMap.put(6, new InternationalString(I18NKeys.MONTH_JUNE));
        monthMap.put(7, new InternationalString(I18NKeys.MONTH_JULY));
        monthMap.put(8, new InternationalString(I18NKeys.MONTH_AUGUST));
        monthMap.put(9, new InternationalString(I18NKeys.MONTH_SEPTEMBER));
        monthMap.put(10, new InternationalString(I18NKeys.MONTH_OCTOBER));
        monthMap.put(11, new InternationalString(I18NKeys.MONTH_NOVEMBER));
        monthMap.put(12, new InternationalString(I18NKeys.MONTH_DECEMBER));
    }

    /**
     * Long form without colons; time is in milliseconds.
     */
    static CharSequence timeToChar(long time) {
        return timeToChar(time, false);
    }

    public static CharSequence timeToChar(long time, boolean shortForm) {
        return timeToChar(time, shortForm, false);
    }

    /**
     * Works in milliseconds. Each unit is a total (hours counts all hours, not hours past the
     * day), so it prints hours % 24 and minutes minus hours*60. For 90061000 ms: seconds 90061,
     * minutes 1501, hours 25, days 1, which gives 1 DAYS, 1 HOURS, 1 MINUTES, 1 SECONDS. With
     * shortForm it stops after the minutes once at least one hour has passed. A zero time prints 0
     * SECONDS.
     */
    static CharSequence timeToChar(long time, boolean shortForm, boolean separateByColon) {
        stringBuilder.setLength(0);
        long millis = time;
        long seconds = millis / 1000;
        long minutes = seconds == 0 ? 0 : seconds / 60;
        long hours = minutes == 0 ? 0 : minutes / 60;
        long days = hours == 0 ? 0 : hours / 24;
        if (days != 0) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
            if (separateByColon) {
                stringBuilder.append(" : ");
            }
        }
        if (hours != 0) {
            stringBuilder.append((hours) % 24);
            stringBuilder.append(HOURS);
            if (separateByColon) {
                stringBuilder.append(" : ");
            }
        } else if (days != 0) {
            stringBuilder.append(0);
            stringBuilder.append(HOURS);
            if (shortForm && days >= 1) {
                return stringBuilder;
            }
            if (separateByColon) {
                stringBuilder.append(" : ");
            }
        }
        if (minutes != 0) {
            long minutes2sub = (hours == 0 ? 0 : hours * 60);
            long minutes2append = minutes - minutes2sub;
            stringBuilder.append(minutes2append);
            stringBuilder.append(MINUTES);
            if (shortForm && hours >= 1) {
                return stringBuilder;
            }
            if (separateByColon) {
                stringBuilder.append(" : ");
            }
        }
        // The check uses the total seconds, not the remainder, so 60000 ms still ends with 0
        // SECONDS after 1 MINUTES. The second clause only matters when the whole time is zero.
        if (seconds != 0 || (minutes == 0 && hours == 0)) {
            // Remainder of seconds after whole minutes, e.g. 90061 - 1501*60 = 1.
            long seconds2append = seconds - minutes * 60;
            stringBuilder.append(seconds2append);
            stringBuilder.append(SECONDS);
        }
        return stringBuilder;
    }

    static CharSequence timeToChar(float time) {
        return timeToChar(time, false);
    }

    // time is given in seconds; the fractional part is kept on the seconds value
    static CharSequence timeToChar(float time, boolean shortForm) {
        // Unlike the long version, the seconds part here is tested on its remainder with the
        // fraction added. For 3725.5: minutes 62, hours 1, giving 1 HOURS, 2 MINUTES, 5.5 SECONDS,
        // while 3720.0 leaves the seconds out because the remainder is 0.0.
        stringBuilder.setLength(0);
        float wholeSeconds = (long) time;
        float fraction = time - wholeSeconds;
        long seconds = (long) wholeSeconds;
        long seconds1 = seconds % 60;
        float seconds2append = seconds1 + fraction;
        long minutes = seconds == 0 ? 0 : seconds / 60;
        long hours = minutes == 0 ? 0 : minutes / 60;
        long days = hours == 0 ? 0 : hours / 24;
        if (days != 0) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
        }
        if (hours != 0) {
            stringBuilder.append((hours) % 24);
            stringBuilder.append(HOURS);
        } else if (days != 0) {
            stringBuilder.append(0);
            stringBuilder.append(HOURS);
        }
        if (shortForm && days >= 1) {
            return stringBuilder;
        }
        if (minutes != 0) {
            long minutes2sub = (hours == 0 ? 0 : 60 * hours);
            long minutes2append = minutes - minutes2sub;

            stringBuilder.append(minutes2append);
            stringBuilder.append(MINUTES);
        }
        if (shortForm && hours >= 1) {
            return stringBuilder;
        }
        if (seconds2append != 0 || (minutes == 0 && hours == 0)) {
            stringBuilder.append(seconds2append);
            stringBuilder.append(SECONDS);
        }
        return stringBuilder;
    }

    /**
     * Prints day/month/year with the day and month padded to two digits and the year unpadded.
     * Calendar.MONTH is zero-based, so an index of 2 prints as 03.
     */
    static CharSequence timeToDate(long time) {
        stringBuilder.setLength(0);

        tempCalender.setTimeInMillis(time);
        int day = tempCalender.get(Calendar.DAY_OF_MONTH);
        int month = tempCalender.get(Calendar.MONTH) + 1;
        int year = tempCalender.get(Calendar.YEAR);
        if (day < 10) stringBuilder.append("0");
        stringBuilder.append(day);
        stringBuilder.append("/");
        if (month < 10) stringBuilder.append("0");
        stringBuilder.append(month);
        stringBuilder.append("/");
        stringBuilder.append(year);
        return stringBuilder;
    }

    /**
     * Elapsed days are whole 24-hour periods truncated by TimeUnit, not calendar days, so
     * something 23 hours old shows TODAY even if it fell on the previous date. Up to 7 days prints
     * a count followed by DAYS_AGO; anything older prints the month name and the day of the month.
     */
    static CharSequence timeToDateFancy(long time) {
        stringBuilder.setLength(0);
        long nowMilis = System.currentTimeMillis();
        long milis = nowMilis - time;
        long days = TimeUnit.DAYS.convert(milis, TimeUnit.MILLISECONDS);
        if (days <= 7) {
            if (days == 0) {
                stringBuilder.append(TODAY);
            } else {
                stringBuilder.append(days);
                stringBuilder.append(" ");
                stringBuilder.append(DAYS_AGO);
            }
        } else {
            tempCalender.setTimeInMillis(time);
            date = tempCalender.getTime();
            int day = tempCalender.get(Calendar.DAY_OF_MONTH);
            int month = tempCalender.get(Calendar.MONTH) + 1;
            stringBuilder.append(monthMap.get(month));
            stringBuilder.append(" ");
            stringBuilder.append(day);
        }
        return stringBuilder;
    }

    /**
     * Picks one phrase for the age of millis, testing from the largest unit down. Years are
     * 365-day blocks. Ages over 7 days are handed to timeToDateFancy, which resets the builder
     * itself and reads the clock again. Exactly one whole day gives YESTERDAY, so 30 hours shows
     * YESTERDAY while 3 hours shows 3 HOURS AGO. Anything under 60 seconds is JUST_NOW.
     */
    static CharSequence messageTimeToDate(long millis) {
        stringBuilder.setLength(0);
        long now = System.currentTimeMillis();
        long milis = now - millis;
        long seconds = milis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long years = days / 365;
        if (years > 0) {
            stringBuilder.append(years);
            stringBuilder.append(YEARS);
            stringBuilder.append(" ");
            stringBuilder.append(AGO);
        } else if (days > 7) {
            return timeToDateFancy(millis);
        } else if (days > 1) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
            stringBuilder.append(" ");
            stringBuilder.append(AGO);
        } else if (days == 1) {
            stringBuilder.append(YESTERDAY);
        } else if (hours > 0) {
            stringBuilder.append(hours);
            stringBuilder.append(HOURS);
            stringBuilder.append(" ");
            stringBuilder.append(AGO);
        } else if (minutes > 0) {
            stringBuilder.append(minutes);
            stringBuilder.append(MINUTES);
            stringBuilder.append(" ");
            stringBuilder.append(AGO);
        } else {
            stringBuilder.append(JUST_NOW);
        }
        return stringBuilder;
    }

    /**
     * Once a larger unit is shown, every smaller unit follows even when it is zero, so 86400000 ms
     * gives 1 DAYS 0 HOURS 0 MINUTES 0 SECONDS. Every part except the days starts with a space, so
     * 90000 ms gives " 1 MINUTES 30 SECONDS" with a leading space. Zero gives an empty result.
     */
    static CharSequence timeToLongDate(long time) {
        stringBuilder.setLength(0);
        long milis = time;
        long seconds = milis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        // These are the per-unit remainders: seconds past the minute, minutes past the hour and
        // hours past the day.
        long secondsSub = seconds - (minutes) * 60;
        long minutesSub = minutes - (hours) * 60;
        long hoursSub = hours - (days) * 24;

        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
        }
        if (hoursSub > 0 || days > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(hoursSub);
            stringBuilder.append(HOURS);
        }
        if (minutesSub > 0 || hoursSub > 0 || days > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(minutesSub);
            stringBuilder.append(MINUTES);
        }
        if (secondsSub > 0 || minutesSub > 0 || hoursSub > 0 || days > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(secondsSub);
            stringBuilder.append(SECONDS);
        }
        return stringBuilder;
    }

    /**
     * Each printed part ends with a period. Parts are dropped where they would be zero at the end
     * of the text, so exactly one day is just 1 DAYS. Zero hours still show after days when
     * minutes or seconds follow, e.g. 1 DAYS. 0 HOURS. 5 MINUTES.
     */
    static CharSequence timeToShortDate(long time) {
        stringBuilder.setLength(0);
        long milis = time;
        long seconds = milis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long secondsSub = seconds - (minutes) * 60;
        long minutesSub = minutes - (hours) * 60;
        long hoursSub = hours - (days) * 24;

        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
            stringBuilder.append(".");
        }
        if (hoursSub > 0 || (days > 0 && (minutesSub > 0 || secondsSub > 0))) {
            stringBuilder.append(" ");
            stringBuilder.append(hoursSub);
            stringBuilder.append(HOURS);
            stringBuilder.append(".");
        }
        // Minutes are shown whenever seconds follow, so 5000 ms gives " 0 MINUTES. 5 SECONDS."
        // with a leading space.
        if (minutesSub > 0 || secondsSub > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(minutesSub);
            stringBuilder.append(MINUTES);
            stringBuilder.append(".");
        }
        if (secondsSub > 0) {
            stringBuilder.append(" ");
            stringBuilder.append(secondsSub);
            stringBuilder.append(SECONDS);
            stringBuilder.append(".");
        }
        return stringBuilder;
    }

    /**
     * Shows only the largest non-zero unit and truncates the rest: 1 day and 23 hours prints 1
     * DAYS. Under one second, the result is empty.
     */
    static CharSequence timeToMinimalDate(long time) {
        stringBuilder.setLength(0);
        long milis = time;
        long seconds = milis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long secondsSub = seconds - (minutes) * 60;
        long minutesSub = minutes - (hours) * 60;
        long hoursSub = hours - (days) * 24;

        if (days > 0) {
            stringBuilder.append(days);
            stringBuilder.append(DAYS);
        } else if (hoursSub > 0) {
            stringBuilder.append(hoursSub);
            stringBuilder.append(HOURS);
        } else if (minutesSub > 0) {
            stringBuilder.append(minutesSub);
            stringBuilder.append(MINUTES);
        } else if (secondsSub > 0) {
            stringBuilder.append(secondsSub);
            stringBuilder.append(SECONDS);
        }
        return stringBuilder;
    }

    /**
     * Builds a zero-padded clock string joined by colons, with the days and hours shown only when
     * non-zero. A colon is added only after something has been written, so 3725000 ms gives
     * 01:02:05 and 90061000 ms gives 01:01:01:01.
     */
    static CharSequence timeToDigital(long time) {

        stringBuilder.setLength(0);
        long milis = time;
        long seconds = milis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long secondsSub = seconds - (minutes) * 60;
        long minutesSub = minutes - (hours) * 60;
        long hoursSub = hours - (days) * 24;

        if (days != 0) {
            if (days < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(days);
        }

        if (hours != 0) {
            if (stringBuilder.length > 0) {
                stringBuilder.append(":");
            }
            if (hoursSub < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hoursSub);
        }
        if (minutes != 0) {
            if (stringBuilder.length > 0) {
                stringBuilder.append(":");
            }
            if (minutesSub < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(minutesSub);

        } else {
            if (hours != 0) {
                stringBuilder.append(":");
            }
            stringBuilder.append("00");
        }
        if (seconds != 0) {
            if (stringBuilder.length > 0) {
                stringBuilder.append(":");
            }
            if (secondsSub < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(secondsSub);
        } else {
            stringBuilder.append(":");
            stringBuilder.append("00");
        }
        return stringBuilder;
    }
}
