/*
 * Receives the result of an icon load for one home-screen widget and sends a rebuilt RemoteViews
 * to the AppWidgetManager. When a bitmap arrives, it is scaled to a square of imageSize pixels and
 * put in the icon view. The root button then gets a click PendingIntent built from the stored
 * action fields. showPlaceholder does the same with a blank drawable. Since updateAppWidget
 * replaces the whole view description, each update carries the click intent again. Failure,
 * clearing and timeout leave the widget as it is.
 */
package app.listeners;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenLockAppWidgetProvider;

import app.imageload.IconLoadListener;

/**
 * Puts a loaded bitmap, scaled to the widget's icon size, into an app widget.
 */
public final class AppWidgetBitmapTarget implements IconLoadListener {

    /**
     * Identifies the widget instance that every RemoteViews built here is sent to.
     */
    public final int widgetId;

    /**
     * Edge length in pixels of the square icon; bitmaps of any other size are rescaled to it.
     */
    public final int imageSize;

    public final Context context;

    /**
     * This field and the ones below it up to itemId are passed unchanged to createPendingIntent,
     * so a tap on the widget launches the configured action.
     */
    public final int actionType;

    public final int requestCode;

    public final String actionName;

    public final String actionData;

    public final long itemId;

    public final AppWidgetManager appWidgetManager;

    public AppWidgetBitmapTarget(int widgetId, int imageSize, Context context,
            int actionType, int requestCode, String actionName,
            String actionData, long itemId, AppWidgetManager appWidgetManager) {
        this.widgetId = widgetId;
        this.imageSize = imageSize;
        this.context = context;
        this.actionType = actionType;
        this.requestCode = requestCode;
        this.actionName = actionName;
        this.actionData = actionData;
        this.itemId = itemId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final void onBitmapLoaded(Bitmap source) {
        Bitmap scaled;
        // Scales only when either side differs. For example, a 96x64 bitmap with imageSize 48
        // becomes 48x48 and loses its aspect ratio, while a 48x48 bitmap is kept as is.
        if (source.getWidth() != imageSize || source.getHeight() != imageSize) {
            scaled = Bitmap.createScaledBitmap(source, imageSize, imageSize, true);
        } else {
            scaled = source;
        }

        // With no usable bitmap the update is skipped, so the widget keeps its previous icon and
        // click target.
        if (scaled != null && !scaled.isRecycled()) {
            // When no scaling happened, the bitmap is still the loader's own object, so a copy
            // goes to RemoteViews. A freshly scaled bitmap was made here and is passed directly.
            Bitmap out = (scaled == source) ?
                    scaled.copy(scaled.getConfig(), scaled.isMutable()) : scaled;

            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            remoteViews.setImageViewBitmap(R.id.imgActionIcon, out);
            // The click intent is set on every update because updateAppWidget replaces the whole
            // layout, including earlier click handlers.
            remoteViews.setOnClickPendingIntent(R.id.btnRoot,
                    ScreenLockAppWidgetProvider.createPendingIntent(context, widgetId,
                            actionType, requestCode, actionName, actionData, itemId));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * A failed load changes nothing, leaving the current image and click target in place.
     */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {}

    /**
     * Shows the blank icon while loading, with the same click intent, so the widget still responds
     * before the bitmap arrives.
     */
    @Override
    public final void showPlaceholder() {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        remoteViews.setImageViewResource(R.id.imgActionIcon, R.drawable.ic_blank);
        remoteViews.setOnClickPendingIntent(R.id.btnRoot,
                ScreenLockAppWidgetProvider.createPendingIntent(context, widgetId,
                        actionType, requestCode, actionName, actionData, itemId));
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    @Override
    public final void onLoadCleared() {}

    @Override
    public final void onTimeout() {}
}
