/*
 * A dialog for the floating button's time and alpha. show() packs time, alpha, icon and editMode
 * into the arguments and attaches the listener. onCreate reads them back, sets both sliders and
 * previews the icon, and in edit mode onDestroy reports the final alpha and time to the listener.
 * The sliders write into alpha and timeMillis as they move, so the values reported are whatever
 * the sliders held last. The preview loads the icon from a remote path, a user file or a resource,
 * depending on iconInfo.mSourceType, then sizes the view from mScale and the drawable's aspect
 * ratio.
 */
package app.listeners;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.R;

import app.boommenu.ScreenLockUtils;
import app.dialogs.OptionDialogFragment;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import compat.DrawableLoader;

import java.io.File;
import java.util.Locale;

public class FloatingButtonSettingFragment extends OptionDialogFragment {

    public static final int MODE_NONE = 0;

    public View rootView;
    public boolean editMode;
    public int alpha = 25;
    public long timeMillis = 5000L;
    public TextView timeText;
    public TextView alphaText;
    public ImageView iconView;
    public OnValueCommittedListener listener;
    public IconInfo iconInfo;

    public final Slider.OnChangeListener
            timeSliderListener = (slider, value, fromUser) -> {
        // The slider value is in seconds and is stored as milliseconds, so 7.0 becomes 7000. The
        // label truncates to whole seconds for both the plural choice and the number shown.
        this.timeMillis = (long) (slider.getValue() * 1000f);
        this.timeText.setText(getResources().getQuantityString(R.plurals.seconds, (int) slider.getValue(), (int) slider.getValue()));
    };

    public final Slider.OnChangeListener
            alphaSliderListener = (slider, value, fromUser) -> {
        int alpha = (int) slider.getValue();
        this.alpha = alpha;
        this.alphaText.setText(String.format(Locale.getDefault(), "%d%%", alpha));
        // The percentage scales the icon's own alpha: at 40 with mAlpha 255, the view gets
        // (int)(0.4 * 255) = 102.
        this.iconView.setImageAlpha((int) (alpha / 100f * iconInfo.mAlpha));
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the dialog dismisses itself, since alpha, time and iconInfo all come
        // from them.
        Bundle args = getArguments();
        if (args == null) {
            dismissSafely();
            return;
        }

        alpha = args.getInt("alpha", 25);
        timeMillis = args.getLong("time", 5000);
        iconInfo = args.getParcelable("iconInfo");
        editMode = args.getBoolean("editMode", false);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_floating_button_alpha, null);
        timeText = rootView.findViewById(R.id.text_value);
        alphaText = rootView.findViewById(R.id.values);

        titleResId = R.string.floating_button_setting;
        itemsView = rootView;

        if (editMode) {
            positiveListener = new DurationSliderListener(this);
            positiveTextResId = R.string.done;
        } else {
            positiveListener = new DurationSliderListener(this);
            positiveTextResId = android.R.string.cancel;
        }

        if (!editMode) {
            setNegativeButton(R.string.exit, new DurationSliderListener(this), true);
        }

        // Integer division drops partial seconds, so 5500 ms shows as 5 seconds.
        int seconds = (int) (timeMillis / 1000L);
        String text = getResources().getQuantityString(R.plurals.seconds, seconds, seconds);
        timeText.setText(text);
        alphaText.setText(alpha + "%");

        Slider timeSlider = rootView.findViewById(R.id.time);
        timeSlider.setValue((int) (timeMillis / 1000L));
        timeSlider.addOnChangeListener(timeSliderListener);
        timeSlider.setLabelFormatter(new DurationSliderListener(this));

        Slider alphaSlider = rootView.findViewById(R.id.alpha);
        alphaSlider.setValue(alpha);
        alphaSlider.addOnChangeListener(alphaSliderListener);
        alphaSlider.setLabelFormatter(new SwitchingCallback(7));

        // If the activity is gone, the icon preview and its sizing are skipped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        iconView = rootView.findViewById(R.id.buttonIcon);
        int sourceType = iconInfo.mSourceType;
        // Source type 5 loads from a remote path behind an animated placeholder, 4 loads the user
        // icon file through Glide, and every other type uses a resource id.
        if (sourceType == 5) {
            AnimationDrawable cloudDrawable = (AnimationDrawable) DrawableLoader.getDrawable(activity, R.drawable.loading_dots_cloud);
            cloudDrawable.start();

            firebase.FirebaseBuilder request = VariantCallbackHandler.getInstance().getIconRequester();
            String firebasePath = iconInfo.mFirebasePath;
            ImageRequestBuilder loader = (ImageRequestBuilder) request;
            loader.url = firebasePath;
            loader.placeholder = cloudDrawable;
            loader.target = iconView;
            ImageLoadTask task = loader.build();
            if (task != null) {
                task.startLoad(activity);
            }
        } else if (sourceType == 4) {
            String iconPath = ScreenLockUtils.getUserIconPath(activity, iconInfo.mKey);
            com.bumptech.glide.Glide.with(activity)
                    .load(new File(iconPath))
                    .centerCrop()
                    .into(iconView);
        } else {
            iconView.setImageResource(iconInfo.getIconResId());
        }

        iconView.setImageAlpha((int) (alpha / 100f * iconInfo.mAlpha));

        // After the size block, defaultSize holds the view's height
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.floating_button_size);
        int iconSize;
        int padding2 = 0;
        // Type 6 fixes the width from mScale and derives the height from the drawable's aspect
        // ratio. For example, a 100 px default, scale 80 and a 200x100 drawable give width 80 and
        // height 40, then padding of 10 on each side and 30 top and bottom inside a 100 by 100
        // view.
        if (iconInfo.mSourceType == 6) {
            float size = defaultSize;
            iconSize = (int) (iconInfo.mScale * size / 100f);
            Drawable d = DrawableLoader.getDrawable(activity, iconInfo.getIconResId());
            int iconHeight;
            if (d == null) {
                iconHeight = (int) (size * iconInfo.mScale / 100f);
            }
            else {
                iconHeight = (int)(1f * iconSize * d.getIntrinsicHeight()/d.getIntrinsicWidth());
            }

            int padding1;
            // A scaled width above the default is kept with no side padding, so the view grows
            // wider than the default.
            if (iconSize > defaultSize) {
                padding1 = 0;
            }
            else {
                padding1 = (defaultSize - iconSize)/2;
                iconSize = defaultSize;
            }

            if (iconHeight > defaultSize) {
                defaultSize = iconHeight;
            }
            else {
                padding2 = (defaultSize - iconHeight)/2;
            }

            iconView.setPadding(padding1, padding2, padding1, padding2);
        }
        else if (iconInfo.mSourceType == 10) {
            // Type 10 mirrors type 6 with the roles swapped: the height comes from mScale and the
            // width from the aspect ratio.
            float size = defaultSize;
            int iconHeight = (int) (iconInfo.mScale * size / 100f);
            Drawable d = DrawableLoader.getDrawable(activity, iconInfo.getIconResId());
            if (d == null) {
                iconSize = (int) (size * iconInfo.mScale / 100f);
            }
            else {
                iconSize = (int) (1f * iconHeight * d.getIntrinsicWidth()/d.getIntrinsicHeight());
            }

            int padding1;
            if (iconSize > defaultSize) {
                padding1 = 0;
            }
            else {
                padding1 = (defaultSize - iconSize)/2;
                iconSize = defaultSize;
            }

            if (iconHeight > defaultSize) {
                defaultSize = iconHeight;
            }
            else {
                padding2 = (defaultSize - iconHeight)/2;
            }

            iconView.setPadding(padding1, padding2, padding1, padding2);
        }
        else {
            // Other types get a square of the default size times mScale percent, with no padding;
            // for example, 100 px at scale 120 gives 120 by 120.
            iconView.setPadding(0, 0, 0, 0);
            iconSize = (int) (defaultSize * iconInfo.mScale / 100f);
            defaultSize = iconSize;
        }

        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = iconSize;
        params.height = defaultSize;
        iconView.setLayoutParams(params);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Only edit mode reports, and the listener is cleared afterwards, so a later call here
        // does not report again.
        if (editMode && listener != null) {
            listener.onValueCommitted(alpha, timeMillis);
            this.listener = null;
        }
    }

    /**
     * Does nothing without a FragmentManager. The listener is set on the instance after showSafely
     * rather than packed into the arguments.
     */
    public static void show(final androidx.fragment.app.FragmentManager fm, long timeMillis, int alpha, OnValueCommittedListener listener,
                             IconInfo iconInfo, boolean editMode) {
        if (fm == null) {
            return;
        }

        final FloatingButtonSettingFragment ideModeSettingDialogFragment = new FloatingButtonSettingFragment();
        Bundle args = new Bundle();
        args.putLong("time", timeMillis);
        args.putInt("alpha", alpha);
        args.putParcelable("iconInfo", iconInfo);
        args.putBoolean("editMode", editMode);
        ideModeSettingDialogFragment.setArguments(args);
        ideModeSettingDialogFragment.showSafely(fm, "FloatingButtonIdeModeSettingDialogFragment");
        ideModeSettingDialogFragment.listener = listener;
    }
}
