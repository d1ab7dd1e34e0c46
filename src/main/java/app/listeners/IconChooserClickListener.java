/*
 * Handles clicks on the icon chooser screen, with the kind set at construction choosing the
 * action. Kinds 0 and 12 open the icon picker. Kind 1 and the default case form a two-button
 * toggle on isCelsius. Other kinds open dialogs for long-press timing, button position,
 * floating-button settings and tips. Kinds 3 and 9 open app choosers only when storage permission
 * is granted. The last kinds reset the shortcut name, go back, or confirm and save.
 */
package app.listeners;

import settings.ClickAction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.item.BoomMenuItem;

import app.dialogs.OptionDialogFragment;
import navigation.SettingsNavigator;
import app.boommenu.ScreenLockUtils;

public final class IconChooserClickListener implements View.OnClickListener {
    public final int kind;
    public final IconChooserActivity activity;

    public IconChooserClickListener(IconChooserActivity iconChooserActivity, int i) {
        this.kind = i;
        this.activity = iconChooserActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        IconChooserActivity iconChooserActivity = this.activity;
        switch (this.kind) {
            case 0:
                iconChooserActivity.launchIconPicker();
                return;
            case 1:
                // Kind 1 and the default case are mirror images. Kind 1 turns isCelsius off and
                // checks the secondary button, and the default turns it on and checks the primary.
                // Each does nothing if isCelsius is already in its state, so a repeated click does
                // not set scrollRequired again.
                if (iconChooserActivity.isCelsius) {
                    iconChooserActivity.scrollRequired = true;
                    iconChooserActivity.isCelsius = false;
                    iconChooserActivity.primaryToggleButton.setChecked(false);
                    iconChooserActivity.secondaryToggleButton.setChecked(true);
                    return;
                }
                return;
            case 2:
                iconChooserActivity.getClass();
                LongPressSettingDialog longPressSettingDialog = new LongPressSettingDialog();
                // The dialog opens at the current longPressTimeout, passed under "default_time",
                // and reports its result through IconChooserCallback.
                long j = iconChooserActivity.longPressTimeout;
                Bundle bundle = new Bundle();
                bundle.putLong("default_time", j);
                longPressSettingDialog.setArguments(bundle);
                longPressSettingDialog.callback = new IconChooserCallback(iconChooserActivity);
                longPressSettingDialog.showSafely(iconChooserActivity.getSupportFragmentManager(), "long press settings dlg");
                return;
            case 3:
                iconChooserActivity.getClass();
                // Without storage permission, this click only requests it; the auto-hide chooser
                // is not opened.
                if (SettingsNavigator.isWriteStorageGranted(iconChooserActivity)) {
                    iconChooserActivity.showAutoHideAppChooser(true);
                    return;
                } else {
                    SettingsNavigator.requestPermission(iconChooserActivity);
                    return;
                }
            case 4:
                // The flag is set before onIconSettingsChanged and refreshUi run, so both see it.
                iconChooserActivity.advancedMode = true;
                iconChooserActivity.onIconSettingsChanged();
                iconChooserActivity.refreshUi();
                return;
            case 5:
                // Kinds 5 and 6 lead to the same auto-move dialog.
                iconChooserActivity.showAutoMoveDialog();
                return;
            case 6:
                iconChooserActivity.showAutoMoveDialog();
                return;
            case 7:
                iconChooserActivity.getClass();
                // The dialog is cancelable. Its list adapter gets the dialog, the current
                // shortcutPos and a callback, so a row can report the chosen position and close
                // the dialog. The OK button uses ClickAction(8).
                OptionDialogFragment optionDialogFragment = new OptionDialogFragment();
                optionDialogFragment.setCancelable(true);
                View inflate = iconChooserActivity.getLayoutInflater().inflate(R.layout.dialog_enlarged_listview, (ViewGroup) null, false);
                ((ListView) inflate.findViewById(R.id.lv)).setAdapter(new BoomMenuListAdapter(iconChooserActivity, optionDialogFragment, iconChooserActivity.shortcutPos, new IconChooserCallback(iconChooserActivity)));
                optionDialogFragment.itemsView = inflate;
                optionDialogFragment.titleResId = R.string.select_button;
                optionDialogFragment.positiveListener = new ClickAction(8);
                optionDialogFragment.positiveTextResId = R.string.OK;
                optionDialogFragment.showSafely(iconChooserActivity.getSupportFragmentManager(), "button position chooser");
                return;
            case 8:
                iconChooserActivity.getClass();
                ScreenLockUtils.showInfoDialog(iconChooserActivity, "auto move tips", R.string.auto_move_float_button_settings, R.string.auto_move_tips);
                return;
            case 9:
                iconChooserActivity.getClass();
                // Kind 9 mirrors kind 3 for the auto-show chooser: it opens the chooser only when
                // permission is granted and otherwise only requests it.
                if (SettingsNavigator.isWriteStorageGranted(iconChooserActivity)) {
                    iconChooserActivity.showAutoShowAppChooser(true);
                    return;
                } else {
                    SettingsNavigator.requestPermission(iconChooserActivity);
                    return;
                }
            case 10:
                // The current iconScale and iconAlpha are written into the object returned by
                // clone(), so the settings fragment starts from the values now on screen.
                IconInfo clone = iconChooserActivity.iconInfo.clone();
                clone.mScale = iconChooserActivity.iconScale;
                clone.mAlpha = iconChooserActivity.iconAlpha;
                FloatingButtonSettingFragment.show(iconChooserActivity.getSupportFragmentManager(), iconChooserActivity.idleTimeMs, iconChooserActivity.idleAlpha, new IconChooserCallback(iconChooserActivity), clone, true);
                return;
            case 11:
                BoomMenuItem boomMenuItem = iconChooserActivity.singleTapItem;
                // Items with customId 34 restore their activityName as the shortcut name; all
                // other items restore their default label.
                if (boomMenuItem.customId == 34) {
                    iconChooserActivity.shortcutNameInput.setText(boomMenuItem.activityName);
                } else {
                    iconChooserActivity.shortcutNameInput.setText(boomMenuItem.getDefaultLabel());
                }
                // End icon mode 0 is set after the text is restored.
                iconChooserActivity.shortcutNameLayout.setEndIconMode(0);
                return;
            case 12:
                iconChooserActivity.launchIconPicker();
                return;
            case 13:
                iconChooserActivity.handleBack(false);
                return;
            case 14:
                // The guide is dismissed before confirmOrSave runs.
                iconChooserActivity.dismissGuide();
                iconChooserActivity.confirmOrSave();
                return;
            default:
                if (iconChooserActivity.isCelsius) {
                    return;
                }
                iconChooserActivity.scrollRequired = true;
                iconChooserActivity.isCelsius = true;
                iconChooserActivity.primaryToggleButton.setChecked(true);
                iconChooserActivity.secondaryToggleButton.setChecked(false);
                return;
        }
    }
}
