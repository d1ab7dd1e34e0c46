/*
 * Represents one slot of a menu and runs what that slot does. A slot can be an empty slot (type
 * 0), an app or activity launch (1), a built-in action picked by customId (2), a stored app
 * shortcut (3) or a folder (4). Items are made by the static factories or by fromJson, saved with
 * toJson, and passed between components through writeToParcel and CREATOR, which must stay in
 * step. Labels, icons and resource keys are derived on demand from type and customId, and most
 * methods read ScreenLockUtils.appContext, so it must be set before any item is built or shown.
 * performAction dispatches on type and customId, and the static helpers it calls close menus by
 * finishing an Activity or, from a Service, by sending a local broadcast.
 */
package com.welsaro.screenlock.item;

import app.dialogs.OptionDialogs;

import navigation.SettingsNavigator;

import parcel.ItemCreator;

import androidx.core.app.NotificationManagerCompat;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.internal.Excluder;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.AppAccessibilityService;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.BoomMenuActivity;
import com.welsaro.screenlock.FlashLightActivity;
import com.welsaro.screenlock.FloatingActionActivity;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.ScreenCaptureActivity;
import com.welsaro.screenlock.SimiWebPageActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;

import json.JsonParser;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.AppStats;
import app.listeners.VolumeSettingFragment;
import app.listeners.SettingsHelper;
import app.listeners.BrightnessDialogFragment;

import controls.ControlListener;
import controls.VolumeRunnable;

import app.boommenu.PermissionRequester;
import app.boommenu.AppSettings;
import app.boommenu.NotifyDispatcher;
import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;
import app.boommenu.WorkScheduler;

import app.dialogs.OptionDialogFragment;

import app.backup.LocalBroadcastHelper;

import app.weather.ConnectivityReceiver;

import compat.DrawableLoader;
import com.welsaro.screenlock.R;

public class BoomMenuItem implements Parcelable {
    /**
     * Slot index within its menu page. The app, activity and shortcut factories use -1 for an item
     * not yet placed, and fromJson leaves -1 when the record has no position.
     */
    public int position;
    /**
     * Kind of item, read by every switch in this class: 0 empty slot, 1 app or activity, 2
     * built-in action chosen by customId, 3 stored app shortcut, 4 folder. Any other value falls
     * through to the stored name and icon and performs no action.
     */
    public int type;
    /**
     * For type 2, this is the action number switched on in getDefaultLabel, getIcon,
     * getResourceKeys and performAction; -1 and 17 count as placeholders. For type 3, it is the id
     * passed to getAppShortcut. createCustomItem treats any value above 1000 as a shortcut id.
     */
    public int customId;
    /**
     * Creation stamp: the current time in milliseconds plus position, so items built in one pass
     * get different stamps. For example, positions 0 and 3 built at time t give t and t+3. clone
     * resets it to the plain current time, and fromJson uses 0 when position is missing.
     */
    public long time;
    /**
     * Cached drawable. getIcon fills it lazily for types 1 and 3 and reuses it for type 1 unless
     * forceUpdate is set. Neither toJson nor writeToParcel writes it, so a rebuilt item has only
     * what fromJson loads, or nothing after parcelling.
     */
    public Drawable icon;
    /**
     * User-chosen label. Any non-null value, even an empty string, takes precedence over the
     * derived label in getDisplayName. For customId 34 it is also the preferred value returned by
     * getLaunchTarget.
     */
    public String customName;
    public String name;
    /**
     * Its meaning depends on the item. It holds the target package for type 1, the folder's
     * database id as decimal text for type 4, the URI-encoded web address for customId 34, and an
     * argument to the account sync scheduler for customId 48.
     */
    public String packageName;
    /**
     * Icon location. fromJson restores a stored value or builds an android.resource uri from the
     * target's icon resource. Only for type 3 does getIcon open it through the ContentResolver.
     */
    public Uri iconUri;
    public IconInfo customIcon;
    /**
     * Set true only by createShortcutItem; the other factories and fromJson set false. It travels
     * in the parcel's boolean array but is not written to JSON.
     */
    public boolean contentUri;
    /**
     * Not saved by toJson, so it survives only clone and parcelling.
     */
    public Intent intent;
    public String activityName;
    /**
     * Extra numeric argument, written under arg_integer and into the parcel. Every factory here,
     * and fromJson, starts it at 0.
     */
    public long argInteger;
    /**
     * Tint color kept together with iconColorEnabled. Both round-trip through JSON and the parcel,
     * with -1 and false as the defaults.
     */
    public int iconColor;
    public boolean iconColorEnabled;

    /**
     * Builds a type 0 placeholder for the given slot, with every reference null and customId -1.
     * fromJson returns one at position -1 for empty or unparseable text, and clone starts from one
     * before copying fields over.
     */
    public static BoomMenuItem createEmptyItem(int position) {
        BoomMenuItem item = new BoomMenuItem();
        item.position = position;
        item.type = 0;
        item.customId = -1;
        item.time = System.currentTimeMillis() + position;
        item.name = null;
        item.customName = null;
        item.iconUri = null;
        item.customIcon = null;
        item.icon = null;
        item.packageName = null;
        item.activityName = null;
        item.argInteger = 0;
        item.contentUri = false;
        item.iconColor = -1;
        item.iconColorEnabled = false;
        return item;
    }

    /**
     * Builds an unplaced app item (type 1, position -1). The title goes into both name and
     * customName, so getDisplayName returns it unchanged. The drawable stays null until getIcon
     * loads it from the package or the activity.
     */
    public static BoomMenuItem createAppItem(Uri iconUri, String pkgName,
                                             String activityName, String appTitle) {
        BoomMenuItem item = new BoomMenuItem();
        item.position = -1;
        item.type = 1;
        item.customId = -1;
        item.time = System.currentTimeMillis() + -1;
        item.name = appTitle;
        item.customName = appTitle;
        item.iconUri = iconUri;
        item.customIcon = null;
        item.icon = null;
        item.packageName = pkgName;
        item.activityName = activityName;
        item.argInteger = 0;
        item.contentUri = false;
        item.iconColor = -1;
        item.iconColorEnabled = false;
        return item;
    }

    /**
     * Builds an unplaced type 1 item whose icon is loaded at once from PackageManager. appTitle is
     * never assigned, so both name fields stay null and getDisplayName falls back to
     * getDefaultLabel, which looks the label up and caches it in name. An empty activity name, or
     * any lookup failure such as an uninstalled package, gives the default app icon.
     */
    public static BoomMenuItem createActivityItem(String pkgName, String activityName) {
        Context context = ScreenLockUtils.appContext;
        PackageManager manager = context.getPackageManager();
        Drawable icon = null;
        String appTitle = null;
        if (TextUtils.isEmpty(activityName)) {
            icon = DrawableLoader.load(context, R.drawable.default_app_icon);

        } else {
            try {
                ComponentName cn = new ComponentName(pkgName, activityName);
                ActivityInfo info = manager.getActivityInfo(cn, 0);
                icon = info.loadIcon(manager);
            } catch (Exception ex) {
                icon = DrawableLoader.load(context, R.drawable.default_app_icon);
            }
        }
        BoomMenuItem item = new BoomMenuItem();
        item.position = -1;
        item.type = 1;
        item.customId = -1;
        item.time = System.currentTimeMillis() + -1;
        item.name = appTitle;
        item.customName = appTitle;
        item.iconUri = null;
        item.customIcon = null;
        item.icon = icon;
        item.packageName = pkgName;
        item.activityName = activityName;
        item.argInteger = 0;
        item.contentUri = false;
        item.iconColor = -1;
        item.iconColorEnabled = false;
        return item;
    }

    /**
     * Builds an unplaced type 3 item from a shortcut's title, icon uri and component; it is the
     * only factory that sets contentUri. customName stays null, so the label comes from name.
     * customId stays -1, and that is the id performAction passes to getAppShortcut for this item.
     */
    public static BoomMenuItem createShortcutItem(Uri iconUri,
                                                  String pkgName,
                                                  String actName,
                                                  String actTitle) {
        BoomMenuItem item = new BoomMenuItem();
        item.position = -1;
        item.type = 3;
        item.customId = -1;
        item.time = System.currentTimeMillis() + -1;
        item.name = actTitle;
        item.customName = null;
        item.iconUri = iconUri;
        item.customIcon = null;
        item.icon = null;
        item.packageName = pkgName;
        item.activityName = actName;
        item.argInteger = 0;
        item.contentUri = true;
        item.iconColor = -1;
        item.iconColorEnabled = false;
        return item;
    }

    /**
     * Rebuilds an item from the text written by toJson. Empty or malformed text yields an empty
     * item at position -1. Otherwise each key is read on its own, so a missing key gives a default
     * instead of failing the whole item; missing type, position, custom_id, icon_color and
     * icon_color_enabled are also logged to Analytics. A second step per type then fills name,
     * icon and iconUri from the package manager or the shortcut store.
     */
    public static BoomMenuItem fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return createEmptyItem(-1);
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            return createEmptyItem(-1);
        }

        // A record without a type becomes type 0, an empty slot, and gets the empty-slot icon and
        // label below.
        int act_type;
        try {
            act_type = jsonObj.getInt("type");
        } catch (JSONException e) {
            Analytics.logEvent("BoomMenuItem", "BoomMenuItem wrong json format - no type");
            act_type = 0;
        }

        // position and time move together. With position 4 read at time t, the stamp is t+4.
        // Without the key, position stays -1 and time becomes 0.
        int position = -1;
        long time;
        try {
            position = jsonObj.getInt("position");
            time = System.currentTimeMillis() + position;
        } catch (JSONException e) {
            Analytics.logEvent("BoomMenuItem", "BoomMenuItem wrong json format - no position");
            time = 0;
        }

        int customId;
        try {
            customId = jsonObj.getInt("custom_id");
        } catch (JSONException e) {
            Analytics.logEvent("BoomMenuItem", "BoomMenuItem wrong json format - no customId");
            customId = -1;
        }

        String customName;
        try {
            customName = jsonObj.getString("custom_name");
        } catch (JSONException e) {
            customName = null;
        }

        String packageName;
        try {
            packageName = jsonObj.getString("package_name");
        } catch (JSONException e) {
            packageName = null;
        }

        String actName;
        try {
            actName = jsonObj.getString("act_name");
        } catch (JSONException e) {
            actName = null;
        }

        String name;
        try {
            name = jsonObj.getString("name");
        } catch (JSONException e) {
            name = null;
        }

        // custom_icon holds a nested JSON string rather than an object, because toJson stores the
        // Gson output as text. Any error, including a missing key, leaves customIcon null without
        // logging.
        IconInfo customIcon = null;
        try {
            String json_iconInfo = jsonObj.getString("custom_icon");
            if (!TextUtils.isEmpty(json_iconInfo)) {
                JsonParser jsonParser = new JsonParser();
                customIcon = jsonParser.fromJson(IconInfo.class, json_iconInfo);
            }
        } catch (Exception e) {
        }

        int iconColor;
        try {
            iconColor = jsonObj.getInt("icon_color");
        } catch (JSONException e) {
            Analytics.logEvent("BoomMenuItem", "BoomMenuItem wrong json format - no icon color");
            iconColor = -1;
        }

        boolean iconColorEnabled;
        try {
            iconColorEnabled = jsonObj.getBoolean("icon_color_enabled");
        } catch (JSONException e) {
            Analytics.logEvent("BoomMenuItem", "BoomMenuItem wrong json format - no icon color enabled");
            iconColorEnabled = false;
        }

        // Drawables are never stored, so icon and iconUri are rebuilt below according to the type;
        // iconUri is read back only for type 1.
        Drawable icon = null;
        Uri iconUri = null;
        switch (act_type) {
            // Empty slot: gets the empty-slot drawable and the add-action label. When appContext
            // is null the name becomes an empty string.
            case 0: {
                icon = DrawableLoader.load(ScreenLockUtils.appContext, R.drawable.ic_boom_empty_item);
                Context appContext = ScreenLockUtils.appContext;
                name = appContext == null ? "" : appContext.getString(R.string.action_add);
                break;
            }
            // App or activity item: restores a saved iconUri first, then refreshes name and icon
            // from the installed package. A stored non-empty name is kept, and the installed label
            // fills it only when it is empty.
            case 1: {
                // _uri stays null when the key is absent, and that null is what decides below
                // whether a resource uri has to be built on the activity path.
                String _uri = null;
                try {
                    _uri = jsonObj.getString("iconUri");
                    iconUri = Uri.parse(_uri);
                } catch (Exception e) {
                }

                PackageManager pm = ScreenLockUtils.appContext.getPackageManager();
                boolean loadIconFailed = false;
                // With an activity name, the activity's own label and icon resource are used;
                // without one, the application's are used.
                if (!TextUtils.isEmpty(actName)) {
                    try {
                        ComponentName cn = new ComponentName(packageName, actName);
                        ActivityInfo info = pm.getActivityInfo(cn, 0);
                        name = TextUtils.isEmpty(name) ? info.loadLabel(pm).toString() : name;
                        // Without a stored icon uri, a resource uri is built; the drawable is only loaded when none exists
                        Uri resourceUri = null;
                        if (_uri == null) {
                            int iconResId = 0;
                            iconResId = info.getIconResource();
                            Resources resources = ScreenLockUtils.appContext.createPackageContext(packageName, 0).getResources();

                            resourceUri = new Uri.Builder()
                                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                    .authority(packageName)
                                    .path(resources.getResourceTypeName(iconResId))
                                    .appendPath(resources.getResourceEntryName(iconResId))
                                    .build();
                            iconUri = resourceUri;
                        }
                        icon = resourceUri == null ? info.loadIcon(pm) : null;
                    } catch (Exception ex) {
                        loadIconFailed = true;
                    }
                    // Any failure above, for instance an uninstalled package or an icon resource
                    // that cannot be resolved, replaces both the icon and the name, even a name
                    // that came from JSON.
                    if (loadIconFailed) {
                        icon = DrawableLoader.load(ScreenLockUtils.appContext, R.drawable.default_app_icon);
                        name = ScreenLockUtils.getAppTitle();
                    }
                } else {
                    // Package-only path: failures are ignored, leaving the JSON name and any
                    // stored iconUri. The drawable stays null here, for getIcon to load later.
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                        name = TextUtils.isEmpty(name) ? appInfo.loadLabel(pm).toString() : name;
                        if (TextUtils.isEmpty(_uri)) {
                            Resources resources = pm.getResourcesForApplication(appInfo);
                            // Uses the resource package reported by the app's Resources rather
                            // than packageName. Unlike the activity path, which tests for null,
                            // this tests for emptiness, so an empty stored uri is also replaced.
                            iconUri = Uri.parse("android.resource://"
                                    + resources.getResourcePackageName(appInfo.icon) + "/"
                                    + resources.getResourceTypeName(appInfo.icon) + "/"
                                    + resources.getResourceEntryName(appInfo.icon));
                        }
                    } catch (Exception ex) {
                    }
                }
                break;
            }
            // Shortcut item: name and icon uri come from the shortcut stored under custom_id. A
            // missing shortcut or an empty stored name gives the app title, and the record's own
            // iconUri key is not read for this type.
            case 3: {
                AppShortcutInfo shortcutInfo = AppSettings2.getBasicSettings()
                        .getAppShortcut(customId);
                if (shortcutInfo != null && !TextUtils.isEmpty(shortcutInfo.getName())) {
                    name = shortcutInfo.getName();
                } else {
                    name = ScreenLockUtils.getAppTitle();
                }

                if (shortcutInfo != null) {
                    iconUri = shortcutInfo.getIconUri();
                }
                break;
            }
            // Types 2 and 4 and any unknown type keep a null icon here; getIcon derives one on
            // demand.
            default:
                icon = null;
                break;
        }
        BoomMenuItem item = new BoomMenuItem();
        item.position = position;
        item.type = act_type;
        item.customId = customId;
        item.time = time;
        item.name = name;
        item.customName = customName;
        item.iconUri = iconUri;
        item.customIcon = customIcon;
        item.icon = icon;
        item.packageName = packageName;
        item.activityName = actName;
        // argInteger and contentUri are not restored from the record; they restart at 0 and false.
        item.argInteger = 0;
        item.contentUri = false;
        item.iconColor = iconColor;
        item.iconColorEnabled = iconColorEnabled;
        return item;
    }

    /**
     * Writes the persistent fields for fromJson. With org.json, putting a null value removes the
     * key, so null package, activity and name strings are simply absent and read back as null. The
     * drawable, intent, contentUri and time are not written; time is recomputed from position on
     * load. A JSONException stops filling and returns the keys written so far.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            json.put("type", type);
            json.put("package_name", packageName);
            json.put("custom_id", customId);
            json.put("act_name", activityName);
            json.put("name", name);
            json.put("arg_integer", argInteger);
            json.put("icon_color", iconColor);
            json.put("icon_color_enabled", iconColorEnabled);

            if (customName != null) {
                json.put("custom_name", customName);
            }

            if (iconUri != null) {
                json.put("iconUri", iconUri.toString());
            }

            // customIcon is serialized by Gson, keeping only fields marked @Expose. The result is
            // stored as a string value, which is exactly the nesting fromJson expects.
            if (customIcon != null) {
                GsonBuilder jsonBuilder = new GsonBuilder();
                jsonBuilder.excludeFieldsWithoutExposeAnnotation();
                String json_iconInfo = jsonBuilder.create().toJson(customIcon);
                json.put("custom_icon", json_iconInfo);
            }
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * The copy is built through createEmptyItem and field-by-field assignment; the object from
     * super.clone is not used. Reference fields such as icon, intent, iconUri and customIcon point
     * to the same objects as the original, so changes to a shared Drawable show in both. The copy
     * gets a fresh stamp without the position offset.
     */
    @Override
    public BoomMenuItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        BoomMenuItem item = BoomMenuItem.createEmptyItem(this.position);
        item.type = this.type;
        item.customId = this.customId;
        item.time = System.currentTimeMillis();
        item.icon = this.icon;
        item.customName = this.customName;
        item.name = this.name;
        item.packageName = this.packageName;
        item.iconUri = this.iconUri;
        item.customIcon = this.customIcon;
        item.contentUri = this.contentUri;
        item.intent = this.intent;
        item.activityName = this.activityName;
        item.argInteger = this.argInteger;
        item.iconColor = this.iconColor;
        item.iconColorEnabled = this.iconColorEnabled;
        return item;
    }

    /**
     * Returns customName whenever it is non-null, including an empty string. Only null falls back
     * to getDefaultLabel.
     */
    public String getDisplayName() {
        return customName != null ? customName : getDefaultLabel();
    }

    /**
     * Derives a label. Type 2 maps customId to a string resource, type 1 returns or looks up the
     * app or activity label, type 4 returns the folder label, and every other type returns name as
     * stored. Unknown type 2 ids also fall through to name. The type 1 lookup writes its result
     * into name, so later calls skip PackageManager.
     */
    public String getDefaultLabel() {
        switch (type) {
            case 2:
                switch (customId) {
                    // -1 is the unassigned action and gets an empty label.
                    case -1:
                        return "";
                    case 0:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_boom_menu);
                    case 1:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_auto_rotate);
                    case 2:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_gps);
                    case 3: {
                        // Prefers the platform's own airplane-mode string. getIdentifier returns 0
                        // when no such name exists, and the catch covers other failures; both
                        // cases use the app's string. A framework id works with
                        // appContext.getString because system resources resolve through any app
                        // context.
                        int aeroplaneId = -1;
                        try {
                            aeroplaneId = Resources.getSystem().getIdentifier("global_actions_toggle_airplane_mode", "string", "android");
                        } catch (Exception ex) {
                        }
                        if (aeroplaneId <= 0) {
                            aeroplaneId = R.string.action_name_airplane_mode;
                        }
                        return ScreenLockUtils.appContext.getString(aeroplaneId);
                    }
                    case 4:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_mobile_data);
                    case 5:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_wifi);
                    case 6:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_bluetooth);
                    case 7:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_screen_capture);
                    case 8:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_control);
                    case 9:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_flashlight);
                    case 10:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_power_menu);
                    case 11:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_home);
                    case 12:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_back);
                    case 13:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_recent_apps);
                    case 14:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_lock_screen);
                    case 15:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_screen_brightness);
                    case 16:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_menu);
                    case 17:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_none);
                    case 18:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_last_app);
                    case 19:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_notifications);
                    // Several ids share one label: 20, 40 and 52 to 55 all use the hide-button
                    // text. Likewise 29 and 35, 30 and 36, and 31 and 37 share the mute, up and
                    // down texts.
                    case 20:
                    case 40:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_hide_floating_button);
                    case 21:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_nfc);
                    case 22:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_block_screen);
                    case 23:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_play_pause);
                    case 24:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_next);
                    case 25:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_previous);
                    case 26:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_fast_forward);
                    case 27:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_rewind);
                    case 28:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_media_stop);
                    case 29:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_mute);
                    case 30:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_up);
                    case 31:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_down);
                    case 32:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_do_not_disturb);
                    case 33:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_vibrate_mode);
                    case 34:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_open_website);
                    case 35:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_mute);
                    case 36:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_up);
                    case 37:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_volume_down);
                    case 38:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_screen_recorder);
                    case 39:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_split_screen);
                    case 41:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_keep_screen_on);
                    case 42:
                        return ScreenLockUtils.appContext.getString(R.string.air_gesture_lock_title);
                    case 43:
                        return ScreenLockUtils.appContext.getString(R.string.air_gesture_wake_up_title);
                    case 44:
                        return ScreenLockUtils.appContext.getString(R.string.flip_cover_title);
                    case 45:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_screenshots);
                    case 46:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_recorded_videos);
                    case 47:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_phone);
                    case 48:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_sync_account);
                    case 49:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_show_floating_button);
                    case 50:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_qr_scanner);
                    case 51:
                        return ScreenLockUtils.appContext.getString(R.string.action_name_screen_timeout);
                    default:
                        break;
                }
                break;
            case 1:
                // A non-empty stored name wins. Otherwise the label is looked up from the activity
                // or the application and cached in name. Any lookup failure, such as an
                // uninstalled package, caches the app title instead.
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
                try {
                    PackageManager pm = ScreenLockUtils.appContext.getPackageManager();
                    if (TextUtils.isEmpty(activityName)) {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                        name = appInfo.loadLabel(pm).toString();
                    } else {
                        ComponentName cn = new ComponentName(packageName, activityName);
                        ActivityInfo info = pm.getActivityInfo(cn, 0);
                        name = info.loadLabel(pm).toString();
                    }
                } catch (Exception ex) {
                    name = ScreenLockUtils.getAppTitle();
                }
                break;
            // Every folder gets the generic folder label here; a folder's own title can reach
            // getDisplayName only through customName.
            case 4:
                return ScreenLockUtils.appContext.getString(R.string.action_name_folder);
            default:
                break;
        }
        // Reached for types 0 and 3, unknown types, unknown type 2 ids, and type 1 after its
        // lookup, which returns the freshly cached name.
        return name;
    }

    /**
     * Returns the drawable to show for this item. Types 2 and 4 build a fresh drawable on every
     * call and never touch the icon field. Types 1 and 3 load into the icon field and return it.
     * Type 0, unknown type 2 ids and other types return whatever icon already holds, possibly
     * null. forceUpdate matters only for type 1.
     */
    public Drawable getIcon(boolean forceUpdate) {
        Context ctx = ScreenLockUtils.appContext;
        switch (type) {
            case 2:
                switch (customId) {
                    // -1, the unassigned action, shows the default app icon.
                    case -1:
                        return DrawableLoader.load(ctx, R.drawable.default_app_icon);
                    case 0:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_boom_menu);
                    case 1:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_auto_rotate);
                    case 2:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_gps);
                    case 3:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_airplane_mode);
                    case 4:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_mobile_data);
                    case 5:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_wifi);
                    case 6:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_bluetooth);
                    case 7:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_screen_capture);
                    case 8:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_volume);
                    case 9:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_flashlight);
                    case 10:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_power_menu);
                    case 11:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_home);
                    case 12:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_back);
                    case 13:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_recent_apps);
                    case 14:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_lock);
                    case 15:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_brightness);
                    case 16:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_menu);
                    case 17:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_none);
                    case 18:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_last_app);
                    case 19:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_notifications);
                    // Ids 20 and 52 to 55 share the hide-button icon. 40 has its own icon here,
                    // although its label is shared with them.
                    case 20:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_hide_floating_button);
                    case 21:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_nfc);
                    case 22:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_block_screen);
                    case 23:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_play_pause);
                    case 24:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_next);
                    case 25:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_previous);
                    case 26:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_fast_forward);
                    case 27:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_rewind);
                    case 28:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_stop);
                    case 29:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_volume_mute);
                    case 30:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_volume_up);
                    case 31:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_volume_down);
                    case 32:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_do_not_disturb);
                    case 33:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_do_not_disturb_vibrate);
                    case 34:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_open_website);
                    case 35:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_volume_mute);
                    case 36:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_volume_up);
                    case 37:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_media_volume_down);
                    case 38:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_screen_recorder);
                    case 39:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_split_screen);
                    case 40:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_hide_floating_button_temporarily);
                    case 41:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_keep_screen_on);
                    case 42:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_gesture_lock);
                    case 43:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_gesture_wake_up);
                    case 44:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_flip_cover);
                    case 45:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_screenshot_list);
                    case 46:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_recorded_video_list);
                    case 47:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_phone);
                    case 48:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_sync_account);
                    case 49:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_show_floating_button);
                    case 50:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_qr_scanner);
                    case 51:
                        return DrawableLoader.load(ctx, R.drawable.ic_action_screen_timeout);
                    default:
                        break;
                }
                break;
            case 1: {
                // A cached icon is reused unless forceUpdate asks for a reload from
                // PackageManager.
                if (this.icon != null && !forceUpdate) {
                    break;
                }
                PackageManager pm = ctx.getPackageManager();
                if (TextUtils.isEmpty(activityName)) {
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                        this.icon = appInfo.loadIcon(pm);
                    } catch (Exception ex) {
                        // Failure on this path is only logged, and the previous icon, possibly
                        // null, is kept. The activity path below substitutes the default app icon
                        // instead.
                        Analytics.logEvent("BoomMenuItem", "getIcon " + packageName + " " + ex.getMessage());
                    }
                } else {
                    try {
                        ComponentName cn = new ComponentName(packageName, activityName);
                        ActivityInfo info = pm.getActivityInfo(cn, 0);
                        this.icon = info.loadIcon(pm);
                    } catch (Exception ex) {
                        this.icon = DrawableLoader.load(ScreenLockUtils.appContext, R.drawable.default_app_icon);
                    }
                }
                break;
            }
            // Only I/O failures are caught, and they leave any earlier icon in place. A
            // null result from either path is replaced by the fallback drawable just below.
            case 3:
                // Each call reads the uri again instead of returning the cached icon. A null
                // iconUri keeps whatever icon was cached before.
                if (iconUri != null) {
                    try (InputStream stream = ScreenLockUtils.appContext.getContentResolver()
                            .openInputStream(iconUri)) {
                        // createFromStream returns null for data it cannot decode, and
                        // try-with-resources closes the stream either way.
                        this.icon = Drawable.createFromStream(stream, iconUri.toString());
                    } catch (IOException ex) {
                        Analytics.logEvent("BoomMenuItem", "getIcon " + ex.getMessage());
                    }
                }

                // Not a valid uri, load the default app icon
                if (this.icon == null) {
                    this.icon = DrawableLoader.load(ScreenLockUtils.appContext, R.drawable.default_app_icon);
                }
                break;
            // Folders get a fresh folder drawable on every call and leave icon untouched.
            case 4:
                return DrawableLoader.load(ScreenLockUtils.appContext, R.drawable.ic_boom_folder);
        }
        // Returned for types 1 and 3 after loading. Type 0, unknown type 2 ids and other types
        // also land here, with the icon set by a factory or by fromJson, possibly null.
        return this.icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that CREATOR must read back identically: position, type,
     * customId, time, name, packageName, activityName, iconUri, a two-element boolean array,
     * intent, customName, activityName again, customIcon, iconColor, argInteger. Adding, removing
     * or moving any write without the matching read shifts every later value. The drawable is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeInt(customId);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(activityName);

        dest.writeParcelable(iconUri, flags);
        // Packs contentUri at index 0 and iconColorEnabled at index 1.
        dest.writeBooleanArray(new boolean[]{contentUri, iconColorEnabled});
        dest.writeParcelable(intent, flags);
        dest.writeString(customName);
        // activityName is written a second time here, so a reader has to consume both copies to
        // stay aligned.
        dest.writeString(activityName);
        dest.writeParcelable(customIcon, flags);
        dest.writeInt(iconColor);
        dest.writeLong(argInteger);
    }

    /**
     * Parcelable requires this public static CREATOR. It rebuilds items from parcels made by
     * writeToParcel, so it must follow that write order.
     */
    public static final Parcelable.Creator<BoomMenuItem> CREATOR = new ItemCreator(7);

    /**
     * Opens the in-app volume dialog. From a FragmentActivity it first hides any BoomMenuActivity
     * controller, then shows VolumeSettingFragment, handing closeMenuAfter to the ControlListener
     * objects instead of closing here. From a Service it starts FloatingActionActivity with the
     * showVolumeControlDlg extra and closes the menu right away when asked. Any other context does
     * nothing.
     */
    public static void showVolumeControl(Context context, boolean closeMenuAfter) {
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragActivity = (FragmentActivity) context;
            if (fragActivity == null) {
                return;
            }
            if (fragActivity instanceof BoomMenuActivity
                    && ((BoomMenuActivity) fragActivity).controller != null) {
                ((BoomMenuActivity) fragActivity).controller.hide();
            }

            VolumeSettingFragment fragment = new VolumeSettingFragment();
            fragment.closeListener = new ControlListener(closeMenuAfter, fragActivity, 3);

            fragment.positiveListener = new ControlListener(closeMenuAfter, fragActivity, 0);
            fragment.positiveTextResId = R.string.action_close_dialog;
            fragment.titleResId = R.string.action_name_volume_control;
            fragment.showSafely(fragActivity.getSupportFragmentManager(), "VolumeControlDialogFragment");

        } else if (context instanceof Service) {
            final Service service = (Service) context;
            // The showFloatingButtonWhenClose extra is true only when the caller is
            // FloatingShortcutService.
            boolean showFloatingButtonWhenClose = (service instanceof FloatingShortcutService);
            if (service != null) {
                Intent floatingActionIntent = new Intent(service, FloatingActionActivity.class);
                floatingActionIntent.putExtra("showVolumeControlDlg", true);
                floatingActionIntent.putExtra("showFloatingButtonWhenClose", showFloatingButtonWhenClose);
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
                // brings an existing FloatingActionActivity to the top of its task instead of
                // stacking another.
                floatingActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ScreenLockUtils.startPendingActivity(service, floatingActionIntent,
                        FloatingActionActivity.requestCode, null);
            }
            if (closeMenuAfter) {
                closeMenu(service);
            }
        }
    }

    /**
     * Menus close with animation, except when called from FloatingShortcutService, where they
     * close without it.
     */
    public static void closeMenu(Context context) {
        closeAllMenus(context, !(context instanceof FloatingShortcutService));
    }

    /**
     * Activities are closed with finishAffinity, which also finishes the activities below them in
     * the task that share the affinity. An activity already finishing or destroyed is left alone,
     * and errors are ignored. Services send one of two local broadcasts, chosen by animation.
     * Other context types are ignored, and animation has no effect for activities.
     */
    public static void closeAllMenus(Context context, boolean animation) {
        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() &&
                        !activity.isDestroyed()) {
                    activity.finishAffinity();
                }
            } catch (Exception ex) {

            }
        } else if (context instanceof Service) {
            if (animation) {
                Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            } else {
                Intent intent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU_NO_ANIMATION");
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Brightness control needs system-setting access. Without it, requestIgnoreBatteryOptimization
     * is called; inside BoomMenuActivity, autoFinish is cleared so the menu is not finished
     * automatically, while other contexts close the menu when asked. With access, it mirrors
     * showVolumeControl: a BrightnessDialogFragment for activities, or FloatingActionActivity with
     * the showScreenBrightnessControlDlg extra for services.
     */
    public static void showBrightnessControl(Context context, boolean closeMenuAfter) {
        if (context == null) {
            return;
        }
        if (!SettingsNavigator.hasSystemSettingAccess(context)) {
            ScreenLockUtils.requestIgnoreBatteryOptimization(context);
            if (context instanceof BoomMenuActivity) {
                ((BoomMenuActivity) context).autoFinish = false;
            } else if (closeMenuAfter) {
                closeMenu(context);
            }
            return;
        }
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragActivity = (FragmentActivity) context;
            if (fragActivity instanceof BoomMenuActivity
                    && ((BoomMenuActivity) fragActivity).controller != null) {
                ((BoomMenuActivity) fragActivity).controller.hide();
            }

            BrightnessDialogFragment fragment = new BrightnessDialogFragment();
            fragment.titleResId = R.string.action_name_screen_brightness;
            fragment.releaseHelper = new ControlListener(closeMenuAfter, fragActivity, 1);
            fragment.positiveListener = new ControlListener(closeMenuAfter, fragActivity, 2);
            fragment.positiveTextResId = R.string.action_close_dialog;
            fragment.showSafely(fragActivity.getSupportFragmentManager(), "BrightnessControlDialogFragment");

        } else if (context instanceof Service) {
            final Service service = (Service) context;
            boolean showFloatingButtonWhenClose = (service instanceof FloatingShortcutService);
            {
                Intent floatingActionIntent = new Intent(service, FloatingActionActivity.class);
                floatingActionIntent.putExtra("showScreenBrightnessControlDlg", true);
                floatingActionIntent.putExtra("showFloatingButtonWhenClose", showFloatingButtonWhenClose);
                floatingActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ScreenLockUtils.startPendingActivity(service, floatingActionIntent, FloatingActionActivity.requestCode, null);
            }
            if (closeMenuAfter) {
                closeMenu(service);
            }
        }
    }

    /**
     * Reports that an action cannot run. Activities get a one-button dialog whose NotifyDispatcher
     * receives closeMenuAfter. Services get only a toast, and closeMenuAfter is not used on that
     * path.
     */
    public static void showUnsupportedFeature(Context context, boolean closeMenuAfter) {
        if (context instanceof FragmentActivity) {
            final FragmentActivity fragActivity = (FragmentActivity) context;
            if (fragActivity == null) {
                return;
            }
            OptionDialogFragment confirmFragment = OptionDialogs.create(false);
            confirmFragment.messageResId = R.string.feature_not_supported;
            confirmFragment.positiveListener = new NotifyDispatcher(confirmFragment, closeMenuAfter, fragActivity);
            confirmFragment.positiveTextResId = android.R.string.ok;
            confirmFragment.showSafely(fragActivity.getSupportFragmentManager(),
                    "not support feature");
        } else if (context instanceof Service) {
            final Service service = (Service) context;
            ScreenLockUtils.showContextToast(service, service.getString(R.string.feature_not_supported));
        }
    }

    /**
     * keepScreenOnCurrent is the state to switch to: true turns keep-screen-on on, false turns it
     * off, and performAction passes the negation of the current state. Both directions need
     * system-setting access and otherwise use the same request flow as brightness. Turning on
     * saves the current timeout and writes a very long one. Turning off restores the saved value,
     * or 15000 ms when nothing was saved. Errors are logged, and the menu closes afterwards when
     * asked.
     */
    public static void toggleKeepScreenOn(Context context, boolean keepScreenOnCurrent, boolean closeMenuAfter) {
        if(context == null) {
            return;
        }
        if (!SettingsNavigator.hasSystemSettingAccess(context)) {
            ScreenLockUtils.requestIgnoreBatteryOptimization(context);
            if (context instanceof BoomMenuActivity) {
                ((BoomMenuActivity) context).autoFinish = false;
            } else if (closeMenuAfter) {
                closeMenu(context);
            }
        } else {
            try {
                if (keepScreenOnCurrent) {
                    int previousOffTimeout = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT);

                    // 1296000000 ms is fifteen days, far longer than any normal screen-off
                    // timeout.
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, 1296000000);
                    AppSettings2 quickSettings = AppSettings2.getQuickSettings();
                    // Timeouts longer than an hour are remembered as one minute
                    int savedOffTimeout = previousOffTimeout > 3600000 ? 60000 : previousOffTimeout;
                    // For example, a 30000 ms timeout is saved unchanged, while 7200000 ms is
                    // saved as 60000. Turning on twice in a row reads back the fifteen-day value
                    // the first call wrote, which also exceeds an hour, so 60000 ends up stored.
                    quickSettings.settings.putInt(savedOffTimeout, "DefaultScreenOffTimeout");
                    ScreenLockUtils.showKeepScreenOnNotification();
                    String name = context.getString(R.string.action_name_keep_screen_on);
                    ScreenLockUtils.showContextToast(context,
                            context.getString(R.string.feature_turned_on, name));
                } else {
                    // -1 marks that nothing was saved. The saved value is not cleared after
                    // restoring, so a later turn-off without a turn-on restores it again.
                    int previousValue = AppSettings2.getQuickSettings().settings.sharedPreferences
                            .getInt("DefaultScreenOffTimeout", -1);
                    if (previousValue != -1) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, previousValue);
                    } else {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
                    }
                    // Cancels the notification that has a null tag and this string resource id as
                    // its id.
                    NotificationManagerCompat.from(context).cancel(null, R.string.simi_wake_lock_whitelist_tip);
                    String name = context.getString(R.string.action_name_keep_screen_on);
                    ScreenLockUtils.showContextToast(context,
                            context.getString(R.string.feature_turned_off, name));
                }
            } catch (Exception ex) {
                SettingsHelper.logError(ex, new StringBuilder("performKeepScreenOn exception: "), "BoomMenuItem");
            }
            if (closeMenuAfter) {
                closeMenu(context);
            }
        }
    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI and FLAG_PLAY_SOUND shows the system volume panel for the
     * stream the system picks, without changing the level. A VolumeRunnable with code 1 is posted
     * 500 ms later. new Handler() binds to the calling thread's Looper, so the caller must be on a
     * thread that has one, such as the main thread. Only SecurityException is caught.
     */
    public static void playSuggestedVolumeUp() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 1), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Same sequence as playSuggestedVolumeUp, with VolumeRunnable code 3.
     */
    public static void playSuggestedVolumeDown() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 3), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Same sequence with code 0; performAction uses it for the system mute action, id 29, on
     * Android M and later.
     */
    public static void playSuggestedVolumeSame() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 0), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Media-stream variant: shows the panel for STREAM_MUSIC instead of the suggested stream, then
     * posts VolumeRunnable code 4 after 500 ms.
     */
    public static void playMediaVolumeDown() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 4), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Media-stream variant with code 2; performAction uses it for media mute, id 35, on Android M
     * and later.
     */
    public static void playMediaVolumeSame() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 2), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Media-stream variant with code 5, used for the media volume up action, id 36.
     */
    public static void playMediaVolumeUp() {
        final Context context = ScreenLockUtils.appContext;
        try {
            final AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioMan.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

            Handler handler = new Handler();
            handler.postDelayed(new VolumeRunnable(audioMan, context, 5), 500L);
        } catch (SecurityException ex) {
        }
    }

    /**
     * Sends one full press of a media key to the active media session. The down event must come
     * first and the up must follow, because a key sent without its up event stays pressed as far
     * as the receiver can tell.
     */
    public static void dispatchMediaKey(int keyCode) {
        AudioManager am = (AudioManager) ScreenLockUtils.appContext.getSystemService(Context.AUDIO_SERVICE);

        // Dispatch down and up events
        KeyEvent key_down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent key_up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        am.dispatchMediaKeyEvent(key_down);
        am.dispatchMediaKeyEvent(key_up);
    }

    /**
     * Ids above 1000 are app shortcuts: the item becomes type 3, with name and icon uri taken from
     * the stored shortcut, or the app title when the shortcut is missing. Smaller ids become type
     * 2 built-in actions with no stored name, so their label and icon come from getDefaultLabel
     * and getIcon. For example, 1001 gives a shortcut item, while 1000 and 41 give action items.
     */
    public static BoomMenuItem createCustomItem(int position, int customId) {
        if (customId > 1000) {
            AppShortcutInfo shortcutInfo = AppSettings2.getBasicSettings()
                    .getAppShortcut(customId);

            String name = shortcutInfo != null && !TextUtils.isEmpty(shortcutInfo.getName())
                    ? shortcutInfo.getName() : ScreenLockUtils.getAppTitle();

            Uri iconUri = null;
            if (shortcutInfo != null) {
                iconUri = shortcutInfo.getIconUri();
            }

            BoomMenuItem item = new BoomMenuItem();
            item.position = position;
            item.type = 3;
            item.customId = customId;
            item.time = System.currentTimeMillis() + position;
            item.name = name;
            item.customName = null;
            item.iconUri = iconUri;
            item.customIcon = null;
            item.icon = null;
            item.packageName = null;
            item.activityName = null;
            item.argInteger = 0;
            item.contentUri = false;
            item.iconColor = -1;
            item.iconColorEnabled = false;
            return item;
        } else {
            BoomMenuItem item = new BoomMenuItem();
            item.position = position;
            item.type = 2;
            item.customId = customId;
            item.time = System.currentTimeMillis() + position;
            item.name = null;
            item.customName = null;
            item.iconUri = null;
            item.customIcon = null;
            item.icon = null;
            item.packageName = null;
            item.activityName = null;
            item.argInteger = 0;
            item.contentUri = false;
            item.iconColor = -1;
            item.iconColorEnabled = false;
            return item;
        }
    }

    /**
     * Lists the resource keys tied to this item: one key for a folder or a known action id,
     * otherwise an empty list. Ids -1 and 17 and unknown values yield no key, as do types 0, 1 and
     * 3. System mute (29) and media mute (35) map to the same key.
     */
    public ArrayList<String> getResourceKeys() {
        ArrayList<String> keys = new ArrayList<>();
        switch (type) {
            case 4:
                keys.add("boom_menu_folder");
                break;
            case 2:
                switch (customId) {
                    case 0:
                        keys.add("boom_menu_boost");
                        break;
                    case 1:
                        keys.add("boom_menu_auto_rotate");
                        break;
                    case 2:
                        keys.add("boom_menu_gps");
                        break;
                    case 3:
                        keys.add("boom_menu_airplane_mode");
                        break;
                    case 4:
                        keys.add("boom_menu_mobile_data");
                        break;
                    case 5:
                        keys.add("boom_menu_wifi");
                        break;
                    case 6:
                        keys.add("boom_menu_bluetooth");
                        break;
                    case 7:
                        keys.add("boom_menu_screen_capture");
                        break;
                    case 8:
                        keys.add("boom_menu_volume");
                        break;
                    case 9:
                        keys.add("boom_menu_flashlight");
                        break;
                    case 10:
                        keys.add("boom_menu_power_menu");
                        break;
                    case 11:
                        keys.add("boom_menu_home");
                        break;
                    case 12:
                        keys.add("boom_menu_back");
                        break;
                    case 13:
                        keys.add("boom_menu_recent_apps");
                        break;
                    case 14:
                        keys.add("boom_menu_lock");
                        break;
                    case 15:
                        keys.add("boom_menu_screen_brightness");
                        break;
                    case 16:
                        keys.add("boom_menu_menu");
                        break;
                    case 18:
                        keys.add("boom_menu_last_app");
                        break;
                    case 19:
                        keys.add("boom_menu_notification");
                        break;
                    case 20:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        keys.add("boom_menu_hide_button");
                        break;
                    case 21:
                        keys.add("boom_menu_nfc");
                        break;
                    case 22:
                        keys.add("boom_menu_block_screen");
                        break;
                    case 23:
                        keys.add("boom_menu_media_play_pause");
                        break;
                    case 24:
                        keys.add("boom_menu_media_next_track");
                        break;
                    case 25:
                        keys.add("boom_menu_media_previous_track");
                        break;
                    case 26:
                        keys.add("boom_menu_media_fast_forward");
                        break;
                    case 27:
                        keys.add("boom_menu_media_rewind");
                        break;
                    case 28:
                        keys.add("boom_menu_media_stop");
                        break;
                    case 29:
                        keys.add("boom_menu_media_volume_mute");
                        break;
                    case 30:
                        keys.add("boom_menu_system_volume_up");
                        break;
                    case 31:
                        keys.add("boom_menu_system_volume_down");
                        break;
                    case 32:
                        keys.add("boom_menu_do_not_disturb");
                        break;
                    case 33:
                        keys.add("boom_menu_do_not_disturb_vibrate");
                        break;
                    case 34:
                        keys.add("boom_menu_open_website");
                        break;
                    case 35:
                        keys.add("boom_menu_media_volume_mute");
                        break;
                    case 36:
                        keys.add("boom_menu_media_volume_up");
                        break;
                    case 37:
                        keys.add("boom_menu_media_volume_down");
                        break;
                    case 38:
                        keys.add("boom_menu_screen_record");
                        break;
                    case 39:
                        keys.add("boom_menu_split_screen");
                        break;
                    case 40:
                        keys.add("boom_menu_hide_button_temp");
                        break;
                    case 41:
                        keys.add("boom_menu_keep_screen_on");
                        break;
                    case 42:
                        keys.add("boom_menu_gesture_lock");
                        break;
                    case 43:
                        keys.add("boom_menu_gesture_wake_up");
                        break;
                    case 44:
                        keys.add("boom_menu_flip_cover");
                        break;
                    case 45:
                        keys.add("boom_menu_screenshot_list");
                        break;
                    case 46:
                        keys.add("boom_menu_recorded_video_list");
                        break;
                    case 47:
                        keys.add("boom_menu_phone");
                        break;
                    case 48:
                        keys.add("boom_menu_sync_account");
                        break;
                    case 49:
                        keys.add("boom_menu_show_button");
                        break;
                    case 50:
                        keys.add("boom_menu_qr_scanner");
                        break;
                    case 51:
                        keys.add("boom_menu_screen_timeout");
                        break;
                    default:
                        break;
                }
                break;

        }
        return keys;
    }

    /**
     * An item is a placeholder when it is an empty slot, or a type 2 item with no action (-1) or
     * the none action (17).
     */
    public boolean isPlaceholder() {
        return (type == 0) ||
                (type == 2 &&
                        (customId == -1 ||
                                customId == 17));
    }

    /**
     * For customId 34, a non-null customName replaces activityName. Every other item returns
     * activityName. performAction uses the result as the class to launch for type 1 items, where
     * an empty result means launching the package's default activity.
     */
    public String getLaunchTarget() {
        if (customId == 34) {
            return customName != null ? customName : activityName;
        }
        return activityName;
    }

    /**
     * Runs the item and returns true only for a few toggles: auto-rotate when written,
     * do-not-disturb or vibrate when switched, and keep-screen-on. Every other path returns false.
     * Type 2 cases that leave the switch by break reach the shared close step; cases that return
     * handle closing themselves, some closing unconditionally, and the auto-rotate success path
     * returns before any close. The remaining parameters feed nested menus and folders.
     */
    public boolean performAction(Context context, int parentID, boolean closeMenuAfter,
                                 long boomMenuId, String actName, int pageIdx, int locationIdx,
                                 String menuName, long actId, int itemColor, int colorEnabled) {
        if (context == null) {
            return false;
        }
        // Usage is tracked before dispatch, so failed and denied actions are counted too.
        AppStats.track();
        if (type == 2) {
            switch (customId) {
                case 1: // auto rotate
                    try {
                        // ACCELEROMETER_ROTATION is flipped: 0 becomes 1, and any other value
                        // becomes 0. The setting is read before the access check, so a device
                        // without it gets the unsupported dialog even when access is missing.
                        int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        int pendingMode = mode == 0 ? 1 : 0;
                        // WRITE_SETTINGS permission granted
                        if (SettingsNavigator.hasSystemSettingAccess(context)) {
                            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, pendingMode);
                            if (pendingMode == 1) {
                                ScreenLockUtils.showContextToast(context,
                                        context.getString(R.string.feature_turned_on, getDisplayName()));
                            } else {
                                ScreenLockUtils.showContextToast(context,
                                        context.getString(R.string.feature_turned_off, getDisplayName()));
                            }
                            return true;
                        }
                        // Without access, requestIgnoreBatteryOptimization starts the request, a
                        // BoomMenuActivity is kept open with suppressAutoFinish, and other
                        // contexts close the menu when asked. The same three steps recur below
                        // wherever a permission or accessibility setup is needed.
                        ScreenLockUtils.requestIgnoreBatteryOptimization(context);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    } catch (Settings.SettingNotFoundException e) {
                        BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                        return false;
                    }
                // Opens location settings rather than changing the setting. It closes the menu
                // here when asked and returns before the shared close step.
                case 2: // GPS
                    try {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        if (closeMenuAfter)
                            closeMenu(context);
                        return false;
                    } catch (ActivityNotFoundException anfe) {
                        BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                        return false;
                    }
                // Airplane mode also goes through settings. SettingsNavigator.openFallback is the
                // second try, and the unsupported dialog is the last.
                case 3: // airplane mode
                    try {
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        if (closeMenuAfter)
                            closeMenu(context);
                        return false;
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            SettingsNavigator.openFallback(context);
                            if (closeMenuAfter)
                                closeMenu(context);
                            return false;
                        } catch (ActivityNotFoundException anfe2) {
                            BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                            return false;
                        }
                    }
                case 4: // mobile data
                    try {
                        Intent intent;
                        // On Android Q and later the internet connectivity panel is shown. Older
                        // versions start the settings app's data usage screen by explicit
                        // component. SecurityException is caught too, because an explicit
                        // component that is not exported refuses outside callers.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        else {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$DataUsageSummaryActivity"));
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException | SecurityException e) {
                        try {
                            SettingsNavigator.openFallback(context);
                        } catch (ActivityNotFoundException anfe) {
                            BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                            return false;
                        }
                    }
                    // Mobile data leaves by break when a screen opened, so the shared close step
                    // closes the menu when asked.
                    break;
                case 5: { // WiFi
                    // WifiManager.setWifiEnabled is deprecated from Android Q and does not change
                    // the state for apps targeting it. So on Q and later the WiFi panel, WiFi
                    // settings and the fallback screen are tried in turn, and every success leaves
                    // the switch by break.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        boolean panelStarted = false;
                        try {
                            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            panelStarted = true;
                        } catch (ActivityNotFoundException anfe) {
                            // No panel, open WiFi settings below
                        }
                        if (panelStarted) {
                            break;
                        } else {
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                                break;
                            } catch (ActivityNotFoundException anfe1) {
                                try {
                                    SettingsNavigator.openFallback(context);
                                    break;
                                } catch (ActivityNotFoundException anfe2) {
                                    BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                                    return false;
                                }
                            }
                        }
                    }
                    boolean enabled = false;
                    try {
                        // Before Q the current state is read from the wifi_on setting: 1 and 2
                        // count as on, 0 and 3 as off, and any other value is shown in a toast and
                        // treated as off. A missing setting also counts as off, so the next step
                        // tries to turn WiFi on.
                        int mode = Settings.System.getInt(context.getContentResolver(), "wifi_on");
                        switch (mode) {
                            case 0:
                                enabled = false;
                                break;
                            case 3:
                                enabled = false;
                                break;
                            case 1:
                                enabled = true;
                                break;
                            case 2:
                                enabled = true;
                                break;
                            default:
                                ScreenLockUtils.showContextToast(context, "unknown WiFi status " + mode);
                                break;
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        Analytics.logEvent("BoomMenuItem", "SettingNotFoundException " + e.getMessage());
                        enabled = false;
                    }
                    try {
                        Context appContext = context.getApplicationContext();
                        WifiManager wifiMgr = (WifiManager) appContext.getSystemService(
                                Context.WIFI_SERVICE);
                        if (wifiMgr != null) {
                            wifiMgr.setWifiEnabled(!enabled);
                        }
                        // The toast names the requested state, since the result of setWifiEnabled
                        // is not checked. A null WifiManager skips the call but still shows the
                        // toast.
                        if (!enabled) {
                            ScreenLockUtils.showContextToast(context,
                                    context.getString(R.string.feature_turned_on, getDisplayName()));
                        } else {
                            ScreenLockUtils.showContextToast(context,
                                    context.getString(R.string.feature_turned_off, getDisplayName()));
                        }
                    } catch (SecurityException e) {
                        // A SecurityException from the WiFi change is logged and goes through the
                        // usual request, keep-open or close steps.
                        Analytics.logEvent("BoomMenuItem", "SecurityException " + e.getMessage());
                        ScreenLockUtils.requestIgnoreBatteryOptimization(context);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    } catch (NullPointerException e) {
                        // A NullPointerException falls back to WiFi settings, then to the fallback
                        // screen, then to the unsupported dialog.
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            break;
                        } catch (ActivityNotFoundException anfe) {
                            try {
                                SettingsNavigator.openFallback(context);
                            } catch (ActivityNotFoundException anfe2) {
                                BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                                return false;
                            }
                        }
                        break;
                    }
                    break;
                }
                case 6: { // Bluetooth
                    // From Android 13 (TIRAMISU), BluetoothAdapter.enable and disable no longer
                    // change the state for apps targeting it, so this branch only opens system UI
                    // and always returns false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        boolean isBtConnected = false;
                        try {
                            isBtConnected = (Settings.System.getInt(context.getContentResolver(), "bluetooth_on") == 1);
                        } catch (Settings.SettingNotFoundException ex) {
                        }

                        // When bluetooth_on reads 1, the connected-devices page is opened, then
                        // Bluetooth settings, then the fallback, then the unsupported dialog. This
                        // path returns without closing the menu.
                        if (isBtConnected) {
                            try {
                                Intent intent = new Intent();
                                intent.setClassName("com.android.settings", "com.android.settings.Settings$AdvancedConnectedDeviceActivity");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } catch (Exception ex) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } catch (Exception ex2) {
                                    try {
                                        SettingsNavigator.openFallback(context);
                                    } catch (Exception ex3) {
                                        BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                                    }
                                }
                            }
                            return false;
                        }

                        // When Bluetooth is off and BLUETOOTH_CONNECT is missing, the permission
                        // is requested through the BoomMenuActivity helper, through
                        // FloatingActionActivity directly, or, for any other context, through a
                        // FloatingActionActivity started for the request while the menu closes.
                        if (PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT})) {
                            if (context instanceof BoomMenuActivity) {
                                BoomMenuActivity activity = (BoomMenuActivity) context;
                                activity.suppressAutoFinish();
                                String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT};
                                PermissionRequester requester = activity.permissionHelper;
                                if (requester != null) {
                                    requester.requestPermissions(permissions, false);
                                }
                            } else if (context instanceof FloatingActionActivity) {
                                FloatingActionActivity activity = (FloatingActionActivity) context;
                                activity.requestRuntimePermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT});
                            } else {
                                FloatingActionActivity.startPermissionRequest(context, new String[]{Manifest.permission.BLUETOOTH_CONNECT});
                                closeMenu(context);
                            }
                            return false;
                        }

                        // With the permission granted, ACTION_REQUEST_ENABLE asks the system to
                        // show its dialog for turning Bluetooth on.
                        try {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            try {
                                SettingsNavigator.openFallback(context);
                            } catch (ActivityNotFoundException anfe2) {
                                BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                            }
                        }
                        return false;
                    }
                    // Android 12 and 12L need BLUETOOTH_CONNECT before enable or disable; earlier
                    // versions skip this check and toggle directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.BLUETOOTH_CONNECT})) {
                        if (context instanceof BoomMenuActivity) {
                            BoomMenuActivity activity = (BoomMenuActivity) context;
                            activity.suppressAutoFinish();
                            String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT};
                            PermissionRequester requester = activity.permissionHelper;
                            if (requester != null) {
                                requester.requestPermissions(permissions, false);
                            }
                        } else if (context instanceof FloatingActionActivity) {
                            FloatingActionActivity activity = (FloatingActionActivity) context;
                            activity.requestRuntimePermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT});
                        } else {
                            FloatingActionActivity.startPermissionRequest(context, new String[]{Manifest.permission.BLUETOOTH_CONNECT});
                            closeMenu(context);
                        }
                        return false;
                    }
                    // getDefaultAdapter returns null on devices without Bluetooth; those get a
                    // toast and the shared close step.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_not_supported));
                        break;
                    }
                    // The state is flipped from isEnabled, and the toast names the requested
                    // state. From a Service, a REFRESH_UI local broadcast is sent afterwards.
                    boolean isEnabled = adapter.isEnabled();
                    if (isEnabled) {
                        adapter.disable();
                    } else {
                        adapter.enable();
                    }
                    if (!isEnabled) {
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_on, getDisplayName()));
                    } else {
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off, getDisplayName()));
                    }
                    if (context instanceof Service) {
                        Intent localBroadcastIntent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(localBroadcastIntent);
                    }
                    break;
                }
                case 7: { // screen capture
                    boolean isNativeScreenCapture = false;
                    // On Android Q and later, when the screen capture warning is off and the app's
                    // accessibility service is not enabled, the item opens accessibility setup for
                    // the native screenshot instead of capturing. Otherwise ScreenCaptureActivity
                    // starts, with the countdown flag set when the stored countdown is positive.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!AppSettings.getInstance().isScreenCaptureWarningEnabled() &&
                                !ScreenLockUtils.isAppAccessibilityEnabled()) {
                            isNativeScreenCapture = true;
                        }
                    }
                    if (isNativeScreenCapture) {
                        String name = context.getString(R.string.action_name_native_screenshot);
                        ScreenLockUtils.openAccessibilitySetup(context, name, false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }

                    int countdown = AppSettings.getInstance().getScreenCaptureCountdown();
                    ScreenCaptureActivity.launch(context, countdown > 0);
                    break;
                }
                case 8: // volume control
                    // The system volume panel is used on Q and later unless
                    // NativeVolumeControlEnabled is false; it defaults to true. When the setting
                    // is off, the version is older or the panel is missing, showVolumeControl
                    // shows the app's own dialog and handles closing itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("NativeVolumeControlEnabled", true)) {
                        try {
                            Intent intent = new Intent(Settings.Panel.ACTION_VOLUME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            if (closeMenuAfter)
                                closeMenu(context);
                            return false;
                        } catch (ActivityNotFoundException anfe) {
                            showVolumeControl(context, closeMenuAfter);
                            return false;
                        }
                    }
                    showVolumeControl(context, closeMenuAfter);
                    return false;
                case 9: // flashlight
                    FlashLightActivity.launch(context);
                    break;
                case 10: { // power menu
                    // Power menu, home, back, recent apps, last app, notifications and split
                    // screen all act through AppAccessibilityService. When it is not enabled, its
                    // setup screen is opened with the action's name, followed by the usual
                    // keep-open or close step.
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_power_menu), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    // The menu is closed before the request is sent, and an accessibility check is
                    // scheduled afterwards through WorkScheduler.
                    if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    Intent intent = new Intent(context, AppAccessibilityService.class);
                    intent.setAction("com.welsaro.screenlock.AppAccessibilityService.action.SHOW_POWER_MENU");
                    context.startService(intent);

                    WorkScheduler.scheduleAccessibilityCheck();
                    return false;
                }
                case 11: // home
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_home), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    // From FloatingShortcutService with the native menu enabled, all menus close
                    // without animation through closeAllMenus; otherwise closeMenu decides the
                    // animation.
                    if (closeMenuAfter) {
                        if (context instanceof FloatingShortcutService
                                && AppSettings.getInstance().isBoomMenuNative()) {
                            closeAllMenus(context, false);
                        } else {
                            closeMenu(context);
                        }
                    }
                    AppAccessibilityService.sendHome(context);
                    return false;
                case 12: // back
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_back), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    if (closeMenuAfter) {
                        if (context instanceof FloatingShortcutService
                                && AppSettings.getInstance().isBoomMenuNative()) {
                            closeAllMenus(context, false);
                        } else {
                            closeMenu(context);
                        }
                    }

                    AppAccessibilityService.sendBack(context);
                    return false;
                case 13: // recent apps
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_recent_apps), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    if (closeMenuAfter)
                        closeMenu(context);
                    AppAccessibilityService.sendShowRecents(context);
                    return false;
                case 14: // lock
                    // A successful lock start closes the menu whatever closeMenuAfter says. A
                    // failed start gets the keep-open or close step.
                    if (ScreenLockUtils.startLockScreen(context)) {
                        closeMenu(context);
                        return false;
                    }
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    } else if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    return false;
                case 15: // screen brightness
                    BoomMenuItem.showBrightnessControl(context, closeMenuAfter);
                    return false;
                case 16: // menu
                    // Opens a nested BoomMenuActivity for parentID, actName and boomMenuId. From
                    // an activity, overridePendingTransition(0, 0) removes the transition
                    // animation. The shared close step still runs afterwards when asked.
                    context.startActivity(BoomMenuActivity.createIntent(context, parentID, actName, boomMenuId));
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                    break;
                case 18: // last app
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_last_app), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    if (closeMenuAfter)
                        closeMenu(context);
                    AppAccessibilityService.sendLastApp(context);
                    return false;
                case 19: // notifications
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context,
                                context.getString(R.string.action_name_notifications), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    if (closeMenuAfter)
                        closeMenu(context);
                    AppAccessibilityService.sendShowNotifications(context);
                    return false;
                case 20: // hide floating button
                    // Hiding the button needs app notifications enabled and, from Android O, the
                    // notification_show_floating_button channel not blocked. Otherwise the
                    // matching settings screen opens and the shared close step follows. On success
                    // the menu closes unconditionally. Cases 52 to 55 repeat this with modes 1 to
                    // 4.
                    if (!ScreenLockUtils.areNotificationsEnabled()) {
                        ScreenLockUtils.navigateToAppNotificationSettings();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && ScreenLockUtils.isNotificationChannelBlocked("notification_show_floating_button")) {
                        ScreenLockUtils.navigateToChannelSettings("notification_show_floating_button");
                        break;
                    }
                    FloatingActionActivity.startHideFloatingButton(context, 0);
                    closeMenu(context);
                    return false;
                // NFC settings are tried first, then the fallback, then the unsupported dialog.
                // Success leaves by break to the shared close step.
                case 21: // NFC
                    try {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            SettingsNavigator.openFallback(context);
                        } catch (ActivityNotFoundException anfe2) {
                            BoomMenuItem.showUnsupportedFeature(context, closeMenuAfter);
                            return false;
                        }
                    }
                    break;
                case 22: // block screen
                    // The block screen starts directly unless all of these hold: Android S or
                    // later, hardware-button blocking enabled in settings, and the hardware-button
                    // accessibility service off. In that case its setup screen is opened instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                            !AppSettings2.getBsSettings().isBlockHardwareButtons() ||
                            ScreenLockUtils.isHardwareButtonAccessibilityEnabled()) {
                        BlockScreenService.startBlockScreen(context);
                        break;
                    }
                    ScreenLockUtils.openHardwareButtonAccessibilitySetup(context, closeMenuAfter, true);
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    } else if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    return false;
                // Cases 23 to 28 send single media key presses through dispatchMediaKey; the stop
                // key is sent only on Android M and later.
                case 23:
                    dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    break;
                case 24:
                    dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                    break;
                case 25:
                    dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    break;
                case 26:
                    dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                    break;
                case 27:
                    dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND);
                    break;
                case 28:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
                    }
                    break;
                // 29 and 35 run only on Android M and later; the up and down actions have no
                // version check.
                case 29: // system volume mute
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        playSuggestedVolumeSame();
                    }
                    break;
                case 30: // system volume up
                    playSuggestedVolumeUp();
                    break;
                case 31: // system volume down
                    playSuggestedVolumeDown();
                    break;
                case 32: // do not disturb
                case 33: // do not disturb, vibrate
                    try {
                        AudioManager audioMan = (AudioManager) ScreenLockUtils.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                        // A device with fixed volume gets an unsupported toast and no ringer
                        // change.
                        if (audioMan.isVolumeFixed()) {
                            ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_not_supported));
                            if (closeMenuAfter)
                                closeMenu(context);
                            return false;
                        }
                        // 32 switches between silent and normal, and 33 between vibrate and
                        // normal. For example, pressing 32 while in vibrate mode switches to
                        // silent, not to normal.
                        if (customId == 32) {
                            if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                audioMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off, context.getString(R.string.action_name_do_not_disturb)));
                            } else {
                                audioMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                                ScreenLockUtils.showContextToast(context, context.getString(R.string.do_not_disturb_on));
                            }
                        } else if (customId == 33) {
                            if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                                audioMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off, context.getString(R.string.action_name_vibrate_mode)));
                            } else {
                                audioMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                ScreenLockUtils.showContextToast(context, context.getString(R.string.vibrate_mode_on));
                            }
                        }
                        if (closeMenuAfter)
                            closeMenu(context);
                        return true;
                    } catch (SecurityException ex) {
                        // From Android N, changing to or from silent without notification policy
                        // access throws SecurityException. When that access is missing, the policy
                        // settings screen opens with the usual keep-open or close step.
                        Analytics.logEvent("BoomMenuItem", "performAction SecurityException:" + ex.getMessage());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            NotificationManager manager = (NotificationManager) ScreenLockUtils.getAppContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            if (manager != null && !manager.isNotificationPolicyAccessGranted()) {
                                ScreenLockUtils.openNotificationPolicySettings();
                                if (context instanceof BoomMenuActivity) {
                                    ((BoomMenuActivity) context).suppressAutoFinish();
                                } else if (closeMenuAfter) {
                                    closeMenu(context);
                                }
                                return false;
                            }
                        }
                        return false;
                    }
                case 34: { // open website
                    String text = Uri.decode(packageName);
                    try {
                        if (!text.contains("://")) {
                            text = "https://" + text;
                        }
                        Intent viewUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                        viewUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(viewUrlIntent);
                    } catch (Exception ex) {
                        SimiWebPageActivity.openPage("Undefined", "", text);
                    }
                    break;
                }
                case 35: // media volume mute
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        playMediaVolumeSame();
                    }
                    break;
                case 36: // media volume up
                    playMediaVolumeUp();
                    break;
                case 37: // media volume down
                    playMediaVolumeDown();
                    break;
                case 38: // screen recorder
                    // startScreenRecording is tried first, and ScreenRecorderActivity is used only
                    // when it returns false. Both use the recorder's audio setting.
                    if (!ScreenLockUtils.startScreenRecording(context,
                            AppSettings2.getRecorderSettings().isAudioEnabled())) {
                        ScreenRecorderActivity.startRecording(context,
                                AppSettings2.getRecorderSettings().isAudioEnabled());
                    }
                    break;
                case 39: // split screen
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.action_name_split_screen), false);
                        if (context instanceof BoomMenuActivity) {
                            ((BoomMenuActivity) context).suppressAutoFinish();
                        } else if (closeMenuAfter) {
                            closeMenu(context);
                        }
                        return false;
                    }
                    if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    AppAccessibilityService.sendSplitScreen(context);
                    return false;
                case 40: // hide floating button temporarily
                    FloatingShortcutService.startHideButtonTemp(context, 5L);
                    break;
                case 41: // keep screen on
                    // This case returns true whatever toggleKeepScreenOn did, and leaves closing
                    // to that method.
                    toggleKeepScreenOn(context, !ScreenLockUtils.isKeepScreenOnEnabled(), closeMenuAfter);
                    return true;
                case 42: // gesture lock
                    // Cases 42 to 44 turn their feature off when it is on: ProximityService is
                    // stopped if nothing else needs it, and REFRESH_UI is sent. When the feature
                    // is off, they open its settings screen instead of turning it on.
                    if (AppSettings.getInstance().isAirGestureLockEnabled()) {
                        AppSettings.getInstance().prefs.putBoolean("AirGestureLockEnabled", false);

                        // If Proximity Service is not required, stop it
                        if (!ProximityService.shouldServiceRun()) {
                            ProximityService.stopProximityService(ScreenLockUtils.getAppContext());
                        }
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off,
                                context.getString(R.string.air_gesture_lock_title)));
                        Intent localBroadcastIntent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(localBroadcastIntent);
                        break;
                    }
                    AdvancedSettingActivity.launchGestureLockSettings(ScreenLockUtils.getAppContext());
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    } else if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    return false;
                case 43: // gesture wake up
                    if (AppSettings.getInstance().isAirGestureEnabled()) {
                        AppSettings.getInstance().prefs.putBoolean("AirGestureEnabled", false);

                        // If Proximity Service is not required, stop it
                        if (!ProximityService.shouldServiceRun()) {
                            ProximityService.stopProximityService(ScreenLockUtils.getAppContext());
                        }
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off,
                                context.getString(R.string.air_gesture_wake_up_title)));
                        Intent localBroadcastIntent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(localBroadcastIntent);
                        break;
                    }
                    AdvancedSettingActivity.launchGestureWakeUpSettings(ScreenLockUtils.getAppContext());
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    } else if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    return false;
                case 44: // flip cover
                    // Flip cover counts as on only for type 1; setting -1 turns it off.
                    if (AppSettings.getInstance().getFlipCoverType() == 1) {
                        AppSettings.getInstance().setFlipCoverType(-1);

                        // If Proximity Service is not required, stop it
                        if (!ProximityService.shouldServiceRun()) {
                            ProximityService.stopProximityService(ScreenLockUtils.getAppContext());
                        }
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.feature_turned_off,
                                context.getString(R.string.flip_cover_title)));
                        Intent localBroadcastIntent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(localBroadcastIntent);
                        break;
                    }
                    AdvancedSettingActivity.launchFlipCoverSettings(ScreenLockUtils.getAppContext());
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    } else if (closeMenuAfter) {
                        closeMenu(context);
                    }
                    return false;
                // 45 and 46 open the media browser on the screenshot folder and on the default
                // recording folder.
                case 45: // screenshot list
                    MediaBrowserActivity.launchViewer(context, ScreenLockUtils.getScreenCaptureFolder(), "", true, true);
                    break;
                case 46: // recorded video list
                    MediaBrowserActivity.launchVideoViewer(context, ScreenRecorderConfig.DEFAULT_SAVE_DIR, "", true, true);
                    break;
                case 47: // phone
                    try {
                        SettingsNavigator.openDialer(context);
                    } catch (Exception ex) {
                        showUnsupportedFeature(context, closeMenuAfter);
                        return false;
                    }
                    break;
                case 48: // sync account
                    // Account sync is scheduled only when a network is available, passing this
                    // item's packageName and activityName. Otherwise a short toast reports the
                    // missing network.
                    if (ConnectivityReceiver.isNetworkAvailable(context)) {
                        WorkScheduler.scheduleAccountSync(packageName, activityName);
                    } else {
                        ScreenLockUtils.showSimiToastShort(context.getString(R.string.network_unavailable_message));
                    }
                    break;
                case 49: // show floating button
                    FloatingShortcutService.forceShowIcon(context);
                    break;
                // 50 and 51 close the menu right after starting their activity when asked, and the
                // shared close step after the switch runs as well.
                case 50: // QR scanner
                    FloatingActionActivity.startQRScanner(context);
                    if (closeMenuAfter)
                        closeMenu(context);
                    break;
                case 51: // screen timeout
                    FloatingActionActivity.startScreenTimeoutDialog(context);
                    if (closeMenuAfter)
                        closeMenu(context);
                    break;
                case 52:
                    if (!ScreenLockUtils.areNotificationsEnabled()) {
                        ScreenLockUtils.navigateToAppNotificationSettings();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && ScreenLockUtils.isNotificationChannelBlocked("notification_show_floating_button")) {
                        ScreenLockUtils.navigateToChannelSettings("notification_show_floating_button");
                        break;
                    }
                    FloatingActionActivity.startHideFloatingButton(context, 1);
                    closeMenu(context);
                    return false;
                case 53:
                    if (!ScreenLockUtils.areNotificationsEnabled()) {
                        ScreenLockUtils.navigateToAppNotificationSettings();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && ScreenLockUtils.isNotificationChannelBlocked("notification_show_floating_button")) {
                        ScreenLockUtils.navigateToChannelSettings("notification_show_floating_button");
                        break;
                    }
                    FloatingActionActivity.startHideFloatingButton(context, 2);
                    closeMenu(context);
                    return false;
                case 54:
                    if (!ScreenLockUtils.areNotificationsEnabled()) {
                        ScreenLockUtils.navigateToAppNotificationSettings();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && ScreenLockUtils.isNotificationChannelBlocked("notification_show_floating_button")) {
                        ScreenLockUtils.navigateToChannelSettings("notification_show_floating_button");
                        break;
                    }
                    FloatingActionActivity.startHideFloatingButton(context, 3);
                    closeMenu(context);
                    return false;
                case 55:
                    if (!ScreenLockUtils.areNotificationsEnabled()) {
                        ScreenLockUtils.navigateToAppNotificationSettings();
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && ScreenLockUtils.isNotificationChannelBlocked("notification_show_floating_button")) {
                        ScreenLockUtils.navigateToChannelSettings("notification_show_floating_button");
                        break;
                    }
                    FloatingActionActivity.startHideFloatingButton(context, 4);
                    closeMenu(context);
                    return false;
                default:
                    break;
            }
            // Shared close step for every type 2 case that left the switch with break.
            if (closeMenuAfter) {
                closeMenu(context);
            }
        } else if (isPlaceholder()) {
            // Reached only for type 0 items, since type 2 placeholders were taken by the first
            // branch. Nothing runs beyond closing.
            if (closeMenuAfter)
                closeMenu(context);
        } else if (type == 1) {
            Intent intent = null;
            // Type 1 launch: with no launch target, the package's launcher intent is used. With a
            // target, an explicit MAIN/LAUNCHER intent for that class is tried, falling back to
            // the launcher intent when the class is not found. A null intent at the end, for
            // example for a package without a launcher activity, is reported with a toast.
            if (TextUtils.isEmpty(getLaunchTarget())) {
                PackageManager appStarter = context.getPackageManager();
                intent = appStarter.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
                    } catch (SecurityException ex) {
                        // A SecurityException on an ACTION_CALL intent while CALL_PHONE is missing
                        // starts a permission request suited to the context and returns. Any other
                        // SecurityException is logged and reported as a launch failure.
                        Analytics.logEvent("BoomMenuItem", "performAction SecurityException " + ex.getMessage());
                        if (Intent.ACTION_CALL.equalsIgnoreCase(intent.getAction())
                                && PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE})) {
                            if (context instanceof FloatingActionActivity) {
                                FloatingActionActivity activity = (FloatingActionActivity) context;
                                activity.requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE});
                            } else if (context instanceof BoomMenuActivity) {
                                BoomMenuActivity activity = (BoomMenuActivity) context;
                                activity.suppressAutoFinish();
                                String[] permissions = {Manifest.permission.CALL_PHONE};
                                PermissionRequester requester = activity.permissionHelper;
                                if (requester != null) {
                                    requester.requestPermissions(permissions, false);
                                }
                            } else {
                                FloatingActionActivity.startPermissionRequest(context, new String[]{Manifest.permission.CALL_PHONE});
                                closeMenu(context);
                            }
                            return false;
                        }
                        Analytics.logException(ex, "launch app " + intent.getPackage());
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.app_launch_failed));
                    }
                }
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(packageName, getLaunchTarget());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Fall back to the package's default launch activity
                    PackageManager appStarter = context.getPackageManager();
                    intent = appStarter.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe2) {
                            ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
                        }
                    }
                } catch (SecurityException ex) {
                    Analytics.logEvent("BoomMenuItem", "performAction SecurityException " + ex.getMessage());
                    if (Intent.ACTION_CALL.equalsIgnoreCase(intent.getAction())
                            && PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE})) {
                        if (context instanceof FloatingActionActivity) {
                            FloatingActionActivity activity = (FloatingActionActivity) context;
                            activity.requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE});
                        } else if (context instanceof BoomMenuActivity) {
                            BoomMenuActivity activity = (BoomMenuActivity) context;
                            activity.suppressAutoFinish();
                            String[] permissions = {Manifest.permission.CALL_PHONE};
                            PermissionRequester requester = activity.permissionHelper;
                            if (requester != null) {
                                requester.requestPermissions(permissions, false);
                            }
                        } else {
                            FloatingActionActivity.startPermissionRequest(context, new String[]{Manifest.permission.CALL_PHONE});
                            closeMenu(context);
                        }
                        return false;
                    }
                    Analytics.logException(ex, "launch app " + intent.getPackage());
                    ScreenLockUtils.showContextToast(context, context.getString(R.string.app_launch_failed));
                }
            }
            // intent is null here only when getLaunchIntentForPackage found nothing, on either
            // path.
            if (intent == null) {
                ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
            }
            if (closeMenuAfter)
                closeMenu(context);
        } else if (type == 3) {
            // Type 3 launch: the shortcut stored under customId supplies the intent. A missing
            // shortcut or intent gives a toast, and CALL_PHONE handling matches type 1.
            int shortcutId = customId;
            AppShortcutInfo shortcutInfo = AppSettings2.getBasicSettings().getAppShortcut(shortcutId);
            if (shortcutInfo == null) {
                ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
            } else {
                Intent intent = shortcutInfo.getLaunchIntent();
                if (intent == null) {
                    ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        ScreenLockUtils.showShortToast(context, ScreenLockUtils.getAppTitle());
                    } catch (SecurityException ex) {
                        Analytics.logEvent("BoomMenuItem", "performAction SecurityException " + ex.getMessage());
                        if (Intent.ACTION_CALL.equalsIgnoreCase(intent.getAction())
                                && PermissionRequester.hasMissingPermission(new String[]{Manifest.permission.CALL_PHONE})) {
                            if (context instanceof FloatingActionActivity) {
                                FloatingActionActivity activity = (FloatingActionActivity) context;
                                activity.requestRuntimePermissions(new String[]{Manifest.permission.CALL_PHONE});
                            } else if (context instanceof BoomMenuActivity) {
                                BoomMenuActivity activity = (BoomMenuActivity) context;
                                activity.suppressAutoFinish();
                                String[] permissions = {Manifest.permission.CALL_PHONE};
                                PermissionRequester requester = activity.permissionHelper;
                                if (requester != null) {
                                    requester.requestPermissions(permissions, false);
                                }
                            } else {
                                FloatingActionActivity.startPermissionRequest(context, new String[]{Manifest.permission.CALL_PHONE});
                                closeMenu(context);
                            }
                            return false;
                        }
                        Analytics.logException(ex, "start app shortcut " + intent.getPackage());
                        ScreenLockUtils.showContextToast(context, context.getString(R.string.app_launch_failed));
                    }
                }
            }
            if (closeMenuAfter)
                closeMenu(context);
        } else if (type == 4) {
            // Folder: packageName carries the folder's database id. Text that is not a number, or
            // 0, leaves dbId at 0 and nothing opens. Type 4 never closes the current menu here.
            long dbId = 0L;
            try {
                dbId = Long.parseLong(packageName);
            } catch (NumberFormatException ex) {
            }
            if (dbId != 0L) {
                // From FloatingShortcutService with the native menu enabled, the service shows the
                // folder itself. Otherwise a BoomMenuActivity is launched for it, and a calling
                // BoomMenuActivity is kept from finishing.
                if (context instanceof FloatingShortcutService
                        && AppSettings.getInstance().isBoomMenuNative()) {
                    String text = getDisplayName();
                    FloatingShortcutService.showNativeBoomMenuFolder(pageIdx, locationIdx, dbId,
                            text, actId, itemColor, colorEnabled);
                } else {
                    if (context instanceof BoomMenuActivity) {
                        ((BoomMenuActivity) context).suppressAutoFinish();
                    }

                    String text = getDisplayName();
                    BoomMenuActivity.launchBoomMenu(context, 16,
                            pageIdx, locationIdx, dbId, text, menuName, actId,
                            itemColor, colorEnabled);
                }
            }

        }
        // Every path that did not return earlier ends here with false, including successful app,
        // shortcut and folder launches.
        return false;
    }

}
