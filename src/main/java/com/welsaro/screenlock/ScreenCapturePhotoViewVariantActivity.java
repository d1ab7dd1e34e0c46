/*
 * Shows a full ad before the photo view, unless LastIconChooserAdTime falls on today, in which
 * case it opens the photo view at once and finishes. The AdManager is loaded with adListener and
 * is paused, resumed and destroyed along with the activity. Closing the ad or a failed load opens
 * the photo view and finishes. onDestroy opens it whenever photoViewOpened is still false, so
 * leaving the activity any other way still reaches the photo view.
 */
package com.welsaro.screenlock;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.welsaro.base.PreferenceStore;
import com.welsaro.base.ad.AdListConfigDO;
import com.welsaro.base.ad.AdManager;
import com.welsaro.screenlock.util.AdUtils;
import com.welsaro.screenlock.util.LogUtil;
import com.welsaro.screenlock.util.NetworkStatusFlags;

public class ScreenCapturePhotoViewVariantActivity extends BaseAdActivity
{
    private static final String TAG = "ScreenCapturePhotoViewVariantActivity";
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PreferenceStore settings = new PreferenceStore(this, "Settings");
        long adTime = settings.getLong("LastIconChooserAdTime", 0L);
        // A stored 0 is never today, so the ad is shown until that time is set on the current day.
        boolean isAdClicked =  DateUtils.isToday(adTime);

        LogUtil.log(TAG, "onCreate isAdClicked:" + isAdClicked);

        if (!isAdClicked)
        {
            AdListConfigDO alcdo = AdUtils.getAdListConfig();
            adManager = new AdManager();
            // adListener is set by a field initializer, so it is already assigned here even though
            // it is declared further down.
            adManager.loadAd(this, alcdo, getAdContainer(), adListener, true);
            setAdShowing(true);
        }
        else
        {
            openPhotoView();
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (adManager != null)
        {
            adManager.resume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (adManager != null)
        {
            adManager.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        setAdShowing(false);

        if (!photoViewOpened)
        {
            openPhotoView();
        }

        if (adManager != null)
        {
            adManager.destroy();
            adManager = null;
        }
    }

    private final AdManager.AdListener adListener = new AdManager.AdListener()
    {
        @Override
        public void onAdClicked()
        {
            NetworkStatusFlags.reportAdClick();
        }

        @Override
        public void onAdLoadFailed(int errorCode)
        {
            setAdShowing(false);
            openPhotoView();
            finish();
        }

        @Override
        public void onBackRequested()
        {
            // Hands the ad's back request to the activity's own back handling.
            ScreenCapturePhotoViewVariantActivity.this.onBackPressed();
        }

        @Override
        public void onAdClosed()
        {
            setAdShowing(false);
            openPhotoView();
            finish();
        }

    };
}
