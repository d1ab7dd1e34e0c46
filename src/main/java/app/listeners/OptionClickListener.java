/*
 * Dispatches clicks for the action chooser's list rows and for the lock settings screen. Kinds 0
 * and 1 keep the chooser activity's selected-item list in step with a row's check box. They add
 * through handleItemSelected, and remove the matching entry before recounting and broadcasting.
 * Kind 3 opens the system security settings, and the remaining kinds toggle the fake power-off
 * option or show the paid-feature tip.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.ScreenLockApplication;
import navigation.SettingsNavigator;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.widget.SLSwitchBox;

/**
 * One click listener for three kinds of views. The kind decides how owner, holder and payload are
 * cast. Kinds 0 and 1 expect a ChooserAdapter, an IconItemViewHolder2 and a BoomMenuItem. Any
 * other kind expects a LockSettingsFragment, an SLSwitchBox and the View to show or hide, except
 * kind 3, which expects a LockSettingsFragment and its activity.
 */
public final class OptionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object holder;
    public final Object payload;

    public OptionClickListener(Object owner, Object holder, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        Object payload = this.payload;
        Object holder = this.holder;
        Object owner = this.owner;

        switch (kind) {

            case 0: {
                ChooserAdapter adapter = (ChooserAdapter) owner;
                // The activity is reached through activityRef; once that yields null the click is
                // ignored.
                ActionChooserActivity activity = adapter.activityRef.get();
                if (activity == null) return;

                IconItemViewHolder2 holder2 = (IconItemViewHolder2) holder;
                BoomMenuItem item = (BoomMenuItem) payload;

                // Kind 0 acts on the box's current state: checked adds the item, unchecked removes
                // it.
                if (holder2.checkBox.isChecked()) {
                    activity.handleItemSelected(item);
                } else {
                    // The entry to remove is found with findExistingItem rather than removing item
                    // itself, and nothing changes when no match exists. selectedCount is then
                    // reset from the list size so it matches the list after removal.
                    BoomMenuItem existing = activity.findExistingItem(item);
                    if (existing != null) {
                        activity.selectedItems.remove(existing);
                        activity.selectedCount = activity.selectedItems.size();
                        activity.refreshCountAndBroadcast();
                    }
                }
                return;
            }

            case 1: {
                ChooserAdapter adapter = (ChooserAdapter) owner;
                ActionChooserActivity activity = adapter.activityRef.get();
                if (activity == null) return;

                boolean showChecks = adapter.showChecks;
                IconItemViewHolder2 holder2 = (IconItemViewHolder2) holder;
                BoomMenuItem item = (BoomMenuItem) payload;

                // Without check boxes, a row click just selects the item.
                if (!showChecks) {
                    activity.handleItemSelected(item);
                    return;
                }

                // With check boxes shown, kind 1 flips the box itself and then applies the same
                // add or remove as kind 0 for the new state.
                if (holder2.checkBox.isChecked()) {
                    holder2.checkBox.setChecked(false);
                    BoomMenuItem existing = activity.findExistingItem(item);
                    if (existing != null) {
                        activity.selectedItems.remove(existing);
                        activity.selectedCount = activity.selectedItems.size();
                        activity.refreshCountAndBroadcast();
                    }
                } else {
                    holder2.checkBox.setChecked(true);
                    activity.handleItemSelected(item);
                }
                return;
            }

            // Kind 3 is the lock-timeout check box: the system lock delay can only be changed on
            // the system security page, so the click opens it from the activity in holder.
            case 3: {
                android.app.Activity activity = (android.app.Activity) holder;
                // The leave flag is set before startActivity, so it is already on while the user
                // is in system settings. If no activity handles the security settings action,
                // SettingsNavigator opens settings instead.
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                try {
                    activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    SettingsNavigator.openSettings(activity);
                }
                return;
            }

            default: {
                LockSettingsFragment fragment = (LockSettingsFragment) owner;
                SwitchCompat checkBox = (SLSwitchBox) holder;
                View panel = (View) payload;

                // When remoteConfigEnabled is set, the tip is shown and the switch is forced back
                // on, leaving fakePowerOffEnabled unchanged.
                if (fragment.remoteConfigEnabled) {
                    ScreenLockUtils.showPaidFeatureTip(fragment.getActivity());
                    checkBox.setChecked(true);
                } else {
                    // The flag is flipped. The panel is shown when the flag is on and set to GONE
                    // when it is off, so it takes no layout space. The switch is then set from the
                    // flag, so it shows the stored state.
                    boolean enabled = !fragment.fakePowerOffEnabled;
                    fragment.fakePowerOffEnabled = enabled;

                    if (enabled) {
                        panel.setVisibility(View.VISIBLE);
                    } else {
                        panel.setVisibility(View.GONE);
                    }

                    checkBox.setChecked(fragment.fakePowerOffEnabled);
                }
                return;
            }
        }
    }
}
