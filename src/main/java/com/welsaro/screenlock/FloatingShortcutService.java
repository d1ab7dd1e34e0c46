/*
 * Keeps a floating button on screen as a system overlay window, sizes and places it from saved
 * settings, and fills it with one of several kinds of content chosen by the icon's source type: a
 * resource image, a user file, a remote image, a clock, a battery gauge, weather or a rotating set
 * of icons. Static helpers reach the running instance either by starting the service with an
 * action, which onStartCommand handles, or by local broadcasts, which the receiver registered in
 * onCreate handles. onCreate must run first, because it inflates every view that setupIcon and the
 * display methods later read. setupIcon must then succeed before the position, visibility and
 * alpha methods can act, since they read iconInfo and the sizes it computes. Timed work runs
 * through numbered messages on mHandler and through a Timer for the clocks. The position is stored
 * as the icon's centre in fractions of the screen size, so it can be mapped back to pixels after a
 * rotation.
 */
package com.welsaro.screenlock;

import notification.NotificationBuilder;
import android.graphics.Bitmap;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iigo.library.ClockView;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.icon.provider.GlobalIconProvider;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;
import com.welsaro.screenlock.widget.AnalogClockView;
import com.welsaro.screenlock.widget.BatteryView;
import com.welsaro.screenlock.widget.BoomMenuRelativeLayout;
import com.welsaro.screenlock.widget.DigitalClockView;
import com.welsaro.screenlock.widget.DrawerFrameLayout;
import com.welsaro.screenlock.widget.SimiService;
import com.welsaro.screenlock.widget.explosion.ExplosionField;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.locks.ReentrantLock;

import app.backup.LocalBroadcastHelper;
import weather.WeatherLocationProvider;
import firebase.FirebaseBuilder;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.imageload.ImageTarget;
import compat.DrawableLoader;
import display.ScreenUtils;
import navigation.SettingsNavigator;
import app.listeners.FloatingAnimatorListener;
import app.listeners.FloatingPanelAnimListener;
import app.listeners.FloatingShortcutAnimListener;
import app.listeners.FloatingShortcutAnimatorListener;
import app.listeners.FloatingShortcutLayoutListener;
import app.listeners.FloatingShortcutPaddingListener;
import app.listeners.FloatingShortcutTask;
import app.listeners.FloatingTouchListener;
import app.listeners.NotificationHelper;
import app.listeners.ShortcutReceiver;
import app.listeners.ShortcutRunnable;
import app.listeners.ShortcutTouchListener;
import app.listeners.VariantCallbackHandler;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.BoomMenuConfig;
import app.boommenu.BoomMenuWrapper;
import app.weather.ConnectivityReceiver;
import app.weather.WeatherUpdater;

/**
 * Listener, runnable, receiver and task objects are built with a reference to this instance. The
 * static helpers take the instance as a parameter, so most of the state is kept in public fields
 * that those objects can read and write.
 */
public class FloatingShortcutService extends SimiService {

    public static final int DEFAULT_STATE = 0;

    /**
     * Non-null only while the shown icon has source type 3. updateIconView creates it for that
     * type and stops and clears it when any other type is shown; onDestroy clears it as well.
     * Callers compare its state with 0 before asking it to refresh.
     */
    public WeatherUpdater weatherWidget = null;
    public IconInfo iconInfo;
    /**
     * Works as a stack of open boom menu layers: addBoomMenuLayer pushes onto it, and
     * removeBoomMenu pops a menu and resumes the entry that is then last, which becomes
     * currentBoomFolder.
     */
    public final ArrayList boomMenus = new ArrayList<>();
    /**
     * animateMoveBack animates an integer index from the last position of this list down to 0, so
     * the list's size sets the range of that animation.
     */
    public final ArrayList iconSizeHistory = new ArrayList<>();
    public final ArrayList listenerList = new ArrayList<>();
    public BoomMenuWrapper currentBoomFolder;
    /**
     * Filled from preferences by setupIcon only when the matching iconInfo flag is set, and null
     * otherwise. isAllowedInApp treats a null set differently in each mode.
     */
    public Set<String> autoHideAppSet, autoShowAppSet;
    public ExplosionField explosionField;
    /**
     * updateAutoHideState passes this to isAllowedInApp as the foreground package name. setupIcon
     * can replace it with the marker "fromReCreate", and that marker makes the package lists be
     * skipped.
     */
    public String foregroundReason = "";
    public WindowManager windowManager;

    /**
     * screenWidth and screenHeight come from updateScreenSize for the current orientation.
     * iconWidth, iconHeight and the paddings are recomputed on each setupIcon call.
     */
    public int screenWidth, screenHeight, iconWidth, iconPadding;
    public int iconHeight = 0;
    public int iconPaddingY = 0;
    public int iconPaddingX = 0;
    /**
     * Top-left window position in pixels. While lockMethod is 1, saveIconPosition stores these
     * values instead of the live layout params.
     */
    public float iconX, iconY;
    /**
     * Read from the saved position mode in setupIcon. Value 1 enables finishDrag and the move-back
     * paths; value 2 makes setupIcon and updateOrientationPosition snap the icon to the nearer
     * side.
     */
    public int lockMethod = 1;
    /**
     * Copied from iconInfo.mLockMethod. When it is 1, setupIcon enables double tap whatever the
     * double-tap item is.
     */
    public int lockType = 0;
    public boolean dragging = false;
    /**
     * Set in onCreate to 1.1 times the system's scaled touch slop.
     */
    public float touchSlop = 0.0F;
    public int orientation = 1;
    /**
     * Set from PowerManager.isInteractive in onCreate. While it is true, scheduleAutoHide posts
     * nothing and rotateIcon does not change the icon.
     */
    public boolean screenOff = false;
    public int pendingCounterInt = 0;
    /**
     * applyPendingOffset subtracts these from the window position, but only while auto hide is
     * enabled, and then resets them to zero.
     */
    public int pendingOffsetX;
    public int pendingOffsetY;

    /**
     * Found in the floating_icon_view layout inflated in onCreate. iconContainer is the view that
     * setupIcon adds to the window manager.
     */
    public ViewGroup iconContainer;
    public ViewGroup iconBackground;
    public ViewGroup iconInner;
    public ViewGroup clockContainer;
    public ViewGroup drawerContainer;
    public DrawerFrameLayout drawerLayout;

    public TextView weatherTempView;
    public TextView weatherRangeView;
    public TextView weatherTextView;
    public ImageView iconView;
    public ImageView fallbackIconView;

    public TextView notificationTextView;

    public View progressView;

    public AnalogClockView analogClockView;
    public DigitalClockView digitalClockView;
    public ClockView clockView;
    public Timer clockTimer;
    public BatteryView batteryView;

    // Layout Params
    public final WindowManager.LayoutParams iconLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);

    /**
     * Covers the whole screen but is neither focusable nor touchable, so touches go to whatever
     * lies underneath. It hosts the drawer and the explosion effect.
     */
    public final WindowManager.LayoutParams drawerLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT);

    /**
     * A one-pixel-wide, full-height window with no layout limits. updateAutoHideState reads its
     * on-screen top to decide whether fullscreen mode is on.
     */
    public final WindowManager.LayoutParams maskLayoutParams = new WindowManager.LayoutParams(
            1, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSPARENT);

    /**
     * Flags start at 0, so the menu window is focusable and touchable. addBoomMenuLayer then sets
     * or clears FLAG_NOT_FOCUSABLE before the window is added.
     */
    public final WindowManager.LayoutParams boomMenuLayoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            0,
            PixelFormat.TRANSLUCENT);

    /**
     * A single slot shared by animateMoveBack, animateToSide and the position resets. Each path
     * cancels the animator and sets it to null before a new move, so two position animations never
     * write the window at once.
     */
    public ValueAnimator positionAnimator;
    public final FloatingTouchListener weatherCallback = new FloatingTouchListener(this);
    public final ShortcutTouchListener touchListener = new ShortcutTouchListener(this);
    public final ShortcutRunnable hideRunnable = new ShortcutRunnable(this, 0);
    public final ShortcutRunnable showRunnable = new ShortcutRunnable(this, 1);
    /**
     * The int argument selects which role each receiver plays. actionReceiver is registered for
     * local broadcasts and screenStateReceiver for the system screen on and off broadcasts, both
     * in onCreate.
     */
    public final ShortcutReceiver actionReceiver = new ShortcutReceiver(this, 0);
    public final ShortcutReceiver screenStateReceiver = new ShortcutReceiver(this, 1);
    public BoomMenuRelativeLayout boomMenuLayout;
    /**
     * Created in onCreate and set to null in onDestroy, and every use checks for null first.
     * Message numbers used in this class: 1 and 2 by sendWeatherStatus, 3 by resetIdleTimer, 10 by
     * scheduleIdleCheck, 11 by scheduleAutoHide, 13 by setTemporaryHidden and 14 by
     * scheduleIconChange and rotateIcon.
     */
    public ComponentHandler mHandler;
    /**
     * showExplosionEffect compares each tap with this time and ignores a tap that comes within 750
     * ms of the last accepted one.
     */
    public long lastTapTime = System.currentTimeMillis();
    /**
     * Rebuilt at the end of every successful setupIcon, with weatherCallback and the double-tap
     * flag worked out there.
     */
    public FloatingGestureDetector weatherUpdater;
    /**
     * animateMoveBack does nothing while this is false. showExplosionEffect returns at once when
     * this is true and lockMethod is 1.
     */
    public boolean serviceReady = false;
    public boolean screenOn = false;
    public boolean wasHidden = false;
    /**
     * The alpha that updateAlpha applied last, used as the start value of the next fade.
     */
    public float currentAlpha = -1.0F;
    /**
     * scheduleIdleCheck resets this to false. While it is true and idle mode is enabled,
     * updateAlpha scales the icon alpha down.
     */
    public boolean idleState = false;

    /**
     * Whether the icon is hidden by the user but the service is still running.
     */
    public boolean temporarilyHidden = false;
    /**
     * Flag whether the icon's view is attached to the window manager.
     */
    public boolean viewAttached = false;

    /**
     * Created at most once, by setupIcon, and only when the icon should hide in fullscreen mode.
     * onDestroy removes it.
     */
    public FrameLayout fullscreenMaskView;
    /**
     * Created in onCreate. setupIcon and resetIdleTimer read the double-tap and long-press items
     * from it.
     */
    public AppSettings2 boomMenuManager;
    /**
     * Built by setupIcon: press and release scale animations between 100% and 90% around the
     * centre, lasting 50 ms and kept after they end.
     */
    public AnimationSet showAnimationSet;
    public AnimationSet hideAnimationSet;

    /**
     * Asks whether the service is running, not whether the setting is on. Most static helpers
     * return early when this is false, so their intents never start a stopped service.
     */
    public static boolean checkFloatingShortcutServiceEnabled() {
        return ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, FloatingShortcutService.class);
    }

    /**
     * Sent as a local broadcast rather than a service start, so only the actionReceiver of an
     * instance that is already running gets it.
     */
    public static void finishScreenCapture(Context context) {
        if (context == null || !checkFloatingShortcutServiceEnabled()) return;

        Intent intent = new Intent(context, FloatingShortcutService.class).setAction(
                "com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_CAPTURE");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * On Android O and later the start goes through the foreground-start helper, since background
     * service starts are limited there. A call from BoomMenuActivity adds a one-second delayTime
     * extra.
     */
    public static void forceShowIcon(Context context) {
        if (context == null || !checkFloatingShortcutServiceEnabled()) return;

        final Intent intent = new Intent(context, FloatingShortcutService.class);

        if (context instanceof BoomMenuActivity) {
            intent.putExtra("delayTime", 1000L);
        }

        intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_SHOW_ICON");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startServiceInForeground(context, intent);
        } else context.startService(intent);
    }

    /**
     * Callers that are activities add a delayTime of 1000 ms. onStartCommand then posts a
     * FloatingShortcutTask for the hide instead of hiding at once.
     */
    public static void forceHideIcon(Context context) {
        if (!checkFloatingShortcutServiceEnabled()) return;

        final Intent intent = new Intent(context, FloatingShortcutService.class);

        if (context instanceof Activity) {
            intent.putExtra("delayTime", 1000L);
        }

        intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_HIDE_ICON");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startServiceInForeground(context, intent);
        } else context.startService(intent);
    }

    /**
     * Same start path as forceHideIcon. onStartCommand also sets the FBHideInCurrentApp flag,
     * which updateAutoHideState and setTemporaryHidden read.
     */
    public static void forceHideIconForCurrentApp(Context context) {
        if (!checkFloatingShortcutServiceEnabled()) return;

        final Intent intent = new Intent(context, FloatingShortcutService.class);

        if (context instanceof Activity) {
            intent.putExtra("delayTime", 1000L);
        }

        intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_HIDE_ICON_CURRENT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startServiceInForeground(context, intent);
        } else context.startService(intent);
    }

    /**
     * onStartCommand answers this action by clearing the saved icon, disabling the feature and
     * stopping the service.
     */
    public static void resetData(Context context) {
        if (context == null || !checkFloatingShortcutServiceEnabled()) return;

        final Intent intent = new Intent(context, FloatingShortcutService.class).setAction(
                "com.welsaro.screenlock.FloatingShortcutService.action.RESET_DATA");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startServiceInForeground(context, intent);
        } else context.startService(intent);
    }

    /**
     * Converts in float and truncates toward zero with the int cast. Example: 20 gives 20*9/5+32 =
     * 68; -3 gives -5.4+32 = 26.6, shown as "26".
     */
    public static String celsiusToFahrenheitText(int c) {
        return "" + ((int) ((float) c * 9 / 5 + 32));
    }

    /**
     * The duration travels as a long extra in a local broadcast, so only a running instance's
     * receiver acts on it.
     */
    public static void startHideButtonTemp(Context context, long duration) {
        if (context == null || !checkFloatingShortcutServiceEnabled()) return;

        Intent intent = new Intent(context, FloatingShortcutService.class).setAction(
                "com.welsaro.screenlock.action.FloatingShortcutService.HIDE_BUTTON_TEMP");
        intent.putExtra("duration", duration);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Also drops a pending message 3, so a move queued by resetIdleTimer cannot start after the
     * animation has been stopped.
     */
    public static void cancelPositionAnimation(FloatingShortcutService instance) {
        if (instance.positionAnimator != null) {
            instance.positionAnimator.cancel();
            instance.positionAnimator = null;
        }
        if (instance.mHandler != null)
            instance.mHandler.removeMessages(3);
    }

    /**
     * Needs both a running service and the setting switched on; otherwise nothing is sent. The
     * choice of action carries the requested visibility.
     */
    public static void setIconVisible(Context context, boolean visible) {
        if (context == null || !ScreenLockUtils.isServiceRunning(context, FloatingShortcutService.class)
                || !AppSettings.getInstance().isFloatingShortcutEnabled())
            return;

        Intent intent = new Intent(context, FloatingShortcutService.class);
        if (visible)
            intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_ICON");
        else
            intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_ICON");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The stop request to the recorder uses the synchronous send, and only when isStopRecord is
     * true. The view reset below runs in both cases: the recording label and background are
     * cleared and the clock goes back to full opacity.
     */
    public static void stopScreenRecordAndHideProgress(FloatingShortcutService instance, boolean isStopRecord) {
        final Context context = ScreenLockUtils.appContext;
        if (isStopRecord) {
            Intent stopRecord = new Intent(context, ScreenRecorderService.class).setAction(
                    "com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD");
            LocalBroadcastHelper.getInstance(context).sendBroadcastSync(stopRecord);
        }
        if (instance.iconBackground != null) {
            instance.iconBackground.findViewById(R.id.text_recording).setVisibility(View.GONE);
            instance.iconBackground.setBackground(null);
            instance.iconBackground.setVisibility(View.GONE);
        }
        instance.clockContainer.setAlpha(1f);
    }

    /**
     * Acts only in position mode 1 while a drag is active. The live window position is copied into
     * iconX and iconY before saveIconPosition runs, because in mode 1 that method stores iconX and
     * iconY rather than the layout params.
     */
    public static void finishDrag(FloatingShortcutService instance) {
        if (instance.lockMethod != 1 || !instance.dragging) return;

        instance.iconX = instance.iconLayoutParams.x;
        instance.iconY = instance.iconLayoutParams.y;
        instance.dragging = false;
        instance.setDrawerVisible(false);
        instance.saveIconPosition();
        instance.drawerLayout.setPath(null);
        final Vibrator vibrator = (Vibrator) instance.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        ScreenLockUtils.vibrateDevice(vibrator, Analytics.vibrationPattern);
        ScreenLockUtils.showContextToast(instance, instance.getString(R.string.text_moved_back));
    }

    /**
     * isRight is true only when the FBTrack preference is on (default true) and the mode is 1 or
     * 2. An automatic move waits for the saved idle time (default 2200 ms) and runs 800 ms; a
     * manual one starts at once and runs 500 ms.
     */
    public static void animateMoveBack(FloatingShortcutService instance, boolean isAutoForeground) {
        if (!instance.serviceReady) return;

        final boolean isRight = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBTrack", true)
                && (instance.lockMethod == 1 || instance.lockMethod == 2);
        instance.positionAnimator = ValueAnimator.ofObject(new IntEvaluator(), instance.iconSizeHistory.size() - 1, 0);
        if (isAutoForeground) {
            instance.positionAnimator.setStartDelay(AppSettings.getInstance().prefs.sharedPreferences.getLong("FloatingShortcutMoveBackIdleTime", 2200L));
            instance.positionAnimator.setDuration(800);
        } else {
            instance.positionAnimator.setStartDelay(0);
            instance.positionAnimator.setDuration(500);
        }
        instance.positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        instance.positionAnimator.addUpdateListener(new FloatingPanelAnimListener(instance, isRight));
        instance.positionAnimator.addListener(new FloatingShortcutAnimatorListener(instance));
        instance.positionAnimator.start();
    }

    /**
     * Example of the tap filter: a tap at 1000 ms is accepted, one at 1500 ms is ignored, and one
     * at 1800 ms is accepted, because the gap is measured from the last accepted tap. A negative
     * gap, such as after a clock change, also counts as accepted.
     */
    public static void showExplosionEffect(FloatingShortcutService instance) {
        if (instance.lockMethod == 1 && instance.serviceReady) {
            return;
        }
        final long now = System.currentTimeMillis();
        final long delta = now - instance.lastTapTime;
        if (delta < 0 || delta > 750) {
            instance.lastTapTime = now;
        } else {
            return;
        }

        // The effect runs only after lockScreen returns true and either the fingerprint option or
        // the animation option is enabled.
        if (ScreenLockUtils.lockScreen(instance, false) && (AppSettings.getInstance().isFingerprintSupportEnabled() || AppSettings.getInstance().isAnimationEnabled())) {
            // The explosion layer is created lazily, inside the drawer window, and only once. It
            // cannot be created while drawerContainer is null, which is before setupIcon has run.
            if (instance.explosionField == null) {
                instance.explosionField = instance.drawerContainer == null ? null : new ExplosionField(instance);
                if (instance.explosionField != null) {
                    instance.drawerContainer.addView(instance.explosionField, new ViewGroup.LayoutParams(-1, -1));
                }
            }
            instance.setDrawerVisible(true);
            instance.explosionField.explode(instance.iconContainer);
            // Removing hideRunnable before posting it again leaves a single pending hide, so
            // repeated taps push the hide back to 3 seconds after the last effect.
            instance.drawerContainer.removeCallbacks(instance.hideRunnable);
            instance.drawerContainer.postDelayed(instance.hideRunnable, 3000);
        }
    }

    /**
     * When the app's accessibility service is on, the lock request goes through it; otherwise the
     * user is sent to the accessibility setup with an explanation.
     */
    public static void lockScreenWithAccessibility(FloatingShortcutService instance) {
        if (ScreenLockUtils.isAppAccessibilityEnabled()) {
            AppAccessibilityService.sendLockScreen(instance);
            return;
        }
        ScreenLockUtils.openAccessibilitySetup(instance, instance.getString(R.string.text_accessibility_required), false);
    }

    /**
     * Nothing happens unless the background restriction check passes. On Android S and later,
     * blocking hardware buttons needs a second accessibility service, so its setup opens instead
     * of the block screen.
     */
    public static void lockScreenWithBlockScreen(FloatingShortcutService instance) {
        if (ScreenLockUtils.checkBackgroundRestriction(instance)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AppSettings2.getBsSettings().isBlockHardwareButtons()
                    && !ScreenLockUtils.isHardwareButtonAccessibilityEnabled()) {
                ScreenLockUtils.openHardwareButtonAccessibilitySetup(instance, false, true);
                return;
            }
            BlockScreenService.startBlockScreen(instance);
        }
    }

    /**
     * The menu opens from the centre of iconInner on screen. If iconInner is null, the centre
     * stays at (0, 0).
     */
    public static void showBoomMenu(FloatingShortcutService instance, long boomMenuId, String boomMenuTitle, boolean animation) {
        if (instance.iconContainer == null) return;

        instance.iconContainer.setPressed(false);
        instance.setDrawerVisible(false);
        final int[] center = new int[2];
        if (instance.iconInner != null) {
            instance.iconInner.getLocationOnScreen(center);
            center[0] = instance.iconWidth / 2 + center[0];
            center[1] = instance.iconHeight / 2 + center[1];
        }
        // The native menu draws into a window owned by this service and therefore needs overlay
        // permission; without it a permission dialog is shown instead. The other path launches
        // BoomMenuActivity and passes this instance's toString as an identifier.
        if (AppSettings.getInstance().isBoomMenuNative()) {
            if (SettingsNavigator.canDrawOverlays(ScreenLockUtils.appContext)) {
                instance.addBoomMenuLayer(2, center[0], center[1], boomMenuId, boomMenuTitle, animation, -1L, -1, -1);
                return;
            }
            ScreenLockUtils.showDrawOverlayDialog(ScreenLockUtils.appContext, null, true);
            return;
        }
        BoomMenuActivity.launchBoomMenu(instance, 2, center[0], center[1], boomMenuId, boomMenuTitle, instance.toString(), -1L, -1, -1);
    }

    /**
     * addedCount and position are stored as the from-x and from-y extras, with from-type 16. The
     * synchronous local send delivers the broadcast to actionReceiver.
     */
    public static void showNativeBoomMenuFolder(int addedCount, int position, long currentBoomMenuId, String currentBoomMenuTitle,
                                                long fromBoomMenuId, int fromPageIndex, int fromItemIndex) {
        Intent i = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_NATIVE_BOOM_MENU_FOLDER");
        i.putExtra("boom_menu_id", currentBoomMenuId);
        i.putExtra("boom_menu_title", currentBoomMenuTitle);
        i.putExtra("boom_menu_animation", true);
        i.putExtra("boom_menu_from_x", addedCount);
        i.putExtra("boom_menu_from_y", position);
        i.putExtra("boom_menu_from_type", 16);
        i.putExtra("boom_menu_from_boom_menu_id", fromBoomMenuId);
        i.putExtra("boom_menu_from_page_index", fromPageIndex);
        i.putExtra("boom_menu_from_item_index", fromItemIndex);
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcastSync(i);
    }

    /**
     * Returns true only while the view found under the recording-text id is visible; false before
     * onCreate has set it.
     */
    public static boolean isIconShown(FloatingShortcutService service) {
        return service.progressView != null && service.progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * Two modes. Without animation, the call returns when the long-press item is a placeholder or
     * has type 0; otherwise message 3 is posted after the saved long-press timeout, which defaults
     * to the system value. With animation it applies only in mode 1: the position animator is
     * cancelled and message 3 is posted after the system long-press timeout.
     */
    public static void resetIdleTimer(FloatingShortcutService service, boolean needAnimation) {
        if (!needAnimation) {
            final BoomMenuItem longPressItem = service.boomMenuManager.getLongPressItem();
            if (longPressItem != null && (longPressItem.isPlaceholder() || longPressItem.type == 0))
                return;
        }
        if (needAnimation && service.lockMethod != 1)
            return;
        if (needAnimation) {
            if (service.positionAnimator != null) {
                service.positionAnimator.cancel();
                service.positionAnimator = null;
            }
        }
        if (service.mHandler != null) {
            service.mHandler.removeMessages(3);
            if (needAnimation) {
                service.mHandler.sendEmptyMessageDelayed(3, ViewConfiguration.getLongPressTimeout());
            } else {
                service.mHandler.sendEmptyMessageDelayed(3, AppSettings.getInstance().prefs.sharedPreferences.getLong("FloatingShortcutLongPressTimeout",
                        ViewConfiguration.getLongPressTimeout()));
            }
        }
    }

    public static void showServiceNotification(Context context, boolean isShow) {
        if (isShow) {
            // A channel left over with a sound, vibration or any importance other than low is
            // deleted so that it can be created again below, since a channel's settings are fixed
            // once it exists.
            if (Build.VERSION.SDK_INT >= 26 && isChannelOutdated("notification_show_floating_button")) {
                deleteNotificationChannel("notification_show_floating_button");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && (NotificationHelper.getFloatingButtonChannel(manager) == null || NotificationHelper.getFloatingButtonChannel(manager).getImportance() != NotificationManager.IMPORTANCE_LOW)) {
                    manager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_show_floating_button"));
                }
            }

            // The notice is ongoing, silent and without a timestamp. Tapping it sends
            // FORCE_SHOW_ICON to this service.
            final NotificationBuilder builder = new NotificationBuilder(context, "notification_show_floating_button");
            final Notification notification = builder.notification;
            builder.setContentTitle(context.getString(R.string.action_show_icon));
            builder.setContentText(context.getString(R.string.desc_show_icon));
            notification.icon = R.drawable.accelerator_active;
            builder.showWhen = false;
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.setSilent();
            builder.setAutoCancel(true);
            notification.vibrate = null;
            builder.category = "service";
            final Intent forceShowIntent = createForceShowIntent();
            forceShowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // On O and later the PendingIntent comes from a helper meant for foreground-service
            // starts. Below O, PendingIntent.getService uses the same string resource id as its
            // request code.
            builder.contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? NotificationHelper.createForegroundServiceIntent(context, forceShowIntent)
                    : PendingIntent.getService(context, R.string.action_show_icon, forceShowIntent, 335544320);
            final Notification n = builder.build();
            SettingsNavigator.postNotification(context, n);
            final NotificationManager m = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                // The notification id is the string resource id action_show_icon.
                // showCountdownNotification uses the same id, so the two notices replace each
                // other, and a single cancel removes whichever is shown.
                m.notify(R.string.action_show_icon, n);
            }
        } else {
            final NotificationManager m = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                m.cancel(R.string.action_show_icon);
            }
        }
    }

    /**
     * Shows a countdown version of the show-icon notice. It shares its channel setup, tap intent
     * and notification id with showServiceNotification. duration is in milliseconds.
     */
    public static void showCountdownNotification(FloatingShortcutService instance, boolean isShow, long duration) {
        final FloatingShortcutService context = instance;
        if (isShow) {
            if (Build.VERSION.SDK_INT >= 26 && isChannelOutdated("notification_show_floating_button")) {
                deleteNotificationChannel("notification_show_floating_button");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && (NotificationHelper.getFloatingButtonChannel(manager) == null || NotificationHelper.getFloatingButtonChannel(manager).getImportance() != NotificationManager.IMPORTANCE_LOW)) {
                    manager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_show_floating_button"));
                }
            }

            final NotificationBuilder builder = new NotificationBuilder(context, "notification_show_floating_button");
            final Notification notification = builder.notification;
            // Integer division truncates. Example: 90000 ms is more than a minute and shows as 1
            // minute; 45000 ms shows as 45 seconds; exactly 60000 ms fails the test and shows as
            // 60 seconds.
            if (duration > 60000L) {
                builder.setContentTitle(context.getString(R.string.floating_hidden_for_minute, String.valueOf(duration / 1000L / 60L)));
            } else {
                builder.setContentTitle(context.getString(R.string.floating_hidden_for_second, String.valueOf(duration / 1000L)));
            }
            builder.setContentText(context.getString(R.string.desc_show_icon));
            // The chronometer counts down to now plus duration. The count-down extra is set only
            // on Android N and later.
            final long time = System.currentTimeMillis() + duration;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.getExtras().putBoolean("android.chronometerCountDown", true);
            }
            builder.useChronometer = true;
            notification.when = time;
            notification.icon = R.drawable.accelerator_active;
            builder.showWhen = false;
            builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
            builder.setSilent();
            builder.setAutoCancel(true);
            notification.vibrate = null;
            builder.category = "service";
            final Intent forceShowIntent = createForceShowIntent();
            forceShowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            forceShowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? NotificationHelper.createFloatingShortcutServiceIntent(context, forceShowIntent)
                    : PendingIntent.getService(context, R.string.action_show_icon, forceShowIntent, 335544320);
            final Notification n = builder.build();
            SettingsNavigator.postNotification(context, n);
            final NotificationManager m = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                m.notify(R.string.action_show_icon, n);
            }
        } else {
            final NotificationManager m = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                m.cancel(R.string.action_show_icon);
            }
        }
    }

    /**
     * Set by the screen receiver: whether the screen went off since the icon updates were paused.
     */
    public boolean screenWasOff = false;

    /**
     * With the shortcut notification on, a button hidden to the notification is shown from that
     * notification, so its own "show icon" notice goes; otherwise the notice stands for it.
     */
    public static void setNotificationMerged(Context context, boolean merged) {
        // A null context does nothing. Unmerging shows the notice only while the service is
        // running and the hide-to-notification option is on.
        if (context == null) return;
        if (merged) {
            showServiceNotification(context, false);
        } else if (checkFloatingShortcutServiceEnabled()
                && AppSettings.getInstance().isFloatingShortcutHideToNotification()) {
            showServiceNotification(context, true);
        }
    }

    /** Asks a running button to rebuild its foreground notification from the current settings. */
    public static void refresh(Context context, boolean force) {
        if (context == null || !checkFloatingShortcutServiceEnabled()) return;
        final Intent intent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_NOTIFICATION");
        // The force flag is passed on as an extra to the running receiver.
        intent.putExtra("force", force);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /** Screen off: the clock and the icon rotation stop until resumeIconUpdates. */
    public final void pauseIconUpdates() {
        cancelClockTimer();
        if (mHandler != null) {
            // Message 14 is the icon-change tick that scheduleIconChange and rotateIcon post.
            mHandler.removeMessages(14);
        }
    }

    /**
     * refreshClock restarts the timer only when a clock view exists. scheduleIconChange(false)
     * changes the icon at once if the change interval passed while the updates were paused.
     */
    public final void resumeIconUpdates() {
        refreshClock();
        scheduleIconChange(false);
    }

    /** Screen off: pending weather status updates are dropped. */
    public final void pauseWidgetUpdates() {
        // Messages 1 and 2 are the immediate and delayed weather status messages that
        // sendWeatherStatus posts.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
    }

    /** Screen on: a weather icon whose data is not current asks for new data. */
    public final void resumeWidgetUpdates() {
        if (weatherWidget != null && weatherWidget.state != 0) {
            weatherWidget.refresh(false);
        }
    }

    /** Tells a running floating button that the screen orientation changed (applied 500 ms later). */
    public static void sendUpdateOrientation(int orientation) {
        if (ScreenLockUtils.appContext == null) return;
        final Intent intent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_ORIENTATION");
        intent.putExtra("boom_menu_orientation", orientation);
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
    }

    /**
     * Explicit intent to this service using the application context. It serves as the tap action
     * of both notices.
     */
    public static Intent createForceShowIntent() {
        final Intent intent = new Intent(ScreenLockUtils.appContext, FloatingShortcutService.class);
        intent.setAction("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_SHOW_ICON");
        return intent;
    }

    /**
     * Returns true when the icon should be hidden in the given app. In hide-list mode that is when
     * the package is listed; a null list hides nowhere. In show-list mode it is when the package
     * is not listed; a null list hides everywhere. Empty entries are skipped, and with neither
     * mode set the result is false.
     */
    public final boolean isAllowedInApp(String packageName) {
        if (iconInfo == null) {
            return false;
        } else if (iconInfo.mAutoHideInApps) {
            // white list hide in apps
            if (autoHideAppSet == null) return false;

            for (String app : autoHideAppSet) {
                if (TextUtils.isEmpty(app)) continue;

                if (app.equals(packageName)) {
                    return true;
                }
            }
            return false;
        } else if (iconInfo.mAutoShowInApps) {
            // white list ignore hide in apps
            if (autoShowAppSet == null) return true;

            for (String app : autoShowAppSet) {
                if (TextUtils.isEmpty(app)) continue;

                if (app.equals(packageName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Requires onCreate to have run, since it uses windowManager, iconView, iconContainer and
     * boomMenuManager. It returns false and stops the service when overlay permission is missing
     * (the feature is also disabled) or when no icon info is stored. Otherwise it computes the
     * sizes, rebuilds the content, attaches the windows, applies visibility and foreground state,
     * and returns true. forceCreate only affects the marker placed in foregroundReason.
     */
    public final boolean setupIcon(boolean forceCreate) {
        if (!SettingsNavigator.canDrawOverlays(this)) {
            disableService();
            stopSelf();
            return false;
        }
        iconInfo = VariantCallbackHandler.loadIconInfo(2);
        if (iconInfo == null) {
            stopSelf();
            return false;
        }
        lockType = iconInfo.mLockMethod;
        lockMethod = AppSettings.getInstance().getFloatingShortcutPos();

        if (iconInfo.mAutoHideInFullscreenMode && fullscreenMaskView == null && windowManager != null) {
            fullscreenMaskView = new FrameLayout(this);
            fullscreenMaskView.setBackgroundColor(Color.TRANSPARENT);
            maskLayoutParams.gravity = Gravity.START | Gravity.TOP;
            windowManager.addView(fullscreenMaskView, maskLayoutParams);
            fullscreenMaskView.getViewTreeObserver().addOnGlobalLayoutListener(new FloatingShortcutLayoutListener(this));
        }

        final LayoutInflater inflater = LayoutInflater.from(this);
        final int ICON_SIZE = getResources().getDimensionPixelSize(R.dimen.icon_size);

        // Source type 6 sizes the width from the scale percent and the height from the drawable's
        // aspect ratio. Example with ICON_SIZE 100 and scale 80: width 80; a 200x100 drawable
        // gives height 40. Each side is then padded up to 100, giving paddingX 10 and paddingY 30.
        if (iconInfo.mSourceType == 6) {
            iconPadding = 0;
            final float size = ICON_SIZE;
            iconWidth = (int) (iconInfo.mScale * size / 100.0F);
            final Drawable d = DrawableLoader.getDrawable(this, iconInfo.getIconResId());
            if (d == null) {
                iconHeight = (int) (size * iconInfo.mScale / 100.0F);
            } else {
                iconHeight = (int) ((float) iconWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            }
            if (iconWidth > ICON_SIZE) {
                iconPaddingX = 0;
            } else {
                iconPaddingX = (ICON_SIZE - iconWidth) / 2;
                iconWidth = ICON_SIZE;
            }
            if (iconHeight > ICON_SIZE) {
                iconPaddingY = 0;
            } else {
                iconPaddingY = (ICON_SIZE - iconHeight) / 2;
                iconHeight = ICON_SIZE;
            }
            iconView.setPadding(iconPaddingX, iconPaddingY, iconPaddingX, iconPaddingY);
        } else if (iconInfo.mSourceType == 10) {
            iconPadding = 0;
            final float size = ICON_SIZE;
            iconHeight = (int) (iconInfo.mScale * size / 100.0F);
            final Drawable d = DrawableLoader.getDrawable(this, iconInfo.getIconResId());
            if (d == null) {
                iconWidth = (int) (size * iconInfo.mScale / 100.0F);
            } else {
                iconWidth = (int) ((float) iconHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight());
            }
            if (iconWidth > ICON_SIZE) {
                iconPaddingX = 0;
            } else {
                iconPaddingX = (ICON_SIZE - iconWidth) / 2;
                iconWidth = ICON_SIZE;
            }
            if (iconHeight > ICON_SIZE) {
                iconPaddingY = 0;
            } else {
                iconPaddingY = (ICON_SIZE - iconHeight) / 2;
                iconHeight = ICON_SIZE;
            }
            iconView.setPadding(iconPaddingX, iconPaddingY, iconPaddingX, iconPaddingY);
        } else {
            // Other types stay square. Example with ICON_SIZE 100: scale 60 gives width 60, so the
            // padding is 20 and both sides become 100; scale 150 gives 150 with no padding.
            iconWidth = (int) (ICON_SIZE * iconInfo.mScale / 100.0F);
            if (iconWidth < ICON_SIZE) {
                iconPadding = (ICON_SIZE - iconWidth) / 2;
                iconWidth = iconHeight = ICON_SIZE;
            } else {
                iconPadding = 0;
                iconHeight = iconWidth;
            }
            iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        }

        // The legacy pixel limits are the full width and half the height. When no fractional
        // position is saved yet (-1), the old pixel position is turned into centre fractions.
        // Example: screenWidth 1080, iconWidth 100, padding 0 and x 490 give (50 + 490) / 1080 =
        // 0.5.
        final float maxX = screenWidth - iconWidth;
        final float maxY = screenHeight / 2F - iconHeight;
        float x = AppSettings.getInstance().getFloatingShortcutIconX();
        float y = AppSettings.getInstance().getFloatingShortcutIconY();
        if (x == -1 || y == -1) {
            x = AppSettings.getInstance().getFloatingShortcutX(maxX);
            x = (iconWidth / 2F + x + iconPadding) / screenWidth;
            y = AppSettings.getInstance().getFloatingShortcutY(maxY);
            y = (iconHeight / 2F + y + iconPadding) / screenHeight;
            AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconX3", x);
            AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconY3", y);
        }

        // reset clock timer, icon change message and clock views
        cancelClockTimer();
        // Existing clock and battery views are dropped here, so that updateIconView builds fresh
        // ones with the new padding and theme.
        if (mHandler != null) mHandler.removeMessages(14);
        if (analogClockView != null && analogClockView.getParent() != null) {
            try {
                clockContainer.removeView(analogClockView);
            } catch (Exception ignored) {
            }
            analogClockView = null;
        }
        if (digitalClockView != null && digitalClockView.getParent() != null) {
            try {
                clockContainer.removeView(digitalClockView);
            } catch (Exception ignored) {
            }
            digitalClockView = null;
        }
        if (clockView != null && clockView.getParent() != null) {
            try {
                clockContainer.removeView(clockView);
            } catch (Exception ignored) {
            }
            clockView = null;
        }
        if (batteryView != null && batteryView.getParent() != null) {
            try {
                clockContainer.removeView(batteryView);
            } catch (Exception ignored) {
            }
            batteryView = null;
        }

        // load icon
        this.updateIconView(iconInfo, true);

        // schedule idle check
        scheduleIdleCheck();

        // apply opacity slider
        updateAlpha();

        // auto hide in no movement
        scheduleAutoHide();

        // For square types, a scale of 100% or more (or any scale for type 3) keeps iconInner at
        // ICON_SIZE and grows it by view scale. A smaller scale sizes iconInner to the window with
        // scale 1, because the padding already shrinks the image. Example: scale 150 gives 100 px
        // scaled by 1.5; scale 60 gives 100 px with scale 1 and padding 20.
        float scale = iconInfo.mScale / 100.0F;
        int width;
        int height;
        if (iconInfo.mSourceType != 6 && iconInfo.mSourceType != 10) {
            if (iconInfo.mSourceType == 3 || scale >= 1.0F) {
                width = ICON_SIZE;
                height = ICON_SIZE;
            } else {
                width = iconWidth;
                height = iconHeight;
                scale = 1.0F;
            }
        } else {
            width = iconWidth;
            height = iconHeight;
            scale = 1.0F;
        }
        // The width and height are set only when the container is a RelativeLayout, since the
        // params are cast to that type.
        if (iconContainer instanceof RelativeLayout) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconInner.getLayoutParams();
            params.width = width;
            params.height = height;
            iconInner.setLayoutParams(params);
        }
        iconInner.setScaleX(scale);
        iconInner.setScaleY(scale);

        final ScaleAnimation showScaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimationSet = new AnimationSet(true);
        showAnimationSet.setDuration(50);
        showAnimationSet.setFillAfter(true);
        showAnimationSet.setFillBefore(true);
        showAnimationSet.addAnimation(showScaleAnimation);

        final ScaleAnimation hideScaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimationSet = new AnimationSet(true);
        hideAnimationSet.setDuration(50);
        hideAnimationSet.setFillAfter(true);
        hideAnimationSet.setFillBefore(true);
        hideAnimationSet.addAnimation(hideScaleAnimation);

        // The window is exactly the icon's size and is positioned from the top-left corner.
        iconLayoutParams.gravity = Gravity.START | Gravity.TOP;
        iconLayoutParams.width = iconWidth;
        iconLayoutParams.height = iconHeight;

        // The drawer window is inflated and added only once, then reused by later setupIcon calls.
        // Its offsets are reset to the icon centre each time.
        if (drawerContainer == null) {
            drawerContainer = (ViewGroup) inflater.inflate(R.layout.drawer_view, null, false);
            drawerLayout = (DrawerFrameLayout) drawerContainer.findViewById(R.id.drawer_frame);
            drawerContainer.findViewById(R.id.drawer_unlock);
            windowManager.addView(drawerContainer, drawerLayoutParams);
        }
        setDrawerVisible(false);
        drawerLayout.offsetX = iconWidth / 2;
        drawerLayout.offsetY = iconHeight / 2;

        // check orientation
        updateOrientationPosition(orientation);

        // If the restored position lay off screen, clampIconPosition pulled it back, and the
        // corrected position is saved.
        if (clampIconPosition(iconLayoutParams.x, iconLayoutParams.y)) {
            iconX = iconLayoutParams.x;
            iconY = iconLayoutParams.y;
            saveIconPosition();
        }

        // Adding a view that is already attached would make WindowManager throw, so the container
        // is added only on the first successful setup.
        if (!viewAttached) {
            iconContainer.setOnTouchListener(touchListener);
            windowManager.addView(iconContainer, iconLayoutParams);
        }
        // The package lists are reloaded on every setup, so edits to them take effect when the
        // icon is rebuilt.
        if (iconInfo.mAutoHideInApps) {
            autoHideAppSet = AppSettings.getInstance().prefs.sharedPreferences.getStringSet("AutoHideAppWhiteList", null);
        } else {
            autoHideAppSet = null;
        }
        if (iconInfo.mAutoShowInApps) {
            autoShowAppSet = AppSettings.getInstance().prefs.sharedPreferences.getStringSet("AutoShowAppWhiteList", null);
        } else {
            autoShowAppSet = null;
        }
        // Mode 2 keeps the icon against an edge, so it is animated to the nearer side at once.
        if (lockMethod == 2) {
            animateToSide(iconLayoutParams.x, false);
        }

        // When a package list is in use and accessibility is on, the accessibility service is
        // asked to report the current window again. A forced re-create puts the marker in
        // foregroundReason, so that updateAutoHideState skips the lists until a real package
        // arrives.
        if (iconInfo.mAutoHideInApps || iconInfo.mAutoShowInApps) {
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                // update current application for auto hide/ignore hide
                AppAccessibilityService.sendStartWindowStateChange();
            }
            // mark the foreground state as recreated
            if (forceCreate) foregroundReason = "fromReCreate";
        }

        // Must be set before updateAutoHideState and updateForegroundState run, because both
        // return at once while it is false.
        viewAttached = true;
        // restore hide in current app
        AppSettings.getInstance().prefs.putBoolean("FBHideInCurrentApp", false);
        // update auto hide state
        updateAutoHideState();
        // Refreshes the service's foreground notice now that iconInfo is loaded and the view is
        // attached.
        updateForegroundState();

        // Double tap is enabled when lockType is 1, when there is no double-tap item, or when that
        // item is neither a placeholder nor type 0. Since && binds tighter than ||, the last
        // clause tests both conditions together.
        boolean doubleTapEnabled = false;
        final BoomMenuItem doubleTapMenuItem;
        if (lockType == 1 || (doubleTapMenuItem = boomMenuManager.getDoubleTapItem()) == null
                || !doubleTapMenuItem.isPlaceholder() && doubleTapMenuItem.type != 0) {
            doubleTapEnabled = true;
        }
        weatherUpdater = new FloatingGestureDetector(this, this.weatherCallback, doubleTapEnabled);

        return true;
    }

    /**
     * Chooses the content by source type. The weather step comes after the main chain: type 3
     * takes no branch inside the chain and then starts weather, while every other type stops any
     * running weather updater. createPendingIntent is passed on only to scheduleIconChange, as its
     * reset flag.
     */
    public final void updateIconView(IconInfo item, boolean createPendingIntent) {
        if (item == null) return;
        // Type 11 clears the image, the fallback and the weather text. The battery view is created
        // once, with the saved percentage option, and reused after that.
        if (item.mSourceType == 11) {
            // show battery
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fallbackIconView.setImageDrawable(null);
            weatherTextView.setText("");
            fallbackIconView.setVisibility(View.GONE);
            weatherTextView.setVisibility(View.GONE);
            iconView.setImageDrawable(null);

            if (batteryView == null) {
                batteryView = new BatteryView(this);
                batteryView.setPercentage(AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBBatteryPercentage", true));
                batteryView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                clockContainer.addView(batteryView, params);
            }
        } else if (item.mSourceType == 8) {
            // show clock widget
            final RelativeLayout.LayoutParams clockParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.fallbackIconView.setImageDrawable(null);
            this.weatherTextView.setText("");
            this.fallbackIconView.setVisibility(View.GONE);
            this.weatherTextView.setVisibility(View.GONE);
            this.iconView.setImageDrawable(null);
            // The clock theme is read from preferences, default 6. Themes 1 and 2 build a
            // ClockView with fixed colours, 5 and 6 an AnalogClockView with hand drawables and
            // pivots, and 7 to 9 a DigitalClockView with themes 0 to 2. Any other value shows the
            // error icon.
            final long themeId = AppSettings.getInstance().prefs.sharedPreferences.getLong("FBClockTheme", 6L);

            if (1L == themeId) {
                if (this.clockView == null) {
                    clockView = new ClockView(this, null);
                    clockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(this.clockView, clockParams);
                    clockView.setMinuteHandColor(Color.parseColor("#4d5c7d"));
                    clockView.setHourHandColor(Color.parseColor("#4d5c7d"));
                    clockView.setScaleColor(Color.parseColor("#4d5c7d"));
                    clockView.setEdgeColor(Color.parseColor("#27a2db"));
                    clockView.setCenterPointColor(Color.parseColor("#27a2db"));
                    clockView.setSecondHandColor(Color.parseColor("#e56353"));
                    clockView.setBackgroundColor(Color.parseColor("#ebf0f3"));
                    clockView.setCenterPointBackgroundColor(Color.parseColor("#ebf0f3"));
                    clockView.setSecondVisibility(false);
                    if (clockView.l) {
                        clockView.a();
                    }
                }
                refreshClock();
            } else if (2L == themeId) {
                if (this.clockView == null) {
                    clockView = new ClockView(this, null);
                    clockContainer.addView(clockView, clockParams);
                    clockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockView.setMinuteHandColor(Color.parseColor("#4d5c7d"));
                    clockView.setHourHandColor(Color.parseColor("#4d5c7d"));
                    clockView.setScaleColor(Color.parseColor("#4d5c7d"));
                    clockView.setEdgeColor(Color.parseColor("#ff5876"));
                    clockView.setCenterPointColor(Color.parseColor("#ff5876"));
                    clockView.setSecondHandColor(Color.parseColor("#27a2db"));
                    clockView.setBackgroundColor(Color.parseColor("#ebf0f3"));
                    clockView.setCenterPointBackgroundColor(Color.parseColor("#ebf0f3"));
                    clockView.setSecondVisibility(false);
                    if (clockView.l) {
                        clockView.a();
                    }
                }
                refreshClock();
            } else if (5L == themeId) {
                if (this.analogClockView == null) {
                    analogClockView = new AnalogClockView(this);
                    analogClockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(analogClockView, clockParams);
                }
                // The pivots are fractions of each hand drawable and are set again on every call,
                // even when the view already exists.
                analogClockView.minutePivotX = 0.1123F;
                analogClockView.minutePivotY = 0.5F;
                analogClockView.setMinuteHand(R.drawable.second_hand);
                analogClockView.hourPivotX = 0.15F;
                analogClockView.hourPivotY = 0.5F;
                analogClockView.setHourHand(R.drawable.minute_hand);
                analogClockView.setCenterPoint(R.drawable.hour_hand);
                analogClockView.setBackgroundFace(R.drawable.material_design);
                refreshClock();
            } else if (6L == themeId) {
                if (this.analogClockView == null) {
                    analogClockView = new AnalogClockView(this);
                    analogClockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(analogClockView, clockParams);
                }
                analogClockView.minutePivotX = 0.1831F;
                analogClockView.minutePivotY = 0.5F;
                analogClockView.setMinuteHand(R.drawable.material_second_hand);
                analogClockView.hourPivotX = 0.25F;
                analogClockView.hourPivotY = 0.5F;
                analogClockView.setHourHand(R.drawable.material_minute_hand);
                analogClockView.setCenterPoint(R.drawable.material_hour_hand);
                analogClockView.setBackgroundFace(R.drawable.material_design_face);
                refreshClock();
            } else if (7L == themeId) {
                if (this.digitalClockView == null) {
                    digitalClockView = new DigitalClockView(this);
                    digitalClockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(digitalClockView, clockParams);
                }
                digitalClockView.setTheme(0);
                refreshClock();
            } else if (8L == themeId) {
                if (this.digitalClockView == null) {
                    digitalClockView = new DigitalClockView(this);
                    digitalClockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(digitalClockView, clockParams);
                }
                digitalClockView.setTheme(1);
                refreshClock();
            } else if (9L == themeId) {
                if (this.digitalClockView == null) {
                    digitalClockView = new DigitalClockView(this);
                    digitalClockView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    clockContainer.addView(digitalClockView, clockParams);
                }
                digitalClockView.setTheme(2);
                refreshClock();
            } else {
                // An unknown theme removes every clock view and stops the timer, so no stale clock
                // keeps ticking behind the error text.
                cancelClockTimer();
                if (analogClockView != null && analogClockView.getParent() != null) {
                    try {
                        clockContainer.removeView(analogClockView);
                    } catch (Exception ignored) {
                    }
                    analogClockView = null;
                }
                if (digitalClockView != null && digitalClockView.getParent() != null) {
                    try {
                        clockContainer.removeView(digitalClockView);
                    } catch (Exception ignored) {
                    }
                    digitalClockView = null;
                }
                if (clockView != null && clockView.getParent() != null) {
                    try {
                        clockContainer.removeView(clockView);
                    } catch (Exception ignored) {
                    }
                    clockView = null;
                }
                this.fallbackIconView.setImageResource(R.drawable.ic_error_outline_gray_24dp);
                this.fallbackIconView.setVisibility(View.VISIBLE);
                this.weatherTextView.setText(R.string.text_uninstalled_chooser_icons);
                this.weatherTextView.setVisibility(View.VISIBLE);
                cancelClockTimer();
            }
        } else if (item.mSourceType == 4) {
            // show user icon
            final String file = ScreenLockUtils.getUserIconPath(this, item.mKey);

            // Glide decodes the user's file into a bitmap asynchronously. ImageTarget receives it
            // at the icon's computed size.
            final RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap().load(new File(file));

            final ImageTarget target = new ImageTarget(this, iconWidth, iconHeight, 1);
            requestBuilder.into(target);
        } else if (item.mSourceType == 1) {
            // Type 1 uses a resource icon. An id of -1 or the unknown id shows the error icon and
            // logs the id. An animatable icon plays once; if its animation cannot be built, the
            // plain resource is used.
            int iconResId = item.getIconResId();
            if (iconResId != -1 && iconResId != IconInfo.UNKNOWN_ICON_ID) {
                this.fallbackIconView.setImageDrawable(null);
                this.weatherTextView.setText("");
                this.fallbackIconView.setVisibility(View.GONE);
                this.weatherTextView.setVisibility(View.GONE);

                if (item.mIsAnimatable) {
                    final AnimationDrawable d = VariantCallbackHandler.createAnimationDrawable(this, item);
                    if (d != null) {
                        d.setOneShot(true);
                        this.iconView.setImageDrawable(d);
                    } else {
                        this.iconView.setImageResource(iconResId);
                    }
                } else {
                    // Only positive ids are set, so the view keeps its previous image otherwise.
                    if (iconView != null && iconResId > 0)
                        iconView.setImageResource(iconResId);
                }
            } else {
                Analytics.logEvent("FloatingShortcutService", "initUi() not found resource id:" + iconResId);

                this.fallbackIconView.setImageResource(R.drawable.ic_error_outline_gray_24dp);
                this.fallbackIconView.setVisibility(View.VISIBLE);
                this.weatherTextView.setText(R.string.text_uninstalled_chooser_icons);
                this.weatherTextView.setVisibility(View.VISIBLE);
            }
        } else if (item.mSourceType == 5) {
            // Type 5 needs a remote path; without one the error icon is shown. With one, the image
            // request shows an animated placeholder and is sized to the icon.
            if (TextUtils.isEmpty(item.mFirebasePath)) {
                this.fallbackIconView.setImageResource(R.drawable.ic_error_outline_gray_24dp);

                this.fallbackIconView.setVisibility(View.VISIBLE);
                this.weatherTextView.setText(R.string.text_uninstalled_chooser_icons);
                this.weatherTextView.setVisibility(View.VISIBLE);
            } else {
                fallbackIconView.setImageDrawable(null);
                weatherTextView.setText("");
                fallbackIconView.setVisibility(View.GONE);
                weatherTextView.setVisibility(View.GONE);
                final AnimationDrawable drawable = (AnimationDrawable) DrawableLoader.getDrawable(this, R.drawable.dancing_legs);
                drawable.start();

                final FirebaseBuilder request = VariantCallbackHandler.getInstance().getIconRequester();
                final ImageRequestBuilder builder = (ImageRequestBuilder) request;
                builder.url = item.mFirebasePath;
                builder.placeholder = drawable;
                builder.width = iconWidth;
                builder.height = iconHeight;
                builder.callback = new VariantCallbackHandler(14, this);
                final ImageLoadTask task = builder.build();
                if (task != null) {
                    task.startLoad(this);
                }
            }
        } else if (item.mSourceType == 6 || item.mSourceType == 10) {
            // application icon
            final int iconResId = item.getIconResId();
            if (iconResId != -1 && iconResId != IconInfo.UNKNOWN_ICON_ID) {
                this.fallbackIconView.setImageDrawable(null);
                this.weatherTextView.setText("");
                this.fallbackIconView.setVisibility(View.GONE);
                this.weatherTextView.setVisibility(View.GONE);
                if (iconView != null && iconResId > 0) {
                    iconView.setImageResource(iconResId);
                }
            } else {
                Analytics.logEvent("FloatingShortcutService", "loadIconImage not found resource id:" + iconResId);
                this.fallbackIconView.setImageResource(R.drawable.ic_error_outline_gray_24dp);
                this.fallbackIconView.setVisibility(View.VISIBLE);
                this.weatherTextView.setText(R.string.text_uninstalled_chooser_icons);
                this.weatherTextView.setVisibility(View.VISIBLE);
            }
        } else if (item.mSourceType == 9) {
            // Type 9 shows the next icon of the set straight away and then schedules the following
            // change.
            rotateIcon();
            scheduleIconChange(createPendingIntent);
        }

        if (item.mSourceType == 3) {
            // The updater is created only once per weather session. It restores its last update
            // time and data-ready flag from preferences, and creates a single-thread scheduled
            // executor and a handler if missing. Its screen receiver is registered, and
            // refresh(true) starts the first update.
            if (weatherWidget == null) {
                final WeatherUpdater updater = new WeatherUpdater(this);
                weatherWidget = updater;
                if (!updater.running) {
                    updater.running = true;
                    final String locale = Locale.getDefault().toString();
                    if (!TextUtils.isEmpty(locale) && !locale.equalsIgnoreCase("ar") && !locale.equalsIgnoreCase("fa")
                            && !locale.equalsIgnoreCase("bn") && !locale.equalsIgnoreCase("bg_BG")
                            && !locale.equalsIgnoreCase("cs_CZ") && !locale.equalsIgnoreCase("zh_CN")
                            && !locale.equalsIgnoreCase("nl_NL") && !locale.equalsIgnoreCase("nl_BE")
                            && !locale.equalsIgnoreCase("zh_TW") && !locale.equalsIgnoreCase("fi_FI")
                            && !locale.equalsIgnoreCase("fr") && !locale.equalsIgnoreCase("de")
                            && !locale.equalsIgnoreCase("it") && !locale.equalsIgnoreCase("ja")
                            && !locale.equalsIgnoreCase("ko") && !locale.equalsIgnoreCase("el_GR")
                            && !locale.equalsIgnoreCase("hi_IN") && !locale.equalsIgnoreCase("hu_HU")
                            && !locale.equalsIgnoreCase("pl_PL") && !locale.equalsIgnoreCase("pt_BR")
                            && !locale.equalsIgnoreCase("pt_PT") && !locale.equalsIgnoreCase("ro_RO")
                            && !locale.equalsIgnoreCase("ru_RU") && !locale.equalsIgnoreCase("sv_SE")
                            && !locale.equalsIgnoreCase("sr_RS") && !locale.equalsIgnoreCase("sk_SK")
                            && !locale.equalsIgnoreCase("es_US") && !locale.equalsIgnoreCase("uk_UA")
                            && !locale.equalsIgnoreCase("vi_VN")) {
                        locale.equalsIgnoreCase("tr_TR");
                    }
                    updater.lastUpdateTime = AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("WeatherLastUpdateTime", 0L);
                    updater.dataReady = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("WeatherIsDataReady", false);
                    if (updater.executor == null) {
                        updater.executor = Executors.newScheduledThreadPool(1);
                    }
                    if (updater.handler == null) {
                        updater.handler = new ComponentHandler(updater);
                    }
                    final Context context = updater.context;
                    updater.connected = ConnectivityReceiver.isNetworkAvailable(context);
                    final ConnectivityReceiver connectivityReceiver = updater.networkReceiver;
                    if (context != null) {
                        final String key = updater.toString();
                        // The connectivity receiver is shared, and its listener map is keyed by
                        // updater.toString(). The system receiver is registered only when the
                        // first listener joins.
                        final ReentrantLock lock = ConnectivityReceiver.stateLock;
                        lock.lock();
                        final ConcurrentHashMap listeners = connectivityReceiver.listeners;
                        if (!listeners.containsKey(key)) {
                            // register the connectivity receiver with its first listener
                            if (listeners.size() <= 0) {
                                context.registerReceiver(connectivityReceiver, ConnectivityReceiver.connectivityFilter);
                            }
                            listeners.put(key, updater);
                            lock.unlock();
                        }
                    }
                    WeatherLocationProvider.getInstance().refresh();
                    updater.shortcutService = this;
                    context.registerReceiver(updater.screenReceiver, updater.screenFilter);
                    updater.refresh(true);
                }
            }
            // The image stays hidden until weather data arrives; updateWeatherInfo makes it
            // visible again.
            this.iconView.setVisibility(View.GONE);

            // Saved data is shown through the status message path; without data the "no data" text
            // and a refresh icon are shown.
            if (weatherWidget.dataReady) {
                this.sendWeatherStatus(weatherWidget.state);
            } else {
                updateWeatherInfo(null, false, getString(R.string.text_weather_no_data), false);
            }
        } else {
            // For any other type the temperature views are hidden and cleared, and a running
            // updater is stopped and dropped.
            this.weatherTempView.setVisibility(View.INVISIBLE);
            this.weatherRangeView.setVisibility(View.INVISIBLE);
            this.weatherTempView.setText("");
            this.weatherRangeView.setText("");
            if (weatherWidget != null) {
                weatherWidget.stop();
                weatherWidget = null;
            }
        }
    }

    /**
     * The icon goes to the right edge when x is past the midpoint less half the icon width.
     * Example with screenWidth 1080, iconWidth 100, padding 20: the threshold is 490; x 600
     * targets 1000 with padding 40, and x 300 targets -20 with padding 0. The transparent padding
     * can then sit off screen while the image stays flush with the edge.
     */
    public final void animateToSide(int iconX, boolean isAutoForeground) {
        final int iconWidth = this.iconWidth;
        final int padding;
        boolean moveToEdge = iconX > screenWidth / 2 - iconWidth / 2;
        // For types 6 and 10 the horizontal padding is copied into iconPadding, so later code that
        // reads iconPadding sees the same value.
        if (iconInfo.mSourceType == 6 || iconInfo.mSourceType == 10) {
            padding = iconPaddingX;
            iconPadding = iconPaddingX;
        } else {
            padding = iconPadding;
        }

        final int targetX = moveToEdge ? screenWidth - iconWidth + padding : -padding;
        final int targetPadding = moveToEdge ? padding * 2 : 0;
        // The padding animation starts from the current left padding. It runs only when there is
        // padding to move; the position animator is stored and started in every case.
        final int startPadding = iconView.getPaddingLeft();
        final ValueAnimator paddingAnimator = ValueAnimator.ofObject(new IntEvaluator(), startPadding, targetPadding);

        this.positionAnimator = ValueAnimator.ofObject(new IntEvaluator(), this.iconLayoutParams.x, targetX);
        if (isAutoForeground) {
            this.positionAnimator.setStartDelay(300);
            this.positionAnimator.setDuration(300);
            paddingAnimator.setStartDelay(300);
            paddingAnimator.setDuration(300);
        } else {
            this.positionAnimator.setStartDelay(0);
            this.positionAnimator.setDuration(300);
            paddingAnimator.setStartDelay(0);
            paddingAnimator.setDuration(300);
        }
        this.positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        paddingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.positionAnimator.addUpdateListener(new FloatingShortcutAnimListener(this, 1));
        paddingAnimator.addUpdateListener(new FloatingShortcutPaddingListener(this, padding));
        this.positionAnimator.addListener(new FloatingAnimatorListener(this, 0));
        this.positionAnimator.start();

        if (padding > 0) {
            paddingAnimator.start();
        }
    }

    /**
     * Every configuration change is passed on. onOrientationChange compares the orientation
     * itself, so non-rotation changes only refresh the position.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        onOrientationChange(newConfiguration.orientation);
    }

    /**
     * Order matters: the handler and the settings object exist before anything can post to them,
     * and the screen size is known before views are sized. The window types switch to
     * TYPE_APPLICATION_OVERLAY on Android O and later, where the older system window types are no
     * longer allowed for apps.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        mHandler = new ComponentHandler(this);
        boomMenuManager = new AppSettings2(this);
        final PowerManager pm = (PowerManager) ScreenLockUtils.appContext.getSystemService(Context.POWER_SERVICE);
        // screenOff starts true when the PowerManager is missing or the device is not interactive.
        screenOff = !(pm != null && pm.isInteractive());
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 1.1F;

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        orientation = ScreenUtils.getOrientation(ScreenLockUtils.appContext);
        updateScreenSize(orientation);

        final LayoutInflater inflater = LayoutInflater.from(this);
        iconContainer = (ViewGroup) inflater.inflate(R.layout.floating_icon_view, null, false);
        iconBackground = (ViewGroup) iconContainer.findViewById(R.id.floating_button_background);
        progressView = iconContainer.findViewById(R.id.text_recording);
        iconInner = (ViewGroup) iconContainer.findViewById(R.id.icon_inner);
        clockContainer = (ViewGroup) iconContainer.findViewById(R.id.root_clock_view);
        weatherTempView = (TextView) iconContainer.findViewById(R.id.weather_temperature_text_view);
        weatherRangeView = (TextView) iconContainer.findViewById(R.id.weather_temperature_range_text_view);
        iconView = (ImageView) iconContainer.findViewById(R.id.floating_icon_image_view);
        weatherTextView = (TextView) iconContainer.findViewById(R.id.text_weather);
        fallbackIconView = (ImageView) iconContainer.findViewById(R.id.fallback_icon_image_view);
        notificationTextView = (TextView) iconContainer.findViewById(R.id.text_notification);

        weatherTempView.setShadowLayer(1, 1, 1, Color.rgb(0, 0, 0));
        weatherRangeView.setShadowLayer(1, 1, 1, Color.rgb(0, 0, 0));
        weatherTextView.setShadowLayer(1, 1, 1, Color.rgb(0, 0, 0));
        notificationTextView.setShadowLayer(1, 1, 1, Color.rgb(0, 0, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            drawerLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            maskLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            boomMenuLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        final Notification notification = ScreenLockUtils.buildServiceNotification(this);
        if (notification != null) {
            final NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The current id is read before nextForegroundNotificationId advances the counter, so
            // the previous foreground notice can be cancelled after startForeground shows the new
            // one.
            final int currentId = ScreenLockUtils.foregroundIdCounter.get();
            startForeground(ScreenLockUtils.nextForegroundNotificationId(), notification);
            try {
                nm.cancel(currentId);
            } catch (Exception ignored) {
            }
        }

        // Without overlay permission no receivers are registered and the service stops itself.
        // onDestroy tolerates the missing registrations through its caught exceptions.
        if (!SettingsNavigator.canDrawOverlays(this)) {
            ScreenLockUtils.showDrawOverlayDialog(ScreenLockUtils.appContext, null, true);
            stopSelf();
        } else {
            // Screen state
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            try {
                registerReceiver(screenStateReceiver, filter);
            } catch (IllegalArgumentException ignored) {
            }

            final IntentFilter actionsFilter = new IntentFilter();
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.RETURN_BUTTON_POS");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.CHANGE_BUTTON_POS");
            actionsFilter.addAction("com.welsaro.screenlock.AppAccessibilityService.action.FOREGROUND_AP_CHANGED");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_NOTIFICATION");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_NATIVE_BOOM_MENU");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_NATIVE_BOOM_MENU_FOLDER");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_ICON");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_ICON");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_CAPTURE");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_RECORD");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_CAPTURE_COUNT_DOWN");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.START_SCREEN_RECORD_COUNT_DOWN");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.SCREEN_RECORD_START");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.HIDE_BUTTON_TEMP");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.STOP_SCREEN_RECORD");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.UPDATE_MULTIPLE_ICON_CHANGE_FREQUENCY");
            actionsFilter.addAction("com.welsaro.screenlock.action.FloatingShortcutService.UPDATE_MULTIPLE_ICON");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_ORIENTATION");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_CURRENT_BOOM_MENU");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.HIDE_CURRENT_BOOM_MENU");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.CURRENT_ALL_BOOM_MENU");
            actionsFilter.addAction("com.welsaro.screenlock.FloatingShortcutService.action.CLOSE_ALL_BOOM_MENU");

            try {
                LocalBroadcastHelper.getInstance(this).registerReceiver(actionReceiver, actionsFilter);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * A null intent means the system restarted the sticky service. In that case the feature flag
     * decides whether to rebuild the icon or stop. Otherwise the action is handled, and the
     * service stops whenever the feature has ended up disabled. It returns START_STICKY except
     * when it stops a disabled restart.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // the service is restarted after it has been system killed or manually killed by user.
            Analytics.logEvent("FloatingShortcutService", "onStartCommand intent == null");
            final boolean isEnabled = AppSettings.getInstance().isFloatingShortcutEnabled();
            orientation = ScreenUtils.getOrientation(ScreenLockUtils.appContext);
            updateScreenSize(orientation);

            if (!isEnabled) {
                // A notice is posted before stopping, since a service started for the foreground
                // must call startForeground even when it is about to stop.
                startForegroundNotice();
                stopSelf();
                return START_NOT_STICKY;
            } else if (!setupIcon(true)) {
                startForegroundNotice();
                return START_STICKY;
            }
        } else {
            final String action = intent.getAction();
            if ("com.welsaro.screenlock.FloatingShortcutService.action.ENABLE_SERVICE".equals(action)) {
                // create the floating view
                orientation = ScreenUtils.getOrientation(ScreenLockUtils.appContext);
                updateScreenSize(orientation);

                // On success the feature is marked enabled, which keeps the final disabled check
                // from stopping the service. On failure below O, setupIcon has already stopped it.
                if (!setupIcon(false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundNotice();
                    }
                } else {
                    AppSettings.getInstance().setFloatingShortcutEnabled(true);
                }
            } else if ("com.welsaro.screenlock.FloatingShortcutService.action.RESET_DATA".equals(action)) {
                startForegroundNotice();
                disableService();
                stopSelf();
            } else if ("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_SHOW_ICON".equals(action)) {
                // Acts only after a successful setup. It ends a temporary hide and turns hiding to
                // the notification off, then shows the icon again.
                if (iconInfo != null && iconContainer != null) {
                    if (temporarilyHidden) setTemporaryHidden(false, 0L);

                    AppSettings.getInstance().prefs.putBoolean("FloatingShortcutHideToNotification", false);
                    // When a package list is in use and accessibility is on, updateAutoHideState
                    // decides the visibility instead of forcing the icon visible.
                    if (iconInfo != null && (iconInfo.mAutoHideInApps ||
                            iconInfo.mAutoShowInApps) && ScreenLockUtils.isAppAccessibilityEnabled()) {
                        // reset previous state
                        updateAutoHideState();
                    } else {
                        iconContainer.setVisibility(View.VISIBLE);
                        scheduleAutoHide();
                        refreshClock();
                        // refresh icon
                        scheduleIconChange(false);

                        if (weatherWidget != null && weatherWidget.state != 0) {
                            weatherWidget.refresh(false);
                        }
                    }
                    updateForegroundState();
                    scheduleIdleCheck();
                    updateAlpha();
                }
            } else if ("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_HIDE_ICON".equals(action)) {
                updateForegroundState();

                // A positive delayTime posts the hide on a new Handler on this thread; otherwise
                // the hide animation starts at once.
                final long delay = intent.getLongExtra("delayTime", 0L);
                if (delay > 0L) {
                    (new Handler()).postDelayed(new FloatingShortcutTask(this, 0),
                            delay);
                } else {
                    animateHideIcon();
                }
            } else if ("com.welsaro.screenlock.FloatingShortcutService.action.FORCE_HIDE_ICON_CURRENT".equals(action)) {
                updateForegroundState();

                final long delay = intent.getLongExtra("delayTime", 0L);
                if (delay > 0L) {
                    (new Handler()).postDelayed(new FloatingShortcutTask(this, 1),
                            delay);
                } else {
                    // The flag is set before the window-state request, so the reported app hides
                    // the icon.
                    AppSettings.getInstance().prefs.putBoolean("FBHideInCurrentApp", true);
                    AppAccessibilityService.sendStartWindowStateChange();
                    animateHideIcon();
                }
            }
            // Every start with an intent ends here. If the feature is off, for example after
            // RESET_DATA, the service stops.
            if (!AppSettings.getInstance().isFloatingShortcutEnabled()) {
                stopSelf();
            }
        }

        return START_STICKY;
    }

    /**
     * Order matters: receivers are unregistered first, so no broadcast reaches views that are
     * being removed. Animators and the weather updater are stopped before the windows are removed.
     * The handler goes last, so callbacks already queued find null fields or a null handler.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        try {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException ignored) {
        }

        // This does nothing when setupIcon never attached the view.
        updateForegroundState();
        cancelClockTimer();
        if (digitalClockView != null && digitalClockView.getParent() != null) {
            try {
                clockContainer.removeView(digitalClockView);
            } catch (Exception ignored) {
            }
            digitalClockView = null;
        }
        if (analogClockView != null && analogClockView.getParent() != null) {
            try {
                clockContainer.removeView(analogClockView);
            } catch (Exception ignored) {
            }
            analogClockView = null;
        }
        if (clockView != null && clockView.getParent() != null) {
            try {
                clockContainer.removeView(clockView);
            } catch (Exception ignored) {
            }
            clockView = null;
        }
        if (batteryView != null && batteryView.getParent() != null) {
            try {
                clockContainer.removeView(batteryView);
            } catch (Exception ignored) {
            }
            batteryView = null;
        }

        if (positionAnimator != null) {
            positionAnimator.cancel();
            positionAnimator = null;
        }
        if (weatherWidget != null) {
            weatherWidget.stop();
            weatherWidget = null;
        }
        if (windowManager != null) {
            // remove boom menu
            removeBoomMenus();
            // Each window is removed only while it still has a parent, and the field is cleared so
            // that it is not removed twice.
            if (iconContainer != null && iconContainer.getParent() != null) {
                windowManager.removeView(iconContainer);
                iconContainer = null;
            }
            if (fullscreenMaskView != null && fullscreenMaskView.getParent() != null) {
                windowManager.removeView(fullscreenMaskView);
                fullscreenMaskView = null;
            }
            if (drawerContainer != null && drawerContainer.getParent() != null) {
                windowManager.removeView(drawerContainer);
                drawerContainer = null;
            }
        }

        if (mHandler != null) {
            // A null token removes every callback and message. Clearing the field makes all later
            // null checks skip their work.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The duration grows with the distance from the top-left corner. Example on a 1080x1920 screen
     * (diagonal about 2203) with the icon at (1000, 1000): 1414 * 300 / 2203 is about 192, plus
     * 200 gives 392 ms. The range is 200 to 500 ms.
     */
    public final void animateHideIcon() {
        if (iconInfo == null || iconContainer == null) return;

        final int SCALE_DURATION = (int) (Math.hypot(iconLayoutParams.x, iconLayoutParams.y) * 300.0 / Math.hypot(screenWidth, screenHeight)) + 200;
        final ValueAnimator mValueAnimator = ValueAnimator.ofObject(new IntEvaluator(), 0, SCALE_DURATION);
        mValueAnimator.setStartDelay(0);
        mValueAnimator.setDuration(SCALE_DURATION);
        mValueAnimator.addUpdateListener(new FloatingShortcutAnimListener(this, 0));
        mValueAnimator.addListener(new FloatingAnimatorListener(this, 1));
        mValueAnimator.start();

        final AnimationSet set = new AnimationSet(false);
        // The half-opacity fade is added only when the icon alpha is above 152, and it runs in the
        // second half of the duration.
        if (iconInfo.mAlpha > 152) {
            // from 60% opacity
            final AlphaAnimation aa = new AlphaAnimation(1f, 0.5f);
            aa.setStartOffset(SCALE_DURATION / 2);
            aa.setDuration(SCALE_DURATION / 2);
            set.addAnimation(aa);
        }
        // The scale uses a top-left pivot, so the icon shrinks toward its window origin.
        final ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        sa.setDuration(SCALE_DURATION);
        set.addAnimation(sa);
        iconInner.startAnimation(set);
    }

    /**
     * Hides the layer first, destroys every menu, then empties the stack before removing the
     * window. Removal errors are ignored, and the field is always cleared once the window was
     * attached.
     */
    public final void removeBoomMenus() {
        if (boomMenuLayout != null) {
            boomMenuLayout.setVisibility(View.GONE);
        }
        currentBoomFolder = null;

        final ArrayList boomMenus = this.boomMenus;
        for (Object mBoomMenu : boomMenus) {
            ((BoomMenuWrapper) mBoomMenu).destroy();
        }
        boomMenus.clear();

        if (boomMenuLayout != null && boomMenuLayout.getParent() != null) {
            try {
                windowManager.removeView(boomMenuLayout);
            } catch (Exception ignored) {
            }
            boomMenuLayout = null;
        }
    }

    /**
     * The menu is destroyed even when it was not in the stack. If menus remain, the last one
     * becomes current and is resumed; when none remain, the shared window is removed.
     */
    public final void removeBoomMenu(BoomMenuWrapper boomMenu) {
        if (boomMenu == null) return;

        final ArrayList boomMenus = this.boomMenus;
        boomMenus.remove(boomMenu);
        boomMenu.destroy();
        final int size = boomMenus.size();
        if (size > 0) {
            currentBoomFolder = (BoomMenuWrapper) boomMenus.get(size - 1);
            currentBoomFolder.resume();
        } else {
            if (boomMenuLayout != null) {
                try {
                    windowManager.removeView(boomMenuLayout);
                } catch (Exception ignored) {
                }
                boomMenuLayout = null;
            }
        }
    }

    /**
     * Statuses 0 and 6 are sent at once as message 1. Any other status goes as message 2 after 5
     * seconds. Each call removes the pending message 2, so a status 0 that arrives within those 5
     * seconds cancels an earlier delayed one.
     */
    public final void sendWeatherStatus(int status) {
        if (mHandler == null) {
            return;
        }
        if (status == 0 || status == 6) {
            mHandler.removeMessages(2);
            final Message msg = mHandler.obtainMessage(1);
            final Bundle data = new Bundle();
            data.putInt("status", status);
            data.putParcelable("weather_info", null);
            msg.setData(data);
            mHandler.sendMessage(msg);
        } else {
            mHandler.removeMessages(2);
            final Message msg = mHandler.obtainMessage(2);
            final Bundle data = new Bundle();
            data.putInt("status", status);
            data.putParcelable("weather_info", null);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Returns true when either axis was off screen. Going past an edge shifts the image inside its
     * window by moving padding from one side to the other, up to twice the padding, so the image
     * can reach the edge while the window keeps its size. The padding and window position are then
     * applied.
     */
    public final boolean clampIconPosition(int x, int y) {
        final IconInfo options = this.iconInfo;
        if (options == null) {
            return false;
        }

        boolean movedX = false;
        boolean moved = true;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;

        final int screenWidth = this.screenWidth;
        final int screenHeight = this.screenHeight;

        final int padding = iconPadding;
        iconLayoutParams.x = x;
        iconLayoutParams.y = y;

        // Types 6 and 10 start from the view's current paddings, so an axis that is in range keeps
        // its padding. They use separate horizontal and vertical padding values.
        if (options.mSourceType == 6 || options.mSourceType == 10) {
            paddingLeft = iconView.getPaddingLeft();
            paddingRight = iconView.getPaddingRight();
            paddingTop = iconView.getPaddingTop();
            paddingBottom = iconView.getPaddingBottom();
            final int _padding_x;
            final int _padding_y;
            if (iconInfo.mSourceType == 6 || iconInfo.mSourceType == 10) {
                _padding_x = iconPaddingX;
                _padding_y = iconPaddingY;
            } else {
                _padding_x = 0;
                _padding_y = 0;
            }
            if (iconLayoutParams.x > screenWidth - iconWidth) {
                paddingLeft = iconLayoutParams.x - (screenWidth - iconWidth) + _padding_x;
                if (paddingLeft > _padding_x * 2) paddingLeft = _padding_x * 2;
                paddingRight = _padding_x * 2 - paddingLeft;
                iconLayoutParams.x = screenWidth - iconWidth + paddingLeft - _padding_x;
                movedX = true;
            } else if (iconLayoutParams.x < 0) {
                paddingRight = -iconLayoutParams.x + _padding_x;
                if (paddingRight > _padding_x * 2) paddingRight = _padding_x * 2;
                paddingLeft = _padding_x * 2 - paddingRight;
                iconLayoutParams.x = -(paddingRight - _padding_x);
                movedX = true;
            }
            if (iconLayoutParams.y > screenHeight - iconHeight) {
                paddingTop = iconLayoutParams.y - (screenHeight - iconHeight) + _padding_y;
                if (paddingTop > _padding_y * 2) paddingTop = _padding_y * 2;
                paddingBottom = _padding_y * 2 - paddingTop;
                iconLayoutParams.y = paddingTop - _padding_y + (screenHeight - iconHeight);
            } else if (iconLayoutParams.y < 0) {
                paddingBottom = -iconLayoutParams.y + _padding_y;
                if (paddingBottom > _padding_y * 2) paddingBottom = _padding_y * 2;
                paddingTop = _padding_y * 2 - paddingBottom;
                iconLayoutParams.y = -(paddingBottom - _padding_y);
            } else {
                // When y is in range, the result depends only on whether x was moved.
                moved = movedX;
            }
        } else {
            // Example with screenWidth 1080, iconWidth 100 and padding 20: x 990 gives paddingLeft
            // 30, paddingRight 10 and window x 990. x 1000 or more caps at paddingLeft 40 and
            // paddingRight 0, with window x 1000.
            if (x > screenWidth - iconWidth) {
                paddingLeft = x - (screenWidth - iconWidth) + padding;
                if (paddingLeft > padding * 2) paddingLeft = padding * 2;
                paddingRight = padding * 2 - paddingLeft;
                iconLayoutParams.x = screenWidth - iconWidth + paddingLeft - padding;
                movedX = true;
            } else if (x >= 0) {
                paddingRight = paddingLeft = (padding + padding) / 2;
            } else {
                paddingRight = -x + padding;
                if (paddingRight > padding * 2) paddingRight = padding * 2;
                paddingLeft = padding * 2 - paddingRight;
                iconLayoutParams.x = -(paddingRight - padding);
                movedX = true;
            }
            // Example with screenHeight 1920, iconHeight 100, padding 20: y -10 gives
            // paddingBottom 30, paddingTop 10 and window y -10. y -30 or less caps at
            // paddingBottom 40 and window y -20.
            if (y > screenHeight - iconHeight) {
                paddingTop = y - (screenHeight - iconHeight) + padding;
                if (paddingTop > padding * 2) paddingTop = padding * 2;
                paddingBottom = padding * 2 - paddingTop;
                iconLayoutParams.y = screenHeight - iconHeight + paddingTop - padding;
            } else if (y < 0) {
                paddingBottom = -y + padding;
                if (paddingBottom > padding * 2) paddingBottom = padding * 2;
                paddingTop = padding * 2 - paddingBottom;
                iconLayoutParams.y = -(paddingBottom - padding);
            } else {
                // An in-range axis gets equal padding on both sides again, which undoes any
                // earlier edge shift.
                paddingTop = paddingBottom = (padding + padding) / 2;
                moved = movedX;
            }
        }

        iconView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // update view
        updateViewLayout(iconContainer, iconLayoutParams);
        return moved;
    }

    /**
     * Same foreground start as in onCreate, except that the cancel of the previous id is not
     * wrapped in a try block.
     */
    public final void startForegroundNotice() {
        final Notification notification = ScreenLockUtils.buildServiceNotification(this);
        if (notification != null) {
            final NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final int currentId = ScreenLockUtils.foregroundIdCounter.get();
            startForeground(ScreenLockUtils.nextForegroundNotificationId(), notification);
            nm.cancel(currentId);
        }
    }

    /**
     * Clears the weather data-ready flag, so the next weather session starts without stale data.
     * It saves an empty IconInfo(-1) and turns the feature and hide-to-notification off before
     * refreshing the foreground state.
     */
    public final void disableService() {
        if (iconInfo != null && iconInfo.mSourceType == 3 && weatherWidget != null) {
            weatherWidget.dataReady = false;
            AppSettings.getInstance().prefs.putBoolean("WeatherIsDataReady", weatherWidget.dataReady);
        }
        VariantCallbackHandler.saveIconInfo(this, new IconInfo(-1));
        // disable service
        AppSettings.getInstance().setFloatingShortcutEnabled(false);
        AppSettings.getInstance().prefs.putBoolean("FloatingShortcutHideToNotification", false);
        temporarilyHidden = false;
        updateForegroundState();
    }

    /**
     * Does nothing before the drawer exists. GONE removes the drawer's full-screen window from
     * layout while keeping it attached.
     */
    public final void setDrawerVisible(boolean visible) {
        if (drawerContainer == null) return;
        if (visible) {
            drawerContainer.setVisibility(View.VISIBLE);
        } else {
            drawerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the saved centre fractions back into top-left pixels, as the inverse of
     * saveIconPosition. Example: fraction 0.5 on width 1080 with iconWidth 100 and padding 0 gives
     * x 490. In mode 2, x then snaps to 0 or screenWidth - iconWidth. The float values are
     * truncated when cast to the layout params.
     */
    public final void updateOrientationPosition(int newOrientation) {
        if (iconContainer == null) {
            return;
        }
        if (lockMethod == 1 || lockMethod == 2) {
            // reset position animation
            if (positionAnimator != null) {
                positionAnimator.cancel();
                positionAnimator = null;
            }
        }
        if (lockMethod == 2) {
            float x = AppSettings.getInstance().getFloatingShortcutIconX();
            iconX = x * screenWidth - iconWidth / 2F - iconPadding;
            final float middle = (screenWidth / 2F) - iconWidth / 2F - iconPadding;
            // snap the icon to the nearest side
            if (iconX < middle) {
                iconX = 0;
            } else {
                iconX = screenWidth - iconWidth;
            }
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                float y = AppSettings.getInstance().getFloatingShortcutIconY();
                iconY = y * screenHeight - iconHeight / 2F - iconPadding;
            } else {
                float y = AppSettings.getInstance().getFloatingShortcutIconY();
                iconY = y * screenHeight - iconHeight / 2F - iconPadding;
            }
        } else {
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                float x = AppSettings.getInstance().getFloatingShortcutIconX();
                iconX = x * screenWidth - iconWidth / 2F - iconPadding;
                float y = AppSettings.getInstance().getFloatingShortcutIconY();
                iconY = y * screenHeight - iconHeight / 2F - iconPadding;
            } else {
                float x = AppSettings.getInstance().getFloatingShortcutIconX();
                iconX = x * screenWidth - iconWidth / 2F - iconPadding;
                float y = AppSettings.getInstance().getFloatingShortcutIconY();
                iconY = y * screenHeight - iconHeight / 2F - iconPadding;
            }
        }
        // The orientation field is updated here, after onOrientationChange has already compared it
        // with the new value.
        orientation = newOrientation;
        iconLayoutParams.x = (int) iconX;
        iconLayoutParams.y = (int) iconY;
        updateViewLayout(iconContainer, iconLayoutParams);
    }

    public final void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        // A view with no window token is not attached, and WindowManager.updateViewLayout throws
        // for such a view, so the update is skipped.
        if (view == null || params == null || view.getWindowToken() == null) return;

        if (windowManager != null) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public final void updateScreenSize(int orientation) {
        // The size comes from ScreenUtils for the given orientation, and both fields are
        // reassigned on every call.
        final Point size = ScreenUtils.getScreenSize(this, false, false, orientation);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = size.x;
            screenHeight = size.y;
        }
    }

    /**
     * checkAutoHide is computed first because updateOrientationPosition overwrites the orientation
     * field. The pending offset is removed before the size changes, and the position is then
     * rebuilt from the saved fractions and clamped.
     */
    public final void onOrientationChange(int newOrientation) {
        final boolean checkAutoHide = orientation != newOrientation;
        applyPendingOffset();
        updateScreenSize(newOrientation);
        updateOrientationPosition(newOrientation);

        if (clampIconPosition(iconLayoutParams.x, iconLayoutParams.y)) {
            iconX = iconLayoutParams.x;
            iconY = iconLayoutParams.y;
        }

        if (checkAutoHide) {
            updateAutoHideState();
        }
    }

    /**
     * Starts from the app-list decision and turns visible off at each later check: fullscreen,
     * temporary or current-app hiding, the orientation options, a list of foreground activity
     * names, the block screen, recording with audio source 0, and a pending capture. Any one check
     * that hides the icon wins.
     */
    public final void updateAutoHideState() {
        if (!viewAttached || iconInfo == null) return;

        boolean isFullscreenMode = false;
        if (fullscreenMaskView != null) {
            final int[] position = new int[2];
            fullscreenMaskView.getLocationOnScreen(position);
            // The mask window is treated as fullscreen when its top sits at screen y 0.
            isFullscreenMode = position[1] == 0;
        }

        final String packageName = foregroundReason;
        final boolean checkInApps = (iconInfo.mAutoHideInApps || iconInfo.mAutoShowInApps) && ScreenLockUtils.isAppAccessibilityEnabled();
        boolean visible;
        if (iconInfo.mAutoHideInFullscreenMode && isFullscreenMode) {
            visible = false;
        } else if (!"fromReCreate".equalsIgnoreCase(packageName)) {
            visible = !checkInApps || !isAllowedInApp(packageName);
        } else {
            // While the re-create marker is set, an app-list mode hides the icon until a real
            // package is reported.
            visible = !checkInApps;
        }

        // hide in current app/hide temporarily
        if (visible && (temporarilyHidden || AppSettings.getInstance().isHiddenInCurrentApp())) {
            // A temporary hide or the current-app flag overrides every check that would show the
            // icon.
            visible = false;
        }

        // The portrait option is checked first. If both orientation options are on, only the
        // portrait one applies.
        if (visible) {
            // check hide in orientation
            if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInPortrait", false)) {
                visible = orientation != Configuration.ORIENTATION_PORTRAIT;
            } else if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInLandscape", false)) {
                visible = orientation != Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        // The block-screen check hides the icon only while that service is running and the retry
        // limit is not 3.
        if (visible) {
            // hide always in fake power off and clean master
            final String activityName = ScreenLockApplication.getForegroundActName();
            if ("Fake_Power_Off_Clock".equalsIgnoreCase(activityName) ||
                    "Fake_Power_Off_Clock_L".equalsIgnoreCase(activityName) ||
                    "Fake_Power_Off".equalsIgnoreCase(activityName) ||
                    "Fake_Power_Off_L".equalsIgnoreCase(activityName) ||
                    "Clean_Master".equalsIgnoreCase(activityName) ||
                    "IconChooser_Floating".equalsIgnoreCase(activityName) ||
                    "IconChooser_Home".equalsIgnoreCase(activityName) ||
                    "IconChooser_Notification".equalsIgnoreCase(activityName) ||
                    "CircleIcon".equalsIgnoreCase(activityName) ||
                    (ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, BlockScreenService.class) && ScreenLockUtils.retryLimit != 3)) {
                visible = false;
            }
        }

        // check record state
        if (visible && ScreenRecorderService.recording
                && ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenRecorderService.class)
                && AppSettings2.getRecorderSettings().getAudioSource() == 0) {
            // hide in record
            visible = false;
        }

        // The icon hides while a capture is pending and the capture service is running.
        if (visible && ScreenCaptureService.capturePending && ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenCaptureService.class)) {
            // hide in capture
            visible = false;
        }

        // The decision is applied through setIconAutoHide, which shows the icon after a delay but
        // hides it at once.
        setIconAutoHide(visible);
    }

    /**
     * On Android O and later the service always keeps its foreground state. Below O it does so
     * only when the icon asks for it and the feature is enabled. The type-3 icon info is passed
     * only while notifications are enabled.
     */
    public final void updateForegroundState() {
        if (!viewAttached || iconInfo == null) return;

        final boolean adjustEnabled = AppSettings.getInstance().isFloatingShortcutEnabled();
        final boolean canForeground = iconInfo.mForegroundService && adjustEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || canForeground) {
            ScreenLockUtils.updateForegroundState(this, true, AppSettings.getInstance().isNotificationEnabled() ? VariantCallbackHandler.loadIconInfo(3) : null, true);
        } else {
            ScreenLockUtils.updateForegroundState(this, false, AppSettings.getInstance().isNotificationEnabled() ? VariantCallbackHandler.loadIconInfo(3) : null, true);
        }
    }

    /**
     * Showing posts showRunnable after 300 ms and hideRunnable at once on the drawer, each removed
     * first so only one stays pending. Hiding is immediate and also stops the clock, the auto-hide
     * timer and icon changes.
     */
    public final void setIconAutoHide(boolean visible) {
        if (iconContainer != null) {
            if (visible) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(showRunnable);
                    mHandler.postDelayed(showRunnable, 300);
                }
                if (drawerContainer != null) {
                    drawerContainer.removeCallbacks(hideRunnable);
                    drawerContainer.post(hideRunnable);
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacks(showRunnable);
                }
                iconContainer.setVisibility(View.INVISIBLE);
                cancelClockTimer();
                cancelAutoHideMessage();
                if (mHandler != null) {
                    mHandler.removeMessages(14);
                }
            }
        }
    }

    /**
     * Message 11 is posted one minute later, but only when auto hide is enabled, the screen is on
     * and the icon is visible. Any earlier one is always removed first.
     */
    public final void scheduleAutoHide() {
        cancelAutoHideMessage();
        if (AppSettings.getInstance().isAutoHideEnabled() && !screenOff) {
            if (iconContainer != null && iconContainer.getVisibility() == View.VISIBLE) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(11, 60000L);
                }
            }
        }
    }

    /**
     * Only the first clock view found is driven, in the order analog, digital, ClockView. A
     * cancelled Timer cannot schedule again, so each call creates a new one. The display is set to
     * the current time at once, so it is right until the first tick.
     */
    public final void refreshClock() {
        if (analogClockView != null) {
            cancelClockTimer();
            clockTimer = new Timer();
            final Date time = Calendar.getInstance().getTime();
            // start at the next full minute
            time.setTime(time.getTime() / 60000L * 60000L + 60000L);
            clockTimer.schedule(analogClockView.getTimerTask(), time, 60000L);
            final Calendar calendar = Calendar.getInstance();
            analogClockView.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            analogClockView.setMinute(calendar.get(Calendar.MINUTE));
            analogClockView.setSecond(calendar.get(Calendar.SECOND));
            return;
        }
        if (digitalClockView != null) {
            cancelClockTimer();
            clockTimer = new Timer();
            final Date time = Calendar.getInstance().getTime();
            time.setTime(time.getTime() / 60000L * 60000L + 60000L);
            clockTimer.schedule(digitalClockView.getTimerTask(), time, 60000L);
            digitalClockView.updateTime();
            digitalClockView.updateDisplay();
            return;
        }
        if (clockView != null) {
            cancelClockTimer();
            clockTimer = new Timer();
            final Date time = Calendar.getInstance().getTime();
            time.setTime(time.getTime() / 60000L * 60000L + 60000L);
            clockTimer.schedule(clockView.getTimerTask(), time, 60000L);
            final Calendar calendar = Calendar.getInstance();
            clockView.b(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
    }

    /**
     * Message 10 is posted after the saved idle time (default 5000 ms), and idleState is reset so
     * updateAlpha uses full opacity until then.
     */
    public final void scheduleIdleCheck() {
        if (mHandler != null) {
            mHandler.removeMessages(10);
        }
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FloatingShortcutIdleEnabled", false)) {
            idleState = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(10, AppSettings.getInstance().prefs.sharedPreferences.getLong("FloatingShortcutIdleTime", 5000L));
            }
        }
    }

    /**
     * Applies only to type 9 and clears message 14 otherwise. With reset, the time is recorded and
     * the next change waits a full interval. Without reset, an overdue change runs at once;
     * otherwise the rest of the interval is waited for, unless a change is already pending.
     */
    public final void scheduleIconChange(boolean reset) {
        if (mHandler != null) {
            if (iconInfo == null || iconInfo.mSourceType != 9) {
                mHandler.removeMessages(14);
                return;
            }
            final long duration = AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getLong("IconChangeDuration", 60000L);
            if (reset) {
                AppSettings2.getMultiIconsSettings().settings.putLong(System.currentTimeMillis(), "LastUpdateTime");
                mHandler.removeMessages(14);
                mHandler.sendEmptyMessageDelayed(14, duration);
                return;
            }
            final AppSettings2 settings = AppSettings2.getMultiIconsSettings();
            if (settings.settings.sharedPreferences.getLong("IconChangeDuration", 60000L)
                    < System.currentTimeMillis() - settings.settings.sharedPreferences.getLong("LastUpdateTime", 0L)) {
                mHandler.sendEmptyMessage(14);
                return;
            }
            // Example: a 60000 ms interval with the last change 20000 ms ago waits 40000 ms. If
            // the saved time lies in the future, the elapsed time is negative, and Math.min caps
            // the wait at one interval.
            if (!mHandler.hasMessages(14)) {
                // wait for the rest of the change duration
                mHandler.sendEmptyMessageDelayed(14,
                        Math.min(duration, duration - (System.currentTimeMillis()
                                - AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getLong("LastUpdateTime", 0L))));
            }
        }
    }

    public final void cancelAutoHideMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(11);
        }
    }

    public final void cancelClockTimer() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    /**
     * Example: mAlpha 204 gives 0.8; when idle with the saved idle alpha of 25, it becomes 0.2.
     * One animation object is shared by every content view and kept after it ends. iconInfo must
     * not be null.
     */
    public final void updateAlpha() {
        float alpha = iconInfo.mAlpha / 255.0F;
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FloatingShortcutIdleEnabled", false) && idleState) {
            alpha *= AppSettings.getInstance().prefs.sharedPreferences.getInt("FloatingShortcutIdleAlpha", 25) / 100.0F;
        }
        final Animation animation = new AlphaAnimation(currentAlpha, alpha);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(500L);
        iconView.startAnimation(animation);
        weatherTempView.startAnimation(animation);
        weatherRangeView.startAnimation(animation);
        fallbackIconView.startAnimation(animation);
        weatherTextView.startAnimation(animation);
        if (analogClockView != null) {
            analogClockView.startAnimation(animation);
        }
        if (digitalClockView != null) {
            digitalClockView.startAnimation(animation);
        }
        if (clockView != null) {
            clockView.startAnimation(animation);
        }
        if (batteryView != null) {
            batteryView.startAnimation(animation);
        }
        currentAlpha = alpha;
    }

    /**
     * Needs at least two icons; with one or none the error icon is shown. After each change the
     * index and time are saved and the next change is scheduled with a full interval.
     */
    public final void rotateIcon() {
        if (mHandler != null) {
            if (iconInfo == null || iconInfo.mSourceType != 9) {
                mHandler.removeMessages(14);
                return;
            }
            mHandler.removeMessages(14);
            if (!screenOff) {
                final ArrayList icons = AppSettings2.getMultiIconsSettings().getIconKeyList();
                final int size = icons.size();
                if (size <= 1) {
                    fallbackIconView.setImageResource(R.drawable.ic_error_outline_gray_24dp);
                    fallbackIconView.setVisibility(View.VISIBLE);
                    weatherTextView.setText(R.string.text_uninstalled_chooser_icons);
                    weatherTextView.setVisibility(View.VISIBLE);
                    return;
                }
                // Every index from 0 to size-1 can be picked.
                if (size > 1) {
                    // A stored -1 means no icon has been shown yet, so the sequential order starts
                    // at 0.
                    final int current = AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getInt("IconIndexCurrent", -1);
                    int next;
                    if (AppSettings2.getMultiIconsSettings().settings.sharedPreferences.getBoolean("RandomChange", false)) {
                        final ThreadLocalRandom random = ThreadLocalRandom.current();
                        // nextInt treats its upper bound as exclusive, so the pick runs from 0 to
                        // size-1, the same range as the sequential wrap below. Example: five
                        // entries give indices 0 to 4.
                        final int bound = size;
                        // pick a random icon other than the current one
                        for (next = random.nextInt(0, bound); next == current; next = ThreadLocalRandom.current()
                                .nextInt(0, bound)) {
                        }
                    } else if (current >= 0) {
                        next = current + 1;
                        // Wraps after the last entry. With five entries the order is 0, 1, 2, 3,
                        // 4, 0.
                        if (next > size - 1) {
                            next = 0;
                        }
                    } else {
                        next = 0;
                    }
                    AppSettings2.getMultiIconsSettings().settings.putInt(next, "IconIndexCurrent");
                    updateIconView((IconInfo) icons.get(next), false);
                    updateAlpha();
                    AppSettings2.getMultiIconsSettings().settings.putLong(System.currentTimeMillis(), "LastUpdateTime");
                    scheduleIconChange(true);
                }
            }
        }
    }

    /**
     * Does nothing unless the icon is the weather type. Active data maps the weather code to an
     * icon and shows the temperatures. An unknown icon source logs and leaves the views unchanged.
     * Inactive data shows the error text with an animated or refresh icon, depending on update.
     */
    public final void updateWeatherInfo(IconInfo weatherInfo, boolean active, String error, boolean update) {
        if (iconInfo.mSourceType != 3) {
            return;
        }
        if (active && weatherInfo != null) {
            final VariantCallbackHandler iconHandler = VariantCallbackHandler.getInstance();
            // The icon provider is created lazily the first time a weather icon is needed.
            if (iconHandler.target == null) {
                iconHandler.initIconProvider();
            }
            final IconInfo weatherIcon = ((GlobalIconProvider) iconHandler.target).getWeatherIconInfo(weatherInfo.mWeatherCode);
            if (weatherIcon.mSourceType == 5) {
                final AnimationDrawable drawable = (AnimationDrawable) DrawableLoader.getDrawable(this, R.drawable.rain_legs);
                drawable.start();
                final FirebaseBuilder request = VariantCallbackHandler.getInstance().getIconRequester();
                final ImageRequestBuilder builder = (ImageRequestBuilder) request;
                builder.url = weatherIcon.mFirebasePath;
                builder.placeholder = drawable;
                builder.width = iconWidth;
                builder.height = iconHeight;
                builder.target = iconView;
                final ImageLoadTask task = builder.build();
                if (task != null) {
                    task.startLoad(this);
                }
            } else if (weatherIcon.mSourceType == 1) {
                iconView.setImageResource(weatherIcon.mIconResId);
            } else {
                Analytics.logEvent("FloatingShortcutService", "updateWeatherInfo unknown source type");
                return;
            }
            iconView.setVisibility(View.VISIBLE);
            weatherTempView.setVisibility(View.VISIBLE);
            weatherRangeView.setVisibility(View.VISIBLE);
            // Integer.parseInt throws NumberFormatException for text that is not a number. The
            // range is widened to include the current value. Example: current 25, minimum 18 and
            // maximum 24 show "25°" and "25°/18°".
            final int currentTemp = Integer.parseInt(weatherInfo.mCurrentTemp_C);
            int minTemp = Integer.parseInt(weatherInfo.mMinTemp_C);
            int maxTemp = Integer.parseInt(weatherInfo.mMaxTemp_C);
            if (currentTemp < minTemp) minTemp = currentTemp;
            if (currentTemp > maxTemp) maxTemp = currentTemp;
            if (weatherInfo.mIsCelsius) {
                weatherTempView.setText(String.format(Locale.getDefault(), "%1$d%2$s", currentTemp, '\u00b0'));
                weatherRangeView.setText(String.format(Locale.getDefault(), "%1$d%2$s/%3$d%4$s", maxTemp, '\u00b0', minTemp, '\u00b0'));
            } else {
                weatherTempView.setText(String.format(Locale.getDefault(), "%1$s%2$s", celsiusToFahrenheitText(currentTemp), '\u00b0'));
                weatherRangeView.setText(String.format(Locale.getDefault(), "%1$s%2$s/%3$s%4$s", celsiusToFahrenheitText(maxTemp), '\u00b0', celsiusToFahrenheitText(minTemp), '\u00b0'));
            }

            this.fallbackIconView.setVisibility(View.INVISIBLE);
            this.weatherTextView.setVisibility(View.INVISIBLE);
            this.fallbackIconView.setImageDrawable(null);
            this.weatherTextView.setText("");
        } else {
            this.iconView.setVisibility(View.INVISIBLE);
            this.weatherTempView.setVisibility(View.INVISIBLE);
            this.weatherRangeView.setVisibility(View.INVISIBLE);

            this.weatherTempView.setText("");
            this.weatherRangeView.setText("");
            this.iconView.setImageDrawable(null);

            fallbackIconView.setVisibility(View.VISIBLE);
            this.weatherTextView.setVisibility(View.VISIBLE);
            if (update) {
                final AnimationDrawable drawable = (AnimationDrawable) DrawableLoader.getDrawable(this, R.drawable.rain_legs);
                fallbackIconView.setImageDrawable(drawable);
                if (drawable != null) {
                    drawable.start();
                }
            } else {
                fallbackIconView.setImageResource(R.drawable.ic_refresh_gray_24dp);
            }
            weatherTextView.setText(error);
        }
    }

    /**
     * The shared menu window is inflated and added once. With auto-move on and picture-in-picture
     * supported, it is not focusable. The current menu is paused, and a new one is built from the
     * screen size, origin, title and folder position, pushed onto the stack and made current. A
     * menu without animation is shown at once.
     */
    public final void addBoomMenuLayer(int type, int centerX, int centerY, long currentBoomMenuId,
                                       String currentBoomMenuTitle, boolean animation, long folderParentId,
                                       int folderPageIndex, int folderItemIndex) {
        if (boomMenuLayout == null) {
            boomMenuLayout = (BoomMenuRelativeLayout) LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null, false);
            final boolean autoMovePIP = AppSettings.getInstance().isFbAutoMove() && supportsPictureInPicture();
            if (autoMovePIP) {
                boomMenuLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                boomMenuLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            windowManager.addView(boomMenuLayout, boomMenuLayoutParams);
        }
        boomMenuLayout.setKeyEventLister(new BoomMenuKeyListener(this));
        if (currentBoomFolder != null) {
            currentBoomFolder.pause();
        }

        final Point screenSize = ScreenUtils.getScreenSize(this, false, false, orientation);
        final BoomMenuConfig builder = new BoomMenuConfig(this, boomMenuLayout, type, currentBoomMenuId);
        builder.fromX = centerX;
        builder.fromY = centerY;
        builder.screenWidth = screenSize.x;
        builder.screenHeight = screenSize.y;
        builder.title = currentBoomMenuTitle;
        // The animation flag is stored in the config's editable field.
        builder.editable = animation;
        builder.boomMenuId = folderParentId;
        builder.pageIndex = folderPageIndex;
        builder.itemIndex = folderItemIndex;
        final BoomMenuWrapper boomMenu = new BoomMenuWrapper(builder);
        if (!animation) {
            boomMenu.show(false);
        }
        currentBoomFolder = boomMenu;
        boomMenus.add(boomMenu);
    }

    /**
     * Has no effect while auto hide is disabled or both offsets are zero. The offsets are cleared
     * after use, so they are applied only once.
     */
    public final void applyPendingOffset() {
        if (AppSettings.getInstance().isAutoHideEnabled()) {
            if (pendingOffsetX != 0 || pendingOffsetY != 0) {
                iconLayoutParams.x -= pendingOffsetX;
                iconLayoutParams.y -= pendingOffsetY;
                pendingOffsetX = 0;
                pendingOffsetY = 0;
                if (iconContainer != null) {
                    updateViewLayout(iconContainer, iconLayoutParams);
                }
            }
        }
    }

    /**
     * Stores the icon centre as fractions of the screen. Example: x 490 with iconWidth 100,
     * padding 0 and width 1080 gives (50 + 490) / 1080 = 0.5. In mode 1 it uses iconX and iconY
     * instead of the live window position.
     */
    public final void saveIconPosition() {
        if (iconInfo == null) {
            return;
        }
        float x = iconLayoutParams.x;
        float y = iconLayoutParams.y;
        if (lockMethod == 1) {
            x = iconX;
            y = iconY;
        }

        x = (iconWidth / 2F + x + iconPadding) / screenWidth;
        AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconX3", x);
        y = (iconHeight / 2F + y + iconPadding) / screenHeight;
        AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconY3", y);
    }

    /**
     * Does nothing when the state already matches, when setup has not run, or when the icon is
     * hidden in the current app. duration is in seconds: message 13 is posted after duration *
     * 1000 ms, and the countdown notice uses the same length. Showing the icon again repeats the
     * force-show steps, then removes message 13 and the notice.
     */
    public final void setTemporaryHidden(boolean hidden, long duration) {
        if (temporarilyHidden == hidden || iconInfo == null
                || iconContainer == null || AppSettings.getInstance().isHiddenInCurrentApp()) {
            return;
        }
        if (hidden) {
            iconContainer.setVisibility(View.INVISIBLE);
            cancelClockTimer();
            cancelAutoHideMessage();
            if (mHandler != null) {
                mHandler.removeMessages(14);
            }
            temporarilyHidden = true;
            if (mHandler != null) {
                mHandler.removeMessages(13);
                mHandler.sendEmptyMessageDelayed(13, duration * 1000L);
            }
            showCountdownNotification(this, true, duration * 1000L);
        } else {
            boolean checkAutoHide = iconInfo != null && (iconInfo.mAutoHideInApps ||
                    iconInfo.mAutoShowInApps) && ScreenLockUtils.isAppAccessibilityEnabled();

            temporarilyHidden = false;
            if (checkAutoHide) {
                // reset previous state
                updateAutoHideState();
            } else {
                iconContainer.setVisibility(View.VISIBLE);
                scheduleAutoHide();
                refreshClock();
                // refresh icon
                scheduleIconChange(false);

                if (weatherWidget != null && weatherWidget.state != 0) {
                    weatherWidget.refresh(false);
                }
            }
            scheduleIdleCheck();
            updateAlpha();
            // handler is null when service is already destroyed
            if (mHandler != null) mHandler.removeMessages(13);
            showCountdownNotification(this, false, 0L);
        }
    }

    /**
     * A channel made by an older version still sounds, vibrates or has another importance than
     * the low one this notice needs; channel settings cannot be changed once made, so it is
     * deleted and made again.
     */
    private static boolean isChannelOutdated(String channelId) {
        // Returns false below O, when the NotificationManager is missing, or when no channel with
        // this id exists yet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        final NotificationManager nm = (NotificationManager) ScreenLockUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return false;
        final android.app.NotificationChannel channel = nm.getNotificationChannel(channelId);
        return channel != null && (channel.getImportance() != NotificationManager.IMPORTANCE_LOW
                || channel.shouldVibrate() || channel.getSound() != null);
    }

    private static void deleteNotificationChannel(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        final NotificationManager nm = (NotificationManager) ScreenLockUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.deleteNotificationChannel(channelId);
        }
    }

    /**
     * Used by addBoomMenuLayer: the menu window is made non-focusable only when auto-move is on
     * and the device reports picture-in-picture support.
     */
    private static boolean supportsPictureInPicture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenLockUtils.appContext.getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }
}
