package app.browser;

import android.content.Intent;
import android.os.Bundle;

import app.tabs.CustomTab;

/**
 * Builds the ACTION_VIEW intent a Custom Tab needs: the session extra (here without a session
 * binder) is what makes a supporting browser open the page as a tab over the app.
 */
public final class CustomTabBuilder {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public CustomTab build() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putBinder(EXTRA_SESSION, null);
        intent.putExtras(bundle);
        return new CustomTab(intent);
    }
}
