/*
 * Handles a tap on an option in the icon picker's shape chooser. Each instance fixes a mode when
 * it is built. A click dismisses the activity's shapeChooserDialog, then calls startCrop with the
 * stored source and target URIs and a crop code picked from that mode.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import com.welsaro.screenlock.IconPickerActivity;

public final class IconPickerClickListener implements View.OnClickListener {


    public final IconPickerActivity activity;
    public final Uri sourceUri;
    public final Uri targetUri;

    public final int mode;

    public IconPickerClickListener(IconPickerActivity activity, Uri sourceUri,
                                   Uri targetUri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.sourceUri = sourceUri;
        this.targetUri = targetUri;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 passes crop code 2, mode 1 passes 1, and any other mode passes 3. The dialog is
        // dismissed before startCrop in every branch.
        switch (this.mode) {
            case 0:

                this.activity.shapeChooserDialog.dismiss();
                this.activity.startCrop(this.sourceUri, this.targetUri, 2);
                return;
            case 1:

                this.activity.shapeChooserDialog.dismiss();
                this.activity.startCrop(this.sourceUri, this.targetUri, 1);
                return;
            default:

                this.activity.shapeChooserDialog.dismiss();
                this.activity.startCrop(this.sourceUri, this.targetUri, 3);
                return;
        }
    }
}
