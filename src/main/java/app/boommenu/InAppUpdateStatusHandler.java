/*
 * Listens to Play in-app update install progress and keeps the persisted pending-update flag in
 * step with it. Pending and downloading set the flag only for an immediate update (status 1), and
 * installed clears it. Downloaded sets the flag for a flexible update (status 0) and records on
 * the activity whether the follow-up must wait for resume. Every case needs an update-flow holder;
 * other statuses are ignored.
 */
package app.boommenu;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.welsaro.screenlock.BaseActivity;

import update.InAppUpdateManager;
import app.listeners.ActivityHolder;

public final class InAppUpdateStatusHandler implements InstallStateUpdatedListener {

    public final InAppUpdateManager stateHolder;

    public InAppUpdateStatusHandler(InAppUpdateManager stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final void onStateUpdate(InstallState object) {
        InstallState installState = object;
        final InAppUpdateManager stateHolder = this.stateHolder;
        ActivityHolder activityHolder;
        // In Play Core, install status 1 is PENDING, 2 DOWNLOADING, 11 DOWNLOADED and 4 INSTALLED.
        switch (installState.installStatus()) {
            case 2:
                if ((ActivityHolder) stateHolder.updateFlowHolder != null &&
                        stateHolder.status == 1) {
                    AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(true);
                }
                break;

            case 1:
                if ((ActivityHolder) stateHolder.updateFlowHolder != null &&
                        stateHolder.status == 1) {
                    AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(true);
                }
                break;

            case 11:
                activityHolder = (ActivityHolder) stateHolder.updateFlowHolder;
                if (activityHolder != null && stateHolder.status == 0) {
                    AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(true);
                    BaseActivity activity = activityHolder.activity;
                    // Defer the action until the activity is resumed
                    if (activity.isResumed) {
                        // pendingResumeAction ends up true only when the download finished while
                        // the activity was not resumed; a resumed activity gets false.
                        activity.pendingResumeAction = false;
                    } else {
                        activity.pendingResumeAction = true;
                    }
                }
                break;

            case 4:
                if ((ActivityHolder) stateHolder.updateFlowHolder != null &&
                        stateHolder.status == 1) {
                    AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
                }
                break;

            default:
                break;
        }
    }
}
