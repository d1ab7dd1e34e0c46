/*
 * Shows a payment screen built from a PayConfig passed in the launching intent under "pay_config",
 * and lets the user flip between two presentations of it. onCreate binds the views first, then
 * applyConfig reads and checks the config, fills the views with the primary presentation and
 * starts a fading animation on the hint. Each toggle click swaps label, subtitle, background and
 * icon, and the state field records which presentation is showing; onClick also reads that state
 * to decide what an action-button click does.
 */
package com.evvolor.minipay;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsaro.screenlock.R;

public class ZhiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Drawable ids for the primary and alternate icon; applyConfig throws if either is zero.
     */
    private int iconResId, altIconResId;
    private String titleText, subtitleText, payCode;
    private int state;// 0 : primary config shown ; 1 : alternate config shown ;

    private ViewGroup actionContainer, toggleView;
    private TextView titleView, subtitleView, hintView;
    private ImageView iconView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi);

        bindViews();
        // Must run after bindViews, because applyConfig writes into the view fields, which would
        // otherwise still be null.
        applyConfig();
    }

    private boolean isConfigValid() {
        return iconResId != 0 && altIconResId != 0 && !TextUtils.isEmpty(payCode);
    }

    private void applyConfig() {
        // If the extra is missing, this yields null and the getter call below throws
        // NullPointerException.
        PayConfig payConfig = (PayConfig) getIntent().getSerializableExtra("pay_config");
        iconResId = payConfig.getIconResId();
        altIconResId = payConfig.getAltIconResId();
        titleText = payConfig.getTitle();
        subtitleText = payConfig.getSubtitle();
        payCode = payConfig.getPayCode();

        if (!isConfigValid()) {
            throw new IllegalStateException("MiniPay Config illegal!!!");
        }

        // Title and subtitle are optional and fall back to string resources; only the pay code and
        // both icon ids are required.
        if (TextUtils.isEmpty(titleText)) {
            titleText = getString(R.string.default_title);
        }
        if (TextUtils.isEmpty(subtitleText)) {
            subtitleText = getString(R.string.default_subtitle);
        }

        toggleView.setBackgroundResource(R.drawable.primary_background);
        titleView.setText(R.string.primary_label);
        subtitleView.setText(titleText);
        iconView.setImageResource(iconResId);

        // 添加呼吸效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha",
                0.0f, 0.66f, 1.0f, 0.0f);
        // With a repeat count of 6 the animation plays 7 times, about 7 × 2888 = 20216 ms, and
        // REVERSE mode runs every second pass backwards.
        animator.setDuration(2888);
        animator.setRepeatCount(6);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    private void bindViews() {
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        actionContainer = findViewById(R.id.action_container);
        toggleView = findViewById(R.id.toggle_container);
        iconView = findViewById(R.id.icon);
        hintView = findViewById(R.id.hint);

        toggleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_button) {
            // In the primary state the action button passes the action container to ViewSaver; in
            // the alternate state it starts payment with payCode.
            if (state == 0) {
                ViewSaver.save(this, actionContainer);
            } else {// 去支付
                PayLauncher.launch(ZhiActivity.this, payCode);
            }
        } else if (v == toggleView) {// toggle
            if (state == 0) {
                toggleView.setBackgroundResource(R.color.alternate_background);
                titleView.setText(R.string.alternate_label);
                subtitleView.setText(subtitleText);
                iconView.setImageResource(altIconResId);
            } else {
                toggleView.setBackgroundResource(R.drawable.primary_background);
                titleView.setText(R.string.primary_label);
                subtitleView.setText(titleText);
                iconView.setImageResource(iconResId);
            }
            // Increments and then wraps modulo 2, so 0 becomes 1 and 1 becomes 0, matching the
            // presentation just applied.
            state = ++state % 2;
        }
    }

}
