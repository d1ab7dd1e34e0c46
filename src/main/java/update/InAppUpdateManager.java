package update;

/**
 * State of one in-app update check, kept by BaseActivity while it lives. Fields are typed Object
 * and cast where used: appUpdateManager is Play's AppUpdateManager, updateInfo the AppUpdateInfo
 * of the last successful check, updateInfoTask the pending check task, updateCheckHolder and
 * updateFlowHolder the ActivityHolder of the activity that checked and of the one running the
 * flow. status is -1 (nothing to do), 0 (flexible update) or 1 (immediate update).
 */
public final class InAppUpdateManager {
    public int status = -1;
    public Object appUpdateManager;
    public Object updateInfo;
    public Object updateInfoTask;
    public Object updateCheckHolder;
    public Object updateFlowHolder;
}
