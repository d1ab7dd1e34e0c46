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

import androidx.activity.j_2;

import kotlin.NoWhenBranchMatchedException;

import app.boommenu.Analytics;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import app.common.CoroutineStarter;
import app.contexts.DispatchInterceptor;
import app.contexts.JobContext;
import app.jobs.BaseCoroutineJob;
import app.jobs.CoroutineDispatchers;
import app.jobs.StandaloneCoroutineJob;
import app.listeners.NotificationHelper;
import app.listeners.NotificationHideTask;
import app.mappings.StartModes;
import app.results.FailureResult;
import app.results.UnitValue;
import app.runtime.Checks;
import app.runtime.ClassLogger;
import app.runtime.TypeChecks;
import app.strings.TextMatcher;
import app.suspension.SuspendState;

/**
 * Notification listener, active on API 26+ only. It snoozes other apps' notifications whose title
 * contains this app's name, and this package's own ones whose extras set "hide_notification".
 */
public final class SimiNLService extends NotificationListenerService {
    public static final int RESERVED_ID = 0;
    public final String tag = ClassLogger.forClass(SimiNLService.class).simpleName();
    public boolean listenerConnected;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
        // Fill the shared app context if nothing has set it yet; onCreate repeats this in case the
        // context was not ready here.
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
        // dispatcher. Mode 0 dispatches it, 2 resumes it, 3 runs it on this thread, and 1 starts
        // nothing here.
        if ( Build.VERSION.SDK_INT >= 26) {
            listenerConnected = true;
            // Launch the hide task as a standalone coroutine, started according to the start mode
            kotlinx.coroutines.scheduling.c_2 backgroundDispatcher = CoroutineDispatchers.backgroundDispatcher;
            JobContext context = backgroundDispatcher;
            NotificationHideTask task = new NotificationHideTask(this, null);
            kotlinx.coroutines.scheduling.d_2 defaultDispatcher = CoroutineDispatchers.defaultDispatcher;
            // The default dispatcher is added only when the context is not already it and has no
            // interceptor, so the job always has one.
            JobContext launchContext = context != defaultDispatcher && backgroundDispatcher.a(DispatchInterceptor.KEY) == null
                    ? backgroundDispatcher.l(defaultDispatcher) : context;
            BaseCoroutineJob job = new StandaloneCoroutineJob(launchContext, true);
            int startMode = StartModes.ordinalOf(1);
            UnitValue unit = UnitValue.INSTANCE;
            if (startMode == 0) {
                try {
                    kotlinx.coroutines.internal.a_2.b(CoroutineStarter.intercepted(CoroutineStarter.create(job, job, task)), unit);
                    return;
                } catch (Throwable e) {
                    job.resumeWith(new FailureResult(e));
                    throw e;
                }
            }
            if (startMode != 1) {
                if (startMode != 2) {
                    if (startMode != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    try {
                        JobContext jobContext = job.jobContext;
                        // The thread context is saved and restored around the direct call so it
                        // does not leak onto this thread.
                        Object previousState = kotlinx.coroutines.internal.a_2.f(jobContext, null);
                        try {
                            TypeChecks.checkFunction(task);
                            task.invoke(job, job);
                        } finally {
                            kotlinx.coroutines.internal.a_2.a(jobContext, previousState);
                        }
                    } catch (Throwable e) {
                        job.resumeWith(new FailureResult(e));
                        return;
                    }
                    if ((Object) unit != SuspendState.COROUTINE_SUSPENDED) {
                        job.resumeWith(unit);
                        return;
                    }
                } else {
                    CoroutineStarter.intercepted(CoroutineStarter.create(job, job, task)).resumeWith(unit);
                }
            }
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
                    // A failing notification is only logged, so the listener keeps running.
                    Analytics.logEvent(tag, "onNotificationPosted " + e.getLocalizedMessage());
                }
            }
        }
    }

    public final void handleNotification(StatusBarNotification statusBarNotification) {
        if( Build.VERSION.SDK_INT >= 26) {
            String appName = ScreenLockUtils.getAppName();
            Checks.checkNotNullValue(appName, "getAppName()");
            //extract notificaiton extras
            Bundle bundle = statusBarNotification.getNotification().extras;
            Checks.checkNotNullValue(bundle, "statusBarNotification.notification.extras");
            //get app info
            ApplicationInfo appInfo;
            String title;
            if( Build.VERSION.SDK_INT >= 33) {
                // API 33+ reads the application info through a different call.
                appInfo = (ApplicationInfo) j_2.f(bundle);
            }else{
                appInfo = (ApplicationInfo) bundle.getParcelable(Notification.EXTRA_BUILDER_APPLICATION_INFO);
            }
            //get notification title
            title = bundle.getString(Notification.EXTRA_TITLE, "");
            Checks.checkNotNullValue(title, "bundle.getString(\"android.title\", \"\")");
            if (TextUtils.isEmpty(title)) {
                // The title may be stored as a CharSequence, in which case getString returns the
                // "" default.
                title = bundle.getCharSequence(Notification.EXTRA_TITLE, "").toString();
            }
            boolean doSnooze = false;
            // Notifications without application info are never snoozed.
            if (appInfo != null) {
                if (!"com.welsaro.screenlock".equals(appInfo.processName)) {
                    if (TextMatcher.contains(title, appName, true)) {
                        doSnooze = true;
                    }
                } else {
                    doSnooze = bundle.getBoolean("hide_notification", false);
                }
                if (doSnooze) {
                    NotificationHelper.snoozeNotificationForever(this, statusBarNotification.getKey());
                }
            }
        }
    }

    public static final void openNotificationSettings() {
        final Context appContext = ScreenLockUtils.appContext;
        // Flag is set before launching so the app can tell it left for an external settings
        // screen.
        ScreenLockApplication.setLeaveFromExternalSetting(true);
        try {
            final Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);
        } catch ( ActivityNotFoundException unused) {
            ScreenLockUtils.showContextToast(appContext, appContext.getString(R.string.app_notification_listener_title));
        }
    }
}
