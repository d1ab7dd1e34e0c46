/*
 * Refreshes SoundEffectFragment's controls after the sound is loaded. It puts the sound name on
 * the choose button and resets the volume slider to the range 0 to maxValue, then restores the
 * stored volume. Both modes do the same thing.
 */
package app.listeners;

import app.backup.BackupMessageHandler;

public final class VolumeSliderUpdater implements Runnable {
    public final int mode;
    public final BackupMessageHandler holder;
    public final int maxValue;

    public VolumeSliderUpdater(BackupMessageHandler backupMessageHandler, int maxValue, int mode) {
        this.mode = mode;
        this.holder = backupMessageHandler;
        this.maxValue = maxValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // The fragment is taken from the handler's target, which must be a
                // SoundEffectFragment.
                SoundEffectFragment soundEffectFragment = (SoundEffectFragment) this.holder.target;
                soundEffectFragment.chooseButton.setText(soundEffectFragment.soundName);
                soundEffectFragment.volumeSlider.setValueFrom(0.0f);
                // The range is set before the value, so the stored volume is applied against the
                // new maximum.
                soundEffectFragment.volumeSlider.setValueTo(this.maxValue);
                soundEffectFragment.volumeSlider.setValue(soundEffectFragment.soundVolume);
                return;
            default:
                SoundEffectFragment soundEffectFragment2 = (SoundEffectFragment) this.holder.target;
                soundEffectFragment2.chooseButton.setText(soundEffectFragment2.soundName);
                soundEffectFragment2.volumeSlider.setValueFrom(0.0f);
                soundEffectFragment2.volumeSlider.setValueTo(this.maxValue);
                soundEffectFragment2.volumeSlider.setValue(soundEffectFragment2.soundVolume);
                return;
        }
    }
}
