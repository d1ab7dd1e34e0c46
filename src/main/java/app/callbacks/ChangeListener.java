package app.callbacks;

import com.google.android.material.slider.Slider;

import app.listeners.SoundEffectFragment;

/**
 * Slider listener chosen by kind. Kind 4: the sound-effect dialog's volume slider; a move by the
 * user stores the volume and has the sound thread play the chosen sound at it (message 3).
 */
public final class ChangeListener implements Slider.OnChangeListener {
    public final int kind;
    public final Object target;

    public ChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        switch (kind) {
            case 4: {
                SoundEffectFragment fragment = (SoundEffectFragment) target;
                fragment.soundVolume = (int) value;
                if (fromUser && fragment.uiHandler != null) {
                    fragment.uiHandler.removeMessages(3);
                    fragment.uiHandler.sendEmptyMessage(3);
                }
                return;
            }
            default:
        }
    }
}
