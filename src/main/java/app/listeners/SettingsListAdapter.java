/*
 * Serves one ListView adapter to five settings screens. The constructor overload that runs fixes
 * `type` (0 advanced, 1 block screen, 2 phone shaking, 3 screen capture, 4 SimiLab), and getCount,
 * getView and isEnabled branch on it to cast `activity` back to that screen and read its ordered
 * list of string keys. For each position, getView turns the key into a row, lets the screen's own
 * bind/refresh/update method fill in the row's state, tags the row with the key and posts a
 * screen-specific task carrying the adapter and key. An unrecognised key produces a null row. The
 * ad row is inflated once and then reused from `adCell`.
 */
package app.listeners;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.boommenu.AppSettings;
import app.boommenu.LocaleEntry;
import app.boommenu.LocaleHelper;
import app.boommenu.ProximityLockManager;
import app.boommenu.ScreenLockUtils;
import app.render.TaskDispatcher;
import app.task.dispatch.DispatchTask;
import app.util.StringUtils;

import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.BlockScreenSettingActivity;
import com.welsaro.screenlock.PhoneShakingSettingActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.ScreenCaptureSettingActivity;
import com.welsaro.screenlock.SimiLabActivity;
import com.welsaro.screenlock.widget.SLSwitchBox;

import java.util.Locale;

public final class SettingsListAdapter extends BaseAdapter {
    /**
     * The screen that created this adapter. It is stored as the common base type and cast back to
     * the concrete screen according to `type`, so `type` and the runtime class always agree
     * because both are set together in one constructor.
     */
    public final BaseActivity activity;
    /**
     * Lazily created ad row. The first AD_SPACE key inflates it, and every later AD_SPACE position
     * or getView call returns this same View instance instead of inflating again.
     */
    public View adCell;
    /**
     * Selects which screen's key list and row mapping the adapter uses. Only the constructors
     * assign it, so it is always one of 0 to 4 and never changes after construction.
     */
    public final int type;
    /**
     * Taken from the owning activity so that inflated rows use that activity's theme and context.
     */
    public final LayoutInflater inflater;

    /**
     * Screen-capture settings: type 3, whose rows come from the activity's `items` list.
     */
    public SettingsListAdapter(ScreenCaptureSettingActivity activity) {
        type = 3;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Phone-shaking settings: type 2. getCount falls through to this screen for any type that is
     * not 0, 1, 3 or 4.
     */
    public SettingsListAdapter(PhoneShakingSettingActivity activity) {
        type = 2;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * SimiLab screen: type 4, which getView and isEnabled reach through their final default
     * branch.
     */
    public SettingsListAdapter(SimiLabActivity activity) {
        type = 4;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Advanced settings: type 0, the screen with the largest key-to-row mapping.
     */
    public SettingsListAdapter(AdvancedSettingActivity activity) {
        type = 0;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Block-screen settings: type 1, whose rows come from `settingItems`.
     */
    public SettingsListAdapter(BlockScreenSettingActivity activity) {
        type = 1;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Passes the parent with attachToRoot false, so the row gets layout params generated from the
     * ListView's parent but is not added to it; the ListView adds the returned view itself.
     */
    public ViewGroup createTitleRow(ViewGroup parent, String title) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_item_title_layout, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        return row;
    }

    /**
     * Inflates with a null parent, so the root layout attributes in the XML have no parent to
     * produce layout params. This is the variant the SimiLab reset rows use.
     */
    public ViewGroup createDetachedTitleRow(String title) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_item_title_layout, null, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        return row;
    }

    /**
     * Both the type cases and the default branch inflate the same layout, so the result does not
     * depend on `type`. The caller then binds the switch state through an activity method.
     */
    public ViewGroup createSwitchableTitleRow(ViewGroup parent, String title) {
        int i = type;
        ViewGroup row;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                return row;
            default:
                row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                return row;
        }
    }

    /**
     * Builds a title-plus-description row attached for layout purposes to `parent`. A null parent,
     * as passed for IMPORT_ICONS, gives a detached row.
     */
    public ViewGroup createTwoLineRow(ViewGroup parent, String title, String description) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_item_layout, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        ((TextView) row.findViewById(R.id.description)).setText(description);
        return row;
    }

    /**
     * Blanks the description, and every branch is identical. Each caller in getView then passes
     * the row to an activity method (countdown, shake action, sensitivity, save folder, file
     * format) that receives the row after the empty description is set.
     */
    public ViewGroup createDetachedTwoLineRow(String title) {
        int i = type;
        switch (i) {
            case 0:
            case 1:
                // The two-argument inflate with a null root does not attach the row, matching the
                // detached title variant.
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_item_layout, null);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                ((TextView) row.findViewById(R.id.description)).setText("");
                return row;
            case 2:
            case 3:
            case 4:
                row = (ViewGroup) inflater.inflate(R.layout.settings_item_layout, null);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                ((TextView) row.findViewById(R.id.description)).setText("");
                return row;
            default:
                row = (ViewGroup) inflater.inflate(R.layout.settings_item_layout, null);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                ((TextView) row.findViewById(R.id.description)).setText("");
                return row;
        }
    }

    /**
     * Same two-line content as createTwoLineRow but with the styled layout. Callers use this
     * layout for rows that carry a checkbox or divider, such as LAUNCHER_LOCK, which looks up
     * R.id.checkbox on the returned row.
     */
    public ViewGroup createStyledTwoLineRow(ViewGroup parent, String title, String description) {
        int i = type;
        ViewGroup row;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                row = (ViewGroup) inflater.inflate(R.layout.settings_styled_two_line_item_layout, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                ((TextView) row.findViewById(R.id.description)).setText(description);
                return row;
            default:
                row = (ViewGroup) inflater.inflate(R.layout.settings_styled_two_line_item_layout, parent, false);
                ((TextView) row.findViewById(R.id.title)).setText(title);
                ((TextView) row.findViewById(R.id.description)).setText(description);
                return row;
        }
    }

    /**
     * Section header row. The divider is toggled per header, so the first section in the advanced
     * list can omit the line above it while later sections show one.
     */
    public ViewGroup createHeaderRow(ViewGroup parent, String title, boolean showDivider) {
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.settings_item_header_layout, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        View divider = row.findViewById(R.id.divider);
        if (!showDivider) {
            // 8 is View.GONE, which hides the divider and frees its space. 0 below is
            // View.VISIBLE.
            divider.setVisibility(8);
        } else {
            divider.setVisibility(0);
        }
        return row;
    }

    @Override
    public final int getCount() {
        // The nested ternary maps type 0 to Advanced itemKeys, 1 to BlockScreen settingItems, 3 to
        // ScreenCapture items and 4 to SimiLab featureKeys, with anything else going to
        // PhoneShaking itemKeys. The size must come from the same list getView and isEnabled
        // index, otherwise positions would run past that list.
        return type != 0 ? type != 1 ? type != 3 ? type != 4 ? ((PhoneShakingSettingActivity) activity).itemKeys.size() : ((SimiLabActivity) activity).featureKeys.size() : ((ScreenCaptureSettingActivity) activity).items.size() : ((BlockScreenSettingActivity) activity).settingItems.size() : ((AdvancedSettingActivity) activity).itemKeys.size();
    }

    @Override
    public final Object getItem(int position) {
        // Always null for every position. A row's key is read from the activity's list by position
        // or from the row's tag, not through this method.
        return null;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        String key;
        switch (type) {
            case 0: {
                AdvancedSettingActivity actAdv = (AdvancedSettingActivity) activity;
                Resources res = actAdv.getResources();
                // The cast to String reflects that this screen's key list is read without a String
                // element type here.
                key = (String) actAdv.itemKeys.get(position);
                if (key.equalsIgnoreCase("VIBRATE")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.vibrate_feedback));
                    // The row is created first and then handed to the activity, which finds the
                    // switch inside it and sets its state; binding before creation is impossible
                    // because the view does not exist yet.
                    actAdv.bindVibrateItem(row);
                } else if (key.equalsIgnoreCase("SCREENSHOT_SETTINGS")) {
                    row = createTitleRow(parent, res.getString(R.string.screen_shot_settings_item));
                } else if (key.equalsIgnoreCase("SCREEN_RECORDER_SETTINGS")) {
                    row = createTitleRow(parent, res.getString(R.string.screen_recorder_settings_item));
                } else if (key.equalsIgnoreCase("BLOCK_SCREEN_SETTINGS")) {
                    row = createTitleRow(parent, res.getString(R.string.settings_item_block_screen));
                } else if (key.equalsIgnoreCase("ANIMATION")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.animation_feedback));
                    actAdv.bindAnimationItem(row);
                } else if (key.equalsIgnoreCase("SOUND_EFFECT")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.sound_feedback));
                    actAdv.bindSoundEffectItem(row);
                } else if (key.equalsIgnoreCase("CHANGE_LANGUAGE")) {
                    // The language row shows the label of the locale currently in effect, or the
                    // default-language label when no list entry matches.
                    String title = actAdv.getString(R.string.language);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_two_text_line_item_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    TextView languageName = (TextView) row.findViewById(R.id.description);
                    boolean pieOrLater = LocaleHelper.isPieOrLater;
                    String language;
                    // Look up the label of the current locale, falling back to the default language label
                    found:
                    {
                        if (pieOrLater) {
                            if (TextUtils.isEmpty(AppSettings.getInstance().getLanguage())) {
                                Locale appLocale = LocaleHelper.getAppLocale(actAdv);
                                SparseArray<LocaleEntry> languageList = LocaleHelper.buildLanguageList(actAdv);
                                for (int i = 0; i < languageList.size(); i++) {
                                    Locale entryLocale = languageList.valueAt(i).locale;
                                    if (TextUtils.isEmpty(entryLocale.getCountry())) {
                                        if (entryLocale.getLanguage().equalsIgnoreCase(appLocale.getLanguage())) {
                                            language = languageList.valueAt(i).label;
                                            break found;
                                        }
                                    } else if (entryLocale.getLanguage().equalsIgnoreCase(appLocale.getLanguage()) && entryLocale.getCountry().equalsIgnoreCase(appLocale.getCountry())) {
                                        language = languageList.valueAt(i).label;
                                        break found;
                                    }
                                }
                            }
                            // Reached when a stored language setting exists or when no list entry
                            // matched the app locale. In both cases the default-language label is
                            // shown.
                            language = actAdv.getString(R.string.default_language);
                        } else if (!pieOrLater) {
                            // Before Pie, the saved locale is compared on both language and
                            // country for every entry. A saved "fr" with an empty country matches
                            // an entry "fr" with an empty country, but a saved fr_CA does not
                            // match that entry.
                            Locale locale = LocaleHelper.getSavedLocale(actAdv);
                            SparseArray<LocaleEntry> locales = LocaleHelper.buildLanguageList(actAdv);
                            for (int i = 0; i < locales.size(); i++) {
                                if (locales.valueAt(i).locale.getLanguage().equalsIgnoreCase(locale.getLanguage()) && locales.valueAt(i).locale.getCountry().equalsIgnoreCase(locale.getCountry())) {
                                    language = locales.valueAt(i).label;
                                    break found;
                                }
                            }
                            language = actAdv.getString(R.string.default_language);
                        } else {
                            language = LocaleHelper.getAppLocale(actAdv).getDisplayName();
                        }
                    }
                    languageName.setText(language);
                } else if (key.equalsIgnoreCase("APP_THEME")) {
                    String title = actAdv.getString(R.string.application_theme);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_two_text_line_item_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    actAdv.bindThemeItem(row);
                } else if (key.equalsIgnoreCase("CHANGE_APP_ICON")) {
                    row = createTitleRow(parent, actAdv.getString(R.string.change_app_icon));
                } else if (key.equalsIgnoreCase("SIMI_LAB")) {
                    row = createTitleRow(parent, actAdv.getString(R.string.simi_lab));
                } else if (key.equalsIgnoreCase("AD_SPACE")) {
                    // Lazy creation means the ad view's inflation cost is paid only by screens
                    // whose key list contains AD_SPACE.
                    if (adCell == null) {
                        adCell = inflater.inflate(R.layout.simi_lab_ad_layout, parent, false);
                    }
                    row = adCell;
                } else if (key.equalsIgnoreCase("HEADER_LOCK_SETTINGS")) {
                    // Only the lock-settings header passes false, so its divider is hidden; the
                    // unlock and other headers below show theirs.
                    row = createHeaderRow(parent, actAdv.getResources().getString(R.string.settings_activity_header_lock_settings), false);
                } else if (key.equalsIgnoreCase("HEADER_UNLOCK_SETTINGS")) {
                    row = createHeaderRow(parent, actAdv.getResources().getString(R.string.settings_activity_header_unlock_settings), true);
                } else if (key.equalsIgnoreCase("HEADER_OTHER_SETTINGS")) {
                    row = createHeaderRow(parent, actAdv.getResources().getString(R.string.settings_activity_header_other_settings), true);
                } else if (key.equalsIgnoreCase("LAUNCHER_LOCK")) {
                    row = createStyledTwoLineRow(parent, actAdv.getString(R.string.settings_item_launcher), actAdv.getString(R.string.launcher_shortcut_creator_description));
                    // The current launcher-icon state is read once here and used to preset the
                    // switch after the click listener is attached.
                    boolean launcherIcon = ScreenLockUtils.isLauncherIconEnabled();
                    View divider = row.findViewById(R.id.divider);
                    // findViewById returns null when the styled layout has no view with that id,
                    // so the divider is hidden only when one exists.
                    if (divider != null) {
                        divider.setVisibility(8);
                    }
                    // The click handler is built with the activity and the code 1, and it is
                    // attached to the whole row rather than to the checkbox.
                    row.setOnClickListener(new AdvancedSettingClickListener(actAdv, 1));
                    ((SLSwitchBox) row.findViewById(R.id.checkbox)).setChecked(launcherIcon);
                } else if (key.equalsIgnoreCase("RETURN_HOME_LOCK")) {
                    row = createSwitchableTitleRow(parent, actAdv.getString(R.string.settings_item_return_home_lock));
                    actAdv.bindReturnHomeItem(row);
                } else if (key.equalsIgnoreCase("NEW_VERSION_UPDATE_NOTIFICATION")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.version_update_notification));
                    actAdv.bindNewVersionItem(row);
                } else if (key.equalsIgnoreCase("LIST_ITEM_BOOM_MENU_SETTINGS_FOR_ALL")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.boom_menu_individually));
                    actAdv.bindBoomMenuItem(row);
                } else if (key.equalsIgnoreCase("AIR_GESTURE_TO_WAKE_UP")) {
                    String description;
                    // The description gets a suffix reporting proximity-sensor support. The four
                    // pieces are joined as description, " (", status, ")", giving for example
                    // "Wave to wake (Supported)".
                    if (ProximityLockManager.isProximitySensorSupported()) {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.air_gesture_to_wake_up_description), " (", actAdv.getString(R.string.device_supported), ")");
                    } else {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.air_gesture_to_wake_up_description), " (", actAdv.getString(R.string.device_not_supported), ")");
                    }
                    row = createStyledTwoLineRow(parent, res.getString(R.string.air_gesture_to_wake_up), description);
                    actAdv.bindAirGestureWakeUpItem(row);
                } else if (key.equalsIgnoreCase("HEADER_FLIP_COVER")) {
                    String description;
                    if (ProximityLockManager.isProximitySensorSupported()) {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.flip_cover), " (", actAdv.getString(R.string.device_supported), ")");
                    } else {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.flip_cover), " (", actAdv.getString(R.string.device_not_supported), ")");
                    }
                    row = createStyledTwoLineRow(parent, actAdv.getString(R.string.settings_activity_header_flip_cover), description);
                    actAdv.bindFlipCoverItem(row);
                } else if (key.equalsIgnoreCase("AIR_GESTURE_TO_LOCK")) {
                    String description;
                    if (ProximityLockManager.isProximitySensorSupported()) {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.air_gesture_to_lock_description), " (", actAdv.getString(R.string.device_supported), ")");
                    } else {
                        Locale.getDefault();
                        description = StringUtils.concat(actAdv.getString(R.string.air_gesture_to_lock_description), " (", actAdv.getString(R.string.device_not_supported), ")");
                    }
                    row = createStyledTwoLineRow(parent, res.getString(R.string.air_gesture_to_lock), description);
                    actAdv.bindAirGestureLockItem(row);
                } else if (key.equalsIgnoreCase("APP_BACKUP")) {
                    row = createTwoLineRow(parent, res.getString(R.string.settings_item_backup), res.getString(R.string.settings_item_backup_description));
                } else if (key.equalsIgnoreCase("APP_RESTORE")) {
                    row = createTwoLineRow(parent, res.getString(R.string.settings_item_restore), res.getString(R.string.settings_item_restore_description));
                } else {
                    // Any key not listed above yields a null row, and the null is returned to the
                    // ListView without a tag or posted task.
                    row = null;
                }
                if (row != null) {
                    // The tag records the key on the row view, and the posted task carries the
                    // same key. postDelayed queues a TaskDispatcher of the imported render package
                    // to run about 5 ms later on the parent's handler, so it runs after this row
                    // has been returned and laid out.
                    row.setTag(key);
                    parent.postDelayed(new TaskDispatcher(this, key), 5L);
                }
                return row;
            }
            case 1: {
                BlockScreenSettingActivity actBk = (BlockScreenSettingActivity) activity;
                Resources res = actBk.getResources();
                key = (String) actBk.settingItems.get(position);
                // The block-screen mapping checks the ad and filler keys first and then the
                // setting rows, each finished by a refresh method on the activity.
                if (key.equalsIgnoreCase("AD_SPACE")) {
                    if (adCell == null) {
                        adCell = inflater.inflate(R.layout.simi_lab_ad_layout, parent, false);
                    }
                    row = adCell;
                } else if (key.equalsIgnoreCase("FAKE_ITEM_END")) {
                    // FAKE_ITEM_END is a filler row with no text. isEnabled returns false for it,
                    // so it cannot be clicked.
                    row = inflater.inflate(R.layout.settings_fake_item_layout, parent, false);
                } else if (key.equalsIgnoreCase("KEEP_SCREEN_ON")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.screen_lock_slider_item_proximity));
                    actBk.refreshKeepScreenOnRow(row);
                } else if (key.equalsIgnoreCase("AUTO_UNBLOCK_INCOMING_CALL")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.block_screen_item_incoming_call));
                    actBk.refreshIncomingCallRow(row);
                } else if (key.equalsIgnoreCase("LIST_ITEM_UNBLOCK_FLOATING_BUTTON")) {
                    row = createStyledTwoLineRow(parent, res.getString(R.string.unblock_method_floating_button), res.getString(R.string.unblock_method_floating_button_description));
                    actBk.refreshUnblockFloatingButtonRow(row);
                } else if (key.equalsIgnoreCase("LIST_ITEM_UNBLOCK_DOUBLE_TAP")) {
                    row = createStyledTwoLineRow(parent, res.getString(R.string.unblock_method_double_tap), res.getString(R.string.unblock_method_double_tap_description));
                    actBk.refreshUnblockDoubleTapRow(row);
                } else if (key.equalsIgnoreCase("HEADER_UNLOCK_SETTINGS")) {
                    // These headers are inflated inline, so their divider is left in whatever
                    // state the layout defines; isEnabled disables both of them.
                    String title = actBk.getResources().getString(R.string.settings_activity_header_unlock_settings);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_item_header_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                } else if (key.equalsIgnoreCase("HEADER_OTHER_SETTINGS")) {
                    String title = actBk.getResources().getString(R.string.settings_activity_header_other_settings);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_item_header_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                } else if (key.equalsIgnoreCase("NETFLIX_SUPPORT")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.netflix_pattern_search));
                    actBk.refreshNetflixRow(row);
                } else if (key.equalsIgnoreCase("COUNTDOWN")) {
                    // The countdown row starts with an empty description, which
                    // refreshCountdownRow receives next.
                    row = createDetachedTwoLineRow(res.getString(R.string.unlock_count_down));
                    actBk.refreshCountdownRow(row);
                } else if (key.equalsIgnoreCase("BK_HARDWARE_BUTTONS")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.block_screen_item_hardware_button));
                    actBk.refreshHardwareButtonsRow(row);
                } else if (key.equalsIgnoreCase("SHOW_RESULT")) {
                    row = createSwitchableTitleRow(parent, res.getString(R.string.setting_item_show_result));
                    actBk.refreshShowResultRow(row);
                } else {
                    row = null;
                }
                if (row != null) {
                    row.setTag(key);
                    // Each screen posts its own task. Here it is a DispatchTask with code 19
                    // carrying the adapter and key, queued for about 5 ms later.
                    parent.postDelayed(new DispatchTask(this, 19, key), 5L);
                }
                return row;
            }
            case 2: {
                PhoneShakingSettingActivity setAct = (PhoneShakingSettingActivity) activity;
                Resources res = setAct.getResources();
                key = setAct.itemKeys.get(position);
                // The phone-shaking list recognises only the ad, filler, action and sensitivity
                // keys; any other key returns null.
                if (key.equalsIgnoreCase("AD_SPACE")) {
                    if (adCell == null) {
                        adCell = inflater.inflate(R.layout.simi_lab_ad_layout, parent, false);
                    }
                    row = adCell;
                } else if (key.equalsIgnoreCase("FAKE_ITEM_END")) {
                    row = inflater.inflate(R.layout.settings_fake_item_layout, parent, false);
                } else if (key.equalsIgnoreCase("ACTION")) {
                    row = createDetachedTwoLineRow(res.getString(R.string.setting_item_shake_motion_action));
                    setAct.updateActionLabel(row);
                } else if (key.equalsIgnoreCase("SENSITIVITY")) {
                    row = createDetachedTwoLineRow(res.getString(R.string.setting_item_shake_sensitivity));
                    setAct.updateSensitivityLabel(row);
                } else {
                    row = null;
                }
                if (row != null) {
                    row.setTag(key);
                    // Same deferred dispatch as the other screens but with code 21.
                    parent.postDelayed(new DispatchTask(this, 21, key), 5L);
                }
                return row;
            }
            case 3: {
                ScreenCaptureSettingActivity scSetAct = (ScreenCaptureSettingActivity) activity;
                Resources res = scSetAct.getResources();
                key = scSetAct.items.get(position);
                // No FAKE_ITEM_END branch exists for screen capture, and isEnabled returns true
                // for every position of this type.
                if (key.equalsIgnoreCase("AD_SPACE")) {
                    if (adCell == null) {
                        adCell = inflater.inflate(R.layout.simi_lab_ad_layout, parent, false);
                    }
                    row = adCell;
                } else if (key.equalsIgnoreCase("BYPASS_WARNING_MSG")) {
                    String title = res.getString(R.string.setting_item_recorder_bypass_warning);
                    String desc = res.getString(R.string.simi_lab_bypass_warning_description);
                    // Inflated with a null parent, unlike most rows, so this styled row gets no
                    // layout params from the list's parent.
                    row = (ViewGroup) inflater.inflate(R.layout.settings_styled_two_line_item_layout, null, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    ((TextView) row.findViewById(R.id.description)).setText(desc);
                    scSetAct.bindFormatRow(row);
                } else if (key.equalsIgnoreCase("SHOW_RESULT")) {
                    String title = res.getString(R.string.setting_item_recorder_show_result);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    scSetAct.bindResultRow(row);
                } else if (key.equalsIgnoreCase("SAVE_FOLDER")) {
                    row = createDetachedTwoLineRow(res.getString(R.string.setting_item_save_folder));
                    scSetAct.updateFolderText(row);
                } else if (key.equalsIgnoreCase("COUNTDOWN")) {
                    row = createDetachedTwoLineRow(res.getString(R.string.unlock_count_down));
                    scSetAct.bindCountdownRow(row);
                } else if (key.equalsIgnoreCase("COUNTDOWN_IN_CENTER")) {
                    String title = res.getString(R.string.block_screen_item_count_down_center);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, parent, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    scSetAct.bindCountdownCenterRow(row);
                } else if (key.equalsIgnoreCase("FILE_FORMAT")) {
                    row = createDetachedTwoLineRow(res.getString(R.string.setting_item_file_format));
                    // updateFormatText is called statically on the activity class with only the
                    // row, unlike the instance bind methods used for the other rows.
                    ScreenCaptureSettingActivity.updateFormatText(row);
                } else if (key.equalsIgnoreCase("LIST")) {
                    String title = res.getString(R.string.setting_item_list);
                    // LIST is a plain title row inflated without a parent and then bound to
                    // nothing further.
                    row = (ViewGroup) inflater.inflate(R.layout.settings_item_title_layout, null, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                } else {
                    row = null;
                }
                if (row != null) {
                    row.setTag(key);
                    // Deferred dispatch for screen capture uses code 22.
                    parent.postDelayed(new DispatchTask(this, 22, key), 5L);
                }
                return row;
            }
            default: {
                // The default case is taken for type 4, so it always treats the activity as the
                // SimiLab screen.
                SimiLabActivity labAct = (SimiLabActivity) activity;
                Resources res = labAct.getResources();
                key = labAct.featureKeys.get(position);
                if (key.equalsIgnoreCase("AD_SPACE")) {
                    if (adCell == null) {
                        adCell = inflater.inflate(R.layout.simi_lab_ad_layout, parent, false);
                    }
                    row = adCell;
                } else if (key.equalsIgnoreCase("FAKE_ITEM_END")) {
                    row = inflater.inflate(R.layout.settings_fake_item_layout, parent, false);
                } else if (key.equalsIgnoreCase("TRANSPARENT_APP_ICON")) {
                    String title = res.getString(R.string.simi_lab_brand_new_item_transparent_app_icon);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, null, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    labAct.bindFeatureItem(row);
                } else if (key.equalsIgnoreCase("ADMIN_LOCK")) {
                    String title = res.getString(R.string.screen_lock_slider_item_admin_lock);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_switchable_title_item_layout, null, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    labAct.bindAdminLockItem(row);
                } else if (key.equalsIgnoreCase("BOOM_NATIVE_VOLUME_CONTROL")) {
                    String title = res.getString(R.string.simi_lab_brand_new_item_native_volume_control);
                    // The description is preset to the supported-device text before
                    // bindNativeVolumeItem receives the row.
                    String desc = res.getString(R.string.device_supported);
                    row = (ViewGroup) inflater.inflate(R.layout.settings_styled_two_line_item_layout, null, false);
                    ((TextView) row.findViewById(R.id.title)).setText(title);
                    ((TextView) row.findViewById(R.id.description)).setText(desc);
                    labAct.bindNativeVolumeItem(row);
                } else if (key.equalsIgnoreCase("REST_TOUR_GUIDE")) {
                    row = createDetachedTitleRow(res.getString(R.string.settings_item_reset_tour_guide));
                } else if (key.equalsIgnoreCase("REST_ADS")) {
                    row = createDetachedTitleRow(res.getString(R.string.settings_item_reset_ads));
                } else if (key.equalsIgnoreCase("IMPORT_ICONS")) {
                    String title = res.getString(R.string.setting_item_import_theme);
                    String desc = res.getString(R.string.setting_item_import_theme_description);
                    // Passing a null parent makes this two-line row detached, like the other
                    // SimiLab action rows.
                    row = createTwoLineRow(null, title, desc);
                } else if (key.equalsIgnoreCase("REMOVE_IMPORTED_ICONS")) {
                    row = createDetachedTitleRow(res.getString(R.string.setting_item_remove_imported_theme));
                } else {
                    row = null;
                }
                if (row != null) {
                    row.setTag(key);
                    // This is the TaskDispatcher of this adapter's own package, with code 7,
                    // distinct from the imported render TaskDispatcher used by the advanced
                    // screen.
                    parent.postDelayed(new app.listeners.TaskDispatcher(this, 7, key), 5L);
                }
                return row;
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        String key;
        int i = type;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        return true;
                    }
                    // Reached for type 4. The ad row stays enabled, and only the filler key turns
                    // clicking off.
                    String simiLabKey = ((SimiLabActivity) activity).featureKeys.get(position);
                    if (!simiLabKey.equalsIgnoreCase("AD_SPACE")) {
                        return !simiLabKey.equalsIgnoreCase("FAKE_ITEM_END");
                    }
                    return true;
                }
                key = ((PhoneShakingSettingActivity) activity).itemKeys.get(position);
                return !key.equalsIgnoreCase("FAKE_ITEM_END");
            }
            String blockScreenKey = (String) ((BlockScreenSettingActivity) activity).settingItems.get(position);
            // These are exactly the keys that get header or filler rows in getView case 1, so they
            // cannot be selected.
            if (blockScreenKey.equalsIgnoreCase("HEADER_UNLOCK_SETTINGS") || blockScreenKey.equalsIgnoreCase("HEADER_OTHER_SETTINGS") || blockScreenKey.equalsIgnoreCase("FAKE_ITEM_END")) {
                return false;
            }
            return true;
        }
        key = (String) ((AdvancedSettingActivity) activity).itemKeys.get(position);
        // Only the section headers are disabled here. The advanced list has no FAKE_ITEM_END
        // branch in getView, and its AD_SPACE row remains enabled.
        if (key.equalsIgnoreCase("HEADER_LOCK_SETTINGS") || key.equalsIgnoreCase("HEADER_UNLOCK_SETTINGS") || key.equalsIgnoreCase("HEADER_OTHER_SETTINGS")) {
            return false;
        }
        return true;
    }
}
