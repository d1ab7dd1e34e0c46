package app.boommenu;

import com.welsaro.screenlock.BaseActivity;

import inappupdate.InAppUpdateState;
import tasks.DetachListener;
import tasks.SuccessListener;
import app.listeners.ActivityHolder;
import updatecheck.UpdateInfo;
import updatecheck.UpdateOptions;

/**
 * Handles the result of an update availability check. Depending on the result it records the check
 * time and the pending flag in QuickSettings and may start the update flow.
 */
public final class InAppUpdateListener implements SuccessListener, DetachListener {

    public final InAppUpdateState stateHolder;

    public InAppUpdateListener(InAppUpdateState stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override // DetachListener
    public void onDetach() {
        // After detach the state holder no longer points back to a pending callback.
        this.stateHolder.pendingCallback = null;
    }

    @Override // SuccessListener
    public void onSuccess(final Object object) {
        UpdateInfo updateInfo = (UpdateInfo) object;
        final InAppUpdateState stateHolder = this.stateHolder;

        final int availability = updateInfo.availability;
        if (availability == 2) {
            // Update type 1 is tried first, then type 0
            if (updateInfo.getUpdateRequest(UpdateOptions.of(1)) == null) {
                // If neither type is offered, nothing is stored and status keeps its old value.
                if (updateInfo.getUpdateRequest(UpdateOptions.of(0)) != null) {
                    stateHolder.status = 0;
                    stateHolder.updateInfo = updateInfo;
                    // status and updateInfo are kept even without an activity. The settings are
                    // written only when an activity is attached.
                    if ((ActivityHolder) stateHolder.activityHolder == null) {
                        return;
                    }
                    QuickSettings.getInstance().setInAppImmediateUpdatePending(false);
                    QuickSettings quickSettings = QuickSettings.getInstance();
                    long now = System.currentTimeMillis();
                    // putLong takes the value first and the key second.
                    quickSettings.store.putLong(now, "InAppUpdateLastCheckTime");
                }
                return;
            }
            // Type 1 sets status 1 and starts the update flow at once when an activity is
            // attached.
            stateHolder.status = 1;
            stateHolder.updateInfo = updateInfo;
            ActivityHolder activityHolder = (ActivityHolder) stateHolder.activityHolder;
            if (activityHolder != null) {
                QuickSettings.getInstance().setInAppImmediateUpdatePending(false);
                QuickSettings quickSettings = QuickSettings.getInstance();
                long now = System.currentTimeMillis();
                quickSettings.store.putLong(now, "InAppUpdateLastCheckTime");
                BaseActivity.startUpdateFlow(activityHolder.activity);
            }
        } else if (availability == 1) {
            // updateInfo is left unchanged here and keeps the last result.
            stateHolder.status = -1;
            if ((ActivityHolder) stateHolder.activityHolder != null) {
                QuickSettings.getInstance().setInAppImmediateUpdatePending(false);
                QuickSettings quickSettings = QuickSettings.getInstance();
                long now = System.currentTimeMillis();
                quickSettings.store.putLong(now, "InAppUpdateLastCheckTime");
            }
        } else if (availability == 3) {
            // Availability 3 starts the flow again with status 1. It leaves updateInfo and the
            // pending flag untouched.
            stateHolder.status = 1;
            ActivityHolder activityHolder = (ActivityHolder) stateHolder.activityHolder;
            if (activityHolder != null) {
                QuickSettings quickSettings = QuickSettings.getInstance();
                long now = System.currentTimeMillis();
                quickSettings.store.putLong(now, "InAppUpdateLastCheckTime");
                BaseActivity.startUpdateFlow(activityHolder.activity);
            }
        } else {
            // Any other availability clears the pending flag but does not store a check time.
            stateHolder.status = -1;
            if ((ActivityHolder) stateHolder.activityHolder != null) {
                QuickSettings.getInstance().setInAppImmediateUpdatePending(false);
            }
        }
    }
}
