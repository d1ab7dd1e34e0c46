/*
 * The done flag lets only the first outcome act, so the activity is finished and its result set at
 * most once through this object. A loaded bitmap is scaled to a drawableSize square if needed and
 * handed to WidgetGlideCallback.applyBitmap. Failure, placeholder and timeout all go through fail.
 */
package app.listeners;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import app.imageload.IconLoadListener;

import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AppWidgetConfigureActivity;

/**
 * Result of the remote icon load of the widget setup: the loaded icon goes on the widget and the
 * setup ends with RESULT_OK; a failure or timeout closes the setup without a widget.
 */
public final class WidgetIconLoadCallback implements IconLoadListener {
    public final AppWidgetConfigureActivity activity;
    public final int drawableSize;
    public final RemoteViews views;
    public final PendingIntent pendingIntent;
    public final AppWidgetManager widgetManager;
    public final IconInfo iconInfo;
    public final int action;
    /**
     * Set by whichever callback acts first; every later success, failure or timeout returns at
     * once.
     */
    private boolean done;

    public WidgetIconLoadCallback(final AppWidgetConfigureActivity activity, final int drawableSize,
                                  final RemoteViews views, final PendingIntent pendingIntent,
                                  final AppWidgetManager widgetManager, final IconInfo iconInfo,
                                  final int action) {
        this.activity = activity;
        this.drawableSize = drawableSize;
        this.views = views;
        this.pendingIntent = pendingIntent;
        this.widgetManager = widgetManager;
        this.iconInfo = iconInfo;
        this.action = action;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        if (done) return;
        done = true;
        Bitmap icon = bitmap;
        // Scales only a usable bitmap whose width or height differs. For example, 192x144 with
        // drawableSize 96 becomes 96x96, so the aspect ratio is not kept.
        if ((icon != null) && !icon.isRecycled()
                && ((icon.getWidth() != drawableSize) || (icon.getHeight() != drawableSize))) {
            icon = Bitmap.createScaledBitmap(icon, drawableSize, drawableSize, true);
        }
        // A null or recycled bitmap reaches applyBitmap unscaled, and there it only finishes the
        // activity.
        WidgetGlideCallback.applyBitmap(activity, icon, views, pendingIntent, widgetManager,
                iconInfo, drawableSize, action);
    }

    private void fail() {
        if (done) return;
        done = true;
        activity.showNoNetworkDialog(null, false);
        activity.finish();
    }

    @Override
    public void onLoadFailed(final Drawable errorDrawable) {
        fail();
    }

    @Override
    public void showPlaceholder() {
        // Showing a placeholder counts as a failed load here.
        fail();
    }

    @Override
    public void onLoadCleared() {
    }

    @Override
    public void onTimeout() {
        fail();
    }
}
