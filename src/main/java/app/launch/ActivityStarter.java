package app.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity with optional options, as ContextCompat.startActivity does.
 */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    public static void start(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }
}
