/*
 * Routes callbacks from ad banners, image loads, gestures, sensors, list edits and dialogs to the
 * screen, service, view or fragment held in target. The int type picks the branch and the cast to
 * apply. Most callbacks switch on type, so a handler built with the two-argument constructor must
 * be paired with a target of the class its type's cases expect. The shared instance from
 * getInstance has type 0 and lazily fills target with a GlobalIconProvider, which getIconInfo,
 * getIconInfoList and getIconRequester use. The static saveIconInfo and loadIconInfo store icon
 * settings in AppSettings preferences and rebuild an IconInfo from them, asking that shared
 * provider for the fields not stored. Ad callbacks arrive as load, show, click, close or fail, and
 * mostly set flags or hide views on the owning activity for it to act on later.
 */
package app.listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import app.actions.ClickActionListener;
import app.ads.AdBannerHolder;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.Analytics;
import app.boommenu.BoomMenuWrapper;
import app.boommenu.GestureCallback;
import app.boommenu.ScreenLockUtils;
import app.boommenu.SensorCallback;
import app.dialogs.SaveCallback;
import compat.DrawableLoader;
import app.imageload.IconLoadListener;
import firebase.FirebaseBuilder;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.icon.provider.GlobalIconProvider;
import com.welsaro.screenlock.ActionChooserVariantActivity;
import com.welsaro.screenlock.AdvancedSettingVariantActivity;
import com.welsaro.screenlock.BarcodeScanResultVariantActivity;
import com.welsaro.screenlock.BarcodeScannerVariantActivity;
import com.welsaro.screenlock.BlockScreenResultVariantActivity;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.BlockScreenSettingVariantActivity;
import com.welsaro.screenlock.BoomMenuEditVariantActivity;
import com.welsaro.screenlock.BoomMenuItemEditVariantActivity;
import com.welsaro.screenlock.BoomMenuVariantActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffVariantActivity;
import com.welsaro.screenlock.FlashLightVariantActivity;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.IconGeneratorVariantActivity;
import com.welsaro.screenlock.IconPickerVariantActivity;
import com.welsaro.screenlock.MediaBrowserVariantActivity;
import com.welsaro.screenlock.PhoneShakingSettingVariantActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenCaptureSettingVariantActivity;
import com.welsaro.screenlock.ScreenCaptureVariantActivity;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.util.ArrayList;

/**
 * Implements six listener interfaces so one object can be handed to ad, gesture, image, list,
 * sensor and save callers; inside each callback the branch depends on the type given at
 * construction.
 */
public final class VariantCallbackHandler implements AdBannerHolder, GestureCallback, IconLoadListener, OnItemsChangedListener, SensorCallback, SaveCallback {
    /**
     * Chosen at construction and never changed. Examples: 10 pairs with BoomMenuVariantActivity,
     * 14 with FloatingShortcutService image loads, 26 with the save dialog. The shared instance
     * uses 0.
     */
    public final int type;
    /**
     * Volatile so the unsynchronized first read in getInstance sees a fully constructed object
     * published by another thread.
     */
    public static volatile VariantCallbackHandler instance;
    /**
     * Monitor taken only while creating instance in getInstance.
     */
    public static final Object lock = new Object();
    /**
     * The object the callbacks act on: an activity, service, ImageView or dialog fragment, cast
     * according to type. On the shared instance it is the GlobalIconProvider created on demand. It
     * is not final because initIconProvider assigns it after construction.
     */
    public Object target;

    private void placeholderS() {}

    private void placeholderU() {}

    private void placeholderV() {}

    private void placeholderW(Drawable unused) {}

    private void placeholderX(Drawable unused) {}

    private void placeholderY() {}

    private void placeholderC() {}

    private void placeholderE() {}

    private void placeholderF() {}

    private void placeholderG() {}

    private void placeholderH() {}

    private void placeholderI() {}

    private void placeholderJ() {}

    private void placeholderK() {}

    private void placeholderL() {}

    private void placeholderM() {}

    private void placeholderN() {}

    private void placeholderO() {}

    private void placeholderP() {}

    private void placeholderQ() {}

    private void placeholderR() {}

    private void placeholderT() {}

    /**
     * Does nothing when either argument is null or when mShortcutType is neither 2 nor 3. It
     * writes only what loadIconInfo cannot get back from the provider: the key, the source type
     * and the per-shortcut options. Resource ids, remote paths and animation frames are looked up
     * again by key when loading.
     */
    public static void saveIconInfo(Context context, IconInfo source) {
        if (context != null && source != null) {
            var settings = AppSettings.getInstance();
            var store = settings.prefs;
            // Shortcut type 2 writes the FloatingShortcut group of keys, plus FloatingBoomMenu,
            // which loadIconInfo(2) reads back.
            if (source.mShortcutType == 2) {
                // Weather values are written only for source type 3 in this group, and
                // loadIconInfo(2) reads them back only for that source type.
                if (source.mSourceType == 3) {
                    store.putBoolean("WeatherIsCelsius", source.mIsCelsius);
                    store.putString("WeatherCurrentTempC", source.mCurrentTemp_C);
                    store.putString("WeatherMinTempC", source.mMinTemp_C);
                    store.putString("WeatherMaxTempC", source.mMaxTemp_C);
                    store.putString("WeatherCode", source.mWeatherCode);
                    store.putString("WeatherArea", source.mArea);
                    store.putString("WeatherCondition", source.mConditionDescription);
                }

                // Source type 4 carries a custom image path. Other source types leave any earlier
                // stored path untouched.
                if (source.mSourceType == 4) {
                    store.putString("FloatingShortcutIconPath", source.mIconPath);
                }

                // These keys are written for every source type in this group, so the stored type
                // and key always reflect the latest save here.
                store.putInt(source.mLockMethod, "FloatingShortcutLockMethod");
                store.putInt(source.mSourceType, "FloatingShortcutIconType");
                store.putInt(source.mAlpha, "FloatingShortcutIconAlpha");
                store.putFloat("FloatingShortcutIconScale", source.mScale);
                store.putBoolean("FloatingShortcutIconHideInFullscreen", source.mAutoHideInFullscreenMode);
                store.putBoolean("FloatingShortcutIconHideInApps", source.mAutoHideInApps);
                store.putBoolean("FloatingShortcutIconShowInApps", source.mAutoShowInApps);
                // mIsAutoReturnDisabled goes under the lock-position key; loadIconInfo reads it
                // back into the same field with default true.
                store.putBoolean("FloatingShortcutIconLockPosition", source.mIsAutoReturnDisabled);
                store.putBoolean("FloatingShortcutIconForeground", source.mForegroundService);
                store.putInt(source.mKey, "FloatingShortcutIconKey");
                store.putBoolean("FloatingBoomMenu", source.mBoomMenuMode);
            } else if (source.mShortcutType == 3) {
                if (source.mSourceType == 4) {
                    store.putString("NotificationIconPath", source.mIconPath);
                }

                store.putInt(source.mKey, "NotificationIconKey");
                store.putInt(source.mSourceType, "NotificationIconType");
                store.putBoolean("NotificationBoomMenu", source.mBoomMenuMode);
                store.putInt(source.mCustomId, "NotificationIconActionId");
                store.putString("NotificationIconCustomName", source.mShortcutName);
                store.putInt(source.mCustomType, "NotificationIconActionType");
                store.putString("NotificationIconPkgName", source.mPkgName);
                store.putString("NotificationIconActName", source.mActName);
            }

        }
    }

    /**
     * Uses double-checked locking. The unsynchronized check skips the lock once the object exists.
     * The second check inside the lock stops two threads that both saw null from each creating an
     * object. The result has type 0 and a null target.
     */
    public static VariantCallbackHandler getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VariantCallbackHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a frame animation by pairing index i of mIconResIdList with index i of
     * mIconDurationList, so the duration list must be at least as long as the id list. Returns
     * null when the icon is not animatable, and an AnimationDrawable with no frames when either
     * list is null. A missing resource skips only its own frame. Example: ids [a, b, c] where b is
     * not found give two frames, a and c, each with its own duration.
     */
    public static AnimationDrawable createAnimationDrawable(ContextWrapper cw, IconInfo info) {
        if (!info.mIsAnimatable) {
            return null;
        } else {
            var animationDrawable = new AnimationDrawable();
            int index;
            if (info.mIconResIdList != null && info.mIconDurationList != null) {
                for (index = 0; index < info.mIconResIdList.length; ++index) {
                    Drawable drawable = null;

                    try {
                        drawable = DrawableLoader.getDrawable(cw, info.mIconResIdList[index]);
                    } catch (Resources.NotFoundException ignored) {
                    }

                    if (drawable != null) {
                        animationDrawable.addFrame(drawable, info.mIconDurationList[index]);
                    }
                }
            }

            return animationDrawable;
        }
    }

    /**
     * Rebuilds the IconInfo written by saveIconInfo for type 2 or 3, or returns a bare one for
     * type 1 holding only the home boom menu flag. Options come from preferences. Resource ids,
     * remote path, animation frames and badges come from the shared provider, looked up by the
     * stored key. Returns null when nothing was saved, when the key is -1, for any other type, or
     * for a source type with no branch below.
     */
    public static IconInfo loadIconInfo(int type) {
        var store = AppSettings.getInstance().prefs;
        if (type == 2) {
            // 0 is the default when no source type was saved, and it ends the lookup with null.
            int sourceType = store.sharedPreferences.getInt("FloatingShortcutIconType", 0);
            if (sourceType != 0) {
                SharedPreferences prefs = store.sharedPreferences;
                // -1 marks a missing key; an IconInfo is only built around a stored key.
                int key = prefs.getInt("FloatingShortcutIconKey", -1);
                if (key != -1) {
                    IconInfo iconInfo = new IconInfo(key);
                    // Defaults apply when a key is absent. Alpha falls back to
                    // IconInfo.FLOATING_SHORTCUT_DEFAULT_ALPHA and scale to 1. The lock-position,
                    // foreground and boom-menu flags default to true, and the three hide/show
                    // flags to false.
                    iconInfo.mAlpha = prefs.getInt("FloatingShortcutIconAlpha", IconInfo.FLOATING_SHORTCUT_DEFAULT_ALPHA);
                    iconInfo.mScale = prefs.getFloat("FloatingShortcutIconScale", 1.0f);
                    iconInfo.mAutoHideInFullscreenMode = prefs.getBoolean("FloatingShortcutIconHideInFullscreen", false);
                    iconInfo.mAutoHideInApps = prefs.getBoolean("FloatingShortcutIconHideInApps", false);
                    iconInfo.mAutoShowInApps = prefs.getBoolean("FloatingShortcutIconShowInApps", false);
                    iconInfo.mIsAutoReturnDisabled = prefs.getBoolean("FloatingShortcutIconLockPosition", true);
                    iconInfo.mForegroundService = prefs.getBoolean("FloatingShortcutIconForeground", true);
                    iconInfo.mLockMethod = prefs.getInt("FloatingShortcutLockMethod", 0);
                    iconInfo.mBoomMenuMode = prefs.getBoolean("FloatingBoomMenu", true);
                    iconInfo.mShortcutType = type;
                    iconInfo.mSourceType = sourceType;
                    IconInfo providerInfo;
                    // Source type 5 is a remote icon: the path and every display field are copied
                    // from the provider entry for this key.
                    if (sourceType == 5) {
                        providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                        iconInfo.mFirebasePath = providerInfo.mFirebasePath;
                        iconInfo.mIconResId = providerInfo.mIconResId;
                        iconInfo.mIsAnimatable = providerInfo.mIsAnimatable;
                        iconInfo.mIsReward = providerInfo.mIsReward;
                        iconInfo.mIsNew = providerInfo.mIsNew;
                        iconInfo.mIconResIdList = providerInfo.mIconResIdList;
                        iconInfo.mIconDurationList = providerInfo.mIconDurationList;
                        return iconInfo;
                    }

                    // Source types 6, 8, 9, 10 and 11 take only the resource id and the new badge
                    // from the provider, in the else branch below.
                    if (sourceType != 6 && sourceType != 10 && sourceType != 8 && sourceType != 11 && sourceType != 9) {
                        // Source type 1 is a bundled resource. getResourceName throws
                        // Resources.NotFoundException for an id that does not resolve, so the call
                        // serves only as an existence check.
                        if (sourceType == 1) {
                            providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                            int iconResId = providerInfo.mIconResId;

                            try {
                                ScreenLockUtils.appContext.getResources().getResourceName(iconResId);
                            } catch (Resources.NotFoundException ignored) {
                                // bundled resource is gone, fall back to the remote icon
                                if (!TextUtils.isEmpty(providerInfo.mFirebasePath)) {
                                    iconInfo.mSourceType = 5;
                                    iconInfo.mFirebasePath = providerInfo.mFirebasePath;
                                }
                            }

                            // Copied even after a switch to type 5. Example: key 42 whose resource
                            // no longer resolves and whose provider path is non-empty returns as
                            // source type 5 with that path, still carrying the provider's resource
                            // id. With an empty path it stays type 1.
                            iconInfo.mIconResId = providerInfo.mIconResId;
                            iconInfo.mIsAnimatable = providerInfo.mIsAnimatable;
                            iconInfo.mIsReward = providerInfo.mIsReward;
                            iconInfo.mIsNew = providerInfo.mIsNew;
                            iconInfo.mIconResIdList = providerInfo.mIconResIdList;
                            iconInfo.mIconDurationList = providerInfo.mIconDurationList;
                            return iconInfo;
                        }

                        // Source type 4 reads back the custom image path, which is empty when none
                        // was stored.
                        if (sourceType == 4) {
                            iconInfo.mIconPath = prefs.getString("FloatingShortcutIconPath", "");
                            return iconInfo;
                        }

                        // Source type 3 takes its resource id from the provider and the last
                        // weather values from preferences. Temperatures, code, area and condition
                        // default to empty strings, and the Celsius flag to true.
                        if (sourceType == 3) {
                            iconInfo.mIconResId = getInstance().getIconInfo(ScreenLockUtils.appContext, key).mIconResId;
                            iconInfo.mIsCelsius = prefs.getBoolean("WeatherIsCelsius", true);
                            iconInfo.mCurrentTemp_C = prefs.getString("WeatherCurrentTempC", "");
                            iconInfo.mMinTemp_C = prefs.getString("WeatherMinTempC", "");
                            iconInfo.mMaxTemp_C = prefs.getString("WeatherMaxTempC", "");
                            iconInfo.mWeatherCode = prefs.getString("WeatherCode", "");
                            iconInfo.mArea = prefs.getString("WeatherArea", "");
                            iconInfo.mConditionDescription = prefs.getString("WeatherCondition", "");
                            return iconInfo;
                        }
                    } else {
                        providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                        iconInfo.mIconResId = providerInfo.mIconResId;
                        iconInfo.mIsNew = providerInfo.mIsNew;
                        return iconInfo;
                    }
                }
            }
        } else if (type == 3) {
            // Same structure as the floating branch, but it uses Notification keys, restores the
            // action fields first and has no weather branch.
            int sourceType = store.sharedPreferences.getInt("NotificationIconType", 0);
            if (sourceType != 0) {
                SharedPreferences prefs = store.sharedPreferences;
                int key = prefs.getInt("NotificationIconKey", -1);
                if (key != -1) {
                    IconInfo iconInfo = new IconInfo(key);
                    iconInfo.mShortcutType = type;
                    iconInfo.mSourceType = sourceType;
                    // Boom menu mode defaults to false here, while the floating branch defaults it
                    // to true.
                    iconInfo.mBoomMenuMode = prefs.getBoolean("NotificationBoomMenu", false);
                    iconInfo.mCustomId = prefs.getInt("NotificationIconActionId", -1);
                    iconInfo.mShortcutName = prefs.getString("NotificationIconCustomName", null);
                    iconInfo.mCustomType = prefs.getInt("NotificationIconActionType", -1);
                    iconInfo.mPkgName = prefs.getString("NotificationIconPkgName", "");
                    iconInfo.mActName = prefs.getString("NotificationIconActName", "");
                    IconInfo providerInfo;
                    if (sourceType == 5) {
                        providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                        iconInfo.mFirebasePath = providerInfo.mFirebasePath;
                        iconInfo.mIconResId = providerInfo.mIconResId;
                        iconInfo.mIsAnimatable = providerInfo.mIsAnimatable;
                        iconInfo.mIsReward = providerInfo.mIsReward;
                        iconInfo.mIsNew = providerInfo.mIsNew;
                        iconInfo.mIconResIdList = providerInfo.mIconResIdList;
                        iconInfo.mIconDurationList = providerInfo.mIconDurationList;
                        return iconInfo;
                    }

                    if (sourceType != 6 && sourceType != 10 && sourceType != 8 && sourceType != 11 && sourceType != 9) {
                        if (sourceType == 1) {
                            providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                            int iconResId = providerInfo.mIconResId;

                            try {
                                ScreenLockUtils.appContext.getResources().getResourceName(iconResId);
                            } catch (Resources.NotFoundException ignored) {
                                // bundled resource is gone, fall back to the remote icon
                                if (!TextUtils.isEmpty(providerInfo.mFirebasePath)) {
                                    iconInfo.mSourceType = 5;
                                    iconInfo.mFirebasePath = providerInfo.mFirebasePath;
                                }
                            }

                            iconInfo.mIconResId = providerInfo.mIconResId;
                            iconInfo.mIsAnimatable = providerInfo.mIsAnimatable;
                            iconInfo.mIsReward = providerInfo.mIsReward;
                            iconInfo.mIsNew = providerInfo.mIsNew;
                            iconInfo.mIconResIdList = providerInfo.mIconResIdList;
                            iconInfo.mIconDurationList = providerInfo.mIconDurationList;
                            return iconInfo;
                        }

                        if (sourceType == 4) {
                            iconInfo.mIconPath = prefs.getString("NotificationIconPath", "");
                            return iconInfo;
                        }

                        // Any source type without a branch in this group, including weather type
                        // 3, gives null.
                        return null;
                    }

                    providerInfo = getInstance().getIconInfo(ScreenLockUtils.appContext, key);
                    iconInfo.mIconResId = providerInfo.mIconResId;
                    iconInfo.mIsNew = providerInfo.mIsNew;
                    return iconInfo;
                }
            }
        } else if (type == 1) {
            // Type 1 stores no key: -1 stands in the IconInfo and only the HomeBoomMenu flag is
            // read, defaulting to false.
            IconInfo iconInfo = new IconInfo(-1);
            iconInfo.mBoomMenuMode = store.sharedPreferences.getBoolean("HomeBoomMenu", false);
            return iconInfo;
        }

        // Reached for an unknown type, an unsaved source type or key, or a floating entry whose
        // source type matched no branch, such as 2 or 7.
        return null;
    }

    /**
     * The provider is created on first use here. getIconInfo and getIconInfoList do the same.
     */
    public FirebaseBuilder getIconRequester() {
        // Meant for the shared instance, whose target is either null or a provider. On a handler
        // built for a screen, the target would fail this cast.
        if ((GlobalIconProvider) this.target == null) {
            this.initIconProvider();
        }

        return ((GlobalIconProvider) this.target).getIconRequesterBuilder();
    }

    /**
     * Creates the provider reflectively through its no-argument constructor.
     * InstantiationException and IllegalAccessException are logged as event p1 with their message
     * and leave target unchanged. Any exception thrown by the constructor itself propagates to the
     * caller.
     */
    public void initIconProvider() {
        try {
            this.target = GlobalIconProvider.class.newInstance();
        } catch (InstantiationException e) {
            Analytics.logEvent("p1", "init InstantiationException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Analytics.logEvent("p1", "init IllegalAccessException " + e.getMessage());
        }

    }

    /**
     * Called when a banner has loaded. value and typeA matter only for the type 10 layout choice;
     * typeA and typeB are passed on to the impression log. Every branch except type 10 logs the
     * impression unconditionally. Type 10 logs it only when the menu has room for the ad.
     */
    @Override
    public void onAdLoaded(long value, int typeA, int typeB) {
        switch (this.type) {
            case 1: {
                Analytics.logAdImpression(typeA, typeB);
                return;
            }
            // Types 3, 7, 8, 9, 15, 19 and 21 follow one pattern: store 4 in the activity's ad
            // slot field, log, then raise its ready flag only if the banner or manager object
            // still exists. A banner already destroyed is therefore never marked ready.
            case 3: {
                AdvancedSettingVariantActivity activity = (AdvancedSettingVariantActivity) target;
                activity.adPlacement = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adBanner != null) {
                    activity.adReady = true;
                }

                return;
            }
            case 4:
            case 5:
                Analytics.logAdImpression(typeA, typeB);
                return;
            // The footer offering rewarded ad removal appears only when remote config enables it;
            // the header is shown either way.
            case 6: {
                Analytics.logAdImpression(typeA, typeB);
                boolean rewardedEnabled = RemoteConfigMgr.isRewardedAdsActivityEnabled();
                BlockScreenResultVariantActivity activity = (BlockScreenResultVariantActivity) target;
                if (rewardedEnabled) {
                    activity.footerView.setVisibility(View.VISIBLE);
                    activity.footerView.setOnClickListener(new ClickActionListener(1));
                }

                activity.headerView.setVisibility(View.VISIBLE);
                return;
            }
            case 7: {
                BlockScreenSettingVariantActivity activity = (BlockScreenSettingVariantActivity) target;
                activity.adIndex = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adBanner != null) {
                    activity.adLoaded = true;
                }

                return;
            }
            case 8: {
                BoomMenuEditVariantActivity activity = (BoomMenuEditVariantActivity) target;
                activity.adSlot = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adManager != null) {
                    activity.adEnabledForFinish = true;
                }

                return;
            }
            case 9: {
                BoomMenuItemEditVariantActivity activity = (BoomMenuItemEditVariantActivity) target;
                activity.adPosition = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adBanner != null) {
                    activity.adWaitingFinish = true;
                }

                return;
            }
            // The whole branch is skipped when adBanner is already null, for example after
            // onAdClick destroyed it before this load arrived.
            case 10: {
                BoomMenuVariantActivity activity = (BoomMenuVariantActivity) this.target;
                if (activity.adBanner != null) {
                    activity.menuPosition = 4;
                    // Cancels the pending hide of the menu. A dismiss that was requested in the
                    // meantime is marked and scheduled now.
                    activity.handler2.removeCallbacks(activity.hideMenuRunnable);
                    if (activity.pendingDismiss) {
                        activity.menuHidden = true;
                        activity.scheduleDismiss();
                    }

                    // compact is true for typeA 1 when value is 3, 5, 19 or 64 or above 100, and
                    // for typeA 12 when value is 250 or 800. Every other combination gives false.
                    // Example: typeA 1 with value 150 gives true, while value 100 gives false.
                    boolean compact;
                    if (typeA == 1) {
                        if (value != 19L && value != 3L && value != 5L && value != 64L && value <= 100L) {
                            compact = false;
                        } else {
                            compact = true;
                        }
                    } else if (typeA == 12) {
                        if (value != 250L && value != 800L) {
                            compact = false;
                        } else {
                            compact = true;
                        }
                    } else {
                        compact = false;
                    }

                    int orientation = activity.getResources().getConfiguration().orientation;
                    BoomMenuWrapper wrapper = activity.controller;
                    // With no controller the ad counts as not fitting, and the ad views are
                    // hidden.
                    if (wrapper != null ? wrapper.fitsOnScreen(orientation, compact) : false) {
                        // Only a load arriving while adReadyForBack is false may switch the layout
                        // between compact and normal, and only when the mode actually differs.
                        // Later loads keep the current layout until onAdClick clears the flag.
                        if (!activity.adReadyForBack) {
                            activity.adReadyForBack = true;
                            wrapper = activity.controller;
                            if (wrapper != null && compact != wrapper.compactLayout) {
                                wrapper.compactLayout = compact;
                                wrapper.updateLayout(wrapper.resources.getConfiguration().orientation);
                            }
                        }

                        // Scales the icons view horizontally from zero to full width about its
                        // centre (pivot type 1 is relative to the view itself) over 50 ms.
                        // Fill-before applies the zero-width state before the animation starts.
                        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 0.5F, 1, 0.5F);
                        animation.setDuration(50L);
                        animation.setFillBefore(true);
                        ((ViewGroup) activity.findViewById(R.id.iconsView)).startAnimation(animation);
                        if (RemoteConfigMgr.isRewardedAdsActivityEnabled()) {
                            View view = activity.findViewById(R.id.removeAdsButton);
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                                view.setOnClickListener(new ClickActionListener(2));
                            }
                        }

                        Analytics.logAdImpression(typeA, typeB);
                        // Set again after the layout step so the flag is true whether or not that
                        // step ran.
                        activity.adReadyForBack = true;
                    } else {
                        BoomMenuVariantActivity.hideAdViews(activity);
                    }
                }

                return;
            }
            // Types 12, 13 and 18 show the remove-ads button only when rewarded-ad removal is
            // enabled remotely, each with its own ClickActionListener code.
            case 12: {
                Analytics.logAdImpression(typeA, typeB);
                if (RemoteConfigMgr.isRewardedAdsActivityEnabled()) {
                    FingerprintFakePowerOffVariantActivity activity = (FingerprintFakePowerOffVariantActivity) target;
                    activity.findViewById(R.id.removeAdsButton).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.removeAdsButton).setOnClickListener(new ClickActionListener(3));
                }

                return;
            }
            case 13: {
                Analytics.logAdImpression(typeA, typeB);
                if (RemoteConfigMgr.isRewardedAdsActivityEnabled()) {
                    FlashLightVariantActivity activity = (FlashLightVariantActivity) target;
                    activity.findViewById(R.id.removeAdsButton).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.removeAdsButton).setOnClickListener(new ClickActionListener(4));
                }

                return;
            }
            case 15: {
                IconGeneratorVariantActivity activity = (IconGeneratorVariantActivity) target;
                activity.adIndex = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adController != null) {
                    activity.adEnabledFlag = true;
                }

                return;
            }
            case 16:
                Analytics.logAdImpression(typeA, typeB);
                return;
            // Everything is skipped when the banner is gone. Otherwise the content is shown, an
            // animated show runs if one was pending while the activity is stopped, and the pending
            // flag is then cleared either way.
            case 18: {
                Analytics.logAdImpression(typeA, typeB);
                MediaBrowserVariantActivity activity = (MediaBrowserVariantActivity) target;
                if (activity.adBanner != null) {
                    if (RemoteConfigMgr.isRewardedAdsActivityEnabled()) {
                        activity.findViewById(R.id.removeAdsButton).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.removeAdsButton).setOnClickListener(new ClickActionListener(6));
                    }

                    activity.findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
                    if (activity.adPending && activity.stopped) {
                        activity.animateShow();
                    }

                    activity.adPending = false;
                }

                return;
            }
            case 19: {
                PhoneShakingSettingVariantActivity activity = (PhoneShakingSettingVariantActivity) target;
                activity.adPlacementId = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adBanner != null) {
                    activity.adReady = true;
                }

                return;
            }
            case 21: {
                ScreenCaptureSettingVariantActivity activity = (ScreenCaptureSettingVariantActivity) target;
                activity.adPositionIndex = 4;
                Analytics.logAdImpression(typeA, typeB);
                if (activity.adManager != null) {
                    activity.adEnabledFlag = true;
                }

                return;
            }
            // Any type without a case, 0 included, is treated as ScreenCaptureVariantActivity. The
            // screen is marked to finish on resume, and the current time in milliseconds is saved
            // under LastSettingInterstitialAdTime.
            default:
                Analytics.logAdImpression(typeA, typeB);
                ((ScreenCaptureVariantActivity) target).finishOnResume = true;
                AppSettings settings = AppSettings.getInstance();
                settings.prefs.putLong(System.currentTimeMillis(), "LastSettingInterstitialAdTime");
        }
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeDown() {
    }

    /**
     * While an icon loads, type 14 puts the default notification icon and the loading tip in the
     * floating shortcut. Every other type logs under SettingMainActivity and sets the default app
     * icon on the ImageView target.
     */
    @Override
    public void showPlaceholder() {
        switch (this.type) {
            case 14: {
                FloatingShortcutService service = (FloatingShortcutService) target;
                service.fallbackIconView.setImageResource(R.drawable.ic_default_notification_icon_36dp);
                service.fallbackIconView.setVisibility(View.VISIBLE);
                service.weatherTextView.setText(R.string.loading_tip);
                service.weatherTextView.setVisibility(View.VISIBLE);
                return;
            }
            default:
                Analytics.logEvent("SettingMainActivity", "get1lineTextViewNewApp onLoadFailed");
                ((ImageView) target).setImageResource(R.drawable.ic_default_app_36dp);
        }
    }

    @Override
    public void onLoadFailed(Drawable unused) {
    }

    /**
     * Mostly mirrors onAdFailed for the same type, minus its log. The default case only releases
     * the banner, whereas onAdFailed may finish the activity instead.
     */
    @Override
    public void onAdClosed() {
        switch (this.type) {
            case 1: {
                ((ActionChooserVariantActivity) target).hideAds();
                return;
            }

            case 3:
                ((AdvancedSettingVariantActivity) target).removeAdBanner();
                return;

            case 4:
            case 5:
                return;

            // The rewarded ad space and the footer become invisible but keep their layout room;
            // the header is removed from layout entirely.
            case 6: {
                BlockScreenResultVariantActivity activity = (BlockScreenResultVariantActivity) target;
                ViewGroup view = activity.findViewById(R.id.rewardedAdViewSpace);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }

                activity.footerView.setVisibility(View.INVISIBLE);
                activity.headerView.setVisibility(View.GONE);
                return;
            }

            case 7: {
                ((BlockScreenSettingVariantActivity) target).removeAdSpace();
                return;
            }

            case 8: {
                BoomMenuEditVariantActivity activity = (BoomMenuEditVariantActivity) target;
                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }

            // The banner is destroyed and its field nulled before the space is hidden, so later
            // callbacks find no banner to act on; types 15, 16 and the default use the same order.
            case 9: {
                BoomMenuItemEditVariantActivity activity = (BoomMenuItemEditVariantActivity) target;
                ads.AdBanner banner = activity.adBanner;
                if (banner != null) {
                    banner.destroy();
                    activity.adBanner = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }

            case 10:
                BoomMenuVariantActivity.hideAdViews((BoomMenuVariantActivity) target);
                return;

            case 12: {
                ((FingerprintFakePowerOffVariantActivity) target).hideAd();
                return;
            }

            // INVISIBLE rather than GONE keeps the space the ad occupied, so the surrounding
            // layout does not shift.
            case 13: {
                FlashLightVariantActivity activity = (FlashLightVariantActivity) target;
                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }

                activity.findViewById(R.id.removeAdsButton).setVisibility(View.INVISIBLE);
                return;
            }

            case 15: {
                IconGeneratorVariantActivity activity = (IconGeneratorVariantActivity) target;
                ads.AdBanner banner = activity.adController;
                if (banner != null) {
                    banner.destroy();
                    activity.adController = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }
            case 16: {
                IconPickerVariantActivity activity = (IconPickerVariantActivity) target;
                ads.AdBanner banner = activity.bannerAd;
                if (banner != null) {
                    banner.destroy();
                    activity.bannerAd = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }
            case 18: {
                ((MediaBrowserVariantActivity) target).resetAdBanner();
                return;
            }

            case 19: {
                ((PhoneShakingSettingVariantActivity) target).hideAdSpace();
                return;
            }

            case 21: {
                ((ScreenCaptureSettingVariantActivity) target).removeAdSpace();
                return;
            }

            default: {
                ScreenCaptureVariantActivity activity = (ScreenCaptureVariantActivity) target;
                ads.AdBanner banner = activity.adManager;
                if (banner != null) {
                    banner.destroy();
                    activity.adManager = null;
                }

            }
        }
    }

    /**
     * Runs the user's shake action when a shake reaches the ShakePhoneService held in target. It
     * does nothing while one of the four fake power-off activity names is in front (compared
     * ignoring case) or while ScreenRecorderService is running.
     */
    @Override
    public void onChanged() {
        // Stays true unless a capture or recording start call returns true for the shake.
        boolean runAction = true;
        boolean busy;

        // a fake power-off screen or an active recording takes the shake gesture
        String foregroundActName = ScreenLockApplication.getForegroundActName();
        if (!"Fake_Power_Off_Clock".equalsIgnoreCase(foregroundActName) && !"Fake_Power_Off_Clock_L".equalsIgnoreCase(foregroundActName) &&
                !"Fake_Power_Off".equalsIgnoreCase(foregroundActName) && !"Fake_Power_Off_L".equalsIgnoreCase(foregroundActName) &&
                !ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenRecorderService.class)) {
            busy = false;
        } else {
            busy = true;
        }

        // Checked only when nothing above blocked the shake. ShakeStop set, a recording flagged
        // and the recorder in the foreground together also swallow the shake.
        if (!busy) {
            if (AppSettings2.getRecorderSettings().settings.sharedPreferences.getBoolean("ShakeStop", false) &&
                    ScreenRecorderService.recording &&
                    ScreenLockUtils.isServiceForeground(ScreenLockUtils.appContext, ScreenRecorderService.class)) {
                busy = true;
            } else {
                busy = false;
            }
        }

        if (!busy) {
            ShakePhoneService service = (ShakePhoneService) target;
            // Mode 0 is Context.MODE_PRIVATE. An empty or absent shakePhone entry is not parsed;
            // it falls back to a custom item with id -1 and type 14.
            SharedPreferences actionPrefs = service.getSharedPreferences("FloatingButtonAction", 0);
            String itemJson = actionPrefs.getString("shakePhone", "");
            BoomMenuItem item;
            if (TextUtils.isEmpty(itemJson)) {
                item = BoomMenuItem.createCustomItem(-1, 14);
            } else {
                item = BoomMenuItem.fromJson(itemJson);
            }

            int actionId = item.customId;
            // Action 22 starts the block screen directly. From API 31 on, if hardware buttons are
            // to be blocked but the hardware-button accessibility service is off, the setup screen
            // opens instead and the block screen does not start.
            if (actionId == 22) {
                if (Build.VERSION.SDK_INT >= 31 && AppSettings2.getBsSettings().isBlockHardwareButtons()
                        && !ScreenLockUtils.isHardwareButtonAccessibilityEnabled()) {
                    ScreenLockUtils.openHardwareButtonAccessibilitySetup(service, false, true);
                    return;
                }
                BlockScreenService.startBlockScreen(service);
                return;
            }

            // Actions 7 and 38 first try their start call; a true result sets runAction to false
            // and skips the generic path below. Recording also passes the countdown setting.
            if (actionId == 7) {
                runAction = !ScreenLockUtils.startScreenCapture(service);
            } else if (actionId == 38) {
                runAction = !ScreenLockUtils.startScreenRecording(service, AppSettings2.getRecorderSettings().isCountdownEnabled());
            }

            // All other actions, and a 7 or 38 whose start call returned false, run through
            // performBoomMenuItem with the item. The background-restriction check runs first, and
            // the overlay permission text is passed along.
            if (runAction) {
                ScreenLockUtils.checkBackgroundRestriction(service);
                FloatingActionActivity.performBoomMenuItem(ScreenLockUtils.appContext, 2011, 110L,
                        service.getString(R.string.overlay_permission_noti_text), item);
            }
        }

    }

    /**
     * For most types, logs the failure under the screen's class name and then removes the ad
     * views. Types 6, 10, 12 and 13 hide without logging, and types 4 and 5 only log.
     */
    @Override
    public void onAdFailed() {
        switch (this.type) {
            case 1: {
                Analytics.logEvent("ActionChooserVariantActivity", "mAdControllerBannerListener onFail");
                ((ActionChooserVariantActivity) target).hideAds();
                return;
            }
            case 3: {
                Analytics.logEvent("AdvancedSettingVariantActivity", "mAdControllerBannerListener onFail");
                ((AdvancedSettingVariantActivity) target).removeAdBanner();
                return;
            }
            case 4: {
                Analytics.logEvent("BarcodeScanResultVariantActivity", "mAdControllerBannerListener onFail");
                return;
            }
            case 5: {
                Analytics.logEvent("BarcodeScannerVariantActivity", "mAdControllerBannerListener onFail");
                return;
            }
            case 6: {
                BlockScreenResultVariantActivity activity = (BlockScreenResultVariantActivity) target;
                ViewGroup view = activity.findViewById(R.id.rewardedAdViewSpace);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }

                activity.footerView.setVisibility(View.INVISIBLE);
                activity.headerView.setVisibility(View.GONE);
                return;
            }
            case 7: {
                Analytics.logEvent("BlockScreenSettingVariantActivity", "mAdControllerBannerListener onFail");
                ((BlockScreenSettingVariantActivity) target).removeAdSpace();
                return;
            }
            case 8: {
                Analytics.logEvent("BoomMenuEditVariantActivity", "mAdControllerBannerListener onFail");
                ViewGroup view = ((BoomMenuEditVariantActivity) target).findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }
            case 9: {
                Analytics.logEvent("BoomMenuItemEditVariantActivity", "mAdControllerBannerListener onFail");
                BoomMenuItemEditVariantActivity activity = (BoomMenuItemEditVariantActivity) target;
                ads.AdBanner banner = activity.adBanner;
                if (banner != null) {
                    banner.destroy();
                    activity.adBanner = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }
            case 10:
                BoomMenuVariantActivity.hideAdViews((BoomMenuVariantActivity) target);
                return;

            case 12: {
                ((FingerprintFakePowerOffVariantActivity) target).hideAd();
                return;
            }

            case 13: {
                FlashLightVariantActivity activity = (FlashLightVariantActivity) target;
                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }

                activity.findViewById(R.id.removeAdsButton).setVisibility(View.INVISIBLE);
                return;
            }

            case 15: {
                Analytics.logEvent("IconGeneratorVariantActivity", "mAdControllerBannerListener onFail");
                IconGeneratorVariantActivity activity = (IconGeneratorVariantActivity) target;
                ads.AdBanner banner = activity.adController;
                if (banner != null) {
                    banner.destroy();
                    activity.adController = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }

            case 16: {
                Analytics.logEvent("IconPickerVariantActivity", "mAdControllerBannerListener onFail");
                IconPickerVariantActivity activity = (IconPickerVariantActivity) target;
                ads.AdBanner banner = activity.bannerAd;
                if (banner != null) {
                    banner.destroy();
                    activity.bannerAd = null;
                }

                ViewGroup view = activity.findViewById(R.id.adViewSpace);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                return;
            }

            case 18: {
                Analytics.logEvent("MediaBrowserVariantActivity", "mAdControllerBannerListener onFail");
                ((MediaBrowserVariantActivity) target).resetAdBanner();
                return;
            }

            case 19: {
                Analytics.logEvent("PhoneShakingSettingVariantActivity", "mAdControllerBannerListener onFail");
                ((PhoneShakingSettingVariantActivity) target).hideAdSpace();
                return;
            }

            case 21: {
                Analytics.logEvent("ScreenCaptureSettingVariantActivity", "mAdControllerBannerListener onFail");
                ((ScreenCaptureSettingVariantActivity) target).removeAdSpace();
                return;
            }

            // If the screen already asked to close, the failure finishes it right away. Otherwise
            // only the banner is released.
            default:
                ScreenCaptureVariantActivity activity = (ScreenCaptureVariantActivity) target;
                if (activity.adCloseRequested) {
                    activity.finish();
                } else {
                    ads.AdBanner banner = activity.adManager;
                    if (banner != null) {
                        banner.destroy();
                        activity.adManager = null;
                    }
                }

        }
    }

    @Override
    public boolean hasSecondaryAction() {
        return true;
    }

    @Override
    public void onLongPressHandled(MotionEvent unused) {
    }

    @Override
    public boolean onFlingHandled() {
        return true;
    }

    /**
     * Type 14 replaces the placeholder in the floating shortcut with the loaded bitmap. Any other
     * type shows the bitmap in the ImageView target and makes it visible.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        switch (this.type) {
            case 14: {
                // A recycled bitmap is ignored, leaving the placeholder and loading tip in place.
                if (!bitmap.isRecycled()) {
                    FloatingShortcutService service = (FloatingShortcutService) target;
                    service.fallbackIconView.setImageDrawable(null);
                    service.weatherTextView.setText("");
                    service.fallbackIconView.setVisibility(View.GONE);
                    service.weatherTextView.setVisibility(View.GONE);
                    // The copy gives the view its own pixels, so the drawable does not depend on
                    // the passed bitmap staying unrecycled.
                    Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    ImageView iconView = service.iconView;
                    BitmapDrawable drawable = new BitmapDrawable(service.getResources(), copy);
                    if (iconView != null) {
                        iconView.setImageDrawable(drawable);
                    }
                }

                return;
            }
            default: {
                ImageView imageView = (ImageView) target;
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Type 14 keeps the placeholder. Other types log the timeout and fall back to the default app
     * icon.
     */
    @Override
    public void onTimeout() {
        switch (this.type) {
            case 14:
                return;
            default: {
                Analytics.logEvent("SettingMainActivity", "get1lineTextViewNewApp onTimeout");
                ((ImageView) this.target).setImageResource(R.drawable.ic_default_app_36dp);
            }
        }
    }

    @Override
    public boolean onScrollHandled(MotionEvent e) {
        return true;
    }

    /**
     * Target is a ProximitySettingDialogFragment. The selection is replaced by the given list
     * rather than merged, and useSelectedApps is set on every call, even for an empty list. The
     * switch is turned on and its button wired only when the switch was off, so repeated calls do
     * not attach more listeners.
     */
    @Override
    public void onItemsChanged(ArrayList list) {
        ProximitySettingDialogFragment fragment = (ProximitySettingDialogFragment) target;
        fragment.selectedApps.clear();
        fragment.selectedApps.addAll(list);
        if (!fragment.stopInAppsSwitch.isChecked()) {
            fragment.stopInAppsSwitch.setChecked(true);
            fragment.stopInAppsButton.setVisibility(View.VISIBLE);
            // The button's listener gets code 11 and this handler.
            fragment.stopInAppsButton.setOnClickListener(new StopInAppsClickListener(11, this));
        }

        fragment.useSelectedApps = true;
    }

    /**
     * Only the default type, ScreenCaptureVariantActivity, reacts by marking the screen to finish
     * on resume; the listed types ignore the event.
     */
    @Override
    public void onAdShown() {
        switch (this.type) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 21:
                break;
            default:
                ((ScreenCaptureVariantActivity) target).finishOnResume = true;
                break;
        }
    }

    /**
     * For most screens, a positive RemoteConfigMgr.getAdClickNotifyValue() marks the click and destroys the banner, clearing the
     * reference so it is not destroyed twice. Types 3, 7, 8, 9, 15, 19 and 21 instead record a
     * click made while the ad is showing when the result is not positive.
     */
    @Override
    public void onAdClick() {
        switch (this.type) {
            case 1: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                ActionChooserVariantActivity activity = (ActionChooserVariantActivity) target;
                // A non-positive remote value does nothing for type 1. hideAds runs only when a
                // banner was still present, so a second click with the banner gone just sets the
                // flag again.
                if (clickResult > 0L) {
                    activity.resumeAdPending = true;
                    ads.AdBanner banner = activity.adController;
                    if (banner != null) {
                        banner.destroy();
                        activity.adController = null;
                        activity.hideAds();
                    }
                }
                return;
            }
            // Types 3, 7, 8, 9, 15, 19 and 21 have a second path for a non-positive value: a click
            // while the screen's own ad flag is set raises a separate pending flag. Here
            // adTriggered leads to resumeAdDeferred.
            case 3: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                AdvancedSettingVariantActivity activity = (AdvancedSettingVariantActivity) target;
                if (clickResult > 0L) {
                    activity.resumeAdPending = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                        activity.removeAdBanner();
                    }
                } else if (activity.adTriggered) {
                    activity.resumeAdDeferred = true;
                }
                return;
            }
            // Types 4, 5, 6 and 13 release the banner without touching the layout.
            case 4:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    BarcodeScanResultVariantActivity activity = (BarcodeScanResultVariantActivity) target;
                    activity.pendingRefresh = true;
                    ads.AdBanner banner = activity.bannerAd;
                    if (banner != null) {
                        banner.destroy();
                        activity.bannerAd = null;
                    }
                }
                return;
            case 5:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    BarcodeScannerVariantActivity activity = (BarcodeScannerVariantActivity) target;
                    activity.pendingRestart = true;
                    ads.AdBanner banner = activity.bannerAd;
                    if (banner != null) {
                        banner.destroy();
                        activity.bannerAd = null;
                    }
                }
                return;
            case 6:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    BlockScreenResultVariantActivity activity = (BlockScreenResultVariantActivity) target;
                    activity.pendingRestart = true;
                    ads.AdBanner banner = activity.adController;
                    if (banner != null) {
                        banner.destroy();
                        activity.adController = null;
                    }
                }
                return;
            case 7: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                BlockScreenSettingVariantActivity activity = (BlockScreenSettingVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingSecondAd = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                        activity.removeAdSpace();
                    }
                } else if (activity.adShown) {
                    activity.pendingResumeAd = true;
                }
                return;
            }
            // Types 8, 9, 15 and 16 hide the ad space only when a banner was actually destroyed;
            // with the banner already gone they just set the flag.
            case 8: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                BoomMenuEditVariantActivity activity = (BoomMenuEditVariantActivity) target;
                if (clickResult > 0L) {
                    activity.showAdOnResume = true;
                    ads.AdBanner banner = activity.adManager;
                    if (banner != null) {
                        banner.destroy();
                        activity.adManager = null;
                        ViewGroup view = activity.findViewById(R.id.adViewSpace);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                } else if (activity.adFinishing) {
                    activity.showInterstitialOnResume = true;
                }
                return;
            }
            case 9: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                BoomMenuItemEditVariantActivity activity = (BoomMenuItemEditVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingAdFinish = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                        ViewGroup view = activity.findViewById(R.id.adViewSpace);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                } else if (activity.adFinishing) {
                    activity.pendingAdStart = true;
                }
                return;
            }
            case 10: {
                BoomMenuVariantActivity activity = (BoomMenuVariantActivity) target;
                // Cleared on every click, whatever RemoteConfigMgr.getAdClickNotifyValue() returns.
                activity.adReadyForBack = false;
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    activity.pendingAdStart = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                    }
                }
                return;
            }
            // hideAd deals with the ad for this screen, so no destroy call appears in this case.
            case 12:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    FingerprintFakePowerOffVariantActivity activity = (FingerprintFakePowerOffVariantActivity) target;
                    activity.pendingResume = true;
                    activity.hideAd();
                }
                return;
            case 13:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    FlashLightVariantActivity activity = (FlashLightVariantActivity) target;
                    activity.adClicked = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                    }
                }
                return;
            case 15: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                IconGeneratorVariantActivity activity = (IconGeneratorVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingFirstAction = true;
                    ads.AdBanner banner = activity.adController;
                    if (banner != null) {
                        banner.destroy();
                        activity.adController = null;
                        ViewGroup view = activity.findViewById(R.id.adViewSpace);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                } else if (activity.adShownForSave) {
                    activity.pendingSecondAction = true;
                }
                return;
            }
            case 16: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                IconPickerVariantActivity activity = (IconPickerVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingRefresh = true;
                    ads.AdBanner banner = activity.bannerAd;
                    if (banner != null) {
                        banner.destroy();
                        activity.bannerAd = null;
                        ViewGroup view = activity.findViewById(R.id.adViewSpace);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
            case 18:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    MediaBrowserVariantActivity activity = (MediaBrowserVariantActivity) target;
                    activity.pendingReturn = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                        activity.resetAdBanner();
                    }
                }
                return;
            case 19: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                PhoneShakingSettingVariantActivity activity = (PhoneShakingSettingVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingActivityReturn = true;
                    ads.AdBanner banner = activity.adBanner;
                    if (banner != null) {
                        banner.destroy();
                        activity.adBanner = null;
                        activity.hideAdSpace();
                    }
                } else if (activity.actionChooserOpened) {
                    activity.pendingSettingsSync = true;
                }
                return;
            }
            case 21: {
                long clickResult = com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue();
                ScreenCaptureSettingVariantActivity activity = (ScreenCaptureSettingVariantActivity) target;
                if (clickResult > 0L) {
                    activity.pendingNextAd = true;
                    ads.AdBanner banner = activity.adManager;
                    if (banner != null) {
                        banner.destroy();
                        activity.adManager = null;
                        activity.removeAdSpace();
                    }
                } else if (activity.adGateTriggered) {
                    activity.pendingRewardAd = true;
                }
                return;
            }
            // On a positive value the default type sets both pendingNextAd and finishOnResume;
            // nothing is destroyed here.
            default:
                if (com.welsaro.screenlock.util.RemoteConfigMgr.getAdClickNotifyValue() > 0L) {
                    ScreenCaptureVariantActivity activity = (ScreenCaptureVariantActivity) target;
                    activity.pendingNextAd = true;
                    activity.finishOnResume = true;
                }
                return;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Target must be a FingerprintFakePowerOffActivity. Each call hides its clock, restores the
     * screen-off timeout, detaches the system UI listener so no visibility change reaches the
     * closing window, finishes the activity and returns true.
     */
    @Override
    public boolean isScrollEnabled() {
        FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) target;
        activity.hideClockView();
        activity.restoreScreenOffTimeout();
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        activity.finish();
        return true;
    }

    @Override
    public boolean isLongPressEnabled() {
        return true;
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeUp() {
    }

    /**
     * When the image request is cleared, non-14 types hide and empty the ImageView so no cleared
     * bitmap stays on screen. Type 14 leaves the floating shortcut as it is.
     */
    @Override
    public void onLoadCleared() {
        switch (this.type) {
            case 14:
                return;

            default: {
                Analytics.logEvent("SettingMainActivity", "get1lineTextViewNewApp onLoadCleared");
                ImageView imageView = (ImageView) this.target;
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            }
        }
    }


    /**
     * Looks up one icon by key through the lazily created provider. loadIconInfo calls this on the
     * shared instance with the application context.
     */
    public IconInfo getIconInfo(Context context, int iconKey) {
        if ((GlobalIconProvider) this.target == null) {
            this.initIconProvider();
        }

        return ((GlobalIconProvider) this.target).getIconInfo(context, iconKey);
    }

    /**
     * Lists icons of one type from the provider with the application context, passing true as the
     * provider's last argument.
     */
    public ArrayList getIconInfoList(int iconType) {
        if ((GlobalIconProvider) this.target == null) {
            this.initIconProvider();
        }

        return ((GlobalIconProvider) this.target).getIconInfoList(ScreenLockUtils.appContext, iconType, true);
    }


    /**
     * Type 26 is the install button of the dialog shown when no app can pick a photo: it opens the
     * store page of the photo app the picker prefers.
     */
    @Override
    public void onSave() {
        switch (type) {
            case 26:
                ScreenLockUtils.openMarketPage("com.google.android.apps.photos", "", true);
                return;
            // Other types have no save action.
            default:
        }
    }

    /**
     * Binds a callback to its owner. The target's class must be the one this type's cases cast to,
     * for example a BoomMenuVariantActivity for type 10.
     */
    public VariantCallbackHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Called only by getInstance in the code shown. target stays null until a provider method
     * creates it.
     */
    public VariantCallbackHandler() {
        this.type = 0;
    }
}
