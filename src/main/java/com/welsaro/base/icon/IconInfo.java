/*
 * Holds the description of one icon or shortcut as a mutable record of public fields, together
 * with integer and string constants that name source kinds, shapes, shortcut kinds and tags.
 * Constructors set the key and order, then either a drawable resource id, a path string in
 * mFirebasePath, or a list of animation frames, and leave every other field at its initializer.
 * Instances move between components through Parcelable, so writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. Fields marked @Expose are the subset
 * Gson handles when it is set to skip unannotated fields. clone builds a new instance and copies
 * the fields one by one.
 */
package com.welsaro.base.icon;

import android.os.Parcel;
import android.os.Parcelable;


import com.google.gson.annotations.Expose;
import com.welsaro.screenlock.R;

/**
 * Callers read and write the fields directly, and the getters and setters wrap those same fields,
 * so both routes see the same state.
 */
public class IconInfo implements Parcelable {
    /**
     * Source kind codes stored in mSourceType, from 0 to 11. NONE is the field default. The
     * constructors shown set only RESOURCE_IMG (single or animated drawables) or FIREBASE (path
     * based), and IconInfo(int) keeps NONE.
     */
    public static final int SOURCE_TYPE_NONE = 0;
    public static final int SOURCE_TYPE_RESOURCE_IMG = 1;
    public static final int SOURCE_TYPE_PICKER = 2;
    public static final int SOURCE_TYPE_WEATHER = 3;
    public static final int SOURCE_TYPE_USER_ICON = 4;
    public static final int SOURCE_TYPE_FIREBASE = 5;
    public static final int SOURCE_TYPE_BAR = 6;
    public static final int SOURCE_TYPE_CREATE_CIRCLE = 7;
    public static final int SOURCE_TYPE_CLOCK = 8;
    public static final int SOURCE_TYPE_MULTIPLE_ICONS = 9;
    public static final int SOURCE_TYPE_BAR_V = 10;
    public static final int SOURCE_TYPE_BATTERY = 11;

    /**
     * Shape codes start at 1, so 0 is not one of them.
     */
    public static final int SHAPE_TYPE_RECTANGLE = 1;
    public static final int SHAPE_TYPE_CIRCLE = 2;
    public static final int SHAPE_TYPE_LOVE = 3;

    /**
     * Shortcut kind codes for mShortcutType, which defaults to HOME. The values jump from 3 to 11,
     * so they do not form a dense range and cannot index an array sized by their count.
     */
    public static final int SHORTCUT_TYPE_HOME = 1;
    public static final int SHORTCUT_TYPE_FLOATING = 2;
    public static final int SHORTCUT_TYPE_NOTIFICATION = 3;
    public static final int SHORTCUT_TYPE_WIDGET = 11;
    public static final int SHORTCUT_TYPE_ASSISTANT = 12;
    public static final int SHORTCUT_TYPE_SHAKE_PHONE = 13;
    public static final int SHORTCUT_TYPE_MULTIPLE_ICON_PICKER = 14;
    public static final int SHORTCUT_TYPE_ACC_BTN = 15;
    public static final int SHORTCUT_TYPE_FOLDER = 16;
    public static final int SHORTCUT_TYPE_BOOM_MENU_ITEM = 17;
    public static final int SHORTCUT_TYPE_QUICK_SETTINGS = 18;
    public static final int SHORTCUT_TYPE_APP_SHORTCUT = 19;

    /**
     * Default for mIconResId, so an instance built without an icon id still points at a drawable.
     */
    public static final int UNKNOWN_ICON_ID = R.drawable.ic_unknown_icon;
    /**
     * Initial value of mKey. Every constructor shown overwrites it, either from its argument or
     * from the parcel, so -1 remains only when a caller passes it.
     */
    public static final int KEY_EMPTY = -1;

    /**
     * Defaults for mScale and mAlpha. The scale constant is an int assigned to a float field, so a
     * fresh instance has a scale of 100.0f.
     */
    public static final int FLOATING_SHORTCUT_DEFAULT_SCALE_SIZE = 100;
    public static final int FLOATING_SHORTCUT_DEFAULT_ALPHA = 152;

    /**
     * TAG_EMPTY is the default of mTag, so an untagged icon carries the string empty rather than
     * null.
     */
    public static final String TAG_EMPTY = "empty";
    public static final String TAG_CUSTOM = "custom";
    public static final String TAG_CIRCLE = "circle";
    public static final String TAG_ANIMATION = "animation";
    public static final String TAG_SCREEN_LOCK = "screenlock";
    public static final String TAG_ANIMAL = "animal";
    public static final String TAG_FOOD = "food";
    public static final String TAG_CHINESE = "chinese";
    public static final String TAG_JAPAN = "japan";
    public static final String TAG_HALLOWEEN = "halloween";
    public static final String TAG_CHRISTMAS = "christmas";
    public static final String TAG_ANDROID = "android";
    /**
     * Boom menu tags share the prefix boom_menu_, but the stored text does not always follow the
     * constant name: TAG_BOOM_MENU_BOOM_MENU holds boom_menu_menu. Compare against the constants,
     * not strings rebuilt from the names.
     */
    public static final String TAG_BOOM_MENU_MOBILE_DATA = "boom_menu_mobile_data";
    public static final String TAG_BOOM_MENU_WI_FI = "boom_menu_wifi";
    public static final String TAG_BOOM_MENU_BLUETOOTH = "boom_menu_bluetooth";
    public static final String TAG_BOOM_MENU_SCREEN_CAPTURE = "boom_menu_screen_capture";
    public static final String TAG_BOOM_MENU_FLASHLIGHT = "boom_menu_flashlight";
    public static final String TAG_BOOM_MENU_NOTIFICATION = "boom_menu_notification";
    public static final String TAG_BOOM_MENU_AUTO_ROTATE = "boom_menu_auto_rotate";
    public static final String TAG_BOOM_MENU_AIRPLANE_MODE = "boom_menu_airplane_mode";
    public static final String TAG_BOOM_MENU_DO_NOT_DISTURB = "boom_menu_do_not_disturb";
    public static final String TAG_BOOM_MENU_LOCK = "boom_menu_lock";
    public static final String TAG_BOOM_MENU_HIDE_BUTTON = "boom_menu_hide_button";
    public static final String TAG_BOOM_MENU_HIDE_BUTTON_TEMP = "boom_menu_hide_button_temp";

    public static final String TAG_BOOM_MENU_BOOM_MENU = "boom_menu_menu";
    public static final String TAG_BOOM_MENU_BACK = "boom_menu_back";
    public static final String TAG_BOOM_MENU_HOME = "boom_menu_home";
    public static final String TAG_BOOM_MENU_FOLDER = "boom_menu_folder";
    public static final String TAG_BOOM_MENU_EMOJI = "boom_menu_emoji";
    public static final String TAG_BOOM_MENU_QR_SCANNER = "boom_menu_qr_scanner";
    public static final String TAG_BOOM_MENU_SHOW_BUTTON = "boom_menu_show_button";
    public static final String TAG_BOOM_MENU_VOLUME = "boom_menu_volume";

    public static final String TAG_BOOM_MENU_LAST_APP = "boom_menu_last_app";
    public static final String TAG_BOOM_MENU_RECENT_APPS = "boom_menu_recent_apps";
    public static final String TAG_BOOM_MENU_VOLUME_MUTE = "boom_menu_volume_mute";
    public static final String TAG_BOOM_MENU_POWER_MENU = "boom_menu_power_menu";
    public static final String TAG_BOOM_MENU_MEDIA_FAST_FORWARD = "boom_menu_media_fast_forward";
    public static final String TAG_BOOM_MENU_MEDIA_NEXT_TRACK = "boom_menu_media_next_track";
    public static final String TAG_BOOM_MENU_MEDIA_PREVIOUS_TRACK = "boom_menu_media_previous_track";
    public static final String TAG_BOOM_MENU_MEDIA_PLAY_PAUSE = "boom_menu_media_play_pause";
    public static final String TAG_BOOM_MENU_MEDIA_REWIND = "boom_menu_media_rewind";
    public static final String TAG_BOOM_MENU_MEDIA_STOP = "boom_menu_media_stop";
    public static final String TAG_BOOM_MENU_MEDIA_VOLUME_DOWN = "boom_menu_media_volume_down";
    public static final String TAG_BOOM_MENU_MEDIA_VOLUME_MUTE = "boom_menu_media_volume_mute";
    public static final String TAG_BOOM_MENU_MEDIA_VOLUME_UP = "boom_menu_media_volume_up";
    public static final String TAG_BOOM_MENU_GESTURE_LOCK = "boom_menu_gesture_lock";
    public static final String TAG_BOOM_MENU_DO_NOT_DISTURB_VIBRATE = "boom_menu_do_not_disturb_vibrate";
    public static final String TAG_BOOM_MENU_BLOCK_SCREEN = "boom_menu_block_screen";
    public static final String TAG_BOOM_MENU_KEEP_SCREEN_ON = "boom_menu_keep_screen_on";
    public static final String TAG_BOOM_MENU_BOOST = "boom_menu_boost";
    public static final String TAG_BOOM_MENU_NFC = "boom_menu_nfc";
    public static final String TAG_BOOM_MENU_OPEN_WEBSITE = "boom_menu_open_website";
    public static final String TAG_BOOM_MENU_FLIP_COVER = "boom_menu_flip_cover";
    public static final String TAG_BOOM_MENU_SCREEN_BRIGHTNESS = "boom_menu_screen_brightness";
    public static final String TAG_BOOM_MENU_SYSTEM_VOLUME_UP = "boom_menu_system_volume_up";
    public static final String TAG_BOOM_MENU_SYSTEM_VOLUME_DOWN = "boom_menu_system_volume_down";
    public static final String TAG_BOOM_MENU_SCREEN_TIMEOUT = "boom_menu_screen_timeout";
    public static final String TAG_BOOM_MENU_PHONE = "boom_menu_phone";
    public static final String TAG_BOOM_MENU_SCREENSHOT_LIST = "boom_menu_screenshot_list";
    public static final String TAG_BOOM_MENU_RECORDED_VIDEO_LIST = "boom_menu_recorded_video_list";
    public static final String TAG_BOOM_MENU_SPLIT_SCREEN = "boom_menu_split_screen";
    public static final String TAG_BOOM_MENU_SCREEN_RECORD = "boom_menu_screen_record";

    public static final String TAG_BOOM_MENU_GESTURE_WAKE_UP = "boom_menu_gesture_wake_up";
    public static final String TAG_BOOM_MENU_SYNC_ACCOUNT = "boom_menu_sync_account";
    public static final String TAG_BOOM_MENU_GPS = "boom_menu_gps";

    public static final String ACTION_USER_ICON_REMOVED = "com.welsaro.base.icon.IconInfo.action.NOTIFY_USER_ICON_REMOVED";
    public static final String ARG_ICON_KEY = "icon_key";

    public static final String PF_SETTINGS = "Settings";
    public static final String PF_KEY_USER_ICON_SET = "IconSet";

    @Expose
    public int mSourceType = SOURCE_TYPE_NONE;
    public int mShortcutType = SHORTCUT_TYPE_HOME;
    @Expose
    public int mKey = KEY_EMPTY;
    @Expose
    public int mIconResId = UNKNOWN_ICON_ID;
    @Expose
    public String mFirebasePath;
    public int mOrder = 0;
    public int mAlpha = FLOATING_SHORTCUT_DEFAULT_ALPHA;
    public float mScale = FLOATING_SHORTCUT_DEFAULT_SCALE_SIZE;
    @Expose
    public String mIconPath = "";
    public boolean mIsNew = false;
    public boolean mIsFixedOnTop = false;
    public boolean mIsAnimatable = false;
    public boolean mIsReward = false;

    public boolean mAutoHideInFullscreenMode = false;

    public boolean mBoomMenuMode = false;
    public boolean mAutoHideInApps = false;

    public boolean mAutoShowInApps = false;

    /**
     * Unlike the other flags, this flag and mIsCelsius start as true, so a freshly constructed
     * instance reports both as enabled.
     */
    public boolean mIsAutoReturnDisabled = true;
    public boolean mForegroundService = false;

    public boolean mIsCelsius = true;

    /**
     * Weather values are kept as strings with "0" defaults and cross the parcel as strings, so
     * this class never parses them as numbers.
     */
    public String mCurrentTemp_C = "0";
    public String mMinTemp_C = "0";
    public String mMaxTemp_C = "0";
    public String mWeatherCode = "0";
    public String mArea = "";
    public String mConditionDescription = "";

    /**
     * Frame drawable ids and frame durations for animated icons. Only the animated constructors
     * set them, so they are null otherwise. An empty array does not survive parcelling: it is
     * written as length 0 and read back as null.
     */
    public int[] mIconResIdList;

    public int[] mIconDurationList;

    public int mLockMethod = 0;

    /**
     * Null by default, so toString prints the text null for an unnamed shortcut.
     */
    public String mShortcutName = null;

    /**
     * -1 defaults mark custom type and custom id as unset, since both are plain ints with no null.
     */
    public int mCustomType = -1;

    public int mCustomId = -1;

    public String mPkgName = "";

    public String mActName = "";

    public String mTag = TAG_EMPTY;

    /**
     * Public way into the private Parcel reader. The creator argument is ignored and the body only
     * delegates to IconInfo(Parcel).
     */
    public IconInfo(Parcel parcel, IconInfoCreator creator) {
        this(parcel);
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getKey() {
        return mKey;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setIsNew(boolean isNew) {
        mIsNew = isNew;
    }

    /**
     * Builds a multi-line dump with one "name: value" line per listed field. The celsius flag is
     * printed under the label mIsCentigrade, so search logs for that label.
     */
    @Override
    public String toString() {
        String info = "";
        info += "mSourceType: " + mSourceType + "\n";
        info += "mShortcutType: " + mShortcutType + "\n";
        info += "mKey: " + mKey + "\n";
        info += "mIconResId: " + mIconResId + "\n";
        info += "mFirebasePath: " + mFirebasePath + "\n";
        info += "mOrder: " + mOrder + "\n";

        info += "mAlpha: " + mAlpha + "\n";
        info += "mScale: " + mScale + "\n";
        info += "mAutoHideInFullscreenMode: " + mAutoHideInFullscreenMode + "\n";

        info += "mAutoHideInApps: " + mAutoHideInApps + "\n";
        info += "mIconPath: " + mIconPath + "\n";
        info += "mIsNew: " + mIsNew + "\n";
        info += "mIsAnimatable: " + mIsAnimatable + "\n";
        info += "mIsReward: " + mIsReward + "\n";

        info += "mIsAutoReturnDisabled: " + mIsAutoReturnDisabled + "\n";
        info += "mForegroundService: " + mForegroundService + "\n";

        info += "mIsCentigrade: " + mIsCelsius + "\n";
        info += "mCurrentTemp_C: " + mCurrentTemp_C + "\n";
        info += "mMinTemp_C: " + mMinTemp_C + "\n";
        info += "mMaxTemp_C: " + mMaxTemp_C + "\n";

        info += "mWeatherCode: " + mWeatherCode + "\n";
        info += "mArea: " + mArea + "\n";
        info += "mConditionDescription: " + mConditionDescription + "\n";

        info += "mShortcutName: " + mShortcutName + "\n";
        info += "mLockMethod: " + mLockMethod + "\n";

        info += "mCustomId: " + mCustomId + "\n";
        info += "mCustomType: " + mCustomType + "\n";

        info += "mPkgName: " + mPkgName + "\n";
        info += "mActName: " + mActName + "\n";
        info += "mTag: " + mTag + "\n";
        return info;
    }

    /**
     * Sets only the key. Source type stays NONE and every other field keeps its initializer, which
     * is why clone builds its copy through this constructor and then assigns the rest.
     */
    public IconInfo(int key) {
        this.mKey = key;
    }

    @Override
    public IconInfo clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The copy shares the two int arrays by reference, so editing a frame id or a duration
        // through the copy also changes the original. Strings are immutable, so sharing them is
        // harmless.
        IconInfo clonedObj = new IconInfo(this.mKey);
        clonedObj.mShortcutType = this.mShortcutType;
        clonedObj.mSourceType = this.mSourceType;
        clonedObj.mOrder = this.mOrder;
        clonedObj.mScale = this.mScale;
        clonedObj.mAlpha = this.mAlpha;
        clonedObj.mIconResId = this.mIconResId;
        clonedObj.mFirebasePath = this.mFirebasePath;

        clonedObj.mAutoHideInFullscreenMode = this.mAutoHideInFullscreenMode;
        clonedObj.mBoomMenuMode = this.mBoomMenuMode;

        clonedObj.mAutoHideInApps = this.mAutoHideInApps;
        clonedObj.mAutoShowInApps = this.mAutoShowInApps;

        clonedObj.mIsAutoReturnDisabled = this.mIsAutoReturnDisabled;
        clonedObj.mForegroundService = this.mForegroundService;
        clonedObj.mIconPath = this.mIconPath;
        clonedObj.mIsNew = this.mIsNew;
        clonedObj.mIsAnimatable = this.mIsAnimatable;
        clonedObj.mIsReward = this.mIsReward;
        clonedObj.mIconResIdList = this.mIconResIdList;
        clonedObj.mIconDurationList = this.mIconDurationList;

        clonedObj.mIsCelsius = this.mIsCelsius;
        clonedObj.mCurrentTemp_C = this.mCurrentTemp_C;
        clonedObj.mMinTemp_C = this.mMinTemp_C;
        clonedObj.mMaxTemp_C = this.mMaxTemp_C;

        clonedObj.mWeatherCode = this.mWeatherCode;
        clonedObj.mArea = this.mArea;
        clonedObj.mConditionDescription = this.mConditionDescription;

        clonedObj.mShortcutName = this.mShortcutName;

        clonedObj.mLockMethod = this.mLockMethod;

        clonedObj.mCustomId = this.mCustomId;
        clonedObj.mCustomType = this.mCustomType;

        clonedObj.mPkgName = this.mPkgName;
        clonedObj.mActName = this.mActName;
        clonedObj.mTag = this.mTag;

        return clonedObj;
    }

    /**
     * Mirrors writeToParcel. Each read takes the next value in the order it was written, so
     * reordering or adding a field on only one side shifts every later value into the wrong field.
     */
    private IconInfo(Parcel in) {
        this.mSourceType = in.readInt();
        this.mShortcutType = in.readInt();
        this.mKey = in.readInt();
        this.mIconResId = in.readInt();
        this.mFirebasePath = in.readString();
        this.mOrder = in.readInt();

        this.mAlpha = in.readInt();
        this.mScale = in.readFloat();
        this.mIconPath = in.readString();

        // The size must equal the number of flags written, which is 10. Parcel.readBooleanArray
        // throws when the lengths differ, so a new flag means growing this array and the writer's
        // list together.
        boolean[] readBooleans = new boolean[10];
        int i = 0;
        in.readBooleanArray(readBooleans);

        // i advances once per flag in the writer's order: index 0 is the fullscreen auto-hide flag
        // and index 9 is the boom menu mode flag.
        this.mAutoHideInFullscreenMode = readBooleans[i++];
        this.mIsNew = readBooleans[i++];
        this.mIsCelsius = readBooleans[i++];
        this.mIsAutoReturnDisabled = readBooleans[i++];
        this.mAutoHideInApps = readBooleans[i++];
        this.mForegroundService = readBooleans[i++];
        this.mIsAnimatable = readBooleans[i++];
        this.mIsReward = readBooleans[i++];
        this.mAutoShowInApps = readBooleans[i++];
        this.mBoomMenuMode = readBooleans[i++];

        // The count written by writeToParcel comes first, and 0 restores null. Otherwise the array
        // is allocated at that size and readIntArray fills it, checking the length that
        // writeIntArray also stored. For example, [a, b, c] arrives as 3, then 3 again with three
        // values.
        int arrayLength = in.readInt();
        if (arrayLength <= 0) {
            this.mIconResIdList = null;
        } else {
            this.mIconResIdList = new int[arrayLength];
            in.readIntArray(this.mIconResIdList);
        }

        // Same count-then-array layout as the frame list, and for the same reason it must stay in
        // this position after the frames.
        int durationArrayLength = in.readInt();
        if (durationArrayLength <= 0) {
            this.mIconDurationList = null;
        } else {
            this.mIconDurationList = new int[durationArrayLength];
            in.readIntArray(this.mIconDurationList);
        }

        // readString returns null where null was written, so a null string round-trips as null
        // instead of turning into the "0" or "" default.
        this.mCurrentTemp_C = in.readString();

        this.mMinTemp_C = in.readString();
        this.mMaxTemp_C = in.readString();
        this.mWeatherCode = in.readString();

        this.mArea = in.readString();
        this.mConditionDescription = in.readString();

        this.mShortcutName = in.readString();

        this.mLockMethod = in.readInt();

        this.mCustomId = in.readInt();
        this.mCustomType = in.readInt();

        this.mPkgName = in.readString();
        this.mActName = in.readString();
        this.mTag = in.readString();
    }

    /**
     * Resource-image icon with key and position only. mIconResId keeps UNKNOWN_ICON_ID until
     * setIconResId is called.
     */
    public IconInfo(int key, int orderIndex) {
        this.mSourceType = SOURCE_TYPE_RESOURCE_IMG;
        this.mKey = key;
        this.mOrder = orderIndex;
    }

    /**
     * Resource-image icon whose drawable is given directly. The flags stay false.
     */
    public IconInfo(int key, int orderIndex, int iconResId) {
        this.mSourceType = SOURCE_TYPE_RESOURCE_IMG;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mIconResId = iconResId;
    }

    /**
     * Like the three-argument resource constructor, but also sets the new and reward flags.
     */
    public IconInfo(int key, int orderIndex, int iconResId, boolean isNew, boolean isReward) {
        this.mSourceType = SOURCE_TYPE_RESOURCE_IMG;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mIconResId = iconResId;
        this.mIsNew = isNew;
        this.mIsReward = isReward;
    }

    /**
     * Path-based icon. mIconResId keeps UNKNOWN_ICON_ID, since only the path names the image.
     */
    public IconInfo(int key, int orderIndex, String firebasePath) {
        this.mSourceType = SOURCE_TYPE_FIREBASE;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mFirebasePath = firebasePath;
    }

    /**
     * Path-based icon that also sets the new and reward flags.
     */
    public IconInfo(int key, int orderIndex, String firebasePath, boolean isNew, boolean isReward) {
        this.mSourceType = SOURCE_TYPE_FIREBASE;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mFirebasePath = firebasePath;
        this.mIsNew = isNew;
        this.mIsReward = isReward;
    }

    /**
     * Animated resource icon. firstIconId becomes mIconResId for static display, mIsAnimatable is
     * forced true, and both arrays are stored by reference, not copied.
     */
    public IconInfo(int key, int orderIndex, int firstIconId, int[] iconIdList, int[] iconDurationList, boolean isNew, boolean isReward) {
        this.mSourceType = SOURCE_TYPE_RESOURCE_IMG;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mIconResId = firstIconId;
        this.mIsNew = isNew;

        this.mIsAnimatable = true;

        this.mIconResIdList = iconIdList;
        this.mIconDurationList = iconDurationList;
        this.mIsReward = isReward;
    }

    /**
     * Same animated setup without the new and reward flags, which stay false.
     */
    public IconInfo(int key, int orderIndex, int firstIconId, int[] iconIdList, int[] iconDurationList) {
        this.mSourceType = SOURCE_TYPE_RESOURCE_IMG;
        this.mKey = key;
        this.mOrder = orderIndex;
        this.mIconResId = firstIconId;
        this.mIsAnimatable = true;

        this.mIconResIdList = iconIdList;
        this.mIconDurationList = iconDurationList;
    }

    /**
     * 0 declares that the written values include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here defines the parcel layout that IconInfo(Parcel) reads back. Keep the
        // two in step.
        out.writeInt(this.mSourceType);
        out.writeInt(this.mShortcutType);
        out.writeInt(this.mKey);
        out.writeInt(this.mIconResId);
        out.writeString(this.mFirebasePath);
        out.writeInt(this.mOrder);
        out.writeInt(this.mAlpha);
        out.writeFloat(this.mScale);
        out.writeString(this.mIconPath);

        // This literal fixes both the order and the count (10) of the flags that the reader's
        // fixed-size array expects.
        boolean[] writeBooleans = new boolean[]{
                this.mAutoHideInFullscreenMode,
                this.mIsNew,
                this.mIsCelsius,
                this.mIsAutoReturnDisabled,
                this.mAutoHideInApps,
                this.mForegroundService,
                this.mIsAnimatable,
                this.mIsReward,
                this.mAutoShowInApps,
                this.mBoomMenuMode
        };
        out.writeBooleanArray(writeBooleans);

        // A null list and an empty list are both written as a single 0, so the reader sees no
        // difference between them. Only a non-empty list writes its count and then the array.
        if (this.mIconResIdList != null) {
            final int iconResIdListLength = this.mIconResIdList.length;
            if (iconResIdListLength <= 0) {
                out.writeInt(0);
            } else {
                out.writeInt(iconResIdListLength);
                out.writeIntArray(this.mIconResIdList);
            }
        } else {
            out.writeInt(0);
        }

        // Duration list follows the same encoding as the frame list. A null or empty list becomes
        // 0, and the reader restores it as null.
        if (this.mIconDurationList != null) {
            final int iconDurationListLength = this.mIconDurationList.length;
            if (iconDurationListLength <= 0) {
                out.writeInt(0);
            } else {
                out.writeInt(iconDurationListLength);
                out.writeIntArray(this.mIconDurationList);
            }
        } else {
            out.writeInt(0);
        }

        // writeString accepts null, which keeps the nullable fields mShortcutName and
        // mFirebasePath writable without checks.
        out.writeString(this.mCurrentTemp_C);

        out.writeString(this.mMinTemp_C);
        out.writeString(this.mMaxTemp_C);
        out.writeString(this.mWeatherCode);

        out.writeString(this.mArea);
        out.writeString(this.mConditionDescription);

        out.writeString(this.mShortcutName);

        out.writeInt(this.mLockMethod);

        out.writeInt(this.mCustomId);
        out.writeInt(this.mCustomType);

        out.writeString(this.mPkgName);
        out.writeString(this.mActName);
        out.writeString(this.mTag);
    }

    /**
     * Android looks up this public static final field, named CREATOR, to rebuild IconInfo
     * instances from a parcel.
     */
    public static final Creator<IconInfo> CREATOR = new IconInfoCreator();
}
