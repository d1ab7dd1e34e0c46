package com.welsaro.screenlock;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welsaro.screenlock.widget.SLSwitchBox;

import app.listeners.FloatingButtonPosChangeListener;

/**
 * Asked after the floating button was dragged: keep it at the new position (the service changes
 * it) or put it back (the service returns it). A "do not ask again" switch turns the question off;
 * either answer stores it (FloatingButtonPosChangeListener).
 */
public class FloatingButtonPosChangeConfirmActivity extends FragmentActivity {
    /** Request code the floating button service starts this screen with. */
    public static int requestCode = 2007;

    private AlertDialog dialog;
    private boolean answered;
    private FloatingButtonPosChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextThemeWrapper themed = new ContextThemeWrapper(this,
                com.google.android.material.R.style.Theme_Material3_DayNight_Dialog_Alert);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(themed);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);
        TextView message = new TextView(themed);
        message.setText(R.string.update_floating_button_position_message);
        content.addView(message);
        SLSwitchBox switchBox = new SLSwitchBox(themed, null);
        switchBox.setText(R.string.simi_do_not_show_again);
        switchBox.setChecked(false);
        content.addView(switchBox);

        listener = new FloatingButtonPosChangeListener(this, switchBox);
        dialog = new AlertDialog.Builder(themed)
                .setTitle(R.string.update_floating_button_position_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    answered = true;
                    listener.onSave();
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    answered = true;
                    listener.onCancel();
                })
                .setOnCancelListener(d -> {
                    answered = true;
                    listener.onCancel();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
        }
        // Leaving without an answer puts the button back.
        if (!answered && listener != null && isFinishing()) {
            answered = true;
            listener.onCancel();
        }
        super.onDestroy();
    }
}
