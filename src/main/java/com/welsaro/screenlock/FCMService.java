/*
 * Handles Firebase Cloud Messaging data messages that carry optional targeting filters and an
 * action to perform. onMessageReceived first resets its per-message fields and copies each
 * recognised data key into them, matching key names case-insensitively. It then drops the message
 * unless every supplied filter passes: the version bounds are checked against 179 and the language
 * against the current locale string. A message that passes is dispatched on its Action value to
 * icon-usage reporting through IconManager, a fingerprint icon update, a new-version or new-icons
 * notification guarded by a stored LastCheckVersionCode, or a plain text notification. onNewToken
 * only logs the token.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welsaro.screenlock.util.AppLog;
import com.welsaro.screenlock.util.IconManager;
import com.welsaro.screenlock.util.LocaleUtils;
import com.welsaro.screenlock.util.NotificationHelper;
import com.welsaro.screenlock.util.SettingsStore;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    private static final String KEY_VERSION_CODE_EQUAL = "VersionCodeEqual";
    private static final String KEY_VERSION_CODE_GREAT = "VersionCodeGreat";
    private static final String KEY_VERSION_CODE_LESS = "VersionCodeLess";
    private static final String KEY_LATEST_VERSION_CODE = "LatestVersionCode";
    private static final String KEY_LANGUAGE = "Language";
    private static final String KEY_ACTION = "Action";
    private static final String KEY_MESSAGE = "Message";
    private static final String ACTION_ICON_USAGE = "log_icon_usage";
    private static final String ACTION_FINGERPRINT = "log_fingerprint_workaround";
    private static final String ACTION_NEW_VERSION_NOTIFY = "show_new_version_notify";
    private static final String ACTION_NEW_ICONS_NOTIFY = "show_new_icons_notify";
    private static final String ACTION_MESSAGE = "show_message";
    /**
     * Per-message filter and payload state kept on the service instance and reused for every
     * message; -1 and "" mean "not supplied" and switch the matching check off.
     */
    private int versionCodeEqual = -1;
    private int versionCodeGreat = -1;
    private int versionCodeLess = -1;
    private int latestVersionCode = -1;
    private String message = "";
    private String language = "";
    private String action = "";


    @Override
    public void onNewToken(String token) {
        AppLog.log(TAG, "onNewToken() " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            AppLog.log(TAG, "onMessageReceived() remoteMessage = null");
            return;
        }
        // The Language filter must equal this Locale.toString() form, ignoring case, so a filter
        // of "en" does not match a current locale of "en_US".
        Locale locale = LocaleUtils.getLocale(FCMService.this, LocaleUtils.getCurrentLocale());
        String currentLanguage = locale.toString();
        AppLog.log(TAG, "onMessageReceived() current language: " + currentLanguage);
        AppLog.log(TAG, "onMessageReceived() " + remoteMessage);
        // Reset before parsing so that a key absent from this message cannot inherit a value left
        // over from an earlier one.
        versionCodeEqual = -1;
        versionCodeGreat = -1;
        versionCodeLess = -1;
        latestVersionCode = -1;
        message = "";
        language = "";
        action = "";
        // A message with no data map, or with none of the known keys, reaches the Action check
        // below with an empty action and is dropped there.
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            Set<String> keys = data.keySet();
            // Unknown keys are ignored and empty values leave the default in place. A non-numeric
            // version value makes Integer.valueOf throw NumberFormatException, which ends handling
            // of this message.
            for (String key : keys) {
                AppLog.log(TAG, "onMessageReceived() data: " + key + ": " + data.get(key));
                if (key.equalsIgnoreCase(KEY_VERSION_CODE_EQUAL)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        versionCodeEqual = Integer.valueOf(data.get(key));
                    }
                } else if (key.equalsIgnoreCase(KEY_VERSION_CODE_GREAT)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        versionCodeGreat = Integer.valueOf(data.get(key));
                    }
                } else if (key.equalsIgnoreCase(KEY_VERSION_CODE_LESS)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        versionCodeLess = Integer.valueOf(data.get(key));
                    }
                } else if (key.equalsIgnoreCase(KEY_LANGUAGE)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        language = data.get(key);
                    }
                } else if (key.equalsIgnoreCase(KEY_ACTION)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        action = data.get(key);
                    }
                } else if (key.equalsIgnoreCase(KEY_LATEST_VERSION_CODE)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        latestVersionCode = Integer.valueOf(data.get(key));
                    }
                } else if (key.equalsIgnoreCase(KEY_MESSAGE)) {
                    if (!TextUtils.isEmpty(data.get(key))) {
                        message = data.get(key);
                    }
                }
            }
        }
        // Filters run in this order, and the first one that fails returns without doing anything.
        // VersionCodeEqual must be exactly 179. Great and Less are exclusive bounds: Great=178
        // passes because 179 > 178, while Great=179 fails; Less=180 passes, while Less=179 fails.
        if (versionCodeEqual != -1 && 179 != versionCodeEqual) {
            AppLog.log(TAG, "do nothing: " + 179 + " is not equal to " + versionCodeEqual);
            return;
        }
        if (versionCodeGreat != -1 && 179 <= versionCodeGreat) {
            AppLog.log(TAG, "do nothing: " + 179 + " is not great than" + versionCodeGreat);
            return;
        }
        if (versionCodeLess != -1 && 179 >= versionCodeLess) {
            AppLog.log(TAG, "do nothing: " + 179 + " is not less than" + versionCodeLess);
            return;
        }
        // An absent Language targets every locale.
        if (!TextUtils.isEmpty(language) && !language.equalsIgnoreCase(currentLanguage)) {
            AppLog.log(TAG, "do nothing: " + currentLanguage + " is not equal to" + language);
            return;
        }
        // A message that passes the filters but names no action does nothing.
        if (TextUtils.isEmpty(action)) {
            AppLog.log(TAG, "do nothing: action is null");
            return;
        }
        SettingsStore settingsStore = new SettingsStore(getContentResolver(), "Settings");
        // Registers with IconManager the icon of each enabled shortcut: the notification icon
        // (shortcut type 3) and the floating icon (type 2), each loaded from settings.
        if (action.equalsIgnoreCase(ACTION_ICON_USAGE)) {
            AppLog.log(TAG, "ACTION_ICON_USAGE");
            boolean isNotificationEnabled = settingsStore.getBoolean("NotificationEnabled", false);
            IconInfo notificationIconInfo = IconInfo.loadFromSettings(this, settingsStore, 3);
            if (isNotificationEnabled) {
                IconManager.getInstance().addIcon(notificationIconInfo);
            }
            boolean isFloatingShortcutEnabled = settingsStore.getBoolean("FloatingShortcutEnabled", false);
            IconInfo floatingIconInfo = IconInfo.loadFromSettings(this, settingsStore, 2);
            if (isFloatingShortcutEnabled) {
                IconManager.getInstance().addIcon(floatingIconInfo);
            }
            boolean isAppWidgetEnable = false;
            // Every Integer value in the AppWidget preferences counts as a widget and is added as
            // a type-11 icon keyed by that value; entries of other types are skipped.
            SharedPreferences appWidgetPreferences = getSharedPreferences("AppWidget", Context.MODE_PRIVATE);
            Map<String, ?> all = appWidgetPreferences.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    isAppWidgetEnable = true;
                    IconInfo iconInfo = new IconInfo(((Integer) value).intValue());
                    iconInfo.shortcutType = 11;
                    IconManager.getInstance().addIcon(iconInfo);
                }
            }
            // When no notification, floating shortcut or widget is active, a type-1 icon with key
            // 0 is added in their place, so this action never finishes without adding an icon.
            if (!isNotificationEnabled && !isFloatingShortcutEnabled && !isAppWidgetEnable) {
                IconInfo iconInfo2 = new IconInfo(0);
                iconInfo2.shortcutType = 1;
                IconManager.getInstance().addIcon(iconInfo2);
            }
        } else if (action.equalsIgnoreCase(ACTION_FINGERPRINT)) {
            AppLog.log(TAG, "ACTION_FINGERPRINT");
            // The fingerprint icon replaces the icon in IconManager only when fingerprint is
            // enabled; otherwise the action changes nothing.
            if (NotificationHelper.isFingerprintEnabled(this)) {
                IconManager.getInstance().setIcon(NotificationHelper.getFingerprintIcon(this));
            }
        } else if (action.equalsIgnoreCase(ACTION_NEW_VERSION_NOTIFY)) {
            AppLog.log(TAG, "ACTION_NEW_VERSION_NOTIFY " + latestVersionCode);
            // Notifies once per advertised version. LatestVersionCode must be supplied, must
            // differ from the stored LastCheckVersionCode (default 0) and must exceed 179. For
            // example, 185 shows the notification and stores 185, and a later message carrying 185
            // is skipped.
            if (latestVersionCode != -1
                    && settingsStore.getLong("LastCheckVersionCode", 0L) != latestVersionCode
                    && latestVersionCode > 179) {
                NotificationHelper.showNewVersionNotify(this);
                settingsStore.put("LastCheckVersionCode", (long) latestVersionCode);
            }
        } else if (action.equalsIgnoreCase(ACTION_NEW_ICONS_NOTIFY)) {
            AppLog.log(TAG, "ACTION_NEW_ICONS_NOTIFY " + latestVersionCode);
            // Uses the same guard and the same stored key as the new-version branch, so either
            // action already handled for a version code suppresses the other one for that code.
            if (latestVersionCode != -1
                    && settingsStore.getLong("LastCheckVersionCode", 0L) != latestVersionCode
                    && latestVersionCode > 179) {
                NotificationHelper.showNewIconsNotify(this);
                settingsStore.put("LastCheckVersionCode", (long) latestVersionCode);
            }
        } else if (action.equalsIgnoreCase(ACTION_MESSAGE)) {
            AppLog.log(TAG, "ACTION_MESSAGE " + message);
            // An empty Message leaves the action with nothing to show.
            if (!TextUtils.isEmpty(message)) {
                NotificationHelper.showMessage(this, message);
            }
        }

    }
}
