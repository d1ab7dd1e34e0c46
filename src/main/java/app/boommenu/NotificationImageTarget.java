/*
 * IconLoadListener that finishes a notification once its large icon is known. onBitmapLoaded uses
 * a copy of the loaded bitmap, while showPlaceholder uses the bundled default icon with the
 * shortcut text. Both then clear the shown time and pick a channel: the floating-button channel
 * only when showFloating and hasBackground are both true, else the background channel. They
 * disable vibration and post through the Notifier, with the channel on Android O and above and
 * null below.
 */
package app.boommenu;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.imageload.IconLoadListener;
import app.notification.ChannelHelper;
import notification.NotificationBuilder;
import app.util.NotifyPost;
import com.welsaro.screenlock.R;

public final class NotificationImageTarget implements IconLoadListener {

    public final NotificationBuilder builder;
    public final boolean showFloating;
    public final boolean hasBackground;
    public final Notifier notifier;
    public final Context context;

    public NotificationImageTarget(NotificationBuilder builder, boolean showFloating, boolean hasBackground, Notifier notifier, Context context) {
        this.builder = builder;
        this.showFloating = showFloating;
        this.hasBackground = hasBackground;
        this.notifier = notifier;
        this.context = context;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The copy keeps the source's config and mutability and gives the builder its own bitmap,
        // separate from the instance the loader delivered.
        Bitmap mIconBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        builder.setLargeIcon(mIconBitmap);
        builder.showWhen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = showFloating && hasBackground
                    ? ScreenLockUtils.createNotificationChannel("notification_show_floating_button")
                    : ScreenLockUtils.createNotificationChannel("notification_background");
            // Vibration is disabled before applyChannel and posting, so a channel created by the
            // Notifier from this object does not vibrate.
            NotificationUtils.disableVibration(channel);
            ChannelHelper.applyChannel(channel);
            notifier.post(builder.build(), channel);
        } else {
            // Below O there is no channel, so vibration is suppressed on the notification itself
            // and null is passed as the channel.
            builder.notification.vibrate = null;
            notifier.post(builder.build(), null);
        }
    }

    /**
     * Failure and clearing do nothing here. The fallback path is showPlaceholder.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared() {
    }

    /**
     * A timeout posts nothing either, so no notification appears unless the loader also calls
     * showPlaceholder.
     */
    @Override
    public void onTimeout() {
    }

    @Override
    public void showPlaceholder() {
        Context context = this.context;
        Resources resources = context.getResources();
        Bitmap mIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.default_app_icon);
        builder.setLargeIcon(mIconBitmap);

        boolean darkTheme = NotifyPost.isDarkTheme(context);
        // Light and dark themes receive the same shortcut text in both branches.
        if (!darkTheme) {
            builder.setContentText(context.getString(R.string.shortcut_notification_text));
        } else {
            builder.setContentText(context.getString(R.string.shortcut_notification_text));
        }

        builder.showWhen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = showFloating && hasBackground
                    ? ScreenLockUtils.createNotificationChannel("notification_show_floating_button")
                    : ScreenLockUtils.createNotificationChannel("notification_background");
            // Same channel choice and vibration handling as onBitmapLoaded, so the placeholder
            // notification lands on the same channel a loaded icon would.
            NotificationUtils.disableVibration(channel);
            ChannelHelper.applyChannel(channel);
            notifier.post(builder.build(), channel);
        } else {
            builder.notification.vibrate = null;
            notifier.post(builder.build(), null);
        }
    }
}
