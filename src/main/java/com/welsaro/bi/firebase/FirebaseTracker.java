/*
 * Wraps Firebase Analytics for app events. init obtains the analytics instance, sets the channel
 * and OS user properties, and caches the application context and version info. Each method that
 * sends an event returns without doing anything until init has run. Each such method builds a
 * fresh Bundle of event-specific parameters, keyed by the constants below, and logs it under one
 * fixed event name. Several events also carry the cached version code and the days since install
 * computed by getInstallDays.
 */
package com.welsaro.bi.firebase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsaro.base.icon.IconInfo;

public class FirebaseTracker {
	private static final String CLASSNAME = FirebaseTracker.class.getSimpleName();

	/**
	 * Event names passed to logEvent; the GA_PARAM_ constants below are the bundle keys, and the
	 * GA_USER_ constants are the user property names.
	 */
	private static final String GA_EVENT_SCREEN_NAME = "sm_screen_name";
	private static final String GA_EVENT_NOTIFY_CLEAN_MASTER = "sm_notify_cm";
	private static final String GA_EVENT_CHECK_VERSION = "sm_check_version";
	private static final String GA_EVENT_MENU_USAGE = "sm_menu_usage";
	private static final String GA_EVENT_VIEW_AD = "sm_view_ad";
	private static final String GA_EVENT_UNINSTALL = "sm_uninstall";
	private static final String GA_EVENT_UNINSTALL_UNDERSTAND = "sm_uninstall_understand";
	private static final String GA_EVENT_SETTING = "sm_setting";
	private static final String GA_EVENT_CLICK_AD2 = "sm_click_ad2";
	private static final String GA_EVENT_CLICK_FAQ_BTN = "sm_click_faq_btn";
	private static final String GA_EVENT_CLICK_PROMOTED_APPS_BTN = "sm_click_promoted_apps_btn";
  private static final String GA_EVENT_CLICK_ICON_FINISH = "sm_click_icon_chooser_finish_btn";
	private static final String GA_EVENT_CLICK_RATING_BTN = "sm_click_rating_btn";
	private static final String GA_EVENT_CLICK_BUTTON_SHAPE_BTN = "sm_click_button_shape_btn";

	private static final String GA_EVENT_RATING = "sm_rating";
	private static final String GA_EVENT_FINISH_SCREEN_CAPTURE = "sm_finish_screen_capture";
	private static final String GA_EVENT_EXCEPTION_LOG = "sm_exception_log";
	private static final String GA_EVENT_ICON_SOURCE = "sm_icon_source";
	private static final String GA_EVENT_SERVICE_LOG = "sm_service_log";
	private static final String GA_EVENT_WEATHER_STATUS = "sm_weather_status";
	private static final String GA_EVENT_WEATHER_CALLS_PER_DAY = "sm_weather_calls_per_day";
	private static final String GA_USER_CHANNEL = "sm_user_channel";
	private static final String GA_USER_OS = "sm_user_os";

	private static final String GA_PARAM_UNINSTALL_REASON = "uninstall_reason2";
	private static final String GA_PARAM_INSTALLER = "installer";
	private static final String GA_PARAM_NETWORK = "netowrk";
	private static final String GA_PARAM_AD_FORCE = "ad_force";
	private static final String GA_PARAM_AD = "ad";
	private static final String GA_PARAM_VERSION_CODE = "version_code";
	private static final String GA_PARAM_DURATION_MINITUES = "duration_minutes";
	private static final String GA_PARAM_INSTALL_DAYS = "install_days";
	private static final String GA_PARAM_SETTING_KEY = "setting_key";
	private static final String GA_PARAM_SETTING_VALUE = "setting_value";
	private static final String GA_PARAM_RATING_REASON = "rating_reason";
	private static final String GA_PARAM_MESSAGE = "message";
	private static final String GA_PARAM_COUNT = "count";
	private static final String GA_PARAM_WEATHER_STATUS = "weather_status";
	private static final String GA_PARAM_ICON_KEY = "icon_key";
	private static final String GA_PARAM_AD_SPACE = "ad_space";
	private static final String GA_PARAM_AD_TYPE = "ad_type";
	private static final String GA_PARAM_BUTTON_TYPE = "button_type";
	private static final String GA_PARAM_BUTTON_SHAPE = "button_shape";

	/**
	 * Set by init; the logging methods use these only after checking mInited.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	private String mAppVersionName;
	private long mAppVersionCode;
	private Context mContext;
	private String mChannel;
	/**
	 * Checked first by each method that sends an event; init sets it as its last step.
	 */
	private boolean mInited = false;


	/**
	 * Whole days since first install, found by integer division of the elapsed milliseconds by
	 * 86,400,000: an install 36 hours ago gives 1. Returns -1 when the package info lookup throws.
	 */
	private long getInstallDays() {
		PackageManager pm = mContext.getPackageManager();

		long installed = -1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 16384);
			installed = packageInfo.firstInstallTime;

			long time = System.currentTimeMillis();

			long diffDays = (time - installed) / (1000 * 60 * 60 * 24);

			return diffDays;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return installed;
	}

	/**
	 * Must run before any logging. The application context is kept instead of the passed one, so
	 * the tracker does not keep the caller's context, such as an activity, reachable. Without
	 * appInfo the version name stays null and the version code stays 0. With appInfo, missing keys
	 * fall back to "empty" and 0.
	 */
	public void init(Context context, String version, String channel, Bundle appInfo) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		mChannel = channel;
		mFirebaseAnalytics.setUserProperty(GA_USER_CHANNEL, channel);
		mFirebaseAnalytics.setUserProperty(GA_USER_OS, String.valueOf(Build.VERSION.SDK_INT));
		mContext = context.getApplicationContext();
		if (appInfo != null) {
			mAppVersionName = appInfo.getString("version_name", "empty");
			mAppVersionCode = appInfo.getLong("version_code", 0);
		}
		this.mInited = true;
	}

	public void logAdImpression(int type, int status) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();

		bundle.putString(GA_PARAM_AD_TYPE, String.valueOf(type));
		// Ad space joins channel, type and status with underscores; for example, channel "store",
		// type 2 and status 1 give "store_2_1".
		bundle.putString(GA_PARAM_AD_SPACE, mChannel + "_" + type + "_" + status);
		mFirebaseAnalytics.logEvent(GA_EVENT_VIEW_AD, bundle);
	}

	public void logBoomMenuItem(int itemId) {
		if (!mInited) {
			return;
		}

		Bundle bundle = new Bundle();
		// The item id key is a literal here rather than one of the GA_PARAM_ constants.
		bundle.putString("item_id", String.valueOf(itemId));
		mFirebaseAnalytics.logEvent(GA_EVENT_MENU_USAGE, bundle);
	}

	public void logCheckVersion() {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));

		try {
			// String concatenation turns a null installer name into the text null; any exception
			// from the lookup records "exception" instead.
			bundle.putString(GA_PARAM_INSTALLER, mChannel + "_" + mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName()));
		} catch (Exception e) {
			bundle.putString(GA_PARAM_INSTALLER, "exception");
		}
		mFirebaseAnalytics.logEvent(GA_EVENT_CHECK_VERSION, bundle);
	}

	public void logClickAd(long time) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
		// Sent as a long, unlike most parameters in this class, which are sent as strings.
		bundle.putLong(GA_PARAM_DURATION_MINITUES, time);
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_AD2, bundle);

	}

	public void logClickButtonShapeBtn(int shape) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_BUTTON_SHAPE, String.valueOf(shape));
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_BUTTON_SHAPE_BTN, bundle);
	}

	public void logClickFAQBtn() {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
		// Install days are sent as a long; -1 means the install time could not be read.
		bundle.putLong(GA_PARAM_INSTALL_DAYS, getInstallDays());
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_FAQ_BTN, bundle);
	}

	public void logClickIconChooserFinishBtn(boolean network, boolean ad, boolean adForce) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_NETWORK, String.valueOf(network));
		bundle.putString(GA_PARAM_AD, String.valueOf(ad));
		bundle.putString(GA_PARAM_AD_FORCE, String.valueOf(adForce));
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_ICON_FINISH, bundle);
	}

	public void logClickPromotedAppsBtn() {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
		bundle.putLong(GA_PARAM_INSTALL_DAYS, getInstallDays());
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_PROMOTED_APPS_BTN, bundle);
	}

	public void logClickRatingBtn() {
		if (!mInited) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
		bundle.putLong(GA_PARAM_INSTALL_DAYS, getInstallDays());
		mFirebaseAnalytics.logEvent(GA_EVENT_CLICK_RATING_BTN, bundle);
	}

	public void logException(String message) {
		if (!mInited) {
			return;
		}
		// Messages of 100 characters or more are cut to their first 99; for example, a
		// 150-character message is sent as 99 characters.
		if (message.length() >= 100) {
			message = message.substring(0, 99);
		}

		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_MESSAGE, message);
		mFirebaseAnalytics.logEvent(GA_EVENT_EXCEPTION_LOG, bundle);
	}

	public void logRatingReason(String reason) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));

		// Same 99-character cut as logException, applied before the reason is added to the bundle.
		if (reason.length() >= 100) {
			reason = reason.substring(0, 99);
		}
		bundle.putString(GA_PARAM_RATING_REASON, reason);
		bundle.putLong(GA_PARAM_INSTALL_DAYS, getInstallDays());
		mFirebaseAnalytics.logEvent(GA_EVENT_RATING, bundle);
	}

	public void logScreenStart(String itemName) {
		if (!mInited) {
			return;
		}

		Bundle bundle = new Bundle();
		// Uses Firebase's standard item name parameter instead of a constant from this class.
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
		mFirebaseAnalytics.logEvent(GA_EVENT_SCREEN_NAME, bundle);
	}

	public void logServiceAction(String action) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_MESSAGE, action);
		mFirebaseAnalytics.logEvent(GA_EVENT_SERVICE_LOG, bundle);
	}

	public void logSetting(String key, String value) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_SETTING_KEY, key);
		bundle.putString(GA_PARAM_SETTING_VALUE, value);
		mFirebaseAnalytics.logEvent(GA_EVENT_SETTING, bundle);
	}

	public void logTriggerScreenCapture(int count) {
		if (!mInited) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_COUNT, String.valueOf(count));
		mFirebaseAnalytics.logEvent(GA_EVENT_FINISH_SCREEN_CAPTURE, bundle);
	}

	public void logUninstallReason(String reason, String comment) {
		if (!mInited) {
			return;
		}

		Bundle uninstall = new Bundle();
		uninstall.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));

		// An empty or null comment sends the reason alone; otherwise the reason and comment are
		// joined as reason_comment.
		if (TextUtils.isEmpty(comment)) {
			uninstall.putString(GA_PARAM_UNINSTALL_REASON, reason);
		} else {
			uninstall.putString(GA_PARAM_UNINSTALL_REASON, reason + "_" + comment);
		}

		uninstall.putLong(GA_PARAM_INSTALL_DAYS, getInstallDays());
		mFirebaseAnalytics.logEvent(GA_EVENT_UNINSTALL, uninstall);

		// A reason of understand, in any letter case, also logs a second event that carries only
		// the version code, sent after the main uninstall event.
		if ("understand".equalsIgnoreCase(reason)) {
			Bundle understand = new Bundle();
			understand.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
			mFirebaseAnalytics.logEvent(GA_EVENT_UNINSTALL_UNDERSTAND, understand);
		}
	}

	public void logUpdatedIconKey(IconInfo info) {
		if (!mInited) {
			return;
		}

		int key = info.getKey();
		// Negative icon keys are reported as 0, so the icon key parameter is never negative.
		if (key < 0) {
			key = 0;
		}
		Bundle currentIcon = new Bundle();

		currentIcon.putString(GA_PARAM_VERSION_CODE, String.valueOf(mAppVersionCode));
		currentIcon.putString(GA_PARAM_ICON_KEY, String.valueOf(key));
		// The button type is read straight from the info object's field and sent as a string.
		currentIcon.putString(GA_PARAM_BUTTON_TYPE, String.valueOf(info.mShortcutType));
		mFirebaseAnalytics.logEvent(GA_EVENT_ICON_SOURCE, currentIcon);
	}

	public void logWeatherCallsPerDay(long count) {
		if (!mInited) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_COUNT, String.valueOf(count));
		mFirebaseAnalytics.logEvent(GA_EVENT_WEATHER_CALLS_PER_DAY, bundle);
	}

	public void logWeatherDownloadStatus(String status) {
		if (!mInited) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString(GA_PARAM_WEATHER_STATUS, status);
		mFirebaseAnalytics.logEvent(GA_EVENT_WEATHER_STATUS, bundle);
	}


	public void triggerFirstPage() {
	}

	public void logBadgeCounterSupported(boolean isEnable) {
	}

	public void logScreenshotPhotoViewer(String from) {
	}

	public void logScreenEnd(String simpleName) {
	}

}
