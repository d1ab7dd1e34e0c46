/*
 * Builds the rows of the main settings list from a list of string keys. getView reads the key at a
 * position and inflates a layout for it, mostly through the create helpers. It fills in text,
 * badges and icons, and passes rows that carry state to bind methods on SettingMainActivity. The
 * activity is held weakly and convertView is never reused, so every call inflates a fresh row,
 * except the ad space row, which is inflated once and cached. Each built row is tagged with its
 * key and followed by a delayed DispatchTask. isEnabled reads the same keys to keep headers and
 * the ad space unselectable.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.base.badge.BadgeInfo;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SettingMainActivity;
import com.welsaro.screenlock.assist.SLAssistService;
import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.AppSettings;
import app.boommenu.LocaleHelper;
import app.boommenu.ScreenLockUtils;
import config.AppContextHolder;
import compat.ColorCompat;
import compat.DrawableLoader;
import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;
import display.ScreenUtils;
import navigation.SettingsNavigator;
import app.task.dispatch.DispatchTask;
import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public final class SettingListAdapter extends BaseAdapter {

    /**
     * Held as a WeakReference so the adapter does not keep the activity reachable. getView returns
     * early once get() yields null.
     */
    public final WeakReference<SettingMainActivity> activityRef;
    public final LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to String in getView and isEnabled. Every element must
     * therefore be a String key, or the cast throws.
     */
    public final ArrayList items;

    /**
     * Cached ad space row. It is inflated on first request and returned unchanged afterwards, so
     * anything placed inside it stays across list rebuilds.
     */
    public View adSpaceView;

    public SettingListAdapter(SettingMainActivity activity,
                              ArrayList items) {
        activityRef = new WeakReference<>(activity);
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Neither an item object nor an ID is exposed. Callers identify a row by the key set as its
     * tag in getView, or by indexing items.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The new badge is shown or set to GONE according to showNewBadge. Four of the six headers
     * pass true.
     */
    public ViewGroup createSectionHeader(ViewGroup parent, String text, boolean showNewBadge) {
        ViewGroup header = (ViewGroup) this.inflater.inflate(R.layout.item_list_header, parent, false);
        TextView textView = header.findViewById(R.id.title);
        textView.setText(text);
        View view = header.findViewById(R.id.new_badge);
        view.setVisibility(showNewBadge ? View.VISIBLE : View.GONE);
        return header;
    }

    public ViewGroup createPlainItem(ViewGroup parent, String text) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.item_list_category_plain, parent, false);
        TextView textView = item.findViewById(R.id.title);
        textView.setText(text);
        return item;
    }

    public ViewGroup createLinkItem(ViewGroup parent, String text) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.item_list_category_link, parent, false);
        TextView textView = item.findViewById(R.id.title);
        textView.setText(text);
        return item;
    }

    public ViewGroup createActionItem(ViewGroup parent, String text) {
        ViewGroup item = (ViewGroup) this.inflater
                .inflate(R.layout.setting_main_list_item_category_action, parent, false);
        TextView textView = item.findViewById(R.id.title);
        textView.setText(text);
        return item;
    }

    /**
     * Fills both the title and subtitle views, so the chosen layout must contain both IDs.
     */
    public ViewGroup createSubtitleItem(ViewGroup parent, String texti,
                                        String tex2) {
        ViewGroup item = (ViewGroup) this.inflater.inflate(R.layout.item_list_subtitle, parent, false);
        TextView textView1 = item.findViewById(R.id.title);
        textView1.setText(texti);
        TextView textView2 = item.findViewById(R.id.subtitle);
        textView2.setText(tex2);
        return item;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = null;
        SettingMainActivity activity = this.activityRef.get();
        if (activity == null) {
            return convertView;
        }

        Resources resources = activity.getResources();
        String str = (String) this.items.get(i);
        if (str.equalsIgnoreCase("HEADER_GENERAL_SETTING")) {
            view = createSectionHeader(parent, resources.getString(R.string.setting_title_basic), false);
        } else if (str.equalsIgnoreCase("HOME_SHORTCUT")) {
            view = createLinkItem(parent, resources.getString(R.string.title_home_button));
            // The badge stays in its layout default state unless BadgeInfo reports it should show.
            // This branch only ever turns it on.
            boolean show = BadgeInfo.isShowBadge(ScreenLockUtils.appContext,
                    "BADGE_LIST_HOME_BUTTON");
            if (show) {
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }
        } else if (str.equalsIgnoreCase("NOTIFICATION_SHORTCUT")) {
            view = createActionItem(parent,
                    resources.getString(R.string.title_managed_location_shortcut));
            Context appContext = ScreenLockUtils.appContext;
            boolean show = BadgeInfo.isShowBadge(appContext,
                    "BADGE_LIST_NOTIFICATION_BUTTON");
            if (show) {
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // The activity wires up this row's state and click behaviour, as it does for the other
            // bind calls below.
            activity.bindNotificationRow(view);
        } else if (str.equalsIgnoreCase("FLOATING_SHORTCUT")) {
            view = createActionItem(parent,
                    resources.getString(R.string.title_floating_button_shortcut));
            Context appContext = ScreenLockUtils.appContext;
            boolean show = BadgeInfo.isShowBadge(appContext,
                    "BADGE_LIST_FLOATING_BUTTON");
            if (show) {
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            activity.bindFloatingShortcutRow(view);
        } else if (str.equalsIgnoreCase("HEADER_UNINSTALL")) {
            view = createSectionHeader(parent, resources.getString(R.string.title_uninstall), true);
        } else if (str.equalsIgnoreCase("UNINSTALL")) {
            // With device admin active, the row becomes a two-line item whose subtitle uses the
            // theme's yellowColor attribute, falling back to Color.BLUE if the attribute cannot be
            // resolved. Otherwise it is a plain link row.
            if (ScreenLockUtils.isDeviceAdminActive()) {
                String dialogTitle = resources.getString(R.string.title_grant_permission2);
                String dialogText = resources.getString(R.string.text_grant_permission2);
                view = (ViewGroup) this.inflater.inflate(R.layout.item_list_two_lines, null);
                TextView textView1 = view.findViewById(R.id.title);
                textView1.setText(dialogTitle);
                TextView textView2 = view.findViewById(R.id.subtitle);
                textView2.setText(dialogText);
                textView2.setTextColor(com.google.android.material.color.MaterialColors
                        .getColor(view.getContext(), R.attr.yellowColor, Color.BLUE));
            } else {
                view = createLinkItem(parent, resources.getString(R.string.title_grant_permission2));
            }
        } else if (str.equalsIgnoreCase("HEADER_OTHER_INFO")) {
            view = createSectionHeader(parent, resources.getString(R.string.setting_title_other), true);
        } else if (str.equalsIgnoreCase("VERSION")) {
            String title = resources.getString(R.string.version);
            // For a premium purchase, the title becomes the version label followed by the premium
            // label in parentheses, for example "Version (Premium)".
            if (AppSettings.getInstance().isPremiumPurchased()) {
                Locale.getDefault();
                title = StringUtils
                        .concat(title, " (",
                                resources.getString(R.string.title_premium_version),
                                ")");
            }

            Locale appLocale = LocaleHelper.getAppLocale(activity);
            Context appContext = ScreenLockUtils.appContext;
            // Formatted with the app locale rather than the system one. With the values given, the
            // subtitle reads "v.13.0 (561)".
            String version = String.format(appLocale, "v.%1$s (%2$s)", "13.0",
                    Integer.valueOf(561));
            view = (ViewGroup) this.inflater.inflate(R.layout.item_list_two_lines, null);
            TextView textView1 = view.findViewById(R.id.title);
            textView1.setText(title);
            TextView textView2 = view.findViewById(R.id.subtitle);
            textView2.setText(version);
        } else if (str.equalsIgnoreCase("OTHER_APPS")) {
            view = createLinkItem(parent, resources.getString(R.string.title_other_apps));
        } else if (str.equalsIgnoreCase("FAQ")) {
            view = createLinkItem(parent, resources.getString(R.string.title_help));
        } else if (str.equalsIgnoreCase("FEEDBACK")) {
            view = createLinkItem(parent, resources.getString(R.string.title_contact));
        } else if (str.equalsIgnoreCase("TRANSLATION")) {
            view = createLinkItem(parent, resources.getString(R.string.title_help_translate));
            Context viewContext = view.getContext();
            boolean show = BadgeInfo.isShowBadge(viewContext,
                    "BADGE_LIST_TRANSLATION");
            if (show) {
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }
        } else if (str.equalsIgnoreCase("DONATE")) {
            view = createLinkItem(parent, resources.getString(R.string.title_support));
        } else if (str.equalsIgnoreCase("PAID")) {
            view = createLinkItem(parent, resources.getString(R.string.title_pro_version));
        } else if (str.equalsIgnoreCase("REMOVE_ADS")) {
            view = createPlainItem(parent, resources.getString(R.string.remove_ad));
            // mutate() gives this row its own drawable state, so the pink SRC_IN tint does not
            // spread to other uses of the same resource.
            Drawable drawable = DrawableLoader.load(activity,
                    R.drawable.ic_rate_review_black_24px).mutate();
            drawable.setColorFilter(ColorCompat
                    .getColor(activity, R.color.pink_rating_color), PorterDuff.Mode.SRC_IN);
            TextView textView3 = view.findViewById(R.id.title);
            textView3.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (str.equalsIgnoreCase("SUB")) {
            // Subscribers see the subscription label with "auto renewing" or "ended" in
            // parentheses, depending on isSubAutoRenewing. Others see the bare label. Every case
            // gets the same tinted icon.
            if (AppSettings.getInstance().isSubscribed()) {
                if (AppSettings.getInstance().isSubAutoRenewing()) {
                    view = createPlainItem(parent,
                            String.format(
                                    Locale.getDefault(), "%1$s (%2$s)",
                                    resources.getString(R.string.title_subscription),
                                    resources.getString(R.string.title_sub_auto_renewing)));
                } else {
                    view = createPlainItem(parent,
                            String.format(
                                    Locale.getDefault(), "%1$s (%2$s)",
                                    resources.getString(R.string.title_subscription),
                                    resources.getString(R.string.title_sub_ended)));
                }
            } else {
                view = createPlainItem(parent, resources.getString(R.string.title_subscription));
            }

            Drawable drawable = DrawableLoader.load(activity, R.drawable.ic_rate_review_black_24px).mutate();
            drawable.setColorFilter(ColorCompat
                    .getColor(activity, R.color.pink_rating_color), PorterDuff.Mode.SRC_IN);
            TextView textView2 = view.findViewById(R.id.title);
            textView2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (str.equalsIgnoreCase("FINGERPRINT")) {
            Context context = ScreenLockUtils.appContext;
            // The subtitle layout with the permission tip is used only on API 28 or later when
            // SettingsNavigator reports fingerprint support. Otherwise an action row is used.
            // bindFingerprintRow runs for either layout.
            boolean available = ((Build.VERSION.SDK_INT >= 28)
                    && SettingsNavigator.isFingerprintAvailable(context));
            if (available) {
                view = createSubtitleItem(parent, resources.getString(R.string.title_fingerprint),
                        resources.getString(R.string.tip_fingerprint_permission));
            } else {
                view = createActionItem(parent, resources.getString(R.string.title_fingerprint));
            }

            activity.bindFingerprintRow(view);
        } else if (str.equalsIgnoreCase("SLOW_RESPONSE")) {
            view = createSubtitleItem(parent, resources.getString(R.string.title_slow_response),
                    resources.getString(R.string.tip_slow_response));
            View newBadge = view.findViewById(R.id.new_badge);
            if (newBadge != null) {
                newBadge.setVisibility(View.GONE);
            }
            activity.bindSlowResponseRow(view);
        } else if (str.equalsIgnoreCase("FB_NATIVE_BOOM_MENU")) {
            // The native boom menu format string receives two arguments, the quick menu label and
            // the beta label.
            view = createActionItem(parent, String.format(
                    Locale.getDefault(),
                    resources.getString(R.string.title_native_boom_menu), resources.getString(R.string.title_quick_menu),
                    resources.getString(R.string.beta)));

            View newBadge = view.findViewById(R.id.new_badge);
            if (newBadge != null) {
                newBadge.setVisibility(View.GONE);
            }

            boolean nativeBoomMenu = AppSettings.getInstance().isBoomMenuNative();
            // Unlike the other stateful rows, this one is wired here. A SettingClickListener with
            // mode 13 handles clicks, and the switch shows the current isBoomMenuNative value.
            view.setOnClickListener(new SettingClickListener(activity, 13));
            ((SLSwitchBox) view.findViewById(R.id.cl_close_detail)).setChecked(nativeBoomMenu);
        } else if (str.equalsIgnoreCase("AD_SPACE")) {
            // Inflated only on the first request. Later calls hand back the same view instance.
            if (this.adSpaceView == null)
                this.adSpaceView = this.inflater.inflate(R.layout.ad_space, parent, false);
            view = this.adSpaceView;
        } else if (str.equalsIgnoreCase("HEADER_EXPERIMENTAL_FUNCTIONS")) {
            view = createSectionHeader(parent, resources.getString(R.string.title_experiment_functions), true);
        } else if (str.equalsIgnoreCase("HEADER_ADVANCED_SETTINGS")) {
            view = createSectionHeader(parent, resources.getString(R.string.advanced_setting), true);
        } else if (str.equalsIgnoreCase("ADVANCED_SETTINGS")) {

            // Nine normalized feature labels are joined with "/", for example "Status bar/Fixed
            // display/…/Release callback". The result is shown in the title view of the advanced
            // layout.
            String subtitle = String.format(
                    Locale.getDefault(), "%1$s/%2$s/%3$s/%4$s/%5$s/%6$s/%7$s/%8$s/%9$s",
                    ScreenUtils.normalize(resources.getString(R.string.title_statusbar_setting)),
                    ScreenUtils.normalize(resources.getString(R.string.fixed_display)),
                    ScreenUtils.normalize(resources.getString(R.string.scan_qr_barcode)),
                    ScreenUtils.normalize(resources.getString(R.string.icon_set)),
                    ScreenUtils.normalize(resources.getString(R.string.short_text)),
                    ScreenUtils.normalize(resources.getString(R.string.flashlight)),
                    ScreenUtils.normalize(resources.getString(R.string.title_backup_restore)),
                    ScreenUtils.normalize(resources.getString(R.string.advanced_setting_grid_support)),
                    ScreenUtils.normalize(resources.getString(R.string.advanced_setting_release_callback))
            );
            view = (ViewGroup) this.inflater.inflate(R.layout.setting_main_list_item_advanced, parent, false);
            TextView textView1 = view.findViewById(R.id.title);
            textView1.setText(subtitle);

            // The badge is looked up first, so a layout without a badge view skips the check. When
            // present, the badge is set to VISIBLE or GONE explicitly.
            if (view.findViewById(R.id.badge) != null) {
                boolean show = BadgeInfo.isShowBadge(view.getContext(),
                        "BADGE_LIST_ADVANCED_SETTINGS");
                int visible = show ? View.VISIBLE : View.GONE;
                view.findViewById(R.id.badge).setVisibility(visible);
            }
        } else if (str.equalsIgnoreCase("ASSIST_APP")) {
            boolean enabled = SLAssistService.isServiceActive();
            view = createSubtitleItem(parent, resources.getString(R.string.title_disable_assist),
                    resources.getString(R.string.tip_disable_assist)
            );
            activity.bindAssistRow(view, enabled);
        } else if (str.equalsIgnoreCase("SHAKE_PHONE")) {
            boolean shakePhoneEnable = AppSettings.getInstance().isShakePhoneEnabled();
            view = createSubtitleItem(parent, resources.getString(R.string.title_shake_phone),
                    ""
            );
            activity.bindShakePhoneRow(view, shakePhoneEnable);
        } else if (str.equalsIgnoreCase("NEW_APP")) {
            // Config value is comma separated: [1] icon url, [2] title, [3] description
            String newAppString = AppContextHolder.getConfig().getString("v1_new_app", "");

            String title = "";
            String description = "";
            String iconUrl = "";

            try {
                if (!TextUtils.isEmpty(newAppString)) {
                    String[] properties = newAppString.split(",(?! )"); // split on commas not followed by a space
                    if (properties.length >= 4 && !TextUtils.isEmpty(properties[3])) {
                        // Description needs at least four parts and a non-empty fourth part. Any
                        // exception is swallowed and leaves it empty.
                        description = properties[3];
                    }
                }
            } catch (Exception ignored) {
            }

            // The config string is read and split again for each field. Each pass has its own try
            // block, so a failure in one does not affect the others.
            newAppString = AppContextHolder.getConfig().getString("v1_new_app", "");
            try {
                if (!TextUtils.isEmpty(newAppString)) {
                    String[] properties = newAppString.split(",(?! )"); // split on commas not followed by a space
                    if (properties.length >= 3 && !TextUtils.isEmpty(properties[2])) {
                        title = properties[2];
                    }
                }
            } catch (Exception ignored) {
            }

            // When no title is configured, the beta label is shown instead.
            if (TextUtils.isEmpty(title)) {
                title = resources.getString(R.string.beta);
            }

            newAppString = AppContextHolder.getConfig().getString("v1_new_app", "");
            try {
                if (!TextUtils.isEmpty(newAppString)) {
                    String[] properties = newAppString.split(",(?! )"); // split on commas not followed by a space
                    // The icon URL needs only two parts and is taken even when empty. An empty
                    // value later skips the icon load.
                    if (properties.length >= 2) {
                        iconUrl = properties[1];
                    }
                }
            } catch (Exception ignored) {
            }

            view = (ViewGroup) this.inflater.inflate(R.layout.item_setting_new_app, parent, false);
            view.setBackgroundColor(com.google.android.material.color.MaterialColors.getColor(
                    parent.getContext(),
                    R.attr.yellowColor, Color.BLUE
            ));

            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(title);
            TextView descView = view.findViewById(R.id.subtitle);
            descView.setTextColor(com.google.android.material.color.MaterialColors
                    .getColor(
                            parent.getContext(),
                            R.attr.grayColor, Color.BLUE
                    ));
            // An empty description hides the subtitle. Otherwise it is parsed as HTML, with
            // FROM_HTML_MODE_LEGACY on API 24 and above and the single-argument fromHtml below
            // that.
            if (TextUtils.isEmpty(description)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(Build.VERSION.SDK_INT >= 24 ? Html
                        .fromHtml(description, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(description));
            }

            // Both branches apply the same gray title colour. Only a non-empty URL makes the icon
            // visible and starts a load.
            if (TextUtils.isEmpty(iconUrl)) {
                titleView.setTextColor(com.google.android.material.color.MaterialColors.getColor(
                        parent.getContext(),
                        R.attr.grayColor, Color.BLUE
                ));
            } else {
                titleView.setTextColor(com.google.android.material.color.MaterialColors.getColor(
                        parent.getContext(),
                        R.attr.grayColor, Color.BLUE
                ));

                ImageView icon = view.findViewById(R.id.icon);
                icon.setVisibility(View.VISIBLE);

                // The icon is requested as a square of icon_size pixels on each side. The result
                // is delivered through a VariantCallbackHandler built with 23 and the ImageView.
                int iconSize = ScreenLockUtils.appContext
                        .getResources().getDimensionPixelSize(R.dimen.icon_size);
                ImageRequestBuilder requestBuilder = (ImageRequestBuilder) VariantCallbackHandler.getInstance().getIconRequester();
                requestBuilder.url = iconUrl;
                requestBuilder.width = iconSize;
                requestBuilder.height = iconSize;
                requestBuilder.callback = new VariantCallbackHandler(23, icon);
                ImageLoadTask loadTask = requestBuilder.build();
                // The load starts only if build() returned a task and the activity is still
                // reachable through the weak reference.
                if (loadTask != null) {
                    Activity act = (Activity) activityRef.get();
                    if (act != null) {
                        loadTask.startLoad(act);
                    }
                }
            }
        } else if (str.equalsIgnoreCase("HEADER_QUICK_MENU")) {
            view = createSectionHeader(parent, resources.getString(R.string.title_quick_menu), true);
        } else if (str.equalsIgnoreCase("QUICK_MENU")) {
            view = createLinkItem(parent, resources.getString(R.string.boom_menu_setting_title));
            if (BadgeInfo.isShowBadge(ScreenLockUtils.appContext,
                    "BADGE_BOOM_MENU_SETTING")) {
                view.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }
        } else if (str.equalsIgnoreCase("ACC_BTN_SETTINGS")) {
            boolean enabled = ScreenLockUtils.isAccBtnServiceEnabled();
            view = createSubtitleItem(parent, resources.getString(R.string.accessibility_service_button_label),
                    resources.getString(R.string.accessibility_service_title)
            );
            // The accessibility button service state is read before the row is built and passed to
            // the activity for binding.
            activity.bindAccessibilityRow(view, enabled);
        }

        if (view != null) {
            // Every built row is tagged with its key. A DispatchTask carrying the activity, 24 and
            // the key is then posted on the parent to run about 5 ms later, after this row has
            // been returned.
            view.setTag(str);
            parent.postDelayed(new DispatchTask(activity, 24, str), 5L);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int index) {
        // Only the six header keys and AD_SPACE are disabled. Every other key is enabled,
        // including keys getView does not recognise.
        boolean value = true;
        String item = (String) this.items.get(index);
        if (item.equalsIgnoreCase("HEADER_GENERAL_SETTING")
                || item.equalsIgnoreCase("HEADER_QUICK_MENU")
                || item.equalsIgnoreCase("HEADER_UNINSTALL")
                || item.equalsIgnoreCase("HEADER_ADVANCED_SETTINGS")
                || item.equalsIgnoreCase("HEADER_OTHER_INFO")
                || item.equalsIgnoreCase("HEADER_EXPERIMENTAL_FUNCTIONS")
                || item.equalsIgnoreCase("AD_SPACE")) {
            value = false;
        }

        return value;
    }
}
