/*
 * Drives periodic weather refreshes for a FloatingShortcutService. refresh schedules the next
 * automatic run on the executor, decides whether data is stale, and moves the status through
 * setState, which persists a not-ready flag and forwards each new state to the service. stop tears
 * this down: it drops handler messages, cancels the pending task, shuts down the executor,
 * unregisters the screen receiver and removes this updater from its connectivity receiver's
 * listener map under the shared lock.
 */
package app.weather;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;


import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.listeners.TaskDispatcher;
import app.receivers.AppBroadcastReceiver;

import com.welsaro.screenlock.FloatingShortcutService;

import config.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import weather.WeatherLocationProvider;

public final class WeatherUpdater {

    public final FloatingShortcutService context;

    public final ConnectivityReceiver networkReceiver;

    public boolean running = false;
    /**
     * Zero makes the first refresh treat data as expired.
     */
    public long lastUpdateTime = 0;
    public boolean dataReady = false;
    public FloatingShortcutService shortcutService = null;
    public ScheduledExecutorService executor = null;
    public ScheduledFuture updateTask = null;
    /**
     * Starts true, so ConnectivityReceiver only posts an update request after it has once recorded
     * the network as down.
     */
    public boolean connected = true;
    public Handler handler = null;
    public final IntentFilter screenFilter = new IntentFilter();
    public int state = -1;
    
    public final AppBroadcastReceiver screenReceiver = new AppBroadcastReceiver(17, this);

    public WeatherUpdater(FloatingShortcutService context) {
        this.context = context;

        this.networkReceiver = new ConnectivityReceiver();

        this.screenFilter.addAction("android.intent.action.SCREEN_ON");
    }

    public final void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        this.state = -1;
        this.shortcutService = null;

        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Future updateTask = this.updateTask;
        if (updateTask != null && !updateTask.isDone()) {
            // cancel(false) lets an update already running finish; only a pending one is dropped.
            this.updateTask.cancel(false);
            this.updateTask = null;
        }

        ScheduledExecutorService executor = this.executor;
        if (executor != null) {
            executor.shutdownNow();
            this.executor = null;
        }

        Context context = this.context;
        context.unregisterReceiver(this.screenReceiver);

        ConnectivityReceiver networkReceiver = this.networkReceiver;

        String key = this.toString();

        networkReceiver.getClass();

        ReentrantLock stateLock = ConnectivityReceiver.stateLock;

        stateLock.lock();

        ConcurrentHashMap listeners = networkReceiver.listeners;

        // Unregister the shared receiver once the last listener is gone
        if (listeners.containsKey(key)) {
            listeners.remove(key);

            // The receiver is unregistered only when this removal empties the map; if the key was
            // absent nothing is unregistered.
            if (listeners.size() <= 0) {
                context.unregisterReceiver(networkReceiver);
            }
        }

        stateLock.unlock();

        WeatherLocationProvider.getInstance().getClass();

    }

    public final void setState(int state) {
        if (this.state == state) {
            return;
        }

        this.state = state;

        // Any state change, not only a failure, clears the ready flag and stores it under
        // WeatherIsDataReady; repeating the current state changes nothing.
        this.dataReady = false;

        AppSettings appSettings = AppSettings.getInstance();

        boolean dataReady = this.dataReady;

        appSettings.prefs.putBoolean("WeatherIsDataReady", dataReady);

        FloatingShortcutService shortcutService = this.shortcutService;
        if (shortcutService != null) {
            shortcutService.sendWeatherStatus(state);
        }
    }

    public final void refresh(boolean force) {
        Future updateTask = this.updateTask;

        // Schedule the next automatic update if none is pending
        if (updateTask == null || updateTask.isDone()) {
            // The interval is in minutes with a default of 90; nothing is scheduled when executor
            // is null, and the check above means a task that is not yet done is never replaced.
            long autoUpdateInterval = AppContextHolder.getInstance().getLong(90L, "v2_weather_auto_update_interval");

            if (this.executor != null) {
                Future future = this.updateTask;

                if (future != null) {

                    future.cancel(false);
                }

                this.updateTask = this.executor.schedule(new TaskDispatcher(24, this), autoUpdateInterval, TimeUnit.MINUTES);
            }
        }

        // Example: with the default 90 the limit is 90 × 60000 = 5,400,000 ms, so data last
        // fetched 91 minutes ago counts as expired.
        boolean hasDataExpired = System.currentTimeMillis() - this.lastUpdateTime > AppContextHolder.getInstance().getLong(90L, "v2_weather_auto_update_interval") * 60000L;

        boolean dataReady = this.dataReady;

        if (hasDataExpired || force || !dataReady) {
            if (this.state != 6) {
                this.setState(1);
            }

            // Without a network the update ends in state 3 and no location request is made;
            // ConnectivityReceiver posts message 0 to handler once the network returns.
            if (!ConnectivityReceiver.isNetworkAvailable(context)) {
                this.setState(3);

                Analytics.logEvent("b", "startUpdate() network is not connected");
                return;
            }

            WeatherLocationProvider.getInstance().requestUpdate();

            // State 2 is set right after requestUpdate is issued, not when its result arrives.
            this.setState(2);

            Analytics.logEvent("b", "startUpdate() location service is not enabled");
        }
    }
    
}
