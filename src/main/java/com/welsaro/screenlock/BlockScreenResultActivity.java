/*
 * Shows the outcome of a screen-block session. It formats the block duration and the count of
 * blocked touches passed in the launching Intent, and may offer a switch that turns on the
 * "Netflix" block setting. That setting needs accessibility to be enabled first. The click handler
 * either opens the accessibility setup and marks awaitingAccessibilityReturn, which onResume then
 * checks, or stores the setting at once.
 */
package com.welsaro.screenlock;

import com.google.android.material.color.MaterialColors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.welsaro.screenlock.widget.SLSwitchBox;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

@SuppressLint("Registered")
public class BlockScreenResultActivity extends BaseActivity {
    public static final int NONE = 0;
    /**
     * Set by the Netflix container's click handler after it opens the accessibility setup screen;
     * onResume uses it once and then clears it.
     */
    public boolean awaitingAccessibilityReturn;

    @Override
    public final String getScreenName() {
        // Landscape and portrait report different screen names, so each orientation is tracked on
        // its own.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "BlockScreenResult_L";
        }
        return "BlockScreenResult";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Both extras default to 0 when absent; a missing duration is shown as one second because
        // of the clamp below, and a missing count is shown as "0".
        long duration = i.getLongExtra("duration", 0L);
        long touchCount = i.getLongExtra("blockTouchCount", 0L);
        String timeFormat;
        // Duration is in milliseconds, and the largest unit that fits is chosen; integer division
        // truncates, so 5,400,000 ms gives 1 hour and 150,000 ms gives 2 minutes. Exactly
        // 3,600,000 ms is not greater than the hour bound, so it shows as 60 minutes.
        if (duration > 60 * 60 * 1000) {
            int hour = (int) (duration / (60 * 60 * 1000));
            timeFormat =
                    getResources().getQuantityString(R.plurals.blockScreenResultTitle2Hour, hour, hour);
        } else if (duration > 60 * 1000) {
            int min = (int) (duration / (60 * 1000));
            timeFormat =
                    getResources().getQuantityString(R.plurals.blockScreenResultTitle2Minute, min, min);
        } else {
            // Values under a second, including 0, are raised to 1000 ms so the text never reads
            // zero seconds.
            if (duration < 1000) {
                duration = 1000;
            }
            int sec = (int) (duration / 1000);
            timeFormat =
                    getResources().getQuantityString(R.plurals.blockScreenResultTitle2Second, sec, sec);
        }
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_blockscreen_result);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(MaterialColors.getColor(
                    this, R.attr.colorControlNormal, Color.RED)));
        }
        TextView tv1 = findViewById(R.id.tvTouchFeedback);
        tv1.setText(timeFormat);
        TextView tv2 = findViewById(R.id.tv_count);
        tv2.setText(String.valueOf(touchCount));

        // Offer the Netflix option while it is not fully set up
        if (ScreenLockUtils.isStreamingAppInstalled()) {
            // The option is hidden only when the setting is already on and accessibility is
            // enabled; otherwise it is shown unchecked, even if the stored setting is true.
            if (!(AppSettings2.getBsSettings().isNetflix() &&
                    ScreenLockUtils.isAppAccessibilityEnabled())) {
                final ViewGroup vgNetflixContainer = findViewById(R.id.bsNetflixContainer);
                vgNetflixContainer.setVisibility(View.VISIBLE);
                SLSwitchBox sb = vgNetflixContainer.findViewById(R.id.bea_switchBox);
                sb.setChecked(false);
                vgNetflixContainer.setOnClickListener(v -> {
                    final Context context = BlockScreenResultActivity.this;
                    // Without accessibility the setting is not stored yet; onResume writes it once
                    // the user returns with accessibility enabled.
                    if (!ScreenLockUtils.isAppAccessibilityEnabled()) {
                        context.startActivity(new Intent(context, AccessibilitySetupActivity.class));
                        awaitingAccessibilityReturn = true;
                    } else {
                        AppSettings2.getBsSettings().settings.putBoolean("Netflix", true);
                        sb.setChecked(true);
                        AppAccessibilityService.sendStartWindowStateChange();
                    }
                });
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blockscreen_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_give_up) {
            // The give-up item opens BlockScreenSettingActivity's variant screen, and the item is
            // still passed on to super.
            BlockScreenSettingActivity.startVariantActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the accessibility settings: turn the Netflix option on once enabled
        if (awaitingAccessibilityReturn) {
            if (ScreenLockUtils.isAppAccessibilityEnabled()) {
                AppSettings2.getBsSettings().settings.putBoolean("Netflix", true);
                final ViewGroup vgNetflixContainer = findViewById(R.id.bsNetflixContainer);
                SLSwitchBox sb = vgNetflixContainer.findViewById(R.id.bea_switchBox);
                sb.setChecked(true);
                AppAccessibilityService.sendStartWindowStateChange();
            }
            awaitingAccessibilityReturn = false;
        }
    }
}
