/*
 * Updates a FloatingButtonSettingFragment live while one of its sliders moves. Type 0 treats the
 * value as seconds, stores timeMillis and refreshes the time label. Any other type treats the
 * value as an alpha percentage, updating the alpha label and the preview icon.
 */
package app.listeners;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.R;

import java.util.Locale;

public final class SliderValueListener implements com.google.android.material.slider.Slider.OnChangeListener {

    private static final int SEEK_BAR_TYPE_DURATION = 0;

    public final int sliderType;
    public final FloatingButtonSettingFragment owner;

    public SliderValueListener(FloatingButtonSettingFragment owner, int sliderType) {
        this.sliderType = sliderType;
        this.owner = owner;
    }


    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (sliderType) {
            case SEEK_BAR_TYPE_DURATION:
                // The cast truncates before scaling, so 2.9 gives 2000 ms.
                owner.timeMillis = (long) value * 1000L;
                int seconds = (int) (owner.timeMillis / 1000L);
                String text = owner.getResources().getQuantityString(R.plurals.seconds, seconds, seconds);
                owner.timeText.setText(text);
                break;
            default:
                owner.alpha = (int) value;
                Locale.getDefault();
                owner.alphaText.setText(owner.alpha + "%");
                // Scales the icon's own alpha by the percentage: 50% of an mAlpha of 200 gives
                // 100.
                owner.iconView.setImageAlpha((int) ((float) owner.alpha / 100F * owner.iconInfo.mAlpha));
                break;
        }
    }
}
