/*
 * Runs when startup work reports completion and decides when MainActivity moves on to its settings
 * screen. After scheduling a sub-state check, it either redirects at once or delays so that a
 * splash launch lasts eight seconds in total.
 */
package app.listeners;

import android.os.Handler;

import app.boommenu.ReadyCallback;
import app.boommenu.WorkScheduler;
import app.render.TaskDispatcher;

import com.welsaro.screenlock.MainActivity;

public final class MainStartupCallback implements ReadyCallback {
  public final MainActivity mainActivity;
  public final long startTime;
  public final boolean fromSplash;

  public MainStartupCallback(MainActivity activity, boolean fromSplash, long startTime) {
    mainActivity = activity;
    this.fromSplash = fromSplash;
    this.startTime = startTime;
  }

  @Override
  public void onComplete() {
    MainActivity activity = mainActivity;
    // When the activity is flagged destroyed, only showNoNetworkDialog(null, false) runs and
    // nothing is scheduled.
    if (activity.isDestroyed) {
      activity.showNoNetworkDialog(null, false);
    } else {

      WorkScheduler.scheduleSubStateCheck(fromSplash);

      long deltaTime = System.currentTimeMillis() - startTime;
      // coming from the splash screen, wait until 8 seconds have passed since the start
      if (fromSplash && deltaTime < 7000L) {
        Handler handler = new Handler();
        // Example: if 3000 ms have elapsed, task 29 is posted after 5000 ms. At 7000 ms or more,
        // or without a splash, the redirect happens immediately.
        handler.postDelayed(new TaskDispatcher(29, activity), 8000L - deltaTime);
      } else {
        activity.redirectToSettings();
      }
    }
  }
}
