package com.welsaro.screenlock.widget;

/**
 * Adds no behaviour of its own; toggle blocking works as in SLSwitchBox.
 */
public class SLSwitchBoxLight extends SLSwitchBox {
    protected SLSwitchBoxLight() {
        super(null, null);
    }
}
