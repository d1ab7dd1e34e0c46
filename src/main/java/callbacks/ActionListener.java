package callbacks;

import android.view.View;

import app.boommenu.AppSettings2;
import app.listeners.ValueCallback;

import com.welsaro.screenlock.BlockScreenSettingActivity;

/**
 * Takes a value chosen in a settings dialog. Kind 24: the touch blocker's countdown (seconds, 0
 * for none) is stored and its row shows the new value.
 */
public final class ActionListener implements ValueCallback {
    public final int kind;
    public final Object target;

    public ActionListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onValueChanged(final int value) {
        if (kind == 24) {
            final BlockScreenSettingActivity activity = (BlockScreenSettingActivity) target;
            AppSettings2.getBsSettings().settings.putInt("CountdownDuration", value);
            if (activity.listView != null) {
                final View row = activity.listView.findViewWithTag("COUNTDOWN");
                if (row != null) {
                    activity.refreshCountdownRow(row);
                }
            }
        }
    }
}
