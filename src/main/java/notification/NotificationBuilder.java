/*
 * Builds Android notifications where a caller may set each value either through the usual builder
 * setters or by writing this class's public fields directly. Each overridden setter stores its
 * value in a field and then forwards it to the compat builder. build() then pushes every field
 * into the compat builder once more before building. Because of that, whichever write came last
 * wins, whether it was a setter call or a field assignment.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * NotificationCompat.Builder whose state the app's code also sets through fields
 * (contentIntent, showWhen, category, notification.icon, ...). Each field mirrors its setter, and
 * build() hands the fields to the real builder, so either way of setting a value ends in the built
 * notification.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    /**
     * Read only in build(), which needs it to turn smallIcon into an IconCompat.
     */
    public final Context context;
    /** Holds icon, when, tickerText, vibrate and extra flags for the built notification. */
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public Bitmap largeIcon;
    /**
     * No setter fills this field; it is set only by direct assignment. When it is set on API 23+,
     * build() uses it in place of notification.icon.
     */
    public Icon smallIcon;
    public boolean showWhen = true;
    public String category;
    public boolean silent;
    public boolean localOnly;
    public boolean useChronometer;
    public int priority = NotificationCompat.PRIORITY_DEFAULT;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;
        // Seeds a timestamp so that build() still passes a real time to setWhen when setWhen was
        // never called.
        this.notification.when = System.currentTimeMillis();
    }

    /** Sets or clears one Notification.FLAG_* bit. */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
        // Only these three flags have their own compat setters, so they are kept in step with the
        // mask. Any other bit lives only in notification.flags until build() merges it in.
        if (mask == Notification.FLAG_ONGOING_EVENT) {
            super.setOngoing(value);
        } else if (mask == Notification.FLAG_AUTO_CANCEL) {
            super.setAutoCancel(value);
        } else if (mask == Notification.FLAG_ONLY_ALERT_ONCE) {
            super.setOnlyAlertOnce(value);
        }
    }

    /**
     * A no-argument shortcut that goes through setFlag, so both the mask and the compat builder
     * record the bit.
     */
    public NotificationBuilder setOnlyAlertOnce() {
        setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        return this;
    }

    public NotificationBuilder setSilent() {
        this.silent = true;
        super.setSilent(true);
        return this;
    }

    public NotificationBuilder setForegroundServiceImmediate() {
        super.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        return this;
    }

    @Override
    public NotificationCompat.Builder setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return super.setContentIntent(intent);
    }

    @Override
    public NotificationCompat.Builder setContentTitle(CharSequence title) {
        // Keeps the trimmed copy while the compat builder gets the raw text. build() later
        // re-applies the trimmed copy, so that copy is what ends up in the notification.
        this.contentTitle = limitCharSequenceLength(title);
        return super.setContentTitle(title);
    }

    @Override
    public NotificationCompat.Builder setContentText(CharSequence text) {
        this.contentText = limitCharSequenceLength(text);
        return super.setContentText(text);
    }

    @Override
    public NotificationCompat.Builder setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
        return super.setLargeIcon(icon);
    }

    @Override
    public NotificationCompat.Builder setShowWhen(boolean show) {
        this.showWhen = show;
        return super.setShowWhen(show);
    }

    @Override
    public NotificationCompat.Builder setCategory(String category) {
        this.category = category;
        return super.setCategory(category);
    }

    @Override
    public NotificationCompat.Builder setSilent(boolean silent) {
        this.silent = silent;
        return super.setSilent(silent);
    }

    @Override
    public NotificationCompat.Builder setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
        return super.setLocalOnly(localOnly);
    }

    @Override
    public NotificationCompat.Builder setUsesChronometer(boolean use) {
        this.useChronometer = use;
        return super.setUsesChronometer(use);
    }

    @Override
    public NotificationCompat.Builder setPriority(int priority) {
        this.priority = priority;
        return super.setPriority(priority);
    }

    @Override
    public NotificationCompat.Builder setSmallIcon(int icon) {
        this.notification.icon = icon;
        return super.setSmallIcon(icon);
    }

    @Override
    public NotificationCompat.Builder setWhen(long when) {
        this.notification.when = when;
        return super.setWhen(when);
    }

    @Override
    public NotificationCompat.Builder setTicker(CharSequence tickerText) {
        this.notification.tickerText = tickerText;
        return super.setTicker(tickerText);
    }

    @Override
    public NotificationCompat.Builder setVibrate(long[] pattern) {
        this.notification.vibrate = pattern;
        return super.setVibrate(pattern);
    }

    @Override
    public Notification build() {
        // Field values override anything the setters passed earlier. For example,
        // setPriority(PRIORITY_HIGH) followed by priority = PRIORITY_MIN builds with PRIORITY_MIN.
        // A null field also clears what a setter had set.
        super.setContentIntent(contentIntent);
        super.setContentTitle(contentTitle);
        super.setContentText(contentText);
        super.setLargeIcon(largeIcon);
        super.setShowWhen(showWhen);
        super.setCategory(category);
        super.setSilent(silent);
        super.setLocalOnly(localOnly);
        super.setUsesChronometer(useChronometer);
        super.setPriority(priority);
        super.setWhen(notification.when);
        super.setTicker(notification.tickerText);
        super.setVibrate(notification.vibrate);
        // On API 22, a smallIcon is ignored and a nonzero notification.icon is used instead. If
        // neither source gives an icon, the compat builder keeps whatever icon it already had.
        if (smallIcon != null && Build.VERSION.SDK_INT >= 23) {
            super.setSmallIcon(IconCompat.createFromIcon(context, smallIcon));
        } else if (notification.icon != 0) {
            super.setSmallIcon(notification.icon);
        }
        // The OR only adds bits and never removes them. A bit the compat builder set on its own,
        // for example from setOngoing(true), stays set even if the mirror lacks it.
        Notification built = super.build();
        // Flags set only through the mirror (not through a compat setter) are added here.
        built.flags |= notification.flags;
        return built;
    }
}
