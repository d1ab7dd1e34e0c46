/*
 * Plays one window-exit animation chosen from two string extras, then schedules follow-up work
 * after a short delay. onCreate maps the animation name and the speed name to an anim resource. An
 * empty or missing name falls back to zoom_out, and an empty or missing speed falls back to
 * speed_normal. It passes the result to overridePendingTransition, with R.anim.none as the
 * entering half. onResume then posts a TaskDispatcher with code 3 on a Handler 450 ms later, so
 * the delay starts again on every resume.
 */
package com.welsaro.screenlock;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

import app.listeners.TaskDispatcher;

public class PreviewAnimationActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);

        // Both extras are compared without regard to case. The fade family matches "fade out" with
        // a space, while every other family uses an underscore name.
        String anim = getIntent().getStringExtra("animation");
        if (TextUtils.isEmpty(anim))
            anim = "zoom_out";

        String speed = getIntent().getStringExtra("speed");
        if (TextUtils.isEmpty(speed))
            speed = "speed_normal";

        int id = R.anim.zoom_out_immediately_slow;
        // Each family maps the three speeds to its own resource. A speed outside those three falls
        // back to the normal zoom-out, not to the family's own normal speed. Example: anim "tv"
        // with speed "turbo" yields zoom_out_immediately_normal.
        if (anim.equalsIgnoreCase("zoom_out")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                id = R.anim.zoom_out_immediately_normal;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.zoom_out_immediately_fast;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.zoom_out_immediately_slow;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("tv")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                id = R.anim.tv_off_2_normal;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.tv_off_2_fast;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.tv_off_2_slow;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("fade out")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                // The fade family's resources carry numbers in their names instead of speed words:
                // 400 for normal, 200 for fast and 1000 for slow.
                id = R.anim.fade_out_400;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.fade_out_200;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.fade_out_1000;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("rotate_clockwise")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                id = R.anim.rotate_clockwise_normal;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.rotate_clockwise_fast;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.rotate_clockwise_slow;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("rotate_anticlockwise")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                id = R.anim.rotate_anticlockwise_normal;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.rotate_anticlockwise_fast;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.rotate_anticlockwise_slow;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("rotate_center")) {
            if (speed.equalsIgnoreCase("speed_normal")) {
                id = R.anim.rotate_center_normal;
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                id = R.anim.rotate_center_fast;
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                id = R.anim.rotate_center_slow;
            } else {
                id = R.anim.zoom_out_immediately_normal;
            }
        } else if (anim.equalsIgnoreCase("random")) {
            // Each recognised speed's list holds the six animations at that speed, so a random
            // pick never mixes speeds. An unrecognised speed gets the normal set, as
            // AnimationActivity plays it.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (!speed.equalsIgnoreCase("speed_fast") && !speed.equalsIgnoreCase("speed_slow")) {
                ids.add(R.anim.fade_out_400);
                ids.add(R.anim.zoom_out_immediately_normal);
                ids.add(R.anim.tv_off_2_normal);
                ids.add(R.anim.rotate_clockwise_normal);
                ids.add(R.anim.rotate_anticlockwise_normal);
                ids.add(R.anim.rotate_center_normal);
            } else if (speed.equalsIgnoreCase("speed_fast")) {
                ids.add(R.anim.fade_out_200);
                ids.add(R.anim.zoom_out_immediately_fast);
                ids.add(R.anim.tv_off_2_fast);
                ids.add(R.anim.rotate_clockwise_fast);
                ids.add(R.anim.rotate_anticlockwise_fast);
                ids.add(R.anim.rotate_center_fast);
            } else if (speed.equalsIgnoreCase("speed_slow")) {
                ids.add(R.anim.fade_out_1000);
                ids.add(R.anim.zoom_out_immediately_slow);
                ids.add(R.anim.tv_off_2_slow);
                ids.add(R.anim.rotate_clockwise_slow);
                ids.add(R.anim.rotate_anticlockwise_slow);
                ids.add(R.anim.rotate_center_slow);
            }
            // The three branches above cover every speed value between them, and each adds exactly
            // six ids, so nextInt(6) picks an index from 0 to 5 and never sees an empty list.
            Random random = new Random();
            int index = random.nextInt(ids.size());
            id = ids.get(index);
        } else {
            // Any other name, including an unknown one, plays the normal zoom-out.
            id = R.anim.zoom_out_immediately_normal;
        }

        // The first argument is the enter animation and the second the exit animation, so only the
        // chosen resource animates and the incoming side uses R.anim.none.
        overridePendingTransition(R.anim.none, id);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onResume. Each resume posts a fresh dispatcher.
        new Handler().postDelayed(new TaskDispatcher(3, this), 450);
    }
}
