/*
 * Listens for a dataset-changed broadcast and reloads its icon list fragment's icons by starting a
 * new IconLoadTask. Only fragments whose category is 1 or 2 and that already have an adapter
 * reload. Other actions, empty actions and null intents are ignored.
 */
package com.welsaro.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class IconPickerReceiver extends BroadcastReceiver {

    public final IconPickerActivity.IconListFragment mOuterReference;

    public IconPickerReceiver(final IconPickerActivity.IconListFragment fragment) {
        super();

        this.mOuterReference = fragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (null == intent) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equalsIgnoreCase("com.welsaro.screenlock.IconPicker2Activity.action.NOTIFY_DATASET_CHANGED")) {
            final int category = mOuterReference.category;
            if (category == 1 || category == 2) {
                if (null != mOuterReference.adapter) {
                    // Each broadcast starts a separate task, so two broadcasts close together can
                    // run two loads at once.
                    final IconLoadTask iconLoadTask = new IconLoadTask(mOuterReference, mOuterReference.iconType, category);
                    iconLoadTask.execute();
                }
            }
        }
    }
}
