package app.listeners;

import android.view.View;

/**
 * The "choose apps" button of the proximity dialog's stop-in-apps row: opens the app chooser in
 * edit mode. Kind 10 holds the dialog itself, kind 11 the dialog's VariantCallbackHandler.
 */
public final class StopInAppsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public StopInAppsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        ProximitySettingDialogFragment fragment = kind == 11
                ? (ProximitySettingDialogFragment) ((VariantCallbackHandler) target).target
                : (ProximitySettingDialogFragment) target;
        fragment.openAppChooser(true);
    }
}
