package app.task.dispatch;

import app.actions.ActionListener;
import app.async.FutureUtils;
import app.camera.CameraController;
import app.cancel.CancelHandle;
import app.capture.CallbackRegistry;
import app.capture.CaptureSurfaceState;
import app.compat.CompatBridge;
import app.concurrent.ExecutorSource;
import app.concurrent.PendingFuture;
import app.debug.DebugLog;
import app.delivery.DeliveryPriority;
import app.dialogs.OptionDialogFragment;
import app.event.SurfaceClosedEvent;
import app.font.TypefaceCallback;
import app.function.ResultConsumer;
import app.jobs.CameraStateTask;
import app.listeners.SettingsListAdapter;
import app.listeners.SwitchTipCallback;
import app.preview.PreviewTarget;
import app.profile.AsyncHandlers;
import app.profile.ProfileTask;
import app.relay.RelayTask;
import app.render.ActionChooserHolder;
import app.render.FrameSurfaceProcessor;
import app.render.SurfaceOutputEntry;
import app.render.SurfaceReleaseCallback;
import app.results.ResultCallback;
import app.session.SessionCallbacks;
import app.session.SessionEvent;
import app.state.ScreenStateHolder;
import app.surface.SurfaceOutputRequest;
import app.tabs.TabPagerBinder;
import app.transport.ReportTransport;
import app.transport.TransportDestination;
import app.transport.UploadRuntime;
import app.work.ResultComputation;

import android.app.job.JobParameters;
import android.content.Context;
import android.database.SQLException;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import androidx.appcompat.app.F_2;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.tabs.TabLayout;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.AppIconChooserActivity;
import com.welsaro.screenlock.BlockScreenSettingActivity;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.IconPickerPagerAdapter;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several small deferred actions, chosen by {@code kind}, on {@code target} with {@code argument}.
 */
public final class DispatchTask implements Runnable {
    public final Object argument;
    public final Object target;
    public final int kind;

    /**
     * kind selects the branch in run(): 0 to 28 have their own cases, and any other value falls to
     * the default. target and argument are cast only when run() executes, so a wrong type surfaces
     * there as ClassCastException.
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: target is a ReportSender and argument a CountDownLatch.
                ReportSender reportSender = (ReportSender) this.target;
                reportSender.getClass();
                // The argument is cast only at countDown(), so a non-latch argument fails after
                // the upload has already run.
                Object obj = this.argument;
                try {
                    ReportTransport transport = reportSender.transport;
                    DeliveryPriority priority = DeliveryPriority.HIGHEST;
                    TransportDestination destination = transport.destination.withPriority(priority);
                    // Only SQLException is swallowed. Any other exception leaves before the latch
                    // is counted down.
                    UploadRuntime.getInstance().uploader.upload(destination, 1);
                } catch (SQLException e) {
                    // database errors while flushing are ignored
                }
                ((CountDownLatch) obj).countDown();
                return;
            case 1:
                FrameSurfaceProcessor surfaceProcessorNode = (FrameSurfaceProcessor) this.target;
                SurfaceOutputEntry surfaceProcessorInternal = (SurfaceOutputEntry) this.argument;
                ScreenStateHolder screenStateHolder = surfaceProcessorNode.stateHolder;
                RelayTask closeTask = new RelayTask(surfaceProcessorNode, 1, surfaceProcessorInternal);
                boolean closed;
                // The state holder and close task are published, and the closed flag is read,
                // under the entry's own lock. A concurrent close therefore either sees the task or
                // is seen here.
                synchronized (surfaceProcessorInternal.lock) {
                    surfaceProcessorInternal.stateHolder = screenStateHolder;
                    surfaceProcessorInternal.closeTask = closeTask;
                    closed = surfaceProcessorInternal.closed;
                }
                // notifyClosed runs outside the lock.
                if (closed) surfaceProcessorInternal.notifyClosed();
                Surface surface = surfaceProcessorInternal.surface;
                ActionChooserHolder actionChooserNode = surfaceProcessorNode.chooserHolder;
                // State and thread checks run before surfaceMap is touched.
                actionChooserNode.checkState(true);
                actionChooserNode.checkThread();
                HashMap map = actionChooserNode.surfaceMap;
                // A surface already in the map keeps its existing entry; only unknown surfaces get
                // EMPTY_ENTRY.
                if (!map.containsKey(surface)) map.put(surface, ActionChooserHolder.EMPTY_ENTRY);
                surfaceProcessorNode.outputs.put(surfaceProcessorInternal, surface);
                return;
            case 2:
                FrameSurfaceProcessor surfaceProcessorNode2 = (FrameSurfaceProcessor) this.target;
                // The count is raised before any step that can throw, so a failed setup still
                // counts as an input.
                surfaceProcessorNode2.inputCount++;
                ActionChooserHolder actionChooserNode2 = surfaceProcessorNode2.chooserHolder;
                actionChooserNode2.checkState(true);
                actionChooserNode2.checkThread();
                int i = actionChooserNode2.textureId;
                // The texture is bound to the chooser's texture id, which is read only after the
                // checks above.
                SurfaceTexture surfaceTexture = new SurfaceTexture(i);
                SurfaceOutputRequest surfaceOutput = (SurfaceOutputRequest) this.argument;
                Size size = (Size) surfaceOutput.resolution;
                // The buffer size must match the requested resolution before the texture is
                // wrapped in a Surface.
                surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface2 = new Surface(surfaceTexture);
                // The callback holds both the texture and the surface so they can be released
                // together.
                SurfaceReleaseCallback surfaceReleaseCallback = new SurfaceReleaseCallback(surfaceProcessorNode2, surfaceTexture, surface2);
                surfaceOutput.provideSurface(surface2, surfaceProcessorNode2.stateHolder, surfaceReleaseCallback);
                // The processor itself listens for frames, and they are delivered on its handler.
                // This listener is attached only after the surface has been handed out.
                surfaceTexture.setOnFrameAvailableListener(surfaceProcessorNode2, surfaceProcessorNode2.handler);
                return;
            case 3:
                ResultCallback resultListener = (ResultCallback) this.argument;
                FrameSurfaceProcessor surfaceProcessorNode3 = (FrameSurfaceProcessor) this.target;
                surfaceProcessorNode3.getClass();
                try {
                    // onResult(null) is reached only if release() returns normally. A
                    // RuntimeException goes to onFailure instead.
                    surfaceProcessorNode3.chooserHolder.release();
                    resultListener.onResult(null);
                    return;
                } catch (RuntimeException failure) {
                    resultListener.onFailure(failure);
                    return;
                }
            case 4:
                SurfaceOutputEntry surfaceProcessorInternal2 = (SurfaceOutputEntry) this.target;
                surfaceProcessorInternal2.getClass();
                ((ResultConsumer) ((AtomicReference) this.argument).get()).accept(new SurfaceClosedEvent(surfaceProcessorInternal2));
                return;
            case 5:
                int jobState = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                return;
            case 6:
                PreviewTarget previewTarget = (PreviewTarget) this.target;
                ((PreviewView) previewTarget.view).k.h((SurfaceOutputRequest) this.argument);
                return;
            case 7:
                CaptureSurfaceState surfaceState = (CaptureSurfaceState) this.target;
                SurfaceOutputRequest currentRequest = surfaceState.pendingRequest;
                SurfaceOutputRequest finishedRequest = (SurfaceOutputRequest) this.argument;
                // Pending fields are cleared only if the finished request is still the pending
                // one. A newer request that replaced it stays.
                if (currentRequest != null && currentRequest == finishedRequest) {
                    surfaceState.pendingRequest = null;
                    surfaceState.pendingTarget = null;
                }
                CancelHandle cancelHandle = surfaceState.cancelHandle;
                // The handle is cancelled regardless of which request finished, then dropped so
                // this field cancels it at most once.
                if (cancelHandle != null) {
                    cancelHandle.cancel();
                    surfaceState.cancelHandle = null;
                }
                return;
            case 8:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                profileInstallerInitializer.getClass();
                Handler handler;
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                Context context = (Context) this.argument;
                // The delay is 5000 plus a random value in 0..999, so the task runs 5000 to 5999
                // ms later.
                handler.postDelayed(new ProfileTask(context, 0), new Random().nextInt(Math.max(1000, 1)) + 5000);
                return;
            case 9:
                ResultComputation computation = (ResultComputation) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                try {
                    // Any Exception from compute(), checked or not, goes to the second call
                    // instead of the first.
                    Object result = computation.compute();
                    taskCompletionSource.b(result);
                    return;
                } catch (Exception failure) {
                    taskCompletionSource.a(failure);
                    return;
                }
            case 10:
                ConstraintTrackingWorker.b((ConstraintTrackingWorker) this.target, (PendingFuture) this.argument);
                return;
            case 11:
                // Kind 11 has the executor as target and the command as argument. Kind 12 has them
                // swapped.
                Runnable command = (Runnable) this.argument;
                F_2 serialExecutor = (F_2) this.target;
                try {
                    // b() runs whether or not the command throws.
                    command.run();
                } finally {
                    serialExecutor.b();
                }
                return;
            case 12:
                Runnable command2 = (Runnable) this.target;
                F_2 serialExecutor2 = (F_2) this.argument;
                try {
                    command2.run();
                } finally {
                    serialExecutor2.b();
                }
                return;
            case 13:
                WorkerWrapper.a((WorkerWrapper) this.target, (PendingFuture) this.argument);
                return;
            case 14:
                ConstraintTracker.a((List) this.target, (ConstraintTracker) this.argument);
                return;
            case 15:
                WorkForegroundRunnable.a((WorkForegroundRunnable) this.target, (SettableFuture) this.argument);
                return;
            case 16:
                TypefaceCallback typefaceCallback = (TypefaceCallback) this.target;
                typefaceCallback.onTypefaceRetrieved((Typeface) this.argument);
                return;
            case 17:
                int advancedState = AdvancedSettingActivity.staticState;
                AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) this.target;
                OptionDialogFragment dialog = app.dialogs.OptionDialogs.create(false);
                dialog.titleResId = 2131952507;
                dialog.messageText = advancedSettingActivity.getString(2131952685);
                SLSwitchBox sLSwitchBox = (SLSwitchBox) this.argument;
                dialog.setPositiveButton(android.R.string.ok, new SwitchTipCallback(sLSwitchBox, 1), true);
                dialog.showSafely(advancedSettingActivity.getSupportFragmentManager(), "warning return home lock dialog");
                return;
            case 18:
                int iconChooserState = AppIconChooserActivity.staticState;
                AppIconChooserActivity appIconChooserActivity = (AppIconChooserActivity) this.target;
                String str = (String) this.argument;
                // Only names matching str, ignoring case, get true as the first argument. An
                // unmatched or null str gives false for all five. Only the last call passes true
                // as the second argument.
                appIconChooserActivity.setComponentEnabled("APP_ICON_DEFAULT".equalsIgnoreCase(str), false, "APP_ICON_DEFAULT");
                appIconChooserActivity.setComponentEnabled("APP_ICON_2".equalsIgnoreCase(str), false, "APP_ICON_2");
                appIconChooserActivity.setComponentEnabled("APP_ICON_3".equalsIgnoreCase(str), false, "APP_ICON_3");
                appIconChooserActivity.setComponentEnabled("APP_ICON_4".equalsIgnoreCase(str), false, "APP_ICON_4");
                appIconChooserActivity.setComponentEnabled("APP_ICON_5".equalsIgnoreCase(str), true, "APP_ICON_5");
                return;
            case 19:
                ((BlockScreenSettingActivity) ((SettingsListAdapter) this.target).host).loadAdSpace((String) this.argument);
                return;
            case 20:
                int iconPickerState = IconPickerActivity.staticState;
                IconPickerActivity iconPickerActivity = (IconPickerActivity) this.target;
                iconPickerActivity.showNoNetworkDialog(null, false);
                ViewPager2 viewPager2 = (ViewPager2) iconPickerActivity.findViewById(2131362720);
                // The pager neither saves nor restores its own state, and its adapter is rebuilt
                // on every run.
                viewPager2.setSaveEnabled(false);
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = (ArrayList) this.argument;
                // Tab order is 3 (only if the argument list is non-empty), 1, 4 (only for category
                // 4), then 2. For example, a non-empty list with category 4 gives [3, 1, 4, 2],
                // and an empty list with another category gives [1, 2].
                if (arrayList2.size() > 0) arrayList.add(3);
                arrayList.add(1);
                if (iconPickerActivity.category == 4) arrayList.add(4);
                arrayList.add(2);
                int category = iconPickerActivity.category;
                Lifecycle lifecycle = iconPickerActivity.getLifecycle();
                viewPager2.setAdapter(new IconPickerPagerAdapter(iconPickerActivity, category, arrayList, arrayList2, lifecycle));
                TabLayout tabLayout = (TabLayout) iconPickerActivity.findViewById(2131362964);
                tabLayout.setTabMode(0);
                // The same list drives both the adapter and the tab binder, so tabs and pages stay
                // aligned.
                ActionListener actionListener = new ActionListener(29, arrayList);
                new TabPagerBinder(tabLayout, viewPager2, actionListener).attach();
                return;
            case 21:
                ((PhoneShakingSettingActivity) ((SettingsListAdapter) this.target).host).onSpecialItemBound((String) this.argument);
                return;
            case 22:
                ((ScreenCaptureSettingActivity) ((SettingsListAdapter) this.target).host).loadAdForTag((String) this.argument);
                return;
            case 23:
                SettingMainActivity settingMainActivity = (SettingMainActivity) this.target;
                // Nothing happens until the list view exists.
                if (settingMainActivity.listView != null) {
                    IconInfo iconInfo = (IconInfo) this.argument;
                    settingMainActivity.createShortcut(iconInfo);
                    int shortcutType = iconInfo.mShortcutType;
                    // Type 3 rebinds the notification row and type 2 the floating row. Other types
                    // only create the shortcut and show the tips.
                    if (3 == shortcutType) {
                        View findViewWithTag = settingMainActivity.listView.findViewWithTag("NOTIFICATION_SHORTCUT");
                        settingMainActivity.bindNotificationRow(findViewWithTag);
                    } else if (2 == shortcutType) {
                        View findViewWithTag2 = settingMainActivity.listView.findViewWithTag("FLOATING_SHORTCUT");
                        settingMainActivity.bindFloatingShortcutRow(findViewWithTag2);
                    }
                    settingMainActivity.showFingerprintTips();
                    return;
                }
                return;
            case 24:
                ((SettingMainActivity) this.target).onTitleChanged((String) this.argument);
                return;
            case 25:
                int labState = SimiLabActivity.staticState;
                SimiLabActivity simiLabActivity = (SimiLabActivity) this.target;
                simiLabActivity.showNoNetworkDialog(null, false);
                simiLabActivity.bindFeatureItem((View) this.argument);
                return;
            case 26:
                ResultCallback resultListener2 = (ResultCallback) this.argument;
                CameraController cameraController = (CameraController) this.target;
                // The version is read once here and handed to the task.
                long version = cameraController.currentVersion();
                // With a direct executor, the listener is called on the thread that completes the
                // task.
                FutureUtils.propagateResult(true, DebugLog.submit(new CameraStateTask(cameraController, version)), resultListener2, ExecutorSource.direct());
                return;
            case 27:
                CallbackRegistry registry = ((CameraController) this.target).registry;
                SessionCallbacks sessionCallbacks = (SessionCallbacks) this.argument;
                ((HashSet) registry.callbacks).remove(sessionCallbacks);
                ((ArrayMap) registry.executors).remove(sessionCallbacks);
                return;
            case 28:
                SessionCallbacks callbacks = (SessionCallbacks) this.target;
                SessionEvent sessionEvent = (SessionEvent) this.argument;
                callbacks.dispatchEvent(sessionEvent);
                return;
            default:
                ((SessionCallbacks) this.target).handleBridge((CompatBridge) this.argument);
                return;
        }
    }
}
