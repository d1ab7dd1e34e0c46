/*
 * A MaterialSwitch that the user cannot click or focus directly. Its toggle() does nothing while
 * toggleBlocked is set, but setChecked still changes its state.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.materialswitch.MaterialSwitch;

public class SLSwitchBox extends MaterialSwitch {
    public boolean toggleBlocked = false;

    public SLSwitchBox(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(false);
        setFocusable(false);
    }

    public void setToggleBlocked(final boolean toggleBlocked) {
        this.toggleBlocked = toggleBlocked;
    }

    @Override
    public final void toggle() {
        if (!toggleBlocked) {
            super.toggle();
        }
    }
}
