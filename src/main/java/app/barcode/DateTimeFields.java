/*
 * Keeps an instant as separate local-time fields, with months from 1 to 12, so ParsedBarcode can
 * print event start and end times. UTC input is moved to the default zone first, and the copy
 * constructor duplicates all six fields.
 */
package app.barcode;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date-time parts in the local zone, with months counting from 1 as the scanner gives them.
 */
public final class DateTimeFields {
    public final int dayOfMonth;
    public final int hourOfDay;
    public final int minute;
    public final int month;
    public final int year;
    public final int second;

    /**
     * With isUtc set, the fields are read as UTC and replaced by the same instant in the default
     * zone. For example, 23:30 UTC in a zone two hours ahead becomes 01:30 on the next day, and
     * month and year roll over as needed.
     */
    public DateTimeFields(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second, boolean isUtc, String rawValue) {
        if (isUtc) {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Resets milliseconds and every other field, so nothing from the current time leaks
            // into the instant.
            utc.clear();
            utc.set(year, month - 1, dayOfMonth, hourOfDay, minute, second);
            Calendar local = Calendar.getInstance();
            local.setTimeInMillis(utc.getTimeInMillis());
            year = local.get(Calendar.YEAR);
            month = local.get(Calendar.MONTH) + 1;
            dayOfMonth = local.get(Calendar.DAY_OF_MONTH);
            hourOfDay = local.get(Calendar.HOUR_OF_DAY);
            minute = local.get(Calendar.MINUTE);
            second = local.get(Calendar.SECOND);
        }
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.second = second;
    }

    public DateTimeFields(DateTimeFields dateTimeFields) {
        this.year = dateTimeFields.year;
        this.month = dateTimeFields.month;
        this.dayOfMonth = dateTimeFields.dayOfMonth;
        this.hourOfDay = dateTimeFields.hourOfDay;
        this.minute = dateTimeFields.minute;
        this.second = dateTimeFields.second;
    }
}
