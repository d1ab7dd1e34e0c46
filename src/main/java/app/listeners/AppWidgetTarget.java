/*
 * An image-loader target with a fixed size that draws the loaded bitmap into one app widget. The
 * width and height go to the SizedImageTarget superclass, while imageSize alone decides the square
 * the bitmap is scaled to before it is placed in the icon view. A ready image and a failed load
 * both rebuild the whole widget layout, set the click PendingIntent from the stored action fields
 * and send it through updateAppWidget. A failure shows the blank drawable, and clearing does
 * nothing.
 */
package app.listeners;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenLockAppWidgetProvider;

public final class AppWidgetTarget extends app.imaging.SizedImageTarget {

    public final int widgetId;
    
    public final int imageSize;
    
    public final Context context;
    
    public final int actionType;
    
    public final int requestCode;
    
    public final String actionName;
    
    public final String actionData;
    
    public final long itemId;
    
    public final AppWidgetManager appWidgetManager;

    /**
     * width and height are handed only to the superclass; the icon itself is sized by imageSize,
     * which may differ from them.
     */
    public AppWidgetTarget(int width, int height, int widgetId,
            Context context, int actionType, int requestCode, String actionName,
            String actionData, long itemId, AppWidgetManager appWidgetManager, int imageSize) {
        super(width, height);
        this.widgetId = widgetId;
        this.context = context;
        this.actionType = actionType;
        this.requestCode = requestCode;
        this.actionName = actionName;
        this.actionData = actionData;
        this.itemId = itemId;
        this.appWidgetManager = appWidgetManager;
        this.imageSize = imageSize;
    }

    @Override
    public final void onResourceReady(Object resource) {
        // The resource is cast without a check, so this target must only be loaded with bitmaps.
        Bitmap source = (Bitmap) resource;
        // For example, with imageSize 64 a 128x128 bitmap becomes 64x64, while a 64x64 bitmap
        // passes through unscaled.
        Bitmap scaled = source.getWidth() != imageSize || source.getHeight() != imageSize
                ? Bitmap.createScaledBitmap(source, imageSize, imageSize, true)
                : source;
        if (scaled != null && !scaled.isRecycled()) {
            // An unscaled bitmap is the loader's instance, so RemoteViews gets a copy; a scaled
            // one was created here and is used directly.
            Bitmap out = scaled == source ? scaled.copy(scaled.getConfig(), scaled.isMutable()) : scaled;
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout);
            remoteViews.setImageViewBitmap(R.id.imgActionIcon, out);
            remoteViews.setOnClickPendingIntent(R.id.btnRoot,
                    ScreenLockAppWidgetProvider.createPendingIntent(this.context, this.widgetId,
                            this.actionType, this.requestCode, this.actionName, this.actionData, this.itemId));
            this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        }
    }

    /**
     * On failure the blank icon replaces whatever was shown. The click intent is set again because
     * the update replaces the whole layout.
     */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout);
        remoteViews.setImageViewResource(R.id.imgActionIcon, R.drawable.ic_blank);
        remoteViews.setOnClickPendingIntent(R.id.btnRoot,
                ScreenLockAppWidgetProvider.createPendingIntent(this.context, this.widgetId,
                        this.actionType, this.requestCode, this.actionName, this.actionData, this.itemId));
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
    }

    /**
     * Clearing leaves the widget's last image and click target untouched.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {}
}
