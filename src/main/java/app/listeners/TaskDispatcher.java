/*
 * Runs one deferred UI step chosen by kind against target, which must be of the type that kind
 * expects or the cast fails. The steps include starting media browser animations, scrolling an
 * icon list to its end, closing activities, clearing a screen-capture warning, showing a banner
 * ad, refreshing adapters, triggering one weather update and clearing a boom menu busy flag.
 */
package app.listeners;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import app.boommenu.AppSettings;
import app.boommenu.ToastController;
import app.weather.WeatherUpdater;

import com.welsaro.screenlock.MediaBrowserActivity;
import com.welsaro.screenlock.MediaBrowserVariantActivity;
import com.welsaro.screenlock.MultipleIconsSettingActivity;
import com.welsaro.screenlock.PreviewAnimationActivity;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SettingVariantActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.SimiToastActivity;
import com.welsaro.screenlock.widget.BoomMenuRelativeLayout;

public final class TaskDispatcher implements Runnable {
    public final int kind;
    public final Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MediaBrowserActivity) this.target).animateShow();
                return;
            case 1:
                ((MediaBrowserVariantActivity) this.target).animateShow();
                return;
            case 2:
                MultipleIconsSettingActivity multipleIconsSettingActivity = (MultipleIconsSettingActivity) this.target;
                // Scrolls to the last icon, assuming the list has at least one item.
                multipleIconsSettingActivity.iconList.scrollToPosition(multipleIconsSettingActivity.iconAdapter.items.size() - 1);
                return;
            case 3:
                ((PreviewAnimationActivity) this.target).finish();
                return;
            case 4:
                ScreenCaptureSettingActivity screenCaptureSettingActivity = (ScreenCaptureSettingActivity) this.target;
                View view = screenCaptureSettingActivity.listView;
                // The warning row is handled only while it is in the list. The stored warning flag
                // is cleared, and the row and adapter are refreshed so it disappears.
                if (view != null && view.findViewWithTag("BYPASS_WARNING_MSG") != null) {
                    View findViewWithTag = screenCaptureSettingActivity.listView.findViewWithTag("BYPASS_WARNING_MSG");
                    AppSettings.getInstance().prefs.putBoolean("ScreenCaptureWarning", false);
                    screenCaptureSettingActivity.bindFormatRow(findViewWithTag);
                    screenCaptureSettingActivity.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 5:
                SettingVariantActivity settingVariantActivity = (SettingVariantActivity) this.target;
                settingVariantActivity.refreshAdSpace();
                // The banner is created only when wanted and not already present, so repeated runs
                // do not create a second ad.
                if (settingVariantActivity.showBanner && settingVariantActivity.bannerAd == null) {
                    settingVariantActivity.showBannerAd();
                    return;
                }
                return;
            case 6:
                SimiLabActivity simiLabActivity = (SimiLabActivity) this.target;
                // Nothing is refreshed before the list view exists.
                if (simiLabActivity.listView == null) {
                    return;
                }
                BaseAdapter baseAdapter = simiLabActivity.adapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
                return;
            case 7:
                ((SimiLabActivity) ((SettingsListAdapter) this.target).activity).getClass();
                return;
            case 8:
                boolean isShowing = SimiToastActivity.isShowing;
                Activity activity = (SimiToastActivity) this.target;
                // The toast queue is cleared before the toast activity closes.
                ToastController.clear();
                activity.finish();
                return;
            case 24:
                WeatherUpdater weatherUpdater = (WeatherUpdater) this.target;
                Handler handler = weatherUpdater.handler;
                // A message is sent only if a handler exists and no message 0 is already waiting,
                // so repeated runs queue at most one update.
                if (handler == null || handler.hasMessages(0)) {
                    return;
                }
                weatherUpdater.handler.sendEmptyMessage(0);
                return;
            default:
                ((BoomMenuRelativeLayout) this.target).isBusy = false;
                return;
        }
    }

    /**
     * Target comes first here and kind second, unlike the other constructor; the third argument is
     * ignored.
     */
    public TaskDispatcher(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
    }
}
