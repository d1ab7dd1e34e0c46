package com.welsaro.screenlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsaro.screenlock.item.BoomMenuItem;

/**
 * Handles the assist gesture (ACTION_ASSIST, e.g. a long press on Home) while this app is the
 * assist app: runs the action chosen for the assistant ("assistant" in FloatingButtonAction,
 * the lock action 14 when none was chosen) and closes.
 */
public class AssistActionHandleActivity extends Activity {
    /** Request code of the action started from the assist gesture. */
    public static final int REQUEST_CODE = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runAssistAction();
        finish();
        overridePendingTransition(0, 0);
    }

    private void runAssistAction() {
        SharedPreferences prefs = getSharedPreferences("FloatingButtonAction", MODE_PRIVATE);
        String json = prefs.getString("assistant", "");
        BoomMenuItem item = TextUtils.isEmpty(json) ? BoomMenuItem.createCustomItem(-1, 14) : BoomMenuItem.fromJson(json);
        if (item == null) {
            item = BoomMenuItem.createCustomItem(-1, 14);
        }
        FloatingActionActivity.performBoomMenuItem(this, REQUEST_CODE, 0L, getString(R.string.app_name), item);
    }
}
