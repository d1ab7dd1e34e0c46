package app.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.ClockViewChooserActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.FingerprintRequestPermissionActivity;
import com.welsaro.screenlock.IconChooserActivity;
import com.welsaro.screenlock.SubscribeActivity;

import app.backup.LocalBroadcastHelper;

/**
 * Click listener shared by several screens; kind selects the target and the action:
 * 3 saves the multi-selection of an ActionChooserActivity, 5 opens the fake power-off clock
 * chooser from a LockSettingsFragment, 6 is the fake power-off screen's "enable manually" button,
 * which asks for the write-settings grant it needs to change the screen-off timeout, 8 opens the
 * auto-move settings from a BoomMenuListAdapter row, 13 opens the ringtone picker of a
 * SoundEffectFragment, 14 is the subscription screen's free-trial button, which starts the purchase
 * of the trial product.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                // Same result as finishWithItem, with every selected item under "boomMenuItemList".
                ActionChooserActivity activity = (ActionChooserActivity) target;
                Intent result = new Intent();
                result.putExtra("boomMenuItemList", activity.selectedItems.toArray(new Parcelable[0]));
                result.putExtra("action_type", activity.actionType);
                result.putExtra("page", activity.page);
                result.putExtra("position", activity.position);
                if (activity.fromService) {
                    result.setAction("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION");
                    LocalBroadcastHelper.getInstance(activity).sendBroadcast(result);
                } else {
                    activity.setResult(FragmentActivity.RESULT_OK, result);
                }
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            }
            case 5: {
                // Type 1 is the fake power-off clock; the chooser stores the pick itself.
                LockSettingsFragment fragment = (LockSettingsFragment) target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, ClockViewChooserActivity.class);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
                return;
            }
            case 6: {
                FingerprintRequestPermissionActivity.launch((FingerprintFakePowerOffActivity) target);
                return;
            }
            case 8: {
                IconChooserActivity activity = ((BoomMenuListAdapter) target).holder.activity;
                activity.showAutoMoveDialog();
                return;
            }
            case 13:
                ((SoundEffectFragment) target).launchRingtonePicker();
                return;
            case 14: {
                SubscribeActivity activity = (SubscribeActivity) target;
                // The promo connection exists only while premium purchase is enabled, which is
                // also when the trial button gets this listener.
                if (activity.promoConnector != null) {
                    activity.promoConnector.launchBillingFlow(activity, activity.trialProduct);
                }
                return;
            }
            default:
        }
    }
}
