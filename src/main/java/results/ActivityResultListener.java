package results;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.welsaro.screenlock.BoomMenuEditActivity;

import app.boommenu.Analytics;

/**
 * Receives the photo picker's answer. Kind 25: the boom menu editor crops the picked image into
 * its page background; no pick (null) changes nothing.
 */
public final class ActivityResultListener implements ActivityResultCallback<Uri> {
    public final int kind;
    public final Object owner;

    public ActivityResultListener(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(final Uri uri) {
        if (kind == 25) {
            if (uri == null) {
                Analytics.logEvent("BoomMenuEditActivity", "imageUri == null");
                return;
            }
            ((BoomMenuEditActivity) owner).startCrop(uri);
        }
    }
}
