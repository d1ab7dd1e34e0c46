/*
 * Runs a touch-blocking session as a foreground service with a full-screen overlay window.
 * startBlockScreen checks the overlay permission and starts the service. onStartCommand posts the
 * notification, then either builds the overlay or turns an unblock action into disableService.
 * showOverlay assembles the views and adds the window, and the intro fade hands over to
 * onUnblockAnimationEnd, which moves the session to blocking. One handler queue carries the idle
 * dim (1000), the countdown (1001) and the call poll (1002). disableService leads through the
 * countdown to unlockScreen, which posts task 24, and onDestroy unregisters and removes
 * everything; setState keeps three copies of the state in step.
 */
package com.welsaro.screenlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.AnimationCallback;
import app.listeners.BlockButtonTouchListener;
import app.listeners.BlockScreenDoubleTapListener;
import app.listeners.BlockScreenDragShadow;
import app.listeners.BlockScreenHandler;
import app.listeners.CallStateListener;
import app.listeners.DragListener;
import app.listeners.InsetsListener;
import app.listeners.NotificationHelper;
import app.listeners.UiVisibilityListener;
import app.render.TaskDispatcher;

/**
 * The touch blocker. A full-screen overlay swallows every touch (and counts it) while media keeps
 * playing underneath. The user unblocks with the floating unblock button (tap it to open the
 * unlock panel, then drag the lock handle onto the pulsing target), with a double tap when that is
 * chosen, or from the notification; an incoming call unblocks too. The unblock countdown
 * ("CountdownDuration" seconds) runs before the overlay goes; then the result page opens
 * (TaskDispatcher task 24) and the service stops.
 *
 * <p>States, also published in {@link ScreenLockUtils#retryLimit} for the key blocker and the
 * floating button: 1 starting, 2 blocking, 3 unblocking (countdown running) or stopped.
 */
public class BlockScreenService extends Service {
    /**
     * Action of a normal start; createIntent and startBlockScreen both use it, and onStartCommand
     * treats any action other than ACTION_UNBLOCK the same way.
     */
    public static final String ACTION_BLOCK = "com.welsaro.screenlock.BlockScreenService.action.BLOCK";
    /**
     * Action of the notification's pending intent; onStartCommand routes it to disableService, so
     * a set countdown still runs before the overlay goes.
     */
    public static final String ACTION_UNBLOCK = "com.welsaro.screenlock.BlockScreenService.action.UNBLOCK";
    /**
     * Channel created by buildNotification the first time it is missing on Android 8 and later.
     */
    public static final String CHANNEL_ID = "notification_block_screen";
    public static final int STATE_STARTING = 1;
    public static final int STATE_BLOCKING = 2;
    /**
     * DEFAULT_STATE has this same value, so outside a session the published state reads 3, just as
     * it does while a countdown runs.
     */
    public static final int STATE_UNBLOCKING = 3;
    /** The state outside a blocking session. */
    public static final int DEFAULT_STATE = STATE_UNBLOCKING;
    /** The state of the running session, DEFAULT_STATE when none runs. */
    public static int sServiceState = DEFAULT_STATE;
    private static final long BUTTON_IDLE_MILLIS = 3000L;
    private static final float DIMMED_ALPHA = 0.3f;

    public int mode = DEFAULT_STATE;
    public WindowManager windowManager;
    public FrameLayout rootLayout;
    /** Full-screen layer that takes every touch. */
    public View blockView;
    /** Centre card shown while the session starts; the button first appears on its corner. */
    public View anchorView;
    /** Floating button that opens the unlock panel and shows the countdown. */
    public TextView unblockButton;
    /** Unlock panel: the lock handle, the arrow and the pulsing drop target. */
    public View panelView;
    public View unlockButton;
    public View arrowView;
    public View pulseView;
    public TextView hintTextView;
    public View tipView;
    public View helperView;
    /**
     * Set to the same object as countdownHandler in onCreate, so messages 1000, 1001 and 1002
     * share one queue and clearing either one clears all.
     */
    public Handler handler;
    public BlockScreenHandler countdownHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Real display size in pixels, bars included, refreshed by updateScreenSize; clampX and clampY
     * bound the button with it.
     */
    public float screenWidth;
    public float screenHeight;
    public float x;
    public float y;
    public float touchDownX;
    public float touchDownY;
    public int touchSlop;
    public boolean isDragging;
    /**
     * True when both saved relative centre coordinates are 0 or more, checked in
     * onUnblockAnimationEnd; -1 stands for not saved.
     */
    public boolean hasSavedPosition;
    /** When blocking started. */
    public long lastUnblockTime;
    /** Touches swallowed in this session. */
    public long lastBlockTime;
    private GestureDetector gestureDetector;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;
    /**
     * Set only after windowManager.addView succeeds; unblock requests, configuration changes and
     * onDestroy's window removal all check it.
     */
    private boolean overlayAdded;
    /**
     * Set by unlockScreen and cleared at each showOverlay; once set, the intro end, further
     * unblock requests and countdown taps are ignored.
     */
    private boolean finishing;

    public static Intent createIntent() {
        return new Intent(ScreenLockUtils.appContext, BlockScreenService.class).setAction(ACTION_BLOCK);
    }

    /**
     * Starts a session. Without the overlay permission the user is sent to grant it and nothing
     * is blocked.
     */
    public static void startBlockScreen(Context context) {
        if (context == null) {
            return;
        }
        // Below Android 6 the check is skipped, as overlay drawing needs no runtime grant there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            ScreenLockUtils.showDrawOverlayDialog(context, context.getString(R.string.settings_item_block_screen), true);
            return;
        }
        Intent intent = new Intent(context, BlockScreenService.class).setAction(ACTION_BLOCK);
        // On Android 8 and later a service started this way must call startForeground soon, which
        // onStartCommand does first thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** Shows the remaining seconds on the unblock button. */
    public static void setCountdownIcon(BlockScreenService service, int seconds) {
        if (service.unblockButton == null) {
            return;
        }
        service.unblockButton.setForeground(null);
        service.unblockButton.setText(String.valueOf(seconds));
        service.unblockButton.setAlpha(1.0f);
        service.unblockButton.setVisibility(View.VISIBLE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        countdownHandler = new BlockScreenHandler(this);
        handler = countdownHandler;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done before looking at the action, so even an unblock request or a failed permission
        // check first meets the foreground requirement; the string resource id doubles as the
        // notification id.
        startForeground(R.string.settings_item_block_screen, buildNotification());
        String action = intent != null ? intent.getAction() : null;
        // With an overlay up the request goes through disableService, so a countdown may run; with
        // none the service just stops.
        if (ACTION_UNBLOCK.equals(action)) {
            if (overlayAdded) {
                disableService();
            } else {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        if (!overlayAdded) {
            // The grant can be withdrawn between startBlockScreen and here, so it is checked again
            // before adding the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                stopSelf();
                return START_NOT_STICKY;
            }
            showOverlay();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is made once, at low importance with sound and vibration off, so the ongoing
        // notification stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.settings_item_block_screen), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        Intent unblock = new Intent(this, BlockScreenService.class).setAction(ACTION_UNBLOCK);
        // Older releases get a plain service pending intent; FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing one.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationHelper.createBlockScreenServiceIntent(this, unblock)
                : PendingIntent.getService(this, 0, unblock, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small)
                .setContentTitle(getString(R.string.settings_item_block_screen))
                .setContentText(getString(R.string.unlock_tips))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. 52 dp at density 2.75 gives 143 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public void updateScreenSize() {
        Point size = new Point();
        // getRealSize includes the system bar areas, matching the overlay window that is laid out
        // with FLAG_LAYOUT_NO_LIMITS over the whole screen.
        windowManager.getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showOverlay() {
        // State 1 lasts until the intro ends; disableService in this state unlocks at once instead
        // of counting down.
        setState(STATE_STARTING);
        finishing = false;
        lastUnblockTime = System.currentTimeMillis();
        lastBlockTime = 0L;
        updateScreenSize();
        AppSettings2 bs = AppSettings2.getBsSettings();

        rootLayout = new FrameLayout(this);

        blockView = new View(this);
        blockView.setBackgroundColor(Color.TRANSPARENT);
        // Only with the double-tap option is a gesture detector made here; without it, touches are
        // only counted and consumed.
        if (bs.isUnBlockDoubleTap()) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
            gestureDetector.setOnDoubleTapListener(new BlockScreenDoubleTapListener(this));
        }
        blockView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN counts, so each gesture adds one however many fingers follow,
                // since extra fingers arrive as ACTION_POINTER_DOWN.
                lastBlockTime++;
                // Any touch while blocking lights the visible button and restarts the idle timer;
                // during the intro or the countdown a touch is only counted.
                if (mode == STATE_BLOCKING && unblockButton.getVisibility() == View.VISIBLE) {
                    setButtonDimmed(false);
                    scheduleHideTimer();
                }
            }
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            // Consuming every event keeps touches from reaching the windows beneath the overlay.
            return true;
        });
        rootLayout.addView(blockView, new FrameLayout.LayoutParams(-1, -1));

        // Centre card: where the floating button comes from on the first session.
        TextView card = new TextView(this);
        card.setText(R.string.settings_item_block_screen);
        card.setTextColor(Color.WHITE);
        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        card.setPadding(dp(24), dp(16), dp(24), dp(16));
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(0xCC000000);
        cardBg.setCornerRadius(dp(12));
        card.setBackground(cardBg);
        anchorView = card;
        rootLayout.addView(anchorView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        // Unlock panel.
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(0xDD000000);
        panelBg.setCornerRadius(dp(16));
        panel.setBackground(panelBg);
        hintTextView = new TextView(this);
        hintTextView.setText(R.string.unlock_tips);
        hintTextView.setTextColor(Color.WHITE);
        hintTextView.setGravity(Gravity.CENTER);
        panel.addView(hintTextView, new LinearLayout.LayoutParams(-2, -2));
        tipView = new View(this);
        tipView.setBackgroundColor(0x66FFFFFF);
        panel.addView(tipView, new LinearLayout.LayoutParams(dp(48), dp(2)));
        ImageView handle = new ImageView(this);
        handle.setImageResource(android.R.drawable.ic_lock_lock);
        handle.setBackground(circle(0xFF3D5AFE));
        handle.setPadding(dp(12), dp(12), dp(12), dp(12));
        unlockButton = handle;
        LinearLayout.LayoutParams handleLp = new LinearLayout.LayoutParams(dp(56), dp(56));
        handleLp.topMargin = dp(12);
        panel.addView(unlockButton, handleLp);
        ImageView arrow = new ImageView(this);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        arrowView = arrow;
        panel.addView(arrowView, new LinearLayout.LayoutParams(dp(32), dp(32)));
        helperView = new View(this);
        panel.addView(helperView, new LinearLayout.LayoutParams(dp(1), dp(8)));
        View pulse = new View(this);
        pulse.setBackground(circle(0x883D5AFE));
        pulseView = pulse;
        panel.addView(pulseView, new LinearLayout.LayoutParams(dp(72), dp(72)));
        panelView = panel;
        panelView.setVisibility(View.GONE);
        rootLayout.addView(panelView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        unlockButton.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();
                // The pending idle dim is cancelled, since setButtonDimmed(true) would close the
                // panel in the middle of the drag.
                handler.removeMessages(1000);
                startUnlockDrag(v);
                return true;
            }
            return false;
        });

        // Floating unblock button.
        unblockButton = new TextView(this);
        unblockButton.setGravity(Gravity.CENTER);
        unblockButton.setTextColor(Color.WHITE);
        unblockButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        unblockButton.setBackground(circle(0xCC3D5AFE));
        unblockButton.setCompoundDrawablePadding(0);
        unblockButton.setText("");
        unblockButton.setForeground(ContextCompat.getDrawable(this, android.R.drawable.ic_lock_idle_lock));
        unblockButton.setOnTouchListener(new BlockButtonTouchListener(this));
        // INVISIBLE rather than GONE still gets the button measured, which clampX, clampY and the
        // saved-position placement read, while keeping it hidden through the intro.
        unblockButton.setVisibility(bs.isUnBlockFloatingBtn() ? View.INVISIBLE : View.GONE);
        rootLayout.addView(unblockButton, new FrameLayout.LayoutParams(dp(52), dp(52)));

        // Android 11 and later report bar changes through window insets; earlier releases use the
        // system UI visibility callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootLayout.setOnApplyWindowInsetsListener(new InsetsListener(0, this));
        } else {
            rootLayout.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(0, this));
        }

        // TYPE_APPLICATION_OVERLAY is the overlay type allowed for apps from Android 8; earlier
        // releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE leaves key input to the window beneath while touches on the overlay are
        // still consumed; the layout flags let it cover the bar areas.
        int windowFlags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (bs.isKeepScreenOn()) {
            windowFlags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1, type, windowFlags, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // If adding fails, overlayAdded stays false, no call listener is registered, and the
        // service stops.
        try {
            windowManager.addView(rootLayout, lp);
            overlayAdded = true;
        } catch (RuntimeException e) {
            stopSelf();
            return;
        }

        if (bs.isIncomingCall()) {
            listenForCalls();
        }
        if (bs.isNetflix() && ScreenLockUtils.isAppAccessibilityEnabled()) {
            AppAccessibilityService.sendStartWindowStateChange();
        }

        // The card fades out; at its end the session blocks and the button is placed.
        AlphaAnimation intro = new AlphaAnimation(1.0f, 0.0f);
        // The 1200 ms wait plus the 400 ms fade put the switch to blocking about 1.6 s after the
        // overlay appears; fillAfter keeps the card transparent until it is set GONE.
        intro.setStartOffset(1200L);
        intro.setDuration(400L);
        intro.setFillAfter(true);
        intro.setAnimationListener(new AnimationCallback(0, this));
        anchorView.startAnimation(intro);
    }

    private void listenForCalls() {
        boolean canReadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE or a telephony service, registration is skipped and the polling
        // fallback below runs.
        if (canReadPhone && telephonyManager != null) {
            try {
                callStateListener = new CallStateListener(0, this);
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                return;
            } catch (RuntimeException e) {
                // A failed registration, such as a SecurityException from listen, drops the
                // listener and falls through to polling.
                callStateListener = null;
            }
        }
        // Without the phone state, the ringtone audio mode is polled instead (message 1002).
        countdownHandler.sendEmptyMessageDelayed(1002, 1000L);
    }

    private void setState(int state) {
        // The three copies are written together so the key blocker and the floating button, which
        // read the static ones, see the same state as this instance.
        mode = state;
        sServiceState = state;
        ScreenLockUtils.retryLimit = state;
    }

    /** The intro ended: blocking starts and the floating button shows. */
    public void onUnblockAnimationEnd() {
        // An unblock during the intro has already started the finish, so the late animation end
        // must not switch back to blocking.
        if (finishing) {
            return;
        }
        anchorView.setVisibility(View.GONE);
        setState(STATE_BLOCKING);
        AppSettings2 bs = AppSettings2.getBsSettings();
        // Saved values are fractions of the screen size for the button's centre, -1 when none.
        // Example: 0.5 on a 1080 px width with a 143 px button gives x = 540 - 71.5 = 468.5, then
        // clamped.
        float relX = bs.settings.sharedPreferences.getFloat("UnBlockBtnRelativeCenterX", -1f);
        float relY = bs.settings.sharedPreferences.getFloat("UnBlockBtnRelativeCenterY", -1f);
        hasSavedPosition = relX >= 0f && relY >= 0f;
        if (hasSavedPosition) {
            unblockButton.setX(clampX(relX * screenWidth - unblockButton.getMeasuredWidth() / 2.0f));
            unblockButton.setY(clampY(relY * screenHeight - unblockButton.getMeasuredHeight() / 2.0f));
        }
        if (bs.isUnBlockFloatingBtn()) {
            unblockButton.setVisibility(View.VISIBLE);
            ScaleAnimation appear = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            appear.setDuration(250L);
            unblockButton.startAnimation(appear);
            scheduleHideTimer();
        }
    }

    public float clampX(float value) {
        // Keeps the whole button on screen. Example: a width of 1080 and a button of 143 allow x
        // from 0 to 937, so 1000 becomes 937 and -20 becomes 0; a button wider than the screen
        // pins to 0.
        float max = screenWidth - (unblockButton != null ? unblockButton.getMeasuredWidth() : 0);
        return Math.max(0f, Math.min(value, Math.max(0f, max)));
    }

    public float clampY(float value) {
        float max = screenHeight - (unblockButton != null ? unblockButton.getMeasuredHeight() : 0);
        return Math.max(0f, Math.min(value, Math.max(0f, max)));
    }

    /** Dims the idle button (and closes the unlock panel), or lights it up again. */
    public void setButtonDimmed(boolean dimmed) {
        if (unblockButton == null) {
            return;
        }
        // Outside STATE_BLOCKING a dim request lights the button instead, so the countdown seconds
        // stay readable.
        if (dimmed && mode == STATE_BLOCKING) {
            unblockButton.setAlpha(DIMMED_ALPHA);
            if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                closePanel();
            }
        } else {
            unblockButton.setAlpha(1.0f);
        }
    }

    /** The button dims after a few idle seconds (message 1000). */
    public void scheduleHideTimer() {
        if (handler == null) {
            return;
        }
        // Removing first keeps at most one dim pending, so each call restarts the full 3 s wait.
        handler.removeMessages(1000);
        handler.sendEmptyMessageDelayed(1000, BUTTON_IDLE_MILLIS);
    }

    /** A tap on the floating button toggles the unlock panel; during the countdown it cancels it. */
    public void onButtonClicked() {
        // A tap during the countdown cancels it: ticks stop, the lock icon returns, and the
        // session goes back to blocking with a fresh idle timer.
        if (mode == STATE_UNBLOCKING && !finishing) {
            countdownHandler.removeMessages(1001);
            unblockButton.setText("");
            unblockButton.setForeground(ContextCompat.getDrawable(this, android.R.drawable.ic_lock_idle_lock));
            setState(STATE_BLOCKING);
            scheduleHideTimer();
            return;
        }
        if (mode != STATE_BLOCKING) {
            return;
        }
        if (panelView.getVisibility() == View.VISIBLE) {
            closePanel();
            return;
        }
        // The "Tips" setting, on by default, shows or hides the tip line and the spacer; the hint
        // text shows either way.
        boolean showTips = AppSettings2.getBsSettings().settings.sharedPreferences.getBoolean("Tips", true);
        hintTextView.setVisibility(View.VISIBLE);
        tipView.setVisibility(showTips ? View.VISIBLE : View.GONE);
        helperView.setVisibility(showTips ? View.VISIBLE : View.GONE);
        // The handle is made visible again because a started drag leaves it INVISIBLE.
        unlockButton.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        // Grows to 115% and back every 600 ms, repeating until closePanel clears it.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600L);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        pulseView.startAnimation(pulse);
        // The drop listener is set only while the panel is open; closePanel removes it, so the
        // target takes no drops once hidden.
        pulseView.setOnDragListener(new DragListener(this));
        scheduleHideTimer();
    }

    private void closePanel() {
        pulseView.clearAnimation();
        pulseView.setOnDragListener(null);
        panelView.setVisibility(View.GONE);
    }

    private void startUnlockDrag(View handle) {
        // Label and text are the same fixed marker; the drop target's DragListener decides what a
        // drop does.
        ClipData data = ClipData.newPlainText("unblock", "unblock");
        boolean started;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Flags 0 keep the drag inside this overlay window; Android 7 and later use
            // startDragAndDrop, earlier releases the older startDrag.
            started = handle.startDragAndDrop(data, new BlockScreenDragShadow(this, handle), null, 0);
        } else {
            started = handle.startDrag(data, new BlockScreenDragShadow(this, handle), null, 0);
        }
        // The handle hides only when the system accepted the drag, so the shadow stands in for it.
        if (started) {
            handle.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /** The bars went away again while blocking: the overlay follows the new full-screen size. */
    public void onSystemBarsHidden() {
        // The size is read again and the visible button is pulled back inside it, e.g. after
        // rotation swaps width and height.
        updateScreenSize();
        if (unblockButton != null && unblockButton.getVisibility() == View.VISIBLE) {
            unblockButton.setX(clampX(unblockButton.getX()));
            unblockButton.setY(clampY(unblockButton.getY()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (windowManager != null && overlayAdded) {
            onSystemBarsHidden();
        }
    }

    /**
     * An unblock request (drop on the target, double tap, call, notification). With an unblock
     * countdown set, it runs first (message 1001); otherwise the screen is unblocked at once.
     */
    public void disableService() {
        if (finishing || !overlayAdded) {
            return;
        }
        // A second request while a countdown is pending neither restarts it nor skips it.
        if (mode == STATE_UNBLOCKING && countdownHandler.hasMessages(1001)) {
            return;
        }
        // 5 seconds when the setting was never stored.
        int seconds = AppSettings2.getBsSettings().settings.sharedPreferences.getInt("CountdownDuration", 5);
        if (panelView != null) {
            closePanel();
        }
        // Zero or less, or a request before blocking began, unlocks at once. Example: a double tap
        // during the intro with 5 s set still unlocks without a countdown.
        if (seconds <= 0 || mode != STATE_BLOCKING) {
            unlockScreen();
            return;
        }
        setState(STATE_UNBLOCKING);
        handler.removeMessages(1000);
        // BlockScreenHandler keeps the remaining count; the first 1001 tick comes one second after
        // the number is first shown.
        countdownHandler.remainingSeconds = seconds;
        setCountdownIcon(this, seconds);
        countdownHandler.removeMessages(1001);
        countdownHandler.sendEmptyMessageDelayed(1001, 1000L);
    }

    /** Ends the session: the result page (or its hint) and the service stop, by task 24. */
    public void unlockScreen() {
        if (finishing) {
            return;
        }
        // Set before anything is posted, so repeat calls and unblock requests return at once.
        finishing = true;
        setState(STATE_UNBLOCKING);
        // Clears the pending dim, countdown and call-poll messages, as all three share this
        // handler.
        countdownHandler.removeCallbacksAndMessages(null);
        // Posting defers the end to the main loop, after the current touch or message has
        // finished.
        mainHandler.post(new TaskDispatcher(24, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (telephonyManager != null && callStateListener != null) {
            // LISTEN_NONE unregisters the call listener added in listenForCalls.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (AppSettings2.getBsSettings().isNetflix() && ScreenLockUtils.isAppAccessibilityEnabled()) {
            AppAccessibilityService.sendStopWindowStateChange();
        }
        if (overlayAdded && rootLayout != null) {
            // removeViewImmediate takes the window down synchronously; any RuntimeException is
            // ignored so the rest of the cleanup still runs.
            try {
                windowManager.removeViewImmediate(rootLayout);
            } catch (RuntimeException ignored) {
            }
        }
        overlayAdded = false;
        // Publishing the default state again tells the other components that no session runs.
        setState(DEFAULT_STATE);
        ViewGroup root = rootLayout;
        rootLayout = null;
        if (root != null) {
            root.removeAllViews();
        }
        stopForeground(true);
    }
}
