/*
 * Acts as both the save and the cancel callback for EditMenuItemFragment, working on the
 * ActionChooserActivity held by the fragment's saveTarget or cancelTarget. Cancel either finishes
 * the activity (position 0) or refreshes its count. Save writes the trimmed name into the item,
 * and for custom id 34 also the URL. It then either hands the item back through finishWithItem
 * (position 1) or adds it to the activity's lists. Both paths end by dismissing the dialog, except
 * when the URL is missing.
 */
package app.dialogs;

import android.text.TextUtils;

import com.welsaro.screenlock.ActionChooserActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.ArrayList;

import app.listeners.ActionRunnerTarget;
import com.welsaro.screenlock.R;

public final class ChooserActionHandler implements SaveCallback, CancelCallback {
    public final EditMenuItemFragment host;

    public ChooserActionHandler(final EditMenuItemFragment host) {
        this.host = host;
    }

    @Override
    public void onCancel() {
        final EditMenuItemFragment f = this.host;
        ActionRunnerTarget target = f.cancelTarget;
        switch (target.position) {
            default:
                target.activity.refreshCountAndBroadcast();
                break;
            case 0:
                ActionChooserActivity activity = target.activity;
                // 0 is Activity.RESULT_CANCELED, so the caller sees the choice as abandoned.
                activity.setResult(0);
                activity.finish();
                // Called after finish so that the fades replace the default exit animation.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        f.dismissSafely();
    }

    @Override
    public void onSave() {
        final EditMenuItemFragment f = this.host;
        // Surrounding spaces are dropped, so "  Mail " is stored as "Mail"; an empty field gives
        // "", not null.
        String text = f.nameEdit.getText() != null ? f.nameEdit.getText().toString().trim() : null;
        if (f.menuItem.customId == 34) {
            String extraText;
            if (f.extraEdit.getText() != null) {
                extraText = f.extraEdit.getText().toString().trim();
            } else {
                extraText = null;
            }
            // A missing or blank URL shows the error and returns without dismissing, so the user
            // can correct it and press save again.
            if (TextUtils.isEmpty(extraText)) {
                f.extraLayout.setError(f.getString(R.string.website_url_required));
                return;
            }
            // For a website item the visible name goes into activityName and the URL into
            // packageName, alongside customName below.
            f.menuItem.activityName = text;
            f.menuItem.packageName = extraText;
        }
        BoomMenuItem boomMenuItem = f.menuItem;
        boomMenuItem.customName = text;
        ActionRunnerTarget target = f.saveTarget;
        switch (target.position) {
            default:
                ArrayList<BoomMenuItem> items = target.activity.generalItems;
                // insert right after the first item with custom id 34
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).customId == 34) {
                        items.add(i + 1, boomMenuItem);
                        break;
                    }
                }
                ArrayList<BoomMenuItem> selected = target.activity.selectedItems;
                selected.add(boomMenuItem);
                // selectedCount is kept equal to the list size before the refresh broadcasts it.
                target.activity.selectedCount = selected.size();
                target.activity.refreshCountAndBroadcast();
                break;
            case 1:
                target.activity.finishWithItem(boomMenuItem);
                break;
        }
        f.dismissSafely();
    }
}
