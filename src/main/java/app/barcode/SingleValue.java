package app.barcode;

/**
 * Holds one string value for a single-valued barcode field.
 */
public final class SingleValue {
    public String value;
}
