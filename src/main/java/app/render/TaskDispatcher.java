/*
 * Runs one deferred UI action picked by taskId against target, which each case casts to the type
 * it expects, so an id paired with the wrong target fails with ClassCastException only when run.
 * Ids 3 to 6, 8 and 22 to 28 have their own cases; any other id, such as 7, treats target as a
 * MainActivity and calls its settings redirect. Cases call into the target's own methods and
 * fields, and case 24 also reads app-wide settings and context.
 */
package app.render;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;
import app.listeners.SettingsListAdapter;


import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BlockScreenResultVariantActivity;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.BoomMenuEditVariantActivity;
import com.welsaro.screenlock.BoomMenuVariantActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffActivity;
import com.welsaro.screenlock.FingerprintFakePowerOffVariantActivity;
import com.welsaro.screenlock.MainActivity;
import com.welsaro.screenlock.PreviewAnimationActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingVariantActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.SimiToastActivity;
import com.welsaro.screenlock.R;


public final class TaskDispatcher implements Runnable {
    /**
     * Selects the case in run; its pairing with target is fixed at construction.
     */
    public final int taskId;
    public final Object target;

    public TaskDispatcher(
            final int taskId, final Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Always builds task 22 with the adapter as target.
     */
    public TaskDispatcher(
            final SettingsListAdapter toolbarCheckBox, final String value) {
        this.taskId = 22;
        this.target = toolbarCheckBox;
    }

    @Override
    public final void run() {

        // Cases ending in return or break behave alike; none falls through to the next.
        switch (this.taskId) {
            case 3: {
                // The preview closes shortly after it shows, so its exit animation plays.
                ((PreviewAnimationActivity) this.target).finish();
                return;
            }

            case 4: {
                // Back from the accessibility setup: the bypass toggle is retried only once the
                // service is on.
                final ScreenCaptureSettingActivity activity = (ScreenCaptureSettingActivity) this.target;
                if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                    activity.toggleBypassWarning();
                }
                return;
            }

            case 5: {
                // The tips ad did not answer in time: go on as on a failed load.
                final SettingVariantActivity activity = (SettingVariantActivity) this.target;
                // The flag is set first so refreshAdSpace works from the updated value.
                activity.adsAllowed = true;
                activity.refreshAdSpace();
                return;
            }

            case 6: {
                final SimiLabActivity activity = (SimiLabActivity) this.target;
                // Skipped while the activity has no adapter.
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                return;
            }

            case 8: {
                // The toast activity closes itself when its time is up.
                ((SimiToastActivity) this.target).finish();
                return;
            }

            case 22: {
                final SettingsListAdapter adapter = (SettingsListAdapter) this.target;
                final AdvancedSettingActivity activity = (AdvancedSettingActivity) adapter.activity;
                return;
            }

            case 23: {
                final BaseActivity baseActivity = (BaseActivity) this.target;
                baseActivity.showLeaveConfirmDialog();
                return;
            }

            case 24: {
                // Go to blocking result page.
                final BlockScreenService blockScreenService = (BlockScreenService) this.target;

                // With the result page enabled, the block duration and count go to a new result
                // activity; otherwise the user gets a toast hint instead.
                if (AppSettings2.getBsSettings().isShowResult()) {

                    final long blockEndTimeCurrent = System.currentTimeMillis();
                    // Duration is the time since lastUnblockTime in milliseconds; for example
                    // lastUnblockTime 10000 and now 25000 give 15000.
                    final long blockTime = blockEndTimeCurrent - blockScreenService.lastUnblockTime;
                    long blockTouchCount = blockScreenService.lastBlockTime;

                    final Intent intent = new Intent(ScreenLockUtils.appContext, BlockScreenResultVariantActivity.class);
                    intent.putExtra("duration", blockTime);
                    intent.putExtra("blockTouchCount", blockTouchCount);
                    intent.setFlags(335544320);
                    ScreenLockUtils.appContext.startActivity(intent);
                } else {
                    ScreenLockUtils.showContextToast(blockScreenService,
                            blockScreenService.getResources()
                                    .getString(R.string.bs_show_result_hint));
                }

                // Teardown runs in both branches: the block view is detached from rootLayout and
                // the field cleared, then the service stops itself.
                final View blockView = blockScreenService.blockView;
                if (blockView != null) {
                    blockView.getViewTreeObserver().removeOnGlobalLayoutListener(null);

                    final ViewGroup rootLayout = blockScreenService.rootLayout;
                    if (rootLayout != null) {
                        rootLayout.removeView(blockScreenService.blockView);
                    }
                    // Nulled even when rootLayout is null, so later code sees no block view.
                    blockScreenService.blockView = null;
                }
                blockScreenService.stopSelf();
            }
            break;

            case 25: {
                final BoomMenuEditVariantActivity variantActivity = (BoomMenuEditVariantActivity) this.target;
                // Saves and closes the editor through the static helper, with the activity passed
                // in.
                BoomMenuEditVariantActivity.saveAndFinishWithoutAd(variantActivity);
                return;
            }

            case 26: {
                final BoomMenuVariantActivity boomMenuActivity = (BoomMenuVariantActivity) this.target;
                // The hidden flag is set before the pending check, so a scheduled dismiss runs
                // with the menu already marked hidden.
                boomMenuActivity.menuHidden = true;

                if (boomMenuActivity.pendingDismiss) {
                    boomMenuActivity.scheduleDismiss();
                }
                return;
            }

            case 27: {
                final FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) this.target;
                activity.updateHints();
                return;
            }

            case 28: {
                FingerprintFakePowerOffVariantActivity
                        fingerprintFakePowerOffVariantActivity = (FingerprintFakePowerOffVariantActivity) this.target;
                fingerprintFakePowerOffVariantActivity.hideAd();
                return;
            }

            default: {
                // Reached by every id without its own case, for example 0 or 7.
                final MainActivity activity = (MainActivity) this.target;
                activity.redirectToSettings();
            }
            break;
        }
    }

}
