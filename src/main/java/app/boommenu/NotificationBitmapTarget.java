/*
 * Glide target that finishes a notification once its large icon has loaded. On success it uses the
 * loaded bitmap; on failure it uses the bundled default icon and the default shortcut text. Both
 * paths then clear the shown time and pick a channel: the floating-button channel only when
 * showFloating and hasBackground are both true, otherwise the background channel. They disable
 * vibration and hand the built notification to the Notifier. On Android O and above the channel is
 * passed along; below O vibration is cleared on the notification itself and the channel is null.
 */
package app.boommenu;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.notification.ChannelHelper;
import notification.NotificationBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welsaro.screenlock.R;

public final class NotificationBitmapTarget extends CustomTarget<Bitmap> {

    public final NotificationBuilder builder;
    public final boolean showFloating;
    public final boolean hasBackground;
    public final Notifier notifier;
    public final Context context;

    /**
     * width and height are the size Glide is asked to deliver the bitmap at, passed straight to
     * CustomTarget.
     */
    public NotificationBitmapTarget(int width, int height, NotificationBuilder builder, boolean showFloating, boolean hasBackground, Notifier notifier, Context context) {
        super(width, height);
        this.builder = builder;
        this.showFloating = showFloating;
        this.hasBackground = hasBackground;
        this.notifier = notifier;
        this.context = context;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        // Glide's bitmap goes to the builder as is, unlike NotificationImageTarget, which hands
        // over a copy.
        builder.setLargeIcon(bitmap);
        builder.showWhen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = showFloating && hasBackground
                    ? ScreenLockUtils.createNotificationChannel("notification_show_floating_button")
                    : ScreenLockUtils.createNotificationChannel("notification_background");
            // Vibration is switched off before applyChannel and before posting, so a channel the
            // Notifier creates from this object already carries that setting.
            NotificationUtils.disableVibration(channel);
            ChannelHelper.applyChannel(channel);
            notifier.post(builder.build(), channel);
        } else {
            // Below O there are no channels, so vibration is suppressed on the notification object
            // and null stands in for the channel.
            builder.notification.vibrate = null;
            notifier.post(builder.build(), null);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Context context = this.context;
        Resources resources = context.getResources();
        // The fallback icon is decoded from app resources on the calling thread each time a load
        // fails.
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.default_app_icon);
        builder.setLargeIcon(bmp);
        builder.setContentText(context.getString(R.string.shortcut_notification_text));
        builder.showWhen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = showFloating && hasBackground
                    ? ScreenLockUtils.createNotificationChannel("notification_show_floating_button")
                    : ScreenLockUtils.createNotificationChannel("notification_background");
            NotificationUtils.disableVibration(channel);
            ChannelHelper.applyChannel(channel);
            notifier.post(builder.build(), channel);
        } else {
            builder.notification.vibrate = null;
            notifier.post(builder.build(), null);
        }
    }

    /**
     * Clearing applies no placeholder and posts nothing.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
