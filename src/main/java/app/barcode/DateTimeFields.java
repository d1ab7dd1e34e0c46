package app.barcode;

/**
 * Date-time parts that ParsedBarcode passes unchanged to Calendar.set, where months count from 0.
 */
public final class DateTimeFields {
    public final int dayOfMonth;
    public final int hourOfDay;
    public final int minute;
    public final int month;
    public final int year;
    public final int second;

    public DateTimeFields(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second, boolean isUtc, String rawValue) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Every field is a primitive, so the copy does not depend on the source.
     */
    public DateTimeFields(DateTimeFields dateTimeFields) {
        this.year = dateTimeFields.year;
        this.month = dateTimeFields.month;
        this.dayOfMonth = dateTimeFields.dayOfMonth;
        this.hourOfDay = dateTimeFields.hourOfDay;
        this.minute = dateTimeFields.minute;
        this.second = dateTimeFields.second;
    }
}
