/*
 * Passes two broadcast actions on to a category fragment's list adapter. One makes the adapter
 * rebind all rows after the multiple-select state changes; the other runs the adapter's filter
 * with the "filterQuery" extra. Null intents, empty actions and broadcasts that arrive before the
 * fragment has an adapter are ignored.
 */
package com.welsaro.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class ActionChooserReceiver extends BroadcastReceiver {

    public final ActionChooserActivity.CategoryFragment mOuterReference;

    public ActionChooserReceiver(final ActionChooserActivity.CategoryFragment fragment) {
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

        // Action names are compared ignoring case, so a differently cased action still matches.
        if (action.equalsIgnoreCase("com.welsaro.screenlock.ActionChooserActivity.action.UPDATE_MULTIPLE_SELECT_STATE")) {
            if (null != mOuterReference.adapter) {
                mOuterReference.adapter.notifyDataSetChanged();
            }
        } else if (action.equalsIgnoreCase("com.welsaro.screenlock.ActionChooserActivity.action.CHANGE_FILTER")) {
            // A missing extra gives null, which is passed to the filter unchanged.
            final String query = intent.getStringExtra("filterQuery");

            if (null != mOuterReference.adapter) {
                mOuterReference.adapter.filter.filter(query);
            }
        }
    }
}
