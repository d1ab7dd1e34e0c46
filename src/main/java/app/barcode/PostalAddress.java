package app.barcode;

/**
 * Copied address fields plus the kind code they came with.
 */
public final class PostalAddress {
    public int addressType;
    public String city;
    public String postalCode;
    public String street;
}
