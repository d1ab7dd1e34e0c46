/*
 * Builds a full-screen overlay menu inside a parent view supplied by the caller, from either an
 * Activity or a service context, and manages it until teardown. The constructor inflates the
 * layout and picks the origin point and per-menu settings. It then runs updateLayout, updatePages
 * and updateBackground, registers content observers and broadcast receivers, and hides the
 * floating shortcut icon. open and animateClose play a grow or shrink animation between the origin
 * point and the menu's centre, and isMenuOpen guards both. refresh reruns the layout steps after
 * settings change. destroy is the last call: it unregisters everything, saves the current page,
 * detaches the views and clears context, so any later destroy call returns at once.
 */
package app.boommenu;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.base.badge.BadgeInfo;
import com.welsaro.screenlock.BlockScreenService;
import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenCaptureService;
import com.welsaro.screenlock.ScreenLockApplication;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerIndicator;

import java.io.File;
import java.util.ArrayList;

import app.backup.LocalBroadcastHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import boommenu.BoomMenuPagerAdapter;
import app.boommenu.ui.BoomMenuView;
import app.boommenu.ui.MenuConfig;
import settings.observer.SettingsObserver;
import app.overlay.MenuOverlay;
import pagerindicator.IndicatorListener;
import pagerlisteners.PagerIndicatorListener;
import com.welsaro.base.PreferenceStore;
import config.AppContextHolder;
import tracing.DebugTracer;

/**
 * Boom menu 오버레이를 표시하는 클래스
 */
public final class BoomMenuWrapper {

    /**
     * Actions delivered through the local broadcast helper to actionReceiver; the constructor
     * registers all four together in one filter.
     */
    public static final String INTENT_ACTION_ADD_NEW_ACTION = "com.welsaro.screenlock.util.BoomMenuWrapper.action.ADD_NEW_ACTION";
    public static final String INTENT_ACTION_REFRESH_UI = "com.welsaro.screenlock.util.BoomMenuWrapper.action.REFRESH_UI";
    public static final String INTENT_ACTION_CLOSE_ALL_MENU = "com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU";
    public static final String INTENT_ACTION_CLOSE_ALL_MENU_NO_ANIMATION = "com.welsaro.screenlock.util.BoomMenuWrapper.action.CLOSE_ALL_MENU_NO_ANIMATION";

    /**
     * Screen size in pixels as given by the config; every origin fallback and bias calculation
     * below offsets or divides by these values.
     */
    public final int screenHeight;
    /**
     * Page views in pager adapter order, which differs from page-number order (three pages are
     * stored as pages 3, 1, 2), so handleAddAction has to map page numbers back to list indexes.
     */
    public final ArrayList<BoomMenuView> subMenus = new ArrayList<>();
    /**
     * Registered with the local broadcast helper for the four INTENT_ACTION values.
     */
    public final BoomMenuReceiver actionReceiver = new BoomMenuReceiver(this, 0);
    /**
     * Registered directly on the context for connectivity changes and, from Android P, location
     * provider changes; destroy unregisters it inside a try.
     */
    public final BoomMenuReceiver connectivityReceiver = new BoomMenuReceiver(this, 1);
    public final BoomMenuLayoutListener layoutListener = new BoomMenuLayoutListener(this);
    public final Resources resources;
    /**
     * Taken from config.layoutRes: 16 marks a folder, 1 allows a title, and 3, 12 and 13 choose
     * top or bottom default origins in the constructor.
     */
    public final int menuType;
    public final long menuId;
    public final int mode;
    /**
     * Built from pageId after it may have been reset to 0, so all menus that share settings read
     * one store.
     */
    public final AppSettings2 settings;
    public final MenuConfig theme;
    public final ViewGroup parentView;
    public final ViewGroup rootView;
    public final ViewGroup contentLayout;
    public final ViewGroup menuLayout;
    public final ImageView backgroundImage;
    public final ImageView closeButton;
    public final int screenWidth;
    public ImageView secondaryButton;
    public TextView titleView;
    /**
     * Checked by open and animateClose so that each plays its animation only on a real state
     * change.
     */
    public boolean isMenuOpen = false;
    /**
     * Nulled by destroy, which also uses it as the "already destroyed" marker at its start.
     */
    public ContextWrapper context;
    public BoomMenuHandler handler;
    public SettingsObserver settingsObserver;
    public int centerX;     // 메뉴가 나타날 x 좌표
    public int centerY;     // 메뉴가 나타날 y 좌표
    /**
     * Created only when the page count is above one; stays null for a single-page menu.
     */
    public UltraViewPager pager;
    public long pageId;
    public MenuOverlay listener;
    public final String title;
    public final boolean isPersistent;
    public boolean compactLayout;
    /**
     * Starts true and is only ever cleared here; destroy uses it to decide whether the floating
     * shortcut icon comes back.
     */
    public boolean showFloatingShortcut = true;
    public boolean useAltLayout = false;
    public boolean busy = false;
    public final int style;
    /**
     * Fixed at construction from useAltLayout, which is still false at that point, so later
     * changes to useAltLayout do not change it.
     */
    public final boolean isDefaultLayout;
    public final boolean isFolder;
    public final boolean isActivity;
    /**
     * For folders this comes from the folder's own settings keyed by menuId; otherwise from
     * settings.
     */
    public final boolean isCenterScreen;

    public BoomMenuWrapper(BoomMenuConfig config) {
        this.context = config.context;
        this.parentView = config.parent;
        this.centerX = config.fromX;
        this.centerY = config.fromY;
        this.screenWidth = config.screenWidth;
        this.screenHeight = config.screenHeight;
        this.menuType = config.layoutRes;
        this.pageId = config.menuId;
        this.title = config.title;
        this.isPersistent = config.editable;
        listener = config.pageIndicator;
        this.menuId = config.boomMenuId;
        this.mode = config.pageIndex;
        this.style = config.itemIndex;
        this.resources = context.getResources();
        this.isActivity = context instanceof Activity;
        this.isFolder = menuType == 16;
        // A title shows for folders, and for type 1 menus only when the title is non-empty.
        boolean showTitle = isFolder || (menuType == 1 && !TextUtils.isEmpty(title));
        this.isDefaultLayout = !useAltLayout;

        final AppSettings appSettings = AppSettings.getInstance();
        // When "BoomMenuSettingsForAll" is on, every non-folder menu switches to pageId 0 and so
        // shares one settings store and theme; folders keep their own id.
        final boolean isSettingsApplied = appSettings.prefs.sharedPreferences.getBoolean("BoomMenuSettingsForAll", false);
        if (isSettingsApplied && !isFolder) {
            this.pageId = 0L;
        }

        this.settings = new AppSettings2(pageId);
        this.theme = new MenuConfig(context, pageId);
        if (isFolder) {
            // 폴더의 경우 폴더 ID 에 해당하는 설정을 불러옴
            isCenterScreen = AppSettings2.createBoomMenuSettings(menuId).sharedPreferences.getBoolean("BoomMenuInCenterScreen", false);
        } else {
            isCenterScreen = settings.settings.sharedPreferences.getBoolean("BoomMenuInCenterScreen", false);
        }

        if (!useAltLayout) {
            // Inflated without a parent, then added on the next step with -1 (MATCH_PARENT) for
            // both width and height so the overlay covers the whole parent.
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.boom_menu_wrapper, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.boom_menu_wrapper_alt, null);
        }

        parentView.addView(rootView, new ViewGroup.LayoutParams(-1, -1));

        // 배경 클릭 처리
        rootView.setOnClickListener(new BoomMenuClickListener(this, 0));

        contentLayout = rootView.findViewById(R.id.frmContentLayout);
        menuLayout = rootView.findViewById(R.id.boommenu_layout);
        backgroundImage = rootView.findViewById(R.id.boommenu_bg);

        // Uses a default origin when no touch point was given (both coordinates negative) or the
        // Activity is in multi-window mode; && binds before ||, so multi-window alone is enough.
        // Example on a 1080x1920 screen: type 3 gets (540, 0), types 12 and 13 get (540, 1920)
        // unless centre-screen is on, and all others get (540, 960).
        if (centerX < 0 && centerY < 0 || isInMultiWindow()) {
            if (isCenterScreen) {
                if (menuType == 3) {
                    centerX = screenWidth / 2;
                    centerY = 0;
                } else {
                    centerX = screenWidth / 2;
                    centerY = screenHeight / 2;
                }
            } else {
                if (menuType == 3) {
                    centerX = screenWidth / 2;
                    centerY = 0;
                } else if (menuType == 12) {
                    centerX = screenWidth / 2;
                    centerY = screenHeight;
                } else if (menuType == 13) {
                    centerX = screenWidth / 2;
                    centerY = screenHeight;
                } else {
                    centerX = screenWidth / 2;
                    centerY = screenHeight / 2;
                }
            }
        }

        closeButton = rootView.findViewById(R.id.ibtnClose);
        closeButton.setOnClickListener(new BoomMenuClickListener(this, 1));

        // titleView stays null when no title is shown; updateLayout, refresh and open all check
        // for null before using it.
        if (showTitle) {
            this.titleView = rootView.findViewById(R.id.tvTitle);
            titleView.setText(title);
        }

        // secondaryButton is only looked up for folders in the default layout and stays null
        // otherwise.
        if (isFolder && !useAltLayout) {
            secondaryButton = rootView.findViewById(R.id.ibtnSecondary);
            secondaryButton.setOnClickListener(new BoomMenuClickListener(this, 2));
        }
        // In an Activity the window moves below the status bar and takes the size of the visible
        // display frame: the frame's top is used as the status bar height, so a frame from 72 to
        // 1920 gives y = 72 and height 1848.
        if (isActivity) {
            // 액티비티에서는 BOOM Menu 를 full screen 으로 표시하도록 window 속성 변경
            final Window window = ((Activity) context).getWindow();
            final Rect rectgle = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            final int StatusBarHeight = rectgle.top;
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.y = StatusBarHeight;
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.height = rectgle.height();
            window.setAttributes(attrs);
        }

        // These three steps need rootView, menuLayout, backgroundImage and the buttons already
        // found, which is why they come after the lookups.
        updateLayout(context.getResources().getConfiguration().orientation);
        updatePages(false);
        updateBackground();

        // The observer receives the handler created here, so the handler must exist first.
        handler = new BoomMenuHandler(this);
        settingsObserver = new SettingsObserver(handler);

        final ContentResolver mResolver = context.getContentResolver();
        if (mResolver != null) {
            // Each registration has its own try, so one URI that fails does not stop the remaining
            // ones from being registered.
            try {
                mResolver.registerContentObserver(
                        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, settingsObserver);
            } catch (Exception ignore) {
            }

            try {
                mResolver.registerContentObserver(
                        Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), true, settingsObserver);
            } catch (Exception ignore) {
            }

            try {
                mResolver.registerContentObserver(
                        Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON), true, settingsObserver);
            } catch (Exception ignore) {
            }

            try {
                mResolver.registerContentObserver(
                        Settings.Global.getUriFor(Settings.Global.BLUETOOTH_ON), true, settingsObserver);
            } catch (Exception ignore) {
            }

            try {
                mResolver.registerContentObserver(
                        Settings.Global.getUriFor(Settings.Global.WIFI_ON), true, settingsObserver);
            } catch (Exception ignore) {
            }
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Location provider changes are only added to the filter from Android P.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            }
            context.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception ignore) {
        }

        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction(INTENT_ACTION_ADD_NEW_ACTION);
        broadcastFilter.addAction(INTENT_ACTION_REFRESH_UI);
        broadcastFilter.addAction(INTENT_ACTION_CLOSE_ALL_MENU);
        broadcastFilter.addAction(INTENT_ACTION_CLOSE_ALL_MENU_NO_ANIMATION);

        // The four actions reach actionReceiver through the local helper; the global layout
        // listener added next waits until contentLayout has been laid out.
        LocalBroadcastHelper.getInstance(context).registerReceiver(actionReceiver, broadcastFilter);

        // 레이아웃이 완료되었을 때 호출되는 리스너 등록
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The badge view is looked up through parentView, which now holds rootView.
        if (BadgeInfo.isShowBadge(context, "BADGE_BOOM_MENU_SETTING")) {
            parentView.findViewById(R.id.ivBoomMenuBadge).setVisibility(View.VISIBLE);
        }

        DebugTracer.trace();
        // Screen tracking runs only for non-Activity contexts; destroy records "LeaveApp" under
        // the same condition.
        if (!isActivity) {
            if (isFolder) {
                Analytics.trackScreen("Boom_Menu_Native_Folder");
            } else {
                Analytics.trackScreen("Boom_Menu_Native");
            }

        }

        // The floating icon stays hidden while the menu is up; destroy decides whether it
        // reappears.
        FloatingShortcutService.setIconVisible(context, false);
    }

    /**
     * item 크기를 나타낸다.
     */
    public final int getItemSize() {
        // Returns the span count that settings computes from the item count, name visibility and
        // size scale; updateLayout, fitsOnScreen and updatePages pass this value on to
        // calcItemWidth and calcItemHeight.
        final int boomMenuItemCount = settings.getBoomMenuItemCount();
        final boolean itemNameVisible = settings.isItemNameVisible();
        final float sizeScale = settings.getSizeScale();
        return settings.getSpanCount(resources, boomMenuItemCount, itemNameVisible, sizeScale);
    }

    /**
     * 배경을 업데이트한다.
     */
    public final void updateBackground() {
        if (backgroundImage != null) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);

            final String theme = this.theme.themeName;

            // The theme's background colour fills a drawable that serves directly for colour
            // themes and as the placeholder for image themes.
            background.setColor(MenuConfig.getBackgroundColor(this.theme.context, this.theme.themeId, theme));

            // For "THEME_IMAGE" the picture is loaded from imagePath; the ObjectKey built from
            // imageOption makes Glide treat a changed option as a different cache entry, so the
            // image reloads instead of reusing the cached one.
            if (this.theme.themeName.equalsIgnoreCase("THEME_IMAGE")) {

                System.currentTimeMillis();

                Glide.with(context)
                        .load(new File(this.theme.imagePath)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(this.theme.imageOption))
                        .placeholder(background).into(backgroundImage);
            } else {
                backgroundImage.setImageDrawable(background);
            }

            // Opacity is stored as 0 to 100 (default 100) and scaled to 0 to 255 alpha: 60 gives
            // 153, and 100 gives 255.
            final int backgroundOpacity = settings.settings.sharedPreferences.getInt("BackgroundOpacity", 100);
            backgroundImage.setImageAlpha((int) (backgroundOpacity * 255.0F / 100.0F));
        }
    }

    /*
    *
    * 펼쳐져 있는 메뉴를 애니메이션과 함께 닫습니다.
    * 메뉴가 펼쳐져 있으면 true, 메뉴가 접혀있으면 false 리턴합니다.
    * */
    public final boolean animateClose(final boolean needNotify) {
        // Returns false with no side effects when already closed, so repeated close requests do
        // nothing.
        if (!isMenuOpen) {
            return false;
        }

        isMenuOpen = false;
        busy = true;

        // 200 ms when quick animation is on, otherwise 0, so the set finishes on its first frame
        // and its listener still gets the end callback.
        final long animationDuration = settings.isQuickMenuAnimation() ? 200 : 0;
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(animationDuration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillBefore(true);

        final int[] screenLocation = new int[2];
        ViewGroup targetView = rootView;
        targetView.getLocationOnScreen(screenLocation);

        // The translation is the distance from rootView's centre to (centerX, centerY). Example: a
        // 1080x1920 root at (0, 0) has centre (540, 960); with origin (540, 0) it moves by (0,
        // -960) while shrinking to one pixel.
        final float toX = screenLocation[0] + targetView.getMeasuredWidth() / 2f;
        final float toY = screenLocation[1] + targetView.getMeasuredHeight() / 2f;

        final float transX = centerX - toX;
        final float transY = centerY - toY;

        // 1) 축소
        final Animation zoomAnimation = new ScaleAnimation(
                1f, 1f / targetView.getMeasuredWidth(),    //X, Y 축 모두 1 픽셀 크기까지 축소
                1f, 1f / targetView.getMeasuredHeight(),
                Animation.RELATIVE_TO_SELF, 0.5f,   //기준점 X
                Animation.RELATIVE_TO_SELF, 0.5f);  //기준점 Y

        animationSet.addAnimation(zoomAnimation);

        // 2) 이동
        final Animation moveAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transX,  // 이동할 시작과 끝 위치 (절대 위치)
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transY);

        animationSet.addAnimation(moveAnimation);

        // needNotify is passed on to the listener, which handles what follows the end of the
        // close.
        animationSet.setAnimationListener(new CloseMenuAnimationListener(this, needNotify));

        // Holds the last, shrunken frame after the animation ends instead of letting the view snap
        // back to full size.
        animationSet.setFillAfter(true);
        targetView.startAnimation(animationSet);

        return true;
    }

    /**
     * Releases every page, then empties the list; callers remove the page views from menuLayout
     * before calling this.
     */
    public final void clearPages() {
        for (BoomMenuView subMenu : subMenus) {
            subMenu.release();
        }

        subMenus.clear();
    }

    public final void destroy() {
        // Returns at once after the first call, because context is nulled at the end of this
        // method.
        if (context == null) {
            return;
        }

        this.listener = null;

        // The observer field is only cleared when a resolver was available to unregister it.
        if (settingsObserver != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                resolver.unregisterContentObserver(settingsObserver);
                settingsObserver = null;
            }
        }

        try {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(actionReceiver);
        } catch (Exception ignored) {
        }

        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this unregister is wrapped in a try.
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }

        for (BoomMenuView pageView : subMenus) {
            try {
                menuLayout.removeView(pageView.rootView);
            } catch (Exception ignored) {
            }
        }

        // The current pager index (adapter order, not page number) is saved as "lastSelectedPage"
        // before the adapter is detached; updatePages reads it back when asked to show the last
        // page.
        if (pager != null) {
            int pos = pager.getCurrentItem();
            settings.settings.putInt(pos, "lastSelectedPage");
            pager.setAdapter(null);
        }

        clearPages();

        /*
        특정 화면이 전면에 있거나 BlockScreenService 가 실행 중인 경우에는
        Boom menu 를 닫을 때 floating shortcut 을 다시 표시하지 않는다.
         */
        final String foregroundActName = ScreenLockApplication.getForegroundActName();
        // When any of these screens is in front, the floating shortcut is not shown again.
        final boolean ignorePopupMenu = "Fake_Power_Off_Clock".equalsIgnoreCase(foregroundActName)
                || "Fake_Power_Off_Clock_L".equalsIgnoreCase(foregroundActName)
                || "Fake_Power_Off".equalsIgnoreCase(foregroundActName)
                || "Fake_Power_Off_L".equalsIgnoreCase(foregroundActName)
                || "Clean_Master".equalsIgnoreCase(foregroundActName)
                || "Boom_Menu_Folder".equalsIgnoreCase(foregroundActName)
                || "Boom_Menu_Native".equalsIgnoreCase(foregroundActName)
                || "Boom_Menu_Native_Folder".equalsIgnoreCase(foregroundActName);

        // The icon stays hidden if a listed screen is in front; if BlockScreenService runs and
        // screenState is not 3; if ScreenCaptureService runs with a countdown of 0 or less; or,
        // for non-Activity menus, if "Floating_Action" is in front. In every other case
        // showFloatingShortcut keeps its value.
        if (ignorePopupMenu) {
            showFloatingShortcut = false;
        } else if (!ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, BlockScreenService.class)
                || ScreenLockUtils.screenState == 3) {
            if (ScreenLockUtils.isServiceRunning(ScreenLockUtils.appContext, ScreenCaptureService.class)
                    && AppSettings.getInstance().getScreenCaptureCountdown() <= 0) {
                showFloatingShortcut = false;
            } else if (!isActivity && "Floating_Action".equalsIgnoreCase(foregroundActName)) {
                showFloatingShortcut = false;
            }
        } else {
            showFloatingShortcut = false;
        }

        if (showFloatingShortcut) {
            FloatingShortcutService.setIconVisible(context, true);
        }

        if (parentView != null) {
            parentView.removeView(rootView);
        }

        if (handler != null) {
            // Drops pending messages so nothing queued by the observer runs against the torn-down
            // menu.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Nulled only after every use of context above.
        context = null;

        isMenuOpen = false;

        if (!isActivity) {
            Analytics.trackScreen("LeaveApp");
        }
    }

    public final boolean isInMultiWindow() {
        // True only on Android N or later for an Activity in multi-window mode; service contexts
        // always get false.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && isActivity) {
            if (context instanceof Activity) {
                return ((Activity) context).isInMultiWindowMode();
            }
        }

        return false;
    }

    public final boolean fitsOnScreen(final int orientation, final boolean applyCompactLayout) {
        // 서비스에서 표시되는 메뉴는 항상 false 리턴
        if (context instanceof Service) {
            return false;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape room is the screen height minus the status bar, a 40 dp margin and 85 dp
            // (250 dp compact) for the name area. Example at density 3: 1080 - 72 - 120 - 255 =
            // 633 px.
            final float itemNameHeight = applyCompactLayout ? 250.0f : 85.0f;
            final int itemNameHeightPixel = (int) (ScreenLockUtils.getDisplayDensity() * itemNameHeight);
            final int marginHeightPixel = (int) (ScreenLockUtils.getDisplayDensity() * 40.0f);
            final int statusBarHeight = ScreenLockUtils.getStatusBarHeight(false);
            final int maxItemHeight = screenHeight - statusBarHeight - marginHeightPixel - itemNameHeightPixel;
            final int boomMenuItemCount = settings.getBoomMenuItemCount();
            // The calcItemWidth result is treated as the menu's height here and compared with that
            // room.
            final float itemHeight = AppSettings2.calcItemWidth(
                    resources,
                    boomMenuItemCount,
                    getItemSize(),
                    settings.isItemNameVisible(),
                    settings.isItemIconVisible(),
                    settings.getSizeScale(),
                    isDefaultLayout);
            return (itemHeight <= maxItemHeight);
        }

        return true;
    }

    public final void updateLayout(int orientation) {
        // Inside FloatingShortcutService, the service's orientation field replaces the orientation
        // passed in.
        if (context instanceof FloatingShortcutService) {
            orientation = ((FloatingShortcutService) context).orientation;
        }

        // Full height applies to subscribers, premium buyers, or whenever fitsOnScreen fails,
        // which includes every service context.
        final boolean useFullHeight = AppSettings.getInstance().isSubscribed()
                || AppSettings.getInstance().isPremiumPurchased()
                || !fitsOnScreen(orientation, false);
        // Without full height, room is kept for the name area (65 dp portrait, 85 dp landscape,
        // 250 dp compact) plus a 40 dp margin. Example at density 3 in portrait: 1920 - 120 - 195
        // = 1605 px available.
        final int itemNameHeight;
        if (useFullHeight) {
            itemNameHeight = 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final float itemNameHeightDP = compactLayout ? 250.0f : 85.0f;
            itemNameHeight = (int) (ScreenLockUtils.getDisplayDensity() * itemNameHeightDP);
        } else {
            final float itemNameHeightDP = compactLayout ? 250.0f : 65.0f;
            itemNameHeight = (int) (ScreenLockUtils.getDisplayDensity() * itemNameHeightDP);
        }

        final int marginHeight = useFullHeight ? 0 : (int) (ScreenLockUtils.getDisplayDensity() * 40.0f);
        final int maxItemHeight = screenHeight - marginHeight - itemNameHeight;
        final int boomMenuItemCount = settings.getBoomMenuItemCount();
        final float itemHeight = AppSettings2.calcItemWidth(
                resources,
                boomMenuItemCount,
                getItemSize(),
                settings.isItemNameVisible(),
                settings.isItemIconVisible(),
                settings.getSizeScale(),
                isDefaultLayout);
        // When the computed height exceeds the room, the margin is taken off once more: with 1700
        // px needed and 1605 available, the cap becomes 1485.
        final float boomMenuHeight = itemHeight > maxItemHeight ? maxItemHeight - marginHeight : itemHeight;

        final View menuContainer = rootView.findViewById(R.id.frmContainer);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) menuContainer.getLayoutParams();
        // constrainedHeight with matchConstraintMaxHeight caps the container at boomMenuHeight; a
        // bias b places its top at b x (screenHeight - boomMenuHeight).
        params.constrainedHeight = true;
        params.matchConstraintMaxHeight = (int) boomMenuHeight;
        if (isCenterScreen) {
            if (useFullHeight) {
                params.verticalBias = 0.5f; // 정중앙
            } else {
                // topRate is the reserved top space as a share of the free vertical space, and at
                // 0.6 or less the bias is left unchanged. Example: (120 + 195) / (1920 - 1000) is
                // about 0.34, so nothing changes; 600 / 920 is about 0.65, so the bias becomes
                // 0.65.
                final float topRate = (marginHeight + itemNameHeight) / (screenHeight - boomMenuHeight);
                if (topRate > 1f) {
                    params.verticalBias = 0.5f; // 정중앙
                } else if (topRate == 1f) {
                    params.verticalBias = 1f; // 아래로 붙임
                } else if (topRate > 0.6f) {
                    params.verticalBias = topRate;
                }

                // Multi-window overrides any bias chosen above and aligns to the top.
                if (isInMultiWindow()) {
                    params.verticalBias = 0f; //top align
                }
            }
        } else {
            if (isInMultiWindow()) {
                params.verticalBias = 0f; //top align
            } else {
                // centerMinY moves centerY below the status bar; menuTopY also subtracts the space
                // reserved above the menu for the buttons and title.
                final int statusBarHeight = ScreenLockUtils.getStatusBarHeight(false);
                final int screenSafeMargin = resources.getDimensionPixelSize(R.dimen.screen_safety_margin); //화면 가장자리 마진 (between boomMenu & screen)
                final float centerMinY = centerY - statusBarHeight;
                final float menuTopY = (centerMinY - boomMenuHeight / 2 - (marginHeight + itemNameHeight));
                final float menuBottomY = (centerMinY + boomMenuHeight / 2);

                // Equal heights leave no free space, and the divisions in the branches below would
                // then divide by zero.
                if (screenHeight == boomMenuHeight) { //만일 boomMenu 높이와 화면 높이가 동일하다면
                    params.verticalBias = 0f; //정렬을 top align으로 하고 끝냄
                } else if (menuTopY < screenSafeMargin) { //boomMenu top 끝을 벗어나버렸으면
                    final int topMargin = screenSafeMargin + marginHeight + itemNameHeight;
                    params.verticalBias = topMargin / (screenHeight - boomMenuHeight); //안쪽으로 옮긴다
                } else if (menuBottomY > (screenHeight - screenSafeMargin)) {//화면 끝 이랑 닿으면
                    params.verticalBias = (screenHeight - boomMenuHeight - screenSafeMargin - statusBarHeight)
                            / (screenHeight - boomMenuHeight); //맨 밑으로 내린다
                } else {
                    // Otherwise the bias works out to centerMinY - boomMenuHeight / 2 over the
                    // free space, which centres the menu on the touch point.
                    params.verticalBias = (menuBottomY - boomMenuHeight) / (screenHeight - boomMenuHeight);
                }
            }

            // The width comes from calcItemHeight, the same value updatePages uses for
            // menuLayout's width.
            final float calculatedItemWidth = AppSettings2.calcItemHeight(resources, getItemSize(), settings.isItemNameVisible(), settings.getSizeScale());
            final int screenSafeMargin = resources.getDimensionPixelSize(R.dimen.screen_safety_margin); //화면 가장자리 마진 (between boomMenu & screen)
            final float menuLeftPosition = centerX - calculatedItemWidth / 2f;
            final float rightMenuBounds = centerX + calculatedItemWidth / 2f;
            // Same clamping horizontally. Example: screenWidth 1080, width 800, centerX 100 puts
            // the left edge at -300, past the margin, so the bias is margin / 280; with centerX
            // 540 the left edge is 140 and the bias is 140 / 280 = 0.5.
            if (menuLeftPosition < screenSafeMargin) {
                params.horizontalBias = (float) (screenSafeMargin) / (screenWidth - calculatedItemWidth);
            } else if (rightMenuBounds > (screenWidth - screenSafeMargin)) { //화면끝에 닿으면
                params.horizontalBias = (screenWidth - screenSafeMargin - calculatedItemWidth) / (screenWidth - calculatedItemWidth);
            } else {
                params.horizontalBias = (menuLeftPosition) / (screenWidth - calculatedItemWidth);
            }
        }
        menuContainer.setLayoutParams(params);

        if (isDefaultLayout) {
            float sizeScale = settings.getSizeScale();
            // Button padding comes from the standard space and button size from the standard icon
            // size, each scaled by sizeScale and truncated to int.
            int iconPaddingApp = (int) (sizeScale * resources.getDimensionPixelSize(R.dimen.boommenu_standard_space));
            int iconPaddingGap = (int) (sizeScale * resources.getDimensionPixelSize(R.dimen.boommenu_standard_icon_size));

            if (closeButton != null) {
                ViewGroup.LayoutParams lp = closeButton.getLayoutParams();
                lp.height = iconPaddingGap;
                lp.width = iconPaddingGap;
                closeButton.setLayoutParams(lp);
                closeButton.setPadding(iconPaddingApp, iconPaddingApp, iconPaddingApp, iconPaddingApp);
            }

            if (secondaryButton != null) {
                ViewGroup.LayoutParams lp = secondaryButton.getLayoutParams();
                lp.height = iconPaddingGap;
                lp.width = iconPaddingGap;
                secondaryButton.setLayoutParams(lp);
                secondaryButton.setPadding(iconPaddingApp, iconPaddingApp, iconPaddingApp, iconPaddingApp);
            }

            if (titleView != null) {
                int minFontSize = resources.getInteger(R.integer.boommenu_standard_title_font_size);
                int maxFontSize = resources.getInteger(R.integer.boommenu_standard_title_max_font_size);

                // The compound *= truncates to int; the floors of 1 and 2 keep the maximum above
                // the minimum when scaling drives both to 1 or less, which uniform auto-sizing
                // requires.
                minFontSize *= sizeScale;
                minFontSize = Math.max(minFontSize, 1);
                maxFontSize *= sizeScale;
                maxFontSize = Math.max(maxFontSize, 2);

                // From Android O_MR1 auto-sizing goes through TextViewCompat; before that it only
                // applies when the view implements AutoSizeableTextView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, minFontSize, maxFontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (titleView instanceof AutoSizeableTextView) {
                    ((AutoSizeableTextView) titleView).setAutoSizeTextTypeUniformWithConfiguration(
                            minFontSize, maxFontSize, 1, TypedValue.COMPLEX_UNIT_SP);
                }

                ViewGroup.LayoutParams lp = titleView.getLayoutParams();
                int labelHeight = resources.getDimensionPixelSize(R.dimen.boommenu_standard_title_height);
                // The title height is scaled by the same sizeScale and truncated.
                labelHeight *= sizeScale;
                lp.height = labelHeight;
                titleView.setLayoutParams(lp);
            }
        }
    }

    public final void updatePages(final boolean useLastSelectedPage) {
        // menuLayout is sized first, width from calcItemHeight and height from calcItemWidth, so
        // that the page views added below fit inside it.
        ViewGroup.LayoutParams layoutParams = menuLayout.getLayoutParams();
        final int boomMenuItemCount = settings.getBoomMenuItemCount();
        layoutParams.width = (int) AppSettings2.calcItemHeight(resources, getItemSize(), settings.isItemNameVisible(), settings.getSizeScale());
        layoutParams.height = (int) AppSettings2.calcItemWidth(resources,
                boomMenuItemCount,
                getItemSize(),
                settings.isItemNameVisible(),
                settings.isItemIconVisible(),
                settings.getSizeScale(),
                isDefaultLayout);
        menuLayout.setLayoutParams(layoutParams);

        final PreferenceStore prefs = settings.settings;
        // Defaults to one page when the count was never saved.
        final int pageCount = prefs.sharedPreferences.getInt("BoomMenuPageCount", 1);

        // Single page: any pager is detached and removed, the old page views leave menuLayout
        // before clearPages releases them, and page 1 is added directly with no pager.
        if (pageCount == 1) {
            if (pager != null) {
                pager.setAdapter(null);
                menuLayout.removeView(pager);
                pager = null;
            }

            for (BoomMenuView pageView : subMenus) {
                menuLayout.removeView(pageView.rootView);
            }

            clearPages();

            subMenus.add(new BoomMenuView(context, pageId, 1, theme, false, menuType, centerX, centerY, isDefaultLayout));
            menuLayout.addView(subMenus.get(0).rootView);
        } else {
            // Same removal for several pages, but the pager is kept and only its adapter dropped,
            // so it can be reused below.
            for (BoomMenuView pageView : subMenus) {
                menuLayout.removeView(pageView.rootView);
            }

            if (pager != null) {
                pager.setAdapter(null);
            }
            clearPages();

            // Page 1 sits at index 0 for two pages, 1 for three or four, and 2 for five, with
            // pages 3 and 5 to its left and 2 and 4 to its right; any count other than 1 to 4
            // builds the five-page list.
            if (pageCount == 2) {
                subMenus.add(new BoomMenuView(context, pageId, 1, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 2, theme, false, menuType, centerX, centerY, isDefaultLayout));
            } else if (pageCount == 3) {
                subMenus.add(new BoomMenuView(context, pageId, 3, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 1, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 2, theme, false, menuType, centerX, centerY, isDefaultLayout));
            } else if (pageCount == 4) {
                subMenus.add(new BoomMenuView(context, pageId, 3, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 1, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 2, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 4, theme, false, menuType, centerX, centerY, isDefaultLayout));
            } else {
                subMenus.add(new BoomMenuView(context, pageId, 5, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 3, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 1, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 2, theme, false, menuType, centerX, centerY, isDefaultLayout));
                subMenus.add(new BoomMenuView(context, pageId, 4, theme, false, menuType, centerX, centerY, isDefaultLayout));
            }

            // Created on the first multi-page build only; later calls reuse it and its page
            // listener.
            if (pager == null) {
                pager = new UltraViewPager(context);
                pager.setOnPageChangeListener(new BoomMenuPageListener(this));
                menuLayout.addView(pager);
            }

            BoomMenuPagerAdapter adapter = new BoomMenuPagerAdapter(subMenus);
            pager.setAdapter(adapter);

            // The saved index is used when the argument or "showLastSelectedPage" asks for it, and
            // only if it fits the current count. Example: a saved 3 with three pages fails 3 <= 2
            // and falls back to index 1.
            final int lastSelectedPage = useLastSelectedPage || prefs.sharedPreferences.getBoolean("showLastSelectedPage", false)
                    ? prefs.sharedPreferences.getInt("lastSelectedPage", -1) : -1;
            if (lastSelectedPage != -1 && lastSelectedPage <= pageCount - 1) {
                pager.setCurrentItem(lastSelectedPage, false);
            } else if (pageCount == 2) {
                pager.setCurrentItem(0);
            } else if (pageCount == 3 || pageCount == 4) {
                pager.setCurrentItem(1);
            } else if (pageCount == 5) {
                pager.setCurrentItem(2);
            }

            // The home item is also page 1's index for each count.
            if (pageCount == 2) {
                pager.setHomeItem(0);
            } else if (pageCount == 3 || pageCount == 4) {
                pager.setHomeItem(1);
            } else if (pageCount == 5) {
                pager.setHomeItem(2);
            }

            // The limit equals the page count, so every page stays built while offscreen.
            pager.setOffscreenPageLimit(pageCount);
        }

        if (pager != null) {
            // The indicator is configured only when "PageIndicatorVisible" is on (default true).
            final boolean showPageIndicator = prefs.sharedPreferences.getBoolean("PageIndicatorVisible", true);
            if (showPageIndicator) {
                pager.a();
                final UltraViewPagerIndicator indicator = pager.getIndicator();
                indicator.g = 1;

                final String theme = this.theme.themeName;
                final int activeColor = MenuConfig.getActiveColor(this.theme.context, this.theme.themeId, theme);
                // The active colour comes from the theme and the inactive one from the foreground
                // colour, each with reduced alpha and a matching SRC_IN colour filter.
                indicator.i = ColorUtils.setAlphaComponent(activeColor, 180); // 70% opacity
                indicator.k = new PorterDuffColorFilter(indicator.i, PorterDuff.Mode.SRC_IN);
                final int inactiveColor = this.theme.getForegroundColor();
                indicator.j = ColorUtils.setAlphaComponent(inactiveColor, 100); // 40% opacity
                indicator.l = new PorterDuffColorFilter(indicator.j, PorterDuff.Mode.SRC_IN);

                indicator.d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics());

                // Each bitmap decode has its own try, so one failure leaves the other bitmaps
                // loaded.
                try {
                    indicator.m = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_rectangle_white);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    indicator.n = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_rectangle_white);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    indicator.o = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_white);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    indicator.p = BitmapFactory.decodeResource(indicator.getResources(), R.drawable.ic_round_stroke_white);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                indicator.e = (int) (ScreenLockUtils.getDisplayDensity() * 3.0F);
                indicator.f = Gravity.BOTTOM | Gravity.CENTER;
                indicator.h = (int) (ScreenLockUtils.getDisplayDensity() * 5.0F);

                IndicatorListener indicatorListener = indicator.t;
                if (indicatorListener != null) {
                    final UltraViewPager resolveUserInterfaceItem = ((PagerIndicatorListener) indicatorListener).pager;
                    resolveUserInterfaceItem.removeView(resolveUserInterfaceItem.g);
                    resolveUserInterfaceItem.addView(
                            resolveUserInterfaceItem.g, new ViewGroup.LayoutParams(-1, -1));
                }
            } else {
                UltraViewPager ultraViewPager = pager;

                UltraViewPagerIndicator indicator = ultraViewPager.g;
                if (indicator != null) {
                    ultraViewPager.removeView(indicator);
                    ultraViewPager.g = null;
                }
            }
        }
    }

    /**
     * 새로운 설정값이 적용되도록 boommenu 를 새로 그린다
     *
     * @param applyImmediately {@code true} 이면 마지막으로 선택한 페이지를 표시한다.
     */
    public final void refresh(final boolean applyImmediately) {
        // The theme is reloaded first so the layout, background and pages that follow read the new
        // values.
        theme.reload();
        updateLayout(resources.getConfiguration().orientation);
        updateBackground();
        updatePages(applyImmediately);

        // Controls are tinted again because the foreground colour may have changed with the theme.
        if (closeButton != null) {
            closeButton.setColorFilter(theme.getForegroundColor());
        }

        if (secondaryButton != null) {
            secondaryButton.setColorFilter(theme.getForegroundColor());
        }

        if (titleView != null) {
            titleView.setTextColor(theme.getForegroundColor());
        }
    }

    /**
     * 전체 boommenu 창을 연다
     *
     * @param isIntent {@code true} 이면 열기 애니메이션을 재생한다
     */
    public final void open(final boolean isIntent) {
        // Returns at once when already open, so a second open plays no animation.
        if (isMenuOpen) {
            return;
        }

        isMenuOpen = true;

        final boolean useQuickMenuAnimation = settings.isQuickMenuAnimation();
        View targetView = contentLayout;

        if (useQuickMenuAnimation && isIntent) {
            long animationDuration = 100;
            // Subscribers and premium buyers get 100 ms; others get the value AppContextHolder
            // returns for "v1_menu_anim", with 100 passed as its first argument. Folders (type 16)
            // always use 250 ms.
            final long defaultAnimationDuration = AppSettings.getInstance().isSubscribed() || AppSettings.getInstance().isPremiumPurchased()
                    ? animationDuration
                    : AppContextHolder.getInstance().getLong(animationDuration, "v1_menu_anim");

            animationDuration = menuType == 16 ? 250 : defaultAnimationDuration;

            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(animationDuration);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setFillBefore(true);

            final int[] screenLocation = new int[2];
            // In multi-window the location is measured within the window and no translation is
            // added, so the menu only grows from its own centre.
            if (isInMultiWindow()) {
                targetView.getLocationInWindow(screenLocation);
            } else {
                targetView.getLocationOnScreen(screenLocation);
            }

            final float toX = screenLocation[0] + targetView.getMeasuredWidth() / 2f;
            final float toY = screenLocation[1] + targetView.getMeasuredHeight() / 2f;

            // The start offset is the distance from the view's centre back to the origin, so the
            // menu grows out of the touch point towards its final place.
            final float transX = centerX - toX;
            final float transY = centerY - toY;

            // 1) 확대
            // 단일 스케일 애니메이션
            animationSet.addAnimation(new ScaleAnimation(
                    1f / targetView.getMeasuredWidth(), 1f,    // 1 픽셀 크기에서 원래 크기로
                    1f / targetView.getMeasuredHeight(), 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            ));

            // 2) 이동
            // 이동할 시작과 끝만 설정하면 A, B 지점 사이에서 애니메이션을 생성
            if (!isInMultiWindow()) {
                animationSet.addAnimation(new TranslateAnimation(
                        Animation.ABSOLUTE, transX, Animation.ABSOLUTE, 0,    // 이동할 시작과 끝 위치 (절대 위치)
                        Animation.ABSOLUTE, transY, Animation.ABSOLUTE, 0
                ));
            }

            animationSet.setAnimationListener(new BoomMenuAnimationListener(0, this));
            // setAnimation only schedules the set; it starts when the view is next drawn, which
            // the visibility change triggers.
            targetView.setAnimation(animationSet);
            targetView.setVisibility(View.VISIBLE);
        } else {
            // Without animation the content shows at once, and the controls are tinted and shown
            // here directly.
            targetView.setVisibility(View.VISIBLE);
            MenuConfig theme = this.theme;

            if (closeButton != null) {
                closeButton.setColorFilter(theme.getForegroundColor());
                closeButton.setVisibility(View.VISIBLE);
            }

            if (secondaryButton != null) {
                secondaryButton.setColorFilter(theme.getForegroundColor());
                secondaryButton.setVisibility(View.VISIBLE);
            }

            if (titleView != null) {
                titleView.setTextColor(theme.getForegroundColor());
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 모든 페이지를 갱신한다
     */
    public final void refreshAll() {
        for (BoomMenuView boomMenuView : subMenus) {
            // Each page is told its adapter data changed, so it redraws without being rebuilt.
            boomMenuView.notifyAdapterChanged();
        }
    }

    /**
     * 레이아웃을 숨긴다
     */
    public final void hide() {
        // Drags in progress are cancelled so none continues on a page that is about to be hidden.
        for (BoomMenuView subMenu : subMenus) {
            RecyclerViewDragDropManager decoration = subMenu.decoration;
            if (decoration != null) {
                decoration.cancelDrag();
            }
        }

        if (rootView != null) {
            // INVISIBLE keeps the measured layout, so show can fade the same layout back in.
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /** Another folder opened on top of this one (FloatingShortcutService): hide, keeping the layout. */
    public final void pause() {
        hide();
    }

    /** The folder on top closed: this one shows again. */
    public final void resume() {
        show();
    }

    /**
     * Show layout
     */
    public final void show() {
        useAltLayout = false;

        if (rootView != null) {
            // The fade plays only when the root is not already visible, so repeated show calls do
            // not replay it.
            if (rootView.getVisibility() != View.VISIBLE) {
                Animation fadeIn = AnimationUtils.loadAnimation(ScreenLockUtils.appContext, android.R.anim.fade_in);
                fadeIn.setFillBefore(true);
                fadeIn.setDuration(250);
                rootView.setVisibility(View.VISIBLE);
                rootView.startAnimation(fadeIn);
            }
        }
    }

    /** show() with the fade-in only when asked; without it the layout appears at once. */
    public final void show(boolean fade) {
        // With fade this delegates to show(); without it the root becomes visible at once.
        if (fade) {
            show();
            return;
        }
        useAltLayout = false;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public final void handleAddAction(Intent intent) {
        final BoomMenuItem item = intent.getParcelableExtra("boomMenuItem");
        final Parcelable[] items = intent.getParcelableArrayExtra("boomMenuItemList");
        // Page numbers are 1-based; missing extras read as -1 and make the call return, as do page
        // numbers above the page count.
        final int page = intent.getIntExtra("page", -1);
        final int pos = intent.getIntExtra("position", -1);

        if (page == -1 || pos == -1 || page <= 0 || page > subMenus.size()) {
            return;
        }

        final int adapterPage;

        // Maps page numbers to list indexes in updatePages' order. Example with five pages stored
        // as 5, 3, 1, 2, 4: page 3 maps to 1, page 1 to 2, and page 5 reaches the default, index
        // 0.
        if (subMenus.size() == 2) {
            adapterPage = page - 1;
        } else if (subMenus.size() == 3) {
            switch (page) {
                case 1:
                    adapterPage = 1;
                    break;
                case 2:
                    adapterPage = 2;
                    break;
                case 3:
                    adapterPage = 0;
                    break;
                default:
                    adapterPage = 0;
                    break;
            }
        } else if (subMenus.size() == 4) {
            switch (page) {
                case 1:
                    adapterPage = 1;
                    break;
                case 2:
                    adapterPage = 2;
                    break;
                case 3:
                    adapterPage = 0;
                    break;
                case 4:
                    adapterPage = 3;
                    break;
                default:
                    adapterPage = 0;
                    break;
            }
        } else if (subMenus.size() == 5) {
            switch (page) {
                case 1:
                    adapterPage = 2;
                    break;
                case 2:
                    adapterPage = 3;
                    break;
                case 3:
                    adapterPage = 1;
                    break;
                case 4:
                    adapterPage = 4;
                    break;
                default:
                    adapterPage = 0;
                    break;
            }
        } else {
            // With a single page every page number maps to index 0.
            adapterPage = 0;
        }

        BoomMenuView currentPage = subMenus.get(adapterPage);
        if (currentPage == null) {
            return;
        }

        // A single item replaces the one at pos; otherwise each BoomMenuItem in the list goes to
        // the index findVisibleIndex returns for pos, and the loop stops at the first negative
        // result.
        if (item != null) {
            currentPage.replaceItem(pos, item);
        } else {
            for (Parcelable parcelable : items) {
                if (!(parcelable instanceof BoomMenuItem)) {
                    continue;
                }
                final BoomMenuItem newItem = (BoomMenuItem) parcelable;
                final int posToReplace = currentPage.findVisibleIndex(pos);
                if (posToReplace < 0) {
                    break;
                }
                currentPage.replaceItem(posToReplace, newItem);
            }
        }
    }
}
