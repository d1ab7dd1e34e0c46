package ui;

import android.app.Activity;
import android.view.View;

import app.boommenu.AppSettings2;

import com.welsaro.base.PreferenceStore;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.MultipleIconsSettingActivity;

import java.util.ArrayList;

/**
 * Buttons of the multiple-icons screen. Kind 0 (done): stores the icon keys in list order, the
 * change interval and the random order, and closes with RESULT_OK (the caller reloads). Kind 1 (add):
 * opens the icon picker; its pick comes back as request 1000.
 */
public final class IconsActionClickListener implements View.OnClickListener {
    public final MultipleIconsSettingActivity activity;
    public final int kind;

    public IconsActionClickListener(final MultipleIconsSettingActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(final View view) {
        if (kind == 1) {
            IconPickerActivity.startVariantActivity(activity, 1000, 1, new ArrayList<>());
            return;
        }
        final StringBuilder keys = new StringBuilder();
        if (activity.iconAdapter != null) {
            for (final IconInfo icon : activity.iconAdapter.items) {
                // The trailing add entry (key -1) is not an icon.
                if (icon.mKey == -1) continue;
                if (keys.length() > 0) keys.append(',');
                keys.append(icon.mKey);
            }
        }
        final PreferenceStore store = AppSettings2.getMultiIconsSettings().settings;
        store.putString("IconKeyList", keys.toString());
        store.putLong("IconChangeDuration", activity.iconChangeDuration);
        store.putBoolean("RandomChange", activity.randomChange);
        activity.scrollRequired = false;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
