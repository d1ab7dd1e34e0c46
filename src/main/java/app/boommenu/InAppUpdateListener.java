/*
 * Handles the Play in-app update availability check for InAppUpdateManager. On success it records
 * in the manager's status which update type applies (1 immediate, 0 flexible, -1 none) and keeps
 * the update info. When an activity holder is set, it also clears the pending flag, stamps the
 * last check time and, for immediate updates, starts the update flow. On failure it only clears
 * the manager's info task.
 */
package app.boommenu;

import com.welsaro.screenlock.BaseActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import update.InAppUpdateManager;
import app.listeners.ActivityHolder;

public final class InAppUpdateListener implements OnSuccessListener<Object>, OnFailureListener {

    public final InAppUpdateManager stateHolder;

    public InAppUpdateListener(InAppUpdateManager stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override // OnFailureListener
    public void onFailure(Exception e) {
        onDetach();
    }

    public void onDetach() {
        // Failure leaves status and updateInfo untouched; only the task reference is cleared.
        this.stateHolder.updateInfoTask = null;
    }

    @Override // OnSuccessListener
    public void onSuccess(final Object object) {
        AppUpdateInfo updateInfo = (AppUpdateInfo) object;
        final InAppUpdateManager stateHolder = this.stateHolder;

        final int availability = updateInfo.updateAvailability();
        // In Play Core, availability 2 is UPDATE_AVAILABLE, 1 is not available and 3 is an update
        // already in progress.
        if (availability == 2) {
            // Update type 1 is tried first, then type 0
            if (!updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                // A flexible update (type 0) is recorded but no flow is started here. When neither
                // type is allowed, nothing is changed.
                if (updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
                    stateHolder.status = 0;
                    stateHolder.updateInfo = updateInfo;
                    if ((ActivityHolder) stateHolder.updateCheckHolder == null) {
                        return;
                    }
                    AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
                    AppSettings2 quickSettings = AppSettings2.getQuickSettings();
                    long now = System.currentTimeMillis();
                    // The check time is stored only when a holder exists, so a check with no
                    // activity attached is not counted.
                    quickSettings.settings.putLong(now, "InAppUpdateLastCheckTime");
                }
                return;
            }
            stateHolder.status = 1;
            stateHolder.updateInfo = updateInfo;
            ActivityHolder activityHolder = (ActivityHolder) stateHolder.updateCheckHolder;
            if (activityHolder != null) {
                AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
                AppSettings2 quickSettings = AppSettings2.getQuickSettings();
                long now = System.currentTimeMillis();
                quickSettings.settings.putLong(now, "InAppUpdateLastCheckTime");
                BaseActivity.startUpdateFlow(activityHolder.activity);
            }
        } else if (availability == 1) {
            stateHolder.status = -1;
            if ((ActivityHolder) stateHolder.updateCheckHolder != null) {
                AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
                AppSettings2 quickSettings = AppSettings2.getQuickSettings();
                long now = System.currentTimeMillis();
                quickSettings.settings.putLong(now, "InAppUpdateLastCheckTime");
            }
        } else if (availability == 3) {
            // An update already in progress resumes the immediate flow without clearing the
            // pending flag, so the stored pending state is kept.
            stateHolder.status = 1;
            ActivityHolder activityHolder = (ActivityHolder) stateHolder.updateCheckHolder;
            if (activityHolder != null) {
                AppSettings2 quickSettings = AppSettings2.getQuickSettings();
                long now = System.currentTimeMillis();
                quickSettings.settings.putLong(now, "InAppUpdateLastCheckTime");
                BaseActivity.startUpdateFlow(activityHolder.activity);
            }
        } else {
            // Any other availability, such as unknown, marks no update and clears the pending flag
            // without stamping the check time.
            stateHolder.status = -1;
            if ((ActivityHolder) stateHolder.updateCheckHolder != null) {
                AppSettings2.getQuickSettings().setInAppImmediateUpdatePending(false);
            }
        }
    }
}
