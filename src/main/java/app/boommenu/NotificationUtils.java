/*
 * Static helpers, each wrapping a single platform call. They look up three named notification
 * channels, build a foreground-service PendingIntent and make a one-shot vibration waveform. They
 * also turn off channel vibration and clip a canvas outside a path. Each channel getter returns
 * the manager's result, which is null when that channel has not been created.
 */
package app.boommenu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.VibrationEffect;
import com.welsaro.screenlock.R;

public abstract class NotificationUtils {
    public static NotificationChannel getScreenRecordChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_screen_record");
    }

    public static PendingIntent createForegroundIntent(Context context, Intent intent) {
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before creating this one;
        // FLAG_IMMUTABLE keeps others from filling in the intent.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // A string resource id serves as the request code, so every call uses the same code and
        // replaces the previous intent.
        return PendingIntent.getForegroundService(context, R.string.push_new_icons_text,
                intent, flags);
    }

    public static VibrationEffect createVibrationWaveform(long[] timings) {
        // A repeat index of -1 plays the timings once without looping.
        return VibrationEffect.createWaveform(timings, -1);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clipOutPath(Canvas canvas, Path path) {
        // Canvas.clipOutPath exists only from API 26, so callers must check the version first.
        canvas.clipOutPath(path);
    }

    public static NotificationChannel getWhatIsNewChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_what_is_new");
    }

    public static NotificationChannel getCaptureChannel(NotificationManager manager) {
        return manager.getNotificationChannel("notification_capture");
    }
}
