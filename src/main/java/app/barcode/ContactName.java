package app.barcode;

/**
 * The name of a contact read from a barcode (vCard / MECARD): the formatted full name and its parts.
 */
public final class ContactName {
    public String fullName;
    public String firstName;
    public String middleName;
    public String lastName;
}
