/*
 * Runs the home-screen widget configuration flow. onCreate reads the widget id, marks the result
 * as cancelled by default and opens the icon chooser with request code 1. onActivityResult picks
 * the tap PendingIntent and a numeric action code from the chosen icon, then sizes the icon and
 * renders it according to its source type. A bundled resource is drawn right away here. A remote
 * path goes through the image-load task with WidgetIconLoadCallback, and a user file goes through
 * Glide with WidgetGlideCallback; those callbacks receive the views, intent and manager needed to
 * finish the update. saveWidgetSettings stores the per-widget values in seven preference files
 * keyed by widget id.
 */
package com.welsaro.screenlock;

import com.bumptech.glide.Glide;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bumptech.glide.RequestBuilder;
import com.welsaro.base.icon.IconInfo;

import java.io.File;
import java.util.Map;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.ScreenLockUtils;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import app.listeners.VariantCallbackHandler;
import app.listeners.WidgetGlideCallback;
import app.listeners.WidgetIconLoadCallback;

public class AppWidgetConfigureActivity extends BaseActivity {

    public static final int noValue = 0;
    
    /**
     * Stays INVALID_APPWIDGET_ID until a valid id is read from the launching intent's extras.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public AppWidgetConfigureActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getResources().getDimensionPixelSize(R.dimen.icon_shortcut_size);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, the id stays invalid and the cancel branch below runs.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, resultValue);

            Analytics.logEvent("AppWidgetConfigureActivity", "onCreate invalid appwidget_s id");
            finish();
            return;
        }

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The result is set to cancelled up front, so any exit before the success path reports
        // RESULT_CANCELED and the host drops the new widget.
        setResult(RESULT_CANCELED, resultValue);


        FloatingShortcutService.setIconVisible(this, false);

        Intent chooserIntent = new Intent(AppWidgetConfigureActivity.this, IconChooserAdActivity.class);
        chooserIntent.putExtra("type", 1);
        chooserIntent.putExtra("isWidget", true);
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(chooserIntent, 1);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Write the widget settings to SharedPreferences.
     */
    public final void saveWidgetSettings(IconInfo iconInfo, int drawableSize, int action) {
        // Rebuilds every per-widget file from scratch. It snapshots the old entries, queues
        // clear() on each editor, copies back entries only for widget ids the provider still has,
        // and then adds this widget's values.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

        SharedPreferences idPrefs = getSharedPreferences("AppWidget", MODE_PRIVATE);
        SharedPreferences sizePrefs = getSharedPreferences("AppWidgetIconSize", MODE_PRIVATE);
        SharedPreferences actionPrefs = getSharedPreferences("AppWidgetIconAction", MODE_PRIVATE);
        SharedPreferences typePrefs = getSharedPreferences("AppWidgetIconType", MODE_PRIVATE);
        SharedPreferences pkgPrefs = getSharedPreferences("AppWidgetPkgName", MODE_PRIVATE);
        SharedPreferences boomMenuIdPrefs = getSharedPreferences("AppWidgetBoomMenuId", MODE_PRIVATE);
        SharedPreferences actPrefs = getSharedPreferences("AppWidgetActName", MODE_PRIVATE);
        
        SharedPreferences.Editor idEditor = idPrefs.edit();
        SharedPreferences.Editor sizeEditor = sizePrefs.edit();
        SharedPreferences.Editor actionEditor = actionPrefs.edit();
        SharedPreferences.Editor typeEditor = typePrefs.edit();
        SharedPreferences.Editor pkgEditor = pkgPrefs.edit();
        SharedPreferences.Editor boomMenuIdEditor = boomMenuIdPrefs.edit();
        SharedPreferences.Editor actEditor = actPrefs.edit();

        // The snapshots are taken before clear() so the surviving entries can be read back from
        // them.
        Map<String, ?> idMap = idPrefs.getAll();
        Map<String, ?> sizeMap = sizePrefs.getAll();
        Map<String, ?> actionMap = actionPrefs.getAll();
        Map<String, ?> typeMap = typePrefs.getAll();
        Map<String, ?> pkgMap = pkgPrefs.getAll();
        Map<String, ?> boomMenuIdMap = boomMenuIdPrefs.getAll();
        Map<String, ?> actMap = actPrefs.getAll();

        // SharedPreferences applies clear() before the puts queued on the same editor, whatever
        // their order, so the copies and new values made after this survive.
        idEditor.clear();
        sizeEditor.clear();
        actionEditor.clear();
        typeEditor.clear();
        pkgEditor.clear();
        boomMenuIdEditor.clear();
        actEditor.clear();

        ComponentName componentName = new ComponentName(this, ScreenLockAppWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(componentName);
        // If either the snapshot or the id list is null, nothing is applied, so the stored values
        // stay unchanged and this widget is not saved.
        if (idMap != null && widgetIds != null) {
            int idSize = widgetIds.length;
            // Keep only the entries of widgets that still exist
            for (Map.Entry<String, ?> entry : idMap.entrySet()) {
                Object keyObj = entry.getKey();
                Object valueObj = entry.getValue();
                if (keyObj instanceof String && valueObj instanceof Integer) {
                    String widgetKey = (String) keyObj;
                    for (int i = 0; i < idSize; i++) {
                        // Keys were written with String.valueOf(widgetId), so they parse back to
                        // ints. Example: stored keys "5" and "7" with live ids [7, 9] keep only
                        // the entries for "7".
                        if (widgetIds[i] == Integer.parseInt(widgetKey)) {
                            idEditor.putInt(widgetKey, (int) valueObj);

                            if (sizeMap != null) {
                                Object obj = sizeMap.get(widgetKey);
                                if (obj instanceof Integer) {
                                    sizeEditor.putInt(widgetKey, (int) obj);
                                }
                            }

                            if (actionMap != null) {
                                Object obj = actionMap.get(widgetKey);
                                if (obj instanceof Integer) {
                                    actionEditor.putInt(widgetKey, (int) obj);
                                }
                            }

                            if (typeMap != null) {
                                Object obj = typeMap.get(widgetKey);
                                if (obj instanceof Integer) {
                                    typeEditor.putInt(widgetKey, (int) obj);
                                }
                            }

                            if (pkgMap != null) {
                                Object obj = pkgMap.get(widgetKey);
                                if (obj instanceof String) {
                                    pkgEditor.putString(widgetKey, (String) obj);
                                }
                            }

                            if (boomMenuIdMap != null) {
                                Object obj = boomMenuIdMap.get(widgetKey);
                                if (obj instanceof Long) {
                                    boomMenuIdEditor.putLong(widgetKey, (long) obj);

                                    // The activity name is copied back only for widgets whose
                                    // boom-menu id survived as a Long.
                                    if (actMap != null) {
                                        obj = actMap.get(widgetKey);
                                        if (obj instanceof String) {
                                            actEditor.putString(widgetKey, (String) obj);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Written after the copy loop, so these values overwrite any copied entry with the
            // same id.
            idEditor.putInt(String.valueOf(appWidgetId), iconInfo.mKey);
            idEditor.apply();

            sizeEditor.putInt(String.valueOf(appWidgetId), drawableSize);
            sizeEditor.apply();

            actionEditor.putInt(String.valueOf(appWidgetId), action);
            actionEditor.apply();

            typeEditor.putInt(String.valueOf(appWidgetId), iconInfo.mCustomType);
            typeEditor.apply();

            pkgEditor.putString(String.valueOf(appWidgetId), iconInfo.mPkgName);
            pkgEditor.apply();

            // The id onActivityResult just built the tap intent with, so updates keep this widget's menu.
            long incrementKey = AppSettings.getInstance().prefs.sharedPreferences.getLong("BoomMenuIncrementKey", 10000L);
            boomMenuIdEditor.putLong(String.valueOf(appWidgetId), incrementKey);
            boomMenuIdEditor.apply();

            actEditor.putString(String.valueOf(appWidgetId), iconInfo.mActName);
            actEditor.apply();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1, the icon chooser, is handled.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {
                // Finishing here leaves the cancelled result from onCreate in place.
                if (data == null)
                {
                    finish();
                    return;
                }

                IconInfo selectedIconInfo = (IconInfo) data.getParcelableExtra("selectedIcon");
                if (selectedIconInfo != null) {
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

                    // Each PendingIntent below uses appWidgetId as its request code, so widgets
                    // with the same target intent get distinct PendingIntents. FLAG_CANCEL_CURRENT
                    // replaces a stale one for the same widget.
                    int mode = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    int action;
                    PendingIntent pendingIntent;

                    // For type -1, the action code stored for the widget is 16 when boom-menu mode
                    // is on and 14 for locking the screen. For any other type, the icon's custom
                    // id becomes the action code.
                    if (selectedIconInfo.mCustomType == -1) {
                        if (selectedIconInfo.mBoomMenuMode) {
                            Bundle options = ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle();
                            int id = appWidgetId;
                            long incrementKey = AppSettings.getInstance().nextBoomMenuIncrementKey();
                            pendingIntent = PendingIntent.getActivity(this, id,
                                    BoomMenuActivity.createIntent(this, 1, getString(R.string.loading_in_progress), incrementKey),
                                    mode, options);
                            action = 16;
                        }
                        else
                        {
                            pendingIntent = PendingIntent.getActivity(this, appWidgetId,
                                    ScreenLockUtils.createLockScreenIntent(this), mode);
                            action = 14;
                        }
                    }
                    else
                    {
                        // only keep last customId
                        AppSettings.getInstance().prefs.putInt(selectedIconInfo.mCustomId, "WidgetShortcutCustomIdLast");

                        action = selectedIconInfo.mCustomId;
                        if (action == 22) {
                            // From API 26 on, the block service is launched through a
                            // foreground-service pending intent. Older levels use a plain service
                            // intent with the widget id as request code.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // API 26 and above require a foreground-service PendingIntent to
                                // start a service from the background.
                                pendingIntent = PendingIntent.getForegroundService(this, appWidgetId, BlockScreenService.createIntent(), mode);
                            }
                            else
                            {
                                pendingIntent = PendingIntent.getService(this, appWidgetId,
                                        BlockScreenService.createIntent(), mode);
                            }
                        }
                        else
                        {
                            // Zero-duration custom animations are attached only when the action
                            // code is 16.
                            Bundle options = action == 16
                                    ? ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle() : null;
                            pendingIntent = PendingIntent.getActivity(this, appWidgetId,
                                    FloatingActionActivity.createIntent(this, 2008, selectedIconInfo,
                                            AppSettings.getInstance().nextBoomMenuIncrementKey(), ""),
                                    mode, options);
                        }
                    }

                    // Example: a 144 px dimension with mScale 50 gives 72 px. An mScale of 0 gives
                    // 0, which is clamped to 1 so the bitmap calls get a positive size.
                    int drawableSize = (int)(getResources().getDimensionPixelSize(R.dimen.icon_shortcut_size)
                            * selectedIconInfo.mScale / 100f);
                    if (drawableSize <= 0) {
                        drawableSize = 1;
                    }
                    RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_with_shadow);

                    int sourceType = selectedIconInfo.mSourceType;
                    if (sourceType == 5)
                    {
                        showNoNetworkDialog(null, true);

                        Object iconRequester = VariantCallbackHandler.getInstance().getIconRequester();
                        // The icon requester is assumed to be an ImageRequestBuilder. Its fields
                        // are filled in before build(), and the callback takes over the widget
                        // update once loading starts.
                        ImageRequestBuilder imageRequestBuilder = (ImageRequestBuilder) iconRequester;
                        imageRequestBuilder.url = selectedIconInfo.mFirebasePath;
                        imageRequestBuilder.preferArgb = true;
                        imageRequestBuilder.width = drawableSize;
                        imageRequestBuilder.height = drawableSize;
                        imageRequestBuilder.callback = new WidgetIconLoadCallback(this, drawableSize, views,
                                pendingIntent, widgetManager, selectedIconInfo, action);
                        ImageLoadTask loadTask = imageRequestBuilder.build();
                        if (loadTask != null) {
                            loadTask.startLoad(this);
                            return;
                        }
                    }
                    else
                    {
                        if (sourceType == 1)
                        {
                            Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), selectedIconInfo.getIconResId(),
                                    new BitmapFactory.Options());
                            if (iconBmp == null)
                            {
                                finish();
                                return;
                            }

                            Bitmap resizeIconBmp;
                            // Scaling is skipped when the decoded bitmap already has the target
                            // size.
                            if (iconBmp.getWidth() == drawableSize && iconBmp.getHeight() == drawableSize) {
                                resizeIconBmp = iconBmp;
                            }
                            else
                            {
                                resizeIconBmp = Bitmap.createScaledBitmap(iconBmp, drawableSize, drawableSize, true);
                            }

                            if (resizeIconBmp == null || resizeIconBmp.isRecycled())
                            {
                                finish();
                                return;
                            }

                            // When no scaling happened, a copy is handed to RemoteViews rather
                            // than the decoded bitmap itself.
                            views.setImageViewBitmap(R.id.IBtnAppWidgetIconFullDrawer, resizeIconBmp == iconBmp ? resizeIconBmp.copy(
                                    resizeIconBmp.getConfig(), resizeIconBmp.isMutable()) : resizeIconBmp);
                            views.setOnClickPendingIntent(R.id.appwidget_content_layout, pendingIntent);
                            widgetManager.updateAppWidget(appWidgetId, views);
                            // Settings are saved only after the widget has been updated, and
                            // RESULT_OK is set last, so the host keeps the widget only on this
                            // completed path.
                            saveWidgetSettings(selectedIconInfo, drawableSize, action);

                            // Create the result Intent and include the appWidgetId
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, resultValue);
                            finish();
                            return;
                        }

                        if (sourceType == 4)
                        {
                            showNoNetworkDialog(null, true);

                            // The user's icon file is found by the icon key. Glide decodes it as a
                            // bitmap and hands it to WidgetGlideCallback, which gets the same
                            // size, views and intent.
                            String path = ScreenLockUtils.getUserIconPath(this, selectedIconInfo.mKey);
                            RequestBuilder glideOption = Glide.with(this)
                                    .asBitmap().load(new File(path));
                            glideOption.into(new WidgetGlideCallback(this, drawableSize, drawableSize, views, pendingIntent,
                                    widgetManager, selectedIconInfo, drawableSize, action));
                            return;
                        }
                    }
                }
            }
            else if (RESULT_CANCELED == resultCode) {
                // The cancelled result set in onCreate is returned unchanged.
                finish();
            }
        }
    }
}
