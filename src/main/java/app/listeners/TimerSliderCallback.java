/*
 * Serves ProximitySettingDialogFragment as a cancel callback, a slider label formatter and a save
 * callback. Cancelling stops the fragment's status polling before dismissing, and saving calls
 * applySettings(false). The label turns a slider value into a seconds string. mode selects a
 * branch, though every branch behaves the same.
 */
package app.listeners;

import androidx.fragment.app.Fragment;

import app.dialogs.CancelCallback;
import app.dialogs.SaveCallback;

import com.google.android.material.slider.LabelFormatter;
import com.welsaro.screenlock.R;

import java.util.Locale;

final public class TimerSliderCallback implements CancelCallback, LabelFormatter, SaveCallback {

    final public int mode;
    final public ProximitySettingDialogFragment owner;

    public TimerSliderCallback(ProximitySettingDialogFragment thiz, int i_mode) {
        mode = i_mode;
        owner = thiz;
    }

    @Override
    public void onCancel() {
        switch(mode) {
            case 0:
                int callbackMode = owner.mode;
                // Owner modes 1 and 3 have their statusPollRunnable removed here, ending the
                // one-second repost loop before dismissSafely.
                if (callbackMode == 1 || callbackMode == 3) {
                    owner.handler.removeCallbacks(owner.statusPollRunnable);
                }
                owner.dismissSafely();
                break;
            default:
                callbackMode = owner.mode;
                if (callbackMode == 1 || callbackMode == 3) {
                    owner.handler.removeCallbacks(owner.statusPollRunnable);
                }
                owner.dismissSafely();
                break;
        }
    }

    @Override
    public String getFormattedValue(float v){
        Fragment fragment = owner;
        int mode = this.mode;
        switch(mode) {
            case 1:
                // Only multiples of 100 from 100 up get a time, and the value minus 100 is read as
                // milliseconds. Examples: 2100 gives 2000 ms, shown with the seconds plural for 2;
                // 600 gives 0.5 with one decimal in the default locale; 100 gives 0.0; 0, 50 or
                // 1650 fall through to no_timer.
                int sec = (int) v;
                int milliSec = sec % 100;
                if(milliSec == 0) {
                    milliSec = sec - 100;
                    if (milliSec >= 0) {
                        float f_sec = milliSec / 1000f;
                        if(f_sec >= 1f) {
                            return fragment.getResources().getQuantityString(R.plurals.sec, (int) f_sec, (int) f_sec);
                        } else {
                            return fragment.getString(R.string.timer_sec, String.format(Locale.getDefault(), "%.1f", f_sec));
                        }
                    }
                }
            // Case 1 falls through to here when it returns nothing, and the same test runs again.
            default:
                sec = (int) v;
                milliSec = sec % 100;
                if(milliSec == 0) {
                    milliSec = sec - 100;
                    if (milliSec >= 0) {
                        float f_sec = milliSec / 1000f;
                        if(f_sec >= 1f) {
                            return fragment.getResources().getQuantityString(R.plurals.sec, (int) f_sec, (int) f_sec);
                        } else {
                            return fragment.getString(R.string.timer_sec, String.format(Locale.getDefault(), "%.1f", f_sec));
                        }
                    }
                }
        }
        return fragment.getString(R.string.no_timer);
    }

    @Override
    public void onSave() {
        owner.applySettings(false);
    }
}
