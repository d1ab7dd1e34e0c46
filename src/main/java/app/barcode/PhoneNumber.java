package app.barcode;

/**
 * A phone number together with the type code it came with.
 */
public final class PhoneNumber {
    public String number;
    public int type;
}
