/*
 * A switch that tints its thumb and track from four public colour fields: the "right" pair applies
 * while checked, the "left" pair otherwise. The constructor seeds the fields from the theme's
 * current tint lists, or fixed fallbacks when none exist, then calls applyColors. Each setter
 * resolves one colour resource and rebuilds both tint lists from all four fields.
 */
package com.welsaro.screenlock.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

/**
 * Two-state switch whose thumb and track take one colour pair when off ("left") and another when
 * on ("right"). Subclasses choose the colours in applyColors, which runs once at construction.
 */
public class SLCheckBox extends SwitchCompat {
    /**
     * Order matters: ColorStateList takes the first matching spec, and the empty spec matches
     * every state, so the checked spec must come first or it would never be used. updateTints
     * lists colours in this same order, right then left.
     */
    private static final int[][] STATES = {
            new int[]{android.R.attr.state_checked},
            new int[]{}
    };

    public int leftThumbColor;
    public int leftBackgroundColor;
    public int rightThumbColor;
    public int rightBackgroundColor;

    public SLCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ColorStateList thumb = getThumbTintList();
        ColorStateList track = getTrackTintList();
        leftThumbColor = thumb != null ? thumb.getDefaultColor() : 0xFFECECEC;
        // If the theme's list has no checked entry, the fallback makes the on colour equal to the
        // off colour.
        rightThumbColor = thumb != null ? thumb.getColorForState(STATES[0], leftThumbColor) : 0xFF3D5AFE;
        leftBackgroundColor = track != null ? track.getDefaultColor() : 0x61000000;
        rightBackgroundColor = track != null ? track.getColorForState(STATES[0], leftBackgroundColor) : 0x803D5AFE;
        // Runs after all four fields are set, so an override can read or replace them.
        applyColors();
    }

    /** Sets the colours; the base switch keeps the theme's. */
    protected void applyColors() {
        updateTints();
    }

    public void setLeftThumbColorRes(int colorRes) {
        leftThumbColor = ContextCompat.getColor(getContext(), colorRes);
        updateTints();
    }

    public void setLeftBackgroundColorRes(int colorRes) {
        leftBackgroundColor = ContextCompat.getColor(getContext(), colorRes);
        updateTints();
    }

    public void setRightThumbColorRes(int colorRes) {
        rightThumbColor = ContextCompat.getColor(getContext(), colorRes);
        updateTints();
    }

    public void setRightBackgroundColorRes(int colorRes) {
        rightBackgroundColor = ContextCompat.getColor(getContext(), colorRes);
        updateTints();
    }

    private void updateTints() {
        // Fresh lists are built from every field each time, so the order of setter calls never
        // matters.
        setThumbTintList(new ColorStateList(STATES, new int[]{rightThumbColor, leftThumbColor}));
        setTrackTintList(new ColorStateList(STATES, new int[]{rightBackgroundColor, leftBackgroundColor}));
    }
}
