/*
 * Builds each home-screen widget of this provider from per-widget settings kept in seven
 * preference files, all keyed by the widget id as a string, and gives it a tap action. onUpdate
 * reads the maps once, fills in defaults for each widget and picks an icon loader by the icon's
 * source type. For two source types the loader's callback finishes the update. In every other case
 * onUpdate sets the click intent from createPendingIntent and pushes the views itself.
 */
package com.welsaro.screenlock;

import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welsaro.base.icon.IconInfo;

import java.io.File;
import java.util.Map;

import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.listeners.AppWidgetBitmapTarget;
import app.listeners.AppWidgetTarget;
import app.listeners.NotificationHelper;
import app.listeners.VariantCallbackHandler;

/**
 * Keeps no state of its own; everything a widget shows is read from shared preferences on each
 * update.
 */
public class ScreenLockAppWidgetProvider extends AppWidgetProvider {
    /**
     * Chooses what a widget tap starts. With fromType -1, actionId 16 opens the menu activity and
     * any other action opens the lock screen. With any other fromType, actionId 22 starts the
     * block-screen service and the rest open the floating action activity. Example: the defaults
     * from onUpdate, fromType -1 and actionId 14, give the lock-screen intent.
     */
    public static PendingIntent createPendingIntent(Context context, int viewId, int fromType,
                                                    int actionId, String pkgName, String actName, long boomMenuId) {
        PendingIntent pendingIntent;
        if (fromType == -1) {
            if (actionId == 16) {
                // A custom animation with resource id 0 for both enter and exit asks for no
                // transition when the menu opens.
                Bundle options = ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle();
                Intent boomMenuIntent = BoomMenuActivity.createIntent(context, 1, context.getString(R.string.bm_boom_menu), boomMenuId);
                pendingIntent = PendingIntent.getActivity(context, viewId, boomMenuIntent, 335544320, options);
            } else {
                Intent lockIntent = ScreenLockUtils.createLockScreenIntent(context);
                pendingIntent = PendingIntent.getActivity(context, viewId, lockIntent, 335544320);
            }
        } else if (actionId == 22) {
            // viewId is the request code here too, so each widget keeps its own PendingIntent.
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a background app may not start a plain service, so the
                // foreground-service form is used; the platform then requires the started service
                // to call startForeground soon after.
                pendingIntent = PendingIntent.getForegroundService(context, viewId, BlockScreenService.createIntent(), 335544320);
            } else {
                pendingIntent = PendingIntent.getService(context, viewId, BlockScreenService.createIntent(), 335544320);
            }
        } else {
            // Options stay null, which means default transitions, except for actionId 16, which
            // gets the same no-animation bundle as the menu branch.
            Bundle options = null;
            if (actionId == 16) {
                options = ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle();
            }
            Intent actionIntent = FloatingActionActivity.createIntent(context, 2008, fromType, actionId, pkgName, boomMenuId, "", actName);
            pendingIntent = PendingIntent.getActivity(context, viewId, actionIntent, 335544320, options);
        }
        return pendingIntent;
    }

    /**
     * Refreshes every id the system passes; a null array is only logged. The preference files are
     * read as whole maps before the loop, so every widget in one call uses the same snapshot.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds == null) {
            Analytics.logEvent("ScreenLockAppWidgetProvider", "onUpdate() appWidgetIds == null");
        } else {
            Map<String, ?> widgetIconMap = context.getSharedPreferences("AppWidget", 0).getAll();
            Map<String, ?> widgetIconScaleMap = context.getSharedPreferences("AppWidgetIconSize", 0).getAll();
            Map<String, ?> widgetIconActionMap = context.getSharedPreferences("AppWidgetIconAction", 0).getAll();
            Map<String, ?> widgetIconTypeMap = context.getSharedPreferences("AppWidgetIconType", 0).getAll();
            Map<String, ?> widgetPackageMap = context.getSharedPreferences("AppWidgetPkgName", 0).getAll();
            Map<String, ?> widgetBoomMenuMap = context.getSharedPreferences("AppWidgetBoomMenuId", 0).getAll();
            Map<String, ?> widgetActNameMap = context.getSharedPreferences("AppWidgetActName", 0).getAll();
            // Each lookup is guarded by instanceof, so a missing key or a value of another type
            // keeps the default. For example, boomMenuId is taken only when stored as a Long, and
            // an Integer there leaves it 0.
            for (int appWidgetId : appWidgetIds) {
                int desiredSize = context.getResources().getDimensionPixelSize(R.dimen.boom_menu_max_size);
                int actionId = 14;
                int fromType = -1;
                String pkgName = "";
                long boomMenuId = 0L;
                String actName = "";
                IconInfo iconInfo = null;
                // The size, action, type, package, menu and activity-name lookups all sit inside
                // this check, so they are read only when the icon map is present.
                if (widgetIconMap != null) {
                    Object iconObj = widgetIconMap.get(String.valueOf(appWidgetId));
                    if (iconObj instanceof Integer) {
                        iconInfo = VariantCallbackHandler.getInstance().getIconInfo(context, (Integer) iconObj);
                    }
                    if (widgetIconScaleMap != null) {
                        Object iconScaleObj = widgetIconScaleMap.get(String.valueOf(appWidgetId));
                        if (iconScaleObj instanceof Integer) {
                            desiredSize = (Integer) iconScaleObj;
                        }
                    }
                    if (widgetIconActionMap != null) {
                        Object iconActionObj = widgetIconActionMap.get(String.valueOf(appWidgetId));
                        if (iconActionObj instanceof Integer) {
                            actionId = (Integer) iconActionObj;
                        }
                    }
                    if (widgetIconTypeMap != null) {
                        Object iconTypeObj = widgetIconTypeMap.get(String.valueOf(appWidgetId));
                        if (iconTypeObj instanceof Integer) {
                            fromType = (Integer) iconTypeObj;
                        }
                    }
                    if (widgetPackageMap != null) {
                        Object packageNameObj = widgetPackageMap.get(String.valueOf(appWidgetId));
                        if (packageNameObj instanceof String) {
                            pkgName = (String) packageNameObj;
                        }
                    }
                    if (widgetBoomMenuMap != null) {
                        Object boomMenuIdObj = widgetBoomMenuMap.get(String.valueOf(appWidgetId));
                        if (boomMenuIdObj instanceof Long) {
                            boomMenuId = (Long) boomMenuIdObj;
                        }
                    }
                    if (widgetActNameMap != null) {
                        Object actNameObj = widgetActNameMap.get(String.valueOf(appWidgetId));
                        if (actNameObj instanceof String) {
                            actName = (String) actNameObj;
                        }
                    }
                }
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.screen_lock_widget);
                if (iconInfo != null) {
                    // mScale is a percentage of desiredSize: with desiredSize 120 and mScale 75,
                    // maxSize is 120 * 75 / 100 = 90. The result is truncated, and anything below
                    // 1, such as mScale 0, is raised to 1 so no loader gets a zero size.
                    int maxSize = (int) (((float) desiredSize) * iconInfo.mScale / 100.0F);
                    if (maxSize <= 0) {
                        maxSize = 1;
                    }
                    if (iconInfo.mSourceType == 5) {
                        AnimationDrawable placeholder = (AnimationDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.animate_waiting);
                        placeholder.start();
                        ImageRequestBuilder requestBuilder = (ImageRequestBuilder) VariantCallbackHandler.getInstance().getIconRequester();
                        requestBuilder.url = iconInfo.mFirebasePath;
                        requestBuilder.placeholder = placeholder;
                        requestBuilder.preferArgb = true;
                        requestBuilder.width = maxSize;
                        requestBuilder.height = maxSize;
                        // The callback receives every value createPendingIntent needs plus the
                        // manager, so it can attach the tap action itself; continue then skips the
                        // shared update below.
                        requestBuilder.callback = new AppWidgetBitmapTarget(appWidgetId, maxSize, context, fromType, actionId, pkgName, actName, boomMenuId, appWidgetManager);
                        ImageLoadTask task = requestBuilder.build();
                        if (task != null) {
                            task.startLoad(context);
                        }
                        // The callback updates the widget once the image is loaded
                        continue;
                    } else if (iconInfo.mSourceType == 1) {
                        // Glide's AppWidgetTarget writes the bitmap into sle_icon of this same
                        // RemoteViews and pushes it to the widget. This branch falls through, so
                        // the widget is first updated without the icon and again when Glide
                        // delivers it. Because the views object is shared, that later push also
                        // carries the click intent set below.
                        com.bumptech.glide.request.target.AppWidgetTarget target = new com.bumptech.glide.request.target.AppWidgetTarget(context, R.id.sle_icon, remoteViews, appWidgetId);
                        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().override(maxSize, maxSize).centerInside();
                        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(iconInfo.getIconResId()).apply(requestOptions);
                        request.into(target);
                    } else if (iconInfo.mSourceType == 4) {
                        // The file path comes from the icon key. The custom target gets both the
                        // full desiredSize and the scaled maxSize and, like the type 5 callback,
                        // finishes the update itself.
                        File file = new File(ScreenLockUtils.getUserIconPath(context, iconInfo.mKey));
                        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(file);
                        request.into(new AppWidgetTarget(desiredSize, desiredSize, appWidgetId, context, fromType, actionId, pkgName, actName, boomMenuId, appWidgetManager, maxSize));
                        // The target updates the widget once the image is loaded
                        continue;
                    }
                } else {
                    // The default drawable is shown, and the tap action still comes from the
                    // stored or default values.
                    remoteViews.setImageViewResource(R.id.sle_icon, R.drawable.screen_lock_icon_default);
                    Analytics.logEvent("ScreenLockAppWidgetProvider", "onUpdate() iconInfo == null");
                }
                // Reached for source type 1, source types other than 1, 4 and 5 (which leave the
                // icon unset) and the default icon. The click action is set before the single
                // updateAppWidget call.
                PendingIntent pendingIntent = createPendingIntent(context, appWidgetId, fromType, actionId, pkgName, actName, boomMenuId);
                remoteViews.setOnClickPendingIntent(R.id.screen_lock_app_widget_root_view, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }
}
