/*
 * Receives Firebase data messages and turns them into app-side actions. The data map is first
 * copied key by key into the shared PromoMessage held by GlobalSettings. The message is then
 * dropped unless its version, language and country filters match, and the Action field picks one
 * branch. Branches log icon, boom menu, setting or assistant state through the FirebaseTracker or
 * Analytics, post notifications for a new version, new icons, free text or the paid version, or
 * refresh remote config. Notification branches read ScreenLockUtils.appContext, which
 * onMessageReceived fills before any branch runs, and onNewToken only writes a log line.
 */
package com.welsaro.messaging.firebase;

import app.util.StringUtils;

import com.welsaro.base.PreferenceStore;

import notification.NotificationBuilder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.bi.firebase.FirebaseTracker;
import com.welsaro.screenlock.ForegroundService;
import com.welsaro.screenlock.MainActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.SettingVariantActivity;
import com.welsaro.screenlock.assist.SLAssistService;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.util.RemoteConfigMgr;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import config.GlobalSettings;

import promotion.PromotionManager;

import config.AppContextHolder;

import navigation.SettingsNavigator;

import logging.Logger2;

import app.listeners.NotificationHelper;
import app.listeners.VariantCallbackHandler;
import helpers.PromoMessage;

import app.boommenu.LocaleHelper;
import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.NotificationUtils;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;
import app.boommenu.ui.BoomMenuData;
import com.welsaro.screenlock.R;

public class FCMService extends FirebaseMessagingService {

    /**
     * Works in three phases that must stay in this order: copy every recognised key, apply all
     * filters, then dispatch on Action. A filter moved into the copy loop would see only the keys
     * read so far.
     */
    @Override
    public final void onMessageReceived(final RemoteMessage message) {
        // The message's data entries (reserved "google."/"gcm." keys and the routing fields are
        // left out by the library).
        Map<String, String> data = message.getData();
        GlobalSettings global = GlobalSettings.getInstance();
        global.getClass();
        // A message with no data entries carries no Action, so it is dropped before the shared
        // promoMessage is touched.
        if (data == null || data.size() <= 0) {
            return;
        }
        // promoMessage is one object kept on the GlobalSettings singleton and reused for every
        // message, so a field absent from this message keeps whatever value the object already
        // held.
        PromoMessage promoMessage = (PromoMessage) global.promoMessage;
        if (promoMessage == null) {
            return;
        }
        // The application context is cached the first time a message arrives, because the
        // notification branches below read ScreenLockUtils.appContext rather than this service.
        if (ScreenLockUtils.appContext == null) {
            Context context = getApplicationContext();
            if (context != null) {
                ScreenLockUtils.appContext = context;
            }
        }
        // Only the language part of the app locale is compared, so a Language value of "en"
        // matches both en-US and en-GB.
        Locale locale = LocaleHelper.getAppLocale(this);
        String language = locale.getLanguage();
        // This loop only copies values into promoMessage. Filtering and actions run after every key
        // has been read.
        Iterator it = data.keySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String key = (String) it.next();
            // Keys are matched ignoring case, so "versioncodeequal" also lands here. An empty
            // value is skipped, and a value that is not an integer leaves the field unchanged.
            if (key.equalsIgnoreCase("VersionCodeEqual")) {
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                try {
                    String value = data.getOrDefault(key, null);
                    if (!TextUtils.isEmpty(value)) {
                        promoMessage.versionCodeEqual = Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    // malformed value is ignored
                }
            } else if (key.equalsIgnoreCase("VersionCodeGreat")) {
                // VersionCodeGreat fills versionCodeGreater, which the filter below reads as a
                // bound the value 561 must be above.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                String value = data.getOrDefault(key, null);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                try {
                    promoMessage.versionCodeGreater = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // malformed value is ignored
                }
            } else if (key.equalsIgnoreCase("VersionCodeLess")) {
                // VersionCodeLess fills versionCodeLess, which the filter below reads as a bound
                // the value 561 must be below.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                String value = data.getOrDefault(key, null);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                try {
                    promoMessage.versionCodeLess = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // malformed value is ignored
                }
            } else if (key.equalsIgnoreCase("Language")) {
                // An empty Language is skipped here, and an empty language field later matches
                // every locale.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                promoMessage.language = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("Action")) {
                // Action is kept exactly as sent; the dispatch below compares it ignoring case.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                promoMessage.action = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("LatestVersionCode")) {
                // LatestVersionCode is read only by the two update-notification branches.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                String value = data.getOrDefault(key, null);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                try {
                    promoMessage.latestVersionCode = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // malformed value is ignored
                }
            } else if (key.equalsIgnoreCase("Message")) {
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                // Message is shown only by the show_message branch.
                promoMessage.message = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("CountryIso")) {
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                // CountryIso may hold several codes, because the filter below tests it with
                // contains.
                promoMessage.countryIso = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("Arg")) {
                // Arg and ArgType are read only by the log_setting2 branch.
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                promoMessage.arg = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("ArgType")) {
                if (TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                    continue;
                }
                promoMessage.argType = data.getOrDefault(key, null);
            } else if (key.equalsIgnoreCase("Arg2") && !TextUtils.isEmpty((CharSequence) data.getOrDefault(key, null))) {
                // Arg2 names the SharedPreferences file that log_setting2 reads Arg from.
                promoMessage.arg2 = data.getOrDefault(key, null);
            }
        }
        // Each version filter treats -1 as unset. VersionCodeEqual must be exactly 561, so a value
        // of 560 drops the message.
        if (promoMessage.versionCodeEqual != -1 && promoMessage.versionCodeEqual != 561) {
            return;
        }
        // VersionCodeGreat keeps the message only when it is below 561: 500 passes, while 561 or
        // 600 drops it.
        if (promoMessage.versionCodeGreater != -1 && promoMessage.versionCodeGreater >= 561) {
            return;
        }
        // VersionCodeLess keeps the message only when it is above 561: 600 passes, while 561 or
        // 500 drops it.
        if (promoMessage.versionCodeLess != -1 && promoMessage.versionCodeLess <= 561) {
            return;
        }
        // An empty Language matches every locale; otherwise it must equal the locale's language
        // ignoring case.
        if (!(TextUtils.isEmpty(promoMessage.language) || promoMessage.language.equalsIgnoreCase(language))) {
            return;
        }
        // The stored country code falls back to "default" when none has been saved.
        String iso = AppContextHolder.getInstance().getString("v2_country_iso", "default");
        // CountryIso is tested with contains rather than equality, so a list such as "US,CA"
        // passes for a stored "US", and an empty CountryIso passes everywhere. A message without
        // an Action stops here, since every branch below keys on it.
        if ((!TextUtils.isEmpty(promoMessage.countryIso) && !promoMessage.countryIso.contains(iso)) || TextUtils.isEmpty(promoMessage.action)) {
            return;
        }
        // log_icon_usage2 reports the icon of each shortcut surface that is on: the notification
        // bar, the floating button and every placed widget, or one fallback entry when none is on.
        if (promoMessage.action.equalsIgnoreCase("log_icon_usage2")) {
            Analytics.logEvent("q0", "ACTION_ICON_USAGE");
            boolean hasNotificationBar = AppSettings.getInstance().isNotificationEnabled();
            if (hasNotificationBar) {
                IconInfo iconIndex = VariantCallbackHandler.loadIconInfo(3);
                // The tracker is looked up again before every call and may be null, in which case
                // that event is not logged.
                FirebaseTracker analytics = (FirebaseTracker) PromotionManager.getInstance().tracker;
                if (analytics != null) {
                    analytics.logUpdatedIconKey(iconIndex);
                }
            }
            boolean hasFloatingButton = AppSettings.getInstance().isFloatingShortcutEnabled();
            if (hasFloatingButton) {
                IconInfo iconIndex2 = VariantCallbackHandler.loadIconInfo(2);
                FirebaseTracker analytics2 = (FirebaseTracker) PromotionManager.getInstance().tracker;
                if (analytics2 != null) {
                    analytics2.logUpdatedIconKey(iconIndex2);
                }
            }
            boolean hasWidgetOnDesktop = false;
            // Every Integer value in the AppWidget preferences counts as one placed widget and is
            // logged with shortcut type 11; entries of other types are skipped.
            for (Map.Entry<String, ?> entry : getSharedPreferences("AppWidget", 0).getAll().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    IconInfo iconIndex3 = new IconInfo(((Integer) value).intValue());
                    iconIndex3.mShortcutType = 11;
                    FirebaseTracker analytics3 = (FirebaseTracker) PromotionManager.getInstance().tracker;
                    if (analytics3 != null) {
                        analytics3.logUpdatedIconKey(iconIndex3);
                    }
                    hasWidgetOnDesktop = true;
                }
            }
            // With no surface enabled, an IconInfo(0) with shortcut type 1 is logged, so the
            // report still holds one entry.
            if (!hasNotificationBar && !hasFloatingButton && !hasWidgetOnDesktop) {
                IconInfo iconIndex4 = new IconInfo(0);
                iconIndex4.mShortcutType = 1;
                FirebaseTracker analytics4 = (FirebaseTracker) PromotionManager.getInstance().tracker;
                if (analytics4 != null) {
                    analytics4.logUpdatedIconKey(iconIndex4);
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("log_boom_menu2")) {
            // id of the boom menu settings bound to a gesture, -1 while none is found
            long profileId = -1;
            // Looks for a gesture whose stored item has customId 16: doubleTap is checked first
            // and maps to settings id 102, then singleTap maps to 100.
            SharedPreferences gesturePrefs = getSharedPreferences("FloatingButtonAction", 0);
            String json = gesturePrefs.getString("doubleTap", "");
            // An empty stored string yields no item, so fromJson is only given non-empty JSON.
            BoomMenuItem item = TextUtils.isEmpty(json) ? null : BoomMenuItem.fromJson(json);
            if (item != null && item.customId == 16) {
                profileId = 102;
            }
            if (profileId == -1) {
                String json2 = gesturePrefs.getString("singleTap", "");
                BoomMenuItem item2 = TextUtils.isEmpty(json2) ? null : BoomMenuItem.fromJson(json2);
                if (item2 != null && item2.customId == 16) {
                    profileId = 100;
                }
            }
            if (profileId == -1) {
                String json3 = gesturePrefs.getString("singleTap", "");
                BoomMenuItem item3 = TextUtils.isEmpty(json3) ? null : BoomMenuItem.fromJson(json3);
                if (item3 != null && item3.customId == 16) {
                    profileId = 101;
                }
            }
            // Menu items are reported only when menuFirstLaunch is stored as false; the default of
            // true also skips settings that were never written.
            if (profileId != -1 && !AppSettings2.createBoomMenuSettings(profileId).sharedPreferences.getBoolean("menuFirstLaunch", true)) {
                PreferenceStore menuSettings = AppSettings2.createBoomMenuSettings(profileId);
                LinkedList<BoomMenuItem> menuItems = new LinkedList<>();
                if (!TextUtils.isEmpty("menuItems")) {
                    Set<String> items = menuSettings.sharedPreferences.getStringSet("menuItems", new HashSet<>());
                    menuItems.clear();
                    // The list is pre-filled with empty items for every slot so that set() below
                    // can place each stored item at its own position.
                    int len = BoomMenuData.roundUp(9, 3);
                    for (int i = 0; i < len; i++) {
                        menuItems.add(BoomMenuItem.createEmptyItem(i));
                    }
                    // Each stored JSON string carries its own position. Negative positions are
                    // skipped, and a later string with the same position overwrites an earlier one
                    // in the set's iteration order.
                    for (String value : items) {
                        if (!TextUtils.isEmpty(value)) {
                            BoomMenuItem item4 = BoomMenuItem.fromJson(value);
                            int pos = item4.position;
                            if (pos >= 0) {
                                menuItems.set(pos, item4);
                            }
                        }
                    }
                }
                // Only the first 9 slots are reported, and a slot past the list's end counts as
                // empty. Items of type 2 have their customId logged, except customId 17.
                for (int i = 0; i < 9; i++) {
                    if (i < 0) {
                        throw new IndexOutOfBoundsException(StringUtils.concat(i, "index = "));
                    }
                    BoomMenuItem item5 = i >= menuItems.size() ? BoomMenuItem.createEmptyItem(i) : menuItems.get(i);
                    if (item5.type == 2) {
                        int itemId = item5.customId;
                        if (itemId != 17) {
                            FirebaseTracker analytics5 = (FirebaseTracker) PromotionManager.getInstance().tracker;
                            if (analytics5 != null) {
                                analytics5.logBoomMenuItem(itemId);
                            }
                        }
                    }
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("show_new_version_notify")) {
            AppSettings.getInstance().getClass();
            // show_new_version_notify only targets users with neither a subscription nor a premium
            // purchase.
            if (!AppSettings.isSubscribed()) {
                AppSettings.getInstance().getClass();
                // The notification is shown once per advertised version: latestVersionCode must be
                // set, above 561 and different from the stored LastCheckVersionCode. With 570 and
                // a stored 0 it posts and stores 570; a repeat of 570 then does nothing.
                if (!AppSettings.isPremiumPurchased() && promoMessage.latestVersionCode != -1 && AppSettings.getInstance().prefs.sharedPreferences.getLong("LastCheckVersionCode", 0L) != promoMessage.latestVersionCode && promoMessage.latestVersionCode > 561) {
                    Context context2 = ScreenLockUtils.appContext;
                    NotificationManager notificationManager;
                    if (context2 != null && (notificationManager = (NotificationManager) context2.getSystemService("notification")) != null) {
                        // Channels exist only from API 26, so the channel is created there, and
                        // only when the helper finds none registered.
                        if (Build.VERSION.SDK_INT >= 26 && NotificationHelper.getUpdateChannel(notificationManager) == null) {
                            notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_new_version"));
                        }
                        NotificationBuilder builder = new NotificationBuilder(context2, "notification_new_version");
                        builder.setContentTitle(ScreenLockUtils.getAppName());
                        builder.setContentText(context2.getString(R.string.push_new_version_text));
                        builder.notification.icon = R.drawable.ic_notification;
                        builder.showWhen = false;
                        // An ongoing notification cannot be swiped away by the user.
                        builder.setOngoing(true);
                        // Tapping starts ForegroundService with the LAUNCH_PLAY_STORE action
                        // rather than opening an activity directly.
                        Intent intent2 = new Intent(context2, ForegroundService.class);
                        intent2.setAction("com.welsaro.screenlock.action.LAUNCH_PLAY_STORE");
                        intent2.addFlags(335544320);
                        // On API 26 and later the pending intent comes from the helper; older
                        // versions use a service PendingIntent whose request code is the text's
                        // resource id.
                        builder.contentIntent = Build.VERSION.SDK_INT >= 26 ? NotificationHelper.createShortcutServiceIntent(context2, intent2) : PendingIntent.getService(context2, R.string.push_new_version_text, intent2, 335544320);
                        Notification notification = builder.build();
                        SettingsNavigator.postNotification(context2, notification);
                        // The notification id is the text's resource id, so a later push of the
                        // same kind replaces this notification instead of adding another.
                        notificationManager.notify(R.string.push_new_version_text, notification);
                    }
                    // The version is stored even when no context or NotificationManager was
                    // available, so that version is not retried.
                    AppSettings.getInstance().prefs.putLong((long) promoMessage.latestVersionCode, "LastCheckVersionCode");
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("show_new_icons_notify")) {
            // show_new_icons_notify follows the same rules as the new-version branch and shares
            // its LastCheckVersionCode record, so whichever of the two posts for a given version
            // blocks the other.
            AppSettings.getInstance().getClass();
            if (!AppSettings.isSubscribed()) {
                AppSettings.getInstance().getClass();
                if (!AppSettings.isPremiumPurchased() && promoMessage.latestVersionCode != -1 && AppSettings.getInstance().prefs.sharedPreferences.getLong("LastCheckVersionCode", 0L) != promoMessage.latestVersionCode && promoMessage.latestVersionCode > 561) {
                    Context context3 = ScreenLockUtils.appContext;
                    NotificationManager notificationManager2;
                    if (context3 != null && (notificationManager2 = (NotificationManager) context3.getSystemService("notification")) != null) {
                        if (Build.VERSION.SDK_INT >= 26 && NotificationHelper.getUpdateChannel(notificationManager2) == null) {
                            notificationManager2.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_new_version"));
                        }
                        NotificationBuilder builder2 = new NotificationBuilder(context3, "notification_new_version");
                        builder2.setContentTitle(ScreenLockUtils.getAppName());
                        builder2.setContentText(context3.getString(R.string.push_new_icons_text));
                        builder2.notification.icon = R.drawable.ic_notification;
                        builder2.showWhen = false;
                        builder2.setOngoing(true);
                        Intent intent3 = new Intent(context3, ForegroundService.class);
                        intent3.setAction("com.welsaro.screenlock.action.LAUNCH_PLAY_STORE");
                        intent3.addFlags(335544320);
                        // Here the API 26 pending intent comes from NotificationUtils instead of
                        // NotificationHelper.
                        builder2.contentIntent = Build.VERSION.SDK_INT >= 26 ? NotificationUtils.createForegroundIntent(context3, intent3) : PendingIntent.getService(context3, R.string.push_new_icons_text, intent3, 335544320);
                        Notification n = builder2.build();
                        SettingsNavigator.postNotification(context3, n);
                        notificationManager2.notify(R.string.push_new_icons_text, n);
                    }
                    AppSettings.getInstance().prefs.putLong((long) promoMessage.latestVersionCode, "LastCheckVersionCode");
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("show_message")) {
            // show_message posts the Message text as sent under the information channel; an empty
            // Message posts nothing.
            if (!TextUtils.isEmpty(promoMessage.message)) {
                String message2 = promoMessage.message;
                Context context4 = ScreenLockUtils.appContext;
                NotificationManager notificationManager3;
                if (context4 != null && !TextUtils.isEmpty(message2) && (notificationManager3 = (NotificationManager) context4.getSystemService("notification")) != null) {
                    if (Build.VERSION.SDK_INT >= 26 && NotificationHelper.getInformationChannel(notificationManager3) == null) {
                        notificationManager3.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_information"));
                    }
                    NotificationBuilder builder3 = new NotificationBuilder(context4, "notification_information");
                    builder3.setContentTitle(ScreenLockUtils.getAppName());
                    builder3.setContentText(message2);
                    builder3.notification.icon = R.drawable.ic_notification;
                    builder3.showWhen = false;
                    builder3.setOngoing(true);
                    // Tapping opens MainActivity. The same constant is both the PendingIntent
                    // request code and the notification id, so each new message replaces the
                    // previous one.
                    Intent intent4 = new Intent(context4, MainActivity.class);
                    intent4.addFlags(335544320);
                    builder3.contentIntent = PendingIntent.getActivity(context4, 2131952213, intent4, 335544320);
                    Notification notification2 = builder3.build();
                    SettingsNavigator.postNotification(context4, notification2);
                    notificationManager3.notify(2131952213, notification2);
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("update_remote_config")) {
            // Starts a remote config fetch with a null argument; nothing here waits for the
            // result.
            RemoteConfigMgr.fetchRemoteConfig(null);
        } else if (promoMessage.action.equalsIgnoreCase("show_promote_paid_version")) {
            AppSettings.getInstance().getClass();
            if (!AppSettings.isSubscribed()) {
                AppSettings.getInstance().getClass();
                // Unlike the update branches, the paid-version promotion has no version check and
                // is posted on every such message to non-paying users.
                if (!AppSettings.isPremiumPurchased()) {
                    Context context5 = ScreenLockUtils.appContext;
                    NotificationManager notificationManager4 = (NotificationManager) context5.getSystemService("notification");
                    if (notificationManager4 != null) {
                        if (Build.VERSION.SDK_INT >= 26 && NotificationHelper.getInformationChannel(notificationManager4) == null) {
                            notificationManager4.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_information"));
                        }
                        NotificationBuilder builder4 = new NotificationBuilder(context5, "notification_information");
                        builder4.setContentTitle(context5.getString(R.string.push_premium_title));
                        builder4.setContentText(context5.getString(R.string.push_premium_text));
                        builder4.notification.icon = R.drawable.ic_notification;
                        builder4.setLargeIcon(BitmapFactory.decodeResource(context5.getResources(), R.drawable.ic_launcher));
                        builder4.showWhen = false;
                        builder4.setOngoing(true);
                        Intent intent5 = new Intent(context5, SettingVariantActivity.class);
                        intent5.putExtra("show_paid_version_promote", true);
                        intent5.addFlags(335544320);
                        builder4.contentIntent = PendingIntent.getActivity(context5, R.string.push_premium_title, intent5, 335544320);
                        Notification notification3 = builder4.build();
                        SettingsNavigator.postNotification(context5, notification3);
                        notificationManager4.notify(R.string.push_premium_title, notification3);
                    }
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("log_setting2")) {
            // log_setting2 needs all three of Arg, Arg2 and ArgType; with any of them empty
            // nothing is logged.
            if (!TextUtils.isEmpty(promoMessage.arg) && !TextUtils.isEmpty(promoMessage.arg2) && !TextUtils.isEmpty(promoMessage.argType)) {
                SharedPreferences prefs = getSharedPreferences(promoMessage.arg2, 0);
                // SharedPreferences getters throw ClassCastException when the stored value has
                // another type, and the catch drops that event.
                try {
                    // ArgType picks the getter and is compared ignoring case; an unknown type logs
                    // nothing. A missing key reports the default: false, "empty", -1 or -1.0.
                    if ("BOOLEAN".equalsIgnoreCase(promoMessage.argType)) {
                        boolean b = prefs.getBoolean(promoMessage.arg, false);
                        Analytics.trackSetting(promoMessage.arg, String.valueOf(b));
                    } else if ("STRING".equalsIgnoreCase(promoMessage.argType)) {
                        Analytics.trackSetting(promoMessage.arg, prefs.getString(promoMessage.arg, "empty"));
                    } else if ("LONG".equalsIgnoreCase(promoMessage.argType)) {
                        long l = prefs.getLong(promoMessage.arg, -1L);
                        Analytics.trackSetting(promoMessage.arg, String.valueOf(l));
                    } else if ("INT".equalsIgnoreCase(promoMessage.argType)) {
                        int i = prefs.getInt(promoMessage.arg, -1);
                        Analytics.trackSetting(promoMessage.arg, String.valueOf(i));
                    } else if ("FLOAT".equalsIgnoreCase(promoMessage.argType)) {
                        float f = prefs.getFloat(promoMessage.arg, -1.0F);
                        Analytics.trackSetting(promoMessage.arg, String.valueOf(f));
                    }
                } catch (Exception e) {
                    // a stored value of another type is ignored
                }
            }
        } else if (promoMessage.action.equalsIgnoreCase("log_assistant")) {
            // Reports whether the assistant service is running, as the string "true" or "false".
            if (SLAssistService.isServiceActive()) {
                Analytics.trackSetting("log_assistant", String.valueOf(true));
            } else {
                Analytics.trackSetting("log_assistant", String.valueOf(false));
            }
        }
    }

    @Override
    public final void onNewToken(String newToken) {
        Logger2.getInstance().getClass();
        // Only logs that a token arrived; the token itself is neither stored nor sent anywhere
        // here.
        Logger2.log("FCMService", "onNewToken()");
    }
}
