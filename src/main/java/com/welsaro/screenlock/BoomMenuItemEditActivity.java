/*
 * Edits one boom-menu item, covering its name, an optional link, its icon and an icon tint, and
 * returns the changed item to the caller. onCreate reads a BoomMenuItem and its menu location from
 * the launching intent, cancels and finishes if there is no item, and binds views to the item. Its
 * click, focus and text listeners are small objects given this activity and a number. validateName
 * and validateLink update end icons and errors, refreshIcon redraws the icon, and the colour and
 * icon pickers change the item in place. saveResult writes the fields back and returns the item
 * with RESULT_OK.
 */
package com.welsaro.screenlock;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import com.google.android.material.color.MaterialColors;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.welsaro.base.icon.IconInfo;
import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.widget.RoundedImageView;
import com.welsaro.screenlock.widget.SLSwitchBox;

import config.AppContextHolder;

import firebase.FirebaseBuilder;

import app.imageload.ImageLoadTask;
import app.imageload.ImageRequestBuilder;

import app.listeners.ActivityTextWatcher;
import app.listeners.BoomMenuItemClickListener;
import app.listeners.FocusChangeListener;
import app.listeners.VariantCallbackHandler;

import app.boommenu.ScreenLockUtils;

import app.boommenu.ui.MenuConfig;

import compat.DrawableLoader;

import java.io.File;

@SuppressLint("Registered")
public class BoomMenuItemEditActivity extends BaseActivity implements ColorPickerDialogListener {

    public static final int defaultValue = 0;

    /**
     * Changed in place by the pickers and saveResult, and returned under the same extra key it
     * arrived with.
     */
    public BoomMenuItem menuItem;
    public long boomMenuId;
    /**
     * Only checked for emptiness; the image itself is loaded from MenuConfig.imagePath.
     */
    public String bkImage;
    public int pageIndex;
    public int itemIndex;

    public int themePrimaryColor;
    public int themePrimaryTextColor;
    public int themeTextColor;

    public TextInputEditText nameInput;
    public TextInputLayout nameLayout;
    public TextInputEditText linkInput;
    public TextInputLayout linkLayout;

    public View iconButton;
    public ImageView iconImage;
    public ImageView resetIconButton;
    public ColorPanelView colorPanel;
    public View colorRow;
    public SLSwitchBox colorSwitch;

    public ViewGroup iconContainer;
    public ViewGroup linkContainer;
    public View folderButton;

    public int maxIconPx;
    /**
     * True for customId 34 items that have no activityName. Such items never show the clear icon,
     * and their confirm button reads OK instead of Save.
     */
    public boolean legacyItem = false;

    /**
     * Mirrors the colour switch. While true, the panel colour tints the icon.
     */
    public boolean customColor = true;

    /** The colour picker closed without a pick: nothing changes. */
    @Override
    public final void onDialogDismissed(final int dialogId) {
    }

    @Override
    public final void onColorSelected(final int dialogId, final int color) {
        // 2000 is the icon colour picker's dialog id; other ids are ignored. The colour is stored
        // even when tinting is off, but saveResult then overwrites it with -1.
        if (dialogId == 2000) {
            scrollRequired = true;
            menuItem.iconColor = color;
            colorPanel.setColor(color);

            if (customColor) {
                iconImage.setColorFilter(color);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            // saveResult puts the item back under this same key.
            menuItem = intent.getParcelableExtra("defBoomMenuItem");

            boomMenuId = intent.getLongExtra("fromBoomMenuId", -1);
            bkImage = intent.getStringExtra("fromBoomMenuBkImage");
            pageIndex = intent.getIntExtra("fromBoomMenuPageIndex", -1);
            itemIndex = intent.getIntExtra("fromBoomMenuItemIndex", -1);

            intent.getBooleanExtra("folder", false);

            // A missing theme colour defaults to -1, which as an ARGB int is opaque white.
            themePrimaryColor = intent.getIntExtra("themePrimaryColor", -1);
            themePrimaryTextColor = intent.getIntExtra("themePrimaryTextColor", -1);
            themeTextColor = themePrimaryTextColor;
        }

        // With no item there is nothing to edit, so the activity cancels and finishes.
        if (menuItem == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        customColor = menuItem.iconColorEnabled;

        // The icon bound used by the Glide override, kept at least 1 px; for example, an
        // itemIconSize of 48 px loads icons at 48×48.
        float density = getResources().getDimensionPixelSize(R.dimen.itemIconSize);
        maxIconPx = (int) (density * 1.0f);
        maxIconPx = Math.max(maxIconPx, 1);

        // Items with customId 34 carry a link in packageName and get an extra link field below.
        if ((menuItem.customId == 34)
            && (menuItem.activityName == null)) {
            legacyItem = true;
        }

        setContentView(R.layout.content_boom_menu_item_edit);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Falls back to opaque red when the theme has no colorPrimary.
            final int themeColor = MaterialColors.getColor(this, R.attr.colorPrimary,
                    0xffff0000);
            final ColorDrawable bkDrawable = new ColorDrawable(themeColor);
            actionBar.setBackgroundDrawable(bkDrawable);
        }

        resetIconButton = findViewById(R.id.btn_reset_icon);
        iconButton = findViewById(R.id.btn_icon);

        final GradientDrawable placeDrawable = new GradientDrawable();
        placeDrawable.setShape(GradientDrawable.RECTANGLE);
        placeDrawable.setColor(themePrimaryColor);

        final MenuConfig config = new MenuConfig(this, boomMenuId);

        final RoundedImageView bkImageView = findViewById(R.id.boom_menu_image);
        // With no background image, a solid rectangle in themePrimaryColor is shown. Otherwise the
        // file is loaded with signatureKey as its Glide signature, so a new key bypasses the
        // cached copy.
        if (TextUtils.isEmpty(bkImage)) {
            bkImageView.setImageDrawable(placeDrawable);
        } else {
            System.currentTimeMillis();

            final File bkImageFile = new File(config.imagePath);
            final RequestBuilder requestBuilder =
                    (RequestBuilder) ((RequestBuilder) Glide.with(this)
                            .load(bkImageFile)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .signature(new ObjectKey(config.signatureKey));

            ((RequestBuilder) requestBuilder.placeholder(placeDrawable)).into(bkImageView);
        }

        final ImageView iconFrame = findViewById(R.id.iconFrame);
        iconFrame.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        resetIconButton.setColorFilter(themeTextColor, PorterDuff.Mode.SRC_IN);
        // The number given to each listener tells the buttons apart; values 0 to 8 are used in
        // this class.
        resetIconButton.setOnClickListener(new BoomMenuItemClickListener(this, 0));

        iconButton.setOnClickListener(new BoomMenuItemClickListener(this, 1));

        iconImage = findViewById(R.id.btn_icon_image);

        colorPanel = findViewById(R.id.btn_icon_color_panel);
        colorPanel.setEnabled(customColor);

        final int borderWidth = (int) (ScreenLockUtils.getDisplayDensity() * 2.0f);
        // colorpicker 1.1.0's ColorPanelView has no border width setter; it draws its own 1 dp border.
        // colorPanel.setBorderWidth(borderWidth);

        colorRow = findViewById(R.id.icon_color_layout);
        colorRow.setOnClickListener(new BoomMenuItemClickListener(this, 2));

        colorSwitch = colorRow.findViewById(R.id.switchBox);
        // The switch and the panel's enabled state both start from customColor.
        colorSwitch.setChecked(customColor);

        final int itemColor;
        // The panel shows the item's colour when tinting is on. Otherwise it shows the theme text
        // colour, so switching tinting on starts from that colour.
        if (menuItem.iconColorEnabled) {
            itemColor = menuItem.iconColor;
        } else {
            itemColor = themePrimaryTextColor;
        }
        colorPanel.setColor(itemColor);

        final View colorButton = findViewById(R.id.btn_icon_color);
        colorButton.setOnClickListener(new BoomMenuItemClickListener(this, 3));

        final View contentOptions = findViewById(R.id.content_options);
        contentOptions.setVisibility(View.VISIBLE);

        iconContainer = findViewById(R.id.content_icon_name);
        iconContainer.setVisibility(View.VISIBLE);

        nameLayout = iconContainer.findViewById(R.id.input_layout);
        nameInput = iconContainer.findViewById(R.id.icon_name_input);
        // customId 34 items show their launch target rather than the display name.
        if (menuItem.customId == 34) {
            nameInput.setText(menuItem.getLaunchTarget());
        } else {
            nameInput.setText(menuItem.getDisplayName());
        }
        nameInput.setOnFocusChangeListener(new FocusChangeListener(0));
        nameInput.addTextChangedListener(new ActivityTextWatcher(this, 0));

        // Run once up front so the end icon and error already match the starting text.
        validateName();

        if (menuItem.customId == 34) {
            final View linkTitle = findViewById(R.id.link_title);
            linkTitle.setVisibility(View.VISIBLE);

            linkContainer = findViewById(R.id.content_icon_link);
            linkContainer.setVisibility(View.VISIBLE);

            linkLayout = linkContainer.findViewById(R.id.input_layout);
            linkInput = linkLayout.findViewById(R.id.icon_name_input);
            // The link is kept URI-encoded in packageName and shown decoded; saveResult stores the
            // trimmed text as typed.
            linkInput.setText(Uri.decode(menuItem.packageName));

            linkInput.setOnFocusChangeListener(new FocusChangeListener(0));
            linkInput.addTextChangedListener(new ActivityTextWatcher(this, 1));

            validateLink();
        }

        folderButton = findViewById(R.id.btn_goto_folder);
        // The folder button appears only for type 4 items, and only when the remote flag is on.
        if (menuItem.type == 4
                && AppContextHolder.getInstance().getBoolean(
                "v1_edit_folder_content_btn", false)) {
            folderButton.setVisibility(View.VISIBLE);
            folderButton.setOnClickListener(new BoomMenuItemClickListener(this, 4));
        } else {
            folderButton.setVisibility(View.GONE);
        }

        final View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BoomMenuItemClickListener(this, 5));

        final TextView confirmButton = findViewById(R.id.btn_confirm);
        if (legacyItem) {
            confirmButton.setText(R.string.ok);
        } else {
            confirmButton.setText(R.string.save);
        }
        confirmButton.setOnClickListener(new BoomMenuItemClickListener(this, 6));

        refreshIcon();
        // Cancel edit by default
        setResult(RESULT_CANCELED);
    }

    @Override
    public final String getScreenName() {
        return "Boom_Menu_Item_Edit";
    }

    /**
     * The clear end icon appears only when the text differs, ignoring case, from the default name:
     * activityName for customId 34, getDefaultLabel otherwise. Legacy items never show it.
     */
    public final void validateName() {
        final String name;
        if (nameInput.getText() != null) {
            name = nameInput.getText().toString();
        } else {
            name = "";
        }

        boolean sameName = false;
        if (menuItem.customId == 34) {
            if (legacyItem || name.equalsIgnoreCase(menuItem.activityName)) {
                sameName = true;
            }
        } else if (name.equalsIgnoreCase(menuItem.getDefaultLabel())) {
            sameName = true;
        }

        if (sameName) {
            nameLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        } else {
            nameLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            nameLayout.setEndIconDrawable(R.drawable.ic_clear_black_24dp);
            nameLayout.setEndIconOnClickListener(new BoomMenuItemClickListener(this, 7));
        }

        // Validate input: printable ASCII counts as one, any other character as two
        int name_weight = 0;
        final int length = name.length();
        for (int i = 0; i < length; i++) {
            final char sym = name.charAt(i);
            // Counts UTF-16 units, so a character outside the BMP is two units and adds 4.
            if (sym >= 0x20 && sym <= 0x7e) {
                name_weight++;
            } else {
                name_weight += 2;
            }
        }

        // For example, 20 ASCII letters pass, 10 non-ASCII characters pass, and 11 non-ASCII
        // characters fail.
        if (name_weight > 20) {
            nameLayout.setErrorEnabled(true);
            nameLayout.setError(getString(R.string.title_name_length));
        } else {
            nameLayout.setErrorEnabled(false);
        }
    }

    public final void validateLink() {
        final String uri;
        if (linkInput.getText() != null) {
            uri = linkInput.getText().toString();
        } else {
            uri = "";
        }

        boolean sameUri = false;
        // Compared with the decoded packageName, ignoring case.
        if (legacyItem || uri.equalsIgnoreCase(Uri.decode(menuItem.packageName))) {
            sameUri = true;
        }

        if (sameUri) {
            linkLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        } else {
            linkLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
            linkLayout.setEndIconDrawable(R.drawable.ic_clear_black_24dp);
            linkLayout.setEndIconOnClickListener(new BoomMenuItemClickListener(this, 8));
        }
    }

    /**
     * Source 5 loads a remote path behind an animated placeholder, 4 loads a user file, and 1 uses
     * a resource; other source types leave the image unchanged. The reset button is visible
     * whenever a custom icon is set.
     */
    public final void refreshIcon() {
        final IconInfo icon = menuItem.customIcon;

        if (icon != null) {
            final int sourceType = icon.mSourceType;
            if (sourceType == 5) {
                final Drawable loading = DrawableLoader.getDrawable(this,
                        R.drawable.ic_loading_animation);
                final AnimationDrawable animation = ((AnimationDrawable) loading);
                animation.start();
                final FirebaseBuilder firebaseBuilder =
                        VariantCallbackHandler.getInstance().getIconRequester();
                final ImageRequestBuilder requestBuilder = (ImageRequestBuilder) firebaseBuilder;
                requestBuilder.url = icon.mFirebasePath;
                requestBuilder.placeholder = animation;
                requestBuilder.target = iconImage;
                final ImageLoadTask loadTask = requestBuilder.build();
                if (loadTask != null) {
                    loadTask.startLoad(this);
                }
            } else if (sourceType == 4) {
                final String iconPath = ScreenLockUtils.getUserIconPath(this, icon.mKey);
                final File imageFile = new File(iconPath);
                ((RequestBuilder) Glide.with(this)
                        .load(imageFile)
                        .dontAnimate())
                        .into(iconImage);
            } else if (sourceType == 1) {
                iconImage.setImageResource(icon.getIconResId());
            }
            resetIconButton.setVisibility(View.VISIBLE);
        } else {
            // Without a custom icon, types 1, 3 and 4 load iconUri at maxIconPx when it is
            // present. All other cases use the item's own drawable.
            if ((menuItem.type == 2)) {
                iconImage.setImageDrawable(menuItem.getIcon(false));
            } else if ((menuItem.type == 1)
                    || (menuItem.type == 3)
                    || (menuItem.type == 4)) {
                final Uri uri = menuItem.iconUri;
                if (uri == null) {
                    iconImage.setImageDrawable(menuItem.getIcon(false));
                } else {
                    final RequestBuilder requestOptions =
                            Glide.with(this)
                                    .load(uri);
                    ((RequestBuilder) ((RequestBuilder) requestOptions.override(maxIconPx, maxIconPx)).dontAnimate()).into(iconImage);
                }
            } else {
                iconImage.setImageDrawable(menuItem.getIcon(false));
            }
            resetIconButton.setVisibility(View.GONE);
        }

        // The panel colour is used when tinting is on. When it is off, types 2 and 4 without a
        // custom icon get the theme text colour and return early, skipping clearColorFilter;
        // everything else is cleared.
        if (customColor) {
            iconImage.setColorFilter(colorPanel.getColor());
        } else {
            if (icon == null) {
                if ((menuItem.type == 2)
                        || (menuItem.type == 4)) {
                    iconImage.setColorFilter(themePrimaryTextColor);
                    return;
                }
            }
            iconImage.clearColorFilter();
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1000 is the icon picker. A chosen icon turns tinting off and resets iconColor to
        // -1 before the redraw.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                final IconInfo iconInfo = data.getParcelableExtra(
                        "com.welsaro.screenlockSelectedIcon");
                if (iconInfo != null) {
                    menuItem.customIcon = iconInfo;

                    customColor = false;
                    menuItem.iconColor = -1;
                    colorPanel.setEnabled(customColor);
                    colorSwitch.setChecked(customColor);

                    refreshIcon();
                    scrollRequired = true;
                }
            }
        }
    }

    /**
     * The name is trimmed. For a customId 34 item, an empty link sets an error and returns, so the
     * default RESULT_CANCELED stands.
     */
    public void saveResult() {
        final String name;
        if (nameInput.getText() != null) {
            name = nameInput.getText().toString().trim();
        } else {
            name = null;
        }

        String uri = null;
        if (menuItem.customId == 34) {
            if (linkInput.getText() != null) {
                uri = linkInput.getText().toString().trim();
            }

            if (TextUtils.isEmpty(uri)) {
                linkInput.setError(getString(R.string.link_name_hint));
                return;
            }
            menuItem.activityName = name;
            menuItem.packageName = uri;
        }

        // -1 is stored whenever tinting is off.
        menuItem.iconColorEnabled = customColor;
        if (customColor) {
            menuItem.iconColor = colorPanel.getColor();
        } else {
            menuItem.iconColor = -1;
        }
        menuItem.customName = name;

        // The launching intent is reused, so its original extras return alongside the updated item
        // and location.
        final Intent result = getIntent();
        result.putExtra("defBoomMenuItem", menuItem);

        result.putExtra("fromBoomMenuId", boomMenuId);
        result.putExtra("fromBoomMenuPageIndex", pageIndex);
        result.putExtra("fromBoomMenuItemIndex", itemIndex);

        setResult(RESULT_OK, result);
        finish();
    }
}
