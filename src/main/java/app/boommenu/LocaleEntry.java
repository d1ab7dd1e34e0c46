/*
 * Pairs a Locale with the user-visible label the language list shows for it.
 */
package app.boommenu;

import java.util.Locale;

public final class LocaleEntry {
    public final Locale locale;
    public final String label;

    public LocaleEntry(Locale locale, String label) {
        this.locale = locale;
        this.label = label;
    }
}
