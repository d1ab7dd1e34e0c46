/*
 * Keeps per-key badge records as JSON strings in a private SharedPreferences file and decides
 * whether each badge should still be shown. initBadge writes a record once per version, viewBadge
 * bumps its view counter, and isShowBadge reads it back. Each method loads and parses the whole
 * record under its key, and the writers save it back whole, so the methods share state only
 * through that preferences file. A record with child keys is shown when any child is shown;
 * otherwise an expiry time or the view count decides.
 */
package com.welsaro.base.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;

import logging.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BadgeInfo {
	private static final String CLASSNAME = BadgeInfo.class.getSimpleName();

	/**
	 * Shared parser for expiredTime; the quoted 'Z' is matched as a literal letter, so stored
	 * times must end with it.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
	/**
	 * Name of the preferences file that the static methods here read and write.
	 */
	public static final String PF_BADGE_SETTINGS = "Badge_Settings";

	@Expose
	private int version;

	@Expose
	private String key;

	@Expose
	private List<String> childList;

	@Expose
	private int viewCount; // 被點閱的次數

	@Expose
	private int expiredViewCount; // 最大顯示次數

	@Expose
	private String expiredTime;

	/**
	 * Writes a fresh record with view count zero unless one with the same version already exists.
	 * A new version therefore resets the count, while calling again with the same version keeps
	 * it. Called with no child keys, the varargs array is empty rather than null, which gives an
	 * empty child list that isShowBadge treats as no children.
	 */
	public static void initBadge(Context context, String key, int version, int maxCount, String expiredTime, String... childKeys) {
		if (context == null || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(BadgeInfo.PF_BADGE_SETTINGS, Context.MODE_PRIVATE);
		String prefString = pref.getString(key, "");
		boolean isExist = false;
		if (!TextUtils.isEmpty(prefString)) {
			try {
				BadgeInfo badgeInfo = new Gson().fromJson(prefString, BadgeInfo.class);
				// Only an equal version counts as existing; a record that fails to parse is
				// overwritten below.
				isExist = badgeInfo.version == version;
			} catch (Exception e) {
				Logger2.log(CLASSNAME, "isShowBadge JsonSyntaxException " + e.getMessage());
			}
		}

		if (isExist) {
			return;
		}

		try {
			BadgeInfo badgeInfo = new BadgeInfo();
			badgeInfo.setVersion(version);
			badgeInfo.setKey(key);
			if (childKeys != null) {
				badgeInfo.setChildList(Arrays.asList(childKeys));
			} else {
				badgeInfo.setChildList(null);
			}
			badgeInfo.setExpiredViewCount(maxCount);
			badgeInfo.setExpiredTime(expiredTime);
			String badgeString = new Gson().toJson(badgeInfo);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, badgeString);
			editor.apply();
		} catch (Exception e) {
			Logger2.log(CLASSNAME, "isShowBadge JsonSyntaxException " + e.getMessage());
		}

	}

	/**
	 * Returns false for an empty key, a missing record or a record that cannot be parsed.
	 */
	public static boolean isShowBadge(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) {
			return false;
		}

		SharedPreferences pref = context.getSharedPreferences(BadgeInfo.PF_BADGE_SETTINGS, Context.MODE_PRIVATE);
		String prefString = pref.getString(key, "");
		if (TextUtils.isEmpty(prefString)) {
			return false;
		}

		try {
			BadgeInfo badgeInfo = new Gson().fromJson(prefString, BadgeInfo.class);

			// A parent's own count and time are ignored: it is shown while any non-empty child key
			// is shown, and each child is checked through this same method.
			if (badgeInfo.childList != null && badgeInfo.childList.size() > 0) {
				for (String childKey : badgeInfo.childList) {
					if (!TextUtils.isEmpty(childKey)) {
						if(isShowBadge(context, childKey)){
							return true;
						}
					}
				}

				return false;

			} else if (!TextUtils.isEmpty(badgeInfo.expiredTime)) {
				Date date;
				try {
					// When the time parses, it alone decides: the badge shows until that instant
					// passes. On a parse failure the count rule below applies instead.
					date = DATE_FORMAT.parse(badgeInfo.expiredTime);
					long now = System.currentTimeMillis();
					if (now < date.getTime()) {
						return true;
					}

					return false;
				} catch (ParseException e) {
					Logger2.log(CLASSNAME, "isShowBadge ParseException for date " + e.getMessage());
				}

				// Count rule: with expiredViewCount 3, counts 0 to 3 show and the fourth viewBadge
				// call hides the badge; a limit of 0 never shows.
				return badgeInfo.viewCount <= badgeInfo.expiredViewCount && badgeInfo.expiredViewCount != 0;
			} else {
				return badgeInfo.viewCount <= badgeInfo.expiredViewCount && badgeInfo.expiredViewCount != 0;
			}

		} catch (Exception e) {
			Logger2.log(CLASSNAME, "isShowBadge JsonSyntaxException " + e.getMessage());
		}

		return false;
	}

	public static void viewBadge(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key)) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(BadgeInfo.PF_BADGE_SETTINGS, Context.MODE_PRIVATE);
		String prefString = pref.getString(key, "");
		if (TextUtils.isEmpty(prefString)) {
			return;
		}

		try {
			BadgeInfo badgeInfo = new Gson().fromJson(prefString, BadgeInfo.class);

			// Counting stops once the count passes the limit, so with limit 3 the stored value
			// stops at 4, one past what isShowBadge allows.
			if (badgeInfo.viewCount <= badgeInfo.expiredViewCount) {
				badgeInfo.viewCount = badgeInfo.viewCount + 1;
			}

			String badgeString = new Gson().toJson(badgeInfo);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, badgeString);
			editor.apply();

		} catch (Exception e) {
			Logger2.log(CLASSNAME, "isShowBadge JsonSyntaxException " + e.getMessage());
		}
	}

	public List<String> getChildList() {
		return childList;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public int getExpiredViewCount() {
		return expiredViewCount;
	}

	public String getKey() {
		return key;
	}

	public int getVersion() {
		return version;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setChildList(List<String> childList) {
		this.childList = childList;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public void setExpiredViewCount(int expiredViewCount) {
		this.expiredViewCount = expiredViewCount;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
