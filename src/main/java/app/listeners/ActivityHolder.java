/*
 * Holds a single BaseActivity reference, set once in the constructor and exposed as a final field.
 */
package app.listeners;

import com.welsaro.screenlock.BaseActivity;

public final class ActivityHolder {
    public final BaseActivity activity;

    public ActivityHolder(BaseActivity onConfigurationChanged) {
        this.activity = onConfigurationChanged;
    }
}
