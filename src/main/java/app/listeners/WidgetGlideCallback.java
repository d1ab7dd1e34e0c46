/*
 * Glide decodes the chosen icon file to the requested size and calls onResourceReady, which passes
 * the bitmap and the captured widget objects to the static applyBitmap. WidgetIconLoadCallback
 * calls applyBitmap too, so both loaders end the setup the same way. On a usable bitmap the order
 * is: set the image and click intent, push the update for activity.appWidgetId, save the settings,
 * then return the result and finish.
 */
package app.listeners;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.AppWidgetConfigureActivity;
import com.welsaro.screenlock.R;

/**
 * Glide target of the widget setup (icon from the user's icon file): puts the loaded bitmap on the
 * widget, saves the widget settings and hands RESULT_OK with the widget id back to the host.
 * A failed load closes the setup without a widget.
 */
public final class WidgetGlideCallback extends CustomTarget<Bitmap> {
    /**
     * All of applyBitmap's inputs are captured here, because Glide calls back later with only the
     * bitmap.
     */
    public final AppWidgetConfigureActivity activity;
    public final RemoteViews views;
    public final PendingIntent pendingIntent;
    public final AppWidgetManager widgetManager;
    public final IconInfo iconInfo;
    public final int drawableSize;
    public final int action;

    public WidgetGlideCallback(final AppWidgetConfigureActivity activity, final int width,
                               final int height, final RemoteViews views,
                               final PendingIntent pendingIntent,
                               final AppWidgetManager widgetManager, final IconInfo iconInfo,
                               final int drawableSize, final int action) {
        // The size Glide decodes to; CustomTarget rejects values that are neither positive nor
        // Target.SIZE_ORIGINAL.
        super(width, height);
        this.activity = activity;
        this.views = views;
        this.pendingIntent = pendingIntent;
        this.widgetManager = widgetManager;
        this.iconInfo = iconInfo;
        this.drawableSize = drawableSize;
        this.action = action;
    }

    /** Shared by the widget icon loaders: shows the bitmap on the widget and ends the setup. */
    static void applyBitmap(final AppWidgetConfigureActivity activity, final Bitmap bitmap,
                            final RemoteViews views, final PendingIntent pendingIntent,
                            final AppWidgetManager widgetManager, final IconInfo iconInfo,
                            final int drawableSize, final int action) {
        // Called before the bitmap check, so the finish-only path and the success path both reach
        // it.
        activity.showNoNetworkDialog(null, false);
        // A null or recycled bitmap cannot be placed on the widget, so the activity finishes
        // without setting RESULT_OK here.
        if ((bitmap == null) || bitmap.isRecycled()) {
            activity.finish();
            return;
        }
        views.setImageViewBitmap(R.id.IBtnAppWidgetIconFullDrawer, bitmap);
        views.setOnClickPendingIntent(R.id.appwidget_content_layout, pendingIntent);
        // The widget gets its views before the host is told the setup succeeded.
        widgetManager.updateAppWidget(activity.appWidgetId, views);
        activity.saveWidgetSettings(iconInfo, drawableSize, action);
        final Intent resultValue = new Intent();
        // The host matches the result to the widget being configured through EXTRA_APPWIDGET_ID.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
        activity.setResult(android.app.Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    @Override
    public void onResourceReady(@NonNull final Bitmap resource,
                                @Nullable final Transition<? super Bitmap> transition) {
        applyBitmap(activity, resource, views, pendingIntent, widgetManager, iconInfo,
                drawableSize, action);
    }

    @Override
    public void onLoadFailed(@Nullable final Drawable errorDrawable) {
        // Same ending as applyBitmap's bad-bitmap path, with no settings saved.
        activity.showNoNetworkDialog(null, false);
        activity.finish();
    }

    /**
     * The target keeps no reference to the bitmap, so there is nothing to drop when Glide clears
     * it.
     */
    @Override
    public void onLoadCleared(@Nullable final Drawable placeholder) {
    }
}
