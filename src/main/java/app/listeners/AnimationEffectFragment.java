/*
 * Dialog fragment that lets the user pick a screen-off animation and its speed, then saves the
 * choice when the fragment is destroyed. onCreate fills two pairs of index-aligned lists of stored
 * tags and display names, inflates the picker layout into the base dialog's itemsView, and shows
 * the labels matching the tags read from preferences. The fields animationTag and animationSpeed
 * hold the current selection; onDestroy writes them back only when animationEnabled is set, then
 * refreshes the matching row in AdvancedSettingActivity.
 */
package app.listeners;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.R;

import app.boommenu.AppSettings;
import app.dialogs.OptionDialogFragment;

import java.util.ArrayList;

public class AnimationEffectFragment extends OptionDialogFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Tag of the chosen speed, one of speedTags; persisted as "AnimationSpeed".
     */
    public String animationSpeed;
    public String animationTag;
    /**
     * speedNames and speedTags, like animationNames and animationTags, must stay index-aligned:
     * position i of the names list is the label for tag i.
     */
    public final ArrayList speedNames = new ArrayList();
    public final ArrayList speedTags = new ArrayList();
    public final ArrayList animationNames = new ArrayList();
    public final ArrayList animationTags = new ArrayList();
    public Button animationButton;
    public Button speedButton;
    public boolean animationEnabled;
    public View contentView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Clearing first keeps the lists from doubling if onCreate runs again on the same
        // instance.
        animationNames.clear();
        animationTags.clear();
        // Tags are what gets persisted and are matched exactly by indexOf, so a stored tag must
        // equal one of these strings character for character, including "fade out" with its space.
        animationTags.add("fade out");
        animationNames.add(getString(R.string.fade_out));
        animationTags.add("zoom_out");
        animationNames.add(getString(R.string.zoom_out));
        animationTags.add("tv");
        animationNames.add(getString(R.string.tv_mode));
        animationTags.add("rotate_clockwise");
        animationNames.add(getString(R.string.rotate_clockwise));
        animationTags.add("rotate_anticlockwise");
        animationNames.add(getString(R.string.rotate_anticlockwise));
        animationTags.add("rotate_center");
        animationNames.add(getString(R.string.rotate_center));

        animationTags.add("random");
        animationNames.add(getString(R.string.random));

        speedNames.clear();
        speedTags.clear();
        speedTags.add("speed_slow");
        speedNames.add(getString(R.string.speed_slow));
        speedTags.add("speed_normal");
        speedNames.add(getString(R.string.speed_normal));
        speedTags.add("speed_fast");
        speedNames.add(getString(R.string.speed_fast));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.animation_picker_layout, null);

        animationEnabled = AppSettings.getInstance().isAnimationEnabled();
        itemsView = contentView;
        // Both branches install the same listener; only the label differs, Apply when the feature
        // is on and Cancel when it is off.
        if (animationEnabled) {
            positiveListener = new AnimationPickerCallback(this, 0);
            positiveTextResId = R.string.apply;
        } else {
            positiveListener = new AnimationPickerCallback(this, 0);
            positiveTextResId = android.R.string.cancel;
        }
        // The No button appears only while the feature is off.
        if (!animationEnabled) {
            setNegativeButton(R.string.no, new AnimationPickerCallback(this, 1), true);
        }

        titleResId = R.string.select_animation;
        TextView dialogTitle = contentView.findViewById(R.id.select_animation);
        dialogTitle.setText(R.string.select_animation);
        animationButton = contentView.findViewById(R.id.animation_name);
        animationButton.setOnClickListener(new AnimationSettingClickListener(this, 0));
        animationTag = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationTag", "zoom_out");
        // Maps the stored tag to its label, e.g. the default "zoom_out" sits at index 1, so the
        // button shows the zoom_out string.
        int itemId = animationTags.indexOf(animationTag);
        animationButton.setText((String) animationNames.get(itemId));

        TextView selectSpeed = contentView.findViewById(R.id.select_speed);
        selectSpeed.setText(R.string.select_speed);
        speedButton = contentView.findViewById(R.id.speed_name);
        speedButton.setOnClickListener(new AnimationSettingClickListener(this, 1));
        animationSpeed = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationSpeed", "speed_normal");
        itemId = speedTags.indexOf(animationSpeed);
        speedButton.setText((String) speedNames.get(itemId));

        View settingsBtn = contentView.findViewById(R.id.animation_settings);
        settingsBtn.setOnClickListener(new AnimationSettingClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Saves only when the feature is enabled at destroy time and a tag is present; saving also
        // writes AnimationEnabled as true.
        if (animationEnabled && !TextUtils.isEmpty(animationTag)) {
            AppSettings.getInstance().prefs.putString("AnimationTag", animationTag);
            AppSettings.getInstance().prefs.putString("AnimationSpeed", animationSpeed);
            AppSettings.getInstance().prefs.putBoolean("AnimationEnabled", true);
            FragmentActivity activity = getActivity();
            if (activity instanceof AdvancedSettingActivity) {
                AdvancedSettingActivity settingsActivity = (AdvancedSettingActivity) activity;
                // The row is found by its "ANIMATION" tag so the settings list shows the new
                // values without a full reload.
                if (settingsActivity.listView.findViewWithTag("ANIMATION") != null) {
                    View animationRow = settingsActivity.listView.findViewWithTag("ANIMATION");
                    if (animationRow != null) {
                        settingsActivity.bindAnimationItem(animationRow);
                    }
                }
            }
        }
    }
}
