/*
 * Notification listener that, on API 26 and later, snoozes selected notifications permanently.
 * attachBaseContext and onCreate both fill ScreenLockUtils.appContext when it is unset, and
 * openNotificationSettings reads it. onListenerConnected sets listenerConnected and launches
 * NotificationHideTask. onNotificationPosted passes each notification to handleNotification, which
 * decides from the posting app's info and the notification title. openNotificationSettings is
 * static and opens the system screen for granting listener access.
 */
package com.welsaro.screenlock;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.boommenu.Analytics;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import app.listeners.NotificationHelper;
import app.listeners.NotificationHideTask;

public final class SimiNLService extends NotificationListenerService {
    public static final int RESERVED_ID = 0;
    /**
     * Used as the event name when errors are sent to Analytics.
     */
    public final String tag = SimiNLService.class.getSimpleName();
    /**
     * True only between a connect and a disconnect on API 26 and later; below that it stays false.
     */
    public boolean listenerConnected;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
        // Fills the shared context only when no other component has done so. The base-context
        // check ensures super.attachBaseContext has set one before getApplicationContext is
        // called.
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            final Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                ScreenLockUtils.appContext = applicationContext;
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Repeats the fill from attachBaseContext, so appContext is set before notifications
        // arrive.
        if (ScreenLockUtils.appContext == null && getBaseContext() != null) {
            final Context applicationContext = getApplicationContext();
            if (applicationContext != null) {
                ScreenLockUtils.appContext = applicationContext;
            }
        }
    }

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        // Marks the listener connected and launches NotificationHideTask on the background
        // dispatcher.
        if ( Build.VERSION.SDK_INT >= 26) {
            listenerConnected = true;
            // Launch the hide task as a standalone coroutine on the background (IO) dispatcher
            NotificationHideTask task = new NotificationHideTask(this, null);
            // A GlobalScope job is not cancelled by onListenerDisconnected; it runs until the task
            // itself finishes.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, task);
        }
    }

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        if ( Build.VERSION.SDK_INT >= 26) {
            listenerConnected = false;
        }
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
        if ( Build.VERSION.SDK_INT >= 26) {
            if (statusBarNotification != null) {
                try {
                    handleNotification(statusBarNotification);
                } catch (Exception e) {
                    // Catching here keeps one bad notification from crashing the listener; the
                    // message is logged to Analytics instead.
                    Analytics.logEvent(tag, "onNotificationPosted " + e.getLocalizedMessage());
                }
            }
        }
    }

    public final void handleNotification(StatusBarNotification statusBarNotification) {
        if( Build.VERSION.SDK_INT >= 26) {
            String appName = ScreenLockUtils.getAppName();
            // Throws NullPointerException if the app name is null; onNotificationPosted catches
            // that and logs it, so the notification is left alone.
            Intrinsics.checkNotNullExpressionValue(appName, "getAppName()");
            //extract notificaiton extras
            Bundle bundle = statusBarNotification.getNotification().extras;
            Intrinsics.checkNotNullExpressionValue(bundle, "statusBarNotification.notification.extras");
            //get app info
            ApplicationInfo appInfo;
            String title;
            // API 33 added the typed getParcelable, and the cast form below is its older
            // equivalent.
            if( Build.VERSION.SDK_INT >= 33) {
                appInfo = bundle.getParcelable(Notification.EXTRA_BUILDER_APPLICATION_INFO, ApplicationInfo.class);
            }else{
                appInfo = (ApplicationInfo) bundle.getParcelable(Notification.EXTRA_BUILDER_APPLICATION_INFO);
            }
            //get notification title
            title = bundle.getString(Notification.EXTRA_TITLE, "");
            Intrinsics.checkNotNullExpressionValue(title, "bundle.getString(\"android.title\", \"\")");
            // Bundle.getString returns the "" default when the title was stored as a CharSequence
            // such as styled text, so the title is read again as a CharSequence.
            if (TextUtils.isEmpty(title)) {
                title = bundle.getCharSequence(Notification.EXTRA_TITLE, "").toString();
            }
            // Nothing is snoozed without app info. For other apps, a notification is snoozed when
            // its title contains the app name, ignoring case: "Alert for screenlock" matches
            // "ScreenLock". For notifications from this package's own process, only a true
            // "hide_notification" extra snoozes it.
            boolean doSnooze = false;
            if (appInfo != null) {
                if (!"com.welsaro.screenlock".equals(appInfo.processName)) {
                    if (StringsKt.contains(title, appName, true)) {
                        doSnooze = true;
                    }
                } else {
                    doSnooze = bundle.getBoolean("hide_notification", false);
                }
                if (doSnooze) {
                    // The API 26 checks in this class match the level where listener snoozing
                    // became available.
                    NotificationHelper.snoozeNotificationForever(this, statusBarNotification.getKey());
                }
            }
        }
    }

    public static final void openNotificationSettings() {
        final Context appContext = ScreenLockUtils.appContext;
        // The flag is set before the launch and stays set even if the launch fails.
        ScreenLockApplication.setLeaveFromExternalSetting(true);
        try {
            final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);
        } catch ( ActivityNotFoundException unused) {
            // When no activity handles the action, a toast with the listener title string is shown
            // instead.
            ScreenLockUtils.showContextToast(appContext, appContext.getString(R.string.app_notification_listener_title));
        }
    }

}
