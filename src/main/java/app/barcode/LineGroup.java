/*
 * Holds one address's type code and its lines of text.
 */
package app.barcode;

public final class LineGroup {
    public int kind;
    public String[] lines;
}
