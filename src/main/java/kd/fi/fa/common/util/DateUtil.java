/*
 * Compares dates by calendar day in the JVM's default time zone, so two instants near midnight can
 * compare differently on machines set to different zones.
 */
package kd.fi.fa.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateUtil {
    /**
     * Compares the calendar days of two dates, ignoring the time of day: negative, 0 or positive.
     */
    public static int compareDate(Date date1, Date date2) {
        return toDay(date1).compareTo(toDay(date2));
    }

    private static LocalDate toDay(Date date) {
        // A null date throws NullPointerException from getTime.
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
