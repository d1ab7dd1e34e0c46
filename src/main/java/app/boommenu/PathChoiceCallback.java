/*
 * Opens the system document picker from the advanced settings screen, either to create the backup
 * zip or to pick a file to restore. The activity then receives the chosen document under request
 * 550000 or 660000.
 */
package app.boommenu;

import android.content.Intent;

import com.welsaro.screenlock.AdvancedSettingActivity;

import app.dialogs.CancelCallback;

/**
 * OK button of the backup (kind 1) and restore (kind 0) dialogs: opens the system document picker
 * to create the backup zip (request 550000) or to choose one to restore (request 660000).
 */
public final class PathChoiceCallback implements CancelCallback {
    public final AdvancedSettingHolder holder;
    public final int kind;

    public PathChoiceCallback(AdvancedSettingHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onCancel() {
        AdvancedSettingActivity activity = (AdvancedSettingActivity) holder.activity;
        // The holder clears activity when the screen is destroyed, so a late click does nothing.
        if (activity == null) {
            return;
        }
        Intent intent;
        if (this.kind == 1) {
            intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            // The current time in milliseconds gives each backup a distinct suggested file name.
            intent.putExtra(Intent.EXTRA_TITLE, "screenlock_backup_" + System.currentTimeMillis() + ".zip");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        try {
            activity.startActivityForResult(intent, this.kind == 1 ? 550000 : 660000);
        } catch (android.content.ActivityNotFoundException e) {
            // With no picker on the device, -100 only closes the progress and shows no error
            // message.
            if (this.kind == 1) {
                holder.onBackupFinished(-100);
            } else {
                holder.onRestoreFinished(-100);
            }
        }
    }
}
