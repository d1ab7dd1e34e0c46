/*
 * Shows the screenshots or screen recordings of one folder in a horizontal pager, with a preview
 * image, file deletion and an empty state. The static launchers start MediaBrowserVariantActivity
 * with the folder, the selected file and mode flags as extras. onCreate reads those extras, sizes
 * the preview views from the screen size, and starts a MediaLoadTask once the read-media
 * permission is held. setupPager receives the loaded list, rebuilds the pager and picks the
 * current item, while loadPreview and animateShow load the preview image and scale it into place.
 * deleteMedia removes a file through MediaStore or the file system; when the system must ask the
 * user first, the confirmed result returns through onActivityResult, which moves the pager and
 * posts a MediaItemRemover. The content observer and its delayed handler message stay registered
 * from startContentObserver until unregisterObserver runs in onDestroy.
 */
package com.welsaro.screenlock;

import com.bumptech.glide.Glide;

import com.google.android.material.color.MaterialColors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderSettingActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import java.io.File;
import java.util.ArrayList;

import app.backup.LocalBroadcastHelper;
import common.ActivityAction;
import app.listeners.TaskDispatcher;
import app.listeners.LayoutListener;
import app.listeners.MediaItem;
import app.listeners.VariantCallbackHandler;
import common.MediaLoadTask;
import app.listeners.MediaPagerAdapter;
import app.listeners.ActivityPageChangeListener;
import common.PreviewRequestListener;
import app.listeners.MediaItemRemover;
import app.listeners.AnimationEndListener;
import app.listeners.MediaBrowserClickListener;

import settings.observer.SettingsObserver;
import pager.ScrollMode;
import display.ScreenUtils;
import transform.PagerTransformer;
import app.boommenu.AppSettings;
import com.welsaro.screenlock.util.LogUtils;
import app.boommenu.PermissionRequester;
import app.boommenu.PermissionGroups;
import app.boommenu.ScreenLockUtils;

@SuppressLint("Registered")
public class MediaBrowserActivity extends BaseActivity {

    public static final int NO_VALUE = 0;
    public SettingsObserver contentObserver;
    public PermissionRequester permissionHelper;
    public ImageView previewImage;
    public View actionButton;
    public UltraViewPager viewPager;
    /**
     * Path of the item currently shown; it starts as the launch intent's file path and setupPager
     * rewrites it to the item it selects.
     */
    public String currentPath;
    /**
     * Guard for animateShow: once true, later calls return at once, so the preview animation
     * starts at most once while the flag stays set.
     */
    public boolean isAnimating;
    /**
     * Screen size in portrait orientation; onCreate swaps the reported x and y when the app
     * context is in landscape.
     */
    public float portraitW;
    public float portraitH;
    /**
     * Size in pixels of each preview and pager page; displayW divided by screenW is the page width
     * fraction given to the pager.
     */
    public float displayW;
    public float displayH;
    public float screenW;
    public float screenH;
    public String folderPath;
    public boolean hasLoaded;
    /**
     * Keeps the path from the launch intent, while currentPath follows the pager.
     */
    public String filePath;
    public boolean pendingFirstItem;
    /**
     * Set on the first loadPreview call and never cleared there, so the preview load or the
     * delayed-load fallback is tried only once.
     */
    public boolean loadScheduled;
    public boolean viewReady;
    /**
     * directLaunch selects the "_D" screen names; directLaunched keeps the same launch value in a
     * separate field.
     */
    public boolean directLaunch;
    public boolean directLaunched;
    /**
     * True when the intent's "launched" extra was already set; animateShow then uses zero
     * durations, so the preview jumps straight to its final size.
     */
    public boolean isReturning;
    /**
     * Raw list whose elements setupPager casts to MediaItem; onDestroy clears it.
     */
    public ArrayList mediaList;
    public boolean isVideo;
    public View overlayView;
    public OwnerHandler handler4;
    public MediaLoadTask loadTask;
    public MediaPagerAdapter pagerAdapter;
    /**
     * Set only while a permission request from onCreate is pending, so onRequestPermissionsResult
     * acts once per request.
     */
    public boolean waitingPermission;
    public boolean showSettings = true;
    public View rightPreview;
    public View leftPreview;
    public String[] requiredPermissions = null;
    /**
     * Index of the shown item, -1 until setupPager has chosen one; onActivityResult uses it to
     * pick the item to scroll to after a deletion.
     */
    public int currentIndex = -1;
    /** True while a reload (after the folder changed) is running. */
    public boolean loading;
    public boolean pendingRefresh;
    public final LayoutListener layoutListener = new LayoutListener(this, 2);
    public final ActivityAction activityAction = new ActivityAction(17, this);
    /** Holds this screen for the page views: their clicks and loads reach the browser through its target. */
    public final VariantCallbackHandler scanListener = new VariantCallbackHandler(17, this);
    public final ActivityPageChangeListener pageChangeListener = new ActivityPageChangeListener(this, 1);

    /**
     * Starts the browser in video mode. When the floating shortcut is enabled and its service is
     * running, a local broadcast with the finish-screen-record action goes to that service first.
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP reuses an instance
     * already on the stack. The fade-out transition is applied only when ctx is an Activity; a
     * null ctx does nothing.
     */
    public static void launchVideoViewer(Context ctx, String dirPath, String selectedPath, boolean clear, boolean settings) {
        if (ctx != null) {
            if (AppSettings.getInstance().isFloatingShortcutEnabled() && FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
                Intent intent = new Intent(ctx, FloatingShortcutService.class).setAction("com.welsaro.screenlock.action.FloatingShortcutService.FINISH_SCREEN_RECORD");
                LocalBroadcastHelper.getInstance(ctx).sendBroadcast(intent);
            }
            Intent intent = new Intent(ctx, MediaBrowserVariantActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("filePath", selectedPath);
            intent.putExtra("folderPath", dirPath);
            intent.putExtra("settings", settings);
            // "launched" starts false; onCreate sets it to true on the intent it received, so a
            // later read of that intent marks the screen as returning.
            intent.putExtra("launched", false);
            intent.putExtra("video", true);
            intent.putExtra("directLaunch", clear);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
            if (ctx instanceof Activity) {
                ((Activity) ctx).overridePendingTransition(0, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Loads the current file into the preview image with Glide, reporting to a
     * PreviewRequestListener. With no current path yet, the call only records that the first
     * loaded item is awaited, and it schedules a delayed load if both hasLoaded and viewReady are
     * already true. The isDestroyed check keeps Glide from being started for a destroyed activity.
     */
    public static void loadPreview(MediaBrowserActivity activity) {
        if (!activity.loadScheduled) {
            activity.loadScheduled = true;
            if (!TextUtils.isEmpty(activity.currentPath)) {
                if (!activity.isDestroyed) {
                    Glide.with(activity).load(activity.currentPath).listener(new PreviewRequestListener(activity)).into(activity.previewImage);
                }
            } else {
                activity.pendingFirstItem = true;
                if (activity.hasLoaded && activity.viewReady) {
                    activity.scheduleDelayedLoad();
                }
            }
        }
    }

    /**
     * Restarts the 5-second delayed message 0: removing the pending one first means repeated calls
     * push the deadline back instead of queueing several messages. The observer watches the whole
     * external video or image collection (notifyForDescendants is true), matching the mode. A
     * SecurityException from registration is only logged, so the screen keeps working without
     * change notifications.
     */
    public static void startContentObserver(MediaBrowserActivity activity) {
        if (activity.handler4 == null) {
            activity.handler4 = new OwnerHandler(Looper.getMainLooper(), activity);
        }
        activity.handler4.removeMessages(0);
        activity.handler4.sendEmptyMessageDelayed(0, 5000L);
        activity.contentObserver = new SettingsObserver(2, activity);
        try {
            if (activity.isVideo) {
                activity.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, activity.contentObserver);
            } else {
                activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, activity.contentObserver);
            }
        } catch (SecurityException ex) {
            LogUtils.log("MediaBrowserActivity", "startContentObserver " + ex.getMessage());
        }
    }

    /**
     * Image-mode shortcut: directLaunch is off and the settings menu item is shown.
     */
    public static void launchImageViewer(Context ctx, String dirPath, String selectedPath) {
        launchViewer(ctx, dirPath, selectedPath, false, true);
    }

    /**
     * Same launch as launchVideoViewer but with "video" false; with the floating shortcut enabled,
     * it calls FloatingShortcutService.finishScreenCapture instead of sending a broadcast.
     */
    public static void launchViewer(Context ctx, String dirPath, String selectedPath, boolean clear, boolean settings) {
        if (ctx != null) {

            if (AppSettings.getInstance().isFloatingShortcutEnabled()) {
                FloatingShortcutService.finishScreenCapture(ctx);
            }

            Intent intent = new Intent(ctx, MediaBrowserVariantActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("filePath", selectedPath);
            intent.putExtra("folderPath", dirPath);
            intent.putExtra("settings", settings);
            intent.putExtra("launched", false);
            intent.putExtra("video", false);
            intent.putExtra("directLaunch", clear);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
            if (ctx instanceof Activity) {
                ((Activity) ctx).overridePendingTransition(0, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Deletes one media file and its MediaStore row. On Android 10 and later, the row is found by
     * file name alone. On Android 11 and later, a file this app cannot write goes through a system
     * delete request with request code 1000, and the outcome is handled in onActivityResult;
     * otherwise the row is deleted directly and the file is removed if it still exists. Below
     * Android 10, the file is deleted and a media-scanner broadcast for its path lets the media
     * index drop the entry. An empty path does nothing, and any exception is only logged.
     */
    public final void deleteMedia(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                String name = "";
                // For "/sdcard/Pictures/shot.png" the name becomes "shot.png"; with no slash, or
                // with a slash only at index 0, the whole path is used as the name.
                int slashIndex = path.lastIndexOf("/");
                if (slashIndex > 0) {
                    name = path.substring(slashIndex + 1);
                } else {
                    name = path;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = null;
                    if (isVideo) {
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
                        // The name must match exactly, and rows are sorted newest first. Only the
                        // most recently added row with that display name is used.
                        String[] selectionArgs = new String[]{name};
                        Cursor cursor = ScreenLockUtils.appContext.getContentResolver()
                                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null && !cursor.isClosed()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            if (cursor.moveToNext()) {
                                long id = cursor.getInt(columnIndex);
                                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            }
                            cursor.close();
                        }
                    } else {
                        String[] projection = new String[]{MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
                        String[] selectionArgs = new String[]{name};
                        Cursor cursor = ScreenLockUtils.appContext.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null && !cursor.isClosed()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            if (cursor.moveToNext()) {
                                long id = cursor.getInt(columnIndex);
                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            }
                            cursor.close();
                        }
                    }
                    // With no matching row, uri stays null and nothing is deleted on Android 10
                    // and later.
                    if (uri != null) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (!new File(path).canWrite()) {
                                // the user has to confirm deleting a file this app cannot write
                                ArrayList<Uri> uris = new ArrayList<>();
                                uris.add(uri);
                                IntentSender intent = MediaStore.createDeleteRequest(getContentResolver(), uris).getIntentSender();
                                startIntentSenderForResult(intent, 1000, null, 0, 0, 0);
                            } else {
                                getContentResolver().delete(uri, null, null);
                                File delFile = new File(path);
                                if (delFile.exists()) {
                                    if (!delFile.delete()) {
                                        LogUtils.log("MediaBrowserActivity", "performDelete fail to force delete file");
                                    }
                                }
                            }
                        } else {
                            getContentResolver().delete(uri, null, null);
                            File delFile = new File(path);
                            if (delFile.exists()) {
                                if (!delFile.delete()) {
                                    LogUtils.log("MediaBrowserActivity", "performDelete fail to force delete file");
                                }
                            }
                        }
                    }
                } else {
                    // Below Android 10, the scan broadcast is sent even when the file did not
                    // exist or could not be deleted.
                    File delFile = new File(path);
                    if (delFile.exists()) {
                        if (!delFile.delete()) {
                            LogUtils.log("MediaBrowserActivity", "performDelete fail to delete file");
                        }
                    }
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(delFile);
                    scannerIntent.setData(contentUri);
                    sendBroadcast(scannerIntent);
                }
            } catch (Exception e) {
                LogUtils.appendMessageAndLog(e, new StringBuilder("performDelete error "), "MediaBrowserActivity");
            }
        }
    }

    /**
     * Shows the empty state when the last item has gone: the menu shadow is hidden and a camera or
     * video icon matching the mode is shown, tinted with the theme's iconColor attribute (red if
     * the attribute is missing).
     */
    public final void updateMenuIcon() {
        findViewById(R.id.viewer_menu_shadow).setVisibility(View.GONE);
        findViewById(R.id.empty_view_container).setVisibility(View.VISIBLE);
        ImageView closeView = findViewById(R.id.empty_view_icon);
        if (isVideo) {
            closeView.setImageResource(R.drawable.ic_videocam_white_24dp);
        } else {
            closeView.setImageResource(R.drawable.ic_photo_camera_white_24dp);
        }
        closeView.setColorFilter(MaterialColors.getColor(this, R.attr.iconColor, Color.RED),
                PorterDuff.Mode.SRC_IN);
    }

    public final void animateShow() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;

        showNoNetworkDialog(null, false);

        // Scale factor of full screen width over page width; for screenW 1080 and displayW 540 the
        // image starts at 2.0x and shrinks to 1.0x around its center (type 1 is relative to the
        // view itself).
        float scaleX = screenW / displayW;
        int animDuration;
        int fadeDuration;

        if (this.isReturning) {
            animDuration = 0;
            fadeDuration = 0;
        } else {
            animDuration = 200;
            fadeDuration = 25;
        }

        // false gives each child animation its own interpolator instead of a shared one.
        AnimationSet set2 = new AnimationSet(false);
        Animation anim = new ScaleAnimation(scaleX, 1.0f, scaleX, 1.0f, 1, 0.5f, 1, 0.5f);
        anim.setDuration(animDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        set2.addAnimation(anim);

        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(fadeDuration);
        set2.addAnimation(anim);
        // The end of the scale-and-fade set is reported to AnimationEndListener variant 0.
        set2.setAnimationListener(new AnimationEndListener(this, 0));

        previewImage.setVisibility(View.VISIBLE);
        previewImage.startAnimation(set2);
    }


    /** Drops the loaded list before the folder is read again. */
    public final void resetMediaList() {
        mediaList = new ArrayList();
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread with a
     * looper; the TaskDispatcher runs 50 ms later.
     */
    public void scheduleDelayedLoad() {
        new Handler().postDelayed(new TaskDispatcher(0, this), 50);
    }

    /**
     * Removes the pending delayed message so it cannot fire after teardown, then unregisters the
     * observer. Errors from unregistering are ignored, and the field is nulled, so a second call
     * only repeats the harmless removeMessages.
     */
    public final void unregisterObserver() {
        if (handler4 != null) {
            handler4.removeMessages(0);
        }
        if (contentObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(contentObserver);
            } catch (Exception e) {
            }
            contentObserver = null;
        }
    }

    /**
     * A null view, or one already visible, is left alone, so repeated calls do not restart the
     * fade; setFillBefore applies alpha 0 before the 250 ms fade-in starts.
     */
    public void fadeInView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation fadeInAnimation = AnimationUtils
                    .loadAnimation(this, android.R.anim.fade_in);
            fadeInAnimation.setDuration(250);
            fadeInAnimation.setFillBefore(true);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Builds the screen name from three flags: orientation value 2 (landscape) adds "_L", and
     * directLaunch adds "_D". For example, a landscape recording opened with directLaunch gives
     * "Screen_Record_Result_L_D".
     */
    @Override
    public final String getScreenName() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == 2) {
            if (isVideo) {
                if (directLaunch) {
                    return "Screen_Record_Result_L_D";
                }
                return "Screen_Record_Result_L";
            } else {
                if (directLaunch) {
                    return "Screen_Capture_Result_L_D";
                }
                return "Screen_Capture_Result_L";
            }
        } else {
            if (isVideo) {
                if (directLaunch) {
                    return "Screen_Record_Result_D";
                }
                return "Screen_Record_Result";
            } else {
                if (directLaunch) {
                    return "Screen_Capture_Result_D";
                }
                return "Screen_Capture_Result";
            }
        }
    }

    @Override
    public final void onActivityResult(int resultCode, int resultType, Intent intent) {
        super.onActivityResult(resultCode, resultType, intent);
        if (resultCode == 1000 && resultType == RESULT_OK) {
            int totalCount = 0;
            int newAfterListeIdx = 0;
            String deletedFile = currentPath;
            if (mediaList != null && mediaList.size() > 1) {
                totalCount = mediaList.size();
                int deletedIndex = currentIndex;
                // Trace: with 5 items and currentIndex 1, the target is 2 because 2 < 4; with
                // currentIndex 3 or 4, the target becomes 5 - 2 = 3; with exactly 2 items, any
                // target at or past index 1 becomes 0.
                newAfterListeIdx = deletedIndex + 1;
                if (newAfterListeIdx >= totalCount - 1) {
                    if (totalCount == 2) {
                        newAfterListeIdx = 0;
                    } else {
                        newAfterListeIdx = totalCount - 2;
                    }
                }
                if (viewPager != null) {
                    viewPager.f.setCurrentItem(newAfterListeIdx, true);
                    new Handler().postDelayed(new MediaItemRemover(this, deletedFile, deletedIndex, 0), 50);
                }
            } else {
                updateMenuIcon();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            filePath = currentPath = intent.getStringExtra("filePath");
            folderPath = intent.getStringExtra("folderPath");
            isVideo = intent.getBooleanExtra("video", false);
            isReturning = intent.getBooleanExtra("launched", false);
            showSettings = intent.getBooleanExtra("settings", true);
            directLaunched = directLaunch = intent.getBooleanExtra("directLaunch", false);
        }

        if (isVideo) {
            setTitle(R.string.title_screen_record_player);
        } else {
            setTitle(R.string.title_screen_capture_viewer);
        }

        setContentView(R.layout.activity_media_browser);
        int color;

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            color = MaterialColors.getColor(this, R.attr.actionBarColor, Color.RED);
            Drawable background = new ColorDrawable(color);
            supportActionBar.setBackgroundDrawable(background);
        }

        // A null intent also leaves folderPath null and finishes here, so the intent is never null
        // at the putExtra call.
        if (TextUtils.isEmpty(folderPath)) {
            finish();
            return;
        } else {
            intent.putExtra("launched", true);
        }

        Point screenSize;
        boolean isPortraitShape;
        Resources resources = getResources();
        screenSize = ScreenUtils.getScreenSize(this, false, true, -1);
        screenW = screenSize.x;
        screenH = screenSize.y;
        // The name is used as it stands: the flag is true in landscape, and x and y are then
        // swapped so portraitW and portraitH describe the portrait orientation.
        isPortraitShape = ScreenUtils.getOrientation(ScreenLockUtils.appContext) == Configuration.ORIENTATION_LANDSCAPE;
        if (isPortraitShape) {
            portraitW = screenSize.y;
            portraitH = screenSize.x;
        } else {
            portraitW = screenSize.x;
            portraitH = screenSize.y;
        }

        int orientation = resources.getConfiguration().orientation;
        // Landscape: the page height is the screen height minus the status, action and navigation
        // bars and the paddings, or minus only the bars if that would not be positive. Width =
        // height * y / x gives a portrait-shaped page: a 2400x1080 screen with displayH 800 gets
        // displayW 800 * 1080 / 2400 = 360.
        if (orientation == 2) {
            int edgePadding = resources.getDimensionPixelSize(R.dimen.small_padding_size);
            int actionBottomPadding = resources.getDimensionPixelSize(R.dimen.action_side_padding_size);
            displayH = screenSize.y - ScreenLockUtils.getStatusBarHeight(false) - ScreenLockUtils.getActionBarHeight(this)
                    - ScreenLockUtils.getNavigationBarHeight() - edgePadding - actionBottomPadding - edgePadding;
            if (displayH <= 0) {
                displayH = screenSize.y - ScreenLockUtils.getStatusBarHeight(false) - ScreenLockUtils.getActionBarHeight(this)
                        - ScreenLockUtils.getNavigationBarHeight();
            }
            displayW = (displayH * screenSize.y) / screenSize.x;
            // Fallback when the width is not positive or exceeds the screen: a third of the screen
            // width, so the fraction later given to setMultiScreen stays above 0 and at most 1;
            // the height follows from the portrait ratio.
            if (displayW <= 0) {
                displayW = screenW / 3.0f;
                displayH = (displayW * portraitW) / portraitH;
            } else if (displayW / screenW > 1.0f) {
                displayW = screenW / 3.0f;
                displayH = (displayW * portraitW) / portraitH;
            }
        } else {
            int edgePadding = resources.getDimensionPixelSize(R.dimen.small_padding_size);
            int actionBottomPadding = resources.getDimensionPixelSize(R.dimen.action_side_padding_size);
            int overlayPadding = resources.getDimensionPixelSize(R.dimen.big_padding_size);
            displayH = screenSize.y - ScreenLockUtils.getStatusBarHeight(false) - ScreenLockUtils.getActionBarHeight(this)
                    - ScreenLockUtils.getNavigationBarHeight() - edgePadding - actionBottomPadding
                    - edgePadding - ScreenLockUtils.getDisplayDensity() * 65.0f - overlayPadding;
            if (displayH <= 0) {
                displayH = screenSize.y - ScreenLockUtils.getStatusBarHeight(false) - ScreenLockUtils.getActionBarHeight(this)
                        - ScreenLockUtils.getNavigationBarHeight() - edgePadding - actionBottomPadding
                        - edgePadding;
            }
            displayW = (displayH * screenSize.x) / screenSize.y;
            if (displayW <= 0) {
                displayW = screenW / 3.0f;
                displayH = (displayW * portraitH) / portraitW;
            } else if (displayW / screenW > 1.0f) {
                displayW = screenW / 3.0f;
                displayH = (displayW * portraitH) / portraitW;
            }
        }

        // Only the overlay's height is set; the two side previews and the main preview get the
        // full page size.
        View playerOverlay = findViewById(R.id.video_player_overlay);

        ViewGroup.LayoutParams params = playerOverlay.getLayoutParams();
        params.height = (int) this.displayH;
        playerOverlay.setLayoutParams(params);

        leftPreview = findViewById(R.id.video_player_preview_left);
        params = leftPreview.getLayoutParams();
        params.height = (int) this.displayH;
        params.width = (int) displayW;
        leftPreview.setLayoutParams(params);

        rightPreview = findViewById(R.id.video_player_preview_right);
        params = rightPreview.getLayoutParams();
        params.height = (int) this.displayH;
        params.width = (int) displayW;
        rightPreview.setLayoutParams(params);

        previewImage = (ImageView) findViewById(R.id.video_player_preview);
        params = previewImage.getLayoutParams();
        params.height = (int) this.displayH;
        params.width = (int) displayW;
        previewImage.setLayoutParams(params);
        previewImage.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        overlayView = findViewById(R.id.viewer_menu_shadow);

        // The edit button appears only if an edit intent is available for the mode; listener
        // variant 0 serves video and 1 serves images.
        if (isVideo) {
            Intent vintent = ScreenLockUtils.getVideoEditIntent(null);
            if (vintent != null) {
                actionButton = findViewById(R.id.viewer_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new MediaBrowserClickListener(this, 0));
            }
        } else {
            Intent vintent = ScreenLockUtils.getPhotoEditIntent(null);
            if (vintent != null) {
                actionButton = findViewById(R.id.viewer_action);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new MediaBrowserClickListener(this, 1));
            }
        }

        findViewById(R.id.viewer_close).setOnClickListener(new MediaBrowserClickListener(this, 2));
        findViewById(R.id.viewer_menu_container).setOnClickListener(new MediaBrowserClickListener(this, 3));


        LogUtils.setEnabled(true);

        // request read storage permission if needed!
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = PermissionGroups.storagePermissions;
        } else {
            if (isVideo) {
                requiredPermissions = new String[]{"android.permission.READ_MEDIA_VIDEO"};
            } else {
                requiredPermissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
            }
        }
        permissionHelper = new PermissionRequester(this);
        // While waiting, loadTask stays null; onRequestPermissionsResult uses that to start the
        // load exactly once.
        if ((requiredPermissions != null) && PermissionRequester.hasMissingPermission(requiredPermissions)) {
            waitingPermission = true;
            // no read permission, request it before search files
            permissionHelper.requestPermissions(requiredPermissions, false);
        } else {
            // read permission is OK, carry on
            showNoNetworkDialog(null, true);
            loadTask = new MediaLoadTask(this, folderPath);
            loadTask.execute();
        }
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pref, menu);
        MenuItem item = menu.findItem(R.id.menu_pref_action);
        if (item != null) {
            item.setVisible(showSettings);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterObserver();
        if (viewPager != null) {
            ((ViewGroup) findViewById(R.id.media_container)).removeView(viewPager);
            viewPager.setAdapter(null);
            pagerAdapter = null;
        }
        if (mediaList != null) {
            mediaList.clear();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_pref_action) {
            if (isVideo) {
                ScreenRecorderSettingActivity.startVariant(this, false);
            } else {
                ScreenCaptureSettingActivity.launch(this, false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (waitingPermission) {
            waitingPermission = false;
            // OK, got the decision!
            if ((requiredPermissions != null) && PermissionRequester.hasMissingPermission(requiredPermissions)) {
                finish();
                return;
            }

            if (loadTask == null) {
                // permission is OK, carry on
                showNoNetworkDialog(null, true);
                loadTask = new MediaLoadTask(this, folderPath);
                loadTask.execute();
            }
        }
    }

    /**
     * Replaces any existing pager with a new UltraViewPager and adapter instead of updating the
     * old one, then chooses the current item. The list must hold at least one item, because both
     * branches read an element by index. The pages are a displayW / screenW fraction of the screen
     * wide; an IllegalArgumentException from setMultiScreen is logged with all the size fields and
     * then rethrown.
     */
    public final void setupPager(int index, ArrayList list) {
        mediaList = list;
        ViewGroup container = (ViewGroup) findViewById(R.id.media_container);
        if (viewPager != null) {
            if (pagerAdapter != null) {
                viewPager.setAdapter(null);
                pagerAdapter = null;
            }
            container.removeView(viewPager);
            viewPager = null;
        }
        int actIndex = 0;
        pagerAdapter = new MediaPagerAdapter(this, list);
        viewPager = new UltraViewPager(this);
        container.addView(viewPager);
        viewPager.setScrollMode(ScrollMode.HORIZONTAL);
        try {
            viewPager.setMultiScreen((displayW / this.screenW));
        } catch (IllegalArgumentException ex) {
            LogUtils.logException(ex, "setMultiScreen " + displayW + "_" + screenW);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mDisplayW: " + displayW);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mDisplayH: " + displayH);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mScreenPortraitW: " + portraitW);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mScreenPortraitH: " + portraitH);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mScreenW: " + screenW);
            LogUtils.log("MediaBrowserActivity", "setMultiScreen mScreenH: " + screenH);
            throw ex;
        }
        viewPager.f.setPageTransformer(false, new PagerTransformer(1));
        viewPager.setMaxHeight((int) displayH);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        // With a known current path, index is ignored.
        if (!TextUtils.isEmpty(currentPath)) {
            // Paths are matched case-insensitively and the first match wins. With no match, the
            // first item is shown.
            currentIndex = -1;
            for (int i = 0; i < mediaList.size(); i++) {
                if (currentPath.equalsIgnoreCase(((MediaItem) mediaList.get(i)).path)) {
                    currentIndex = i;
                    break;
                }
            }
            if (currentIndex < 0) {
                actIndex = 0;
                currentPath = ((MediaItem) mediaList.get(actIndex)).path;
                currentIndex = 0;
            }
        } else {
            // Without a path, index is clamped: with 5 items, 7 becomes 4 and -1 becomes 0; a
            // single-item list always uses 0.
            int size = mediaList.size();
            if (size <= 1) {
                actIndex = 0;
            } else if (index > size - 1) {
                actIndex = size - 1;
            } else {
                actIndex = index;
            }
            if (actIndex < 0) {
                actIndex = 0;
            }
            currentPath = ((MediaItem) mediaList.get(actIndex)).path;
            currentIndex = actIndex;
        }
        viewPager.setCurrentItem(currentIndex);
        // The menu overlay fades in over 300 ms, and its end goes to AnimationEndListener variant
        // 1.
        Animation aalpha = new AlphaAnimation(0.0f, 1.0f);
        aalpha.setDuration(300);
        aalpha.setAnimationListener(new AnimationEndListener(this, 1));
        overlayView.startAnimation(aalpha);
    }
}
