/*
 * Describes one shortcut icon together with its display options, and moves it between three forms:
 * in-memory objects, a Parcel and SettingsStore keys. The constructors pick the source: the
 * one-argument form keeps sourceType 0, the key-and-order forms set sourceType 1 and may add a
 * resource id or animation data, and the path forms set sourceType 5. saveToSettings and
 * loadFromSettings use shortcutType 2 for the Floating* keys and 3 for the Notification* keys. For
 * source types 1 and 5, the image data is filled in from IconRepository by key. writeToParcel and
 * the Parcel constructor must stay in the same field order.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welsaro.screenlock.util.SettingsStore;

public class IconInfo implements Parcelable {

    /**
     * sourceType selects which fields hold the image: 4 uses iconPath, 3 uses the weather fields,
     * and 1 and 5 are completed from IconRepository when loaded from settings. 0 marks an icon
     * with no stored source, and loadFromSettings returns null for it.
     */
    public int sourceType;
    /**
     * 2 reads and writes the Floating* settings, 3 the Notification* settings, and 1 only
     * HomeBoomMenu. Other values, such as the 11 set by FCMService for widgets, are never
     * persisted by saveToSettings.
     */
    public int shortcutType;

    /**
     * Icon identifier; -1 means no icon, and loadFromSettings returns null when the stored key is
     * -1.
     */
    int key;
    public int iconResId;
    public String firebasePath;
    int order;
    int alpha;
    /**
     * Set only by the animatable constructor or copied from IconRepository, otherwise null. They
     * cross a Parcel as a length prefix, and an empty array comes back as null.
     */
    public int[] iconSizes;
    public int[] iconOffsets;
    float scale;
    public String iconPath;
    public boolean hideInFullscreen;
    public boolean boomMenu;
    public boolean hideInApps;
    public boolean lockPosition;
    public boolean foreground;
    public boolean isNew;
    public boolean isAnimatable;
    public boolean isReward;
    public boolean showInApps;
    public boolean isCelsius;
    /**
     * Weather readings are kept as strings; the constructors default them to "0", while loading
     * from settings defaults them to "".
     */
    public String currentTempC;
    public String minTempC;
    public String maxTempC;
    public String weatherCode;
    public String area;
    public String conditionDescription;
    public String shortcutName;
    public int lockMethod;

    /**
     * Builds a default icon for a key with sourceType 0 and order 0. loadFromSettings and
     * FCMService use this form and then overwrite the fields they need.
     */
    public IconInfo(int key) {
        shortcutType = 1;
        sourceType = 0;
        order = 0;
        this.key = -1;
        iconResId = -1;
        iconPath = "";
        isNew = false;
        isAnimatable = false;
        isReward = false;
        scale = 100.0f;
        alpha = 122;
        hideInFullscreen = true;
        boomMenu = false;
        hideInApps = false;
        showInApps = false;
        lockPosition = true;
        foreground = false;
        isCelsius = true;
        currentTempC = "0";
        minTempC = "0";
        maxTempC = "0";
        weatherCode = "0";
        area = "";
        conditionDescription = "";
        shortcutName = "";
        lockMethod = 0;
        this.key = key;
    }

    /**
     * Same defaults as the one-argument form, but sets sourceType 1 and keeps the given order.
     */
    public IconInfo(int key, int order) {
        shortcutType = 1;
        this.sourceType = 0;
        this.order = 0;
        this.key = -1;
        iconResId = -1;
        iconPath = "";
        isNew = false;
        isAnimatable = false;
        isReward = false;
        scale = 100.0f;
        alpha = 122;
        hideInFullscreen = true;
        boomMenu = false;
        hideInApps = false;
        showInApps = false;
        lockPosition = true;
        foreground = false;
        isCelsius = true;
        currentTempC = "0";
        minTempC = "0";
        maxTempC = "0";
        weatherCode = "0";
        area = "";
        conditionDescription = "";
        shortcutName = "";
        lockMethod = 0;
        this.sourceType = 1;
        this.key = key;
        this.order = order;
    }

    public IconInfo(int key, int order, int iconResId) {
        this(key, order);
        this.iconResId = iconResId;
    }

    /**
     * Marks the icon animatable and stores both arrays as given, so the caller's arrays are shared
     * rather than copied.
     */
    public IconInfo(int key, int order, int iconResId, int[] iconSizes, int[] iconOffsets) {
        this(key, order);
        this.iconResId = iconResId;
        isAnimatable = true;
        isReward = false;
        this.iconSizes = iconSizes;
        this.iconOffsets = iconOffsets;
    }

    /**
     * Sets sourceType 5 with the image located by firebasePath.
     */
    public IconInfo(int key, int order, String firebasePath) {
        this(key, order);
        sourceType = 5;
        this.firebasePath = firebasePath;
    }

    /**
     * The asset path goes into firebasePath, so this form and the previous one produce the same
     * kind of icon and differ only in the isNew and isReward flags.
     */
    public IconInfo(int key, int order, String assetPath, boolean isNew, boolean isReward) {
        this(key, order);
        sourceType = 5;
        firebasePath = assetPath;
        this.isNew = isNew;
        this.isReward = isReward;
    }

    /**
     * Applies the same defaults as the constructors, then overwrites every field in exactly the
     * order writeToParcel writes them; reading a field out of order would shift all later values.
     */
    private IconInfo(Parcel in) {
        shortcutType = 1;
        sourceType = 0;
        order = 0;
        this.key = -1;
        iconResId = -1;
        iconPath = "";
        isNew = false;
        isAnimatable = false;
        isReward = false;
        scale = 100.0f;
        alpha = 122;
        hideInFullscreen = true;
        boomMenu = false;
        hideInApps = false;
        showInApps = false;
        lockPosition = true;
        foreground = false;
        isCelsius = true;
        currentTempC = "0";
        minTempC = "0";
        maxTempC = "0";
        weatherCode = "0";
        area = "";
        conditionDescription = "";
        shortcutName = "";
        lockMethod = 0;
        sourceType = in.readInt();
        shortcutType = in.readInt();
        key = in.readInt();
        iconResId = in.readInt();
        firebasePath = in.readString();
        order = in.readInt();
        alpha = in.readInt();
        scale = in.readFloat();
        iconPath = in.readString();
        // The array length of 10 and the index order must match the ten booleans written by
        // writeToParcel, for example index 9 is boomMenu on both sides.
        boolean[] booleans = new boolean[10];
        in.readBooleanArray(booleans);
        hideInFullscreen = booleans[0];
        isNew = booleans[1];
        isCelsius = booleans[2];
        lockPosition = booleans[3];
        hideInApps = booleans[4];
        foreground = booleans[5];
        isAnimatable = booleans[6];
        isReward = booleans[7];
        showInApps = booleans[8];
        boomMenu = booleans[9];
        // A size of 0 or less means the writer had a null or empty array, and the field becomes
        // null; otherwise a new array of that size is filled.
        int size = in.readInt();
        if (size <= 0) {
            iconSizes = null;
        } else {
            iconSizes = new int[size];
            in.readIntArray(iconSizes);
        }
        size = in.readInt();
        if (size <= 0) {
            iconOffsets = null;
        } else {
            iconOffsets = new int[size];
            in.readIntArray(iconOffsets);
        }
        currentTempC = in.readString();
        minTempC = in.readString();
        maxTempC = in.readString();
        weatherCode = in.readString();
        area = in.readString();
        conditionDescription = in.readString();
        shortcutName = in.readString();
        lockMethod = in.readInt();
    }

    /**
     * Returns a new instance built by copy(), so callers get the same field-by-field copy through
     * either method.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Starts from IconInfo(key) and copies each field across. Strings are immutable, but iconSizes
     * and iconOffsets are shared by reference, so changing an element in one instance changes it
     * in the copy too.
     */
    public IconInfo copy() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        IconInfo iconInfo = new IconInfo(key);
        iconInfo.shortcutType = shortcutType;
        iconInfo.sourceType = sourceType;
        iconInfo.order = order;
        iconInfo.scale = scale;
        iconInfo.alpha = alpha;
        iconInfo.iconResId = iconResId;
        iconInfo.firebasePath = firebasePath;
        iconInfo.hideInFullscreen = hideInFullscreen;
        iconInfo.boomMenu = boomMenu;
        iconInfo.hideInApps = hideInApps;
        iconInfo.showInApps = showInApps;
        iconInfo.lockPosition = lockPosition;
        iconInfo.foreground = foreground;
        iconInfo.iconPath = iconPath;
        iconInfo.isNew = isNew;
        iconInfo.isAnimatable = isAnimatable;
        iconInfo.isReward = isReward;
        iconInfo.iconSizes = iconSizes;
        iconInfo.iconOffsets = iconOffsets;
        iconInfo.isCelsius = isCelsius;
        iconInfo.currentTempC = currentTempC;
        iconInfo.minTempC = minTempC;
        iconInfo.maxTempC = maxTempC;
        iconInfo.weatherCode = weatherCode;
        iconInfo.area = area;
        iconInfo.conditionDescription = conditionDescription;
        iconInfo.shortcutName = shortcutName;
        iconInfo.lockMethod = lockMethod;
        return iconInfo;
    }

    public int getKey() {
        return key;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * A null context returns false without writing anything. Every path returns false, so the
     * result does not tell the caller whether anything was saved.
     */
    public boolean saveToSettings(Context context, SettingsStore settingsStore) {
        if (context == null) {
            return false;
        }
        // Floating shortcut: writes the image path for source 4 or the weather fields for source
        // 3, then the common display options. FloatingShortcutIconType receives sourceType, which
        // loadFromSettings dispatches on, so a saved sourceType of 0 loads back as null.
        if (shortcutType == 2) {
            if (sourceType == 4) {
                settingsStore.put("FloatingShortcutIconPath", iconPath);
            } else if (sourceType == 3) {
                settingsStore.put("WeatherIsCelsius", isCelsius);
                settingsStore.put("WeatherCurrentTempC", currentTempC);
                settingsStore.put("WeatherMinTempC", minTempC);
                settingsStore.put("WeatherMaxTempC", maxTempC);
                settingsStore.put("WeatherCode", weatherCode);
                settingsStore.put("WeatherArea", area);
                settingsStore.put("WeatherCondition", conditionDescription);
            }
            settingsStore.put("FloatingShortcutLockMethod", lockMethod);
            settingsStore.put("FloatingShortcutIconType", sourceType);
            settingsStore.put("FloatingShortcutIconAlpha", alpha);
            settingsStore.put("FloatingShortcutIconScale", scale);
            settingsStore.put("FloatingShortcutIconHideInFullscreen", hideInFullscreen);
            settingsStore.put("FloatingShortcutIconHideInApps", hideInApps);
            settingsStore.put("FloatingShortcutIconShowInApps", showInApps);
            settingsStore.put("FloatingShortcutIconLockPosition", lockPosition);
            settingsStore.put("FloatingShortcutIconForeground", foreground);
            settingsStore.put("FloatingShortcutIconKey", key);
            settingsStore.put("FloatingBoomMenu", boomMenu);
            return false;
        } else if (shortcutType == 3) {
            if (sourceType == 4) {
                settingsStore.put("NotificationIconPath", iconPath);
            }
            settingsStore.put("NotificationIconKey", key);
            settingsStore.put("NotificationIconType", sourceType);
            settingsStore.put("NotificationBoomMenu", boomMenu);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds an icon for the given shortcut type from saved settings, or returns null when the
     * context is null, the stored type is 0 or unknown, or the stored key is -1. Missing settings
     * fall back to defaults that partly differ from the constructors: foreground and the floating
     * boomMenu default to true.
     */
    public static IconInfo loadFromSettings(Context context, SettingsStore settingsStore, int shortcutType) {
        if (context == null) {
            return null;
        }
        int iconKey;
        if (shortcutType == 2) {
            // Dispatches on the saved source type; each branch below re-reads the key and stops on
            // -1 before building the icon.
            int shortcutType2 = settingsStore.getInt("FloatingShortcutIconType", 0);
            if (shortcutType2 == 0) {
                return null;
            } else if (shortcutType2 == 5) {
                iconKey = settingsStore.getInt("FloatingShortcutIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                // Source 5: display options come from settings, while the firebasePath and the
                // image and animation data come from the IconRepository entry for the same key.
                IconInfo iconInfo = new IconInfo(iconKey);
                iconInfo.alpha = settingsStore.getInt("FloatingShortcutIconAlpha", 122);
                iconInfo.scale = settingsStore.getFloat("FloatingShortcutIconScale", 1.0f);
                iconInfo.hideInFullscreen = settingsStore.getBoolean("FloatingShortcutIconHideInFullscreen", true);
                iconInfo.hideInApps = settingsStore.getBoolean("FloatingShortcutIconHideInApps", false);
                iconInfo.showInApps = settingsStore.getBoolean("FloatingShortcutIconShowInApps", false);
                iconInfo.lockPosition = settingsStore.getBoolean("FloatingShortcutIconLockPosition", true);
                iconInfo.foreground = settingsStore.getBoolean("FloatingShortcutIconForeground", true);
                iconInfo.lockMethod = settingsStore.getInt("FloatingShortcutLockMethod", 0);
                iconInfo.boomMenu = settingsStore.getBoolean("FloatingBoomMenu", true);
                iconInfo.shortcutType = shortcutType;
                iconInfo.sourceType = 5;
                IconInfo assetIconInfo = IconRepository.getInstance(context.getApplicationContext()).getIcon(iconKey);
                iconInfo.firebasePath = assetIconInfo.firebasePath;
                iconInfo.iconResId = assetIconInfo.iconResId;
                iconInfo.isAnimatable = assetIconInfo.isAnimatable;
                iconInfo.isReward = assetIconInfo.isReward;
                iconInfo.isNew = assetIconInfo.isNew;
                iconInfo.iconSizes = assetIconInfo.iconSizes;
                iconInfo.iconOffsets = assetIconInfo.iconOffsets;
                return iconInfo;
            } else if (shortcutType2 == 1) {
                // Source 1 takes the same options but copies only resource and animation data from
                // IconRepository, leaving firebasePath null.
                iconKey = settingsStore.getInt("FloatingShortcutIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                IconInfo iconInfo1 = new IconInfo(iconKey);
                iconInfo1.alpha = settingsStore.getInt("FloatingShortcutIconAlpha", 122);
                iconInfo1.scale = settingsStore.getFloat("FloatingShortcutIconScale", 1.0f);
                iconInfo1.hideInFullscreen = settingsStore.getBoolean("FloatingShortcutIconHideInFullscreen", true);
                iconInfo1.hideInApps = settingsStore.getBoolean("FloatingShortcutIconHideInApps", false);
                iconInfo1.showInApps = settingsStore.getBoolean("FloatingShortcutIconShowInApps", false);
                iconInfo1.lockPosition = settingsStore.getBoolean("FloatingShortcutIconLockPosition", true);
                iconInfo1.foreground = settingsStore.getBoolean("FloatingShortcutIconForeground", true);
                iconInfo1.lockMethod = settingsStore.getInt("FloatingShortcutLockMethod", 0);
                iconInfo1.boomMenu = settingsStore.getBoolean("FloatingBoomMenu", true);
                iconInfo1.shortcutType = shortcutType;
                iconInfo1.sourceType = 1;
                IconInfo builtinIconInfo = IconRepository.getInstance(context.getApplicationContext()).getIcon(iconKey);
                iconInfo1.iconResId = builtinIconInfo.iconResId;
                iconInfo1.isAnimatable = builtinIconInfo.isAnimatable;
                iconInfo1.isReward = builtinIconInfo.isReward;
                iconInfo1.isNew = builtinIconInfo.isNew;
                iconInfo1.iconSizes = builtinIconInfo.iconSizes;
                iconInfo1.iconOffsets = builtinIconInfo.iconOffsets;
                return iconInfo1;
            } else if (shortcutType2 == 4) {
                // Source 4 needs no repository lookup; the image comes from the stored
                // FloatingShortcutIconPath.
                iconKey = settingsStore.getInt("FloatingShortcutIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                IconInfo iconInfo2 = new IconInfo(iconKey);
                iconInfo2.alpha = settingsStore.getInt("FloatingShortcutIconAlpha", 122);
                iconInfo2.scale = settingsStore.getFloat("FloatingShortcutIconScale", 1.0f);
                iconInfo2.iconPath = settingsStore.getString("FloatingShortcutIconPath", "");
                iconInfo2.hideInFullscreen = settingsStore.getBoolean("FloatingShortcutIconHideInFullscreen", true);
                iconInfo2.hideInApps = settingsStore.getBoolean("FloatingShortcutIconHideInApps", false);
                iconInfo2.showInApps = settingsStore.getBoolean("FloatingShortcutIconShowInApps", false);
                iconInfo2.lockPosition = settingsStore.getBoolean("FloatingShortcutIconLockPosition", true);
                iconInfo2.foreground = settingsStore.getBoolean("FloatingShortcutIconForeground", true);
                iconInfo2.lockMethod = settingsStore.getInt("FloatingShortcutLockMethod", 0);
                iconInfo2.boomMenu = settingsStore.getBoolean("FloatingBoomMenu", true);
                iconInfo2.shortcutType = shortcutType;
                iconInfo2.sourceType = 4;
                return iconInfo2;
            } else if (shortcutType2 == 3) {
                // Source 3 restores the weather snapshot that saveToSettings wrote, along with the
                // usual display options.
                iconKey = settingsStore.getInt("FloatingShortcutIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                IconInfo iconInfo3 = new IconInfo(iconKey);
                iconInfo3.alpha = settingsStore.getInt("FloatingShortcutIconAlpha", 122);
                iconInfo3.scale = settingsStore.getFloat("FloatingShortcutIconScale", 1.0f);
                iconInfo3.isCelsius = settingsStore.getBoolean("WeatherIsCelsius", true);
                iconInfo3.currentTempC = settingsStore.getString("WeatherCurrentTempC", "");
                iconInfo3.minTempC = settingsStore.getString("WeatherMinTempC", "");
                iconInfo3.maxTempC = settingsStore.getString("WeatherMaxTempC", "");
                iconInfo3.weatherCode = settingsStore.getString("WeatherCode", "");
                iconInfo3.area = settingsStore.getString("WeatherArea", "");
                iconInfo3.conditionDescription = settingsStore.getString("WeatherCondition", "");
                iconInfo3.hideInFullscreen = settingsStore.getBoolean("FloatingShortcutIconHideInFullscreen", true);
                iconInfo3.hideInApps = settingsStore.getBoolean("FloatingShortcutIconHideInApps", false);
                iconInfo3.showInApps = settingsStore.getBoolean("FloatingShortcutIconShowInApps", false);
                iconInfo3.lockPosition = settingsStore.getBoolean("FloatingShortcutIconLockPosition", true);
                iconInfo3.foreground = settingsStore.getBoolean("FloatingShortcutIconForeground", true);
                iconInfo3.lockMethod = settingsStore.getInt("FloatingShortcutLockMethod", 0);
                iconInfo3.boomMenu = settingsStore.getBoolean("FloatingBoomMenu", true);
                iconInfo3.shortcutType = shortcutType;
                iconInfo3.sourceType = 3;
                return iconInfo3;
            } else {
                return null;
            }
        } else if (shortcutType == 3) {
            // The notification icon loads only while NotificationEnabled is true; otherwise null
            // is returned even if an icon was saved earlier.
            if (!settingsStore.getBoolean("NotificationEnabled", false)) {
                return null;
            }
            int notificationIconType = settingsStore.getInt("NotificationIconType", 0);
            if (notificationIconType == 0) {
                return null;
            } else if (notificationIconType == 5) {
                iconKey = settingsStore.getInt("NotificationIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                // Notification icons read no alpha, scale or visibility settings, so those keep
                // the constructor defaults; only the key, the source data and NotificationBoomMenu
                // are restored.
                IconInfo iconInfo4 = new IconInfo(iconKey);
                iconInfo4.shortcutType = shortcutType;
                iconInfo4.sourceType = 5;
                IconInfo assetIconInfo = IconRepository.getInstance(context.getApplicationContext()).getIcon(iconKey);
                iconInfo4.firebasePath = assetIconInfo.firebasePath;
                iconInfo4.iconResId = assetIconInfo.iconResId;
                iconInfo4.isAnimatable = assetIconInfo.isAnimatable;
                iconInfo4.isReward = assetIconInfo.isReward;
                iconInfo4.isNew = assetIconInfo.isNew;
                iconInfo4.iconSizes = assetIconInfo.iconSizes;
                iconInfo4.iconOffsets = assetIconInfo.iconOffsets;
                iconInfo4.boomMenu = settingsStore.getBoolean("NotificationBoomMenu", false);
                return iconInfo4;
            } else if (notificationIconType == 1) {
                iconKey = settingsStore.getInt("NotificationIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                IconInfo iconInfo5 = new IconInfo(iconKey);
                iconInfo5.shortcutType = shortcutType;
                iconInfo5.sourceType = 1;
                IconInfo builtinIconInfo = IconRepository.getInstance(context.getApplicationContext()).getIcon(iconKey);
                iconInfo5.iconResId = builtinIconInfo.iconResId;
                iconInfo5.isAnimatable = builtinIconInfo.isAnimatable;
                iconInfo5.isReward = builtinIconInfo.isReward;
                iconInfo5.isNew = builtinIconInfo.isNew;
                iconInfo5.iconSizes = builtinIconInfo.iconSizes;
                iconInfo5.iconOffsets = builtinIconInfo.iconOffsets;
                iconInfo5.boomMenu = settingsStore.getBoolean("NotificationBoomMenu", false);
                return iconInfo5;
            } else if (notificationIconType == 4) {
                iconKey = settingsStore.getInt("NotificationIconKey", -1);
                if (iconKey == -1) {
                    return null;
                }
                // Source 4 takes its image from the stored NotificationIconPath rather than from
                // IconRepository.
                IconInfo iconInfo6 = new IconInfo(iconKey);
                iconInfo6.shortcutType = shortcutType;
                iconInfo6.sourceType = 4;
                iconInfo6.iconPath = settingsStore.getString("NotificationIconPath", "");
                iconInfo6.boomMenu = settingsStore.getBoolean("NotificationBoomMenu", false);
                return iconInfo6;
            } else {
                return null;
            }
        } else if (shortcutType == 1) {
            // Type 1 always yields an icon with key -1 and reads only the HomeBoomMenu flag.
            IconInfo homeIconInfo = new IconInfo(-1);
            homeIconInfo.boomMenu = settingsStore.getBoolean("HomeBoomMenu", false);
            return homeIconInfo;
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeInt(shortcutType);
        dest.writeInt(key);
        dest.writeInt(iconResId);
        dest.writeString(firebasePath);
        dest.writeInt(order);
        dest.writeInt(alpha);
        dest.writeFloat(scale);
        dest.writeString(iconPath);
        // Ten flags in a fixed order; the reader maps them back by index.
        dest.writeBooleanArray(new boolean[]{
                hideInFullscreen,
                isNew,
                isCelsius,
                lockPosition,
                hideInApps,
                foreground,
                isAnimatable,
                isReward,
                showInApps,
                boomMenu});
        // Writes a length prefix and then the array. For example, iconSizes {48, 64} writes 2
        // followed by the array, and the reader allocates int[2] for readIntArray to fill. A null
        // or empty array writes only 0.
        if (iconSizes != null) {
            int length = iconSizes.length;
            if (length <= 0) {
                dest.writeInt(0);
            } else {
                dest.writeInt(length);
                dest.writeIntArray(iconSizes);
            }
        } else {
            dest.writeInt(0);
        }
        if (iconOffsets != null) {
            int length = iconOffsets.length;
            if (length <= 0) {
                dest.writeInt(0);
            } else {
                dest.writeInt(length);
                dest.writeIntArray(iconOffsets);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeString(currentTempC);
        dest.writeString(minTempC);
        dest.writeString(maxTempC);
        dest.writeString(weatherCode);
        dest.writeString(area);
        dest.writeString(conditionDescription);
        dest.writeString(shortcutName);
        dest.writeInt(lockMethod);
    }

    /**
     * Required by the Parcelable contract; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<IconInfo> CREATOR = new Parcelable.Creator<IconInfo>() {
        public IconInfo createFromParcel(Parcel parcel) {
            return new IconInfo(parcel);
        }

        public IconInfo[] newArray(int size) {
            return new IconInfo[size];
        }
    };

    @Override
    public String toString() {
        String info = "";
        info += "mSourceType: " + sourceType + "\n";
        info += "mShortcutType: " + shortcutType + "\n";
        info += "mKey: " + key + "\n";
        info += "mIconResId: " + iconResId + "\n";
        info += "mFirebasePath: " + firebasePath + "\n";
        info += "mOrder: " + order + "\n";
        info += "mAlpha: " + alpha + "\n";
        info += "mScale: " + scale + "\n";
        info += "mAutoHideInFullscreenMode: " + hideInFullscreen + "\n";
        info += "mAutoHideInApps: " + hideInApps + "\n";
        info += "mIconPath: " + iconPath + "\n";
        info += "mIsNew: " + isNew + "\n";
        info += "mIsAnimatable: " + isAnimatable + "\n";
        info += "mIsReward: " + isReward + "\n";
        info += "mLockFloatingShortcutPosition: " + lockPosition + "\n";
        info += "mForegroundService: " + foreground + "\n";
        info += "mIsCentigrade: " + isCelsius + "\n";
        info += "mCurrentTemp_C: " + currentTempC + "\n";
        info += "mMinTemp_C: " + minTempC + "\n";
        info += "mMaxTemp_C: " + maxTempC + "\n";
        info += "mWeatherCode: " + weatherCode + "\n";
        info += "mArea: " + area + "\n";
        info += "mConditionDescription: " + conditionDescription + "\n";
        info += "mShortcutName: " + shortcutName + "\n";
        info += "mLockMethod: " + lockMethod + "\n";
        return info;
    }

}
