/*
 * Acts on save confirmations from the lab activity. Mode 0 shows a dialog and takes the first
 * pending selected image off the list to load its thumbnail. Mode 1 and any other mode ask the
 * user to choose a document tree, whose result returns with request code 550000.
 */
package app.listeners;

import android.content.Intent;

import com.welsaro.screenlock.SimiLabActivity;

import java.util.ArrayList;

import app.dialogs.SaveCallback;
import app.files.DocumentEntry;

/** Implements the callbacks that listen to events from {@link SimiLabActivity} */
public final class SimiLabTaskListener implements SaveCallback {

    private final int mode;
    private final SimiLabActivity activity;

    public SimiLabTaskListener(SimiLabActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSave() {

        final SimiLabActivity activity = this.activity;

        switch (mode) {
            case 0 : {

                activity.showNoNetworkDialog(null, true);

                final ArrayList<DocumentEntry> selectedImages = activity.selectedImages;
                // get(0) throws on an empty list, so at least one entry must be pending. Each save
                // removes one entry, and a null entry is removed without being loaded.
                final DocumentEntry item = selectedImages.get(0);
                selectedImages.remove(0);
                if (item != null) {
                    activity.loadThumbnail(item);
                }
                break;
            }

            default:
            case 1: {
                try {
                    // Let the user pick the backup folder.
                    activity.startActivityForResult(
                            new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                            550000
                    );
                } catch (Exception e) {
                    // Any failure to start the folder picker is logged with the chooseBackupPath
                    // prefix instead of being thrown.
                    final String TAG = "SimiLabActivity";
                    SettingsHelper.logError(e, new StringBuilder("chooseBackupPath "), TAG);
                }
                break;
            }
        }
    }
}
