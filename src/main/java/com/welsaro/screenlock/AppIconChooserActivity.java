/*
 * Lets the user pick one of five launcher icons and switches the app's launcher entry to match.
 * onCreate wires each icon view to an AppIconClickListener with an index from 0 to 4, labels it
 * for screen readers and checks the radio whose key equals the stored "AppIcon" preference.
 * applyAppIcon stores a newly chosen key, calls showNoNetworkDialog(null, true) and posts a
 * DispatchTask carrying that key 7 seconds later. setComponentEnabled turns a key into the
 * matching MainActivity component and enables or disables it.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import app.runtime.ClassLogger;
import app.runtime.Checks;

import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welsaro.screenlock.widget.SimiRadioBox;

import java.util.Locale;

import app.listeners.AppIconClickListener;
import app.task.dispatch.DispatchTask;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

public final class AppIconChooserActivity extends BaseActivity
{
	/**
	 * Matches the index 0 passed to the listener of the default icon view.
	 */
	public static final int DEFAULT_ICON_INDEX = 0;

	public AppIconChooserActivity()
	{
		ClassLogger.forClass(AppIconChooserActivity.class).log();
	}

	@Override
	public final String getScreenName()
	{
		return "AppIconChooser";
	}

	@Override
	public final void onCreate(final Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_appicon_chooser);
		final androidx.appcompat.app.ActionBar supportActionBar = this.getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowHomeEnabled(true);
		}
		if (supportActionBar != null) {
			// -65536 is only the fallback used when the theme has no colorPrimary.
			supportActionBar.setBackgroundDrawable(new ColorDrawable(MaterialColors.getColor(this, R.attr.colorPrimary, -65536)));
		}
		this.findViewById(R.id.icon_default).setOnClickListener(new AppIconClickListener(this, 0));
		// Each description is the localized option title followed by the option number, such as
		// the title plus " 1" for the first icon.
		this.findViewById(R.id.icon_default).setContentDescription(String.format(Locale.getDefault(), "%1$s 1", this.getString(R.string.common_title_option)));
		this.findViewById(R.id.icon_2).setOnClickListener(new AppIconClickListener(this, 1));
		this.findViewById(R.id.icon_2).setContentDescription(String.format(Locale.getDefault(), "%1$s 2", this.getString(R.string.common_title_option)));
		this.findViewById(R.id.icon_3).setOnClickListener(new AppIconClickListener(this, 2));
		this.findViewById(R.id.icon_3).setContentDescription(String.format(Locale.getDefault(), "%1$s 3", this.getString(R.string.common_title_option)));
		this.findViewById(R.id.icon_4).setOnClickListener(new AppIconClickListener(this, 3));
		this.findViewById(R.id.icon_4).setContentDescription(String.format(Locale.getDefault(), "%1$s 4", this.getString(R.string.common_title_option)));
		this.findViewById(R.id.icon_5).setOnClickListener(new AppIconClickListener(this, 4));
		this.findViewById(R.id.icon_5).setContentDescription(String.format(Locale.getDefault(), "%1$s 5", this.getString(R.string.common_title_option)));
		// Keys compare case-insensitively; a stored value matching none of the five leaves every
		// radio unchecked, while an absent preference checks the default.
		final String appIcon = AppSettings.getInstance().prefs.sharedPreferences.getString("AppIcon", "APP_ICON_DEFAULT");
		Checks.checkNotNullExpression(appIcon, "Instance().appIcon");
		((SimiRadioBox)this.findViewById(R.id.icon_default_radio)).setChecked(appIcon.equalsIgnoreCase("APP_ICON_DEFAULT"));
		((SimiRadioBox)this.findViewById(R.id.icon_2_radio)).setChecked(appIcon.equalsIgnoreCase("APP_ICON_2"));
		((SimiRadioBox)this.findViewById(R.id.icon_3_radio)).setChecked(appIcon.equalsIgnoreCase("APP_ICON_3"));
		((SimiRadioBox)this.findViewById(R.id.icon_4_radio)).setChecked(appIcon.equalsIgnoreCase("APP_ICON_4"));
		((SimiRadioBox)this.findViewById(R.id.icon_5_radio)).setChecked(appIcon.equalsIgnoreCase("APP_ICON_5"));
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// Calls showNoNetworkDialog with false when the activity is destroyed, the counterpart of
		// the true call in applyAppIcon.
		this.showNoNetworkDialog(null, false);
	}

	@Override
	public final boolean onSupportNavigateUp()
	{
		// From API 33 the back dispatcher handles up navigation, while earlier versions call
		// handleBack(false); returning true reports the event as handled.
		if (Build.VERSION.SDK_INT >= 33) {
			this.getOnBackPressedDispatcher().onBackPressed();
		}
		else {
			this.handleBack(false);
		}
		return true;
	}

	/**
	 * Choosing the key already stored writes nothing and only flushes analytics logs. A new key is
	 * written between turning the launcher icon off and on again, so the re-enable step runs with
	 * the new key stored; if the icon was off, it stays off. The DispatchTask runs on the main
	 * looper 7000 ms later.
	 */
	public final void applyAppIcon(final String appIcon) {
		if (!Checks.areEqual(AppSettings.getInstance().prefs.sharedPreferences.getString("AppIcon", "APP_ICON_DEFAULT"), appIcon)) {
			if (ScreenLockUtils.isLauncherIconEnabled()) {
				ScreenLockUtils.setLauncherIconEnabled(false);
				AppSettings.getInstance().prefs.putString("AppIcon", appIcon);
				ScreenLockUtils.setLauncherIconEnabled(true);
			}
			else {
				AppSettings.getInstance().prefs.putString("AppIcon", appIcon);
			}
			this.showNoNetworkDialog(null, true);
			new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(this, 18, appIcon), 7000L);
			return;
		}
		Analytics.flushLogs();
	}

	/**
	 * Unknown or default keys map to MainActivity. State 1 enables and 2 disables. When killApp is
	 * false, flag 1 (DONT_KILL_APP) keeps the process alive. When killApp is true, flag 0 allows the
	 * system to kill it.
	 */
	public final void setComponentEnabled(final boolean enabled, final boolean killApp, final String appIcon) {
		ComponentName componentName;
		// equalsIgnoreCase is called on the constant, so a null appIcon falls through to
		// MainActivity without throwing.
		if ("APP_ICON_2".equalsIgnoreCase(appIcon)) {
			componentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity2");
		}
		else if ("APP_ICON_3".equalsIgnoreCase(appIcon)) {
			componentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity3");
		}
		else if ("APP_ICON_4".equalsIgnoreCase(appIcon)) {
			componentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity4");
		}
		else if ("APP_ICON_5".equalsIgnoreCase(appIcon)) {
			componentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity5");
		}
		else {
			componentName = new ComponentName("com.welsaro.screenlock", "com.welsaro.screenlock.MainActivity");
		}
		final int n = 1;
		int flags;
		if (!killApp) {
			flags = n;
		}
		else {
			flags = 0;
		}
		if (enabled) {
			this.getPackageManager().setComponentEnabledSetting(componentName, 1, flags);
		}
		else {
			this.getPackageManager().setComponentEnabledSetting(componentName, 2, flags);
		}
	}
}
