/*
 * Activity that acts as a long-lasting toast. showToast waits 100 ms on the main looper and then
 * calls launch, which starts this activity in a new task with message and duration extras.
 * onCreate shows the message in a panel three quarters of the screen wide and schedules
 * hideRunnable, and onDestroy removes that pending hide. When SettingsNavigator.isMiui is true, a
 * false isShowing suppresses one showing and resets the flag.
 */
package com.welsaro.screenlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.boommenu.ScreenLockUtils;
import display.ScreenUtils;
import app.listeners.TaskDispatcher;
import navigation.SettingsNavigator;

public class SimiToastActivity extends BaseActivity {
    /**
     * Posted in onCreate after the display delay and removed in onDestroy.
     */
    public final TaskDispatcher hideRunnable = new TaskDispatcher(8, this);
    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    public static boolean isShowing = true;

    public static void showToast(final Context context1, final int duration, final String mst) {
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.postDelayed(() -> launch(context1, duration, mst), 100L);
    }

    /** Opens this screen with the message; a tap anywhere closes it. */
    public static void launch(final Context context, final int duration, final String message) {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent(context, SimiToastActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("duration", duration);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingsNavigator.isMiui(this)) {
            if (!isShowing) {
                isShowing = true;
                finish();
                return;
            }
            // Removes any pending message 1000 from the shared main handler before this toast
            // shows.
            ScreenLockUtils.mainHandler.removeMessages(1000);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.simitoast);
        final Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        int mDuration = intent.getIntExtra("duration", Toast.LENGTH_LONG);
        findViewById(R.id.root_container).setOnClickListener(v -> finish());
        final TextView tv = findViewById(R.id.mst_content);
        tv.setText(message);
        // Shows for 4000 ms, or 7000 ms for LENGTH_LONG, which is also the default when the extra
        // is missing; LENGTH_SHORT and any other value get 4000.
        long delayTime = 4000;
        if (mDuration == Toast.LENGTH_LONG) {
            delayTime += 3000;
        }
        hideHandler.postDelayed(hideRunnable, delayTime);
        View mLayout = findViewById(R.id.mst_view);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        // Three quarters of the screen width, for example 1080 px gives 810 px.
        params1.width = (int) (ScreenUtils.getScreenSize(this, false, false, -1).x * 0.75f);
        mLayout.setLayoutParams(params1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        final Handler handler = hideHandler;
        handler.removeCallbacks(hideRunnable);
    }
}
