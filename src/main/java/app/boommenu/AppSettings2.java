/*
 * Wraps one named PreferenceStore and reads or writes typed settings in it: gesture items stored
 * as JSON, visibility and behaviour flags, sizes, counts and defaults for missing keys. Six lazily
 * created singletons map to selectors 0 to 5 of the int constructor, each with its own lock and
 * volatile field. The Context and long constructors build fresh instances for the floating-button
 * store and for per-menu boom menu stores. Static helpers compute icon sizes, item dimensions and
 * the screen's column limit from resources and a scale factor, and getSpanCount combines them with
 * stored values.
 */
package app.boommenu;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.item.AppShortcutInfo;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.util.ArrayList;

import app.listeners.VariantCallbackHandler;
import com.welsaro.base.PreferenceStore;
import json.JsonParser;
import app.util.StringUtils;
import display.ScreenUtils;
import com.welsaro.screenlock.R;

public final class AppSettings2 {
    /**
     * One lock per singleton, so building one store never waits on building another.
     */
    public static final Object basicLock = new Object();
    public static final Object bsLock = new Object();
    public static final Object multiIconsLock = new Object();
    public static final Object proximityLock = new Object();
    public static final Object quickLock = new Object();
    public static final Object recorderLock = new Object();
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check also sees the
     * fully built object, which the double-checked getters below depend on.
     */
    public volatile static AppSettings2 basicInstance;
    public volatile static AppSettings2 bsInstance;
    public volatile static AppSettings2 multiIconsInstance;
    public volatile static AppSettings2 proximityInstance;
    public volatile static AppSettings2 quickInstance;
    public volatile static AppSettings2 recorderInstance;
    /**
     * Backing store: every getter reads its sharedPreferences directly, and every setter goes
     * through its put methods.
     */
    public final PreferenceStore settings;

    /**
     * Selector picks the preferences file: 1 to 5 map to the named stores, and 0 or any other
     * value falls back to "App_Shortcuts_Settings", the store getBasicSettings uses.
     */
    public AppSettings2(int selector) {
        switch (selector) {
            case 1:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "BSSettings");
                return;
            case 2:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "FBMultipleIconsSettings");
                return;
            case 3:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "ProximitySettings");
                return;
            case 4:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "QuickSettings");
                return;
            case 5:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "ScreenRecorderSettings");
                return;
            default:
                this.settings = new PreferenceStore(ScreenLockUtils.appContext, "App_Shortcuts_Settings");
                return;
        }
    }

    /**
     * Uses the caller's context instead of ScreenLockUtils.appContext, and no getter here caches
     * the result.
     */
    public AppSettings2(Context context) {
        this.settings = new PreferenceStore(context, "FloatingButtonAction");
    }

    /**
     * Per-menu store; createBoomMenuSettings decides the file name from the id.
     */
    public AppSettings2(long id) {
        this.settings = createBoomMenuSettings(id);
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two racing threads from each building one. The other five
     * getters follow the same pattern with their own lock and selector.
     */
    public static AppSettings2 getBasicSettings() {
        if (basicInstance == null) {
            synchronized (basicLock) {
                if (basicInstance == null) {
                    basicInstance = new AppSettings2(0);
                }
            }
        }
        return basicInstance;
    }

    public static AppSettings2 getBsSettings() {
        if (bsInstance == null) {
            synchronized (bsLock) {
                if (bsInstance == null) {
                    bsInstance = new AppSettings2(1);
                }
            }
        }
        return bsInstance;
    }

    public static AppSettings2 getMultiIconsSettings() {
        if (multiIconsInstance == null) {
            synchronized (multiIconsLock) {
                if (multiIconsInstance == null) {
                    multiIconsInstance = new AppSettings2(2);
                }
            }
        }
        return multiIconsInstance;
    }

    public static AppSettings2 getProximitySettings() {
        if (proximityInstance == null) {
            synchronized (proximityLock) {
                if (proximityInstance == null) {
                    proximityInstance = new AppSettings2(3);
                }
            }
        }
        return proximityInstance;
    }

    public static AppSettings2 getQuickSettings() {
        if (quickInstance == null) {
            synchronized (quickLock) {
                if (quickInstance == null) {
                    quickInstance = new AppSettings2(4);
                }
            }
        }
        return quickInstance;
    }

    public static AppSettings2 getRecorderSettings() {
        if (recorderInstance == null) {
            synchronized (recorderLock) {
                if (recorderInstance == null) {
                    recorderInstance = new AppSettings2(5);
                }
            }
        }
        return recorderInstance;
    }

    /**
     * Padding above and below plus spanCount rows of small icons. The padding is scaled by scale
     * here; the icon size is scaled inside getIconSizeSmall. Example: padding 8, scale 1.5, base
     * icon 40, spanCount 2 gives 8*1.5*2 + 60*2 = 144.
     */
    public static float calcItemHeight(Resources resources, int spanCount, boolean experimental, float scale) {
        float iconSizeSmall = getIconSizeSmall(resources, experimental, scale);
        return (resources.getDimensionPixelSize(R.dimen.boom_item_vertical_padding) * scale * 2.0f) + iconSizeSmall * spanCount;
    }

    /**
     * Icon size times ceilDiv(itemCount, spanCount), plus one of two paddings chosen by
     * widePadding, plus a fixed extra; all are scaled by scale. Example: itemCount 7, spanCount 3
     * gives ceilDiv 3, so three icon widths.
     */
    public static float calcItemWidth(Resources resources, int itemCount, int spanCount, boolean experimental, boolean isShowTextLabels, float scale, boolean widePadding) {
        float iconSize = getIconSize(resources, experimental, isShowTextLabels, scale);
        // widePadding chooses between the two horizontal padding dimensions; whichever is chosen
        // is read in pixels and then multiplied by scale.
        float padding = (widePadding ? resources.getDimensionPixelSize(R.dimen.boom_item_padding_wide) : resources.getDimensionPixelSize(R.dimen.boom_item_padding)) * scale;
        float dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.boom_item_extra_width) * scale;
        return iconSize * ceilDiv(itemCount, spanCount) + padding + dimensionPixelSize;
    }

    // Largest column count (at least 2) whose icons plus padding still fit into the screen width.
    public static int computeMaxSpanCount(Resources resources, boolean experimental, float scale) {
        Context context = ScreenLockUtils.appContext;
        float iconSizeSmall = getIconSizeSmall(resources, experimental, scale);
        // Unlike in calcItemHeight, this vertical padding is not multiplied by scale before it is
        // compared with the available width.
        float dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.boom_item_vertical_padding);
        int screenWidth = ScreenUtils.getScreenSize(context, false, false, -1).x;
        int margin = resources.getDimensionPixelSize(R.dimen.boom_screen_margin);
        int spanCount = 2;
        float available = screenWidth - margin * 2;
        float padding = dimensionPixelSize * 2.0f;
        // Start at 3 columns when three small icons plus padding fit; otherwise the result stays
        // 2, even if two do not fit.
        if (!(available < 3 * iconSizeSmall + padding)) {
            spanCount = 3;
        }
        // Add one column at a time while one more still fits strictly, capped at 100. Example:
        // available 1000, icon 100, padding 40: 9 columns need 940 and fit, 10 need 1040, so it
        // returns 9.
        while (true) {
            int nextSpan = spanCount + 1;
            if (!(available > nextSpan * iconSizeSmall + padding) || 100 <= spanCount) {
                return spanCount;
            }
            spanCount = nextSpan;
        }
    }

    public static PreferenceStore createBoomMenuSettings(long menuId) {
        // Positive ids get their own file, named by StringUtils.buildIndexName from the id and
        // "BoomMenu"; zero and negative ids share the plain "BoomMenu" store.
        if (menuId > 0) {
            return new PreferenceStore(ScreenLockUtils.appContext, StringUtils.buildIndexName(menuId, "BoomMenu"));
        }
        return new PreferenceStore(ScreenLockUtils.appContext, "BoomMenu");
    }

    /**
     * Three size tiers: standard, experimental, and experimental with labels. isShowTextLabels
     * only matters in experimental mode. Each result is truncated to int and floored at 1, so a
     * tiny scale never yields a zero size.
     */
    public static int getIconSize(Resources resources, boolean experimental, boolean isShowTextLabels, float scale) {
        if (!experimental) {
            return Math.max((int) (resources.getDimensionPixelSize(R.dimen.boom_icon_size) * scale), 1);
        }
        if (!isShowTextLabels) {
            return Math.max((int) (resources.getDimensionPixelSize(R.dimen.boom_icon_size_experimental) * scale), 1);
        }
        return Math.max((int) (resources.getDimensionPixelSize(R.dimen.boom_icon_size_experimental_with_labels) * scale), 1);
    }

    public static int getIconSizeSmall(Resources resources, boolean experimental, float scale) {
        return experimental ? Math.max((int) (resources.getDimensionPixelSize(R.dimen.boom_icon_size_small_experimental) * scale), 1) : Math.max((int) (resources.getDimensionPixelSize(R.dimen.boom_icon_size_small) * scale), 1);
    }

    /**
     * Ceiling division for row and column counts. A divisor of zero or less is treated as 1, and
     * any dividend up to the divisor, including zero or negative ones, gives 1. Example: 7 and 3
     * give 2 + 1 = 3, while 6 and 3 give 2.
     */
    public static int ceilDiv(int a, int b) {
        if (b <= 0) {
            b = 1;
        }
        if (a <= b) {
            return 1;
        }
        return (a / b) + (a % b == 0 ? 0 : 1);
    }

    public AppShortcutInfo getAppShortcut(long id) {
        // Shortcuts are keyed by the decimal id. A missing entry, or any exception while parsing
        // the JSON, yields null instead of throwing.
        String value = this.settings.sharedPreferences.getString(String.valueOf(id), "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JsonParser().fromJson(AppShortcutInfo.class, value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gesture items (double tap here, long press, swipes and single taps below) are JSON under
     * fixed keys. A missing or empty key gives null, and BoomMenuItem.fromJson alone handles the
     * parsing.
     */
    public BoomMenuItem getDoubleTapItem() {
        String json = this.settings.sharedPreferences.getString("doubleTap", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public int getFloatingBtnVisibility() {
        return this.settings.sharedPreferences.getInt("FloatingBtnVisibility", 0);
    }

    /**
     * Returns a raw list of IconInfo; a missing or empty "IconKeyList" gives a single placeholder
     * IconInfo(-1).
     */
    public ArrayList getIconKeyList() {
        ArrayList result = new ArrayList();
        String keyStr = this.settings.sharedPreferences.getString("IconKeyList", "");
        if (TextUtils.isEmpty(keyStr)) {
            result.add(new IconInfo(-1));
            return result;
        } else if (keyStr == null) {
            return new ArrayList();
        } else {
            try {
                // The value is a comma-separated list of integer keys, each resolved through
                // VariantCallbackHandler. A key that fails to parse or resolve is dropped, so
                // "3,x,5" yields two entries.
                String[] arr = keyStr.split(",");
                for (String str : arr) {
                    try {
                        result.add(VariantCallbackHandler.getInstance().getIconInfo(ScreenLockUtils.appContext, Integer.parseInt(str)));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Reached only if the split or loop itself throws; the placeholder is then
                // appended after any entries already added.
                result.add(new IconInfo(-1));
            }
        }
        return result;
    }

    public int getBoomMenuItemCount() {
        // Nine items are assumed when no count was ever stored.
        return this.settings.sharedPreferences.getInt("BoomMenuItemCount", 9);
    }

    public BoomMenuItem getLongPressItem() {
        String json = this.settings.sharedPreferences.getString("longPress", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public BoomMenuItem getSingleDownItem() {
        String json = this.settings.sharedPreferences.getString("singleDown", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public BoomMenuItem getSingleLeftItem() {
        String json = this.settings.sharedPreferences.getString("singleLeft", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public BoomMenuItem getSingleRightItem() {
        String json = this.settings.sharedPreferences.getString("singleRight", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public BoomMenuItem getSingleTapItem() {
        String json = this.settings.sharedPreferences.getString("singleTap", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public float getSizeScale() {
        return this.settings.sharedPreferences.getFloat("SizeScale", 1.0f);
    }

    // Stored span count (initialised on first use), limited to the list size and the screen's maximum.
    public int getSpanCount(Resources resources, int listSize, boolean experimental, float scale) {
        int initialSpan = this.settings.sharedPreferences.getInt("SpanCount", -1);
        // Runs only on the first call: 0 to 3 items use one column per item, 4 to 9 use 3, and
        // more use the screen maximum. The choice is written back, so later calls reuse it even if
        // the list grows.
        if (initialSpan == -1) {
            if (listSize <= 3) {
                initialSpan = listSize;
            } else if (listSize <= 9) {
                initialSpan = 3;
            } else {
                initialSpan = computeMaxSpanCount(resources, experimental, scale);
            }
            this.settings.putInt(initialSpan, "SpanCount");
        }
        int maxSpan = computeMaxSpanCount(resources, experimental, scale);
        // A stored "MaxSpanCount" only decides which branch runs below. When it exists, the stored
        // "SpanCount" is used; when it is absent, the list-size default is recomputed.
        int span = this.settings.sharedPreferences.getInt("MaxSpanCount", -1);
        int newComputedMaxSpan = computeMaxSpanCount(resources, experimental, scale);
        if (span != -1 && span > newComputedMaxSpan) {
            span = newComputedMaxSpan;
        }
        if (span == -1) {
            if (listSize <= 3) {
                span = listSize;
            } else if (listSize <= 9) {
                span = 3;
            } else {
                span = maxSpan;
            }
        } else {
            span = initialSpan;
        }
        // Final clamps: no more columns than items, and none beyond what fits on screen. Example:
        // stored 5, listSize 4, maxSpan 6 returns 4.
        if (span > listSize) {
            span = listSize;
        }
        return span > maxSpan ? maxSpan : span;
    }

    public BoomMenuItem getSwipeUpItem() {
        String json = this.settings.sharedPreferences.getString("swipeUp", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return BoomMenuItem.fromJson(json);
    }

    public boolean isBlockHardwareButtons() {
        return this.settings.sharedPreferences.getBoolean("BlockHardwareButtons", false);
    }

    public boolean isCountdownEnabled() {
        // Enabled when the stored "Countdown" is positive. An unset key counts as 3000 and so as
        // enabled, while 0 or a negative value disables it.
        return this.settings.sharedPreferences.getInt("Countdown", 3000) > 0;
    }

    public boolean isItemIconVisible() {
        return this.settings.sharedPreferences.getBoolean("ItemIconVisible", true);
    }

    public boolean isItemNameVisible() {
        return this.settings.sharedPreferences.getBoolean("ItemNameVisible", true);
    }

    public boolean isKeepScreenOn() {
        return this.settings.sharedPreferences.getBoolean("KeepScreenOn", true);
    }

    public boolean isNetflix() {
        return this.settings.sharedPreferences.getBoolean("Netflix", false);
    }

    public boolean isQuickMenuAnimation() {
        return this.settings.sharedPreferences.getBoolean("QuickMenuAnimation", true);
    }

    public boolean isShowResult() {
        // A remote-config VIP flag forces this on whatever is stored. isShowResultWithRemote does
        // the same with a different flag over the same "ShowResult" key.
        if (RemoteConfigMgr.isVipFeature2Allowed()) {
            return true;
        }
        return this.settings.sharedPreferences.getBoolean("ShowResult", true);
    }

    public boolean isShowResultWithRemote() {
        if (RemoteConfigMgr.isVipFeature8Allowed()) {
            return true;
        }
        return this.settings.sharedPreferences.getBoolean("ShowResult", true);
    }

    public boolean isUnBlockDoubleTap() {
        return this.settings.sharedPreferences.getBoolean("UnBlockDoubleTap", false);
    }

    public boolean isUnBlockFloatingBtn() {
        return this.settings.sharedPreferences.getBoolean("UnBlockFloatingBtn", true);
    }

    public boolean isIncomingCall() {
        return this.settings.sharedPreferences.getBoolean("IncomingCall", true);
    }

    public void setInAppImmediateUpdatePending(boolean pending) {
        this.settings.putBoolean("IsInAppImmediateUpdatePending", pending);
    }

    /** The recorder's "AudioSource": 1 (the default) is the microphone, anything else silent. */
    public int getAudioSource() {
        return this.settings.sharedPreferences.getInt("AudioSource", 1);
    }

    /** Audio is recorded only from the microphone source, as ScreenRecorderConfig reads it. */
    public boolean isAudioEnabled() {
        return getAudioSource() == 1;
    }

}
