/*
 * Wraps one icon list fragment in a final field set by the constructor; the class has no other
 * behaviour.
 */
package com.welsaro.screenlock;

public final class IconPickerFragmentRef {
    public final IconPickerActivity.IconListFragment mOuterReference;

    public IconPickerFragmentRef(final IconPickerActivity.IconListFragment fragment) {
        mOuterReference = fragment;
    }
}
