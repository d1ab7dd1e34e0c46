package app.listeners;

import app.boommenu.PermissionRequester;
import app.dialogs.CancelCallback;

/**
 * A callback that carries the object it belongs to, chosen by kind: kind 13 holds the BoomMenuView
 * of a boom menu adapter, kind 28 the option dialog of a choice list, and kind 24 is the OK button
 * of the permission rationale dialog, which then asks the system for the permissions still denied.
 * The object is target; fragment and boomMenu name the same object for the callers that read it so.
 */
public final class SessionCallback implements CancelCallback {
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
}
