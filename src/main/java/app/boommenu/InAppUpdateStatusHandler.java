package app.boommenu;

import com.google.android.play.core.install.zza;
import com.welsaro.screenlock.BaseActivity;

import inappupdate.InAppUpdateState;
import app.listeners.ActivityHolder;

/**
 * Maps install state changes onto the QuickSettings pending flag. Cases 1, 2 and 4 act only when
 * status is 1, and case 11 only when status is 0.
 */
public final class InAppUpdateStatusHandler {

    public final InAppUpdateState stateHolder;

    public InAppUpdateStatusHandler(InAppUpdateState stateHolder) {
        this.stateHolder = stateHolder;
    }

    public final void onInstallStateUpdated(Object object) {
        zza installState = (zza) object;
        final InAppUpdateState stateHolder = this.stateHolder;
        ActivityHolder activityHolder;
        // Every case does nothing while installHolder is null.
        switch (installState.a) {
            case 2:
                if ((ActivityHolder) stateHolder.installHolder != null &&
                        stateHolder.status == 1) {
                    QuickSettings.getInstance().setInAppImmediateUpdatePending(true);
                }
                break;

            case 1:
                if ((ActivityHolder) stateHolder.installHolder != null &&
                        stateHolder.status == 1) {
                    QuickSettings.getInstance().setInAppImmediateUpdatePending(true);
                }
                break;

            case 11:
                activityHolder = (ActivityHolder) stateHolder.installHolder;
                // For status 0, the flag is set and the activity records whether it has to act
                // when it next resumes.
                if (activityHolder != null && stateHolder.status == 0) {
                    QuickSettings.getInstance().setInAppImmediateUpdatePending(true);
                    BaseActivity activity = activityHolder.activity;
                    // Defer the action until the activity is resumed
                    if (activity.resumed) {
                        activity.pendingResumeAction = false;
                    } else {
                        activity.pendingResumeAction = true;
                    }
                }
                break;

            case 4:
                // Case 4 clears the flag only for status 1, so a flag set through case 11 stays
                // set here.
                if ((ActivityHolder) stateHolder.installHolder != null &&
                        stateHolder.status == 1) {
                    QuickSettings.getInstance().setInAppImmediateUpdatePending(false);
                }
                break;

            default:
                break;
        }
    }
}
