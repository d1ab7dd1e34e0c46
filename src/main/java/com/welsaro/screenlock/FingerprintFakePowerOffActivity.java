/*
 * Shows a dark full-screen page, with an optional clock, that looks like the powered-off screen.
 * It listens for volume keys, fingerprints, optional double taps, a local broadcast and screen
 * on/off broadcasts. onCreate sets up the clock fragment, the hints, fingerprint listening and the
 * receivers. onStart sets the window brightness to zero, hides the system bars and cuts the system
 * screen-off timeout to 1 ms after saving the old value. onPause, a volume-key exit and a start
 * after onStop all write the saved timeout back, with savedScreenOffTimeout as the shared record
 * and -1 meaning nothing to restore. onStop sets the stopped flag, so the next onStart finishes
 * the page instead of locking again.
 */
package com.welsaro.screenlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.welsaro.screenlock.util.RemoteConfigMgr;

import app.backup.LocalBroadcastHelper;
import app.dialogs.AnalogClockAltFragment;
import app.dialogs.AnalogClockFragment;
import clock.WordClockFragment;
import clock.NeonClockFragment;
import clock.BinaryClockFragment;
import clock.DigitalClockFragment;
import clock.ThemeClockFragment;
import app.dialogs.VectorClockFragment;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.util.LogUtils;
import app.listeners.ViewClickDispatcher;
import app.listeners.FingerprintAuthCallback;
import app.listeners.InsetsListener;
import app.listeners.ScreenOffReceiver;
import app.listeners.UiVisibilityListener;
import app.listeners.VariantCallbackHandler;
import app.receivers.AppBroadcastReceiver;
import app.render.TaskDispatcher;

@SuppressLint("Registered")
public class FingerprintFakePowerOffActivity extends BaseActivity {

    /**
     * Built from the class object's hash code, so it is only stable within one process; launch
     * passes it when starting the page through a pending activity.
     */
    public static final int requestCode = FingerprintFakePowerOffActivity.class.hashCode();
    /**
     * Screen-off timeout in ms to write back, or -1 when there is nothing to restore;
     * restoreScreenOffTimeout resets it to -1, so the value is written at most once per save.
     */
    public int savedScreenOffTimeout = -1;
    public FloatingGestureDetector doubleTapHelper;
    public boolean showClock = false;
    /**
     * Set in onStop and never cleared, so any later onStart of this instance finishes the page
     * instead of locking again.
     */
    public boolean stopped = false;
    /**
     * Non-null only while fingerprint listening may still be running; cancelFingerprint cancels it
     * and clears it.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Created in onCreate and cleared in onDestroy; setScreenLocked(false) posts message 1001 on
     * it.
     */
    public OwnerHandler handler3;

    /**
     * Always opens the variant subclass, not this class. NEW_TASK is needed because the caller is
     * a service, and CLEAR_TOP removes any activities above an existing copy in the task.
     */
    public static void launch(ForegroundService context) {
        Intent intent = new Intent(context, FingerprintFakePowerOffVariantActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // On Android 10 and later, when the slow-response setting is on and the accessibility
        // service is enabled, the start is handed to that service; otherwise it goes through a
        // pending activity start tagged with requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppSettings.getInstance().isBtnSlowResponseEnabled() && AppAccessibilityService.isAccessibilityEnabled()) {
            AppAccessibilityService.sendLaunchActivity(context, intent);
        } else {
            ScreenLockUtils.startPendingActivity(context, intent, requestCode, null);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        //Disable the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final String getScreenName() {
        // Returns one of four names from two flags, clock on or off and landscape or not; for
        // example, clock on in portrait gives Fake_Power_Off_Clock.
        if (showClock) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return "Fake_Power_Off_Clock_L";
            } else {
                return "Fake_Power_Off_Clock";
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return "Fake_Power_Off_L";
            } else {
                return "Fake_Power_Off";
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The clock shows when the stored preference is true, which is its default, or when the
        // remote feature check allows it. Both must be false for the page to have no clock.
        showClock = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FakePowerOffClock", true) || RemoteConfigMgr.isVipFeature16Allowed();
        setContentView(R.layout.power_off_activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Receives screen on and off broadcasts for the whole life of the page; onDestroy
        // unregisters it.
        registerReceiver(screenReceiver, filter);

        //Fingerprint features
        boolean fingerprintEnabled = false;
        // Listening starts only when the unlock-by-fingerprint option is on and a finger is
        // enrolled. fingerprintEnabled records whether authenticate was accepted, so the hint can
        // mention the sensor.
        if (AppSettings.getInstance().isFingerprintUnlockWhenLocking() && ScreenLockUtils.hasFingerprintEnrolled(this)) {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                cancellationSignal = new CancellationSignal();
                try {
                    // A null crypto object asks only for a match. The signal is kept so onStop can
                    // stop listening, and any exception from the call leaves fingerprint unlock
                    // off for this page.
                    fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintAuthCallback(this), null);
                    fingerprintEnabled = true;
                } catch (Exception e) {
                    LogUtils.appendMessageAndLog(e, new StringBuilder("onCreate authenticate "), "FingerprintFakePowerOffActivity");
                    fingerprintEnabled = false;
                }
            }
        }

        //Set Clock fragment
        if (showClock) {
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

            //Loading Fragment
            long clockType = AppSettings.getInstance().prefs.sharedPreferences.getLong("FakePowerOffClockType", 0L);
            // The stored long is cast to int before the switch. Types 1 and 2 share one theme
            // fragment that gets the number through its "type" argument. Type 4, negatives and
            // values above 9 match no case, so the container keeps its layout content and the
            // commit below is empty.
            switch ((int) clockType) {
                case 1:
                case 2: {
                    ThemeClockFragment clockType1And2Fragment = new ThemeClockFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("type", clockType);
                    clockType1And2Fragment.setArguments(bundle);
                    ft.replace(R.id.clock_fragment, clockType1And2Fragment);
                    break;
                }
                case 3:
                    ft.replace(R.id.clock_fragment, new VectorClockFragment());
                    break;
                case 5:
                    ft.replace(R.id.clock_fragment, new AnalogClockFragment());
                    break;
                case 6:
                    ft.replace(R.id.clock_fragment, new AnalogClockAltFragment());
                    break;
                case 7:
                    ft.replace(R.id.clock_fragment, new BinaryClockFragment());
                    break;
                case 8:
                    ft.replace(R.id.clock_fragment, new WordClockFragment());
                    break;
                case 9:
                    ft.replace(R.id.clock_fragment, new NeonClockFragment());
                    break;
                case 0:
                    ft.replace(R.id.clock_fragment, new DigitalClockFragment());
                    break;
            }

            ft.commit();

            //Hint 隐藏提示
            long views = AppSettings.getInstance().prefs.sharedPreferences.getLong("FakePowerOffViews", 0L);
            // The hint appears only while the stored counter, starting at 0, is below 3. Reads of
            // 0, 1 and 2 show it; the showing that reads 2 stores 3, and after that the hint is
            // not set up again.
            if (views < 3) {
                // Builds up to two bullet lines joined by a newline: the fingerprint line only
                // when listening started, and the volume line when volume unlock is on (default
                // true). With neither line, the hint view is hidden.
                String text1 = "";
                if (fingerprintEnabled) {
                    text1 = "* " + getString(R.string.unlock_with_fingerprint_sensor);
                }
                if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VolumeKeyUnlockWhenLocking", true)) {
                    if (!TextUtils.isEmpty(text1)) {
                        text1 += "\n";
                    }
                    text1 += "* " + getString(R.string.unlock_with_volume_key);
                }

                if (TextUtils.isEmpty(text1)) {
                    findViewById(R.id.fake_power_off_hint).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fake_power_off_hint).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.fake_power_off_hint)).setText(text1);
                }

                //Hide tip after 20 secs
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && handler != null) {
                    handler.postDelayed(hideHintRunnable, 20000);
                }
            }
            // The counter grows on every clock showing, even after the hint has stopped appearing.
            AppSettings.getInstance().prefs.putLong(views + 1, "FakePowerOffViews");

            //Fade in clock views
            ScreenLockUtils.fadeIn(findViewById(R.id.clock_layout), 1000L, null);
            // Both views fade in over 1000 ms; hideClockView later takes the clock back to
            // invisible with zero alpha.
            ScreenLockUtils.fadeIn(findViewById(R.id.fake_power_off), 1000L, null);
        }

        //Double tap to unlock
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("DoubleTapUnlockWhenLocking", false)) {
            // Set up only when the double-tap option is on, default off. The gesture helper gets
            // doubleTapCallback, and touches on the root layout go to the listener.
            doubleTapHelper = new FloatingGestureDetector(this, doubleTapCallback, true);
            findViewById(R.id.root_layout).setOnTouchListener(new ViewActionListener(3, this));
        }

        //Broadcast
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.welsaro.screenlock.FingerprintFakePowerOffActivity.action.FINISH_ACTIVITY");
        // A local broadcast with this action is delivered to finishReceiver; onDestroy unregisters
        // it.
        LocalBroadcastHelper.getInstance(this).register(finishReceiver, filter2);

        if (handler3 == null) {
            handler3 = new OwnerHandler(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 1001 message before the handler is cleared; after this,
        // setScreenLocked(false) must not be called.
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
            handler3 = null;
        }
        //Remove listeners again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        // unregisterReceiver throws when the receiver is not registered, so that failure is
        // ignored and teardown goes on.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }

        LocalBroadcastHelper.getInstance(this).unregister(finishReceiver);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume unlock is on unless the preference is false. Either volume key undoes the lock
        // state and finishes, and returning true consumes the key so it is not passed on.
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("VolumeKeyUnlockWhenLocking", true)) {
            //Volume key unlock
            if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
                hideClockView();
                restoreScreenOffTimeout();
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, not only finishing, hides the clock and writes the screen-off timeout back,
        // so the shortened timeout lasts only while the page is in front.
        hideClockView();
        restoreScreenOffTimeout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        // The floating shortcut icon hidden in onStart is shown again only when this pause is part
        // of finishing.
        if (isFinishing()) {
            FloatingShortcutService.setIconVisible(this, true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // A start after onStop means the page was left, for example when the screen turned off and
        // on again. This path undoes every lock step, stops fingerprint listening and finishes
        // instead of locking again.
        if (stopped) {
            hideClockView();
            restoreScreenOffTimeout();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
            }
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            cancelFingerprint();
            FloatingShortcutService.setIconVisible(this, true);
            finish();
            return;
        }

        Window window = getWindow();
        //Shorten the screen off timeout and remember the previous one
        try {
            // A value other than 1 is saved to the field and to preferences, then 1 is written so
            // the screen turns off almost at once. Example: 30000 is saved, 1 is written, and a
            // later restore writes 30000 back. A reading of 1 means an earlier run shortened it
            // and did not restore it, so the real value comes from the saved preference copy.
            // Reading or writing the system setting can throw, for example without write-settings
            // permission, and that is only logged.
            int screenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if (screenOffTime != 1) {
                savedScreenOffTimeout = screenOffTime;
                AppSettings.getInstance().prefs.putInt(screenOffTime, "FakePowerScreenOffTimeout");
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1);
            } else {
                int saved = AppSettings.getInstance().prefs.sharedPreferences.getInt("FakePowerScreenOffTimeout", -1);
                if (saved != -1) {
                    savedScreenOffTimeout = saved;
                }
            }
        } catch (Exception e) {
            LogUtils.appendMessageAndLog(e, new StringBuilder("lockScreen - "), "FingerprintFakePowerOffActivity");
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // Zero brightness applies to this window only and needs no system setting.
        params.screenBrightness = 0;
        window.setAttributes(params);

        // Runs on every normal start, so the system bars are hidden again each time the page comes
        // to the front.
        setScreenLocked(true);

        // Android 11 and later watch window insets, and older versions watch system UI visibility.
        // onPause, the exit path in onStart and onDestroy clear these listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new InsetsListener(1, this));
        } else {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(systemUiListener);
        }
        // Shown again only when finishing.
        FloatingShortcutService.setIconVisible(this, false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        stopped = true;
        cancelFingerprint();
    }

    /**
     * Cancels at most once, since the signal is cleared after cancel; any exception is ignored so
     * the caller goes on.
     */
    public final void cancelFingerprint() {
        try {
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        } catch (Exception ignored) {
        }
    }

    public final void hideClockView() {
        findViewById(R.id.clock_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.clock_layout).setAlpha(0);
    }

    /**
     * true hides the system UI and, below Android 12, broadcasts a request to close system
     * dialogs. false only schedules message 1001 on handler3 200 ms later, removing any queued one
     * first, so quick repeated calls leave a single message.
     */
    public final void setScreenLocked(boolean activeLockScreen) {
        if (activeLockScreen) {
            ScreenLockUtils.hideSystemUi(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }
        } else {
            handler3.removeMessages(1001);
            handler3.sendEmptyMessageDelayed(1001, 200);
        }
    }

    public final void restoreScreenOffTimeout() {
        // Writes the saved value back once, then resets the field to -1 even if the write failed,
        // so calls from other exit paths do nothing. The preference copy is kept for onStart.
        if (savedScreenOffTimeout != -1) {
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedScreenOffTimeout);
            } catch (Exception e) {
                LogUtils.appendMessageAndLog(e, new StringBuilder("recoverScreenOffTime "), "FingerprintFakePowerOffActivity");
            }
            savedScreenOffTimeout = -1;
        }
    }

    /**
     * Posted from onCreate with a 20 s delay when the hint is set up in portrait.
     */
    public final TaskDispatcher hideHintRunnable = new TaskDispatcher(27, this);

    /**
     * Replaces the normal hint with two enable-instruction views. The manual one gets a click
     * listener, and the other gets one of two texts depending on whether the device runs Android
     * 7.0 or later.
     */
    public void updateHints() {
        findViewById(R.id.fake_power_off_hint).setVisibility(View.GONE);
        findViewById(R.id.enable_fake_power_off_magisk).setVisibility(View.VISIBLE);
        findViewById(R.id.enable_fake_power_off_manually).setVisibility(View.VISIBLE);
        findViewById(R.id.enable_fake_power_off_manually).setOnClickListener(new ViewClickDispatcher(6, this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.enable_fake_power_off_magisk)).setText(R.string.enable_fake_power_off_magisk);
        } else {
            ((TextView) findViewById(R.id.enable_fake_power_off_magisk)).setText(R.string.enable_fake_power_off_magisk_legacy);
        }
    }

    /**
     * Field initializers run before onCreate, so these helpers exist by the time onCreate
     * registers them or passes them on.
     */
    public final VariantCallbackHandler doubleTapCallback = new VariantCallbackHandler(11, this);
    public final AppBroadcastReceiver finishReceiver = new AppBroadcastReceiver(10, this);

    public final ScreenOffReceiver screenReceiver = new ScreenOffReceiver(this);
    /**
     * Set as the system UI visibility listener in onStart below Android 11.
     */
    public final UiVisibilityListener systemUiListener = new UiVisibilityListener(1, this);
}
