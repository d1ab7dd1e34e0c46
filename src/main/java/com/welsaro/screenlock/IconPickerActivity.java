/*
 * Lets the user choose an icon for a screen-lock element, either from a grid of icons or from
 * their own photo, and returns the choice to the caller as an activity result. A photo goes
 * through permission checks and then a photo picker or gallery app. A picked gallery image opens a
 * shape chooser dialog, and startCrop runs a square UCrop crop whose result is handed to a worker
 * thread. Permission requests set pending flags that onRequestPermissionsResult reads to resume
 * the interrupted action. IconListFragment shows the grid and reloads it when the activity
 * broadcasts the dataset-changed action after a custom icon is generated.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import app.dialogs.OptionDialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsaro.base.badge.BadgeInfo;
import com.welsaro.base.icon.IconInfo;
import com.yalantis.ucrop.UCrop;

import app.backup.LocalBroadcastHelper;
import compat.DrawableLoader;
import androidx.core.content.ContextCompat;
import weather.WeatherLocationProvider;
import app.dialogs.OptionDialogFragment;
import app.weather.ConnectivityReceiver;
import display.ScreenUtils;
import navigation.SettingsNavigator;
import app.listeners.IconListAdapter;
import app.listeners.IconPickerClickListener;
import app.listeners.IconPickerListener;
import app.listeners.SwitchingCallback;
import app.listeners.VariantCallbackHandler;
import app.boommenu.Analytics;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chosen category and suggested tags across recreation, owns a worker HandlerThread for
 * work off the main thread, and holds the pending flags that tie permission results back to the
 * action that asked for them.
 */
@SuppressLint("Registered")
public class IconPickerActivity extends BaseActivity {
    /**
     * Category before onCreate reads extras; when an extra is missing, onCreate falls back to 1,
     * not to this value.
     */
    public static final int DEFAULT_VALUE = 0;

    // intent extra
    static final String EXTRA_CATEGORY = "com.welsaro.screenlock.Category";
    /**
     * Both keys also name the entries written in onSaveInstanceState, so onCreate reads the same
     * names from either source.
     */
    static final String EXTRA_SUGGESTED_ICON_TAG = "com.welsaro.screenlock.SuggestedIconTag";

    private static final int REQUEST_PICK_IMAGE = 1000;
    private static final int REQUEST_CREATE_CUSTOM_ICON = 2000;
    /**
     * Used as a request code in onActivityResult; when it returns OK, the chosen icon is read from
     * VariantCallbackHandler.
     */
    public static final int RESULT_LOAD_ICON = 5000;
    /**
     * 69 matches the request code UCrop's start(Activity) uses, so the crop result arrives in
     * onActivityResult under this case.
     */
    static final int REQUEST_CROP = 69;

    public int category = DEFAULT_VALUE;
    public ArrayList<String> suggestedIconTags;

    /**
     * Last crop mode passed to startCrop; 2 is the circular dimmed overlay.
     */
    public int cropMode = 2;

    /**
     * Registered in onCreate only on API 33 and up; pickImage launches it only under the same
     * version check.
     */
    public ActivityResultLauncher photoPickerLauncher;
    /**
     * Registered only when category is 4.
     */
    public ActivityResultLauncher customIconLauncher;
    public PermissionRequester permissionHelper;
    public HandlerThread workerThread;
    /**
     * Wraps workerThread's looper; the start-up message 20000 and the crop result message 10000
     * are queued on it.
     */
    public OwnerHandler workerHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null once the no-network dialog has been built, which stops showNoNetworkDialog from
     * stacking a second copy.
     */
    public OptionDialogFragment noNetworkDialog2;

    /**
     * These three flags record which action waited on a permission request;
     * onRequestPermissionsResult resumes that action and clears the flag.
     */
    public boolean pendingPickImage;
    public boolean pendingCreateIcon;
    public boolean pendingLocation;
    /**
     * Permissions last asked for by pickImage; they are checked again when the permission result
     * comes back.
     */
    public String[] requestedPermissions;
    /**
     * One-shot flag: onResume clears it and refreshes the weather location.
     */
    public boolean refreshOnResume;
    public OptionDialogFragment shapeChooserDialog;

    public IconPickerActivity() {
        super();
        pendingPickImage         = false;
        pendingCreateIcon        = false;
        pendingLocation          = false;
        requestedPermissions     = null;
        workerThread             = null;
        workerHandler            = null;
        refreshOnResume          = false;
    }

    /**
     * Does nothing when the network is up or the dialog already exists. The dialog cannot be
     * dismissed with back or an outside touch; its positive slot is labelled cancel and runs
     * IconPickerListener mode 5, and OK sits in the negative slot with mode 0.
     */
    public static void showNoNetworkDialog(final IconPickerActivity activity) {
        if (ConnectivityReceiver.isNetworkAvailable(activity) || activity.noNetworkDialog2 != null) {
            return;
        }

        activity.noNetworkDialog2 = new OptionDialogFragment();
        activity.noNetworkDialog2.setCancelable(false);
        activity.noNetworkDialog2.messageText = activity.getString(R.string.need_network_connection);
        activity.noNetworkDialog2.positiveListener = new IconPickerListener(activity, 5);
        activity.noNetworkDialog2.positiveTextResId = android.R.string.cancel;
        activity.noNetworkDialog2.setNegativeButton(R.string.ok, new IconPickerListener(activity, 0), true);
        activity.noNetworkDialog2.showSafely(activity.getSupportFragmentManager(), "no network for weather dialog");
    }

    /**
     * Starts the banner subclass rather than this class, passing category and tags as extras; the
     * result comes back to the given activity under requestCode.
     */
    public static void startVariantActivity(
            final Activity activity,
            final int requestCode,
            final int category,
            final ArrayList<String> suggestedIconTag
    ) {
        final Intent intent = new Intent(activity, IconPickerVariantActivity.class);
        intent.putExtra(IconPickerActivity.EXTRA_CATEGORY, category);
        intent.putStringArrayListExtra(IconPickerActivity.EXTRA_SUGGESTED_ICON_TAG, suggestedIconTag);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * On API 33 and up the system photo picker is tried first. Any launch exception falls through
     * to the permission path, which then asks for READ_MEDIA_IMAGES instead of the storage group.
     */
    public final void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                final PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                photoPickerLauncher.launch(request);
                return;
            } catch (final Exception e) {
                // ignore
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestedPermissions = PermissionGroups.storagePermissions;
        } else {
            requestedPermissions = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
        }
        // When a permission is missing, the request is made and pendingPickImage is set, so
        // onRequestPermissionsResult calls this method again once all of them are granted.
        if (PermissionRequester.hasMissingPermission(requestedPermissions)) {
            permissionHelper.requestPermissions(requestedPermissions, false);
            pendingPickImage = true;
            return;
        }

        if (! ScreenLockUtils.checkPhotoPicker(this)) {
            ScreenLockUtils.showPhotoPickerUnavailable(this);
            return;
        }

        // Intents are tried in order: the preferred gallery package when that setting is on and it
        // resolves, then a second named package, then a plain ACTION_PICK.
        Intent intent = null;
        if (SettingsNavigator.isMiuiGalleryPreferred(this)) {
            final Intent miuiIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            miuiIntent.setPackage("com.miui.gallery");
            if (ScreenUtils.canResolveIntent(this, miuiIntent)) {
                intent = miuiIntent;
            }
        }
        if (intent == null) {
            final Intent googlePhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            googlePhotoIntent.setPackage("com.google.android.apps.photos");
            if (ScreenUtils.canResolveIntent(this, googlePhotoIntent)) {
                intent = googlePhotoIntent;
            } else {
                final Intent defaultIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // The generic pick intent is pinned to the package of the first resolving
                // activity, so no app chooser is shown. With no match it stays unpinned, and the
                // catch below handles a failed start.
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> activities = packageManager.queryIntentActivities(defaultIntent, 0);
                if (activities != null && activities.size() > 0) {
                    defaultIntent.setPackage(activities.get(0).activityInfo.packageName);
                }
                intent = defaultIntent;
            }
        }
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (final ActivityNotFoundException e) {
            ScreenLockUtils.showPhotoPickerUnavailable(this);
        }
    }

    /**
     * Reuses the launching intent as the result, so the caller gets back its own extras plus the
     * icon and clock theme. A null icon cancels without adding either extra.
     */
    public final void returnSelectedIcon(
            final IconInfo iconInfo,
            final long selectedTheme
    ) {
        if (iconInfo == null) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
            return;
        }

        final Intent data = getIntent();
        data.putExtra("com.welsaro.screenlockSelectedIcon", iconInfo);
        data.putExtra("com.welsaro.screenlockSelectedClockTheme", selectedTheme);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Asks for fine location first and sets pendingLocation so the permission result can call back
     * in. With permission granted but no network, it shows a notice and stops; otherwise it starts
     * a location refresh and asks the user to enable location.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false);
            pendingLocation = true;
            return;
        }

        if (!ConnectivityReceiver.isNetworkAvailable(this)) {
            // The positive slot carries the cancel label with SwitchingCallback(11); OK sits in
            // the negative slot with IconPickerListener mode 2.
            final OptionDialogFragment dlg = OptionDialogs.create(false);
            dlg.messageText = getString(R.string.need_network_connection_for_location);
            dlg.positiveListener = new SwitchingCallback(11);
            dlg.positiveTextResId = android.R.string.cancel;
            dlg.setNegativeButton(R.string.ok, new IconPickerListener(this, 2), true);
            dlg.showSafely(getSupportFragmentManager(), "no network for weather dialog");
            return;
        }

        WeatherLocationProvider.getInstance().refresh();

        final OptionDialogFragment dlg = new OptionDialogFragment();
        dlg.setCancelable(false);
        dlg.messageText = getString(R.string.confirm_enable_location_to_show_weather_and_time_zone);
        dlg.positiveListener = new SwitchingCallback(11);
        dlg.positiveTextResId = android.R.string.cancel;
        dlg.setNegativeButton(android.R.string.ok, new IconPickerListener(this, 3), true);
        dlg.showSafely(getSupportFragmentManager(), "no location for weather dialog");
    }

    @Override
    public final String getScreenName() {
        // Categories 4 and 6 get their own names; every other value, including the fallback 1,
        // reports the boom menu item name.
        switch (category) {
            case 4: return "IconPicker_FloatingBtn";
            case 6: return "IconPicker_MultipleIcon";
            default:
                return "IconPicker_BoomMenuItem";
        }
    }

    @Override
    public final void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CROP:
                if (data == null) {
                    Analytics.logEvent("IconPickerActivity", "REQUEST_CROP intent == null");
                    return;
                }

                // The crop output is handled off the main thread, where message 10000 on the
                // worker handler picks it up. A null data intent is only logged.
                workerHandler.sendEmptyMessage(10000);
                break;

            case REQUEST_PICK_IMAGE:
                if (data == null) {
                    Analytics.logEvent("IconPickerActivity", "REQUEST_PICK_IMAGE intent == null");
                    return;
                }
                final Uri imageUri = data.getData();
                if (imageUri == null) {
                    Analytics.logEvent("IconPickerActivity", "imageUri == null");
                    return;
                }

                // A picked image goes to the shape chooser, not straight to cropping.
                showShapeChooser(imageUri);
                break;

            case REQUEST_CREATE_CUSTOM_ICON:
                if (data == null) {
                    Analytics.logEvent("IconPickerActivity", "REQUEST_CREATE_CUSTOM_ICON intent == null");
                    return;
                }

                // notify the icon list to refresh so that the newly generated icon shows immediately
                final Intent intent = new Intent("com.welsaro.screenlock.IconPicker2Activity.action.NOTIFY_DATASET_CHANGED");
                // IconListFragment registers for this exact action, so its grid reloads and shows
                // the generated icon.
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(intent);
                break;

            case RESULT_LOAD_ICON:
                // A cancel or missing data leaves the picker open; only an OK result returns the
                // icon, with clock theme 0.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    final IconInfo iconInfo = VariantCallbackHandler.getInstance().getIconInfo(this, 2001);
                    returnSelectedIcon(iconInfo, 0L);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        int layoutId = R.layout.simple_fragment_container;

        // Saved state takes priority over the launching intent. Both fall back to category 1,
        // while a null intent leaves category at DEFAULT_VALUE.
        if (savedInstanceState != null) {
            category        = savedInstanceState.getInt(EXTRA_CATEGORY, 1);
            suggestedIconTags = savedInstanceState.getStringArrayList(EXTRA_SUGGESTED_ICON_TAG);
        } else {
            final Intent intent = getIntent();
            if (intent != null) {
                category = intent.getIntExtra(EXTRA_CATEGORY, 1);
                suggestedIconTags = intent.getStringArrayListExtra(EXTRA_SUGGESTED_ICON_TAG);
            }
        }

        setContentView(layoutId);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The action bar takes the theme's colorPrimary, or red if the attribute is missing.
            final int toolbarColor = MaterialColors.getColor(this, R.attr.colorPrimary, Color.RED);

            final Drawable drawable = new ColorDrawable(toolbarColor);
            actionBar.setBackgroundDrawable(drawable);
        }

        permissionHelper = new PermissionRequester(this);
        // The thread is started before its looper is read for the handler; message 20000 is the
        // first job queued on it.
        workerThread = new HandlerThread(getClass().getSimpleName() + "-NoneUIHandlerThread");
        workerThread.start();
        workerHandler = new OwnerHandler(workerThread.getLooper(), this);
        workerHandler.sendEmptyMessage(20000);
        showNoNetworkDialog(null, true);

        // registerForActivityResult must run before the activity is started, so both launchers are
        // registered here rather than when first used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPickerLauncher = registerForActivityResult((ActivityResultContract) new ActivityResultContracts.PickVisualMedia(), new IconPickerListener(this, 4));
        }
        if (category == 4) {
            customIconLauncher = registerForActivityResult((ActivityResultContract) new ActivityResultContracts.StartActivityForResult(), new IconPickerListener(this, 1));
        }
        BadgeInfo.viewBadge(this, "BADGE_LIST_NEW_ICON");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Queued messages are dropped before the looper quits, so no pending work runs after
        // destroy.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults
    ) {
        // Resume order is a pending image pick, then icon creation, each only when every
        // permission in requestedPermissions is granted, then a pending location request. Any
        // other outcome, including a denial, clears all three flags so a later grant does not
        // replay a stale action.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestedPermissions != null && !PermissionRequester.hasMissingPermission(requestedPermissions)) {
            if (pendingPickImage) {
                // pickImage now finds the permissions granted, so it does not set the flag again
                // before it is cleared here.
                pickImage();
                pendingPickImage = false;
                return;

            } else if (pendingCreateIcon) {
                openIconGenerator();
                pendingCreateIcon = false;
                return;
            }
        }
        if (pendingLocation && !PermissionRequester.hasMissingPermission(PermissionGroups.locationPermissions)) {
            requestLocationPermission();
            pendingLocation = false;
            return;
        }

        pendingLocation = false;
        pendingPickImage = false;
        pendingCreateIcon = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the refresh, so the refresh runs once per request.
        if (refreshOnResume) {
            refreshOnResume = false;
            WeatherLocationProvider.getInstance().refresh();
        }
    }

    @Override
    public final void onSaveInstanceState(
            @NonNull final Bundle outState
    ) {
        // Saved under the same keys that onCreate reads back.
        outState.putInt(EXTRA_CATEGORY, category);
        outState.putStringArrayList(EXTRA_SUGGESTED_ICON_TAG, suggestedIconTags);

        super.onSaveInstanceState(outState);
    }

    public final void openIconGenerator() {
        // The result returns as REQUEST_CREATE_CUSTOM_ICON, and onActivityResult then broadcasts a
        // grid refresh.
        final Intent intent = new Intent(this, IconGeneratorVariantActivity.class);
        intent.putExtra("type", 7);
        startActivityForResult(intent, REQUEST_CREATE_CUSTOM_ICON);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Runs a 1:1 UCrop crop with theme colours and an overlay chosen by cropMode; the result comes
     * back under REQUEST_CROP.
     */
    public final void startCrop(
            final Uri sourceUri,
            final Uri destinationUri,
            final int cropMode
    ) {
        final int iconWidth = getResources().getDimensionPixelSize(R.dimen.icon_width);
        final int percent = getResources().getInteger(R.integer.new_bitmap_width_in_percent_to_icon);
        // The output side is a percentage of the icon width. For example, an icon_width of 96 px
        // at 150 percent gives 96 * 150 / 100 = 144, so the result is at most 144 x 144; integer
        // division truncates any fraction.
        final int newBitmapWidth = iconWidth * percent / 100;

        final Point screenSize = ScreenUtils.getScreenSize(this, false, true, -1);
        // The loaded bitmap is capped at half the shorter screen side; for example, 1080 x 2340
        // gives 540.
        final int maxBitmapSize = Math.min(screenSize.x, screenSize.y) / 2;

        final UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(maxBitmapSize);

        final int highlightColor = MaterialColors.getColor(this, R.attr.colorAccent, Color.RED);
        final int actionbarColor = MaterialColors.getColor(this, R.attr.colorPrimary, Color.RED);
        final int textColor = MaterialColors.getColor(this, R.attr.colorControlNormal, Color.RED);

        options.setStatusBarColor(actionbarColor);
        options.setToolbarColor(actionbarColor);
        options.setToolbarWidgetColor(textColor);
        options.setActiveControlsWidgetColor(highlightColor);
        options.setLogoColor(textColor);
        options.setCompressionQuality(50);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        // Mode 2 dims everything outside a circle, modes 1 and 3 show the crop frame, and any
        // other value keeps UCrop's defaults.
        switch (cropMode) {
            case 2: options.setCircleDimmedLayer(true); break;
            case 1: options.setShowCropFrame(true); break;
            case 3: options.setShowCropFrame(true); break;
        }
        this.cropMode = cropMode;

        Analytics.trackScreen("CropImage");
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(1, 1)
                .withMaxResultSize(newBitmapWidth, newBitmapWidth)
                .start(this);
    }

    /**
     * Needs a temporary crop target; without one it logs and shows nothing. Three views in the
     * dialog pass the source and target URIs to IconPickerClickListener with modes 0, 1 and 2.
     */
    public final void showShapeChooser(
            final Uri imageUri
    ) {
        final Uri cropUri = ScreenLockUtils.getCropTempUri();
        if (cropUri == null) {
            Analytics.logEvent("IconPickerActivity", "cropTempUri == null");
            return;
        }

        if (imageUri != null) {
            final View contentView = getLayoutInflater().inflate(R.layout.header_chooser, null);

            contentView.findViewById(R.id.btnRound).setOnClickListener(new IconPickerClickListener(this, imageUri, cropUri, 0));

            contentView.findViewById(R.id.btnSquare).setOnClickListener(new IconPickerClickListener(this, imageUri, cropUri, 1));

            final ImageView imgRound = contentView.findViewById(R.id.imgRound);
            imgRound.setOnClickListener(new IconPickerClickListener(this, imageUri, cropUri, 2));

            Drawable drawable = DrawableLoader.load(this, R.drawable.ic_custom_drawing);
            // mutate gives this drawable its own state, so the tint below does not spread to other
            // users of the same resource.
            drawable = drawable.mutate();
            final int iconColor = MaterialColors.getColor(this, R.attr.colorIconTint, Color.RED);
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            imgRound.setImageDrawable(drawable);

            shapeChooserDialog = new OptionDialogFragment();
            shapeChooserDialog.titleResId = R.string.select_icon_shape;
            // Back and outside touches do not dismiss the chooser.
            shapeChooserDialog.setCancelable(false);
            shapeChooserDialog.itemsView = contentView;
            shapeChooserDialog.showSafely(getSupportFragmentManager(), "icon shape chooser dlg");
        }
    }

    /**
     * A grid of icons for one type and category. It either shows the suggested list from its
     * arguments or loads icons with IconLoadTask, and it reloads when the dataset-changed
     * broadcast arrives.
     */
    public static class IconListFragment extends Fragment {
        public final ScrollButtonLayoutListener layoutListener;
        public GridLayoutManager layoutManager;
        public IconListAdapter adapter;
        /**
         * Created once in the constructor, so the same receiver instance is registered in
         * onCreateView and unregistered in onDestroyView.
         */
        public final IconPickerReceiver iconChangeReceiver;

        public RecyclerView recyclerView;
        public View loadingView;
        public ImageView loadingImage;

        public ArrayList suggestedIcons;
        public int iconType;
        public int category;

        public IconListFragment() {
            super();

            layoutListener = new ScrollButtonLayoutListener(this);
            iconChangeReceiver = new IconPickerReceiver(this);
        }

        /**
         * Loading mode shows the overlay and marks the list disabled; leaving it hides the overlay
         * and enables the list again.
         */
        public static void setLoadingState(
                final IconListFragment fragment,
                final boolean enterLoadingMode
        ) {
            if (fragment.getActivity() == null) { // must check this, fragment may not be attached to it's container views
                return;
            }
            if (enterLoadingMode) {
                fragment.loadingView.setVisibility(View.VISIBLE);
                fragment.recyclerView.setEnabled(false);

            } else {
                fragment.loadingView.setVisibility(View.GONE);
                fragment.recyclerView.setEnabled(true);
            }
        }

        /**
         * A non-empty list replaces the adapter's icons and count, reattaches the adapter and
         * hooks layoutListener onto the next layout pass. Null or empty detaches the adapter,
         * leaving the grid blank.
         */
        public final void updateIcons(@Nullable final List<IconInfo> icons) {
            if (adapter != null && icons != null && icons.size() > 0) {
                adapter.icons = icons;
                adapter.count = icons.size();
                recyclerView.setAdapter(adapter);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            } else {
                recyclerView.setAdapter(null);
            }
        }

        /**
         * CycleInterpolator(1) turns each 800 ms run into one sine wave, so the scale is 0.9 + 0.1
         * * sin. At a quarter run the scale is 1.0, and at three quarters it dips to 0.9 - 0.1 =
         * 0.8. The animation repeats until it is cleared.
         */
        public final void startPulseAnimation() {
            final AnimationSet animSet = new AnimationSet(false);

            final ScaleAnimation scale = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(800);
            scale.setInterpolator(new CycleInterpolator(1.0f));
            scale.setRepeatCount(Animation.INFINITE);
            animSet.addAnimation(scale);
            loadingImage.startAnimation(animSet);
        }

        @Override
        public final View onCreateView(
                @NonNull final LayoutInflater inflater,
                final ViewGroup container,
                final Bundle savedInstanceState
        ) {
            int columnNumber = 1;

            final Bundle arguments = getArguments();
            if (arguments != null) {
                // Without arguments, type and category keep their field values; with arguments,
                // missing keys default to 1.
                iconType = arguments.getInt("com.welsaro.screenlock.Type", 1);
                category = arguments.getInt(IconPickerActivity.EXTRA_CATEGORY, 1);
                suggestedIcons = arguments.getParcelableArrayList("com.welsaro.screenlock.SuggestedIconList");
            }

            final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_boommenu_list, null);
            loadingImage = contentView.findViewById(R.id.imgLoading);
            loadingView = contentView.findViewById(R.id.layLoading);
            recyclerView = contentView.findViewById(R.id.listView);

            // Category 4 keeps one column. Otherwise the loop finds the first count whose width
            // reaches the screen and steps back one. For example, with radius 100, margin 20,
            // image 40 and a 1080 px screen, the width is 100n + 60 and reaches 1160 at n = 11, so
            // 10 columns are used.
            if (category != 4) {
                final Activity activity = getActivity();
                if (activity != null) {
                    final int radiusWidth = activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_radius_width);
                    final int radiusMargin = activity.getResources().getDimensionPixelSize(R.dimen.popup_menu_radius_margin_width);
                    final int imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.magic_bottle_popup_menu_image_width);

                    final Point size = ScreenUtils.getScreenSize(activity, false, false, -1);
                    final int screenWidth = size.x;

                    columnNumber = 1;
                    int currentWidth = radiusWidth + radiusMargin + imageWidth;
                    while (currentWidth < screenWidth) {
                        columnNumber++;
                        currentWidth = radiusWidth * columnNumber + radiusMargin + imageWidth;
                    }
                    columnNumber = columnNumber - 1;
                }
            }
            // When the fragment has no activity, the count stays at one column.
            layoutManager = new GridLayoutManager(ScreenLockUtils.appContext, columnNumber);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new IconPickerScrollListener(this));
            recyclerView.setLayoutManager(layoutManager);

            adapter = new IconListAdapter(getActivity(), iconType, category);
            adapter.iconCacheHolder = new IconPickerFragmentRef(this);
            // Category 3 shows the suggested icons from the arguments directly; other categories
            // load their icons in the background.
            if (category == 3) {
                updateIcons(suggestedIcons);
            } else {
                new IconLoadTask(this, iconType, category).execute();
            }

            // This is the same action the activity broadcasts after the icon generator returns.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.welsaro.screenlock.IconPicker2Activity.action.NOTIFY_DATASET_CHANGED");
            LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).register(iconChangeReceiver, filter);
            return contentView;
        }

        @Override
        public final void onDestroyView() {
            super.onDestroyView();

            // A failure to unregister is swallowed so the rest of the view teardown still runs.
            try {
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).unregister(iconChangeReceiver);
            } catch (final Exception e) {
                // ignore
            }

            // The adapter is detached and dropped; the next onCreateView builds a fresh one.
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }

            if (adapter != null) {
                adapter = null;
            }
        }

        @Override
        public final void onResume() {
            super.onResume();

            // The pulse is restarted on each resume while the loading image is visible.
            if (loadingImage.getVisibility() == View.VISIBLE) {
                startPulseAnimation();
            }
        }
    }
}
