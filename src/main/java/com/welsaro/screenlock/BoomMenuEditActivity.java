/*
 * Runs the editor screen for one menu or folder: item count, page count, columns, size, background
 * opacity, visibility switches, and a theme that is a preset, a picked colour or a cropped image.
 * onCreate copies the stored values from AppSettings2 and MenuConfig into fields, and builds
 * preview pages (BoomMenuView). One page sits directly in the container; several go in an
 * UltraViewPager. Each control changes a field and then calls rebuildPages, updateSpanCount,
 * updateContainerSize, updateBackgroundPreview or updateThemeTiles to refresh the preview. Layout
 * and theme settings are written only in saveAndFinish, which saves every page, broadcasts a
 * refresh and returns a result. The image theme runs pickImage, then onActivityResult request
 * 1000, then startCrop, then the crop result, which is decoded and scored with Palette to get the
 * theme colour.
 */
package com.welsaro.screenlock;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import com.welsaro.base.PreferenceStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.color.MaterialColors;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.welsaro.base.badge.BadgeInfo;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.widget.SLSwitchBox;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import androidx.core.graphics.ColorUtils;

import results.ActivityResultListener;

import app.backup.LocalBroadcastHelper;

import app.receivers.AppBroadcastReceiver;

import navigation.SettingsNavigator;

import display.ScreenUtils;

import compat.ColorCompat;

import app.boommenu.AppSettings;
import app.boommenu.AppSettings2;
import app.boommenu.Analytics;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;

import app.boommenu.ui.BoomMenuData;
import boommenu.BoomMenuPagerAdapter;
import app.boommenu.ui.BoomMenuView;
import app.boommenu.ui.MenuConfig;

import app.listeners.BoomMenuClickListener;
import app.listeners.ActivityPageChangeListener;
import app.listeners.BoomMenuEditClickListener;
import app.listeners.BoomMenuSliderListener;
import app.listeners.SwitchingCallback;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import pagerindicator.IndicatorListener;

import pagerlisteners.PagerIndicatorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements ColorPickerDialogListener so the custom-colour dialog opened in onThemeClick reports
 * back through onColorSelected. Both static launchers below start BoomMenuEditVariantActivity, not
 * this class, with the extras that onCreate reads.
 */
@SuppressLint("Registered")
public class BoomMenuEditActivity extends BaseActivity implements ColorPickerDialogListener {
    public static final int ZERO_INDEX = 0;

    /**
     * The id whose settings and page data are edited. For non-folder menus, onCreate replaces it
     * with 0 when the global BoomMenuSettingsForAll flag is set, so all such menus edit one shared
     * set of settings.
     */
    public long boomMenuId = 0L;
    public String title;
    public AppSettings2 settings;
    public Resources resources;
    public int themeAccentColor;
    /**
     * The working theme copied from themeManager in onCreate. Theme taps, colour picks and crops
     * change it. It is persisted only in saveAndFinish, through each page's own MenuConfig.
     */
    public int themeColor = MenuConfig.DEFAULT_COLOR;
    public String themeName = "THEME_DEFAULT";
    /**
     * Set only when a cropped image decodes successfully. updateBackgroundPreview clears it
     * whenever the theme is not THEME_IMAGE.
     */
    public String imagePath;

    public ViewGroup boomMenuContainer;
    public ImageView backgroundPreview;
    public Slider opacitySlider;
    public Slider sizeSlider;
    public ViewGroup spanCountRow;
    public ViewGroup quickMenuAnimationRow;
    public ViewGroup centerScreenRow;

    public ViewGroup itemNameRow;
    public ViewGroup itemIconRow;
    public ViewGroup pageIndicatorRow;

    /**
     * Holds BoomMenuView pages in pager order, not in page-number order. rebuildPages builds that
     * order and getPageAt maps a page number back to a list index.
     */
    public final ArrayList pages = new ArrayList();
    public UltraViewPager pager;
    /**
     * Stays at -1 until onCreate loads it. rebuildPages accepts 1 to 5 and finishes the activity
     * on any other value, and updateButtons keeps the page buttons inside that range.
     */
    public int pageCount = -1;

    /**
     * The columns choice, where -1 means automatic: the label then shows span_count_auto and
     * updateSpanCount asks settings.getSpanCount. onCreate clamps it to computeMaxSpanCount.
     * spanCount below holds the columns actually in use.
     */
    public int maxSpanCount = -1;
    public int spanCount = -1;
    public float sizeScale = 1.0F;
    public boolean itemNameVisible;
    public int itemCount = -1;
    /**
     * A percentage from 0 to 100. onCreate clamps it, and updateBackgroundPreview applies it as
     * view alpha divided by 100.
     */
    public int backgroundOpacity = 100;
    public boolean itemIconVisible;
    public boolean pageIndicatorVisible;
    public boolean inCenterScreen;
    /**
     * fromType is passed into every page built by getOrCreatePage. For folders, the three
     * fromBoomMenu values are returned by saveAndFinish so the parent editor's request 2000 branch
     * can locate the folder item.
     */
    public int fromType = 2;
    public long fromBoomMenuId;
    public int fromBoomMenuPageIndex;
    public int fromBoomMenuItemIndex;
    public boolean quickMenuAnimation;
    public ViewGroup lastPageRow;
    public boolean showLastSelected;

    public MenuConfig themeManager;
    /**
     * True when the screen was started through startEditFromService. saveAndFinish then sets no
     * result, and onDestroy may broadcast SHOW_CURRENT_BOOM_MENU.
     */
    public boolean fromFloatingService;
    public boolean isFolder = false;
    /**
     * Set in onPause and cleared in onResume.
     */
    public boolean wasPaused = false;

    /**
     * Holds the theme tiles, each tagged with a theme name. onCreate fills it once; the tags drive
     * onThemeClick and updateThemeTiles.
     */
    public final ArrayList themeViews = new ArrayList();
    /**
     * Position 0 holds the span_count_auto label, followed by "1" up to the computeMaxSpanCount
     * value at creation time.
     */
    public final ArrayList spanChoices = new ArrayList();

    public MaterialButton itemDecreaseButton;
    public MaterialButton itemIncreaseButton;
    public MaterialButton pageDecreaseButton;
    public MaterialButton pageIncreaseButton;
    /**
     * Registered only on API 33 and above, so it is null on older devices. pickImage uses it only
     * behind the same version check.
     */
    public androidx.activity.result.ActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest> pickImageLauncher;
    public PermissionRequester permissionHelper;
    /**
     * pendingPermissions and awaitingPermission together record that a permission request was made
     * in order to pick an image. onRequestPermissionsResult clears the flag and calls pickImage
     * again once every pending permission is granted.
     */
    public String[] pendingPermissions = null;
    public boolean awaitingPermission = false;

    /**
     * Starts the editor for a result that arrives in the caller's onActivityResult under
     * requestCode. The extra keys match the ones onCreate reads. No from_fb_service extra is sent,
     * so saveAndFinish will call setResult.
     */
    public static void startEditForResult(final Activity activity, int requestCode, long id, String title, boolean isFolder, int fromType, long fromBoomMenuId, int fromBoomMenuPageIndex, int fromBoomMenuItemIndex) {
        Intent intent = new Intent(activity, BoomMenuEditVariantActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("folder", isFolder);
        intent.putExtra("fromType", fromType);
        intent.putExtra("fromBoomMenuId", fromBoomMenuId);
        intent.putExtra("fromBoomMenuPageIndex", fromBoomMenuPageIndex);
        intent.putExtra("fromBoomMenuItemIndex", fromBoomMenuItemIndex);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Launches with from_fb_service set, plus fromX and fromY, which onCreate reads but does not
     * keep. A null context returns without doing anything. A Service context goes through
     * ScreenLockUtils.startPendingActivity, and any other context uses a plain startActivity, so
     * no result comes back on this path.
     */
    public static void startEditFromService(ContextWrapper context, int fromX, int fromY, long id, String title, boolean isFolder, int fromType, long fromBoomMenuId, int fromBoomMenuPageIndex, int fromBoomMenuItemIndex) {
        if (context == null) return;
        Intent intent = new Intent(context, BoomMenuEditVariantActivity.class);
        intent.putExtra("from_fb_service", true);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("folder", isFolder);
        intent.putExtra("fromX", fromX);
        intent.putExtra("fromY", fromY);
        intent.putExtra("fromType", fromType);
        intent.putExtra("fromBoomMenuId", fromBoomMenuId);
        intent.putExtra("fromBoomMenuPageIndex", fromBoomMenuPageIndex);
        intent.putExtra("fromBoomMenuItemIndex", fromBoomMenuItemIndex);
        if (context instanceof Service) {
            ScreenLockUtils.startPendingActivity(context, intent, 1000, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Each row listener is built once with its own selector value and kept as a field, so onCreate
     * attaches the same instance. refreshReceiver is registered in onCreate for the ADD_NEW_ACTION
     * and NOTIFY_DATA_CHANGED broadcasts and unregistered in onDestroy.
     */
    public final BoomMenuClickListener spanClickListener = new BoomMenuClickListener(this, 0);
    public final BoomMenuClickListener lastPageClickListener = new BoomMenuClickListener(this, 1);
    public final BoomMenuClickListener centerScreenClickListener = new BoomMenuClickListener(this, 2);
    public final BoomMenuClickListener quickAnimationClickListener = new BoomMenuClickListener(this, 3);
    public final BoomMenuClickListener pageIndicatorClickListener = new BoomMenuClickListener(this, 4);
    public final BoomMenuClickListener itemIconClickListener = new BoomMenuClickListener(this, 5);
    public final BoomMenuClickListener itemNameClickListener = new BoomMenuClickListener(this, 6);
    public final BoomMenuSliderListener sizeChangeListener = new BoomMenuSliderListener(this, 0);
    public final BoomMenuSliderListener opacityChangeListener = new BoomMenuSliderListener(this, 1);
    public final AppBroadcastReceiver refreshReceiver = new AppBroadcastReceiver(9, this);

    /**
     * Handles a tap on a theme tile, chosen by the string tag onCreate gave it; views without a
     * String tag are ignored. Tags are compared without regard to case, so the stored themeName
     * and the tile tags match no matter their case.
     */
    public static void onThemeClick(BoomMenuEditActivity activity, View view) {
        if (!(view.getTag() instanceof String)) return;
        String tag = (String) view.getTag();
        // Dialog id 0 here is the requestCode that onColorSelected accepts. The dialog always
        // opens on DEFAULT_COLOR, not on the current colour. commitAllowingStateLoss lets the
        // dialog be added even after the activity state has been saved, where a plain commit would
        // throw.
        if (tag.equalsIgnoreCase("THEME_CUSTOM")) {
            int selectedColor = MenuConfig.DEFAULT_COLOR;
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            builder.setDialogType(1);
            builder.setDialogId(0);
            builder.setSelectedButtonText(android.R.string.ok);
            builder.setColorShape(1);
            builder.setPresets(ColorPickerDialog.MATERIAL_COLORS);
            builder.setAllowPresets(true);
            builder.setAllowCustom(true);
            builder.setCustomButtonText(R.string.color_title);
            builder.setDialogTitle(R.string.color_custom);
            builder.setShowColorShades(true);
            builder.setColor(selectedColor);
            ColorPickerDialog dialog = builder.create();
            activity.getSupportFragmentManager().beginTransaction().add(dialog, "ColorPickerDialog 0").commitAllowingStateLoss();
        } else if (tag.equalsIgnoreCase("THEME_IMAGE")) {
            if (PermissionRequester.hasMissingPermission(PermissionGroups.storagePermissions)) {
                activity.pendingPermissions = PermissionGroups.storagePermissions;
                activity.permissionHelper.requestPermissions(PermissionGroups.storagePermissions, false);
                activity.awaitingPermission = true;
            } else {
                activity.pickImage();
            }
        } else {
            // Tapping the theme already in use does nothing. Otherwise the colour and accent are
            // derived from the tag, then pages, preview and tiles are refreshed in that order, and
            // the inherited scrollRequired flag is set.
            if (!tag.equalsIgnoreCase(activity.themeName)) {
                activity.themeName = tag;
                activity.themeColor = MenuConfig.getThemeColor(activity, activity.themeColor, tag);
                activity.themeAccentColor = MenuConfig.getActiveColor(activity, activity.themeColor, activity.themeName);
                activity.applyThemeToPages(activity.themeColor, activity.themeName, activity.imagePath);
                activity.updateBackgroundPreview();
                activity.updateThemeTiles();
                activity.scrollRequired = true;
            }
        }
    }

    /**
     * Rebuilds the preview for newPageCount pages while keeping the existing page views whose page
     * number still fits. isFirstTime allows the saved lastSelectedPage position to be restored,
     * and onCreate is the only caller shown that passes true.
     */
    public final void rebuildPages(int newPageCount, boolean isFirstTime) {
        // The folder drag hint is hidden (GONE) with one page and shown (VISIBLE) with two or
        // more.
        if (newPageCount == 1) {
            findViewById(R.id.folder_drag_hint).setVisibility(8);
        } else {
            findViewById(R.id.folder_drag_hint).setVisibility(0);
        }
        // A clone is taken before the list is cleared. getOrCreatePage can then reuse existing
        // pages and their items by page number, and pages that were dropped can still be found for
        // clearing afterwards.
        ArrayList previousPages = (ArrayList) this.pages.clone();
        // The old pager and every page root are detached. A new pager and a new adapter are
        // created below rather than reusing the old ones.
        if (this.pager != null) {
            this.boomMenuContainer.removeView(this.pager);
            this.pager.removeAllViews();
            this.pager.setAdapter(null);
            this.pager = null;
        }
        Iterator pageIterator = this.pages.iterator();
        while (pageIterator.hasNext()) {
            this.boomMenuContainer.removeView(((BoomMenuView) pageIterator.next()).rootView);
        }
        this.pages.clear();
        // A single page goes straight into the container with no pager, and the page indicator row
        // is hidden.
        if (newPageCount == 1) {
            BoomMenuView page = getOrCreatePage(1, previousPages);
            this.pages.add(page);
            this.boomMenuContainer.addView(page.rootView);
            if (this.pageIndicatorRow != null) {
                this.pageIndicatorRow.setVisibility(8);
            }
        } else {
            // Pages are laid out around page 1, the home page, with the higher numbers alternating
            // on each side. With 5 pages the list is [5,3,1,2,4], page 1 sits at index 2, pages 2
            // and 4 are to its right and pages 3 and 5 to its left. getPageAt inverts this order.
            if (newPageCount == 2) {
                this.pages.add(getOrCreatePage(1, previousPages));
                this.pages.add(getOrCreatePage(2, previousPages));
            } else if (newPageCount == 3) {
                this.pages.add(getOrCreatePage(3, previousPages));
                this.pages.add(getOrCreatePage(1, previousPages));
                this.pages.add(getOrCreatePage(2, previousPages));
            } else if (newPageCount == 4) {
                this.pages.add(getOrCreatePage(3, previousPages));
                this.pages.add(getOrCreatePage(1, previousPages));
                this.pages.add(getOrCreatePage(2, previousPages));
                this.pages.add(getOrCreatePage(4, previousPages));
            } else if (newPageCount == 5) {
                this.pages.add(getOrCreatePage(5, previousPages));
                this.pages.add(getOrCreatePage(3, previousPages));
                this.pages.add(getOrCreatePage(1, previousPages));
                this.pages.add(getOrCreatePage(2, previousPages));
                this.pages.add(getOrCreatePage(4, previousPages));
            } else {
                // Any other count is logged and the activity finishes. The return skips the pager
                // setup and the clearing of dropped pages.
                Analytics.logEvent("BoomMenuEditActivity", "initBoomMenuGroup wrong page count " + newPageCount);
                finish();
                return;
            }
            if (this.pager == null) {
                this.pager = new UltraViewPager(this);
                this.pager.setOnPageChangeListener(new ActivityPageChangeListener(this, 0));
                this.boomMenuContainer.addView(this.pager);
            }
            this.pager.setAdapter(new BoomMenuPagerAdapter(this.pages));

            // The saved position is read only on the first build. A position past the new last
            // index falls back to the home index: a saved 4 with 3 pages gives current item 1.
            int lastSelectedPage = -1;
            if (isFirstTime) {
                lastSelectedPage = this.settings.settings.sharedPreferences.getInt("lastSelectedPage", -1);
            }
            if (lastSelectedPage != -1 && lastSelectedPage <= newPageCount - 1) {
                this.pager.f.setCurrentItem(lastSelectedPage, false);
            } else if (newPageCount == 2) {
                this.pager.setCurrentItem(0);
            } else if (newPageCount == 3 || newPageCount == 4) {
                this.pager.setCurrentItem(1);
            } else if (newPageCount == 5) {
                this.pager.setCurrentItem(2);
            }
            // The home item equals the list index of page 1 for each count built above.
            if (newPageCount == 2) {
                this.pager.setHomeItem(0);
            } else if (newPageCount == 3 || newPageCount == 4) {
                this.pager.setHomeItem(1);
            } else if (newPageCount == 5) {
                this.pager.setHomeItem(2);
            }
            if (this.pageIndicatorRow != null) {
                this.pageIndicatorRow.setVisibility(0);
            }
        }
        // Pages that no longer exist get their items cleared
        if (previousPages.size() > this.pages.size()) {
            // Only runs when pages were removed. Going from 5 pages to 2, lastPageCount takes the
            // values 3, 4 and 5. Each old page with that number is released, every slot is
            // replaced by an empty item carrying its position, and the page data is saved, so
            // increasing the count later starts with empty pages. Reused pages have numbers no
            // higher than the new count and are never touched here.
            int lastPageCount = this.pages.size() + 1;
            while (lastPageCount < previousPages.size() + 1) {
                Iterator lastPageIterator = previousPages.iterator();
                while (lastPageIterator.hasNext()) {
                    BoomMenuView oldPage = (BoomMenuView) lastPageIterator.next();
                    if (oldPage.launchType == lastPageCount) {
                        oldPage.release();
                        int itemIndex = 0;
                        while (true) {
                            BoomMenuData dataSource = oldPage.dataSource;
                            if (itemIndex >= ((LinkedList) dataSource.items).size()) {
                                break;
                            }
                            BoomMenuItem emptyItem = BoomMenuItem.createEmptyItem(itemIndex);
                            emptyItem.position = itemIndex;
                            ((LinkedList) dataSource.items).set(itemIndex, emptyItem);
                            itemIndex++;
                        }
                        oldPage.dataSource.save();
                    }
                }
                lastPageCount++;
            }
        }
        // Clears only the clone's references. The container size and the indicator are then
        // refreshed for the new layout.
        previousPages.clear();
        updateContainerSize();
        updatePageIndicator();
    }

    /**
     * Does nothing while there is no pager, which is the single-page case. When the indicator is
     * switched on, it is styled from themeManager's colours and the display density; when switched
     * off, the pager's g view is detached and the field cleared.
     */
    public final void updatePageIndicator() {
        if (this.pager == null) {
            return;
        }
        if (this.pageIndicatorVisible) {
            this.pager.a();
            UltraViewPagerIndicator indicator = this.pager.getIndicator();
            indicator.g = 1;
            // The normal theme colour is set to alpha 180 out of 255 and the accent colour to
            // alpha 100. Each is also wrapped in a PorterDuff SRC_IN colour filter.
            indicator.i = ColorUtils.setAlphaComponent(MenuConfig.getNormalColor(this.themeManager.context, this.themeManager.themeColor, this.themeManager.themeName), 180);
            indicator.k = new PorterDuffColorFilter(indicator.i, PorterDuff.Mode.SRC_IN);
            indicator.j = ColorUtils.setAlphaComponent(this.themeManager.defaultAccentColor(), 100);
            indicator.l = new PorterDuffColorFilter(indicator.j, PorterDuff.Mode.SRC_IN);
            // Converts 3 dp to pixels and truncates. At density 2.75 this gives 8.25, stored as 8.
            indicator.d = (int) TypedValue.applyDimension(1, 3.0f, this.resources.getDisplayMetrics());
            try {
                // Each bitmap is decoded in its own try, so one failed drawable leaves only its
                // own field unset and the rest still load.
                indicator.m = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_rectangle_white);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                indicator.n = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_rectangle_white);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                indicator.o = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_white);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                indicator.p = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_stroke_white);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            // 3 and 5 times the density reported by ScreenLockUtils, truncated to whole pixels.
            indicator.e = (int) (ScreenLockUtils.getDisplayDensity() * 3.0f);
            indicator.f = 81;
            indicator.h = (int) (ScreenLockUtils.getDisplayDensity() * 5.0f);
            // When the indicator has a listener, the pager it holds removes its g child and adds
            // it back with MATCH_PARENT in both directions. Re-adding moves that child to the end
            // of the pager's child order.
            IndicatorListener indicatorListener = indicator.t;
            if (indicatorListener != null) {
                UltraViewPager ultraViewPager = ((PagerIndicatorListener) indicatorListener).pager;
                ultraViewPager.removeView(ultraViewPager.g);
                ultraViewPager.addView(ultraViewPager.g, new ViewGroup.LayoutParams(-1, -1));
            }
        } else {
            if (this.pager.g != null) {
                this.pager.removeView(this.pager.g);
                this.pager.g = null;
            }
        }
    }

    /**
     * Repaints the preview behind the pages and then refreshes the page indicator; the indicator
     * refresh runs even when backgroundPreview is null. The preview is a plain rectangle filled
     * with themeColor, or the image file with that rectangle as placeholder.
     */
    public final void updateBackgroundPreview() {
        GradientDrawable preview;
        if (this.backgroundPreview != null) {
            preview = new GradientDrawable();
            preview.setShape(0); // GradientDrawable.RECTANGLE
            preview.setColor(this.themeColor);
            // An image theme with an empty path leaves the preview as it was. Both Glide caches
            // are skipped because startCrop always writes this menu's crop to the same path, so a
            // cached copy would show the previous crop.
            if (this.themeName.equalsIgnoreCase("THEME_IMAGE")) {
                if (!TextUtils.isEmpty(this.imagePath)) {
                    RequestBuilder glideRequest = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(new File(this.imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).placeholder(preview);
                    glideRequest.into(this.backgroundPreview);
                }
            } else {
                // Any non-image theme drops the image path here, so later applyThemeToPages calls
                // get null.
                this.imagePath = null;
                this.backgroundPreview.setImageDrawable(preview);
            }
            // Applied in both branches: an opacity of 60 gives alpha 0.6.
            this.backgroundPreview.setAlpha(((float) this.backgroundOpacity) / 100.0f);
        }
        updatePageIndicator();
    }

    /**
     * Opens an image picker; the chosen image comes back to onActivityResult as request 1000 and
     * is then cropped. Its steps run in order: the system photo picker, then permissions, then a
     * check that a picker exists, then choosing an intent.
     */
    public final void pickImage() {
        // On API 33 and above the launcher's system picker needs no permission. If it throws,
        // control falls through to the intent path below.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            try {
                androidx.activity.result.PickVisualMediaRequest request = new androidx.activity.result.PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                this.pickImageLauncher.launch(request);
                return;
            } catch (Exception e) {
            }
        }
        // The permission set depends on the API level. If any permission is missing, the request
        // is made and the method returns; onRequestPermissionsResult calls pickImage again once it
        // is granted.
        this.pendingPermissions = android.os.Build.VERSION.SDK_INT < 33 ? PermissionGroups.storagePermissions : new String[]{"android.permission.READ_MEDIA_IMAGES"};
        if (PermissionRequester.hasMissingPermission(this.pendingPermissions)) {
            this.permissionHelper.requestPermissions(this.pendingPermissions, false);
            this.awaitingPermission = true;
            return;
        }
        // When ScreenLockUtils.checkPhotoPicker fails, the unavailable message is shown instead of
        // starting anything.
        if (!ScreenLockUtils.checkPhotoPicker(this)) {
            ScreenLockUtils.showPhotoPickerUnavailable(this);
            return;
        }
        Intent pickerIntent;
        // Target choice: a vendor gallery package when isMiui is true and it resolves; otherwise a
        // fixed photos app package; otherwise a generic ACTION_PICK pinned to the first activity
        // that matches, or left unpinned if none does.
        if (SettingsNavigator.isMiui(this)) {
            pickerIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickerIntent.setPackage("com.miui.gallery");
            if (!ScreenUtils.canResolveIntent(this, pickerIntent)) {
                pickerIntent = null;
            }
        } else {
            pickerIntent = null;
        }
        if (pickerIntent == null) {
            pickerIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickerIntent.setPackage("com.google.android.apps.photos");
            if (!ScreenUtils.canResolveIntent(this, pickerIntent)) {
                pickerIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                List<ResolveInfo> resolveList = getPackageManager().queryIntentActivities(pickerIntent, 0);
                if (resolveList != null && resolveList.size() > 0) {
                    pickerIntent.setPackage(resolveList.get(0).activityInfo.packageName);
                }
            }
        }
        // If no activity accepts the intent, the same unavailable message is shown instead of the
        // exception escaping.
        try {
            startActivityForResult(pickerIntent, 1000);
        } catch (ActivityNotFoundException e) {
            ScreenLockUtils.showPhotoPickerUnavailable(this);
        }
    }

    /**
     * Recomputes the columns after the item count changes and pushes the new count and columns to
     * every page. The container is resized only when the columns or the number of rows changed. It
     * reads this.itemCount for the target, so that field must already hold the new count.
     */
    public final void updateSpanCount(int previousItemCount, int newItemCount) {
        int i = 1;
        int currentSpanCount = this.spanCount;
        int maxSpanCount = AppSettings2.computeMaxSpanCount(this.resources, this.itemNameVisible, this.sizeScale);
        // Automatic mode asks settings.getSpanCount. Otherwise the item count becomes the span
        // only when the chosen maximum exceeds the current span and every item fits in one row of
        // that maximum. Example: maximum 4, span 3, 4 items gives ceilDiv 1, so 4. In every other
        // case the current span is kept.
        int nextSpanCount = this.maxSpanCount == -1 ? this.settings.getSpanCount(this.resources, this.itemCount, this.itemNameVisible, this.sizeScale) : (this.maxSpanCount <= this.spanCount || AppSettings2.ceilDiv(this.itemCount, this.maxSpanCount) != 1) ? currentSpanCount : this.itemCount;
        // The result is then capped by computeMaxSpanCount and by the item count, so 2 items never
        // get 3 columns.
        if (nextSpanCount <= maxSpanCount) {
            maxSpanCount = nextSpanCount;
        }
        if (maxSpanCount > this.itemCount) {
            maxSpanCount = this.itemCount;
        }
        // i stays 1 only when the column count actually changes.
        if (maxSpanCount == currentSpanCount) {
            i = 0;
        }
        Iterator iterator = this.pages.iterator();
        while (iterator.hasNext()) {
            BoomMenuView page = (BoomMenuView) iterator.next();
            // On a change, each page is first given setColumns(this.spanCount), which still holds
            // the old value at this point, and then the new count and columns.
            if (i != 0) {
                page.setColumns(this.spanCount);
            }
            page.setCountAndColumns(newItemCount, maxSpanCount);
        }
        // The container also resizes when the row count changes with the columns unchanged.
        // Example: 3 columns going from 6 to 7 items gives ceilDiv 2 then 3.
        if (i != 0 || AppSettings2.ceilDiv(newItemCount, maxSpanCount) != AppSettings2.ceilDiv(previousItemCount, currentSpanCount)) {
            this.spanCount = maxSpanCount;
            updateContainerSize();
        }
    }

    /**
     * Each page gets the theme and then notifyAdapterChanged, so its items redraw with the new
     * colours or image.
     */
    public final void applyThemeToPages(int color, String themeName, String imagePath) {
        for (Iterator iterator = this.pages.iterator(); iterator.hasNext(); ) {
            BoomMenuView page = (BoomMenuView) iterator.next();
            page.setTheme(color, themeName, imagePath);
            page.notifyAdapterChanged();
        }
    }

    /**
     * Writes all edits and closes the screen. Page data and themes are saved per page, followed by
     * layout settings, a local REFRESH_UI broadcast and, for callers waiting on a result,
     * RESULT_OK.
     */
    public void saveAndFinish() {
        Iterator iterator = this.pages.iterator();
        while (iterator.hasNext()) {
            BoomMenuView page = (BoomMenuView) iterator.next();
            // Each page's item data is saved before its theme is copied into the MenuConfig it
            // holds.
            page.dataSource.save();
            String pageThemeName = page.themeName;
            int pageThemeColor = page.themeColor;
            String pageImagePath = page.imagePath;
            MenuConfig pageThemeManager = page.themeManager;
            pageThemeManager.themeName = pageThemeName;
            pageThemeManager.imagePath = pageImagePath;
            // The signature is the current time in milliseconds, so each save stores a value
            // different from the last one even when the image path is the same.
            pageThemeManager.imageSignature = String.valueOf(System.currentTimeMillis());
            pageThemeManager.themeColor = pageThemeColor;
            PreferenceStore prefs = pageThemeManager.prefs;
            prefs.putString("ThemeCurrent", pageThemeManager.themeName);
            prefs.putString("ThemeImagePath", pageImagePath);
            prefs.putString("ThemeImageSignature", pageThemeManager.imageSignature);
            // A primary colour is stored only for custom and image themes. Preset colours are
            // derived again from the theme name by MenuConfig.getThemeColor.
            if (pageThemeManager.themeName.equalsIgnoreCase("THEME_CUSTOM") || pageThemeManager.themeName.equalsIgnoreCase("THEME_IMAGE")) {
                prefs.putInt(pageThemeColor, "ThemePrimaryColor");
            }
        }
        this.settings.settings.putInt(this.itemCount, "BoomMenuItemCount");
        // Must run before BoomMenuPageCount is overwritten below. A saved position depends on the
        // list order for the old count: index 2 is page 1 with 5 pages but page 2 with 3 pages, so
        // it is reset to -1.
        if (this.pageCount != this.settings.settings.sharedPreferences.getInt("BoomMenuPageCount", 1)) {
            this.settings.settings.putInt(-1, "lastSelectedPage");
        }
        this.settings.settings.putInt(this.pageCount, "BoomMenuPageCount");
        this.settings.settings.putInt(this.spanCount, "SpanCount");
        this.settings.settings.putInt(this.maxSpanCount, "MaxSpanCount");
        this.settings.settings.putInt(this.backgroundOpacity, "BackgroundOpacity");
        this.settings.settings.putFloat("SizeScale", this.sizeScale);
        this.settings.settings.putBoolean("ItemNameVisible", this.itemNameVisible);
        this.settings.settings.putBoolean("ItemIconVisible", this.itemIconVisible);
        this.settings.settings.putBoolean("PageIndicatorVisible", this.pageIndicatorVisible);
        this.settings.settings.putBoolean("QuickMenuAnimation", this.quickMenuAnimation);
        this.settings.settings.putBoolean("BoomMenuInCenterScreen", this.inCenterScreen);
        this.settings.settings.putBoolean("showLastSelectedPage", this.showLastSelected);

        // Sent on every save, including from the floating service, with fromEdit so receivers can
        // tell where the refresh came from.
        Intent refreshIntent = new Intent("com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI");
        refreshIntent.putExtra("fromEdit", true);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(refreshIntent);

        // Only the startEditForResult path waits for a result. Folder edits add the keys that the
        // parent's request 2000 branch reads back to find the folder item.
        if (!this.fromFloatingService) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("fromEdit", true);
            resultIntent.putExtra("boomMenuId", this.boomMenuId);
            if (this.isFolder) {
                resultIntent.putExtra("fromBoomMenuId", this.fromBoomMenuId);
                resultIntent.putExtra("boomMenuFromPageIndex", this.fromBoomMenuPageIndex);
                resultIntent.putExtra("boomMenuFromItemIndex", this.fromBoomMenuItemIndex);
            }
            setResult(RESULT_OK, resultIntent);
        }
        // finishAndRemoveTask is used rather than plain finish; the fade matches the launch
        // transition.
        finishAndRemoveTask();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Sizes the pages' container from the current columns, item count, labels, icons and scale.
     * startCrop later reads these layout params for its "original" aspect ratio. A missing
     * container is a no-op.
     */
    public final void updateContainerSize() {
        if (this.boomMenuContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.boomMenuContainer.getLayoutParams();
        // Width comes from AppSettings2.calcItemHeight with the span, and height from
        // calcItemWidth with the item count and span, as these helpers are called here.
        layoutParams.width = (int) AppSettings2.calcItemHeight(this.resources, this.spanCount, this.itemNameVisible, this.sizeScale);
        layoutParams.height = (int) AppSettings2.calcItemWidth(this.resources, this.itemCount, this.spanCount, this.itemNameVisible, this.itemIconVisible, this.sizeScale, false);
        this.boomMenuContainer.setLayoutParams(layoutParams);
    }

    /**
     * Repaints every theme tile. Custom and image tiles have a transparent fill (colour 0). Preset
     * tiles are filled with getThemeColor for their tag with -1 as fallback. The tile matching
     * themeName gets the selected stroke colour and width.
     */
    public final void updateThemeTiles() {
        Iterator iterator = themeViews.iterator();
        while (iterator.hasNext()) {
            View v = (View) iterator.next();
            if (!(v.getTag() instanceof String)) continue;
            String tag = (String) v.getTag();
            if (tag.equalsIgnoreCase("THEME_CUSTOM") || tag.equalsIgnoreCase("THEME_IMAGE")) {
                if (tag.equalsIgnoreCase(this.themeName)) {
                    ((ImageView) v).setImageDrawable(createThemeTileDrawable(0, ColorCompat.getColor(this, R.color.theme_tile_stroke_selected), true));
                } else {
                    ((ImageView) v).setImageDrawable(createThemeTileDrawable(0, ColorCompat.getColor(this, R.color.theme_tile_stroke), false));
                }
            } else {
                int color = MenuConfig.getThemeColor(this, -1, tag);
                if (tag.equalsIgnoreCase(this.themeName)) {
                    ((ImageView) v).setImageDrawable(createThemeTileDrawable(color, ColorCompat.getColor(this, R.color.theme_tile_stroke_selected), true));
                } else {
                    ((ImageView) v).setImageDrawable(createThemeTileDrawable(color, ColorCompat.getColor(this, R.color.theme_tile_stroke), false));
                }
            }
        }
    }

    /**
     * Enables or disables the item and page +/- buttons. Items are disabled from increasing once
     * itemCount reaches BoomMenuData.roundUp(itemCount, spanCount), and from decreasing at 1 or
     * below. Pages are kept between 1 and 5, the range rebuildPages accepts. The buttons must be
     * assigned first; onCreate does so before its call.
     */
    public final void updateButtons() {
        int rounded = BoomMenuData.roundUp(this.itemCount, this.spanCount);
        if (this.itemCount >= rounded) {
            this.itemDecreaseButton.setEnabled(true);
            this.itemIncreaseButton.setEnabled(false);
        } else if (this.itemCount <= 1) {
            this.itemDecreaseButton.setEnabled(false);
            this.itemIncreaseButton.setEnabled(true);
        } else {
            this.itemDecreaseButton.setEnabled(true);
            this.itemIncreaseButton.setEnabled(true);
        }
        if (this.pageCount >= 5) {
            this.pageDecreaseButton.setEnabled(true);
            this.pageIncreaseButton.setEnabled(false);
        } else if (this.pageCount <= 1) {
            this.pageDecreaseButton.setEnabled(false);
            this.pageIncreaseButton.setEnabled(true);
        } else {
            this.pageDecreaseButton.setEnabled(true);
            this.pageIncreaseButton.setEnabled(true);
        }
    }

    /**
     * The last-selected-page switch is shown only when there is more than one page.
     */
    public final void updateLastPageRowVisibility() {
        if (this.lastPageRow == null) {
            return;
        }
        if (this.pageCount > 1) {
            this.lastPageRow.setVisibility(0);
        } else {
            this.lastPageRow.setVisibility(8);
        }
    }

    /** The colour picker closed without a pick: nothing changes. */
    @Override
    public final void onDialogDismissed(int requestCode) {
    }

    /**
     * Ignored once the activity is destroyed. requestCode is the dialog id, and only id 0, set by
     * onThemeClick, is handled. A pick switches to THEME_CUSTOM and refreshes pages, preview and
     * tiles just as a preset tap does.
     */
    @Override
    public final void onColorSelected(int requestCode, int selectedColor) {
        if (!this.isDestroyed) {
            switch (requestCode) {
                case 0:
                    this.themeName = "THEME_CUSTOM";
                    this.themeColor = selectedColor;
                    this.themeAccentColor = MenuConfig.getActiveColor(this, selectedColor, "THEME_CUSTOM");
                    applyThemeToPages(this.themeColor, this.themeName, this.imagePath);
                    updateBackgroundPreview();
                    updateThemeTiles();
                    this.scrollRequired = true;
                    break;
            }
        }
    }

    /**
     * Returns the screen's main scroll container for BaseActivity.
     */
    @Override
    public final ScrollView getScrollableView() {
        return (ScrollView) findViewById(R.id.scroll_content);
    }

    /**
     * Folders and menus report different screen names.
     */
    @Override
    public final String getScreenName() {
        return this.isFolder ? "Boom_Menu_Folder_Edit" : "Boom_Menu_Edit";
    }

    /**
     * Dispatches by request code. 4000 places chosen items on a page, 1000 is the picked image, 69
     * is UCrop's crop result, 2000 is a nested folder editor returning, and 3000 puts back a
     * default item.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4000) {
            if (resultCode == RESULT_OK && data != null) {
                BoomMenuItem singleItem = (BoomMenuItem) data.getParcelableExtra("boomMenuItem");
                Parcelable[] multipleItems = data.getParcelableArrayExtra("boomMenuItemList");
                int targetPage = data.getIntExtra("page", -1);
                int targetPosition = data.getIntExtra("position", -1);
                // The page number must be between 1 and the number of pages, and the position must
                // not be -1. getPageAt then converts the page number to a list index.
                if (targetPage != -1 && targetPosition != -1 && targetPage > 0 && targetPage <= this.pages.size()) {
                    BoomMenuView page = getPageAt(targetPage);
                    if (page != null) {
                        if (singleItem != null) {
                            page.replaceItem(targetPosition, singleItem);
                        } else {
                            // Items are placed one by one at the index page.findVisibleIndex
                            // returns for targetPosition. A negative index ends the loop, and the
                            // remaining items are dropped.
                            for (Parcelable multipleItem : multipleItems) {
                                if (!(multipleItem instanceof BoomMenuItem)) continue;
                                int freeIndex = page.findVisibleIndex(targetPosition);
                                if (freeIndex < 0) {
                                    break;
                                }
                                page.replaceItem(freeIndex, (BoomMenuItem) multipleItem);
                            }
                        }
                        this.scrollRequired = true;
                    }
                }
            }
        } else if (requestCode == 1000) {
            // A missing intent or URI is only logged. Otherwise the image is sent to startCrop,
            // whose result comes back under code 69.
            if (data == null) {
                Analytics.logEvent("BoomMenuEditActivity", "REQUEST_PICK_IMAGE intent == null");
            } else {
                Uri sourceUri = data.getData();
                if (sourceUri == null) {
                    Analytics.logEvent("BoomMenuEditActivity", "imageUri == null");
                } else {
                    startCrop(sourceUri);
                }
            }
        } else if (requestCode == 69) {
            if (resultCode == RESULT_OK) {
                // The size limit is half the screen's shorter side, the same value startCrop
                // passes to UCrop.
                Point screenSize = ScreenUtils.getScreenSize(this, false, true, -1);
                int maxImageSize = Math.min(screenSize.x, screenSize.y) / 2;
                Analytics.logEvent("BoomMenuEditActivity", "REQUEST_CROP x:" + screenSize.x + " y:" + screenSize.y + " maxImageSize: " + maxImageSize);
                // Reads the crop back from the path startCrop wrote for this menu id.
                String imagePath = ScreenLockUtils.getBoomMenuImagePath(this, this.boomMenuId);
                Bitmap loadedBitmap;
                if (TextUtils.isEmpty(imagePath)) {
                    loadedBitmap = null;
                } else {
                    // Read the bounds first, then downsample by powers of two towards the wanted size
                    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, decodeOptions);
                    int sampleSize = 1;
                    if (maxImageSize > 0) {
                        int outHeight = decodeOptions.outHeight;
                        int outWidth = decodeOptions.outWidth;
                        // Halves the sample size while both half dimensions divided by it stay at
                        // or above the limit. Example: limit 540 and a 2160×2160 crop give halves
                        // of 1080; 1080 ≥ 540 gives 2, 540 ≥ 540 gives 4, 270 stops, and the image
                        // decodes at 540×540.
                        if (outHeight > maxImageSize || outWidth > maxImageSize) {
                            int halfHeight = outHeight / 2;
                            int halfWidth = outWidth / 2;
                            while (halfHeight / sampleSize >= maxImageSize && halfWidth / sampleSize >= maxImageSize) {
                                sampleSize *= 2;
                            }
                        }
                    }
                    decodeOptions.inSampleSize = sampleSize;
                    decodeOptions.inJustDecodeBounds = false;
                    loadedBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
                }
                // Only a usable bitmap switches the theme to THEME_IMAGE. A failed decode leaves
                // the theme unchanged.
                if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                    this.themeName = "THEME_IMAGE";
                    this.imagePath = imagePath;
                    List targets = new ArrayList();
                    ArrayList filters = new ArrayList();
                    if (loadedBitmap.isRecycled()) {
                        throw new IllegalArgumentException("Bitmap is not valid");
                    } else {
                        // Derive the theme colour from the cropped image
                        // The palette builder starts with the library's default filter, which leaves out
                        // colours close to black, close to white and on the red "I line" of hues.
                        targets.add(Target.LIGHT_VIBRANT);
                        targets.add(Target.VIBRANT);
                        targets.add(Target.DARK_VIBRANT);
                        targets.add(Target.LIGHT_MUTED);
                        targets.add(Target.MUTED);
                        targets.add(Target.DARK_MUTED);
                        // Bitmaps larger than 12544 pixels in area are scaled so the area comes to
                        // about 12544. Example: 224×224 is 50176, the ratio is sqrt(0.25) = 0.5,
                        // and the result is 112×112.
                        int bitmapWidth = loadedBitmap.getWidth();
                        int bitmapArea = loadedBitmap.getHeight() * bitmapWidth;
                        double scaleRatio = -1.0d;
                        if (bitmapArea > 12544) {
                            scaleRatio = Math.sqrt(12544.0d / ((double) bitmapArea));
                        }
                        final Bitmap sampledBitmap = scaleRatio <= 0.0D ? loadedBitmap : Bitmap.createScaledBitmap(loadedBitmap, (int) Math.ceil((double) loadedBitmap.getWidth() * scaleRatio), (int) Math.ceil((double) loadedBitmap.getHeight() * scaleRatio), false);
                        int sampledWidth = sampledBitmap.getWidth();
                        int sampledHeight = sampledBitmap.getHeight();
                        int[] sampledPixels = new int[sampledWidth * sampledHeight];
                        sampledBitmap.getPixels(sampledPixels, 0, sampledWidth, 0, 0, sampledWidth, sampledHeight);
                        Palette.Filter[] palFilters = filters.isEmpty() ? null : (Palette.Filter[]) filters.toArray(new Palette.Filter[filters.size()]);
                        // The bitmap is already scaled down, so the builder does not resize it again;
                        // it quantizes to at most 16 swatches. Scoring against the targets follows below.
                        Palette.Builder quantizer = new Palette.Builder(sampledBitmap).clearTargets().resizeBitmapArea(0);
                        if (palFilters != null) {
                            for (Palette.Filter filter : palFilters) {
                                quantizer.addFilter(filter);
                            }
                        }
                        Palette generated = quantizer.generate();
                        // Only the scaled copy is recycled; the decoded bitmap is never recycled
                        // here.
                        if (sampledBitmap != loadedBitmap) {
                            sampledBitmap.recycle();
                        }
                        // The dominant swatch is the one with the highest population. The first
                        // swatch wins ties.
                        List swatches = generated.getSwatches();
                        SparseBooleanArray usedColors = new SparseBooleanArray();
                        SimpleArrayMap targetToSwatch = new ArrayMap(0);
                        Palette.Swatch dominantSwatch = null;
                        int maxPopulation = Integer.MIN_VALUE;
                        int i;
                        for (i = 0; i < swatches.size(); ++i) {
                            Palette.Swatch swatch = (Palette.Swatch) swatches.get(i);
                            if (swatch.getPopulation() > maxPopulation) {
                                maxPopulation = swatch.getPopulation();
                                dominantSwatch = swatch;
                            }
                        }
                        // Targets are scored in list order, so LIGHT_VIBRANT chooses first and
                        // later targets cannot take a swatch already chosen.
                        for (i = 0; i < targets.size(); ++i) {
                            Target target = (Target) targets.get(i);
                            float[] weights = {target.getSaturationWeight(), target.getLightnessWeight(), target.getPopulationWeight()};
                            float weightSum = 0.0F;
                            for (float weight : weights) {
                                if (weight > 0.0F) {
                                    weightSum += weight;
                                }
                            }

                            // Rescales the positive weights so they sum to 1, for example 1, 2, 1
                            // becoming 0.25, 0.5, 0.25. This works on a copy of the target's weights,
                            // so the library's shared targets stay as they are.
                            // Non-positive weights are left as they are and contribute nothing.
                            if (weightSum != 0.0F) {
                                for (int k = 0; k < weights.length; ++k) {
                                    float weight = weights[k];
                                    if (weight > 0.0F) {
                                        weights[k] = weight / weightSum;
                                    }
                                }
                            }

                            Palette.Swatch bestScoreSwatch = null;
                            float bestScore = 0.0F;

                            for (int j = 0; j < swatches.size(); ++j) {
                                Palette.Swatch currentSwatch = (Palette.Swatch) swatches.get(j);
                                float[] swatchHsl = currentSwatch.getHsl();
                                // A swatch is a candidate only when its saturation and lightness
                                // lie inside the target's ranges and its colour is not taken.
                                if (swatchHsl[1] >= target.getMinimumSaturation() && swatchHsl[1] <= target.getMaximumSaturation() && swatchHsl[2] >= target.getMinimumLightness() && swatchHsl[2] <= target.getMaximumLightness() && !usedColors.get(currentSwatch.getRgb())) {
                                    float[] scoreHsl = currentSwatch.getHsl();
                                    int dominantPopulation = dominantSwatch != null ? dominantSwatch.getPopulation() : 1;
                                    float saturationScore = 0.0F;
                                    float luminanceScore = 0.0F;
                                    float populationScore = 0.0F;
                                    // Each part scores 1 minus the distance to the target, times
                                    // its weight. Example: lightness weight 0.5, a target of 0.74
                                    // and a swatch at 0.54 score (1 - 0.2) × 0.5 = 0.4.
                                    if (weights[0] > 0.0F) {
                                        saturationScore = (1.0F - Math.abs(scoreHsl[1] - target.getTargetSaturation())) * weights[0];
                                    }

                                    if (weights[1] > 0.0F) {
                                        luminanceScore = (1.0F - Math.abs(scoreHsl[2] - target.getTargetLightness())) * weights[1];
                                    }

                                    if (weights[2] > 0.0F) {
                                        // Population is scored against the dominant swatch. A
                                        // swatch of 300 against a dominant of 1200 scores 0.25
                                        // times the weight.
                                        populationScore = (float) currentSwatch.getPopulation() / dominantPopulation * weights[2];
                                    }

                                    float totalScore = saturationScore + luminanceScore + populationScore;
                                    // The first candidate is always accepted, even with a score of
                                    // 0. A later candidate replaces it only with a strictly higher
                                    // score.
                                    if (bestScoreSwatch == null || totalScore > bestScore) {
                                        bestScoreSwatch = currentSwatch;
                                        bestScore = totalScore;
                                    }
                                }
                            }

                            if (bestScoreSwatch != null) {
                                // Marks the winner's colour as taken. The mapping is stored even
                                // when no swatch qualified, in which case the value is null.
                                usedColors.append(bestScoreSwatch.getRgb(), true);
                            }

                            targetToSwatch.put(target, bestScoreSwatch);
                        }

                        usedColors.clear();
                        // Order of preference: the dominant swatch's body text colour, then the
                        // VIBRANT target's, then the first swatch's. With no swatches at all the
                        // colour stays MenuConfig.DEFAULT_COLOR.
                        int themeColor = MenuConfig.DEFAULT_COLOR;
                        if (dominantSwatch != null) {
                            // The swatch works out its text colours on first use.
                            themeColor = dominantSwatch.getBodyTextColor();
                        } else {
                            Palette.Swatch vibrantSwatch = (Palette.Swatch) targetToSwatch.getOrDefault(Target.VIBRANT, null);
                            if (vibrantSwatch != null) {
                                // The swatch works out its text colours on first use.
                                themeColor = vibrantSwatch.getBodyTextColor();
                            } else {
                                List swatchList = Collections.unmodifiableList(swatches);
                                if (swatchList.size() > 0) {
                                    Palette.Swatch firstSwatch = (Palette.Swatch) swatchList.get(0);
                                    // The swatch works out its text colours on first use.
                                    themeColor = firstSwatch.getBodyTextColor();
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        Objects.toString(Color.valueOf(themeColor));
                                        Analytics.flushLogs();
                                    }
                                }
                            }
                        }

                        // Alpha is forced to 255, because a swatch text colour may be partly
                        // transparent and the theme colour has to be opaque.
                        themeColor = ColorUtils.setAlphaComponent(themeColor, 255);
                        this.themeColor = themeColor;
                        // The accent is derived from the new colour under THEME_IMAGE, and then
                        // pages, preview and tiles are refreshed.
                        this.themeAccentColor = MenuConfig.getActiveColor(this, this.themeColor, this.themeName);
                        applyThemeToPages(this.themeColor, this.themeName, this.imagePath);
                        updateBackgroundPreview();
                        updateThemeTiles();
                        this.scrollRequired = true;
                    }
                }
            }
        } else if (requestCode == 2000) {
            // Answers a nested folder editor started from this screen; the result is accepted only
            // when its fromBoomMenuId equals this menu's id. The page and item index come from the
            // keys the child's saveAndFinish wrote, and that page redraws if the item exists.
            if (resultCode == -1 && data.getLongExtra("fromBoomMenuId", -1L) == this.boomMenuId) {
                data.getLongExtra("boomMenuId", -1L);
                int page = data.getIntExtra("boomMenuFromPageIndex", -1);
                BoomMenuView pageView = getPageAt(page);
                if (pageView != null) {
                    int itemIndex = data.getIntExtra("boomMenuFromItemIndex", -1);
                    BoomMenuItem item = pageView.dataSource.getItem(itemIndex);
                    if (item != null) {
                        pageView.notifyAdapterChanged();
                    }
                    this.scrollRequired = true;
                }
            }
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            // Puts the returned default item into the given slot and renumbers the page's items.
            // The list is saved here only when dataSource.playing is true; otherwise the change
            // waits for saveAndFinish.
            BoomMenuItem defaultItem = (BoomMenuItem) data.getParcelableExtra("defBoomMenuItem");
            if (defaultItem != null) {
                int page = data.getIntExtra("fromBoomMenuPageIndex", -1);
                BoomMenuView pageView = getPageAt(page);
                if (pageView != null) {
                    int itemIndex = data.getIntExtra("fromBoomMenuItemIndex", -1);
                    BoomMenuData dataSource = pageView.dataSource;
                    ((LinkedList) dataSource.items).set(itemIndex, defaultItem);
                    BoomMenuData.reindex((LinkedList) dataSource.items);
                    if (dataSource.playing) {
                        dataSource.save();
                    }
                    pageView.notifyAdapterChanged();
                }
                this.scrollRequired = true;
            }
        }
    }

    /**
     * Reads the launch extras, loads stored settings into fields, and wires every row. It then
     * builds the pages and theme tiles and registers the receiver and the image launcher. The
     * order matters: fields and rows are set up before rebuildPages, and buttons before
     * updateButtons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.isFolder = intent.getBooleanExtra("folder", false);
        this.boomMenuId = intent.getLongExtra("id", 0L);
        this.fromFloatingService = intent.getBooleanExtra("from_fb_service", false);
        intent.getIntExtra("fromX", -1);
        intent.getIntExtra("fromY", -1);
        this.fromType = intent.getIntExtra("fromType", 2);
        this.fromBoomMenuId = intent.getLongExtra("fromBoomMenuId", -1L);
        this.fromBoomMenuPageIndex = intent.getIntExtra("fromBoomMenuPageIndex", -1);
        this.fromBoomMenuItemIndex = intent.getIntExtra("fromBoomMenuItemIndex", -1);
        this.title = intent.getStringExtra("title");
        this.resources = getResources();
        this.permissionHelper = new PermissionRequester(this);
        // With BoomMenuSettingsForAll on, every non-folder menu edits the settings stored under id
        // 0.
        if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false) && !this.isFolder) {
            this.boomMenuId = 0L;
        }
        // themeManager and settings are created only after boomMenuId is final, so both read the
        // same id.
        this.themeManager = new MenuConfig(this, this.boomMenuId);
        this.settings = new AppSettings2(this.boomMenuId);
        this.itemCount = this.settings.getBoomMenuItemCount();
        this.pageCount = this.settings.settings.sharedPreferences.getInt("BoomMenuPageCount", 1);

        this.backgroundOpacity = this.settings.settings.sharedPreferences.getInt("BackgroundOpacity", 100);
        this.sizeScale = this.settings.getSizeScale();
        this.itemNameVisible = this.settings.isItemNameVisible();
        this.itemIconVisible = this.settings.isItemIconVisible();
        this.pageIndicatorVisible = this.settings.settings.sharedPreferences.getBoolean("PageIndicatorVisible", true);
        int savedMaxSpanCount = this.settings.settings.sharedPreferences.getInt("MaxSpanCount", -1);
        int maxColumns = AppSettings2.computeMaxSpanCount(this.resources, this.itemNameVisible, this.sizeScale);
        // A saved maximum above the device limit is clamped: a saved 6 with a limit of 5 gives 5.
        // -1, meaning automatic, is kept.
        this.maxSpanCount = savedMaxSpanCount != -1 && savedMaxSpanCount > maxColumns ? maxColumns : savedMaxSpanCount;
        this.spanCount = this.settings.getSpanCount(this.resources, this.itemCount, this.itemNameVisible, this.sizeScale);
        setContentView(R.layout.activity_boom_menu_edit);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(MaterialColors.getColor(this, R.attr.colorSurface, -65536)));
        }
        // With a non-empty title, the action bar shows "Edit title (name)" formatted for the
        // default locale. Otherwise only the plain edit title is shown.
        String preTitle = this.title;
        androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
        String title;
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(preTitle)) {
                if (this.isFolder) {
                    title = String.format(Locale.getDefault(), "%s (%s)", getString(R.string.boom_menu_edit_folder_title), preTitle);
                } else {
                    title = String.format(Locale.getDefault(), "%s (%s)", getString(R.string.boom_menu_edit_title), preTitle);
                }
                actionBar2.setTitle(title);
            } else if (this.isFolder) {
                actionBar2.setTitle(R.string.boom_menu_edit_folder_title);
            } else {
                actionBar2.setTitle(R.string.boom_menu_edit_title);
            }
        }
        TextView folderDragHintText = (TextView) findViewById(R.id.folder_drag_hint);
        folderDragHintText.setText("* " + getString(R.string.boom_menu_folder_drag_hint));
        TextView pageAddRemoveHintText = (TextView) findViewById(R.id.page_add_remove_hint);
        pageAddRemoveHintText.setText("* " + getString(R.string.boom_menu_page_hint));
        // The theme name, colour, accent and image path all come from themeManager, so the preview
        // opens on the saved theme.
        this.themeName = this.themeManager.themeName;
        this.themeColor = MenuConfig.getThemeColor(this.themeManager.context, this.themeManager.themeColor, this.themeName);
        this.themeAccentColor = this.themeManager.defaultAccentColor();
        this.imagePath = this.themeManager.imagePath;
        this.boomMenuContainer = (ViewGroup) findViewById(R.id.boom_menu_container);
        this.backgroundPreview = (ImageView) findViewById(R.id.boom_background_preview);
        this.spanCountRow = (ViewGroup) findViewById(R.id.span_count_row);
        this.spanCountRow.setVisibility(0);
        this.spanCountRow.findViewById(R.id.divider).setVisibility(8);
        ((Button) this.spanCountRow.findViewById(R.id.action)).setOnClickListener(this.spanClickListener);
        TextView spanCountTitle = (TextView) this.spanCountRow.findViewById(R.id.span_count_title);
        TextView spanCountValue = (TextView) this.spanCountRow.findViewById(R.id.label);
        spanCountTitle.setText(R.string.boom_menu_icons_per_row);
        // The label shows the automatic text when maxSpanCount is -1, and otherwise the number.
        if (this.maxSpanCount == -1) {
            spanCountValue.setText(R.string.span_count_auto);
        } else {
            spanCountValue.setText(String.valueOf(this.maxSpanCount));
        }
        this.spanChoices.add(getString(R.string.span_count_auto));
        int choiceCount = AppSettings2.computeMaxSpanCount(this.resources, this.itemNameVisible, this.sizeScale);
        // Adds one choice for each column count from 1 to the limit computed for the current name
        // visibility and scale.
        for (int i = 1; i <= choiceCount; ++i) {
            this.spanChoices.add(String.valueOf(i));
        }

        View opacityRow = findViewById(R.id.boom_opacity_row);
        ((TextView) opacityRow.findViewById(R.id.row_slider_title)).setText(R.string.boom_menu_opacity);
        this.opacitySlider = (Slider) opacityRow.findViewById(R.id.row_slider);
        this.opacitySlider.addOnChangeListener(this.opacityChangeListener);
        // Stored values outside 0 to 100 are clamped before they reach the slider, which would
        // reject them.
        if (this.backgroundOpacity < 0) {
            this.backgroundOpacity = 0;
        } else if (this.backgroundOpacity > 100) {
            this.backgroundOpacity = 100;
        }
        this.opacitySlider.setValueFrom(0.0f);
        this.opacitySlider.setValueTo(100.0f);
        this.opacitySlider.setValue(this.backgroundOpacity);
        this.opacitySlider.setLabelFormatter(new SwitchingCallback(4));
        View sizeSizeRow = findViewById(R.id.boom_size_row);
        ((TextView) sizeSizeRow.findViewById(R.id.row_slider_title)).setText(R.string.boom_menu_size);
        this.sizeSlider = (Slider) sizeSizeRow.findViewById(R.id.row_slider);
        this.sizeSlider.addOnChangeListener(this.sizeChangeListener);
        // Map the scale range 0.8..1.4 onto slider steps 0..120
        int sizeProgress = (int) (((this.sizeScale - 0.8f) * 120.0f) / 0.59999996f);
        // Results outside 0 to 120 are clamped. A scale of 0.8 gives 0, 1.4 gives 120, and 1.1
        // gives about 60.
        if (sizeProgress < 0) {
            sizeProgress = 0;
        } else if (sizeProgress > 120) {
            sizeProgress = 120;
        }
        this.sizeSlider.setValueFrom(0.0f);
        this.sizeSlider.setValueTo(120.0f);
        this.sizeSlider.setValue(sizeProgress);
        this.sizeSlider.setLabelFormatter(new SwitchingCallback(5, this));
        this.quickMenuAnimation = this.settings.isQuickMenuAnimation();
        this.quickMenuAnimationRow = (ViewGroup) findViewById(R.id.quick_menu_animation_row);
        // Folders hide the quick animation and center screen rows. Their fields are still loaded
        // and saved.
        if (this.isFolder) {
            this.quickMenuAnimationRow.setVisibility(8);
        } else {
            this.quickMenuAnimationRow.setVisibility(0);
            ((TextView) this.quickMenuAnimationRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_animation);
            ((SLSwitchBox) this.quickMenuAnimationRow.findViewById(R.id.switch_view)).setChecked(this.quickMenuAnimation);
            ((SLSwitchBox) this.quickMenuAnimationRow.findViewById(R.id.switch_view)).setFocusable(false);
            this.quickMenuAnimationRow.setOnClickListener(this.quickAnimationClickListener);
        }
        this.inCenterScreen = this.settings.settings.sharedPreferences.getBoolean("BoomMenuInCenterScreen", false);
        this.centerScreenRow = (ViewGroup) findViewById(R.id.center_screen_row);
        if (this.isFolder) {
            this.centerScreenRow.setVisibility(8);
        } else {
            this.centerScreenRow.setVisibility(0);
            ((TextView) this.centerScreenRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_center_screen);
            ((SLSwitchBox) this.centerScreenRow.findViewById(R.id.switch_view)).setChecked(this.inCenterScreen);
            ((SLSwitchBox) this.centerScreenRow.findViewById(R.id.switch_view)).setFocusable(false);
            this.centerScreenRow.setOnClickListener(this.centerScreenClickListener);
        }
        this.showLastSelected = this.settings.settings.sharedPreferences.getBoolean("showLastSelectedPage", false);
        this.lastPageRow = (ViewGroup) findViewById(R.id.last_page_row);
        this.lastPageRow.setVisibility(0);
        ((TextView) this.lastPageRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_show_last_page);
        ((SLSwitchBox) this.lastPageRow.findViewById(R.id.switch_view)).setChecked(this.showLastSelected);
        ((SLSwitchBox) this.lastPageRow.findViewById(R.id.switch_view)).setFocusable(false);
        this.lastPageRow.setOnClickListener(this.lastPageClickListener);
        // Runs after pageCount is loaded, so a single-page menu hides this row from the start.
        updateLastPageRowVisibility();
        this.itemNameRow = (ViewGroup) findViewById(R.id.item_name_row);
        this.itemNameRow.setVisibility(0);
        ((TextView) this.itemNameRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_item_name);
        SLSwitchBox itemNameSwitch = (SLSwitchBox) this.itemNameRow.findViewById(R.id.switch_view);
        itemNameSwitch.setChecked(this.itemNameVisible);
        itemNameSwitch.setFocusable(false);
        itemNameSwitch.setToggleBlocked(false);
        this.itemNameRow.setOnClickListener(this.itemNameClickListener);
        this.itemIconRow = (ViewGroup) findViewById(R.id.item_icon_row);
        this.itemIconRow.setVisibility(0);
        if (BadgeInfo.isShowBadge(this, "BADGE_BOOM_MENU_DISPLAY_ICON")) {
            this.itemIconRow.findViewById(R.id.badge).setVisibility(0);
        }
        ((TextView) this.itemIconRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_item_icon);
        SLSwitchBox itemIconSwitch = (SLSwitchBox) this.itemIconRow.findViewById(R.id.switch_view);
        itemIconSwitch.setChecked(this.itemIconVisible);
        itemIconSwitch.setFocusable(false);
        itemIconSwitch.setToggleBlocked(false);
        this.itemIconRow.setOnClickListener(this.itemIconClickListener);
        this.pageIndicatorRow = (ViewGroup) findViewById(R.id.page_indicator_row);
        this.pageIndicatorRow.setVisibility(0);
        if (BadgeInfo.isShowBadge(this, "BADGE_BOOM_MENU_PAGE_INDICATOR")) {
            this.pageIndicatorRow.findViewById(R.id.badge).setVisibility(0);
        }
        ((TextView) this.pageIndicatorRow.findViewById(R.id.row_switch_text)).setText(R.string.boom_menu_page_indicator);
        SLSwitchBox pageIndSwitch = (SLSwitchBox) this.pageIndicatorRow.findViewById(R.id.switch_view);
        pageIndSwitch.setChecked(this.pageIndicatorVisible);
        pageIndSwitch.setFocusable(false);
        pageIndSwitch.setToggleBlocked(false);
        this.pageIndicatorRow.setOnClickListener(this.pageIndicatorClickListener);

        // Must run after pageIndicatorRow and boomMenuContainer are assigned, because rebuildPages
        // changes the row's visibility and adds pages to the container.
        rebuildPages(this.pageCount, true);
        updateBackgroundPreview();
        FloatingShortcutService.setIconVisible(this, false);

        // The image theme panel is hidden below API 24.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            findViewById(R.id.theme_image_panel).setVisibility(8);
        }

        // Tiles are tagged and collected only while the list is empty, so the list never holds a
        // tile twice.
        if (this.themeViews.size() <= 0) {
            View tile = findViewById(R.id.theme_custom);
            tile.setTag("THEME_CUSTOM");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_image);
            tile.setTag("THEME_IMAGE");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_default);
            tile.setTag("THEME_DEFAULT");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_pink);
            tile.setTag("THEME_PINK");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_white);
            tile.setTag("THEME_WHITE");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_green);
            tile.setTag("THEME_GREEN");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);

            tile = findViewById(R.id.theme_blue);
            tile.setTag("THEME_BLUE");
            tile.setOnClickListener(new BoomMenuEditClickListener(this, 0));
            themeViews.add(tile);
        }

        updateThemeTiles();
        findViewById(R.id.boom_edit_back_button).setOnClickListener(new BoomMenuEditClickListener(this, 1));
        findViewById(R.id.boom_edit_save_button).setOnClickListener(new BoomMenuEditClickListener(this, 2));
        // All four buttons are assigned before updateButtons, which calls setEnabled on each of
        // them.
        this.pageDecreaseButton = (MaterialButton) findViewById(R.id.page_decrease_button);
        this.pageDecreaseButton.setOnClickListener(new BoomMenuEditClickListener(this, 3));
        this.pageIncreaseButton = (MaterialButton) findViewById(R.id.page_increase_button);
        this.pageIncreaseButton.setOnClickListener(new BoomMenuEditClickListener(this, 4));
        this.itemDecreaseButton = (MaterialButton) findViewById(R.id.item_decrease_button);
        this.itemDecreaseButton.setOnClickListener(new BoomMenuEditClickListener(this, 5));
        this.itemIncreaseButton = (MaterialButton) findViewById(R.id.item_increase_button);
        this.itemIncreaseButton.setOnClickListener(new BoomMenuEditClickListener(this, 6));
        updateButtons();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION");
        filter.addAction("com.welsaro.screenlock.BoomMenuEditActivity.action.NOTIFY_DATA_CHANGED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(refreshReceiver, filter);
        // registerForActivityResult is called during onCreate, because AndroidX requires
        // registration before the activity is started.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultListener(25, this));
        }
        BadgeInfo.viewBadge(this, "BADGE_BOOM_MENU_DISPLAY_ICON");
        BadgeInfo.viewBadge(this, "BADGE_BOOM_MENU_PAGE_INDICATOR");
    }

    /**
     * Unregisters the receiver and releases every page. When the screen came from the floating
     * service and isBoomMenuNative is on, it asks for the current menu to be shown again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is swallowed, so the rest of the cleanup still runs.
        try {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.refreshReceiver);
        } catch (Exception e) {
        }
        if (this.pager != null) {
            this.pager.setAdapter(null);
        }
        Iterator iterator = this.pages.iterator();
        while (iterator.hasNext()) {
            ((BoomMenuView) iterator.next()).release();
        }
        this.pages.clear();
        if (this.fromFloatingService) {
            if (AppSettings.getInstance().isBoomMenuNative()) {
                // Sent through the app context, because this activity is being destroyed.
                Intent showIntent = new Intent("com.welsaro.screenlock.FloatingShortcutService.action.SHOW_CURRENT_BOOM_MENU");
                LocalBroadcastHelper.getInstance(ScreenLockUtils.appContext).sendBroadcast(showIntent);
            }
        }

        if (this.pager != null) {
            this.pager.setAdapter(null);
            this.pager = null;
        }
    }

    /**
     * Cancels any drag in progress on a page's decoration when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (Iterator iterator = this.pages.iterator(); iterator.hasNext(); ) {
            BoomMenuView page = (BoomMenuView) iterator.next();
            if (page.decoration != null) {
                page.decoration.cancelDrag();
            }
        }
        this.wasPaused = true;
    }

    /**
     * The helper receives the result first. A retry happens only for requests made in order to
     * pick an image, and the flag is cleared first so one grant triggers at most one retry.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.awaitingPermission) {
            this.awaitingPermission = false;
            if (this.pendingPermissions != null && !PermissionRequester.hasMissingPermission(this.pendingPermissions)) {
                pickImage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.wasPaused) {
            this.wasPaused = false;
        }
    }

    /**
     * Returns the previous page with the same page number, so its items and state survive.
     * Otherwise it builds a page configured from the current count, columns, scale, label and icon
     * switches, and theme. A null list returns null.
     */
    public final BoomMenuView getOrCreatePage(int launchType, ArrayList previousPages) {
        if (previousPages == null) {
            return null;
        }
        Iterator iterator = previousPages.iterator();
        while (iterator.hasNext()) {
            BoomMenuView page = (BoomMenuView) iterator.next();
            if (page.launchType == launchType) {
                return page;
            }
        }
        BoomMenuView page = new BoomMenuView(this, this.boomMenuId, launchType, this.themeManager, true, this.fromType, -1, -1, false);
        page.setCountAndColumns(this.itemCount, this.spanCount);
        page.setScale(this.sizeScale);
        page.setShowLabels(this.itemNameVisible);
        page.setTwoLineLabels(this.itemIconVisible);
        page.setTheme(this.themeColor, this.themeName, this.imagePath);
        return page;
    }

    /**
     * Converts a page number to its list index, the inverse of the order rebuildPages uses: with 4
     * pages, page 1 is at index 1, page 2 at 2, page 4 at 3, and any other number at 0. With 2
     * pages the index is the number minus 1, and with one page it is 0.
     */
    public final BoomMenuView getPageAt(int launchType) {
        // Pages are ordered around the home page, so a page number maps to a different list position
        int index = 1;
        if (this.pages.size() == 2) {
            index = launchType - 1;
        } else if (this.pages.size() == 3) {
            if (launchType == 1) {
                index = 1;
            } else if (launchType == 2) {
                index = 2;
            } else {
                index = 0;
            }
        } else if (this.pages.size() == 4) {
            if (launchType == 1) {
                index = 1;
            } else if (launchType == 2) {
                index = 2;
            } else if (launchType == 4) {
                index = 3;
            } else {
                index = 0;
            }
        } else if (this.pages.size() == 5) {
            if (launchType == 1) {
                index = 2;
            } else if (launchType == 2) {
                index = 3;
            } else if (launchType == 3) {
                index = 1;
            } else if (launchType == 4) {
                index = 4;
            } else {
                index = 0;
            }
        } else {
            index = 0;
        }
        return (BoomMenuView) this.pages.get(index);
    }

    /**
     * Builds a rectangular tile with rounded corners. The stroke width comes from the selected or
     * normal dimension resource, and the corner radius from theme_tile_corner_radius.
     */
    public final GradientDrawable createThemeTileDrawable(int fillColor, int strokeColor, boolean isSelected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(0);
        drawable.setColor(fillColor);
        if (isSelected) {
            drawable.setStroke(this.resources.getDimensionPixelSize(R.dimen.theme_tile_stroke_selected), strokeColor);
        } else {
            drawable.setStroke(this.resources.getDimensionPixelSize(R.dimen.theme_tile_stroke), strokeColor);
        }
        drawable.setCornerRadius((float) this.resources.getDimensionPixelSize(R.dimen.theme_tile_corner_radius));
        return drawable;
    }

    /**
     * Sends the picked image to UCrop. The crop is stored as JPEG at quality 50 under this menu's
     * image path, capped at half the screen's shorter side, and the result returns to
     * onActivityResult under UCrop's code 69.
     */
    public final void startCrop(Uri imageUri) {
        Point point = ScreenUtils.getScreenSize(this, false, true, -1);
        int maxImageSize = Math.min(point.x, point.y) / 2;
        Analytics.logEvent("BoomMenuEditActivity", "REQUEST_PICK_IMAGE x:" + point.x + " y:" + point.y + " imageSize: " + maxImageSize);

        UCrop.Options options = new UCrop.Options();
        options.setMaxBitmapSize(maxImageSize);
        options.setFreeStyleCropEnabled(true);

        ViewGroup.LayoutParams layoutParams = this.boomMenuContainer.getLayoutParams();
        // When the container has a measured size, a sixth "original" ratio equal to that size is
        // offered and selected by default (index 5). Otherwise only five ratios are offered and
        // 1:1 at index 0 is selected.
        if (layoutParams.width > 0 && layoutParams.height > 0) {
            options.setAspectRatioOptions(5,
                    new AspectRatio(null, 1.0f, 1.0f),
                    new AspectRatio(null, 3.0f, 4.0f),
                    new AspectRatio(null, 3.0f, 2.0f),
                    new AspectRatio(null, 16.0f, 9.0f),
                    new AspectRatio(getString(R.string.aspect_ratio_free).toUpperCase(), 0.0f, 0.0f),
                    new AspectRatio(getString(R.string.aspect_ratio_original).toUpperCase(), layoutParams.width, layoutParams.height));
        } else {
            options.setAspectRatioOptions(0,
                    new AspectRatio(null, 1.0f, 1.0f),
                    new AspectRatio(null, 3.0f, 4.0f),
                    new AspectRatio(null, 3.0f, 2.0f),
                    new AspectRatio(null, 16.0f, 9.0f),
                    new AspectRatio(getString(R.string.aspect_ratio_free).toUpperCase(), 0.0f, 0.0f));
        }

        // The crop screen's colours come from the theme's primary, surface and onSurface
        // attributes.
        int accentColor = MaterialColors.getColor(this, R.attr.colorPrimary, -65536);
        int toolbarColor = MaterialColors.getColor(this, R.attr.colorSurface, -65536);
        int toolbarWidgetColor = MaterialColors.getColor(this, R.attr.colorOnSurface, -65536);
        options.setStatusBarColor(toolbarColor);
        options.setToolbarColor(toolbarColor);
        options.setToolbarWidgetColor(toolbarWidgetColor);
        options.setActiveControlsWidgetColor(accentColor);
        options.setLogoColor(toolbarWidgetColor);
        options.setCompressionQuality(50);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setShowCropFrame(true);

        // The same path is read back in the crop branch of onActivityResult and shown by
        // updateBackgroundPreview.
        File destinationFile = new File(ScreenLockUtils.getBoomMenuImagePath(this, this.boomMenuId));
        Analytics.trackScreen("CropImage");
        UCrop.of(imageUri, Uri.fromFile(destinationFile)).withOptions(options).withOptions(options).withMaxResultSize(maxImageSize, maxImageSize).start(this);
    }
}
