/*
 * Edits and saves a circular icon made of a filled oval with a coloured outline. onCreate reads
 * the "type" extra. Only for type 7 does it build a live GradientDrawable preview, a stroke-width
 * slider and two colour swatches. Colours picked in the dialog from showColorPicker come back
 * through onColorSelected, which updates a swatch and, for type 7, the preview drawable. saveIcon
 * redraws the same oval with the shared fillColor, strokeColor and strokeWidthDp into a square
 * bitmap. It writes the bitmap as a PNG under a fresh negative key, adds that key to the stored
 * icon set and returns it as the activity result.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import com.welsaro.base.PreferenceStore;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.slider.Slider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.listeners.IconActivityClickListener;
import app.listeners.SettingSliderListener;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import app.boommenu.Analytics;

@SuppressLint("Registered")
public class IconGeneratorActivity extends BaseActivity implements ColorPickerDialogListener {
    /**
     * Alpha byte is 00, so the default fill is fully transparent and only the outline shows until
     * a fill colour is picked.
     */
    public static final int DEFAULT_FILL_COLOR = Color.parseColor("#00000000");
    public static final int DEFAULT_STROKE_COLOR = Color.parseColor("#00bcd4");
    public ImageView fillPreview;
    public int fillColor = DEFAULT_FILL_COLOR;
    public int iconSizePx;
    public int iconType;
    public GradientDrawable iconDrawable;
    public int pickedFillColor;
    public int pickedStrokeColor;
    public ImageView strokePreview;
    public int strokeColor = DEFAULT_STROKE_COLOR;
    /**
     * Width in dp; pixels come from multiplying by display density. The slider shows ten times
     * this value, so 4.5 appears as 45.
     */
    public float strokeWidthDp = 4.5f;
    public final SettingSliderListener strokeSliderListener = new SettingSliderListener(3, this);
    public final IconActivityClickListener strokePickerClickListener = new IconActivityClickListener(this, 2);
    public final IconActivityClickListener fillPickerClickListener = new IconActivityClickListener(this, 3);

    /** The colour picker closed without a pick: nothing changes. */
    @Override
    public final void onDialogDismissed(final int callbackCode) {
    }

    /**
     * The callback code is the dialog id given to showColorPicker: 0 is stroke, 1 is fill, and any
     * other code is ignored. The swatch always shows the pick, but the preview drawable and saved
     * colours change only for type 7.
     */
    @Override
    public final void onColorSelected(final int callbackCode, final int newColor) {
        if (!this.isDestroyed) {
            if (callbackCode == 0) {
                this.pickedStrokeColor = newColor;
                this.strokePreview.setImageDrawable(new ColorDrawable(this.pickedStrokeColor));
                if (this.iconType == 7) {
                    this.scrollRequired = true;
                    this.strokeColor = this.pickedStrokeColor;
                    // The dp width is converted to pixels and truncated by the cast. For example,
                    // 4.5 dp at density 2.0 gives 9 px, and at density 1.5 gives 6.75, stored as
                    // 6.
                    this.iconDrawable.setStroke(
                            (int) (this.strokeWidthDp * ScreenLockUtils.getDisplayDensity()), this.strokeColor);
                }
            } else if (1 == callbackCode) {
                this.scrollRequired = true;
                this.pickedFillColor = newColor;
                this.fillPreview.setImageDrawable(new ColorDrawable(this.pickedFillColor));
                if (this.iconType == 7) {
                    this.fillColor = this.pickedFillColor;
                    this.iconDrawable.setColor(this.fillColor);
                }
            }
        }
    }

    @Override
    public final String getScreenName() {
        if (this.iconType == 7) {
            return "CircleIcon";
        }
        return "Undefined";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to 7, the circle type.
        this.iconType = intent.getIntExtra("type", 7);

        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.first_action_icon_size);
        // Multiplying before dividing keeps integer precision. For example, 48 px at 80 percent
        // gives 3840 / 100 = 38, with the fraction dropped.
        this.iconSizePx = (dimensionPixelSize * getResources()
                .getInteger(R.integer.circle_icon_size_percentage)) / 100;


        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_icon_generator);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // If the theme does not resolve the attribute, MaterialColors.getColor returns the
            // Color.RED fallback.
            supportActionBar.setBackgroundDrawable(new ColorDrawable(MaterialColors.getColor(
                    this, R.attr.colorIconGeneratorActivity, Color.RED)));
        }
        findViewById(R.id.action_cancel).setOnClickListener(new IconActivityClickListener(this, 0));
        findViewById(R.id.action_save).setOnClickListener(new IconActivityClickListener(this, 1));

        // The preview drawable, swatch views and picked colours are set up only inside this
        // branch.
        if (this.iconType == 7) {
            this.iconDrawable = new GradientDrawable();
            this.iconDrawable.setColor(this.fillColor);
            this.iconDrawable.setShape(GradientDrawable.OVAL);
            this.iconDrawable
                    .setStroke((int) (this.strokeWidthDp * ScreenLockUtils.getDisplayDensity()), this.strokeColor);
            ((ImageView) findViewById(R.id.preview)).setImageDrawable(this.iconDrawable);

            Slider slider = findViewById(R.id.slider_stroke_size);
            slider.setVisibility(View.VISIBLE);
            // A slider maximum of 240 corresponds to 24 dp at the ten-times scale. The initial
            // value of 45 must lie inside the slider's range, or Slider rejects it.
            slider.setValueTo(240.0f);
            slider.setValue(10.0f * this.strokeWidthDp);
            slider.addOnChangeListener(this.strokeSliderListener);
            findViewById(R.id.tv_stroke_size).setVisibility(View.VISIBLE);
            int defaultStrokeColor = DEFAULT_STROKE_COLOR;
            this.pickedStrokeColor = defaultStrokeColor;
            this.strokePreview = (ImageView) findViewById(R.id.stroke_color);
            this.strokePreview.setVisibility(View.VISIBLE);
            this.strokePreview.setImageDrawable(new ColorDrawable(defaultStrokeColor));
            this.strokePreview.setOnClickListener(this.strokePickerClickListener);

            int i = DEFAULT_FILL_COLOR;
            this.pickedFillColor = i;
            this.fillPreview = (ImageView) findViewById(R.id.fill_color);
            this.fillPreview.setVisibility(View.VISIBLE);
            this.fillPreview.setImageDrawable(new ColorDrawable(i));
            this.fillPreview.setOnClickListener(this.fillPickerClickListener);
        }
    }

    /**
     * The code becomes the dialog id, which the picker passes back as callbackCode. It is also
     * part of the fragment tag, so each picker gets its own tag. commitAllowingStateLoss lets the
     * dialog be added even after the activity state has been saved.
     */
    public final void showColorPicker(int code, int color) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogType(1);
        builder.setDialogId(code);
        builder.setSelectedButtonText(android.R.string.ok);
        builder.setColorShape(1);
        builder.setPresets(ColorPickerDialog.MATERIAL_COLORS);
        builder.setShowAlphaSlider(true);
        builder.setAllowPresets(true);
        builder.setAllowCustom(true);
        builder.setCustomButtonText(R.string.color_title);
        builder.setDialogTitle(R.string.color_custom);
        builder.setShowColorShades(true);
        builder.setColor(color);
        ColorPickerDialog dialog = builder.create();
        getSupportFragmentManager().beginTransaction().add(dialog, "ColorPickerDialog " + code).commitAllowingStateLoss();
    }

    /**
     * The counter defaults to -10000, so the first save uses key -10001 and the next uses -10002.
     * The counter is stored before the file write, so a failed write still uses up its key.
     */
    public void saveIcon() {
        PreferenceStore prefs = AppSettings.getInstance().prefs;
        // Custom icons get decreasing negative keys
        int iconKey = prefs.sharedPreferences.getInt("IncrementKey", -10000);
        int i = iconKey - 1;
        prefs.putInt(i, "IncrementKey");
        String userIconPath = ScreenLockUtils.getUserIconPath(ScreenLockUtils.appContext, i);
        // This is the ratio of output size to on-screen preview width, and it scales the stroke so
        // the saved icon keeps the preview's proportions. For example, a 38 px icon from a 380 px
        // preview gives 0.1, so 4.5 dp at density 2.0 becomes 0.9, which truncates to 0.
        float size = (float) this.iconSizePx / (float) this.iconDrawable.getBounds().width();

        Bitmap createBitmap = Bitmap.createBitmap(this.iconSizePx, this.iconSizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.fillColor);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // A drawable with no bounds draws nothing, so the bounds must be set to the full canvas
        // before draw.
        gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gradientDrawable.setStroke((int) (this.strokeWidthDp * ScreenLockUtils.getDisplayDensity() * size), this.strokeColor);
        gradientDrawable.draw(canvas);
        try {
            FileOutputStream fos = new FileOutputStream(userIconPath);
            createBitmap.setHasAlpha(true);
            // PNG is lossless and ignores the quality argument. Marking the bitmap as having alpha
            // keeps the transparent default fill transparent in the file.
            createBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            createBitmap.recycle();
        } catch (IOException e) {
            // A write failure is logged, and the key is neither added to the icon set nor returned.
            Analytics.logEvent("IconGeneratorActivity", "fail to create bitmap file");
            e.printStackTrace();
            return;
        }

        // The key joins the icon set only after its file has been written successfully.
        ArrayList<Integer> customList = ScreenLockUtils.getIconSetList();
        customList.add(i);
        ScreenLockUtils.saveIconSet(customList);
        Intent result = new Intent();
        result.putExtra("key", i);
        // -1 is Activity.RESULT_OK, and the new key is returned in the "key" extra.
        setResult(-1, result);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
