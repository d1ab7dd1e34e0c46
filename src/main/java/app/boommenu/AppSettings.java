/*
 * Process-wide settings facade over a PreferenceStore file named "Settings": one lazily built
 * instance, reached through getInstance, answers typed getters with fixed defaults and persists
 * the setters. The ad-click time lives in AppSettings2's quick settings instead. The premium and
 * subscription setters stamp an update time and then send a local broadcast so other components
 * can react. ScreenLockUtils.appContext must be set before the first getInstance call, because the
 * constructor opens the store with it. Getters read prefs.sharedPreferences directly, while writes
 * go through PreferenceStore, whose putLong and putInt take the value before the key but
 * putBoolean takes the key first.
 */
package app.boommenu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;

import promotion.PromotionManager;
import app.backup.LocalBroadcastHelper;
import app.listeners.VariantCallbackHandler;
import navigation.SettingsNavigator;
import com.welsaro.base.PreferenceStore;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.util.RemoteConfigMgr;

public final class AppSettings {

    /**
     * Candidate screenshot folders, computed once at class load: a Screenshots folder under the
     * external storage root, under the public Pictures directory and under the public DCIM
     * directory.
     */
    public static final String screenshotsDir;
    public static final String picturesScreenshotsDir;
    public static final String dcimScreenshotsDir;
    /**
     * Monitor for the locked second check in getInstance; instance is volatile so a thread that
     * skips the lock never sees a half-built object.
     */
    public static final Object lock;
    public static volatile AppSettings instance;
    /**
     * Backing store for every key of this class except AdClickTime, which is kept in
     * AppSettings2's quick settings.
     */
    public final PreferenceStore prefs;

    static {
        screenshotsDir = Environment.getExternalStorageDirectory().toString() + "/Screenshots";
        picturesScreenshotsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Screenshots";
        dcimScreenshotsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Screenshots";
        lock = new Object();
        instance = null;
    }

    public AppSettings() {
        prefs = new PreferenceStore(ScreenLockUtils.appContext, "Settings");
    }

    /**
     * Only the exact value 1 counts as purchased; the default 0 and any other state passed to
     * setPremiumPurchaseState read as false.
     */
    public static boolean isPremiumPurchased() {
        return getInstance().prefs.sharedPreferences.getInt("PremiumPurchaseState", 0) == 1;
    }

    /** Ad-free by the one-time purchase or by an active subscription. */
    public static boolean isPremium() {
        return isPremiumPurchased() || isSubscribed();
    }

    /**
     * As with the purchase state, only SubState 1 counts, so an untouched store reads as not
     * subscribed.
     */
    public static boolean isSubscribed() {
        return getInstance().prefs.sharedPreferences.getInt("SubState", 0) == 1;
    }

    /**
     * Logs the whole minutes since the previous ad click, then records now as the new click time.
     * Integer division truncates, so 150,000 ms gives 150000 / 1000 / 60 = 2; with no previous
     * click (stored 0) it logs 0. Logging is skipped when PromotionManager has no tracker.
     */
    public static void recordAdClick() {
        AppSettings settings = getInstance();

        AppSettings2 quickSettings = AppSettings2.getQuickSettings();
        long lastAdClickTime = quickSettings.settings.sharedPreferences.getLong("AdClickTime", 0L);

        long minutesOffset = 0L;
        if (lastAdClickTime > 0L) {
            minutesOffset = (System.currentTimeMillis() - lastAdClickTime) / 1000L / 60L;
        }

        PromotionManager promotionManager = PromotionManager.getInstance();
        FirebaseTracker tracker = (FirebaseTracker) promotionManager.tracker;
        if (tracker != null) {
            tracker.logClickAd(minutesOffset);
        }

        // Stored after logging so the offset above is measured from the prior click rather than
        // this one.
        AppSettings2.getQuickSettings().settings.putLong(System.currentTimeMillis(), "AdClickTime");
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once built, and the
     * repeated check inside the lock keeps two racing threads from both constructing.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * The default 0 is the epoch, which DateUtils.isToday rejects, so with no recorded click this
     * is false.
     */
    public static boolean isAdClickedToday() {
        return DateUtils.isToday(AppSettings2.getQuickSettings().settings.sharedPreferences.getLong("AdClickTime", 0L));
    }

    /**
     * Same default rule: with no recorded interstitial time the answer is false.
     */
    public final boolean isSettingInterstitialShownToday() {
        return DateUtils.isToday(this.prefs.sharedPreferences.getLong("LastSettingInterstitialAdTime", 0L));
    }

    public final boolean isAnimationEnabled() {
        return this.prefs.sharedPreferences.getBoolean("AnimationEnabled", false);
    }

    public final boolean isNotificationEnabled() {
        return this.prefs.sharedPreferences.getBoolean("NotificationEnabled", false);
    }

    public final boolean isScreenCaptureWarningEnabled() {
        // Defaults to true, unlike most flags here, so an untouched store reads as enabled.
        return this.prefs.sharedPreferences.getBoolean("ScreenCaptureWarning", true);
    }

    public final boolean isShakePhoneEnabled() {
        return this.prefs.sharedPreferences.getBoolean("ShakePhoneEnabled", false);
    }

    /**
     * The remote-config VIP flag overrides the stored choice, so a stored false is ignored while
     * that flag is on.
     */
    public final boolean isScreenCaptureAllowed() {
        if (RemoteConfigMgr.isVipFeature4Allowed()) {
            return true;
        }
        return this.prefs.sharedPreferences.getBoolean("ScreenCaptureResult", true);
    }

    public final boolean isNewVersionNotificationEnabled() {
        Context context = ScreenLockUtils.appContext;
        return this.prefs.sharedPreferences.getBoolean("NewVersionNotification", true);
    }

    public final boolean isSubAutoRenewing() {
        return this.prefs.sharedPreferences.getBoolean("SubAutoRenewing", true);
    }

    public final void setFakePowerOffClockType(long clockType) {
        this.prefs.putLong(clockType, "FakePowerOffClockType");
    }

    /**
     * Android 9 (API 28) and later use a separate key, so a value saved before an OS upgrade is
     * not read afterwards and the setting falls back to false.
     */
    public final void setFingerprintSupportEnabled(boolean flag) {
        PreferenceStore prefs = this.prefs;
        if (Build.VERSION.SDK_INT < 28) {
            prefs.putBoolean("FingerprintSupportEnabled", flag);
        } else {
            prefs.putBoolean("FingerprintSupportEnabledP", flag);
        }
    }

    public final void setFlipCoverType(int flipCoverType) {
        this.prefs.putInt(flipCoverType, "FlipCoverType");
    }

    public final void setFloatingShortcutEnabled(boolean flag) {
        this.prefs.putBoolean("FloatingShortcutEnabled", flag);
    }

    /**
     * Writes the update time, then the state, then broadcasts, so receivers are notified only
     * after both writes were issued.
     */
    public final void setPremiumPurchaseState(int state) {
        this.prefs.putLong(System.currentTimeMillis(), "PremiumPurchaseLastUpdateTime");
        this.prefs.putInt(state, "PremiumPurchaseState");
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(new Intent("com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_PREMIUM_PURCHASE_STATE"));
    }

    /**
     * Same order as setPremiumPurchaseState, with its own time key and broadcast action.
     */
    public final void setSubState(int state) {
        this.prefs.putLong(System.currentTimeMillis(), "SubLastUpdateTime");
        this.prefs.putInt(state, "SubState");
        LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(new Intent("com.welsaro.screenlock.GPSubscriptionMgr.action.UPDATE_SUB_STATE"));
    }

    public final String getLanguage() {
        return this.prefs.sharedPreferences.getString("Language", "");
    }

    public final int getFlipCoverLockDelay() {
        // Both flip-cover delays default to 500 when never stored.
        return this.prefs.sharedPreferences.getInt("FlipCoverLockDelay", 500);
    }

    public final int getFlipCoverType() {
        return this.prefs.sharedPreferences.getInt("FlipCoverType", -1);
    }

    public final int getFlipCoverWakeUpDelay() {
        return this.prefs.sharedPreferences.getInt("FlipCoverWakeUpDelay", 500);
    }

    /**
     * -1 marks an unset position. It is then derived from the icon info loaded with argument 2: 0
     * when auto return is not disabled, 1 when it is, and that result is stored. If no icon info
     * loads, 1 is returned without storing, so a later call tries again.
     */
    public final int getFloatingShortcutPos() {
        PreferenceStore prefs = this.prefs;
        int pos = prefs.sharedPreferences.getInt("FloatingShortcutPos", -1);
        if (pos == -1) {
            IconInfo iconInfo = VariantCallbackHandler.loadIconInfo(2);
            if (iconInfo != null) {
                if (!iconInfo.mIsAutoReturnDisabled) {
                    pos = 0;
                } else {
                    pos = 1;
                }
                prefs.putInt(pos, "FloatingShortcutPos");
            } else {
                pos = 1;
            }
        }
        return pos;
    }

    /**
     * Both icon getters return -1 when nothing is stored; callers have to treat that as unset.
     */
    public final float getFloatingShortcutIconX() {
        return this.prefs.sharedPreferences.getFloat("FloatingShortcutIconX3", -1.0F);
    }

    public final float getFloatingShortcutIconY() {
        return this.prefs.sharedPreferences.getFloat("FloatingShortcutIconY3", -1.0F);
    }

    /**
     * Prefers the float key; when it holds -1 it falls back to the legacy int key, and when that
     * is also -1 to the caller's fallback. Example: float key unset and legacy int 240 gives
     * 240.0f. A real position of exactly -1 cannot be told from unset.
     */
    public final float getFloatingShortcutX(float fallback) {
        PreferenceStore prefs = this.prefs;
        float x = prefs.sharedPreferences.getFloat("FloatingShortcutIconX2", -1.0F);
        if (x == -1.0F) {
            int legacyX = prefs.sharedPreferences.getInt("FloatingShortcutIconX", -1);
            if (legacyX != -1.0F) {
                return (float) legacyX;
            }
            return fallback;
        }
        return x;
    }

    /**
     * Same three-step fallback as getFloatingShortcutX, on the Y keys.
     */
    public final float getFloatingShortcutY(float fallback) {
        PreferenceStore prefs = this.prefs;
        float y = prefs.sharedPreferences.getFloat("FloatingShortcutIconY2", -1.0F);
        if (y == -1.0F) {
            int legacyY = prefs.sharedPreferences.getInt("FloatingShortcutIconY", -1);
            if (legacyY != -1.0F) {
                return (float) legacyY;
            }
            return fallback;
        }
        return y;
    }

    /**
     * Returns one more than the stored counter and stores it, so the first call ever returns
     * 10001, the next 10002; every call advances the counter.
     */
    public final long nextBoomMenuIncrementKey() {
        PreferenceStore prefs = this.prefs;
        long increment = prefs.sharedPreferences.getLong("BoomMenuIncrementKey", 10000L);
        increment++;
        prefs.putLong(increment, "BoomMenuIncrementKey");
        return increment;
    }

    public final int getScreenCaptureCountdown() {
        return this.prefs.sharedPreferences.getInt("ScreenCaptureCountdown", 3000);
    }

    public final int getScreenshotExtension() {
        return this.prefs.sharedPreferences.getInt("ScreenshotExtension", 0);
    }

    public final int getShakePhoneSensitivity() {
        return this.prefs.sharedPreferences.getInt("ShakePhoneSensitivity", 1);
    }

    public final boolean isAdminLockEnabled() {
        return this.prefs.sharedPreferences.getBoolean("AdminLockEnabled", false);
    }

    public final boolean isAirGestureLockEnabled() {
        return this.prefs.sharedPreferences.getBoolean("AirGestureLockEnabled", false);
    }

    public final boolean isAirGestureEnabled() {
        return this.prefs.sharedPreferences.getBoolean("AirGestureEnabled", false);
    }

    public final boolean isBoomMenuNative() {
        return this.prefs.sharedPreferences.getBoolean("BoomMenuNative", false);
    }

    public final boolean isBtnSlowResponseEnabled() {
        return this.prefs.sharedPreferences.getBoolean("BtnSlowResponseEnabled", true);
    }

    /**
     * defaultValue is true only on API 28+ when SettingsNavigator reports fingerprint unlock as
     * restricted, and the stored flag defaults to its negation. So on API 30 with the restriction
     * an unset flag reads false; on API 26, or without the restriction, it reads true.
     */
    public final boolean isFingerprintUnlockWhenLocking() {
        boolean defaultValue = false | (Build.VERSION.SDK_INT >= 28 & SettingsNavigator.isFingerprintUnlockRestricted(ScreenLockUtils.appContext));
        return this.prefs.sharedPreferences.getBoolean("FingerprintUnlockWhenLocking", !defaultValue);
    }

    /**
     * Reads the same API-dependent key that setFingerprintSupportEnabled writes; the two must
     * change together.
     */
    public final boolean isFingerprintSupportEnabled() {
        PreferenceStore prefs = this.prefs;
        if (Build.VERSION.SDK_INT < 28) {
            return prefs.sharedPreferences.getBoolean("FingerprintSupportEnabled", false);
        }
        return prefs.sharedPreferences.getBoolean("FingerprintSupportEnabledP", false);
    }

    public final boolean isFlipCoverInCall() {
        return this.prefs.sharedPreferences.getBoolean("FlipCoverInCall", false);
    }

    public final boolean isFbAutoMove() {
        return this.prefs.sharedPreferences.getBoolean("FBAutoMove", false);
    }

    public final boolean isFloatingShortcutEnabled() {
        return this.prefs.sharedPreferences.getBoolean("FloatingShortcutEnabled", false);
    }

    public final boolean isFloatingShortcutHideToNotification() {
        return this.prefs.sharedPreferences.getBoolean("FloatingShortcutHideToNotification", false);
    }

    /** First start of the settings UI; MainActivity clears it once shown. */
    public final boolean isUiFirstLaunch() {
        return this.prefs.sharedPreferences.getBoolean("UiFirstLaunch", true);
    }

    /** The floating button was hidden for the app in front (ShortcutReceiver, FloatingShortcutTask). */
    public final boolean isHiddenInCurrentApp() {
        return this.prefs.sharedPreferences.getBoolean("FBHideInCurrentApp", false);
    }

    /** Air gesture to wake up: the same flag AdvancedSettingActivity clears when it is switched off. */
    public final boolean isAirGestureWakeUpEnabled() {
        return this.prefs.sharedPreferences.getBoolean("AirGestureEnabled", false);
    }

    /**
     * Follows ScreenLockUtils.lockScreen: the return-home lock always needs the accessibility
     * service; fingerprint support, admin lock or a release before 9 lock without it.
     */
    public final boolean canLockWithoutAccessibility() {
        // Checked first, so an enabled return-home lock wins over every condition on the next
        // line.
        if (this.prefs.sharedPreferences.getBoolean("ReturnHomeLockEnabled", false)) {
            return false;
        }
        return isFingerprintSupportEnabled() || Build.VERSION.SDK_INT < 28 || isAdminLockEnabled();
    }

    /** The new-feature dialog's switch stores its state under the new-version notice key. */
    public final boolean isNewFeatureNoticeEnabled() {
        return this.prefs.sharedPreferences.getBoolean("NewVersionNotification", true);
    }

    /** True when the active subscription is the 12-month product (SubscriptionPurchaseListener). */
    public final boolean isLongTermSubscription() {
        return this.prefs.sharedPreferences.getBoolean("SubLongTerm", false);
    }

    /** Auto hide of the floating button after a minute without use (FloatingShortcutService). */
    public final boolean isAutoHideEnabled() {
        return this.prefs.sharedPreferences.getBoolean("FBAutoHide", false);
    }

    /**
     * Read independently of isAutoHideEnabled; the 60000 default applies whether or not auto hide
     * is on.
     */
    public final long getAutoHideTimeout() {
        return this.prefs.sharedPreferences.getLong("FBAutoHideTimeout", 60000L);
    }

    public final boolean usePermanentService() {
        return this.prefs.sharedPreferences.getBoolean("UsePermanentService", false);
    }

    public final int getScreenCaptureMode() {
        return this.prefs.sharedPreferences.getInt("ScreenCaptureMode", 0);
    }

    public final boolean isHideSystemBar() {
        return this.prefs.sharedPreferences.getBoolean("HideSystemBar", false);
    }
}
