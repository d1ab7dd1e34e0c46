package holders;

/**
 * Up to six values of a parsed barcode record, in the order the record names them (for a contact:
 * name, organization, phones, e-mails, urls, addresses; for a calendar event: summary,
 * description, location, organizer, start, end).
 */
public final class Triple {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
}
