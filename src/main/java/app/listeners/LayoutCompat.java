/*
 * Static wrappers that each make one builder call. The StaticLayout wrappers hand the builder back
 * for chaining; the StrictMode one changes the builder in place.
 */
package app.listeners;

import android.os.StrictMode;
import android.text.Layout;
import android.text.StaticLayout;

public abstract class LayoutCompat {
    public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static StaticLayout.Builder setCenterAlignment(StaticLayout.Builder builder) {
        return builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * Adds no extra spacing and uses a multiplier of 1.
     */
    public static StaticLayout.Builder setDefaultLineSpacing(StaticLayout.Builder builder) {
        return builder.setLineSpacing(0, 1f);
    }
}
