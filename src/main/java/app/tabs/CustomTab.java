package app.tabs;

import android.content.Intent;

/**
 * A browser intent prepared to open as a Custom Tab; the caller sets its data and starts it.
 */
public final class CustomTab {
    public final Intent intent;

    public CustomTab(Intent intent) {
        this.intent = intent;
    }
}
