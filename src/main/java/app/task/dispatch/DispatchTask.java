/*
 * Runs a deferred UI action against an activity or list adapter, choosing the action by an integer
 * kind fixed at construction. A caller builds an instance with the target object, the kind and one
 * argument, then runs it on whichever thread it posts it to. run() casts target and argument to
 * the types that branch expects and calls into the screen-lock activities: it shows a confirmation
 * dialog, toggles launcher icon components, fills the icon picker's pager, rebinds shortcut rows
 * or forwards a string to a settings screen.
 */
package app.task.dispatch;

import app.dialogs.OptionDialogFragment;
import app.listeners.SettingsListAdapter;
import app.listeners.SwitchTipCallback;

import android.view.View;


import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.AppIconChooserActivity;
import com.welsaro.screenlock.BlockScreenSettingActivity;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;
import com.welsaro.screenlock.R;


/**
 * Runs one of several small deferred actions, chosen by {@code kind}, on {@code target} with {@code argument}.
 */
public final class DispatchTask implements Runnable {
    public final Object argument;
    public final Object target;
    public final int kind;

    /**
     * kind selects the branch in run(): 17 to 25 have their own cases, and any other value does
     * nothing. target and argument are cast only when run() executes, so a wrong type surfaces
     * there as ClassCastException.
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Each case returns on its own, so only one action runs per call. Running the same instance
     * twice repeats that action.
     */
    @Override public final void run() {
        switch (this.kind) {
            case 17:
                AdvancedSettingActivity advancedSettingActivity = (AdvancedSettingActivity) this.target;
                // The dialog is only configured here. Nothing appears until showSafely is called
                // with the activity's fragment manager.
                OptionDialogFragment dialog = app.dialogs.OptionDialogs.create(false);
                dialog.titleResId = R.string.return_home_lock_title;
                dialog.messageText = advancedSettingActivity.getString(R.string.return_home_lock_warning);
                SLSwitchBox sLSwitchBox = (SLSwitchBox) this.argument;
                // The switch box passed as argument goes to the OK button's callback, so
                // confirming the dialog acts on that particular switch.
                dialog.setPositiveButton(android.R.string.ok, new SwitchTipCallback(sLSwitchBox, 1), true);
                dialog.showSafely(advancedSettingActivity.getSupportFragmentManager(), "warning return home lock dialog");
                return;
            case 18:
                AppIconChooserActivity appIconChooserActivity = (AppIconChooserActivity) this.target;
                String str = (String) this.argument;
                // Exactly the name equal to str, ignoring case, gets true as the first argument.
                // For example, "app_icon_3" gives true only to APP_ICON_3. If str matches none of
                // the five, or is null, every call gets false.
                appIconChooserActivity.setComponentEnabled("APP_ICON_DEFAULT".equalsIgnoreCase(str), false, "APP_ICON_DEFAULT");
                appIconChooserActivity.setComponentEnabled("APP_ICON_2".equalsIgnoreCase(str), false, "APP_ICON_2");
                appIconChooserActivity.setComponentEnabled("APP_ICON_3".equalsIgnoreCase(str), false, "APP_ICON_3");
                appIconChooserActivity.setComponentEnabled("APP_ICON_4".equalsIgnoreCase(str), false, "APP_ICON_4");
                appIconChooserActivity.setComponentEnabled("APP_ICON_5".equalsIgnoreCase(str), true, "APP_ICON_5");
                return;
            case 19:
                ((BlockScreenSettingActivity) ((SettingsListAdapter) this.target).activity).loadAdSpace((String) this.argument);
                return;
            case 20: {
                // The icon picker's pages, built once the worker found the suggested icons: a
                // "suggested" page (3) when any matched, then all icons (1) and own icons (2).
                com.welsaro.screenlock.IconPickerActivity picker = (com.welsaro.screenlock.IconPickerActivity) this.target;
                // Leaves the pager untouched once the activity is finishing or destroyed.
                if (picker.isFinishing() || picker.isDestroyed()) return;
                // Closes the dialog IconPickerActivity.onCreate shows while the pages load.
                picker.showNoNetworkDialog(null, false);
                java.util.ArrayList<IconInfo> suggested = (java.util.ArrayList<IconInfo>) this.argument;
                java.util.ArrayList<Integer> pages = new java.util.ArrayList<>();
                // Example: an empty list gives pages [1, 2], and one match gives [3, 1, 2]. A null
                // argument throws here.
                if (!suggested.isEmpty()) pages.add(3);
                pages.add(1);
                pages.add(2);
                androidx.viewpager2.widget.ViewPager2 pager = picker.findViewById(com.welsaro.screenlock.R.id.icon_picker_pager);
                pager.setAdapter(new com.welsaro.screenlock.IconPickerPagerAdapter(picker, picker.category, pages, suggested, picker.getLifecycle()));
                return;
            }
            case 21:
                ((PhoneShakingSettingActivity) ((SettingsListAdapter) this.target).activity).onSpecialItemBound((String) this.argument);
                return;
            case 22:
                ((ScreenCaptureSettingActivity) ((SettingsListAdapter) this.target).activity).loadAdForTag((String) this.argument);
                return;
            case 23:
                SettingMainActivity settingMainActivity = (SettingMainActivity) this.target;
                // With no list view yet, nothing happens, and no shortcut is created either.
                if (settingMainActivity.listView != null) {
                    IconInfo iconInfo = (IconInfo) this.argument;
                    settingMainActivity.createShortcut(iconInfo);
                    int shortcutType = iconInfo.mShortcutType;
                    // Type 3 rebinds the notification row and type 2 the floating row. Any other
                    // type rebinds neither, but the fingerprint tips still show. A row missing
                    // from the list reaches the bind call as null.
                    if (3 == shortcutType) {
                        View findViewWithTag = settingMainActivity.listView.findViewWithTag("NOTIFICATION_SHORTCUT");
                        settingMainActivity.bindNotificationRow(findViewWithTag);
                    } else if (2 == shortcutType) {
                        View findViewWithTag2 = settingMainActivity.listView.findViewWithTag("FLOATING_SHORTCUT");
                        settingMainActivity.bindFloatingShortcutRow(findViewWithTag2);
                    }
                    settingMainActivity.showFingerprintTips();
                    return;
                }
                return;
            case 24:
                ((SettingMainActivity) this.target).onTitleChanged((String) this.argument);
                return;
            case 25:
                SimiLabActivity simiLabActivity = (SimiLabActivity) this.target;
                // Makes the same call as case 20 before binding the view passed as argument.
                simiLabActivity.showNoNetworkDialog(null, false);
                simiLabActivity.bindFeatureItem((View) this.argument);
                return;
        }
    }
}
