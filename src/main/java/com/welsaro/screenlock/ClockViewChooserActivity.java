/*
 * Lets the user pick a clock style by showing each style's preview fragment in its own container
 * beside a radio box. The "type" extra picks the mode. Type 1, the default, adds two system clock
 * previews and reads the current choice from the stored FakePowerOffClockType preference. Any
 * other type hides those two options and marks the choice from the "theme" extra. Each radio box
 * gets a ClockThemeClickListener with its own index, and updateRadioBoxes checks the box whose
 * theme number matches. In type 2 the activity presets result code 0 with an empty intent before
 * any choice is made.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welsaro.screenlock.widget.SimiRadioBox;

import app.listeners.ClockThemeClickListener;

import app.boommenu.AppSettings;

import clock.DigitalClockFragment;
import clock.ThemeClockFragment;
import app.dialogs.VectorClockFragment;
import app.dialogs.AnalogClockFragment;
import app.dialogs.AnalogClockAltFragment;
import clock.BinaryClockFragment;
import clock.WordClockFragment;
import clock.NeonClockFragment;

public final class ClockViewChooserActivity extends BaseActivity {
    public static final int NONE = 0;

    /**
     * 1 selects the clock chooser mode and 2 presets a cancelled result; the value also picks the
     * analytics screen name.
     */
    public int chooserType = 1;
    /**
     * Theme number used outside type 1; it is 6 when the intent omits it, which checks the second
     * vector clock box.
     */
    public long themeId = 6L;

    @Override
    public final String getScreenName() {
        // Any value other than 1 reports the icon variant name.
        if (this.chooserType == 1) {
            return "ClockChooser";
        }
        return "Icon_ClockChooser";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_view_chooser);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an intent both fields keep their defaults, 1 and 6.
            this.chooserType = intent.getIntExtra("type", 1);
            this.themeId = intent.getLongExtra("theme", 6L);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (actionBar != null) {
            // Background uses the theme's colorSurface attribute, with the given int as the
            // fallback color.
            actionBar.setBackgroundDrawable(new ColorDrawable(MaterialColors.getColor(this, R.attr.colorSurface, -65536)));
        }

        if (this.chooserType == 1) {
            this.addFragment(new DigitalClockFragment(), R.id.systemClock);
            this.addFragment(new VectorClockFragment(), R.id.systemClock2);
            // The listener index is not the theme number: the second system clock box uses index 1
            // but is checked for theme 3.
            findViewById(R.id.radioButtonSystemClock).setOnClickListener(new ClockThemeClickListener(this, 0));
            findViewById(R.id.radioButtonSystemClock2).setOnClickListener(new ClockThemeClickListener(this, 1));
        } else {
            findViewById(R.id.radioButtonSystemClock).setVisibility(View.GONE);
            findViewById(R.id.radioButtonSystemClock2).setVisibility(View.GONE);
        }

        // The two ThemeClockFragment previews differ only by their long "type" argument, 1 and 2.
        Fragment fragment = new ThemeClockFragment();
        Bundle args = new Bundle();
        args.putLong("type", 1L);
        fragment.setArguments(args);
        this.addFragment(fragment, R.id.fillClock);

        fragment = new ThemeClockFragment();
        args = new Bundle();
        args.putLong("type", 2L);
        fragment.setArguments(args);
        this.addFragment(fragment, R.id.outlineClock);

        this.addFragment(new AnalogClockFragment(), R.id.vectorClock1);
        this.addFragment(new AnalogClockAltFragment(), R.id.vectorClock2);
        this.addFragment(new BinaryClockFragment(), R.id.arcClock1);
        this.addFragment(new WordClockFragment(), R.id.arcClock2);
        this.addFragment(new NeonClockFragment(), R.id.neonClock);

        this.findViewById(R.id.radioButtonFillClock).setOnClickListener(new ClockThemeClickListener(this, 2));
        this.findViewById(R.id.radioButtonOutlineClock).setOnClickListener(new ClockThemeClickListener(this, 3));
        this.findViewById(R.id.radioButtonVectorClock1).setOnClickListener(new ClockThemeClickListener(this, 4));
        this.findViewById(R.id.radioButtonVectorClock2).setOnClickListener(new ClockThemeClickListener(this, 5));
        this.findViewById(R.id.radioButtonArcClock1).setOnClickListener(new ClockThemeClickListener(this, 6));
        this.findViewById(R.id.radioButtonArcClock2).setOnClickListener(new ClockThemeClickListener(this, 7));
        this.findViewById(R.id.radioButtonNeonClock).setOnClickListener(new ClockThemeClickListener(this, 8));
        // Runs after all listeners are set so the boxes start out matching the current theme.
        this.updateRadioBoxes();
        if (this.chooserType == 2) {
            // 0 is RESULT_CANCELED, so leaving without a choice returns cancelled to the caller.
            this.setResult(0, new Intent());
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // From API 33 up, navigate-up goes through the back dispatcher; older versions call
        // handleBack(false) directly. Returning true marks the event handled.
        if (Build.VERSION.SDK_INT >= 33) {
            this.getOnBackPressedDispatcher().onBackPressed();
        } else {
            this.handleBack(false);
        }

        return true;
    }

    /**
     * index is the container's view id. replace removes any fragment already in that container, so
     * running this again leaves one preview per container.
     */
    public final void addFragment(Fragment fragment, int index) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(index, fragment);
        // commit is asynchronous, so the fragment is not yet attached when this returns.
        fragmentTransaction.commit();
    }

    public final void updateRadioBoxes() {
        // Theme numbers map to boxes as follows: 0 and 3 system, 1 fill, 2 outline, 5 and 6
        // vector, 7 and 8 arc, 9 neon. A value of 4 checks no box.
        long theme = this.themeId;
        if (this.chooserType == 1) {
            // In type 1 the stored preference replaces themeId, and it defaults to 0, so with
            // nothing stored the first system clock box is checked.
            theme = AppSettings.getInstance().prefs.sharedPreferences.getLong("FakePowerOffClockType", 0L);
            ((SimiRadioBox) this.findViewById(R.id.radioButtonSystemClock)).setChecked(theme == 0L);
            ((SimiRadioBox) this.findViewById(R.id.radioButtonSystemClock2)).setChecked(theme == 3L);
        }

        ((SimiRadioBox) this.findViewById(R.id.radioButtonFillClock)).setChecked(theme == 1L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonOutlineClock)).setChecked(theme == 2L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonVectorClock1)).setChecked(theme == 5L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonVectorClock2)).setChecked(theme == 6L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonArcClock1)).setChecked(theme == 7L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonArcClock2)).setChecked(theme == 8L);
        ((SimiRadioBox) this.findViewById(R.id.radioButtonNeonClock)).setChecked(theme == 9L);
    }
}
