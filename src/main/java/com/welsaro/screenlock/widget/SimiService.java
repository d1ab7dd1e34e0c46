/*
 * Service with no binding interface that builds the notification for the app's background work.
 * attachBaseContext wraps the incoming context through LocaleHelper, and both it and onCreate
 * store the application context in ScreenLockUtils.appContext when no value is there yet.
 * buildNotification first makes sure the "notification_background" channel exists on Android O and
 * later. It then builds a silent, repeat-free notification whose tap opens that channel's system
 * settings on O and later, or MainActivity on older versions.
 */
package com.welsaro.screenlock.widget;

import notification.NotificationBuilder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.welsaro.screenlock.MainActivity;
import com.welsaro.screenlock.R;

import app.notification.ChannelHelper;

import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;

public class SimiService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
        // Only fills appContext while it is null, so the first value stored is kept. The
        // base-context check ensures getApplicationContext has a context to delegate to.
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null)
                ScreenLockUtils.appContext = applicationContext;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Same fill-in as in attachBaseContext, done again once the service is created.
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            Context applicationContext = getApplicationContext();
            if (applicationContext != null)
                ScreenLockUtils.appContext = applicationContext;
        }
    }

    public final Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // A channel is created only when ChannelHelper reports none, so an existing
                // channel keeps its settings.
                if (ChannelHelper.getBackgroundChannel(notificationManager) == null) {
                    notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_background"));
                }
            }
        }
        String appName = ScreenLockUtils.getAppName();
        // The app name is passed as the format argument of the title string.
        String title = getString(R.string.notification_background_service, appName);
        String text = getString(R.string.settings);
        NotificationBuilder builder = new NotificationBuilder(this, "notification_background");
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.notification.icon = R.drawable.sl_ic_padlock_24dp;
        builder.showWhen = false;
        // FLAG_ONGOING_EVENT is set only on Android 13 (TIRAMISU) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        }
        builder.setOnlyAlertOnce(true);
        builder.category = Notification.CATEGORY_SERVICE;

        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            // These keys have the same values as Settings.EXTRA_CHANNEL_ID and
            // Settings.EXTRA_APP_PACKAGE, which tell the settings screen which channel and package
            // to show.
            intent.putExtra("android.provider.extra.CHANNEL_ID", "notification_background");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else {
            intent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
            // existing MainActivity to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Apps targeting Android 12 or later must state mutability; UPDATE_CURRENT replaces the
        // extras of any existing PendingIntent with request code 0.
        builder.contentIntent = (PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }
}
