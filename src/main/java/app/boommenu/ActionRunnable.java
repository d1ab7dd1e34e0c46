/*
 * Carries out one of several deferred actions on a shared ProximityLockManager, chosen by the
 * action code given at construction. The manager's handler posts these runnables after the delays
 * set by the sensor listener. Codes 0 and 1 only clear the flip-cover or air-gesture state, 2 may
 * wake the screen, and 3 and 4 may lock it. Any other code may wake the screen and rearms the
 * pending wake-up sequence. Each branch ends by clearing an event list and cancelling its pending
 * callbacks, so the next gesture starts fresh.
 */
package app.boommenu;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.welsaro.screenlock.ScreenLockApplication;

import app.backup.LocalBroadcastHelper;
import app.listeners.AppStats;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActionRunnable implements Runnable
{
	public final int action;
	public final ProximityLockManager controller;
	
	public ActionRunnable(ProximityLockManager proximityLockManager, int i)
	{
		this.action = i;
		this.controller = proximityLockManager;
	}
	
	public final void run()
	{
		Object next;
		final ProximityLockManager controller = this.controller;
		switch (this.action)
		{
			case 0:
				controller.resetFlipCoverEvents();
				controller.cancelUnlockTask();
				controller.cancelLockTask();
				return;
			
			case 1:
				controller.resetAirGestureEvents();
				controller.cancelResetTask();
				controller.cancelWakeTask();
				return;
			
			case 2:
				// The wake-up happens when callState is 0, or at any callState when the
				// AirGestureWakeUpInCall preference is on (default false). The flip-cover reset
				// after this block runs in every case.
				if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureWakeUpInCall", false) || controller.callState == 0)
				{
					Context context = controller.appContext;
					// The screen is woken when it is off or when the app is in the foreground. A
					// null powerManager skips the wake, the stats call and the broadcast.
					if ((!controller.isScreenInteractive() || !ScreenLockApplication.isAppInBackground()) && controller.powerManager != null)
					{
						AppStats.onWakeUp();
						try
						{
							// The wake lock is acquired with a 1000 ms timeout and released right
							// away. An IllegalStateException is logged rather than thrown, so the
							// reset steps after the block still run.
							PowerManager.WakeLock wakeLock = controller.powerManager.newWakeLock(268435466, context.getPackageName() + ":J");
							wakeLock.acquire(1000);
							wakeLock.release();
						}
						catch (IllegalStateException e)
						{
							Analytics.logEvent("J", "IllegalStateException " + e.getMessage());
						}
						// The finish broadcast goes out only with fingerprint support enabled; a
						// null context skips it.
						if (context != null && AppSettings.getInstance().isFingerprintSupportEnabled())
						{
							LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.welsaro.screenlock.FingerprintFakePowerOffActivity.action.FINISH_ACTIVITY"));
						}
					}
				}
				controller.resetFlipCoverEvents();
				controller.cancelUnlockTask();
				controller.cancelLockTask();
				return;
			
			case 3:
				if (AppSettings.getInstance().prefs.sharedPreferences.getBoolean("AirGestureLockInCall", false) || controller.callState == 0)
				{
					// With app exceptions on, the lock is skipped when any non-empty entry of
					// airLockStopApps equals the foreground package, ignoring case. The only path
					// here that locks is the return inside the do-while, reached when the list
					// runs out with no match. For example, with entries {"", "com.a"} and
					// foreground "COM.A", no lock happens.
					if (controller.airLockStopInApps && controller.airLockStopApps != null)
					{
						String foregroundPackage = ScreenLockUtils.foregroundPackage;
						Iterator it = controller.airLockStopApps.iterator();
						do
						{
							if (!it.hasNext())
							{
								ScreenLockUtils.lockScreen(controller.appContext, false);
								controller.resetAirGestureEvents();
								controller.cancelResetTask();
								controller.cancelWakeTask();
								return;
							}
							next = it.next();
						}
						while (TextUtils.isEmpty((String) next) || !((String) next).equalsIgnoreCase(foregroundPackage));
						controller.resetAirGestureEvents();
						controller.cancelResetTask();
						controller.cancelWakeTask();
						return;
					}
					ScreenLockUtils.lockScreen(controller.appContext, false);
					controller.resetAirGestureEvents();
					controller.cancelResetTask();
					controller.cancelWakeTask();
					return;
				}
				controller.resetAirGestureEvents();
				controller.cancelResetTask();
				controller.cancelWakeTask();
				return;
			
			case 4:
				// callActive is set before the call check, so it is true after this runnable even
				// when no lock happens. The default branch and the screen-on receiver clear it.
				controller.callActive = true;
				if (AppSettings.getInstance().isFlipCoverInCall() || controller.callState == 0)
				{
					// This is the same exception scan as the air-gesture lock, over
					// flipCoverStopApps. Every path then clears the call events and the pending
					// timeoutRunnable.
					if (controller.flipCoverStopInApps && controller.flipCoverStopApps != null)
					{
						String foregroundPackage = ScreenLockUtils.foregroundPackage;
						Iterator it2 = controller.flipCoverStopApps.iterator();
						do
						{
							if (!it2.hasNext())
							{
								ScreenLockUtils.lockScreen(controller.appContext, false);
								controller.resetCallEvents();
								controller.handler.removeCallbacks(controller.timeoutRunnable);
								return;
							}
							next = it2.next();
						}
						while (TextUtils.isEmpty((String) next) || !((String) next).equalsIgnoreCase(foregroundPackage));
						controller.resetCallEvents();
						controller.handler.removeCallbacks(controller.timeoutRunnable);
						return;
					}
					ScreenLockUtils.lockScreen(controller.appContext, false);
					controller.resetCallEvents();
					controller.handler.removeCallbacks(controller.timeoutRunnable);
					return;
				}
				controller.resetCallEvents();
				controller.handler.removeCallbacks(controller.timeoutRunnable);
				return;
			
			default:
				// With flipCoverLightEnabled, the screen is woken only if callActive was set since
				// the last wake-up, and the flag is cleared at once. Without it, every run may
				// wake, subject to the same call check.
				if (controller.flipCoverLightEnabled)
				{
					if (controller.callActive)
					{
						controller.callActive = false;
						if (AppSettings.getInstance().isFlipCoverInCall() || controller.callState == 0)
						{
							controller.wakeUpScreen();
						}
					}
				}
				else
				{
					if (AppSettings.getInstance().isFlipCoverInCall() || controller.callState == 0)
					{
						controller.wakeUpScreen();
					}
				}
				// The pending list is refilled with OUT then HOLD, the pair the listener's wake-up
				// branch reads back with popEvent before it posts delayRunnable. lastEvent is
				// blanked so that the next reading counts as a change.
				ArrayList pendingEvents = controller.pendingEvents;
				pendingEvents.clear();
				pendingEvents.add("OUT");
				pendingEvents.add("HOLD");
				controller.lastEvent = "";
				controller.handler.removeCallbacks(controller.delayRunnable);
		}
	}
}
