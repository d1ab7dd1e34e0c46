package app.barcode;

/**
 * An SMS read from a barcode: the number to send to and the message body.
 */
public final class SmsEntry {
    public String number;
    public String body;
}
