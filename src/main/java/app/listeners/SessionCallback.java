package app.listeners;

import app.boommenu.PermissionRequester;
import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;
import com.welsaro.screenlock.RewardedAdActivity;
import com.welsaro.screenlock.ScreenLockApplication;
import navigation.SettingsNavigator;

/**
 * A callback that carries the object it belongs to, chosen by kind: kind 13 holds the BoomMenuView
 * of a boom menu adapter, kind 28 the option dialog of a choice list, and kind 24 is the OK button
 * of the permission rationale dialog, which then asks the system for the permissions still denied.
 * The object is target; fragment and boomMenu name the same object for the callers that read it so.
 * As a negative (OK) button: kind 1 holds a RewardedAdActivity and starts the purchase after the
 * reminder; kinds 2 and 3 hold a RewardedAdEventListener and open the settings from the no-network
 * dialog.
 */
public final class SessionCallback implements CancelCallback, SaveCallback {
    public final int kind;
    public final Object target;
    public final Object fragment;
    public final Object boomMenu;

    public SessionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.fragment = target;
        this.boomMenu = target;
    }

    @Override
    public void onCancel() {
        switch (kind) {
            case 24: {
                PermissionRequester requester = (PermissionRequester) target;
                requester.activity.requestPermissions(
                        (String[]) requester.deniedPermissions.toArray(new String[0]), requester.requestCode);
                return;
            }
            default:
        }
    }

    @Override
    public void onSave() {
        switch (kind) {
            case 1: {
                RewardedAdActivity activity = (RewardedAdActivity) target;
                if (activity.adRequest != null) {
                    activity.adRequest.launchBillingFlow(activity, activity.nativeAd);
                }
                return;
            }
            case 2:
            case 3: {
                RewardedAdActivity activity = ((RewardedAdEventListener) target).activity;
                ScreenLockApplication.setLeaveFromExternalSetting(true);
                SettingsNavigator.openSettings(activity);
                return;
            }
            default:
        }
    }
}
