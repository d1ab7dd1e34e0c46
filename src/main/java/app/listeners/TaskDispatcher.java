package app.listeners;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.work.ListenableWorker;

import app.async.CancellableTask;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.SyncStatusListener;
import app.boommenu.ToastController;
import app.camera.CameraAvailability;
import app.camera.CameraCloser;
import app.camera.CameraStateMachine;
import app.camera.CaptureSession;
import app.camera.CaptureSessionCallback;
import app.weather.WeatherUpdater;

import callbacks.StateCallbackHolder;
import clock.ClockTickHolder;
import core.ProcessingTask;
import core.Request;
import core.RequestQueue;
import core.ResourceReleaser;
import core.StateReporter;
import core.StateUpdater;
import futures.CompleterFuture;
import futures.ResultCompleter;
import holders.TargetHolder;
import jobs.JobHandle;
import jobs.JobRunner;
import scheduler.DelayedAction;
import scheduler.TimeoutAction;
import tasks.TaskQueue;
import timeouts.TimeoutTask;

import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.MediaBrowserVariantActivity;
import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.PreviewAnimationActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingVariantActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.SimiToastActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;
import com.welsaro.screenlock.util.JobMgr;
import com.welsaro.screenlock.widget.AnalogClockView;
import com.welsaro.screenlock.widget.BoomMenuRelativeLayout;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Runs one action chosen by kind. The target must have the type that kind expects, or the cast
 * throws ClassCastException.
 */
public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MediaBrowserActivity) this.target).refreshMedia();
                return;
            case 1:
                ((MediaBrowserVariantActivity) this.target).refreshMedia();
                return;
            case 2:
                MultipleIconsSettingActivity multipleIconsSettingActivity = (MultipleIconsSettingActivity) this.target;
                // Passes the index of the last icon; an empty list gives -1.
                multipleIconsSettingActivity.iconList.g0(multipleIconsSettingActivity.iconAdapter.items.size() - 1);
                return;
            case 3:
                ((PreviewAnimationActivity) this.target).finish();
                return;
            case 4:
                ScreenCaptureSettingActivity screenCaptureSettingActivity = (ScreenCaptureSettingActivity) this.target;
                View view = screenCaptureSettingActivity.listView;
                // Only when the warning row exists does this clear ScreenCaptureWarning, rebind
                // the row and refresh the list.
                if (view != null && view.findViewWithTag("BYPASS_WARNING_MSG") != null) {
                    View findViewWithTag = screenCaptureSettingActivity.listView.findViewWithTag("BYPASS_WARNING_MSG");
                    AppSettings.getInstance().prefs.putBoolean("ScreenCaptureWarning", false);
                    screenCaptureSettingActivity.bindFormatRow(findViewWithTag);
                    screenCaptureSettingActivity.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 5:
                SettingVariantActivity settingVariantActivity = (SettingVariantActivity) this.target;
                settingVariantActivity.refreshAdSpace();
                // A banner is requested only when showBanner is set and none exists yet, so
                // repeated runs do not create a second one.
                if (settingVariantActivity.showBanner && settingVariantActivity.bannerAd == null) {
                    settingVariantActivity.showBannerAd();
                    return;
                }
                return;
            case 6:
                SimiLabActivity simiLabActivity = (SimiLabActivity) this.target;
                if (simiLabActivity.listView == null) {
                    return;
                }
                BaseAdapter baseAdapter = simiLabActivity.adapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
                return;
            case 7:
                ((SimiLabActivity) ((SettingsListAdapter) this.target).activity).getClass();
                return;
            case 8:
                boolean isShowing = SimiToastActivity.isShowing;
                Activity activity = (SimiToastActivity) this.target;
                // Toast state is cleared before the activity finishes.
                ToastController.clear();
                activity.finish();
                return;
            case 9:
                ((DelayedAction) this.target).perform();
                return;
            case 10:
                ((TimeoutAction) this.target).perform();
                return;
            case 11:
                StateCallbackHolder stateCallbackHolder = (StateCallbackHolder) this.target;
                // A cancelled holder does nothing. Otherwise the state is reported first, then the
                // camera opens or closes according to availability.
                if (stateCallbackHolder.cancelled) {
                    return;
                }
                StateReporter.report(null, ((CameraAvailability) stateCallbackHolder.owner).camera.state == 7);
                if (((CameraAvailability) stateCallbackHolder.owner).isAvailable()) {
                    ((CameraAvailability) stateCallbackHolder.owner).camera.openCamera(true);
                    return;
                } else {
                    ((CameraAvailability) stateCallbackHolder.owner).camera.closeCamera(true);
                    return;
                }
            case 12:
                // Iterates in insertion order, and each callback receives itself as the argument.
                Iterator<CaptureSessionCallback> it = ((LinkedHashSet) this.target).iterator();
                while (it.hasNext()) {
                    CaptureSessionCallback next = it.next();
                    next.onReady(next);
                }
                return;
            case 13:
                CaptureSessionCallback captureSessionCallback = (CaptureSessionCallback) this.target;
                captureSessionCallback.onClosed(captureSessionCallback);
                return;
            case 14:
                CaptureSession.finishClose((CaptureSession) this.target);
                return;
            case 15:
                ((ResourceReleaser) this.target).release();
                return;
            case 16:
                JobRunner.start(((JobHandle) this.target).job);
                return;
            case 17:
                TargetHolder targetHolder = (TargetHolder) this.target;
                boolean isRecording = ScreenRecorderService.isRecording;
                ((ScreenRecorderService) targetHolder.target).stopRecord();
                return;
            case 18:
                RequestQueue requestQueue = (RequestQueue) this.target;
                // Under the lock, this clears pendingFuture and resubmits at most one pending
                // request. The request is nulled first so it cannot be submitted twice.
                synchronized (requestQueue.lock) {
                    requestQueue.pendingFuture = null;
                    if (requestQueue.pendingRequest != null) {
                        Request request = requestQueue.pendingRequest;
                        requestQueue.pendingRequest = null;
                        requestQueue.submit(request);
                    }
                }
                return;
            case 19:
                ((StateUpdater) this.target).update();
                return;
            case 20:
                ((ProcessingTask) this.target).finish();
                return;
            case 21:
                ((CompleterFuture) ((TimeoutTask) this.target).future).cancel(true);
                return;
            case 22:
                SyncStatusListener syncStatusListener = (SyncStatusListener) this.target;
                Context context = ScreenLockUtils.appContext;
                ScreenLockUtils.showShortToast(context, context.getString(2131952577));
                JobMgr.AccountSyncWorker accountSyncWorker = syncStatusListener.worker;
                Object obj = accountSyncWorker.statusHandle;
                // The status listener is removed once and its fields nulled, so a repeated run
                // skips removal. The completer is likewise completed with success once and then
                // nulled.
                if (obj != null) {
                    ContentResolver.removeStatusChangeListener(obj);
                    accountSyncWorker.statusHandle = null;
                    accountSyncWorker.syncObserver = null;
                }
                ResultCompleter resultCompleter = accountSyncWorker.completer;
                if (resultCompleter != null) {
                    resultCompleter.set(ListenableWorker.Result.success());
                    accountSyncWorker.completer = null;
                    return;
                }
                return;
            case 23:
                ((TaskQueue) this.target).drain();
                return;
            case 24:
                WeatherUpdater weatherUpdater = (WeatherUpdater) this.target;
                Handler handler = weatherUpdater.handler;
                // Sends message 0 only if none is already queued, which collapses repeated
                // triggers into one update.
                if (handler == null || handler.hasMessages(0)) {
                    return;
                }
                weatherUpdater.handler.sendEmptyMessage(0);
                return;
            case 25:
                CameraCloser cameraCloser = (CameraCloser) this.target;
                // Closes the camera only from state 2; other states are ignored.
                if (cameraCloser.camera.state == 2) {
                    cameraCloser.camera.closeCamera(false);
                    return;
                }
                return;
            case 26:
                TargetHolder targetHolder2 = (TargetHolder) this.target;
                if (((CameraStateMachine) targetHolder2.target).state == 4) {
                    ((CameraStateMachine) targetHolder2.target).reopen();
                    return;
                }
                return;
            case 27:
                ((CancellableTask) this.target).cancel(true);
                return;
            case 28:
                AnalogClockView analogClockView = (AnalogClockView) ((ClockTickHolder) this.target).view;
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY (0–23), MINUTE and SECOND.
                int i3 = calendar.get(11);
                int i4 = calendar.get(12);
                int i5 = calendar.get(13);
                analogClockView.setHour(i3);
                analogClockView.setMinute(i4);
                analogClockView.setSecond(i5);
                return;
            default:
                ((BoomMenuRelativeLayout) this.target).isBusy = false;
                return;
        }
    }

    /**
     * The third argument is ignored.
     */
    public TaskDispatcher(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
    }
}
