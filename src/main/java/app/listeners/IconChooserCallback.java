/*
 * Forwards a committed value pair to IconChooserActivity, storing the long as idleTimeMs and the
 * int as idleAlpha before refreshing the idle button.
 */
package app.listeners;

import com.welsaro.screenlock.IconChooserActivity;

public final class IconChooserCallback implements OnValueCommittedListener {

    public final IconChooserActivity activity;

    public IconChooserCallback(IconChooserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onValueCommitted(int i, long id) {
        IconChooserActivity activity = this.activity;
        // The fields are set before updateIdleButton so it reads the new values.
        activity.scrollRequired = true;
        activity.idleTimeMs = id;
        activity.idleAlpha = i;

        activity.updateIdleButton();
    }
}
