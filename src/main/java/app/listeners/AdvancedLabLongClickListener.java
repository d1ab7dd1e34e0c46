/*
 * Handles long presses in the advanced-settings list: a long press on the row tagged
 * CHANGE_LANGUAGE inserts a SIMI_LAB key just above that row and refreshes the adapter. Long
 * presses on other rows return false, so the event is not consumed.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.welsaro.screenlock.AdvancedSettingActivity;

public final class AdvancedLabLongClickListener implements AdapterView.OnItemLongClickListener {
  public final AdvancedSettingActivity activity;

  public AdvancedLabLongClickListener(final AdvancedSettingActivity advancedSettingActivity) {
    this.activity = advancedSettingActivity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
    AdvancedSettingActivity activity = this.activity;
    Object tag = view.getTag();
    boolean z = true;
    // The tag comparison ignores case, and a non-String or null tag counts as unhandled.
    if (!(tag instanceof String) || !((String) tag).equalsIgnoreCase("CHANGE_LANGUAGE")) {
        return false;
    }
    // Inserts only once: when SIMI_LAB is already present, later long presses just consume the
    // event. For example, keys [A, CHANGE_LANGUAGE] become [A, SIMI_LAB, CHANGE_LANGUAGE].
    if (activity.adapter != null && !activity.itemKeys.contains("SIMI_LAB")) {
        int indexOf = activity.itemKeys.indexOf("CHANGE_LANGUAGE");
        if (indexOf >= 0) {
            activity.itemKeys.add(indexOf, "SIMI_LAB");
            activity.adapter.notifyDataSetChanged();
        }
    }
    // True is returned even when the adapter is null and nothing was inserted.
    return z;
  }
}
