package com.welsaro.screenlock;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Full-screen ad step in front of the photo viewer: the screen is an ad container; when the ad is
 * over (or there is none) the captured photo ("filePath" extra) opens in the media viewer.
 */
public class BaseAdActivity extends AppCompatActivity {
    /** Set once the photo viewer was opened, so it opens only once. */
    protected boolean photoViewOpened;
    private FrameLayout adContainer;
    private boolean adShowing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        adContainer.setBackgroundColor(Color.BLACK);
        adContainer.setVisibility(View.GONE);
        setContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view the ad is shown in. */
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /** Shows or hides the ad area. */
    public void setAdShowing(final boolean showing) {
        adShowing = showing;
        if (adContainer != null) {
            adContainer.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /** Opens the captured photo in the media viewer (once). */
    public void openPhotoView() {
        if (photoViewOpened) return;
        photoViewOpened = true;
        final String path = (getIntent() != null) ? getIntent().getStringExtra("filePath") : null;
        if (TextUtils.isEmpty(path)) return;
        String folder = getIntent().getStringExtra("folderPath");
        if (TextUtils.isEmpty(folder)) {
            final File parent = new File(path).getParentFile();
            folder = (parent != null) ? parent.getAbsolutePath() : "";
        }
        MediaBrowserActivity.launchImageViewer(this, folder, path);
    }
}
