/*
 * Routes clicks from the controls of the boom-menu item edit screen to one action, chosen by the
 * mode fixed at construction, and reads and changes fields of the owning activity directly.
 * Several modes edit the item's icon or colour, then call refreshIcon and set scrollRequired.
 * Others start the icon picker, a colour picker dialog or the menu editor with fixed numbers,
 * save, go back, or restore the name or link text fields.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputLayout;
import com.welsaro.screenlock.BoomMenuEditActivity;
import com.welsaro.screenlock.BoomMenuItemEditActivity;
import com.welsaro.screenlock.IconPickerActivity;
import com.welsaro.screenlock.item.BoomMenuItem;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.welsaro.screenlock.R;

public final class BoomMenuItemClickListener implements View.OnClickListener {
    public final int mode;

    public final BoomMenuItemEditActivity activity;

    public BoomMenuItemClickListener(BoomMenuItemEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final BoomMenuItemEditActivity ctx = this.activity;
        switch (this.mode) {
            case 0:
                // customIcon is cleared before refreshIcon, so the preview is redrawn without it.
                ctx.menuItem.customIcon = null;

                ctx.refreshIcon();


                ctx.scrollRequired = true;
                break;

            case 1:
                IconPickerActivity.startVariantActivity(ctx, 1000, 5,
                        ctx.menuItem.getResourceKeys());
                break;

            case 2:
                ctx.colorSwitch.toggle();
                // The assignment sits inside the condition: after the toggle, the switch's checked
                // state is stored in customColor and also picks the branch. Checked copies the
                // panel's current colour into iconColor; unchecked stores -1.
                if (ctx.customColor = ctx.colorSwitch.isChecked()) {


                    ctx.menuItem.iconColor = ctx.colorPanel.getColor();
                } else {
                    ctx.menuItem.iconColor = -1;
                }


                // The colour panel is enabled only while a custom colour is in use.
                ctx.colorPanel.setEnabled(ctx.customColor);
                ctx.refreshIcon();


                ctx.scrollRequired = true;
                break;

            case 3:

                // Each text input is checked separately, and whichever holds focus has its soft
                // keyboard hidden and its focus cleared before the dialog is shown.
                View nameInput = ctx.nameInput;
                if (nameInput != null && nameInput.isFocused()) {
                    ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    nameInput.clearFocus();
                }

                View linkInput = ctx.linkInput;
                if (linkInput != null && linkInput.isFocused()) {
                    ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(linkInput.getWindowToken(), 0);
                    linkInput.clearFocus();
                }

                int defaultColor = ctx.themePrimaryTextColor;


                // Builds a preset dialog with material colours, an alpha slider, shades and a
                // custom option. Dialog id 2000 matches the fragment tag added below, and the
                // colour selected at first is the theme's primary text colour.
                final ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
                builder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
                builder.setDialogId(2000);
                builder.setSelectedButtonText(android.R.string.ok);
                builder.setColorShape(1);
                builder.setPresets(ColorPickerDialog.MATERIAL_COLORS);
                builder.setShowAlphaSlider(true);
                builder.setShowColorShades(true);
                builder.setDialogTitle(R.string.color_title);
                builder.setPresetsButtonText(R.string.color_custom);
                builder.setAllowCustom(true);
                builder.setColor(defaultColor);
                ColorPickerDialog dialog = builder.create();

                // commitAllowingStateLoss avoids the exception a plain commit throws once the
                // activity's state has been saved.
                ctx.getSupportFragmentManager().beginTransaction().add(dialog,
                        "ColorPickerDialog 2000").commitAllowingStateLoss();

                break;

            case 4:
                BoomMenuItem menuItem = ctx.menuItem;
                // packageName holds the numeric menu id for this item, and a non-numeric value
                // leaves menuId at 0; for example, "42" gives 42 while "abc" gives 0.
                long menuId = 0L;
                try {
                    menuId = Long.parseLong(menuItem.packageName);
                } catch (NumberFormatException e) {
                }
                BoomMenuEditActivity.startEditForResult(ctx, 3000, menuId,
                        ctx.menuItem.getDisplayName(), true, 16,
                        ctx.boomMenuId, ctx.pageIndex, ctx.itemIndex);
                break;

            case 5:
                ctx.onBackPressed();
                break;

            case 6:
                ctx.saveResult();
                break;

            case 7:
                // customId 34 restores activityName as the label; every other item gets
                // getDefaultLabel().
                if (ctx.menuItem.customId == 34) {
                    ctx.nameInput.setText(ctx.menuItem.activityName);
                } else {
                    ctx.nameInput.setText(ctx.menuItem.getDefaultLabel());
                }
                // Remove the end icon
                ctx.nameLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
                break;

            // Any mode not matched above reaches this branch, and Uri.decode turns percent escapes
            // back into characters, for example %20 into a space.
            default:
                // Restore link
                ctx.linkInput.setText(Uri.decode(ctx.menuItem.packageName));
                // Remove the end icon
                ctx.linkLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);

        }

    }
}
