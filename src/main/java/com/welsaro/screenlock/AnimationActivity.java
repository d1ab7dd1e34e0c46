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
  public String animationSpeed;

  @Override
  public final boolean isForceUpdateRequired() {
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_animation);
    // An empty stored value falls back to the same default as a missing key. Style and speed are
    // matched case-insensitively.
    String animationStyle = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationTag", "zoom_out");
    if (TextUtils.isEmpty(animationStyle)) {
      animationStyle = "zoom_out";
    }
    animationSpeed = AppSettings.getInstance().prefs.sharedPreferences.getString("AnimationSpeed", "speed_normal");
    if (TextUtils.isEmpty(animationSpeed)) {
      animationSpeed = "speed_normal";
    }
    int animationResId;
    // Any unmatched style or speed leaves 2130772042 in place. For example, "tv" with an unknown
    // speed uses 2130772042.
    if (animationStyle.equalsIgnoreCase("zoom_out")) {
      animationResId = 2130772042;
      if (!animationSpeed.equalsIgnoreCase("speed_normal")) {
        if (animationSpeed.equalsIgnoreCase("speed_fast")) {
          animationResId = 2130772043;
        } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
          animationResId = 2130772044;
        }
      }
    } else if (animationStyle.equalsIgnoreCase("tv")) {
      animationResId = 2130772042;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = 2130772037;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = 2130772038;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = 2130772039;
      }
    } else if (animationStyle.equalsIgnoreCase("fade out")) {
      animationResId = 2130772042;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = 2130771998;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = 2130771999;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = 2130772000;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_clockwise")) {
      animationResId = 2130772042;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = 2130772029;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = 2130772030;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = 2130772031;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_anticlockwise")) {
      animationResId = 2130772042;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = 2130772023;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = 2130772024;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = 2130772025;
      }
    } else if (animationStyle.equalsIgnoreCase("rotate_center")) {
      animationResId = 2130772042;
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationResId = 2130772026;
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationResId = 2130772027;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationResId = 2130772028;
      }
    } else if (animationStyle.equalsIgnoreCase("random")) {
      int speedNormal = 2130772042;
      int speedFast = 2130772043;
      int speedSlow = 2130772044;
      // Each branch fills exactly six ids, one per style, all at the same speed. An unknown speed
      // uses the normal set.
      List<Integer> animationList = new ArrayList<>();
      if (animationSpeed.equalsIgnoreCase("speed_normal")) {
        animationList.add(Integer.valueOf(2130771998));
        animationList.add(Integer.valueOf(speedNormal));
        animationList.add(Integer.valueOf(2130772037));
        animationList.add(Integer.valueOf(2130772029));
        animationList.add(Integer.valueOf(2130772023));
        animationList.add(Integer.valueOf(2130772026));
      } else if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        animationList.add(Integer.valueOf(2130771999));
        animationList.add(Integer.valueOf(speedFast));
        animationList.add(Integer.valueOf(2130772038));
        animationList.add(Integer.valueOf(2130772030));
        animationList.add(Integer.valueOf(2130772024));
        animationList.add(Integer.valueOf(2130772027));
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        animationList.add(Integer.valueOf(2130772000));
        animationList.add(Integer.valueOf(speedSlow));
        animationList.add(Integer.valueOf(2130772039));
        animationList.add(Integer.valueOf(2130772031));
        animationList.add(Integer.valueOf(2130772025));
        animationList.add(Integer.valueOf(2130772028));
      } else {
        animationList.add(Integer.valueOf(2130771998));
        animationList.add(Integer.valueOf(speedNormal));
        animationList.add(Integer.valueOf(2130772037));
        animationList.add(Integer.valueOf(2130772029));
        animationList.add(Integer.valueOf(2130772023));
        animationList.add(Integer.valueOf(2130772026));
      }
      // nextInt(6) returns 0 to 5, so any of the six entries can be chosen, and the list is never
      // empty here.
      animationResId = animationList.get(new Random().nextInt(animationList.size())).intValue();
    } else {
      animationResId = 2130772042;
    }
    // The enter animation is fixed; only the exit animation depends on the stored style and speed.
    overridePendingTransition(2130772034, animationResId);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The delay follows the stored speed: 450 ms for normal or unknown, 350 for fast, 650 for
    // slow. For example, "SPEED_FAST" gives 350 ms.
    int delay = 450;
    // animationSpeed is never null here because onCreate always assigns it before the first
    // onResume.
    if (!animationSpeed.equalsIgnoreCase("speed_normal")) {
      if (animationSpeed.equalsIgnoreCase("speed_fast")) {
        delay = 350;
      } else if (animationSpeed.equalsIgnoreCase("speed_slow")) {
        delay = 650;
      }
    }
    // Every onResume posts a new runnable, and runnables posted earlier are not removed.
    new Handler().postDelayed(new ScreenLockRunnable(this, DEFAULT_VALUE), delay);
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Set in onStart so the flags are applied again each time the activity becomes visible.
    getWindow().getDecorView().setSystemUiVisibility(3846);
  }
}
