package compat;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** Context helpers across API levels, carried by androidx ContextCompat. */
public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(final Context context, final int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int checkSelfPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Starts a service that goes to the foreground (startForegroundService from Android 8 on). */
    public static void startForegroundService(final Context context, final Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    /** The services started here all go to the foreground, so they start the same way. */
    public static void startService(final Context context, final Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
