/*
 * Drives proximity-sensor gestures and the flip cover. start reads the air-gesture and flip-cover
 * settings, registers the proximity sensor (and for flip cover type 1 the light sensor, power and
 * screen receivers), resets the expected event sequences and may listen for call state; stop
 * undoes this and clears pending handler tasks. A ProximitySensorListener, two
 * ScreenStateReceivers, a CallStateListener and six ActionRunnables are built with this manager
 * and share its public fields and handler. start calls stop first when already listening, so
 * calling it again re-reads the settings instead of registering twice.
 */
package app.boommenu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.ScreenLockApplication;

import java.util.ArrayList;
import java.util.Set;

import app.listeners.AppStats;
import app.listeners.CallStateListener;
import com.welsaro.screenlock.util.LogUtils;
import logging.Logger2;
import app.backup.LocalBroadcastHelper;

public final class ProximityLockManager {
    /**
     * These setting snapshots are taken in start; later changes in AppSettings apply only on the
     * next start.
     */
    public boolean airGestureEnabled;
    public boolean airGestureLockEnabled;
    /**
     * Packages where the air-gesture lock stops; null unless both the air-gesture lock and its
     * stop-in-apps option are on.
     */
    public Set airLockStopApps;
    public boolean airLockStopInApps;
    /**
     * Expected step sequences, rebuilt by the reset methods; popEvent removes from index 0 of such
     * a list.
     */
    public final ArrayList airGestureEvents;
    /**
     * Starts true; start recomputes it from the battery broadcast only for flip cover type 1
     * without the run-while-charging option.
     */
    public boolean charging;
    public final ArrayList callEvents;
    public final ArrayList flipCoverEvents;
    public final Context appContext;
    /**
     * new Handler() binds to the looper of the constructing thread; the cancel methods and stop
     * remove tasks from it.
     */
    public final Handler handler;
    public final ScreenStateReceiver screenReceiver;
    public final ProximitySensorListener sensorListener;
    public final ActionRunnable lockRunnable;
    public final ActionRunnable wakeRunnable;
    public final ActionRunnable unlockRunnable;
    public final ActionRunnable resetRunnable;
    public final ActionRunnable timeoutRunnable;
    public final ActionRunnable delayRunnable;
    /**
     * Receives power connect and disconnect in flip-cover mode; stop always tries to unregister it
     * and ignores the failure when it was never registered.
     */
    public final ScreenStateReceiver powerReceiver;
    /**
     * Set only for flip cover type 1 with the light-sensor option; stop nulls it after
     * unregistering.
     */
    public Sensor lightSensor;
    /**
     * True between a completed start and the next stop; stop does nothing while it is false.
     */
    public boolean listening;
    public String lastEvent;
    public String pendingTag;
    public String pendingName;
    public final ArrayList pendingEvents;
    public PowerManager powerManager;
    public SensorManager sensorManager;
    public Sensor proximitySensor;
    public boolean flipCoverStopInApps;
    /**
     * Packages in which wakeUpScreen does nothing; null unless flip cover type 1 and its
     * stop-in-apps option are on.
     */
    public Set flipCoverStopApps;
    public boolean flipCoverLightEnabled;
    public int flipCoverType;
    public boolean callActive;
    /**
     * Call state sampled when the telephony listener is registered; 0 until then.
     */
    public int callState;
    public final CallStateListener phoneStateListener;

    /**
     * Removes and returns the first step; an empty list gives "UNKNOWN" instead of throwing, so a
     * caller can compare without checking the size.
     */
    public static String popEvent(ArrayList list) {
        try {
            return (String) list.remove(0);
        } catch (IndexOutOfBoundsException ignored) {
            return "UNKNOWN";
        }
    }

    /**
     * Needs ScreenLockUtils.appContext to be set and a looper on the calling thread; nothing is
     * registered until start.
     */
    public ProximityLockManager() {
        lastEvent = "";
        pendingTag = "";
        pendingName = "";
        airGestureEnabled = false;
        airGestureLockEnabled = false;
        flipCoverLightEnabled = false;
        flipCoverType = -1;
        charging = true;
        callState = 0;
        flipCoverEvents = new ArrayList();
        airGestureEvents = new ArrayList();
        callEvents = new ArrayList();
        pendingEvents = new ArrayList();
        callActive = false;
        phoneStateListener = new CallStateListener(1, this);
        screenReceiver = new ScreenStateReceiver(this, 0);
        sensorListener = new ProximitySensorListener(this);
        lockRunnable = new ActionRunnable(this, 0);
        wakeRunnable = new ActionRunnable(this, 1);
        unlockRunnable = new ActionRunnable(this, 2);
        resetRunnable = new ActionRunnable(this, 3);
        timeoutRunnable = new ActionRunnable(this, 4);
        delayRunnable = new ActionRunnable(this, 5);
        powerReceiver = new ScreenStateReceiver(this, 1);
        appContext = ScreenLockUtils.appContext;
        handler = new Handler();
    }

    /**
     * Needs both a SensorManager and a default proximity sensor; each missing piece is logged
     * before returning false.
     */
    public static boolean isProximitySensorSupported() {
        SensorManager sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            Logger2.log("J", "isDeviceSupportProximitySensor sensorManager is null");
            return false;
        } else if (sensorManager.getDefaultSensor(8) == null) {
            Logger2.log("J", "isDeviceSupportProximitySensor proximitySensor is null");
            return false;
        } else {
            return true;
        }
    }

    /** Name of the default proximity sensor, or "" when there is none (for the debug report). */
    public static String getSensorName() {
        SensorManager sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(8);
        return sensor == null ? "" : sensor.getName();
    }

    /** Maximum range of the default proximity sensor, or 0 when there is none. */
    public static float getMaxRange() {
        SensorManager sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(8);
        return sensor == null ? 0f : sensor.getMaximumRange();
    }

    /**
     * Stricter than isProximitySensorSupported: the sensor must also report itself as a wake-up
     * sensor, so its events can arrive while the device sleeps.
     */
    public static boolean isProximityWakeUpSupported() {
        SensorManager sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            Logger2.log("J", "isDeviceSupportProximityWakeUpSensor sensorManager is null");
            return false;
        } else {
            Sensor sensor = sensorManager.getDefaultSensor(8);
            if (sensor == null) {
                Logger2.log("J", "isDeviceSupportProximityWakeUpSensor proximitySensor is null");
                return false;
            } else if (!sensor.isWakeUpSensor()) {
                Logger2.log("J", "isDeviceSupportProximityWakeUpSensor isWakeUpSensor false");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * False before start and after stop, since powerManager is only held in between.
     */
    public final boolean isScreenInteractive() {
        PowerManager powerManager = this.powerManager;
        if (powerManager == null) {
            return false;
        } else {
            return powerManager.isInteractive();
        }
    }

    /**
     * Does nothing when the screen is already on and the app is in the background, when start has
     * not set powerManager, or when the foreground package matches a stop-list entry ignoring
     * case. Otherwise it records the wake, turns the screen on and, with fingerprint support on,
     * closes the fake power-off activity.
     */
    public final void wakeUpScreen() {
        Context context = this.appContext;

        if (isScreenInteractive() && ScreenLockApplication.isAppInBackground()) {
            return;
        }

        PowerManager pm = powerManager;
        if (pm == null) {
            return;
        }

        boolean blocked = false;
        if (flipCoverStopInApps && flipCoverStopApps != null) {
            String current = ScreenLockUtils.foregroundPackage;
            for (Object o : flipCoverStopApps) {
                String pkg = (String) o;
                // Empty entries are skipped so a blank package never matches.
                if (!TextUtils.isEmpty(pkg) && pkg.equalsIgnoreCase(current)) {
                    blocked = true;
                    break;
                }
            }
        }
        if (blocked) {
            return;
        }

        AppStats.onWakeUp();

        // a short bright-screen wake lock that turns the screen on
        try {
            String tag = context.getPackageName() + ":J";
            PowerManager.WakeLock wl = pm.newWakeLock(268435466, tag);
            wl.acquire(1000L);
            wl.release();
        } catch (IllegalStateException e) {
            // Logged and swallowed so the fingerprint broadcast below still runs.
            Logger2.log("J", "IllegalStateException " + e.getMessage());
        }

        // static field read; the value itself is not used
        // With fingerprint support on, a local broadcast asks the fake power-off activity to
        // finish after the screen is woken.
        if (context != null && AppSettings.getInstance().isFingerprintSupportEnabled()) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.welsaro.screenlock.FingerprintFakePowerOffActivity.action.FINISH_ACTIVITY"));
        }
    }

    /**
     * Restores the four-step IN, OUT, IN, HOLD sequence and clears lastEvent, discarding any
     * partial progress.
     */
    public final void resetAirGestureEvents() {
        ArrayList airGestureEvents2 = this.airGestureEvents;
        airGestureEvents2.clear();
        airGestureEvents2.add("IN");
        airGestureEvents2.add("OUT");
        airGestureEvents2.add("IN");
        airGestureEvents2.add("HOLD");
        lastEvent = "";
    }

    /**
     * Same four-step sequence as the air gesture, for the flip cover.
     */
    public final void resetFlipCoverEvents() {
        ArrayList flipCoverEvents2 = this.flipCoverEvents;
        flipCoverEvents2.clear();
        flipCoverEvents2.add("IN");
        flipCoverEvents2.add("OUT");
        flipCoverEvents2.add("IN");
        flipCoverEvents2.add("HOLD");
        lastEvent = "";
    }

    /**
     * Call mode expects only IN then HOLD.
     */
    public final void resetCallEvents() {
        ArrayList callEvents2 = this.callEvents;
        callEvents2.clear();
        callEvents2.add("IN");
        callEvents2.add("HOLD");
        lastEvent = "";
    }

    public final void start() {
        ScreenStateReceiver receiver = powerReceiver;

        // Stopping first avoids registering sensors and receivers a second time when start is
        // called again.
        if (listening) {
            stop();
        }

        Context context = appContext;

        powerManager = (PowerManager) ScreenLockUtils.appContext.getSystemService(Context.POWER_SERVICE);

        sensorManager = (SensorManager) ScreenLockUtils.appContext.getSystemService(Context.SENSOR_SERVICE);
        // Without a SensorManager, start returns before setting listening, so a later stop returns
        // at once.
        if (sensorManager == null) {
            return;
        }

        this.airGestureEnabled = AppSettings.getInstance().isAirGestureEnabled();
        airGestureLockEnabled = AppSettings.getInstance().isAirGestureLockEnabled();

        AppSettings settings = AppSettings.getInstance();
        this.flipCoverType = settings.getFlipCoverType();

        SharedPreferences prefs = settings.prefs.sharedPreferences;
        this.flipCoverLightEnabled = prefs.getBoolean("FlipCoverLightSensor", true);

        prefs = AppSettings.getInstance().prefs.sharedPreferences;
        airLockStopInApps = prefs.getBoolean("AirLockStopInApps", false);
        flipCoverStopInApps = prefs.getBoolean("FlipCoverStopInApps", false);

        if (airGestureLockEnabled && airLockStopInApps) {
            airLockStopApps = AppSettings2.getProximitySettings().settings.sharedPreferences.getStringSet("AirLockStopInApps", null);
        } else {
            airLockStopApps = null;
        }

        if (flipCoverType == 1 && flipCoverStopInApps) {
            flipCoverStopApps = AppSettings2.getProximitySettings().settings.sharedPreferences.getStringSet("FlipCoverStopInApps", null);
        } else {
            flipCoverStopApps = null;
        }

        // Nothing is registered unless air gesture, air-gesture lock or flip cover type 1 is on;
        // the screen receiver block further down also needs type 1.
        if (this.airGestureEnabled || airGestureLockEnabled || flipCoverType == 1) {
            if (flipCoverType == 1) {
                boolean running = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverRunningCharging", false);

                // Without the run-while-charging option the charging state matters: the receiver
                // is registered afresh (a failed unregister is ignored), and the current state
                // comes from the sticky battery broadcast, which registerReceiver(null, filter)
                // returns without registering anything.
                if (!running) {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (Exception ignored) {
                    }

                    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    Intent batteryIntent = ScreenLockUtils.appContext.registerReceiver(null, filter);

                    int status = -1;
                    if (batteryIntent != null) {
                        status = batteryIntent.getIntExtra("status", -1);
                    }
                    // charging is true only when the battery intent is missing or its status is 3;
                    // any other status, including a missing one read as -1, gives false.
                    charging = !(batteryIntent != null && status != 3);

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    context.registerReceiver(receiver, intentFilter);
                } else {
                    charging = true;
                }

                if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FlipCoverLightSensor", true)) {
                    lightSensor = sensorManager.getDefaultSensor(5);
                }
                proximitySensor = sensorManager.getDefaultSensor(8);
            } else {
                proximitySensor = sensorManager.getDefaultSensor(8);
            }

            Sensor s = proximitySensor;
            ProximitySensorListener listener = sensorListener;
            if (s != null) {
                // Both sensors feed the same sensorListener, registered at different rates.
                sensorManager.registerListener(listener, s, 0);
            }
            s = lightSensor;
            if (s != null) {
                sensorManager.registerListener(listener, s, 3);
            }

            resetFlipCoverEvents();
            resetAirGestureEvents();
            resetCallEvents();

            SharedPreferences callPrefs = AppSettings.getInstance().prefs.sharedPreferences;
            // Call state is watched unless all three in-call options are on: air-gesture wake up,
            // air-gesture lock and flip cover in call.
            if (!callPrefs.getBoolean("AirGestureWakeUpInCall", false)
                    || !callPrefs.getBoolean("AirGestureLockInCall", false)
                    || !AppSettings.getInstance().isFlipCoverInCall()) {
                TelephonyManager tm = (TelephonyManager) ScreenLockUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    try {
                        callState = tm.getCallState();
                        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (SecurityException e) {
                        Logger2.log("J", "TELEPHONY_SERVICE SecurityException " + e.getMessage());
                        // With the call permission missing, all three in-call options are set
                        // true, so the next start skips this listener instead of failing again.
                        if (PermissionRequester.hasMissingPermission(new String[]{"android.permission.CALL_PHONE"})) {
                            AppSettings.getInstance().prefs.putBoolean("AirGestureWakeUpInCall", true);
                            AppSettings.getInstance().prefs.putBoolean("AirGestureLockInCall", true);
                            AppSettings.getInstance().prefs.putBoolean("FlipCoverInCall", true);
                        }
                    } catch (Exception e) {
                        LogUtils.appendMessageAndLog(e, new StringBuilder("TELEPHONY_SERVICE Exception "), "J");
                    }
                }
            }
        }

        // Screen on and off are watched only with flip cover type 1 and the light option; stop
        // unregisters under the same condition, using the values read in the last start.
        if (flipCoverType == 1 && flipCoverLightEnabled) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, filter);
        }

        listening = true;
    }

    /**
     * Removes every pending task, unregisters receivers, sensors and the call listener, and drops
     * the system services, so isScreenInteractive and wakeUpScreen do nothing until the next
     * start.
     */
    public final void stop() {
        Context context = appContext;

        if (!listening) {
            return;
        }

        handler.removeCallbacksAndMessages(null);

        try {
            context.unregisterReceiver(powerReceiver);
        } catch (Exception ignored) {
        }

        if (flipCoverType == 1 && flipCoverLightEnabled) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
        }

        if (sensorManager != null) {
            Sensor s = proximitySensor;
            ProximitySensorListener listener = sensorListener;
            if (s != null) {
                sensorManager.unregisterListener(listener, s);
                proximitySensor = null;
            }
            s = lightSensor;
            if (s != null) {
                sensorManager.unregisterListener(listener, s);
                lightSensor = null;
            }
            sensorManager = null;
        }

        powerManager = null;

        TelephonyManager tm = (TelephonyManager) ScreenLockUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // LISTEN_NONE stops call-state updates; it runs even when start never registered
                // the listener.
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (SecurityException e) {
                Logger2.log("J", "TELEPHONY_SERVICE SecurityException " + e.getMessage());
            } catch (Exception e) {
                LogUtils.appendMessageAndLog(e, new StringBuilder("TELEPHONY_SERVICE Exception "), "J");
            }
        }

        listening = false;
    }

    /**
     * Each cancel removes only its own runnable's pending posts; stop removes all of them at once.
     */
    public final void cancelResetTask() {
        handler.removeCallbacks(resetRunnable);
    }

    public final void cancelWakeTask() {
        handler.removeCallbacks(wakeRunnable);
    }

    public final void cancelUnlockTask() {
        handler.removeCallbacks(unlockRunnable);
    }

    public final void cancelLockTask() {
        handler.removeCallbacks(lockRunnable);
    }
}
