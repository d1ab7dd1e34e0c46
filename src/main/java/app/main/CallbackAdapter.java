package app.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.o_2;
import androidx.appcompat.app.r_2;
import androidx.camera.core.impl.DeferrableSurface;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BarcodeScannerActivity;
import com.welsaro.screenlock.FlashLightActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import actions.ActionListener;
import async.AsyncTransform;
import async.ChainedFuture;
import app.async.FutureUtils;
import app.async.ListenerTask;
import async.ResolvedFuture;
import app.barcode.BarcodeStore;
import app.boommenu.AdvancedSettingHolder;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.LocaleEntry;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import camera.SyncCaptureSession;
import collections.KeyMap;
import components.ComponentSpec;
import components.InstanceFactory;
import concurrency.ExecutorProvider;
import concurrency.PendingResult;
import concurrent.FutureResolver;
import concurrent.ResultCallback;
import config.AppContextHolder;
import core.StateObserver;
import core.StateSource;
import core.SurfaceEntry;
import deferred.ProviderHandler;
import deferred.ValueProvider;
import app.dialogs.CancelCallback;
import app.dialogs.OptionDialogFragment;
import app.dialogs.SaveCallback;
import app.dialogs.SelectionListener;
import events.Triple;
import eventstore.DatabaseFunction;
import eventstore.EventDatabase;
import eventstore.Metadata;
import eventstore.StoreConfig;
import eventstore.StoredEvent;
import executor.TaskExecutor;
import handlers.SwitchHandler;
import app.listeners.IconChooserClickListener2;
import app.listeners.OnValueCommittedListener;
import locales.LocaleListWrapper;
import logging.CameraLog;
import messaging.BindingManager;
import metrics.DropReason;
import preview.ItemClickListener;
import preview.TextureSurfaceView;
import priority.PriorityLevel;
import configcache.ConfigContainer;
import configcache.ConfigDefaults;
import configcache.ConfigSource;
import remoteconfig.FetchMetadata;
import runners.InlineExecutor;
import runtime.CameraRuntime;
import runtime.CameraStateSource;
import app.screenrecorder.LabeledIndex;
import startup.CameraInitTask;
import surface.SurfaceProvision;
import transport.LoggedEvent;
import transport.TransportTarget;
import useragent.VersionEntry;

// One adapter for many callbacks; kind selects which behaviour a shared method runs.
public final class CallbackAdapter implements GuardedBlock, DatabaseFunction, FutureResolver, Continuation, InstanceFactory,
        SuccessContinuation, SelectionListener, SaveCallback, OnValueCommittedListener, CancelCallback,
        AsyncTransform, ProviderHandler, StateObserver {
    /**
     * Selects the behaviour a shared method runs. The values read here are 0, 3, 4, 5, 6, 8, 10,
     * 12, 13, 14 and 23, and any other value falls to each method's default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Always uses kind 12, so onIndexSelected takes the locale branch for this adapter.
     */
    public CallbackAdapter(AdvancedSettingActivity target, SparseArray payload, OptionDialogFragment dialog) {
        kind = 12;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Records the fetch outcome in the shared metadata and always returns the same task. When p()
     * holds, it stores status -1 and the fetch time. Otherwise it marks the fetch as throttled or
     * failed.
     */
    private final Object handleFetchResult(Task task) {
        ConfigDefaults defaults = (ConfigDefaults) target;
        Date date = (Date) payload;
        defaults.getClass();
        if (task.p()) {
            FetchMetadata container = defaults.metadata;
            // The status and time are written together under the metadata lock, so no reader sees
            // one without the other.
            synchronized (container.lock) {
                container.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
                return task;
            }
        }
        Exception exception = task.getException();
        // A task that neither passes p() nor carries an exception leaves the metadata untouched.
        if (exception == null) {
            return task;
        }
        // Throttling is tested before the generic failure so that it is recorded separately.
        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
            defaults.metadata.markThrottled();
            return task;
        }
        defaults.metadata.markFailed();
        return task;
    }

    @Override
    public void onValueCommitted(int index, long value) {
        // Turns the switch on, stores the committed index and value, and refreshes the preview
        // before marking the activity modified.
        IconChooserClickListener2 listener = (IconChooserClickListener2) target;
        listener.getClass();
        ((SLSwitchBox) payload).setChecked(true);
        IconChooserActivity activity = listener.activity;
        activity.colorChanged = true;
        activity.selectedValue = value;
        activity.selectedIndex = index;
        activity.refreshPreview();
        activity.modified = true;
    }

    // Loads events up to the batch limit across all priorities, then attaches their stored metadata.
    @Override
    public Object applyTo(Object o) {
        SQLiteDatabase database = (SQLiteDatabase) o;
        EventDatabase store = (EventDatabase) target;
        StoreConfig config = store.config;
        int limit = config.loadBatchSize;
        TransportTarget filter = (TransportTarget) payload;
        ArrayList list = store.loadEvents(database, filter, limit);
        // The filter's own priority was already loaded with the full limit. The remaining
        // priorities fill the slots left, in enum order, and are skipped once the limit is
        // reached. With a limit of 200 and 150 rows loaded, the next priority may add at most 50.
        for (PriorityLevel type : PriorityLevel.values()) {
            // Skipping the filter's own priority keeps its events from being loaded twice.
            if (type != filter.priority) {
                int size = list.size();
                int remaining = config.loadBatchSize - size;
                if (remaining <= 0) {
                    break;
                }
                list.addAll(store.loadEvents(database, filter.withPriority(type), remaining));
            }
        }
        HashMap map = new HashMap<>();
        // Builds a clause such as "event_id IN (4,7,9)". With no events it becomes "event_id IN
        // ()", which SQLite accepts and which matches no rows.
        StringBuilder builder = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            builder.append(((StoredEvent) list.get(i)).id);
            // Commas go only between ids, so none follows the last one.
            if (i < list.size() - 1) {
                builder.append(',');
            }
        }
        StringBuilder closing = builder.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, closing.toString(),
                null, null, null, null);
        try {
            Cursor rows = (Cursor) cursor;
            while (rows.moveToNext()) {
                long eventId = rows.getLong(0);
                // Groups metadata rows by event id, one set per event.
                Set set = (Set) map.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    map.put(eventId, set);
                }
                set.add(new Metadata(rows.getString(1), rows.getString(2)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            StoredEvent event = (StoredEvent) iterator.next();
            // Events without metadata keep their original object.
            if (!map.containsKey(event.id)) {
                continue;
            }
            Triple triple = event.loggedEvent.toBuilder();
            long id = event.id;
            for (Metadata meta : (Set<Metadata>) map.get(id)) {
                triple.addMetadata(meta.name, meta.value);
            }
            LoggedEvent newData = triple.build();
            // set() replaces the element in place, which keeps the load order and avoids modifying
            // the list outside the iterator.
            iterator.set(new StoredEvent(id, event.transportContext, newData));
        }
        return list;
    }

    @Override
    public void forwardTo(StateSource helper) {
        // The incoming source is not passed on. Instead, payload is made to observe target.
        CameraStateSource x = (CameraStateSource) target;
        x.getClass();
        ((StateObserver) payload).forwardTo(x);
    }

    @Override
    public void onCancel() {
        // AppUpdated is always cleared. The switch state is stored only when the target equals
        // "App update", ignoring case.
        int flags = SettingMainActivity.NO_FLAGS;
        AppSettings.getInstance().prefs.putBoolean("AppUpdated", false);
        if (((String) target).equalsIgnoreCase("App update")) {
            AppSettings settings = AppSettings.getInstance();
            boolean checked = ((SLSwitchBox) payload).isChecked();
            settings.prefs.putBoolean("NewVersionNotification", checked);
        }
    }

    @Override
    public Object buildAppInfo(AdvancedSettingHolder holder) {
        // Kind 6 builds a VersionEntry named by target. Every other kind calls the component
        // factory inside a trace section named by target.
        switch (kind) {
            case 6: {
                Context context = (Context) holder.get(Context.class);
                String version;
                switch (((SwitchHandler) payload).kind) {
                    case 23: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // Yields an empty string when there is no application info.
                        version = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 24: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // get an empty string.
                        version = applicationInfo != null && Build.VERSION.SDK_INT >= 24
                                ? String.valueOf(applicationInfo.minSdkVersion) : "";
                        break;
                    }
                    case 25: {
                        int sdk = Build.VERSION.SDK_INT;
                        // The first matching feature wins, checked in the order tv, watch, auto,
                        // embedded. Automotive is checked only from API 23 and embedded only from
                        // API 26. Devices with none of these features get an empty string.
                        version = context.getPackageManager().hasSystemFeature("android.hardware.type.television")
                                ? "tv"
                                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch")
                                ? "watch"
                                : sdk >= 23 && context.getPackageManager()
                                .hasSystemFeature("android.hardware.type.automotive") ? "auto"
                                : sdk >= 26 && context.getPackageManager()
                                .hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
                        break;
                    }
                    default: {
                        // getInstallerPackageName returns null when no installer is recorded, and
                        // that case gives an empty string.
                        String installerPackageName = context.getPackageManager()
                                .getInstallerPackageName(context.getPackageName());
                        version = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                    }
                }
                return new VersionEntry((String) this.target, version);
            }
            default: {
                String name = (String) this.target;
                ComponentSpec holderItem = (ComponentSpec) payload;
                try {
                    Trace.beginSection(name);
                    return holderItem.factory.buildAppInfo(holder);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 0: {
                EventDatabase store = (EventDatabase) ((EventUploader) this.target).store;
                store.getClass();
                Iterable ids = (Iterable) payload;
                // No statement is compiled when there are no ids.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(ids);
                    store.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                EventUploader holder = (EventUploader) this.target;
                holder.getClass();
                // Each entry records its count, widened from Integer to long, as dropped for
                // INVALID_PAYLOD under that entry's key.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) payload).entrySet()) {
                    long value = ((Integer) entry.getValue()).intValue();
                    DropReason payloadType = DropReason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((EventDatabase) holder.metricsStore).recordDropped(value, payloadType, key);
                }
                return null;
            }
        }
    }

    @Override
    public void onSave() {
        Object view = payload;
        Object host = target;
        switch (kind) {
            case 13: {
                int requestCode = BarcodeScannerActivity.REQUEST_FIRST2;
                BarcodeScannerActivity activity = (BarcodeScannerActivity) host;
                activity.getClass();
                // A checked switch stops the install tip from being shown again.
                if (((SLSwitchBox) view).isChecked()) {
                    BarcodeStore.getSettings().preferences.putBoolean("QRCodeAppInstallTip", false);
                }
                ScreenLockUtils.openMarketPage("com.welsaro.qrscanner", "&referrer=utm_source%3D" + activity.getPackageName(), true);
                activity.finish();
                return;
            }
            case 14: {
                int noFlag = FlashLightActivity.NO_FLAG;
                FlashLightActivity activity = (FlashLightActivity) host;
                if (((SLSwitchBox) view).isChecked()) {
                    AppSettings.getInstance().prefs.putBoolean("FlashlightShowTip", false);
                }
                Context appContext = ScreenLockUtils.appContext;
                ScreenLockUtils.openMarketPage(AppContextHolder.getInstance().getString("v1_pkg_flashlight", "com.welsaro.flashlight"),
                        "&referrer=utm_source%3D" + activity.getPackageName(), true);
                activity.finish();
                return;
            }
            default: {
                int requestCode = IconChooserActivity.REQUEST_CODE;
                IconChooserActivity activity = (IconChooserActivity) host;
                activity.getClass();
                AppSettings settings = AppSettings.getInstance();
                // The stored flag is the inverse of the switch state.
                boolean showed = !((SLSwitchBox) view).isChecked();
                settings.prefs.putBoolean("LockMsgGuideShowed", showed);
                activity.saveAndFinish();
                return;
            }
        }
    }

    @Override
    public Object describe(ResultCallback callback) {
        // Each branch returns a label describing the work it started. Kind 3 hands over a preview
        // surface, kind 10 chains camera initialization, kind 23 queues internal init, and the
        // default stores the callback.
        switch (kind) {
            case 3: {
                TextureSurfaceView textureView = (TextureSurfaceView) target;
                textureView.getClass();
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.");
                SurfaceProvision surfaceRequest = textureView.surfaceRequest;
                TaskExecutor executor = ExecutorProvider.defaultExecutor();
                ItemClickListener request = new ItemClickListener(1, callback);
                Surface surface = (Surface) payload;
                surfaceRequest.provideSurface(surface, executor, request);
                return "provideSurface[request=" + textureView.surfaceRequest + " surface=" + surface + "]";
            }
            case 10: {
                androidx.camera.lifecycle.c_2 lifecycle = (androidx.camera.lifecycle.c_2) this.target;
                CameraRuntime provider = (CameraRuntime) payload;
                // The whole chain is set up while the monitor of lifecycle.a is held.
                synchronized (lifecycle.a) {
                    // Starts from an already resolved null future, so the chain proceeds without
                    // waiting for prior work.
                    ChainedFuture pending = ChainedFuture.from(ResolvedFuture.NULL_VALUE);
                    ActionListener actionListener = new ActionListener(18, provider);
                    TaskExecutor executor = ExecutorProvider.defaultExecutor();
                    pending.getClass();
                    ChainedFuture chained = FutureUtils.addCallback(pending, actionListener, executor);
                    r_2 appCompatCallback = new r_2(1, callback, provider, false);
                    TaskExecutor executor1 = ExecutorProvider.defaultExecutor();
                    chained.addListener(new ListenerTask(chained, 0, appCompatCallback), executor1);
                    return "ProcessCameraProvider-initializeCameraX";
                }
            }
            case 23: {
                CameraRuntime provider = (CameraRuntime) this.target;
                Executor executor = provider.executor;
                // The start time is taken on the calling thread, before the init task is queued.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Application application = (Application) payload;
                executor.execute(new CameraInitTask(provider, application, executor, callback, elapsedRealtime, 1));
                return "CameraX initInternal";
            }
            default: {
                SurfaceProvision surfaceRequest = (SurfaceProvision) this.target;
                ((AtomicReference) payload).set(callback);
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
            }
        }
    }

    @Override
    public void forwardListener(ValueProvider listener) {
        ((ProviderHandler) target).forwardListener(listener);
        ((ProviderHandler) payload).forwardListener(listener);
    }

    @Override
    public void onIndexSelected(int index) {
        Object items = payload;
        Object host = target;
        switch (kind) {
            case 12: {
                int zero = AdvancedSettingActivity.zero;
                Activity activity = (AdvancedSettingActivity) host;
                activity.getClass();
                // valueAt uses the position in the SparseArray, not its key. The dialog index must
                // therefore match the entry order.
                Locale locale = ((LocaleEntry) ((SparseArray) items).valueAt(index)).locale;
                locale.getLanguage();
                Context appContext = ScreenLockUtils.appContext;
                // On this path the locale goes through o_2.k. "Language" stores the default
                // locale's string only when the chosen locale equals it, and an empty string
                // otherwise.
                if (LocaleHelper.isPieOrLater) {
                    o_2.k(LocaleListWrapper.create(locale));
                    String tag = locale.toString();
                    Locale defaultLocale = LocaleHelper.LOCALE_DEFAULT;
                    if (tag.equalsIgnoreCase(defaultLocale.toString())) {
                        AppSettings settings = AppSettings.getInstance();
                        String language = defaultLocale.toString();
                        settings.prefs.putString("Language", language);
                    } else {
                        AppSettings.getInstance().prefs.putString("Language", "");
                    }
                } else {
                    AppSettings settings = AppSettings.getInstance();
                    String tag = locale.toString();
                    settings.prefs.putString("Language", tag);
                    Context context;
                    // From API 24 a localized context is created. Older versions change the
                    // activity's locale directly and use the activity itself. A null context
                    // leaves appContext unchanged.
                    if (Build.VERSION.SDK_INT >= 24) {
                        context = LocaleHelper.createLocalizedContext(activity, locale);
                    } else {
                        LocaleHelper.applyLocaleLegacy(activity, locale);
                        context = activity;
                    }
                    if (context != null) {
                        ScreenLockUtils.appContext = context;
                    }
                }
                // sendEmptyMessageAtTime takes an uptime instant. Since 500 ms of uptime is long
                // past, message 1001 is due at once.
                ScreenLockUtils.mainHandler.sendEmptyMessageAtTime(1001, 500L);
                activity.finishAffinity();
                return;
            }
            default: {
                int initialValue = ScreenRecorderSettingActivity.INITIAL_VALUE;
                ScreenRecorderSettingActivity activity = (ScreenRecorderSettingActivity) host;
                activity.getClass();
                AppSettings2 recorder = AppSettings2.getRecorderSettings();
                // Stores the item's index value, which can differ from its position in the list.
                int resolutionIndex = ((LabeledIndex) ((ArrayList) items).get(index)).index;
                recorder.settings.putInt(resolutionIndex, "Resolution");
                // The label is refreshed only if the row is currently in the list. It is read back
                // from preferences, with -1000 when no value is stored.
                if (activity.listView.findViewWithTag("RESOLUTION") != null) {
                    View view = activity.listView.findViewWithTag("RESOLUTION");
                    if (view != null) {
                        int savedResolution = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Resolution", -1000);
                        ((TextView) view.findViewById(2131362981)).setText(ScreenRecorderConfig.getResolutionLabel(savedResolution));
                    }
                }
                return;
            }
        }
    }

    @Override
    public Task then(Object o) {
        ConfigSource source = (ConfigSource) this.target;
        ConfigContainer container = (ConfigContainer) payload;
        Void v = (Void) o;
        // Caches the completed task under the source's monitor. A separate completed task with the
        // same container is returned.
        synchronized (source) {
            source.cachedTask = Tasks.forResult(container);
        }
        return Tasks.forResult(container);
    }

    @Override
    public Object then(Task task) {
        switch (kind) {
            case 4:
                // When PlatformVersion.a() holds and the result is 402, the intent is sent again
                // and that chained task is returned. Otherwise the task passes through unchanged.
                return PlatformVersion.a() && ((Integer) task.getResult()).intValue() == 402
                        ? BindingManager.sendIntent((Context) this.target, (Intent) payload).h(new InlineExecutor(0), new SwitchHandler(11)) : task;
            case 5: {
                BindingManager holder = (BindingManager) this.target;
                String key = (String) payload;
                // The pending key is removed under the holder's lock whatever the task's outcome.
                synchronized (holder) {
                    ((KeyMap) holder.pending).remove(key);
                    return task;
                }
            }
            case 8: {
                handleFetchResult(task);
                return task;
            }
            default: {
                HashMap extras = (HashMap) payload;
                return ((ConfigDefaults) this.target).fetchIfNeeded(task, 0L, extras);
            }
        }
    }

    public CallbackAdapter(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * payload must list the surface entries in the same order as the resolved surfaces, because a
     * null is reported by its index.
     */
    @Override
    public PendingResult apply(Object o) {
        List surfaces = (List) o;
        SyncCaptureSession camera = (SyncCaptureSession) this.target;
        camera.getClass();
        CameraLog.debug("SyncCaptureSessionBase", "[" + camera + "] getSurface...done");
        // Only the first null is reported. Nulls are checked before emptiness, and both cases fail
        // the future instead of throwing.
        if (surfaces.contains(null)) {
            int indexOf = surfaces.indexOf(null);
            SurfaceEntry surface = (SurfaceEntry) ((ArrayList) payload).get(indexOf);
            DeferrableSurface.SurfaceClosedException closed = new DeferrableSurface.SurfaceClosedException("Surface closed",
                    surface);
            return new ResolvedFuture(1, closed);
        }
        if (surfaces.isEmpty()) {
            IllegalArgumentException error = new IllegalArgumentException("Unable to open capture session without surfaces");
            return new ResolvedFuture(1, error);
        }
        return FutureUtils.immediateFuture(surfaces);
    }
}
