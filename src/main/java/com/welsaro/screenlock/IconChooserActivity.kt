/*
 * Lets the user configure a lock-screen shortcut and its icon for shortcut types 1, 2 and 3, then
 * returns the edited IconInfo as the activity result. onCreate reads the stored settings for the
 * chosen type, fixes the IconInfo and the gesture action items, finds and wires the views, and
 * ends with refreshUi, which sets every row's visibility and switch state from the fields. Results
 * from the icon picker (request 6000) and the action chooser (request 4000) come back through
 * onActivityResult, which changes iconInfo or an action item and refreshes the UI. For type 2, a
 * draggable preview ImageView is added to the window's decor view; applyIconScale sizes it and
 * keeps it centred, and saveAndFinish stores its centre as a fraction of the screen. Views must be
 * set up before refreshUi, loadIconPreview or applyIconScale run, because those methods
 * dereference lateinit and non-null-asserted view fields.
 */
package com.welsaro.screenlock

import action.DialogButtonListener
import androidx.core.app.NotificationManagerCompat
import app.util.StringUtils
import display.ScreenUtils
import compat.DrawableLoader
import app.boommenu.AppSettings
import app.boommenu.AppSettings2
import app.boommenu.Analytics
import app.boommenu.PermissionGroups
import app.boommenu.PermissionRequester
import app.boommenu.ScreenLockUtils
import app.boommenu.WorkScheduler
import app.dialogs.OptionDialogFragment
import app.imageload.ImageRequestBuilder
import ui.AppListItem
import app.listeners.AppsChooserFragment
import ui.AutoMoveDialogFragment
import app.listeners.FocusChangeListener
import app.listeners.IconChooserCallback
import app.listeners.IconChooserClickListener
import app.listeners.IconChooserClickListener2
import app.listeners.IconDragTouchListener
import app.listeners.IconItemClickListener
import app.listeners.LayoutListener
import app.listeners.SettingSliderListener
import app.listeners.SwitchBoxClickListener
import app.listeners.SwitchStateListener
import app.listeners.SwitchingCallback
import app.listeners.TipsRunnable
import app.listeners.VariantCallbackHandler
import app.listeners.ActivityTextWatcher
import app.main.CallbackAdapter
import com.welsaro.base.badge.BadgeInfo
import com.welsaro.base.icon.IconInfo
import com.welsaro.screenlock.item.BoomMenuItem
import com.welsaro.screenlock.util.RemoteConfigMgr
import com.welsaro.screenlock.widget.SLSwitchBox
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.bumptech.glide.Glide
import com.google.android.material.color.MaterialColors
import app.actions.ClickActionListener
import tour.TourOverlay
import config.AppContextHolder
import androidx.appcompat.app.AppCompatDelegate
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import java.io.File
import java.util.Locale

/**
 * Screen that edits one shortcut. shortcutType selects which rows and preferences apply: type 2
 * has the draggable on-screen preview and seven gesture slots, while types 1 and 3 bind a
 * single-tap action and a name. Its state lives in the plain fields below; the listener objects
 * call back into this activity to change those fields and then ask for a refresh.
 */
@SuppressLint("Registered")
open class IconChooserActivity : BaseActivity() {
    /**
     * Filled in onCreate from ScreenUtils.getScreenSize. These values bound the preview in
     * clampX/clampY and are the divisors that turn pixel positions into the 0..1 fractions stored
     * in preferences.
     */
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Frame paddings around the icon. Source type 6 applies iconPaddingY on the left and right and
     * iconPaddingX on the top and bottom; source type 10 applies them the other way round. The
     * size formulas in onCreate, applyIconScale and saveAndFinish follow the same pairing, so a
     * change to the pairing has to be made in all three places.
     */
    @JvmField var iconPaddingX = 0
    @JvmField var iconPaddingY = 0
    /**
     * Holds the stored gesture items. onCreate reads them for type 2, and saveAndFinish writes
     * them back as JSON strings under keys such as "singleTap".
     */
    var shortcutSettings: AppSettings2? = null
    /**
     * One action item per gesture slot. Type 2 uses all seven; types 1 and 3 use only
     * singleTapItem. bindActionRow shows each item, and onActivityResult replaces the item for
     * whichever slot the chooser returns.
     */
    @JvmField var singleTapItem: BoomMenuItem? = null
    var doubleTapItem: BoomMenuItem? = null
    var longPressItem: BoomMenuItem? = null
    var swipeUpItem: BoomMenuItem? = null
    var singleDownItem: BoomMenuItem? = null
    var singleRightItem: BoomMenuItem? = null
    var singleLeftItem: BoomMenuItem? = null
    /**
     * One-shot flags that onResume clears. The matching app chooser reopens only if the app's
     * accessibility service is on by then.
     */
    @JvmField var pendingAutoHideChooser = false
    @JvmField var pendingAutoShowChooser = false
    /**
     * pendingTipsRun makes onResume post a TipsRunnable after 500 ms. pendingScroll, which
     * dismissGuide sets, makes onResume scroll back to the top.
     */
    var pendingTipsRun = false
    var pendingScroll = false
    /**
     * The initial true is replaced for type 2 in onCreate, which reads the stored preference with
     * a default of false.
     */
    @JvmField var idleEnabled = true
    @JvmField var autoMoveEnabled = false

    // saved instance
    @JvmField var shortcutType = 1
    /**
     * Restored from the saved state or the intent. It hides the name row, shows the scale slider,
     * and makes saveAndFinish store HomeWidgetIconScale when shortcutType is 1.
     */
    var isWidget = false

    // ui variables
    @JvmField var scrollView: ScrollView? = null
    /**
     * Created only for type 2 in onCreate, so it stays null for types 1 and 3. The ?. and != null
     * checks on it rely on this, while the non-null assertions inside applyIconScale and
     * saveAndFinish expect type 2.
     */
    @JvmField var previewImage: ImageView? = null
    /**
     * The icon shown in the chooser row. For types other than 2, applyIconScale resizes this view
     * instead of the preview.
     */
    @JvmField var iconImage: ImageView? = null
    /**
     * Extra image shown only when loadIconPreview handles source type 9 with more than one key;
     * every call hides it first.
     */
    lateinit var secondaryImage: ImageView
    lateinit var scaleLabel: TextView
    lateinit var alphaLabel: TextView
    lateinit var shortcutNameLabel: TextView
    lateinit var shortcutNameRow: ViewGroup
    /**
     * Holds the name field. validateNameInput sets its end icon (undo or none) and its error text.
     */
    lateinit var shortcutNameLayout: TextInputLayout
    lateinit var shortcutNameInput: TextInputEditText
    lateinit var appRow: ViewGroup
    lateinit var saveButtonText: TextView
    /**
     * Both sliders get listeners in onCreate. refreshUi writes their values from iconAlpha and
     * iconScale, and shows them only for the shortcut types that use them.
     */
    lateinit var scaleSlider: Slider
    lateinit var alphaSlider: Slider
    lateinit var primaryToggleButton: MaterialButton
    lateinit var secondaryToggleButton: MaterialButton
    /**
     * Idle delay in milliseconds and idle alpha. Type 2 reads them from preferences in onCreate
     * and saveAndFinish writes them back unchanged.
     */
    @JvmField var idleTimeMs = 5000L
    @JvmField var idleAlpha = 25
    @JvmField var shortcutPos = 1
    /**
     * Picks the preview drawable when loadIconPreview handles source type 8. The picker result
     * sets it; for type 2, onCreate reads it from "FBClockTheme" with a default of 6.
     */
    var clockThemeId: Long = 0
    /**
     * Held in milliseconds. showAutoMoveDialog passes it to the dialog as whole seconds, cut down
     * by integer division.
     */
    @JvmField var moveBackIdleTime = 2200L
    /**
     * Type 2 reads this with the system long-press timeout as the default, and saveAndFinish
     * writes it back.
     */
    @JvmField var longPressTimeout = 500L
    @JvmField var batteryPercentage = true
    /**
     * Top-left pixel position of the type 2 preview in window coordinates, where -1 means not
     * placed yet. applyIconScale uses dragX/dragY for source types 6 and 10 and posX/posY for
     * every other source type, and a -1 makes it choose a default spot.
     */
    @JvmField var posX = -1f
    @JvmField var posY = -1f
    @JvmField var dragX = -1f
    @JvmField var dragY = -1f
    /**
     * Icon size in percent of baseIconSize: 100 gives baseIconSize pixels and 150 gives one and a
     * half times that.
     */
    @JvmField var iconScale = 100f
    /**
     * Applied to the preview as ImageView.imageAlpha, so its range is 0..255.
     */
    @JvmField var iconAlpha = 152
    /**
     * The pixel size that iconScale is a percentage of, read from R.dimen.float_icon_base_size.
     */
    @JvmField var baseIconSize = 0
    @JvmField var iconInfo: IconInfo? = null

    // UI extra
    @JvmField var tourOverlay: TourOverlay? = null

    lateinit var celsiusRow: ViewGroup
    lateinit var batteryRow: ViewGroup
    lateinit var portraitAutoHideRow: ViewGroup
    lateinit var landscapeAutoHideRow: ViewGroup
    lateinit var fullscreenAutoHideRow: ViewGroup
    /**
     * Nullable rows. updateAutoHideButton and updateAutoShowButton return early when a row is
     * null, while refreshUi dereferences them with !!.
     */
    @JvmField var autoHideAppRow: ViewGroup? = null
    @JvmField var autoShowAppRow: ViewGroup? = null
    @JvmField var idleRow: ViewGroup? = null
    lateinit var autoMoveRow: ViewGroup
    lateinit var fbAutoMoveRow: ViewGroup
    /**
     * Attached to scaleSlider in onCreate. It is a val, so the same instance exists for the
     * activity's whole lifetime.
     */
    val scaleChangeListener = CallbackAdapter(3, this)

    /**
     * Attached to alphaSlider in onCreate.
     */
    val alphaChangeListener = SettingSliderListener(2, this)
    /**
     * Settings for the type 2 floating button. onCreate loads them, the row listeners flip them,
     * refreshUi shows them on the switches and saveAndFinish stores them.
     */
    @JvmField var autoHideFullscreen = false
    @JvmField var portraitAutoHide = false
    @JvmField var landscapeAutoHide = false
    @JvmField var trackEnabled = true
    @JvmField var updatePositionEnabled = true

    // boom menu mode
    var boomMenuMode = false
    /**
     * Each row gets its own IconChooserClickListener2, whose integer picks the row's handling. The
     * integers 0 through 11 given to these listeners are all different.
     */
    val fullscreenRowClick = IconChooserClickListener2(this, 4)
    val portraitRowClick = IconChooserClickListener2(this, 5)
    val landscapeRowClick = IconChooserClickListener2(this, 6)
    lateinit var updatePositionRow: ViewGroup
    /**
     * Set when the user edits an app list. While set, the chooser is filled from the in-memory
     * list instead of preferences, and saveAndFinish rebuilds the stored set from that list.
     */
    @JvmField var autoShowChanged = false
    @JvmField var autoHideChanged = false
    @JvmField var autoHideEnabled = false
    @JvmField var autoShowEnabled = false
    /**
     * The app lists as last edited in the chooser; onDestroy clears them.
     */
    @JvmField val autoShowApps = ArrayList<AppListItem>()
    @JvmField val autoHideApps = ArrayList<AppListItem>()
    lateinit var foregroundRow: ViewGroup
    @JvmField var isCelsius = true
    /**
     * Chooses the default tap items for type 2: with 0, single tap gets custom id 14 and double
     * tap gets 17; with any other value the two are swapped.
     */
    var lockMethod = 0
    /**
     * Upper limit in the units counted by validateNameInput. onCreate sets 20 for type 1 and 30
     * for type 3.
     */
    var nameMaxLength = 20
    /**
     * Shown and edited only below API 26, because refreshUi hides the foreground row on API 26 and
     * above.
     */
    @JvmField var foregroundService = true
    val foregroundRowClick = IconChooserClickListener2(this, 7)
    @JvmField var alertWindowRow: ViewGroup? = null
    val alertWindowClick = IconChooserClickListener2(this, 8)
    val idleRowClick = IconChooserClickListener2(this, 9)
    val autoMoveRowClick = IconChooserClickListener2(this, 10)
    val batteryRowClick = IconChooserClickListener2(this, 11)
    val updatePositionRowClick = IconChooserClickListener2(this, 0)
    val fbAutoMoveRowClick = IconChooserClickListener2(this, 1)
    /**
     * onCreate sets this for types 1 and 3. Every type 2 row in refreshUi also requires it, and
     * when it is false the "app row" summary is shown instead.
     */
    @JvmField var advancedMode = false
    /** Extra options of lock styles 1 and 2, shown only for the floating button in advanced mode. */
    lateinit var styleOptionsView: View
    /**
     * Set when the user is sent to the notification access settings; the next onResume then
     * refreshes the notification row from the enabled listener packages.
     */
    @JvmField var notifyPrompted = false
    /**
     * Click listener for appRow, which is visible only when advancedMode is false.
     */
    val previewClick = IconChooserClickListener(this, 4)
    /**
     * Created in onCreate. onRequestPermissionsResult forwards every result to it.
     */
    var permissionHelper: PermissionRequester? = null
    /**
     * Steps of the guided tour. A non-empty list or a live tourOverlay makes Back dismiss the
     * guide instead of leaving.
     */
    @JvmField val tipsList = ArrayList<String>()
    val autoHideAppClick = IconChooserClickListener2(this, 2)
    val autoShowAppClick = IconChooserClickListener2(this, 3)
    /**
     * Registered on iconImage's view tree observer in onCreate and removed in onDestroy, so the
     * observer does not keep this activity alive.
     */
    @JvmField val layoutListener = LayoutListener(this, 1)
    /**
     * Attached only to the type 2 preview.
     */
    val dragListener = IconDragTouchListener(this)

    final override fun getScrollableView(): ScrollView? {
        return scrollView
    }

    /**
     * Screen name per shortcut type; any other type gives an empty string.
     */
    final override fun getScreenName(): String {
        if (shortcutType == 1) {
            return "IconChooser_Home"
        } else if (shortcutType == 2) {
            return "IconChooser_Floating"
        } else if (shortcutType == 3) {
            return "IconChooser_Notification"
        }
        return ""
    }

    /**
     * Handles two result codes. Request 6000 carries a picked icon and is applied to iconInfo
     * while keeping the current action binding. Request 4000 carries an action item for one
     * gesture slot. Both apply only for RESULT_OK with data.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6000 && data != null && resultCode == RESULT_OK) {
            val iconInfo =
                data.getParcelableExtra<IconInfo>("com.welsaro.screenlockSelectedIcon")
            if (iconInfo != null) {
                // The clock theme extra is read only for source type 8, and loadIconPreview uses
                // it to pick the preview drawable.
                if (iconInfo.mSourceType == 8) {
                    clockThemeId = data.getLongExtra("com.welsaro.screenlockSelectedClockTheme", 0L)
                }
                scrollRequired = true
                // Hides the keyboard and clears focus when the name field is focused, so the
                // refreshed layout is not left under an open input method.
                val v = currentFocus
                if (v is TextInputEditText) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    v.clearFocus()
                }
                // The picker's IconInfo only describes the picture, so the current action binding
                // and name are copied out here and written onto the clone. Without this, picking a
                // new icon would reset the single-tap action. On a first pick (iconInfo null) the
                // defaults are -1, -1, "", "" and "".
                var customType = -1
                var customId = -1
                var pkgName: String? = ""
                var actName: String? = ""
                var shortcutName: String? = ""
                if (this.iconInfo != null) {
                    customType = this.iconInfo!!.mCustomType
                    customId = this.iconInfo!!.mCustomId
                    pkgName = this.iconInfo!!.mPkgName
                    actName = this.iconInfo!!.mActName
                    shortcutName = this.iconInfo!!.mShortcutName
                }
                // The received object is cloned and the copy is edited; iconInfo now refers to the
                // copy.
                this.iconInfo = iconInfo.clone()
                this.iconInfo!!.mCustomType = customType
                this.iconInfo!!.mCustomId = customId
                this.iconInfo!!.mPkgName = pkgName
                this.iconInfo!!.mActName = actName
                this.iconInfo!!.mShortcutName = shortcutName
                this.iconInfo!!.mShortcutType = shortcutType
                val sourceType = this.iconInfo!!.mSourceType
                // Source types 6 and 10 have their own default placement. Setting the drag
                // position to -1 makes applyIconScale place the new shape from scratch instead of
                // reusing the old spot.
                if (sourceType == 6 || sourceType == 10) {
                    dragX = -1f
                    dragY = -1f
                } else if (sourceType == 4) {
                    // Source type 4 keeps only a key, so the file path is looked up here. If it
                    // comes back null, refreshUi disables the save button.
                    val path = ScreenLockUtils.getUserIconPath(
                        this,
                        this.iconInfo!!.mKey
                    )
                    this.iconInfo!!.mIconPath = path
                }
                loadIconPreview(this.iconInfo)
                refreshUi()
            }
        } else if (requestCode == 4000 && data != null && resultCode == RESULT_OK) {
            val menuItem = data.getParcelableExtra<BoomMenuItem>("boomMenuItem")
            val actionType = data.getIntExtra("action_type", -1)
            // An actionType of -1 means the extra was missing; that case and a null item only log
            // an event.
            if (menuItem != null && actionType != -1) {
                scrollRequired = true
                // Codes 2000 through 2006 each name one type 2 gesture slot. The item goes into
                // that slot's field and its row is rebound with the same code, so the row's later
                // clicks reopen the chooser for the same slot.
                if (actionType == 2000) {
                    singleTapItem = menuItem
                    bindActionRow(menuItem, R.id.single_tap_row, 2000)
                } else if (actionType == 2001) {
                    doubleTapItem = menuItem
                    bindActionRow(menuItem, R.id.double_tap_row, 2001)
                } else if (actionType == 2002) {
                    longPressItem = menuItem
                    bindActionRow(menuItem, R.id.long_press_row, 2002)
                } else if (actionType == 2003) {
                    swipeUpItem = menuItem
                    bindActionRow(menuItem, R.id.swipe_up_row, 2003)
                } else if (actionType == 2004) {
                    singleDownItem = menuItem
                    bindActionRow(menuItem, R.id.single_down_row, 2004)
                } else if (actionType == 2006) {
                    singleLeftItem = menuItem
                    bindActionRow(menuItem, R.id.single_left_row, 2006)
                } else if (actionType == 2005) {
                    singleRightItem = menuItem
                    bindActionRow(menuItem, R.id.single_right_row, 2005)
                } else if (actionType == 2008 || actionType == 2009) {
                    iconInfo!!.mCustomType = menuItem.type
                    iconInfo!!.mCustomId = menuItem.customId
                    iconInfo!!.mPkgName = menuItem.packageName
                    iconInfo!!.mActName = menuItem.launchTarget
                    iconInfo!!.mShortcutName = menuItem.displayName
                    // With custom id 34, the shortcut name comes from launchTarget instead of the
                    // display name.
                    if (menuItem.customId == 34) {
                        iconInfo!!.mShortcutName = menuItem.launchTarget
                    }
                    singleTapItem = menuItem
                    // The name field is written only where refreshUi shows it: for type 1 when it
                    // is not a widget, and for type 3.
                    if (shortcutType == 1) {
                        if (!isWidget) {
                            shortcutNameInput.setText(iconInfo!!.mShortcutName)
                        }
                        bindActionRow(singleTapItem, R.id.single_tap_row, 2008)
                    } else if (shortcutType == 3) {
                        shortcutNameInput.setText(iconInfo!!.mShortcutName)
                        bindActionRow(singleTapItem, R.id.single_tap_row, 2009)
                    }
                }
            } else {
                Analytics.logEvent("IconChooserActivity", "REQUEST_ACTION_CHOOSER boomMenuItem == null")
            }
        }
    }

    /**
     * While the guide is shown, Back only closes it and scrolls up. Otherwise handleBack(false)
     * from the base class takes over.
     */
    final override fun onBackPressed() {
        if (tipsList.size > 0 || tourOverlay != null) {
            dismissGuide()
            scrollToTop()
        } else {
            handleBack(false)
        }
    }

    /**
     * Setup runs in a fixed order. First the shortcut type and state are restored, then stored
     * settings are loaded into fields, then the IconInfo binding and action items are settled,
     * then views are wired and refreshUi runs, and last the tips and permission prompts are
     * started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val delegateDefaults = AppCompatDelegate.getDefaultNightMode()
        val vectorTintState = AppCompatDelegate.isCompatVectorFromResourcesEnabled()
        // A restored state wins over the intent. A bundle without the key gives -1, which the next
        // check turns into a cancelled finish.
        if (savedInstanceState != null) {
            shortcutType = savedInstanceState.getInt(KEY_SHORTCUT_TYPE, -1)
            isWidget = savedInstanceState.getBoolean(KEY_WIDGET)
            iconInfo = savedInstanceState.getParcelable(KEY_ICON_INFO)
        } else {
            val intent = intent
            if (intent != null) {
                shortcutType = intent.getIntExtra(EXTRA_SHORTCUT_TYPE, 1)
                isWidget = intent.getBooleanExtra(EXTRA_WIDGET_TYPE, false)
            }
        }
        // With no valid type there is nothing to edit, so the activity ends with RESULT_CANCELED
        // before any view is built.
        if (shortcutType <= 0) {
            setResult(RESULT_CANCELED)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            return
        }
        setContentView(R.layout.activity_icon_chooser)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setBackgroundDrawable(
                ColorDrawable(
                    MaterialColors.getColor(this, R.attr.toolbarColor, Color.RED)
                )
            )
        }
        val coords = IntArray(2)
        window.decorView.getLocationInWindow(coords)
        window.decorView.getLocationOnScreen(coords)
        shortcutSettings = AppSettings2(this)
        permissionHelper = PermissionRequester(this)
        val point = ScreenUtils.getScreenSize(this, false, false, -1)
        if (ScreenUtils.getRotation(ScreenLockUtils.appContext) == 2) {
            screenWidth = point.x
            screenHeight = point.y
        } else {
            screenWidth = point.x
            screenHeight = point.y
        }
        // Frame paddings and the base icon size, all in pixels. The size formulas below use them.
        iconPaddingX = resources.getDimensionPixelOffset(R.dimen.icon_padding_x)
        iconPaddingY = resources.getDimensionPixelOffset(R.dimen.icon_padding_y)
        baseIconSize = resources.getDimensionPixelSize(R.dimen.float_icon_base_size)
        if (savedInstanceState != null) {
            iconInfo = savedInstanceState.getParcelable(KEY_ICON_INFO)
        }
        // The guide is offered only while this type's "tips shown" flag is still false. Type 2
        // uses the floating button key and every other type shares the home button key.
        var showGuide = !(if (shortcutType == 2) {
            AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsFloatingBtnTipsShown", false)
        } else {
            AppSettings.getInstance().prefs.sharedPreferences.getBoolean("IsHomeBtnTipsShown", false)
        })
        var pkg: String? = ""
        var act: String? = ""
        var shortcutName: String? = null
        var actionType = -1
        var lockGroup = -1
        // Type 2 loads its stored icon and computes the same frame size that applyIconScale will
        // give the preview, so the stored centre can be turned back into a top-left position.
        if (shortcutType == 2) {
            val icon = VariantCallbackHandler.loadIconInfo(2)
            if (icon != null) {
                val scale = icon.mScale
                iconScale = scale
                iconAlpha = icon.mAlpha
                var w: Int
                val h: Int
                // Source type 6 keeps the drawable's aspect ratio. Example: baseIconSize 100,
                // scale 150, iconPaddingY 10, iconPaddingX 8 and a 100×200 drawable give w = 150 +
                // 20 = 170 and h = 170×200/100 + 16 = 356. Without a drawable the frame is square.
                if (icon.mSourceType == 6) {
                    w = (baseIconSize * scale / 100.0f).toInt()
                    val d = DrawableLoader.loadDrawable(ScreenLockUtils.appContext, icon.iconResId)
                    if (d != null) {
                        w += iconPaddingY * 2
                        h = (w.toFloat() * d.intrinsicHeight / d.intrinsicWidth).toInt() + iconPaddingX * 2
                    } else {
                        h = w
                    }
                } else if (icon.mSourceType == 10) {
                    w = (baseIconSize * scale / 100.0f).toInt()
                    val d = DrawableLoader.loadDrawable(ScreenLockUtils.appContext, icon.iconResId)
                    if (d != null) {
                        h = iconPaddingY * 2 + w
                        val scaledW = (h.toFloat() * d.intrinsicWidth / d.intrinsicHeight).toInt()
                        w = iconPaddingX * 2 + scaledW
                    } else {
                        h = w
                    }
                } else {
                    w = (baseIconSize * scale / 100.0f).toInt()
                    h = w
                }
                // Default pixel position used when only pixel values are available: the right
                // edge, with the icon bottom at mid-screen.
                val sx = screenWidth - w
                val sy = screenHeight / 2 - h
                var x = AppSettings.getInstance().getFloatingShortcutIconX()
                var y = AppSettings.getInstance().getFloatingShortcutIconY()
                // The stored position is the icon centre as a fraction of the screen, with -1
                // meaning none is stored. Example: w 150, a pixel x of 930 and screenWidth 1080
                // give (75 + 930)/1080 ≈ 0.93. The result is saved at once under the X3/Y3 keys.
                if (x == -1f || y == -1f) {
                    x = (w / 2f + AppSettings.getInstance().getFloatingShortcutX(sx.toFloat())) / screenWidth
                    y = (h / 2f + AppSettings.getInstance().getFloatingShortcutY(sy.toFloat())) / screenHeight
                    AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconX3", x)
                    AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconY3", y)
                }
                // Turns the stored centre fraction back into a top-left pixel position and adds
                // the status bar height. Example: 0.93 × 1080 − 75 ≈ 929. The drag and plain
                // positions start out equal.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dragX = x * screenWidth - w / 2f
                    posX = dragX
                    dragY = y * screenHeight - h / 2f + ScreenLockUtils.getStatusBarHeight(true)
                    posY = dragY
                } else {
                    dragX = x * screenWidth - w / 2f
                    posX = dragX
                    dragY = y * screenHeight - h / 2f + ScreenLockUtils.getStatusBarHeight(true)
                    posY = dragY
                }
                autoHideFullscreen = icon.mAutoHideInFullscreenMode
                val isEnabled = ScreenLockUtils.isAppAccessibilityEnabled()
                // Per-app auto hide and auto show count as on only while the accessibility service
                // is enabled, so the switches never show them active without it.
                autoHideEnabled = icon.mAutoHideInApps && isEnabled
                autoShowEnabled = icon.mAutoShowInApps && isEnabled
                isCelsius = icon.mIsCelsius
                foregroundService = icon.mForegroundService
                lockMethod = icon.mLockMethod
                boomMenuMode = icon.mBoomMenuMode
            } else {
                // With no stored type 2 icon, boom menu mode starts on.
                boomMenuMode = true
            }
            // On a first start, the stored icon is used if there is one, and then the guide is
            // skipped and marked as shown. A restored iconInfo also skips the guide.
            if (iconInfo == null) {
                if (icon == null) {
                    iconInfo = VariantCallbackHandler.getInstance().getIconInfo(this, 1)
                } else {
                    markTipsShown()
                    iconInfo = icon
                    showGuide = false
                }
            } else {
                markTipsShown()
                showGuide = false
            }
            // The remaining floating button settings are read from preferences with their
            // defaults; saveAndFinish writes back the same keys.
            shortcutPos = AppSettings.getInstance().getFloatingShortcutPos()
            moveBackIdleTime =
                AppSettings.getInstance().prefs.sharedPreferences.getLong("FloatingShortcutMoveBackIdleTime", 2200L)
            val settings = AppSettings.getInstance()
            // When no timeout is stored, the device's standard long-press timeout is used.
            val longPressTimeoutDefault = ViewConfiguration.getLongPressTimeout().toLong()
            longPressTimeout =
                settings.prefs.sharedPreferences.getLong("FloatingShortcutLongPressTimeout", longPressTimeoutDefault)
            portraitAutoHide =
                AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInPortrait", false)
            landscapeAutoHide =
                AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBAutoHideInLandscape", false)
            batteryPercentage =
                AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBBatteryPercentage", true)
            trackEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FBTrack", true)
            updatePositionEnabled =
                AppSettings.getInstance().prefs.sharedPreferences.getBoolean("UpdateFloatingButtonPositionDlg", true)
            idleEnabled =
                AppSettings.getInstance().prefs.sharedPreferences.getBoolean("FloatingShortcutIdleEnabled", false)
            autoMoveEnabled = AppSettings.getInstance().isFbAutoMove()
            idleAlpha = AppSettings.getInstance().prefs.sharedPreferences.getInt("FloatingShortcutIdleAlpha", 25)
            idleTimeMs = AppSettings.getInstance().prefs.sharedPreferences.getLong("FloatingShortcutIdleTime", 5000L)
            clockThemeId = AppSettings.getInstance().prefs.sharedPreferences.getLong("FBClockTheme", 6L)
        } else if (shortcutType == 1) {
            if (iconInfo == null) {
                iconInfo = VariantCallbackHandler.getInstance().getIconInfo(this, 1)
            } else {
                markTipsShown()
                showGuide = false
            }

            // prepare scale
            if (isWidget) {
                // The home widget keeps its own scale preference, which saveAndFinish writes back.
                iconScale =
                    AppSettings.getInstance().prefs.sharedPreferences.getFloat("HomeWidgetIconScale", 100f)
            }
            // prepare icon info and boom menu mode
            val icon = VariantCallbackHandler.loadIconInfo(1)
            // Only boom menu mode is taken from the stored type 1 icon; the binding fields are
            // reset below.
            if (icon != null) {
                boomMenuMode = icon.mBoomMenuMode
            }
            // Types 1 and 3 always run in advanced mode here, which decides which action rows
            // refreshUi binds.
            advancedMode = true
            nameMaxLength = 20
        } else if (shortcutType == 3) {
            val icon = VariantCallbackHandler.loadIconInfo(3)
            if (icon == null) {
                // A restored iconInfo is kept. Otherwise the stored notification icon is used, or
                // a default if none is stored.
                iconInfo = iconInfo ?: VariantCallbackHandler.getInstance().getIconInfo(this, 1)
            } else {
                markTipsShown()
                boomMenuMode = icon.mBoomMenuMode
                // These binding values are put onto iconInfo by the block after this branch. For
                // types 1 and 2 they stay at -1, -1, "", "" and null.
                lockGroup = icon.mCustomId
                actionType = icon.mCustomType
                pkg = icon.mPkgName
                act = icon.mActName
                shortcutName = icon.mShortcutName
                iconInfo = iconInfo ?: icon
                showGuide = false
            }
            advancedMode = true
            nameMaxLength = 30
        }
        // Only on a first start are the binding fields overwritten, so a restored iconInfo keeps
        // the edits made before a recreation. For types 1 and 2 this leaves mCustomType at -1,
        // which selects the default single-tap branches below.
        if (savedInstanceState == null) {
            iconInfo!!.mShortcutType = shortcutType
            iconInfo!!.mCustomId = lockGroup
            iconInfo!!.mCustomType = actionType
            iconInfo!!.mPkgName = pkg
            iconInfo!!.mActName = act
            iconInfo!!.mShortcutName = shortcutName
        }

        // prepare action item
        if (shortcutType == 2) {
            // Each gesture slot takes the stored item or, if none is stored, a default custom item
            // with that slot's action code. Swipes and the spare tap slot default to custom id 17.
            singleTapItem = shortcutSettings!!.singleTapItem
            if (singleTapItem == null) {
                if (lockMethod == 0) {
                    singleTapItem = BoomMenuItem.createCustomItem(2000, 14)
                } else {
                    singleTapItem = BoomMenuItem.createCustomItem(2000, 17)
                }
            }
            doubleTapItem = shortcutSettings!!.doubleTapItem
            if (doubleTapItem == null) {
                if (lockMethod == 1) {
                    doubleTapItem = BoomMenuItem.createCustomItem(2001, 14)
                } else {
                    doubleTapItem = BoomMenuItem.createCustomItem(2001, 17)
                }
            }
            longPressItem = shortcutSettings!!.longPressItem
            if (longPressItem == null) {
                // The long-press default depends on the binding. An unbound icon follows boom menu
                // mode (16 when on, 17 when off), a binding with custom id 16 keeps 16, and every
                // other binding gets 17.
                if (iconInfo!!.mCustomType == -1) {
                    if (boomMenuMode) {
                        longPressItem = BoomMenuItem.createCustomItem(2002, 16)
                    } else {
                        longPressItem = BoomMenuItem.createCustomItem(2002, 17)
                    }
                } else if (iconInfo!!.mCustomId == 16) {
                    longPressItem = BoomMenuItem.createCustomItem(2002, 16)
                } else {
                    longPressItem = BoomMenuItem.createCustomItem(2002, 17)
                }
            }
            swipeUpItem = shortcutSettings!!.swipeUpItem
            if (swipeUpItem == null) {
                swipeUpItem = BoomMenuItem.createCustomItem(2003, 17)
            }
            singleDownItem = shortcutSettings!!.singleDownItem
            if (singleDownItem == null) {
                singleDownItem = BoomMenuItem.createCustomItem(2004, 17)
            }
            singleRightItem = shortcutSettings!!.singleRightItem
            if (singleRightItem == null) {
                singleRightItem = BoomMenuItem.createCustomItem(2005, 17)
            }
            singleLeftItem = shortcutSettings!!.singleLeftItem
            if (singleLeftItem == null) {
                singleLeftItem = BoomMenuItem.createCustomItem(2006, 17)
            }
        } else if (shortcutType == 1 || shortcutType == 3) {
            // Single tap for types 1 and 3 is rebuilt from the binding. -1 gives 16 or 14
            // depending on boom menu mode. Type 2 gives that custom id, and ids 34 and 48 also
            // carry the activity and package. Type 1 gives an activity item, type 3 gives that
            // custom id, and anything else gives 14.
            if (iconInfo!!.mCustomType == -1) {
                if (boomMenuMode) {
                    singleTapItem = BoomMenuItem.createCustomItem(-1, 16)
                } else {
                    singleTapItem = BoomMenuItem.createCustomItem(-1, 14)
                }
            } else if (iconInfo!!.mCustomType == 2) {
                singleTapItem = BoomMenuItem.createCustomItem(-1, iconInfo!!.mCustomId)
                if (iconInfo!!.mCustomId == 34 || iconInfo!!.mCustomId == 48) {
                    singleTapItem!!.activityName = iconInfo!!.mActName
                    singleTapItem!!.packageName = iconInfo!!.mPkgName
                }
            } else if (iconInfo!!.mCustomType == 1) {
                singleTapItem = BoomMenuItem.createActivityItem(
                    iconInfo!!.mPkgName,
                    iconInfo!!.mActName
                )
            } else if (iconInfo!!.mCustomType == 3) {
                singleTapItem = BoomMenuItem.createCustomItem(-1, iconInfo!!.mCustomId)
            } else {
                singleTapItem = BoomMenuItem.createCustomItem(-1, 14)
            }
        }
        // Every view is set up only when an IconInfo exists. refreshUi is called at the end of
        // this block, after every lateinit view it reads has been assigned.
        if (iconInfo != null) {
            scrollView = findViewById(R.id.icon_chooser_scroll_view)
            val chooserRow = findViewById<View>(R.id.chooser_row)
            chooserRow.visibility = View.VISIBLE
            chooserRow.setOnClickListener(IconChooserClickListener(this, 0))
            iconImage = findViewById(R.id.shortcut_icon_image)
            iconImage!!.setOnClickListener(IconChooserClickListener(this, 12))
            secondaryImage = findViewById(R.id.shortcut_icon_secondary_image)
            val badge = findViewById<View>(R.id.shortcut_icon_badge)
            val callbackHandler = VariantCallbackHandler.getInstance()
            // The icon provider is created if it does not exist yet, before any preview loading
            // asks for an icon request builder.
            if (callbackHandler.target == null) {
                callbackHandler.initIconProvider()
            }
            // The "new icon" badge follows BadgeInfo's flag for the BADGE_LIST_NEW_ICON list.
            badge.visibility = if (BadgeInfo.isShowBadge(
                    ScreenLockUtils.appContext,
                    "BADGE_LIST_NEW_ICON"
                )
            ) View.VISIBLE else View.GONE
            val observer = iconImage!!.viewTreeObserver
            if (observer != null) {
                observer.addOnGlobalLayoutListener(layoutListener)
            }
            if (shortcutType == 2) {
                // The type 2 preview is added straight to the decor view, so its x and y are
                // window coordinates that include the status bar. This is why clampY and the save
                // code add or subtract the status bar height.
                previewImage = ImageView(this)
                val size = resources.getDimensionPixelSize(R.dimen.icon_preview_size)
                val lp = ViewGroup.LayoutParams(size, size)
                previewImage!!.layoutParams = lp
                previewImage!!.scaleType = ImageView.ScaleType.FIT_CENTER
                val root = window.decorView.rootView as ViewGroup
                root.addView(previewImage)
                previewImage!!.visibility = View.VISIBLE
                previewImage!!.setOnTouchListener(dragListener)
                previewImage!!.setOnClickListener(ClickActionListener(5))
            }
            // Needs secondaryImage, which is assigned above, and the preview view when it exists.
            loadIconPreview(iconInfo)
            val choosePanel = findViewById<View>(R.id.choose_panel)
            choosePanel.visibility = View.VISIBLE
            val cancelButton = findViewById<TextView>(R.id.cancel_button)
            cancelButton.setOnClickListener(IconChooserClickListener(this, 13))
            saveButtonText = findViewById(R.id.save_button)
            saveButtonText.setOnClickListener(IconChooserClickListener(this, 14))
            // The button reads "save" only when the floating button or notification is already
            // enabled, and "enable" otherwise. Type 1 always adds a new shortcut.
            if (shortcutType == 2) {
                if (iconInfo != null && AppSettings.getInstance().isFloatingShortcutEnabled()) {
                    saveButtonText.setText(R.string.save)
                } else {
                    saveButtonText.setText(R.string.enable)
                }
            } else if (shortcutType == 3) {
                if (iconInfo != null && AppSettings.getInstance().isNotificationEnabled()) {
                    saveButtonText.setText(R.string.save)
                } else {
                    saveButtonText.setText(R.string.enable)
                }
            } else if (shortcutType == 1) {
                saveButtonText.setText(R.string.button_add)
            } else {
                saveButtonText.setText(R.string.enable)
            }
            shortcutNameLabel = findViewById(R.id.shortcut_name_label)
            shortcutNameRow = findViewById(R.id.shortcut_name_row)
            shortcutNameLayout = shortcutNameRow.findViewById(R.id.shortcut_name_layout)
            shortcutNameInput = shortcutNameRow.findViewById(R.id.shortcut_name)
            // Initial name: the stored name, otherwise the action's display name, otherwise the
            // hint string placed in the field as text. The last case skips validation.
            val name = iconInfo!!.mShortcutName
            if (name != null) {
                shortcutNameInput.setText(name)
                validateNameInput()
            } else if (singleTapItem != null) {
                shortcutNameInput.setText(singleTapItem!!.displayName)
                validateNameInput()
            } else {
                shortcutNameInput.setText(R.string.shortcut_name_hint)
            }
            // The text watcher keeps the undo icon and the length error up to date as the user
            // types.
            shortcutNameInput.onFocusChangeListener = FocusChangeListener(1)
            shortcutNameInput.addTextChangedListener(ActivityTextWatcher(this, 2))
            alphaLabel = findViewById(R.id.alpha_label)
            alphaLabel.text = resources.getString(R.string.button_opacity)
            alphaSlider = findViewById(R.id.alpha_slider)
            alphaSlider.addOnChangeListener(alphaChangeListener)
            // Formatters for the slider value labels.
            alphaSlider.setLabelFormatter(
                SwitchingCallback(9))
            scaleLabel = findViewById(R.id.scale_label)
            scaleLabel.text = resources.getString(R.string.button_scale)
            scaleSlider = findViewById(R.id.scale_slider)
            scaleSlider.addOnChangeListener(scaleChangeListener)
            scaleSlider.setLabelFormatter(
                SwitchingCallback(10))
            celsiusRow = findViewById(R.id.celsius_fahrenheit_row)
            val temperatureToggleGroup =
                celsiusRow.findViewById<MaterialButtonToggleGroup>(R.id.row_button_group)
            // With selection required, exactly one of °C and °F stays checked; the clicks update
            // isCelsius through the listener.
            temperatureToggleGroup.isSelectionRequired = true
            primaryToggleButton = celsiusRow.findViewById(R.id.row_primary_button)
            primaryToggleButton.setText(R.string.unit_c)
            primaryToggleButton.setOnClickListener(IconChooserClickListener(this, 15))
            secondaryToggleButton = celsiusRow.findViewById(R.id.row_secondary_button)
            secondaryToggleButton.setText(R.string.unit_f)
            secondaryToggleButton.setOnClickListener(IconChooserClickListener(this, 1))
            val celsiusLabel = celsiusRow.findViewById<TextView>(R.id.label)
            celsiusLabel.setText(R.string.temperature_unit)
            batteryRow = findViewById(R.id.battery_row)
            val eBatteryLabel = batteryRow.findViewById<TextView>(R.id.label)
            eBatteryLabel.setText(R.string.show_battery_percentage)
            batteryRow.setOnClickListener(batteryRowClick)
            autoMoveRow = findViewById(R.id.auto_move_row)
            val autoMoveRowLabel = autoMoveRow.findViewById<TextView>(R.id.label)
            autoMoveRowLabel.setText(R.string.turn_on_autohide)
            autoMoveRow.setOnClickListener(autoMoveRowClick)
            updatePositionRow = findViewById(R.id.update_position_row)
            val updatePositionLabel = updatePositionRow.findViewById<TextView>(R.id.label)
            updatePositionLabel.setText(R.string.update_floating_button_position)
            updatePositionRow.setOnClickListener(
                updatePositionRowClick
            )
            foregroundRow = findViewById(R.id.foreground_service_row)
            val foregroundServiceLabel = foregroundRow.findViewById<TextView>(R.id.label)
            foregroundServiceLabel.setText(R.string.foreground_service)
            val foregroundServiceDesc = foregroundRow.findViewById<TextView>(R.id.desc)
            foregroundServiceDesc.setText(R.string.foreground_service_summary)
            foregroundRow.setOnClickListener(
                foregroundRowClick
            )
            idleRow = findViewById(R.id.idle_row)
            val idleRowLabel = idleRow!!.findViewById<TextView>(R.id.label)
            idleRowLabel.setText(R.string.snippet_auto_idle)
            idleRow!!.setOnClickListener(
                idleRowClick
            )
            fbAutoMoveRow = findViewById(R.id.fb_auto_move_row)
            val fbAutoMoveLabel = fbAutoMoveRow.findViewById<TextView>(R.id.label)
            fbAutoMoveLabel.setText(R.string.autohide_summary_title)
            fbAutoMoveRow.setOnClickListener(
                fbAutoMoveRowClick
            )
            val help = fbAutoMoveRow.findViewById<View>(R.id.help_button)
            help.visibility = View.VISIBLE
            help.setOnClickListener(IconChooserClickListener(this, 8))
            fullscreenAutoHideRow = findViewById(R.id.fullscreen_autohide_row)
            val fullscreenAutoHideRowLabel =
                fullscreenAutoHideRow.findViewById<TextView>(R.id.label)
            fullscreenAutoHideRowLabel.setText(R.string.autohide_fullscreen)
            fullscreenAutoHideRow.setOnClickListener(fullscreenRowClick)
            portraitAutoHideRow = findViewById(R.id.portrait_autohide_row)
            val portraitAutoHideRowLabel =
                portraitAutoHideRow.findViewById<TextView>(R.id.label)
            portraitAutoHideRowLabel.setText(R.string.autohide_portrait)
            portraitAutoHideRow.setOnClickListener(portraitRowClick)
            landscapeAutoHideRow = findViewById(R.id.landscape_autohide_row)
            val landscapeAutoHideRowLabel =
                landscapeAutoHideRow.findViewById<TextView>(R.id.label)
            landscapeAutoHideRowLabel.setText(R.string.autohide_landscape)
            landscapeAutoHideRow.setOnClickListener(landscapeRowClick)
            // The alert window row exists only on API 26 and above. Its label combines the app's
            // settings string with a system string looked up by name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertWindowRow = findViewById(R.id.alert_window_row)
                alertWindowRow!!.visibility = View.VISIBLE
                var itemTitle: String? = ""
                try {
                    // Looks up a framework string by name. Any exception leaves itemTitle empty,
                    // and the app name is used instead.
                    val resId = Resources.getSystem().getIdentifier(
                        "alert_windows_notification_title",
                        "string",
                        "android"
                    )
                    if (resId >= 0) {
                        itemTitle = getString(resId, ScreenLockUtils.getAppName())
                    }
                } catch (ignored: Exception) {
                }
                // The label is the settings string filled with " (" + title + ")".
                val title = getString(
                    R.string.notification_channel_settings,
                    StringUtils.concat(
                        " (",
                        if (TextUtils.isEmpty(itemTitle)) ScreenLockUtils.getAppName() else itemTitle,
                        ")"
                    )
                )
                val alertWindowRowLabel = alertWindowRow!!.findViewById<TextView>(R.id.label)
                alertWindowRowLabel.text = title
            }
            autoHideAppRow = findViewById(R.id.auto_hide_apps_row)
            val autoHideAppRowLabel = autoHideAppRow!!.findViewById<TextView>(R.id.label)
            autoHideAppRowLabel.setText(R.string.autohide_specific_apps)
            autoHideAppRow!!.setOnClickListener(
                autoHideAppClick
            )
            autoShowAppRow = findViewById(R.id.auto_show_apps_row)
            val autoShowAppRowLabel =
                autoShowAppRow!!.findViewById<TextView>(R.id.label)
            autoShowAppRowLabel.setText(R.string.autoshow_specific_apps)
            autoShowAppRow!!.setOnClickListener(
                autoShowAppClick
            )
            appRow = findViewById(R.id.app_row)
            val title2 = appRow.findViewById<TextView>(R.id.label)
            title2.setText(R.string.settings)
            val icon = appRow.findViewById<ImageView>(R.id.image)
            icon.setColorFilter(MaterialColors.getColor(this, R.attr.accentColor, Color.BLUE))
            appRow.setOnClickListener(previewClick)
            // Must be assigned before refreshUi, which sets its visibility.
            styleOptionsView = findViewById(R.id.style_options_row)
            refreshUi()
        }

        // start work
        WorkScheduler.scheduleDailyCheck(this, false)
        // Background work and the remote config fetch run on every create, even when no IconInfo
        // could be set up.
        RemoteConfigMgr.fetchRemoteConfig(null)
        WorkScheduler.scheduleSubStateCheck(false)

        // show tips
        if (showGuide && AppContextHolder.getInstance().getBoolean("v1_new_tips", false)) {
            // Tour steps are queued only when the guide is due and the remote flag is on. Type 2
            // adds a floating button step, and marking the tips as shown at once means the tour
            // runs just once.
            if (shortcutType == 2) {
                tipsList.add("change_icon")
                tipsList.add("button_action")
                tipsList.add("floating_button")
                tipsList.add("scroll_down")
                tipsList.add("finish")
                markTipsShown()
            } else {
                tipsList.add("change_icon")
                tipsList.add("button_action")
                tipsList.add("scroll_down")
                tipsList.add("finish")
                markTipsShown()
            }
        }

        // The notification permission is requested only when no guide runs and the user is neither
        // subscribed nor has bought premium, and only if a permission in that group is missing.
        if (!showGuide) {
            if (!AppSettings.isSubscribed() && !AppSettings.isPremiumPurchased()) {
                // init permission
                val permissions = PermissionGroups.notificationPermissions
                if (PermissionRequester.hasMissingPermission(permissions)) {
                    permissionHelper!!.requestPermissions(permissions, false)
                }
            }
        }
    }

    /**
     * Makes the floating icon visible again, because startIconChooserAd hides it before this
     * screen opens.
     */
    override fun onDestroy() {
        super.onDestroy()
        FloatingShortcutService.setIconVisible(this, true)

        // remove global layout listener
        val image = iconImage
        // Exceptions from removing the layout listener are ignored so the rest of teardown still
        // runs.
        if (image != null) {
            try {
                val observer = image.viewTreeObserver
                observer?.removeOnGlobalLayoutListener(layoutListener)
            } catch (ignored: Exception) {
            }
        }

        // recycle temp resources
        autoShowApps.clear()
        autoHideApps.clear()
    }

    final override fun onLowMemory() {
        Analytics.logEvent("IconChooserActivity", "onLowMemory")
        super.onLowMemory()
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The helper sees the result before the base class does.
        permissionHelper!!.onPermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before it is acted on, so every pending action runs once per
        // request.
        if (pendingScroll) {
            pendingScroll = false
            scrollToTop()
        }
        if (pendingTipsRun) {
            pendingTipsRun = false
            // The tips step is posted 500 ms later through the base class handler, and only if
            // that handler exists.
            val r: Runnable = TipsRunnable(
                this,
                0
            )
            val h = handler
            if (h != null) {
                h.postDelayed(r, 500L)
            }
        }
        // The chooser the user was sent away for opens again only if the accessibility service was
        // turned on meanwhile.
        if (pendingAutoShowChooser) {
            pendingAutoShowChooser = false
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                showAutoShowAppChooser(false)
            }
        }
        if (pendingAutoHideChooser) {
            pendingAutoHideChooser = false
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                showAutoHideAppChooser(false)
            }
        }
        // Refreshes the switch for the notification listener after the user comes back from the
        // system settings.
        if (notifyPrompted) {
            notifyPrompted = false
            updateNotificationRow()
        }
    }

    /**
     * Saves the same three keys that onCreate restores; iconInfo carries every edit made to the
     * binding.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_SHORTCUT_TYPE, shortcutType)
        outState.putParcelable(KEY_ICON_INFO, iconInfo)
        outState.putBoolean(KEY_WIDGET, isWidget)
        super.onSaveInstanceState(outState)
    }

    /**
     * Hook for subclasses; always false here.
     */
    open fun isCustomLayout(): Boolean {
        return false
    }

    /**
     * Posts the scroll 100 ms later so it runs after the current layout pass. Does nothing when
     * the scroll view was never found.
     */
    fun scrollToTop() {
        val view = scrollView ?: return
        view.postDelayed(TipsRunnable(this, 1), 100L)
    }

    /**
     * Sets the "tips shown" flag for this shortcut type (type 2 uses its own key, other types
     * share one) and puts back the normal toolbar color.
     */
    fun markTipsShown() {
        if (shortcutType == 2) {
            AppSettings.getInstance().prefs.putBoolean("IsFloatingBtnTipsShown", true)
        } else {
            AppSettings.getInstance().prefs.putBoolean("IsHomeBtnTipsShown", true)
        }
        applyThemeColor(MaterialColors.getColor(this, R.attr.toolbarColor, Color.RED))
    }

    /**
     * Closes the tour. It restores the toolbar color, shows the type 2 preview again and removes
     * the overlay's hole and tip views from the decor view. Setting pendingScroll makes the next
     * onResume scroll to the top.
     */
    fun dismissGuide() {
        pendingScroll = true
        applyThemeColor(MaterialColors.getColor(this, R.attr.toolbarColor, Color.RED))
        if (shortcutType == 2) {
            previewImage?.visibility = View.VISIBLE
        }
        val overlay = tourOverlay
        if (overlay != null) {
            val host = overlay.holeView
            if (host != null && host.parent != null) {
                (host.parent as ViewGroup).removeView(host)
            }
            val tip = overlay.tipView
            val root = overlay.activity.window.decorView as ViewGroup
            root.removeView(tip)
            tourOverlay = null
        }
    }

    /**
     * Fills the action row with rowId from item, which must not be null. actionType picks the
     * label, and it is handed to the row's click listener so the chooser result comes back to the
     * same slot.
     */
    fun bindActionRow(item: BoomMenuItem?, rowId: Int, actionType: Int) {
        val row = findViewById<View>(rowId)
        val icon = row.findViewById<Button>(R.id.action_icon)
        val image = row.findViewById<ImageView>(R.id.action_image)
        val label = row.findViewById<TextView>(R.id.action_label)
        val desc = row.findViewById<TextView>(R.id.action_desc)
        val help = row.findViewById<MaterialButton>(R.id.help)
        row.visibility = View.VISIBLE
        // A placeholder item shows a tinted icon and "not selected". Otherwise only item types 2
        // and 4 are tinted and other icons keep their own colors.
        if (item!!.isPlaceholder) {
            image.setColorFilter(
                MaterialColors.getColor(this, R.attr.iconTint, Color.BLUE),
                PorterDuff.Mode.SRC_IN
            )
            image.setImageDrawable(item.getIcon(false))
            desc.setText(R.string.not_selected)
        } else {
            if (item.type != 2 && item.type != 4) {
                image.clearColorFilter()
            } else {
                image.setColorFilter(
                    MaterialColors.getColor(this, R.attr.iconTint, Color.BLUE),
                    PorterDuff.Mode.SRC_IN
                )
            }
            image.setImageDrawable(item.getIcon(false))
            // With custom id 34 the description reads as the "app" string followed by the target
            // in brackets, for example "App (Settings)"; other items show their display name.
            if (item.customId == 34) {
                desc.text = String.format(
                    Locale.getDefault(), "%1\$s (%2\$s)",
                    getString(R.string.app), item.launchTarget
                )
            } else {
                desc.text = item.displayName
            }
        }
        // The button's accessibility text matches the visible description.
        icon.contentDescription = desc.text
        when (actionType) {
            2000 -> {
                label.setText(R.string.single_tap)
            }
            2001 -> {
                label.setText(R.string.double_tap)
            }
            // Only the long-press row shows a help button.
            2002 -> {
                label.setText(R.string.long_press)
                help.visibility = View.VISIBLE
                help.setOnClickListener(IconChooserClickListener(this, 2))
            }
            2003 -> {
                label.setText(R.string.swipe_up)
            }
            2004 -> {
                label.setText(R.string.swipe_down)
            }
            2005 -> {
                label.setText(R.string.swipe_right)
            }
            2006 -> {
                label.setText(R.string.swipe_left)
            }
            2008, 2009 -> label.setText(R.string.single_tap)
        }
        icon.setOnClickListener(IconItemClickListener(this, actionType, item, 0))
    }

    /**
     * The lock row's description follows shortcutPos: 1, 2 and 3 each have their own text and any
     * other value shows "none". The help button is visible only for position 1.
     */
    fun bindLockRow() {
        val row = findViewById<View>(R.id.icon_lock_row)
        val icon = row.findViewById<Button>(R.id.action_icon)
        row.findViewById<ImageView>(R.id.action_image).visibility = View.GONE
        val label = row.findViewById<TextView>(R.id.action_label)
        val desc = row.findViewById<TextView>(R.id.action_desc)
        val help = row.findViewById<MaterialButton>(R.id.help)
        row.visibility = View.VISIBLE
        label.setText(R.string.lock)
        if (shortcutPos == 1) {
            desc.setText(R.string.lock_touch)
            help.visibility = View.VISIBLE
            help.setOnClickListener(IconChooserClickListener(this, 5))
        } else if (shortcutPos == 2) {
            desc.setText(R.string.lock_screen)
            help.visibility = View.GONE
            help.setOnClickListener(IconChooserClickListener(this, 6))
        } else if (shortcutPos == 3) {
            desc.setText(R.string.lock_root_screen)
            help.visibility = View.GONE
        } else {
            desc.setText(R.string.lock_none)
            help.visibility = View.GONE
        }
        icon.setOnClickListener(IconChooserClickListener(this, 7))
    }

    // dialogs
    fun showAutoMoveDialog() {
        // The dialog gets the delay in whole seconds, cut down by integer division: 2200 ms
        // becomes 2.
        val dlg =
            AutoMoveDialogFragment()
        val defaultTime = moveBackIdleTime.toInt() / 1000
        val args = Bundle()
        args.putInt("default_time", defaultTime)
        dlg.arguments = args
        // The callback passes the chosen time back to this activity.
        dlg.callback =
            IconChooserCallback(this)
        dlg.show(supportFragmentManager, "auto move dlg")
    }

    open fun confirmOrSave() {
        dismissGuide()
        // Type 2 with lock position 1 first shows a lock guide dialog while its preference is true
        // (true by default). The method returns without saving, and the dialog's OK listener takes
        // over from there.
        val showLockGuide = shortcutType == 2 && shortcutPos == 1
        if (showLockGuide && AppSettings.getInstance().prefs.sharedPreferences.getBoolean("LockMsgGuideShowed", true)) {
            val view = layoutInflater.inflate(R.layout.dialog_lock_guide, null, false)
            val switchRow = view.findViewById<View>(R.id.switch_row)
            view.findViewById<TextView>(R.id.message).setText(R.string.lock_touch_guide)
            view.findViewById<TextView>(R.id.switch_title).setText(R.string.do_not_show_again)
            val box = view.findViewById<SLSwitchBox>(R.id.switch_control)
            switchRow.setOnClickListener(SwitchBoxClickListener(box, 3))
            val dlg = OptionDialogFragment()
            dlg.titleText = String.format(
                Locale.getDefault(), "%1\$s - %2\$s",
                getString(R.string.lock), getString(R.string.lock_touch)
            )
            // The dialog cannot be cancelled, so the user has to answer through OK.
            dlg.setCancelable(false)
            dlg.itemsView = view
            dlg.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 15, box), true)
            dlg.show(supportFragmentManager, "lock screen guide dlg")
            return
        }
        saveAndFinish()
    }

    /**
     * Hook for subclasses; empty here.
     */
    open fun onIconSettingsChanged() {}

    /**
     * Keeps the preview's left edge between −paddingLeft and screenWidth − iconW + paddingRight,
     * so only the transparent padding may leave the screen. Example: padding 10, width 1080, iconW
     * 170 gives the range −10 to 920.
     */
    fun clampX(previewImage: ImageView, iconW: Float, x: Float): Float {
        var x = x
        if (x < -previewImage.paddingLeft) {
            x = (-previewImage.paddingLeft).toFloat()
        } else if (x > screenWidth - iconW + previewImage.paddingRight) {
            x = screenWidth - iconW + previewImage.paddingRight
        }
        return x
    }

    /**
     * Same as clampX, but shifted down by the status bar because the preview sits in decor
     * coordinates. Example: status bar 60, padding 10, height 2000, iconH 356 gives the range 50
     * to 1714.
     */
    fun clampY(previewImage: ImageView, iconH: Float, y: Float): Float {
        var y = y
        val statusH = ScreenLockUtils.getStatusBarHeight(true)
        if (y < -previewImage.paddingTop + statusH) {
            y = (-previewImage.paddingTop + statusH).toFloat()
        } else if (y > screenHeight + statusH - iconH + previewImage.paddingBottom) {
            y = screenHeight + statusH - iconH + previewImage.paddingBottom
        }
        return y
    }

    /**
     * Only type 2 has a preview to resize; every type scrolls back to the top.
     */
    open fun refreshScaleAndScroll() {
        if (shortcutType == 2) {
            applyIconScale(iconScale)
        }
        scrollToTop()
    }

    // preview
    fun loadIconPreview(iconInfo: IconInfo?) {
        // Shows iconInfo in the chooser icon and, for type 2, in the preview, then resizes them
        // through applyIconScale. Nothing happens for null, and secondaryImage is hidden before
        // each load.
        if (iconInfo == null) {
            return
        }
        var newInfo: IconInfo = iconInfo
        secondaryImage.visibility = View.GONE
        // Source type 9 shows the first stored icon of the list with a second-icon badge. With one
        // key or fewer it shows a fixed lock drawable and returns before any resize.
        if (newInfo.mSourceType == 9) {
            val list = AppSettings2.getMultiIconsSettings().getIconKeyList()
            if (list.size <= 1) {
                if (previewImage != null) {
                    previewImage!!.setImageResource(R.drawable.icon_privacy_lock)
                }
                iconImage!!.setImageResource(R.drawable.icon_privacy_lock)
                return
            }
            newInfo = list[0] as IconInfo
            newInfo.mShortcutType = shortcutType
            secondaryImage.setImageResource(R.drawable.ic_item_plan_b_icon)
            secondaryImage.visibility = View.VISIBLE
        }
        val sourceType = newInfo.mSourceType
        // Source type 5 loads from a remote path through the icon request builder, with a started
        // loading animation as placeholder. The chooser icon and the preview use separate requests
        // that share the same placeholder drawable.
        if (sourceType == 5) {
            val drawableTemp = DrawableLoader.loadDrawable(this, R.drawable.loading_gradient) as AnimationDrawable
            drawableTemp.start()
            val builder = VariantCallbackHandler.getInstance().getIconRequester() as ImageRequestBuilder
            builder.url = newInfo.mFirebasePath
            builder.placeholder = drawableTemp
            builder.target = iconImage
            val request = builder.build()
            request?.startLoad(this)
            if (previewImage != null) {
                val previewBuilder = VariantCallbackHandler.getInstance().getIconRequester() as ImageRequestBuilder
                previewBuilder.url = newInfo.mFirebasePath
                previewBuilder.placeholder = drawableTemp
                previewBuilder.target = previewImage
                val previewRequest = previewBuilder.build()
                previewRequest?.startLoad(this)
            }
        } else if (sourceType == 6 || sourceType == 10 || sourceType == 3 || sourceType == 1) {
            iconImage!!.setImageResource(newInfo.iconResId)
            previewImage?.setImageResource(newInfo.iconResId)
        } else if (sourceType == 4) {
            val path = ScreenLockUtils.getUserIconPath(this, newInfo.mKey)
            Glide.with(this).load(File(path)).dontAnimate().into(iconImage!!)
            if (previewImage != null) {
                Glide.with(this).load(File(path)).dontAnimate().into(previewImage!!)
            }
        } else if (sourceType == 8) {
            val iconId = when (clockThemeId) {
                1L -> R.drawable.preview_clock
                2L -> R.drawable.preview_digital_red
                5L -> R.drawable.preview_clock_mint
                6L -> R.drawable.preview_clocktwo_analog_dark
                7L -> R.drawable.preview_clocktwo_analog_ml
                8L -> R.drawable.preview_clocktwo_analog_structure
                9L -> R.drawable.preview_clocktwo_digital_blue
                else -> newInfo.iconResId
            }
            iconImage!!.setImageResource(iconId)
            previewImage?.setImageResource(iconId)
        } else if (sourceType == 11) {
            if (previewImage != null) {
                previewImage!!.setImageResource(R.drawable.preview_battery_info)
            }
            iconImage!!.setImageResource(R.drawable.preview_battery_info)
        }
        // Resizes and places the views for the current scale even when no branch above matched.
        applyIconScale(iconScale)
    }

    /**
     * The auto-hide row's help button is shown and clickable only while the feature is on;
     * otherwise it is hidden and its listener removed.
     */
    fun updateAutoHideButton() {
        val row = autoHideAppRow
        if (row != null) {
            val help = row.findViewById<MaterialButton?>(R.id.help)
            if (help != null) {
                if (autoHideEnabled) {
                    help.visibility = View.VISIBLE
                    help.setOnClickListener(IconChooserClickListener(this, 3))
                } else {
                    help.visibility = View.GONE
                    help.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Same for the auto-show row.
     */
    fun updateAutoShowButton() {
        val row = autoShowAppRow
        if (row != null) {
            val help = row.findViewById<MaterialButton?>(R.id.help)
            if (help != null) {
                if (autoShowEnabled) {
                    help.visibility = View.VISIBLE
                    help.setOnClickListener(IconChooserClickListener(this, 9))
                } else {
                    help.visibility = View.GONE
                    help.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Resizes the icon view to scale and keeps the type 2 preview's centre where it was.
     * Afterwards baseW/frameW hold the old width/height and baseH/frameH the new ones. Example:
     * square icon, base 100, scale 100 → 150, so the view grows from 100 to 150 and x and y each
     * move by −25. iconInfo must be set.
     */
    fun applyIconScale(scale: Float) {
        val oldScale = iconScale
        iconScale = scale
        val item = iconInfo!!
        val frameW: Int
        val frameH: Int
        var baseW: Int
        var baseH: Int
        // Source type 6 scales its height from the drawable's aspect ratio. Example: base 100, old
        // scale 100, new 150, iconPaddingX 8, iconPaddingY 10, 100×200 drawable: old is 120×216,
        // new is 170×316.
        if (item.mSourceType == 6) {
            val baseSize = baseIconSize.toFloat()
            baseW = (oldScale * baseSize / 100.0f).toInt()
            baseH = (baseSize * scale / 100.0f).toInt()
            val d = DrawableLoader.loadDrawable(this, item.iconResId)
            if (d != null) {
                frameW = iconPaddingX * 2 + (baseW.toFloat() * d.intrinsicHeight / d.intrinsicWidth).toInt()
                frameH = iconPaddingX * 2 + (baseH.toFloat() * d.intrinsicHeight / d.intrinsicWidth).toInt()
                val padding = iconPaddingY * 2
                baseW += padding
                baseH += padding
            } else {
                frameH = baseH
                frameW = baseW
            }
            previewImage!!.setPadding(iconPaddingY, iconPaddingX, iconPaddingY, iconPaddingX)
        } else if (item.mSourceType == 10) {
            val baseSize = baseIconSize.toFloat()
            baseW = (oldScale * baseSize / 100.0f).toInt()
            baseH = (baseSize * scale / 100.0f).toInt()
            val d = DrawableLoader.loadDrawable(this, item.iconResId)
            if (d != null) {
                val scaledOldW = iconPaddingX * 2 + (baseW.toFloat() * d.intrinsicWidth / d.intrinsicHeight).toInt()
                val scaledNewW = iconPaddingX * 2 + (baseH.toFloat() * d.intrinsicWidth / d.intrinsicHeight).toInt()
                val padding = iconPaddingY * 2
                frameH = padding + baseH
                frameW = baseW + padding
                baseW = scaledOldW
                baseH = scaledNewW
            } else {
                frameH = baseH
                frameW = baseW
            }
            previewImage!!.setPadding(iconPaddingX, iconPaddingY, iconPaddingX, iconPaddingY)
        } else {
            val baseSize = baseIconSize.toFloat()
            baseW = (oldScale * baseSize / 100.0f).toInt()
            baseH = (baseSize * scale / 100.0f).toInt()
            if (shortcutType == 2) {
                previewImage!!.setPadding(0, 0, 0, 0)
            } else {
                iconImage!!.setPadding(0, 0, 0, 0)
            }
            frameH = baseH
            frameW = baseW
        }
        // The view gets the new width and height. Type 2 resizes the floating preview; the other
        // types resize the chooser icon.
        if (shortcutType == 2) {
            val lp = previewImage!!.layoutParams
            lp.width = baseH
            lp.height = frameH
            previewImage!!.layoutParams = lp
        } else {
            val lp = iconImage!!.layoutParams
            lp.width = baseH
            lp.height = frameH
            iconImage!!.layoutParams = lp
        }
        if (shortcutType == 2) {
            // An unplaced source type 6 preview goes to the bottom centre of the screen.
            if (iconInfo!!.mSourceType == 6) {
                if (dragX == -1f || dragY == -1f) {
                    dragX = screenWidth / 2f - baseH / 2f
                    dragY = (screenHeight - frameH + previewImage!!.paddingBottom).toFloat()
                }
                // Subtracting half the growth moves the frame so its centre stays put, and
                // clamping then keeps it on screen. Example: width 120 → 170 moves x by −25.
                dragX = clampX(previewImage!!, baseH.toFloat(), dragX - (baseH - baseW) / 2f)
                dragY = clampY(previewImage!!, frameH.toFloat(), dragY - (frameH - frameW) / 2f)
                previewImage!!.x = dragX
                previewImage!!.y = dragY
                return
            }
            // An unplaced source type 10 preview goes to the right edge, centred vertically.
            if (iconInfo!!.mSourceType == 10) {
                if (dragX == -1f || dragY == -1f) {
                    dragX = (screenWidth - baseH + previewImage!!.paddingRight).toFloat()
                    dragY = screenHeight / 2f - frameH / 2f
                }
                dragX = clampX(previewImage!!, baseH.toFloat(), dragX - (baseH - baseW) / 2f)
                dragY = clampY(previewImage!!, frameH.toFloat(), dragY - (frameH - frameW) / 2f)
                previewImage!!.x = dragX
                previewImage!!.y = dragY
                return
            }
            // Every other source uses the posX/posY pair and defaults to the right edge, centred
            // vertically.
            if (posX == -1f || posY == -1f) {
                posX = (screenWidth - baseH).toFloat()
                posY = screenHeight / 2f - frameH / 2f
            }
            posX = clampX(previewImage!!, baseH.toFloat(), posX - (baseH - baseW) / 2f)
            posY = clampY(previewImage!!, frameH.toFloat(), posY - (frameH - frameW) / 2f)
            previewImage!!.x = posX
            previewImage!!.y = posY
        }
    }

    /**
     * Writes iconInfo and, for type 2, every floating button preference, then returns iconInfo as
     * RESULT_OK. Type 2 returns early without a result when the accessibility setup is needed.
     */
    fun saveAndFinish() {
        if (shortcutType == 3) {
            // Type 3 plays a 500 ms move-up, fade and shrink animation on the icon while the
            // activity finishes.
            val ts = AnimationSet(false)
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f
            )
            ts.addAnimation(translateAnimation)
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            ts.addAnimation(alphaAnimation)
            val scaleAnimation = ScaleAnimation(
                1.0f,
                0.5f,
                1.0f,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            ts.duration = 500L
            ts.addAnimation(scaleAnimation)
            iconImage!!.startAnimation(ts)
        }

        // Adds one to the stored count of finished setups.
        val prefs = AppSettings.getInstance().prefs
        prefs.putLong(
            prefs.sharedPreferences.getLong("FinishSettingCount", 0L) + 1L,
            "FinishSettingCount"
        )

        // save icon
        if (iconInfo!!.mCustomType == -1) {
            // A binding still at -1 becomes custom type 2: id 16 in boom menu mode and id 14
            // otherwise.
            if (iconInfo!!.mBoomMenuMode) {
                iconInfo!!.mCustomType = 2
                iconInfo!!.mCustomId = 16
            } else {
                iconInfo!!.mCustomType = 2
                iconInfo!!.mCustomId = 14
            }
        }
        // Copies the edited fields into iconInfo, which is also the object returned to the caller.
        iconInfo!!.mShortcutType = shortcutType
        iconInfo!!.mScale = iconScale
        iconInfo!!.mAlpha = iconAlpha
        iconInfo!!.mIsCelsius = isCelsius
        iconInfo!!.mAutoHideInFullscreenMode = autoHideFullscreen
        iconInfo!!.mBoomMenuMode = boomMenuMode
        iconInfo!!.mAutoHideInApps = autoHideEnabled
        iconInfo!!.mAutoShowInApps = autoShowEnabled
        iconInfo!!.mForegroundService = foregroundService
        iconInfo!!.mLockMethod = lockMethod
        // Types 1 and 3 take the name from the input field; a non-empty name always replaces
        // mShortcutName.
        if (shortcutType == 1 || shortcutType == 3) {
            val name = shortcutNameInput.text.toString()
            if (TextUtils.isEmpty(name)) {
                if (singleTapItem == null || !name.equals(singleTapItem!!.displayName, true)) {
                    iconInfo!!.mShortcutName = name
                }
            } else {
                iconInfo!!.mShortcutName = name
            }
        }
        // Recomputes the frame size with the same formulas as onCreate and stores the preview
        // centre as a screen fraction. Example: x 929, w 150, width 1080 gives (75 + 929)/1080 ≈
        // 0.93. For y the status bar height is subtracted, because the preview lives in decor
        // coordinates.
        if (shortcutType == 2) {
            val info = iconInfo!!
            var w: Int
            val h: Int
            if (info.mSourceType == 6) {
                w = (baseIconSize * iconScale / 100.0f).toInt()
                val d = DrawableLoader.loadDrawable(ScreenLockUtils.appContext, info.iconResId)
                if (d != null) {
                    w += iconPaddingY * 2
                    h = (w.toFloat() * d.intrinsicHeight / d.intrinsicWidth).toInt() + iconPaddingX * 2
                } else {
                    h = w
                }
            } else if (info.mSourceType == 10) {
                w = (baseIconSize * iconScale / 100.0f).toInt()
                val d = DrawableLoader.loadDrawable(ScreenLockUtils.appContext, info.iconResId)
                if (d != null) {
                    h = iconPaddingY * 2 + w
                    val scaledW = (h.toFloat() * d.intrinsicWidth / d.intrinsicHeight).toInt()
                    w = iconPaddingX * 2 + scaledW
                } else {
                    h = w
                }
            } else {
                w = (baseIconSize * iconScale / 100.0f).toInt()
                h = w
            }
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val x = (w / 2.0f + previewImage!!.x) / screenWidth
                AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconX3", x)
                val y = (h / 2.0f + (previewImage!!.y - ScreenLockUtils.getStatusBarHeight(true))) / screenHeight
                AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconY3", y)
            } else {
                val x = (w / 2.0f + previewImage!!.x) / screenWidth
                AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconX3", x)
                val y = (h / 2.0f + previewImage!!.y - ScreenLockUtils.getStatusBarHeight(true)) / screenHeight
                AppSettings.getInstance().prefs.putFloat("FloatingShortcutIconY3", y)
            }
            // Each gesture slot is stored as the item's JSON, or as an empty string when the slot
            // is null.
            if (shortcutType == 2) {
                if (singleTapItem == null) {
                    shortcutSettings!!.settings.putString("singleTap", "")
                } else {
                    shortcutSettings!!.settings.putString("singleTap", singleTapItem!!.toJson().toString())
                }
                if (doubleTapItem == null) {
                    shortcutSettings!!.settings.putString("doubleTap", "")
                } else {
                    shortcutSettings!!.settings.putString("doubleTap", doubleTapItem!!.toJson().toString())
                }
                if (longPressItem == null) {
                    shortcutSettings!!.settings.putString("longPress", "")
                } else {
                    shortcutSettings!!.settings.putString("longPress", longPressItem!!.toJson().toString())
                }
                if (swipeUpItem == null) {
                    shortcutSettings!!.settings.putString("swipeUp", "")
                } else {
                    shortcutSettings!!.settings.putString("swipeUp", swipeUpItem!!.toJson().toString())
                }
                if (singleDownItem == null) {
                    shortcutSettings!!.settings.putString("singleDown", "")
                } else {
                    shortcutSettings!!.settings.putString("singleDown", singleDownItem!!.toJson().toString())
                }
                if (singleRightItem == null) {
                    shortcutSettings!!.settings.putString("singleRight", "")
                } else {
                    shortcutSettings!!.settings.putString("singleRight", singleRightItem!!.toJson().toString())
                }
                if (singleLeftItem == null) {
                    shortcutSettings!!.settings.putString("singleLeft", "")
                } else {
                    shortcutSettings!!.settings.putString("singleLeft", singleLeftItem!!.toJson().toString())
                }
            } else {
                if (singleTapItem == null) {
                    shortcutSettings!!.settings.putString("singleTap", "")
                } else {
                    shortcutSettings!!.settings.putString("singleTap", singleTapItem!!.toJson().toString())
                }
            }
            AppSettings.getInstance().prefs.putInt(shortcutPos, "FloatingShortcutPos")
            AppSettings.getInstance().prefs.putLong(
                moveBackIdleTime,
                "FloatingShortcutMoveBackIdleTime"
            )
            AppSettings.getInstance().prefs.putLong(
                longPressTimeout,
                "FloatingShortcutLongPressTimeout"
            )
            AppSettings.getInstance().prefs.putBoolean(
                "FBBatteryPercentage",
                batteryPercentage
            )

            // save app auto show app settings
            if (autoShowChanged) {
                // The auto-show set is rebuilt from the checked apps. A checked virtual keyboard
                // entry adds the package of every installed input method, and an unchecked one
                // removes them all. Example: checked apps A and the keyboard entry, plus two input
                // methods, give {A, the keyboard entry, ime1, ime2}.
                val value = HashSet<String?>()
                var withVirtualKeyboard = false
                for (item in autoShowApps) {
                    if ("pkg_name_virtual_keyboard".equals(item.packageName, true)) {
                        withVirtualKeyboard = item.checked
                    }
                    if (item.checked) {
                        value.add(item.packageName)
                    }
                }
                val imeManager =
                    applicationContext
                        .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imeManager != null) {
                    for (imeInfo in imeManager.inputMethodList) {
                        val pkgName = imeInfo.packageName
                        if (withVirtualKeyboard) {
                            value.add(pkgName)
                        } else {
                            value.remove(pkgName)
                        }
                    }
                }
                AppSettings.getInstance().prefs.putStringSet("AutoShowAppWhiteList", value)
            }
            // The auto-hide set is built the same way, but the keyboard flag is only checked on
            // items that are checked.
            if (autoHideChanged) {
                val value = HashSet<String?>()
                var withVirtualKeyboard = false
                for (item in autoHideApps) {
                    if (item.checked) {
                        if ("pkg_name_virtual_keyboard".equals(item.packageName, true)) {
                            withVirtualKeyboard = item.checked
                        }
                        value.add(item.packageName)
                    }
                }
                val imeManager =
                    applicationContext
                        .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                if (imeManager != null) {
                    for (imeInfo in imeManager.inputMethodList) {
                        val pkgName = imeInfo.packageName
                        if (withVirtualKeyboard) {
                            value.add(pkgName)
                        } else {
                            value.remove(pkgName)
                        }
                    }
                }
                AppSettings.getInstance().prefs.putStringSet("AutoHideAppWhiteList", value)
            }
            // If a per-app feature is on but the accessibility service is off, the setup screen
            // opens for the feature that needs it (auto hide first) and saving stops there. The
            // preferences written above stay saved, and the activity stays open without a result.
            if ((autoHideEnabled || autoShowEnabled) && !ScreenLockUtils.isAppAccessibilityEnabled()) {
                if (autoHideEnabled) {
                    ScreenLockUtils.openAccessibilitySetup(
                        this,
                        getString(R.string.autohide_specific_apps),
                        false
                    )
                    return
                }
                ScreenLockUtils.openAccessibilitySetup(
                    this,
                    getString(R.string.autoshow_specific_apps),
                    false
                )
                return
            }
            AppSettings.getInstance().prefs.putBoolean(
                "FBAutoHideInPortrait",
                portraitAutoHide
            )
            AppSettings.getInstance().prefs.putBoolean(
                "FBAutoHideInLandscape",
                landscapeAutoHide
            )
            AppSettings.getInstance().prefs.putBoolean(
                "FBAutoMove",
                autoMoveEnabled
            )
            AppSettings.getInstance().prefs.putBoolean(
                "FloatingShortcutIdleEnabled",
                idleEnabled
            )
            AppSettings.getInstance().prefs.putLong(idleTimeMs, "FloatingShortcutIdleTime")
            AppSettings.getInstance().prefs.putInt(
                idleAlpha,
                "FloatingShortcutIdleAlpha"
            )
            AppSettings.getInstance().prefs.putBoolean("FBTrack", trackEnabled)
            AppSettings.getInstance().prefs.putBoolean(
                "UpdateFloatingButtonPositionDlg",
                updatePositionEnabled
            )
            AppSettings.getInstance().prefs.putLong(clockThemeId, "FBClockTheme")
            // Resets the current multi-icon index to -1.
            AppSettings2.getMultiIconsSettings().settings.putInt(-1, "IconIndexCurrent")
        } else if (shortcutType == 1 && isWidget) {
            AppSettings.getInstance().prefs.putFloat("HomeWidgetIconScale", iconScale)
        }
        val returnIntent = Intent()
        // The caller reads the edited icon from the "selectedIcon" extra.
        returnIntent.putExtra("selectedIcon", iconInfo)
        setResult(RESULT_OK, returnIntent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * On API 26 and above, this row is shown only for type 2 in advanced mode. Its switch is
     * checked when this app's package is among the enabled notification listener packages.
     */
    fun updateNotificationRow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val row = alertWindowRow ?: return
            if (shortcutType == 2 && advancedMode) {
                val defaultMode =
                    SimiNLService.RESERVED_ID
                val packages = NotificationManagerCompat.getEnabledListenerPackages(
                    ScreenLockUtils.appContext
                )
                val pkgName = ScreenLockUtils.appContext.packageName
                val enabled = packages.contains(pkgName)
                row.setOnClickListener(
                    alertWindowClick
                )
                val scb = row.findViewById<SLSwitchBox>(R.id.switch_control)
                scb.setChecked(enabled)
                row.visibility = View.VISIBLE
            } else {
                row.setOnClickListener(null)
                row.visibility = View.GONE
            }
        }
    }

    /**
     * The idle row's help button is visible and clickable only while idle is on.
     */
    fun updateIdleButton() {
        val row = idleRow ?: return
        val help = row.findViewById<MaterialButton?>(R.id.help)
        if (help != null) {
            if (idleEnabled) {
                help.visibility = View.VISIBLE
                help.setOnClickListener(IconChooserClickListener(this, 10))
            } else {
                help.visibility = View.GONE
                help.setOnClickListener(null)
            }
        }
    }

    /**
     * Opens the auto-show app list. After an edit it is filled from the in-memory list; otherwise
     * it is filled from the stored set, which may be null. SwitchStateListener(this, 1) receives
     * the changes.
     */
    fun showAutoShowAppChooser(editMode: Boolean) {
        val dlg = AppsChooserFragment()
        dlg.titleMode = 1
        if (autoShowChanged) {
            dlg.fillSelected(autoShowApps)
        } else {
            val selectedApps = AppSettings.getInstance().prefs
                .sharedPreferences.getStringSet("AutoShowAppWhiteList", null)
            dlg.restoreSelected(selectedApps)
        }
        dlg.isEditMode = editMode
        dlg.setCancelable(true)
        dlg.listener =
            SwitchStateListener(this, 1)
        dlg.show(supportFragmentManager, "auto show app list chooser")
        Analytics.trackScreen("Apps_Chooser")
    }

    /**
     * Same for auto hide, with title mode 0 and listener index 0.
     */
    fun showAutoHideAppChooser(editMode: Boolean) {
        val dlg = AppsChooserFragment()
        dlg.titleMode = 0
        if (autoHideChanged) {
            dlg.fillSelected(autoHideApps)
        } else {
            val selectedApps =
                AppSettings.getInstance().prefs.sharedPreferences.getStringSet(
                    "AutoHideAppWhiteList",
                    null
                )
            dlg.restoreSelected(selectedApps)
        }
        dlg.isEditMode = editMode
        dlg.setCancelable(true)
        dlg.listener =
            SwitchStateListener(this, 0)
        dlg.show(supportFragmentManager, "auto hide app list chooser")
        Analytics.trackScreen("Apps_Chooser")
    }

    /**
     * Closes the guide and opens the icon picker for request 6000, which onActivityResult handles.
     * The picker variant is 4 for type 2, 2 for type 1, 3 for type 3 and 1 otherwise, and the
     * single-tap item's resource keys go along, or null when there is no item.
     */
    fun launchIconPicker() {
        dismissGuide()
        val item = singleTapItem
        val wl = item?.resourceKeys
        val variant: Int
        variant = if (shortcutType == 2) {
            4
        } else if (shortcutType == 1) {
            2
        } else if (shortcutType == 3) {
            3
        } else {
            1
        }
        IconPickerActivity.startVariantActivity(this, 6000, variant, wl)
    }

    /**
     * Shows the undo end icon when the name differs from the action's default, case-insensitive.
     * For custom id 34 the default is the activity name. It also flags names longer than
     * nameMaxLength. singleTapItem must not be null.
     */
    fun validateNameInput() {
        var name = ""
        if (shortcutNameInput.text != null) {
            name = shortcutNameInput.text.toString()
        }
        val item = singleTapItem!!
        val isDefaultName = if (item.customId == 34) {
            name.equals(item.activityName, true)
        } else {
            name.equals(item.defaultLabel, true)
        }
        if (isDefaultName) {
            shortcutNameLayout.endIconMode = TextInputLayout.END_ICON_NONE
        } else {
            shortcutNameLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            shortcutNameLayout.setEndIconDrawable(R.drawable.vector_shortcut_name_undo)
            shortcutNameLayout.setEndIconOnClickListener(IconChooserClickListener(this, 11))
        }
        // printable ASCII counts as one unit, anything else as two
        var len = 0
        // The count goes over UTF-16 chars, so a character outside the BMP costs 4. Example: "Ab"
        // plus two CJK characters is 2 + 4 = 6; eleven CJK characters are 22, which passes the
        // type 1 limit of 20.
        for (i in 0 until name.length) {
            val c = name[i]
            if (c in ' '..'~') {
                len++
            } else {
                len += 2
            }
        }
        if (len > nameMaxLength) {
            shortcutNameLayout.isErrorEnabled = true
            shortcutNameLayout.error = getString(R.string.name_payload_limit_message)
        } else {
            shortcutNameLayout.isErrorEnabled = false
        }
    }

    fun refreshUi() {
        // Brings every row in line with the fields. The method only reads the fields, so it can be
        // called again after any change; it needs the views from onCreate.
        if (iconInfo == null) {
            return
        }

        // name hint
        if ((shortcutType == 1 || shortcutType == 3) && !isWidget &&
            advancedMode
        ) {
            // The name row is shown only for types 1 and 3 in advanced mode, and not for widgets.
            shortcutNameLabel.visibility = View.VISIBLE
            shortcutNameRow.visibility = View.VISIBLE
        } else {
            shortcutNameLabel.visibility = View.GONE
            shortcutNameRow.visibility = View.GONE
        }

        // prepare alpha and scale
        if (shortcutType == 2) {
            // Only type 2 shows opacity; the slider works directly in 0..255.
            alphaSlider.value = iconAlpha.toFloat()
            alphaLabel.visibility = View.VISIBLE
            alphaSlider.visibility = View.VISIBLE
        } else {
            alphaLabel.visibility = View.GONE
            alphaSlider.visibility = View.GONE
        }
        // The slider works in different units from iconScale: value = scale × 2 − 100, so 100 %
        // shows 100, 75 % shows 50 and 150 % shows 200.
        if (isWidget) {
            scaleSlider.value = (iconScale * 2.0f - 100.0f).toInt().toFloat()
            scaleLabel.visibility = View.VISIBLE
            scaleSlider.visibility = View.VISIBLE
        } else if (shortcutType == 2) {
            scaleSlider.value = (iconScale * 2.0f - 100.0f).toInt().toFloat()
            scaleLabel.visibility = View.VISIBLE
            scaleSlider.visibility = View.VISIBLE
        } else {
            scaleLabel.visibility = View.GONE
            scaleSlider.visibility = View.GONE
        }

        // prepare cel/fahrenheit
        if (iconInfo!!.mSourceType == 3) {
            // The unit switch appears only for source type 3.
            celsiusRow.visibility = View.VISIBLE
            primaryToggleButton.isChecked = isCelsius
            secondaryToggleButton.isChecked = !isCelsius
        } else {
            celsiusRow.visibility = View.GONE
        }

        // prepare battery row
        if (iconInfo!!.mSourceType == 11) {
            // The battery percentage switch appears only for source type 11.
            val scb = batteryRow.findViewById<SLSwitchBox>(R.id.switch_control)
            scb.setChecked(batteryPercentage)
            batteryRow.visibility = View.VISIBLE
        } else {
            batteryRow.visibility = View.GONE
        }

        // toggle auto move
        if (shortcutType == 2 && advancedMode) {
            // The auto move row's switch shows trackEnabled, while fbAutoMoveRow below shows the
            // stored auto-move preference.
            val scb = autoMoveRow.findViewById<SLSwitchBox>(R.id.switch_control)
            scb.setChecked(trackEnabled)
            autoMoveRow.visibility = View.VISIBLE
        } else {
            autoMoveRow.visibility = View.GONE
        }

        // update position
        if (shortcutType == 2 && advancedMode) {
            val scb = updatePositionRow.findViewById<SLSwitchBox>(R.id.switch_control)
            scb.setChecked(updatePositionEnabled)
            updatePositionRow.visibility = View.VISIBLE
        } else {
            updatePositionRow.visibility = View.GONE
        }

        // auto hide row
        if (shortcutType == 2 && advancedMode) {
            // The three auto-hide switches are shown only for type 2 in advanced mode.
            val fullscreenAutoHideRowSwitch =
                fullscreenAutoHideRow.findViewById<SLSwitchBox>(R.id.switch_control)
            fullscreenAutoHideRowSwitch.setChecked(autoHideFullscreen)
            fullscreenAutoHideRow.visibility = View.VISIBLE
        } else {
            fullscreenAutoHideRow.visibility = View.GONE
        }
        if (shortcutType == 2 && advancedMode) {
            val portraitAutoHideRowSwitch =
                portraitAutoHideRow.findViewById<SLSwitchBox>(R.id.switch_control)
            portraitAutoHideRowSwitch.setChecked(portraitAutoHide)
            portraitAutoHideRow.visibility = View.VISIBLE
        } else {
            portraitAutoHideRow.visibility = View.GONE
        }
        if (shortcutType == 2 && advancedMode) {
            val landscapeAutoHideRowSwitch =
                landscapeAutoHideRow.findViewById<SLSwitchBox>(R.id.switch_control)
            landscapeAutoHideRowSwitch.setChecked(landscapeAutoHide)
            landscapeAutoHideRow.visibility = View.VISIBLE
        } else {
            landscapeAutoHideRow.visibility = View.GONE
        }

        // idle
        if (shortcutType == 2 && advancedMode) {
            // The switch state comes from the stored preference, while updateIdleButton decides
            // the help button from the idleEnabled field.
            val scb = idleRow!!.findViewById<SLSwitchBox>(R.id.switch_control)
            val idleEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean(
                "FloatingShortcutIdleEnabled",
                false
            )
            scb.setChecked(idleEnabled)
            idleRow!!.visibility = View.VISIBLE
            updateIdleButton()
        } else {
            idleRow!!.visibility = View.GONE
        }

        // fb auto move
        if (shortcutType == 2 && advancedMode) {
            val value = AppSettings.getInstance().isFbAutoMove()
            val scb = fbAutoMoveRow.findViewById<SLSwitchBox>(R.id.switch_control)
            scb.setChecked(value)
            fbAutoMoveRow.visibility = View.VISIBLE
        } else {
            fbAutoMoveRow.visibility = View.GONE
        }

        // notification
        updateNotificationRow()

        // auto hide in apps
        if (shortcutType == 2 && advancedMode) {
            // Both per-app switches and their help buttons are updated together. The rows must
            // exist here, since they are dereferenced with !!.
            val hideSwitch = autoHideAppRow!!.findViewById<SLSwitchBox>(R.id.switch_control)
            hideSwitch.setChecked(autoHideEnabled)
            autoHideAppRow!!.visibility = View.VISIBLE
            updateAutoHideButton()
            val showSwitch = autoShowAppRow!!.findViewById<SLSwitchBox>(R.id.switch_control)
            showSwitch.setChecked(autoShowEnabled)
            autoShowAppRow!!.visibility = View.VISIBLE
            updateAutoShowButton()
        } else {
            autoHideAppRow!!.visibility = View.GONE
            autoShowAppRow!!.visibility = View.GONE
        }
        // The foreground service row is hidden from API 26 on; below that it is shown only for
        // type 2 in advanced mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            foregroundRow.visibility = View.GONE
        } else if (shortcutType == 2 && advancedMode) {
            val scb = foregroundRow.findViewById<SLSwitchBox>(R.id.switch_control)
            scb.setChecked(foregroundService)
            foregroundRow.visibility = View.VISIBLE
        } else {
            foregroundRow.visibility = View.GONE
        }

        // prepare
        if (advancedMode) {
            // Outside advanced mode, appRow sums up the settings behind it. Each part is wrapped
            // for right-to-left text and joined with "/", for example "Scale/Lock/…" for type 2.
            appRow.visibility = View.GONE
        } else {
            appRow.visibility = View.VISIBLE
            val title = appRow.findViewById<TextView>(R.id.desc)
            val appTitle: String
            if (isWidget) {
                appTitle = String.format(Locale.getDefault(), "%1\$s",
                    ScreenUtils.wrapRtl(getString(R.string.scale)))
                title.setText(R.string.scale)
            } else if (shortcutType == 2) {
                appTitle = String.format(Locale.getDefault(), "%1\$s/%2\$s/%3\$s",
                    ScreenUtils.wrapRtl(getString(R.string.scale)),
                    ScreenUtils.wrapRtl(getString(R.string.lock)),
                    ScreenUtils.wrapRtl(getString(R.string.autohide_specific_title)))
            } else if (shortcutType == 1) {
                appTitle = String.format(Locale.getDefault(), "%1\$s/%2\$s",
                    ScreenUtils.wrapRtl(getString(R.string.shortcut_name_title)),
                    ScreenUtils.wrapRtl(getString(R.string.scale)))
            } else {
                appTitle = String.format(Locale.getDefault(), "%1\$s",
                    ScreenUtils.wrapRtl(getString(R.string.scale)))
            }
            title.text = appTitle
        }

        // refresh save button
        var enable = true
        // A user image (source type 4) without a resolved path cannot be saved.
        if (iconInfo!!.mSourceType == 4 && iconInfo!!.mIconPath == null) {
            enable = false
        }
        saveButtonText.isEnabled = enable

        // refresh action rows
        if (advancedMode) {
            // Advanced type 2 binds all seven gesture rows plus the lock row; the other cases bind
            // only single tap, with the code their chooser result expects.
            if (shortcutType == 2) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2000)
                bindActionRow(doubleTapItem, R.id.double_tap_row, 2001)
                bindActionRow(longPressItem, R.id.long_press_row, 2002)
                bindActionRow(swipeUpItem, R.id.swipe_up_row, 2003)
                bindActionRow(singleDownItem, R.id.single_down_row, 2004)
                bindActionRow(singleRightItem, R.id.single_right_row, 2005)
                bindActionRow(singleLeftItem, R.id.single_left_row, 2006)
                bindLockRow()
            } else if (shortcutType == 1) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2008)
            } else if (shortcutType == 3) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2009)
            }
        } else {
            if (shortcutType == 2) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2000)
            } else if (shortcutType == 1) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2008)
            } else if (shortcutType == 3) {
                bindActionRow(singleTapItem, R.id.single_tap_row, 2009)
            }
        }

        styleOptionsView.visibility = if (shortcutType == 2 && advancedMode &&
            (shortcutPos == 1 || shortcutPos == 2)) View.VISIBLE else View.GONE

        // refresh preview image
        if (previewImage != null) {
            // Re-places the preview and applies its opacity.
            applyIconScale(iconScale)
            previewImage!!.imageAlpha = iconAlpha
        }
    }

    /**
     * Bundle and intent keys; the shortcut type and widget flag use the same names in both.
     */
    companion object {
        const val DEFAULT_MODE = 0
        const val KEY_SHORTCUT_TYPE = "type"
        const val KEY_ICON_INFO = "iconInfo"
        const val KEY_WIDGET = "isWidget"
        const val EXTRA_SHORTCUT_TYPE = "type"
        const val EXTRA_WIDGET_TYPE = "isWidget"

        /**
         * Hides the floating icon and starts IconChooserAdActivity for a result with the given
         * type. The fade transition matches the one used on finish.
         */
        @JvmStatic
        fun startIconChooserAd(
            activity: BaseActivity,
            requestCode: Int,
            shortcutType: Int
        ) {
            FloatingShortcutService.setIconVisible(activity, false)
            val intent = Intent(
                activity,
                IconChooserAdActivity::class.java
            )
            intent.putExtra(EXTRA_SHORTCUT_TYPE, shortcutType)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
