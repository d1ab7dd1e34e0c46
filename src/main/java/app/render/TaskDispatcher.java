package app.render;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.H_2;
import androidx.lifecycle.v;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.boommenu.AdvancedSettingHolder;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.SettingsListAdapter;
import app.main.BackgroundJob;

import clock.ClockTickHolder;
import core.QueuedWork;
import debug.DebugLog;
import dispatch.BatchJob;
import drag.DragHelper;
import executors.SequentialExecutor;
import files.FileMapper;
import fonts.FontEntry;
import jobs.JobTask;
import lambdas.PairTask;
import pipeline.ActionListener;
import pipeline.ProcessorNode;
import recreate.LifecycleWatcher;
import recreate.RecreateHelper;
import sheet.SettleTracker;
import support.EmojiMetadata;
import support.IntentDispatcher;
import support.ServiceIntentRequest;
import trace.Tracing;
import typeface.TypefaceFactory;
import work.ScheduledWork;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.iigo.library.ClockView;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BlockScreenResultVariantActivity;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.BoomMenuEditVariantActivity;
import com.welsaro.screenlock.BoomMenuVariantActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffVariantActivity;
import com.welsaro.screenlock.MainActivity;
import com.welsaro.screenlock.R;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Collection;

/**
 * A single Runnable for many small deferred actions. taskId picks the branch in run(), and target
 * is cast to the type that branch expects. A mismatched pair fails with ClassCastException only
 * when run, not when built.
 */
public final class TaskDispatcher implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskDispatcher(
            final int taskId, final Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Always task 8. The dispatcher argument is not kept, only the intent.
     */
    public TaskDispatcher(
            final IntentDispatcher dispatcher, final Intent intent) {
        this.taskId = 8;
        this.target = intent;
    }

    /**
     * Always task 22. The value argument is not kept.
     */
    public TaskDispatcher(
            final SettingsListAdapter toolbarCheckBox, final String value) {
        this.taskId = 22;
        this.target = toolbarCheckBox;
    }

    private void loadEmojiMetadata() {
        final androidx.emoji2.text.m_2 loader = (androidx.emoji2.text.m_2) this.target;
        // If loader.h is already cleared under loader.d, nothing is built at all.
        synchronized (loader.d) {
            if (loader.h == null) {
                // Already reset.
                return;
            }
        }
        try {
            final FontEntry font = loader.d();
            final int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.d) {
                }
            }
            // Any non-zero code throws here and lands in the catch below, so it is reported like
            // every other failure.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadata metadata;
            try {
                Tracing.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                final FontEntry[] fonts = {font};
                final Typeface typeface = TypefaceFactory.impl.createFromFonts(loader.a, fonts, 0);
                final MappedByteBuffer buffer = FileMapper.map(loader.a, font.uri);
                // The typeface and the mapped file are both required. Either being null counts as
                // a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                // Trace sections are nested. Each finally closes exactly one, so begin and end
                // stay balanced even when building throws.
                try {
                    Tracing.begin("EmojiCompat.MetadataRepo.create");
                    metadata = new EmojiMetadata(typeface, com.bumptech.glide.d_2.g(buffer));
                } finally {
                    Tracing.end();
                }
            } finally {
                Tracing.end();
            }
            // loader.h is read again under the lock because it may have been cleared while the
            // font loaded. A cleared value drops the result without error.
            synchronized (loader.d) {
                final com.bumptech.glide.c_2 metadataRepoLoader =
                        loader.h;
                if (metadataRepoLoader != null) {
                    metadataRepoLoader.k(metadata);
                }
            }
            // loader.a() runs on both the success and the failure path.
            loader.a();
        } catch (final Throwable t) {
            synchronized (loader.d) {
                final com.bumptech.glide.c_2 metadataRepoLoader =
                        loader.h;
                if (metadataRepoLoader != null) {
                    metadataRepoLoader.j(t);
                }
            }
            loader.a();
        }
    }

    @Override
    public final void run() {

        switch (this.taskId) {
            case 0:
                ((SurfaceRenderer) this.target).releaseIfIdle();
                return;

            case 1:
                ((QueuedWork) this.target).execute();
                return;

            case 2:
                ((PendingRender) this.target).execute();
                return;

            case 3:
                ((ScheduledWork) this.target).execute();
                return;

            case 4: {
                // A null map means there is nothing to close.
                final AbstractMap outputs = (OutputMap) ((ProcessorNode) this.target).outputs;
                if (outputs != null) {
                    for (final OutputLink link : (Collection<OutputLink>) outputs.values()) {
                        DebugLog.trace();
                        link.surface.close();
                        final OutputConsumer consumer = link.consumer;
                        if (consumer != null) {
                            consumer.invalidate();
                            // The consumer is dropped after invalidation, so a later pass over the
                            // same link skips it instead of invalidating it twice.
                            link.consumer = null;
                        }
                        link.closed = true;
                    }
                }
                return;
            }

            case 5: {
                final BackgroundJob job = (BackgroundJob) this.target;
                // The work is handed to the job's sequential executor, so it queues behind earlier
                // work there instead of running on this thread.
                final ActionListener listener = new ActionListener(9, job);
                ((SequentialExecutor) job.executor).execute(listener);
                return;
            }


            case 6: {
                final JobTask jobTask = (JobTask) this.target;
                jobTask.execute();
                return;
            }

            case 7: {
                final SettleTracker tracker = (SettleTracker) this.target;
                // The flag is reset before settling, so the tracker reads as not posted while this
                // pass runs.
                tracker.settlePosted = false;
                final SideSheetBehavior behavior = (SideSheetBehavior) tracker.behavior;
                final DragHelper dragHelper = behavior.i;
                // Keeps settling while the drag helper still moves. Otherwise the target state is
                // applied directly, but only with behavior.h at 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleTo(tracker.targetState);
                } else if (behavior.h == 2) {
                    behavior.s(tracker.targetState);
                }
                return;
            }

            case 8: {
                final Intent intent = (Intent) this.target;
                IntentDispatcher.dispatch(intent);
                return;
            }

            case 9: {
                final AdvancedSettingHolder holder = (AdvancedSettingHolder) this.target;
                // The lock is held for the whole join, so entries cannot change mid-write.
                // commit() stores synchronously. Queue ["a","b"] with separator ";" stores "a;b;",
                // and an empty queue stores "".
                synchronized ((ArrayDeque) holder.queue) {
                    final SharedPreferences.Editor editor = ((SharedPreferences) holder.preferences).edit();
                    final StringBuilder paramsBuilder = new StringBuilder();
                    for (final String params : (ArrayDeque<String>) holder.queue) {
                        paramsBuilder.append(params);
                        paramsBuilder.append((String) holder.separator);
                    }
                    editor.putString((String) holder.key, paramsBuilder.toString())
                            .commit();
                    return;
                }
            }

            case 10: {
                final ServiceIntentRequest request = (ServiceIntentRequest) this.target;
                Log.w(
                        "FirebaseMessaging",
                        "Service took too long to process intent: " + request.intent.getAction()
                                + " Releasing WakeLock.");
                // Completes with null whatever the intent's state, so anything waiting on
                // completion is released.
                request.completion.complete(null);
                return;
            }

            case 11: {
                final ClockView zfClockView = (ClockView) ((ClockTickHolder) this.target).clockView;
                // A fresh calendar is read on every run, with a 24-hour hour. At 13:05:09 it
                // passes 13, 5, 9.
                final java.util.Calendar customCalendar = java.util.Calendar.getInstance();
                zfClockView.b(customCalendar.get(java.util.Calendar.HOUR_OF_DAY),
                        customCalendar.get(java.util.Calendar.MINUTE),
                        customCalendar.get(java.util.Calendar.SECOND));
                return;
            }

            case 12: {
                ConstraintTrackingWorker.a((ConstraintTrackingWorker) this.target);
                return;
            }

            case 13: {
                final Activity activity = (Activity) this.target;
                // A finishing activity is left alone. The break leaves the switch with nothing
                // done.
                if (activity.isFinishing()) {
                    break;
                }
                final int sdkInt = Build.VERSION.SDK_INT;
                // API 28 and later use the platform recreate directly.
                if (sdkInt >= 28) {
                    activity.recreate();
                    return;
                }
                // On API 26 and 27 the activity is relaunched through the activity thread by reflection.
                final boolean relaunchNeeded = sdkInt == 26 || sdkInt == 27;
                final Method relaunchMethod = RecreateHelper.relaunchMethod;
                // The reflective path needs relaunchMethod on 26 and 27, and at least one stop
                // method on any level. Otherwise control goes to the plain recreate.
                if ((!relaunchNeeded || relaunchMethod != null)
                        && (RecreateHelper.legacyStopMethod != null || RecreateHelper.stopMethod != null)) {
                    try {
                        final Object token = RecreateHelper.tokenField.get(activity);
                        // The activity's token and thread are both needed. If either is null, the
                        // plain recreate below runs.
                        if (token != null) {
                            final Object activityThread = RecreateHelper.mainThreadField.get(activity);
                            if (activityThread != null) {
                                final Application application = activity.getApplication();
                                final LifecycleWatcher watcher = new LifecycleWatcher(activity);
                                application.registerActivityLifecycleCallbacks(watcher);
                                final Handler mainHandler = RecreateHelper.mainHandler;
                                // Both tasks go to the same main handler, so task 20 always runs
                                // before task 21.
                                mainHandler.post(new PairTask(watcher, 20, token));
                                try {
                                    if (relaunchNeeded) {
                                        // The nine arguments are positional and must match the
                                        // reflected parameter list. A mismatch throws and falls
                                        // through to the plain recreate.
                                        relaunchMethod.invoke(activityThread, token, null, null, 0,
                                                Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Posted in finally, so task 21 is queued whether or not the
                                    // relaunch throws.
                                    mainHandler.post(new PairTask(application, 21, watcher));
                                }
                                return;
                            }
                        }
                    } catch (final Throwable ignored) {
                        // Falls back to a plain recreate below.
                    }
                }
                activity.recreate();
                return;
            }

            case 14: {
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            }

            case 15: {
                final androidx.activity.i_2 pending = (androidx.activity.i_2) this.target;
                // Runs the stored runnable at most once by clearing it afterwards. If it throws, b
                // stays set.
                Runnable runnable = pending.b;
                if (runnable != null) {
                    runnable.run();
                    pending.b = null;
                }
                return;
            }

            case 16: {
                androidx.appcompat.app.j_2.a((androidx.appcompat.app.j_2) this.target);
                return;
            }

            case 17: {
                loadEmojiMetadata();
                return;
            }

            case 18: {
                final H_2 lifecycleOwner = (H_2) this.target;
                int resumedCount = lifecycleOwner.b;
                v registry = lifecycleOwner.f;
                // ON_STOP also requires c, which the pause branch sets. So a stop sent here always
                // follows a pause from this run or an earlier one.
                if (resumedCount == 0) {
                    lifecycleOwner.c = true;
                    registry.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    registry.e(androidx.lifecycle.m_2.ON_STOP);
                    lifecycleOwner.d = true;
                }
                return;
            }

            case 19: {
                final BatchJob batchJob = (BatchJob) this.target;
                // finish() runs even when process() throws.
                try {
                    batchJob.process();
                } finally {
                    batchJob.finish();
                }
                return;
            }

            case 20: {
                ((com.google.android.material.textfield.d_2) this.target).t(true);
                return;
            }

            case 21: {
                final com.google.android.material.textfield.j_2 dropdownDelegate =
                        (com.google.android.material.textfield.j_2) this.target;
                // The popup state is read once, so the value passed to t and the value stored in m
                // always agree.
                final boolean b = dropdownDelegate.h.isPopupShowing();
                dropdownDelegate.t(b);
                dropdownDelegate.m = b;
                return;
            }

            case 22: {
                final SettingsListAdapter adapter = (SettingsListAdapter) this.target;
                final AdvancedSettingActivity activity = (AdvancedSettingActivity) adapter.activity;
                return;
            }

            case 23: {
                final BaseActivity baseActivity = (BaseActivity) this.target;
                baseActivity.showLeaveConfirmDialog();
                return;
            }

            case 24: {
                // Go to blocking result page.
                final BlockScreenService blockScreenService = (BlockScreenService) this.target;

                // The result page opens only when the setting is on. Otherwise a hint toast is
                // shown.
                if (AppSettings2.getBsSettings().isShowResult()) {

                    final long blockEndTimeCurrent = System.currentTimeMillis();
                    // Milliseconds since lastUnblockTime. For example, unblocked at 1000 and ended
                    // at 6000 gives 5000.
                    final long blockTime = blockEndTimeCurrent - blockScreenService.lastUnblockTime;
                    long blockTouchCount = blockScreenService.lastBlockTime;

                    final Intent intent = new Intent(ScreenLockUtils.appContext, BlockScreenResultVariantActivity.class);
                    intent.putExtra("duration", blockTime);
                    intent.putExtra("blockTouchCount", blockTouchCount);
                    intent.setFlags(335544320);
                    ScreenLockUtils.appContext.startActivity(intent);
                } else {
                    ScreenLockUtils.showContextToast(blockScreenService,
                            blockScreenService.getResources()
                                    .getString(R.string.bs_show_result_hint));
                }

                // The block view is detached and its reference cleared before stopSelf, so the
                // view is not left attached after the service ends.
                final View blockView = blockScreenService.blockView;
                if (blockView != null) {
                    blockView.getViewTreeObserver().removeOnGlobalLayoutListener(null);

                    final ViewGroup rootLayout = blockScreenService.rootLayout;
                    if (rootLayout != null) {
                        rootLayout.removeView(blockScreenService.blockView);
                    }
                    blockScreenService.blockView = null;
                }
                blockScreenService.stopSelf();
            }
            break;

            case 25: {
                final BoomMenuEditVariantActivity variantActivity = (BoomMenuEditVariantActivity) this.target;
                variantActivity.invokeSuperFinish();
                return;
            }

            case 26: {
                final BoomMenuVariantActivity boomMenuActivity = (BoomMenuVariantActivity) this.target;
                // Marks the menu hidden first. A dismiss requested earlier is only scheduled once
                // this runs.
                boomMenuActivity.menuHidden = true;

                if (boomMenuActivity.pendingDismiss) {
                    boomMenuActivity.scheduleDismiss();
                }
                return;
            }

            case 27: {
                final FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) this.target;
                activity.updateHints();
                return;
            }

            case 28: {
                FingerprintFakePowerOffVariantActivity
                        fingerprintFakePowerOffVariantActivity = (FingerprintFakePowerOffVariantActivity) this.target;
                fingerprintFakePowerOffVariantActivity.hideAd();
                return;
            }

            // Every taskId not listed lands here, including any above 28, so target must then be a
            // MainActivity.
            default: {
                final MainActivity activity = (MainActivity) this.target;
                activity.redirectToSettings();
            }
            break;
        }
    }

}
