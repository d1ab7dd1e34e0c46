/*
 * Plays an exit animation chosen from the saved style and speed, then runs a ScreenLockRunnable
 * after a delay that depends on the speed. onCreate reads the AnimationTag and AnimationSpeed
 * preferences and falls back to zoom_out and speed_normal when either is empty. It maps the pair
 * to an anim resource, picking one at random for the random style, and hands it to
 * overridePendingTransition. onResume relies on the animationSpeed field stored by onCreate, so
 * onCreate must run first, as the activity lifecycle ensures. onStart adjusts system UI flags on
 * the decor view.
 */
package com.welsaro.screenlock;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.listeners.ScreenLockRunnable;

import app.boommenu.AppSettings;

public class AnimationActivity extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;
  /**
   * Set in onCreate and read again in onResume to choose the post delay; it is non-null after
   * onCreate because empty or null values fall back to speed_normal.
   */
  public String animationSpeed;

  @Override
  public final boolean isForceUpdateRequired() {
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_animation);
    String animationStyle = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationTag", "zoom_out");
    // getString returns a stored empty string as-is rather than the default, so the default is
    // reapplied here; TextUtils.isEmpty also covers null.
    if (TextUtils.isEmpty(animationStyle)) {
      animationStyle = "zoom_out";
    }
    animationSpeed = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationSpeed", "speed_normal");
    if (TextUtils.isEmpty(animationSpeed)) {
      animationSpeed = "speed_normal";
    }
    int animationResId;
    // Any unmatched style or speed leaves R.anim.zoom_out_immediately_normal in place. For example, "tv" with an unknown
    // speed uses 2130772042.
    if (animationStyle.equalsIgnoreCase("zoom_out")) {
      animationResId = R.anim.zoom_out_immediately_normal;
      // For zoom_out only fast and slow change the resource; speed_normal and unknown speeds keep
      // the normal variant assigned just above.
      if (!animationSpeed.equalsIgnoreCase("speed_normal")) {
        if (animationSpeed.equalsIgnoreCase("speed_fast")) {
          animationResId = R.anim.zoom_out_immediately_fast;
        } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
          animationResId = R.anim.zoom_out_immediately_slow;
        }
      }
    } else if (animationStyle.equalsIgnoreCase("tv")) {
      // Each named style from here on starts from the zoom-out fallback and swaps in its own
      // resource only for a recognised speed; for example, tv with speed_fast gives tv_off_2_fast.
      animationResId = R.anim.zoom_out_immediately_normal;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = R.anim.tv_off_2_normal;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = R.anim.tv_off_2_fast;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = R.anim.tv_off_2_slow;
      }
    } else if (animationStyle.equalsIgnoreCase("fade out")) {
      // Matches only the stored value "fade out", written with a space. Here speed_fast maps to
      // fade_out_200 and speed_slow to fade_out_1000.
      animationResId = R.anim.zoom_out_immediately_normal;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = R.anim.fade_out_400;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = R.anim.fade_out_200;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = R.anim.fade_out_1000;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_clockwise")) {
      animationResId = R.anim.zoom_out_immediately_normal;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = R.anim.rotate_clockwise_normal;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = R.anim.rotate_clockwise_fast;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = R.anim.rotate_clockwise_slow;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_anticlockwise")) {
      animationResId = R.anim.zoom_out_immediately_normal;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = R.anim.rotate_anticlockwise_normal;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = R.anim.rotate_anticlockwise_fast;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = R.anim.rotate_anticlockwise_slow;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_center")) {
      animationResId = R.anim.zoom_out_immediately_normal;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = R.anim.rotate_center_normal;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = R.anim.rotate_center_fast;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = R.anim.rotate_center_slow;
      }
    } else if (animationStyle.equalsIgnoreCase("random")) {
      int speedNormal = R.anim.zoom_out_immediately_normal;
      int speedFast = R.anim.zoom_out_immediately_fast;
      int speedSlow = R.anim.zoom_out_immediately_slow;
      // Builds six candidates of a single speed, including the zoom-out variant through the locals
      // above; an unrecognised speed uses the normal set.
      List<Integer> animationList = new ArrayList<>();
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationList.add(Integer.valueOf(R.anim.fade_out_400));
        animationList.add(Integer.valueOf(speedNormal));
        animationList.add(Integer.valueOf(R.anim.tv_off_2_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_clockwise_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_anticlockwise_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_center_normal));
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationList.add(Integer.valueOf(R.anim.fade_out_200));
        animationList.add(Integer.valueOf(speedFast));
        animationList.add(Integer.valueOf(R.anim.tv_off_2_fast));
        animationList.add(Integer.valueOf(R.anim.rotate_clockwise_fast));
        animationList.add(Integer.valueOf(R.anim.rotate_anticlockwise_fast));
        animationList.add(Integer.valueOf(R.anim.rotate_center_fast));
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationList.add(Integer.valueOf(R.anim.fade_out_1000));
        animationList.add(Integer.valueOf(speedSlow));
        animationList.add(Integer.valueOf(R.anim.tv_off_2_slow));
        animationList.add(Integer.valueOf(R.anim.rotate_clockwise_slow));
        animationList.add(Integer.valueOf(R.anim.rotate_anticlockwise_slow));
        animationList.add(Integer.valueOf(R.anim.rotate_center_slow));
      } else {
        animationList.add(Integer.valueOf(R.anim.fade_out_400));
        animationList.add(Integer.valueOf(speedNormal));
        animationList.add(Integer.valueOf(R.anim.tv_off_2_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_clockwise_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_anticlockwise_normal));
        animationList.add(Integer.valueOf(R.anim.rotate_center_normal));
      }
      // nextInt(6) picks an index from 0 to 5 with equal chance on each onCreate; for example,
      // index 2 under speed_fast yields tv_off_2_fast.
      animationResId = animationList.get(new Random().nextInt(animationList.size())).intValue();
    } else {
      animationResId = R.anim.zoom_out_immediately_normal;
    }
    // Every branch above assigns an R.anim resource, so the exit animation passed here is always
    // one of them, paired with R.anim.none as the enter animation.
    overridePendingTransition(R.anim.none, animationResId);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The delay follows the same speed values as the animation: speed_fast waits 350 ms,
    // speed_slow waits 650 ms, and speed_normal or any unknown speed waits 450 ms.
    int delay = 450;
    if (!animationSpeed.equalsIgnoreCase("speed_normal")) {
      if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        delay = 350;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        delay = 650;
      }
    }
    // A new Handler bound to the calling thread's looper posts the runnable once per onResume, so
    // resuming twice posts it twice.
    new Handler().postDelayed(new ScreenLockRunnable(this, DEFAULT_VALUE), delay);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Reapplies a fixed combination of system UI visibility flags to the decor view each time the
    // activity starts.
    getWindow().getDecorView().setSystemUiVisibility(3846);
  }
}
