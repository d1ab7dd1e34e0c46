/*
 * Turns proximity and light sensor readings into gesture sequences that drive the lock, unlock and
 * wake-up runnables of a shared ProximityLockManager. With air gestures enabled, proximity
 * readings take the flip-cover path when the screen is off or a fake power-off activity is in
 * front, and the air-gesture lock path otherwise. Without either air-gesture setting, the charging
 * flip-cover mode (flipCoverType 1 with charging set) uses light and proximity readings. In that
 * mode it schedules timeoutRunnable when the screen is on and delayRunnable when it is off. Most
 * paths use lastEvent so a repeated IN or OUT reading is ignored. Each path checks an expected
 * sequence with popEvent against one of the manager's event lists before posting a runnable on the
 * manager's handler.
 */
package app.boommenu;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.welsaro.screenlock.ScreenLockApplication;

import java.util.ArrayList;

public final class ProximitySensorListener implements SensorEventListener
{
	public final ProximityLockManager controller;
	
	public ProximitySensorListener(ProximityLockManager proximityLockManager)
	{
		this.controller = proximityLockManager;
	}
	
	public final void onAccuracyChanged(Sensor sensor, int value)
	{
	}
	
	public final void onSensorChanged(SensorEvent sensorEvent)
	{
		boolean flipCover;
		final ProximityLockManager controller = this.controller;
		if (controller.airGestureEnabled || controller.airGestureLockEnabled)
		{
			if (controller.airGestureEnabled)
			{
				boolean interactive = controller.isScreenInteractive();
				// flipCover starts true when the screen is off. An interactive screen still counts
				// as covered while one of the four fake power-off activities is in front, matched
				// ignoring case.
				flipCover = !interactive;
				if (interactive)
				{
					String foregroundAct = ScreenLockApplication.getForegroundActName();
					if ("Fake_Power_Off_Clock".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_Clock_L".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_L".equalsIgnoreCase(foregroundAct))
					{
						flipCover = true;
					}
				}
			}
			else
			{
				// With only air-gesture locking enabled, readings never reach the flip-cover path.
				flipCover = false;
			}
			if (!flipCover)
			{
				if (controller.airGestureLockEnabled)
				{
					boolean interactive = controller.isScreenInteractive();
					if (interactive)
					{
						String foregroundAct = ScreenLockApplication.getForegroundActName();
						if ("Fake_Power_Off_Clock".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_Clock_L".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_L".equalsIgnoreCase(foregroundAct))
						{
							interactive = false;
						}
					}
					// Only events whose sensor type is 8 are handled, and only while the screen is
					// really interactive. A reading below the sensor's maximum range counts as IN;
					// any other counts as OUT.
					if (interactive && sensorEvent.sensor.getType() == 8)
					{
						float proximityData = sensorEvent.values[0];
						float maximumRange = sensorEvent.sensor.getMaximumRange();
						ActionRunnable wakeRunnable = controller.wakeRunnable;
						ArrayList airGestureEvents = controller.airGestureEvents;
						if (proximityData < maximumRange)
						{
							// Repeated IN readings are ignored until an OUT has been seen, so each
							// approach is counted once.
							if (!controller.lastEvent.equalsIgnoreCase("IN"))
							{
								controller.lastEvent = "IN";
								int size = airGestureEvents.size();
								boolean resetAirGesture = true;
								// With two stored events, popEvent is read expecting IN and then
								// HOLD; the second read happens only if the first matched. A match
								// posts wakeRunnable after 1500 ms and resetRunnable after 500 ms,
								// and any mismatch clears the sequence and both tasks.
								if (size == 2)
								{
									if (ProximityLockManager.popEvent(airGestureEvents).equalsIgnoreCase("IN") && ProximityLockManager.popEvent(airGestureEvents).equalsIgnoreCase("HOLD"))
									{
										controller.cancelWakeTask();
										controller.handler.postDelayed(wakeRunnable, 1500);
										controller.cancelResetTask();
										controller.handler.postDelayed(controller.resetRunnable, 500);
										resetAirGesture = false;
									}
								}
								else if (size > 0)
								{
									// With one stored event, or more than two, a single IN match
									// posts wakeRunnable after 1500 ms. An empty list falls
									// through to the reset.
									if (ProximityLockManager.popEvent(airGestureEvents).equalsIgnoreCase("IN"))
									{
										controller.cancelWakeTask();
										controller.handler.postDelayed(wakeRunnable, 1500);
										resetAirGesture = false;
									}
								}
								if (resetAirGesture)
								{
									controller.resetAirGestureEvents();
									controller.cancelResetTask();
									controller.cancelWakeTask();
								}
							}
						}
						else if (!controller.lastEvent.equalsIgnoreCase("OUT"))
						{
							// On the change to OUT, an OUT from popEvent reschedules wakeRunnable
							// for 1500 ms; otherwise the whole air-gesture state is reset.
							controller.lastEvent = "OUT";
							boolean resetAirGesture = true;
							if (airGestureEvents.size() > 0 && ProximityLockManager.popEvent(airGestureEvents).equalsIgnoreCase("OUT"))
							{
								controller.cancelWakeTask();
								controller.handler.postDelayed(wakeRunnable, 1500);
								resetAirGesture = false;
							}
							if (resetAirGesture)
							{
								controller.resetAirGestureEvents();
								controller.cancelResetTask();
								controller.cancelWakeTask();
							}
						}
					}
				}
			}
			else if (sensorEvent.sensor.getType() == 8)
			{
				// The flip-cover path uses the same near/far test on type-8 readings. When a
				// two-event list pops IN, the next event is read and discarded, and unlockRunnable
				// is posted after 500 ms. A single IN, or an OUT on the far side, posts
				// lockRunnable after 1500 ms instead.
				float distance = sensorEvent.values[0];
				float maximumRange = sensorEvent.sensor.getMaximumRange();
				ActionRunnable lockRunnable = controller.lockRunnable;
				ArrayList flipCoverEvents = controller.flipCoverEvents;
				if (distance < maximumRange)
				{
					if (!controller.lastEvent.equalsIgnoreCase("IN"))
					{
						controller.lastEvent = "IN";
						int size = flipCoverEvents.size();
						boolean resetFlipCover = true;
						if (size == 2)
						{
							if (ProximityLockManager.popEvent(flipCoverEvents).equalsIgnoreCase("IN"))
							{
								ProximityLockManager.popEvent(flipCoverEvents);
								controller.cancelLockTask();
								controller.cancelUnlockTask();
								controller.handler.postDelayed(controller.unlockRunnable, 500);
								resetFlipCover = false;
							}
						}
						else if (size > 0)
						{
							if (ProximityLockManager.popEvent(flipCoverEvents).equalsIgnoreCase("IN"))
							{
								controller.cancelLockTask();
								controller.handler.postDelayed(lockRunnable, 1500);
								resetFlipCover = false;
							}
						}
						if (resetFlipCover)
						{
							controller.resetFlipCoverEvents();
							controller.cancelUnlockTask();
							controller.cancelLockTask();
						}
					}
				}
				else if (!controller.lastEvent.equalsIgnoreCase("OUT"))
				{
					controller.lastEvent = "OUT";
					boolean resetFlipCover = true;
					if (flipCoverEvents.size() > 0 && ProximityLockManager.popEvent(flipCoverEvents).equalsIgnoreCase("OUT"))
					{
						controller.cancelLockTask();
						controller.handler.postDelayed(lockRunnable, 1500);
						resetFlipCover = false;
					}
					if (resetFlipCover)
					{
						controller.resetFlipCoverEvents();
						controller.cancelUnlockTask();
						controller.cancelLockTask();
					}
				}
			}
		}
		else if (controller.flipCoverType == 1 && controller.charging)
		{
			// In the charging flip-cover mode, a fake power-off activity counts as a
			// non-interactive screen. Such readings go to the wake-up branch below instead of the
			// lock branch.
			boolean interactive = controller.isScreenInteractive();
			if (interactive)
			{
				String foregroundAct = ScreenLockApplication.getForegroundActName();
				if ("Fake_Power_Off_Clock".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_Clock_L".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off".equalsIgnoreCase(foregroundAct) || "Fake_Power_Off_L".equalsIgnoreCase(foregroundAct))
				{
					interactive = false;
				}
			}
			if (interactive)
			{
				// A negative lock delay turns the lock side off. The delay, in ms, is also the
				// postDelayed time for timeoutRunnable.
				if (AppSettings.getInstance().getFlipCoverLockDelay() >= 0)
				{
					Sensor lightSensor = controller.lightSensor;
					ActionRunnable timeoutRunnable = controller.timeoutRunnable;
					// With both sensors, each reading updates only its own half of the state.
					// Light at or below 5 lux sets pendingName to IN, and proximity below maximum
					// range sets pendingTag to IN. The cover counts as closed only when both
					// halves are IN: 5.0 lux with a near reading is IN, while 5.1 lux is OUT
					// whatever proximity says. Readings from other sensors are dropped.
					if (lightSensor != null && controller.proximitySensor != null)
					{
						Sensor eventSensor = sensorEvent.sensor;
						if (eventSensor == lightSensor)
						{
							controller.pendingName = sensorEvent.values[0] <= 5.0f ? "IN" : "OUT";
						}
						else if (eventSensor == controller.proximitySensor)
						{
							controller.pendingTag = sensorEvent.values[0] < eventSensor.getMaximumRange() ? "IN" : "OUT";
						}
						else
						{
							return;
						}
						if (controller.pendingName.equalsIgnoreCase("IN") && controller.pendingTag.equalsIgnoreCase("IN"))
						{
							if (controller.lastEvent.equalsIgnoreCase("IN"))
							{
								return;
							}
							controller.lastEvent = "IN";
							ArrayList callEvents = controller.callEvents;
							// A new IN schedules the lock only if popEvent yields IN then HOLD.
							// The delay restarts from this reading because any earlier post is
							// removed first.
							if ("IN".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)) && "HOLD".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)))
							{
								controller.handler.removeCallbacks(timeoutRunnable);
								controller.handler.postDelayed(timeoutRunnable, AppSettings.getInstance().getFlipCoverLockDelay());
								return;
							}
							controller.resetCallEvents();
							controller.handler.removeCallbacks(timeoutRunnable);
							return;
						}
						// Any other combination is an OUT. The call sequence is reset and a
						// pending lock is cancelled, once per change.
						if (controller.lastEvent.equalsIgnoreCase("OUT"))
						{
							return;
						}
						controller.lastEvent = "OUT";
						controller.resetCallEvents();
						controller.handler.removeCallbacks(timeoutRunnable);
						return;
					}
					else if (controller.proximitySensor == sensorEvent.sensor)
					{
						// With only a proximity sensor, the same IN/OUT handling uses the distance
						// alone; a reading exactly at the maximum range is OUT.
						float distance = sensorEvent.values[0];
						float maximumRange = sensorEvent.sensor.getMaximumRange();
						if (distance >= maximumRange)
						{
							if (controller.lastEvent.equalsIgnoreCase("OUT"))
							{
								return;
							}
							controller.lastEvent = "OUT";
							controller.resetCallEvents();
							controller.handler.removeCallbacks(timeoutRunnable);
							return;
						}
						else if (controller.lastEvent.equalsIgnoreCase("IN"))
						{
							return;
						}
						else
						{
							controller.lastEvent = "IN";
							ArrayList callEvents = controller.callEvents;
							if ("IN".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)) && "HOLD".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)))
							{
								controller.handler.removeCallbacks(timeoutRunnable);
								controller.handler.postDelayed(timeoutRunnable, AppSettings.getInstance().getFlipCoverLockDelay());
								return;
							}
							controller.resetCallEvents();
							controller.handler.removeCallbacks(timeoutRunnable);
							return;
						}
					}
					else
					{
						// With only a light sensor, more than 5 lux is OUT and 5 or less is IN. An
						// event that matches neither configured sensor is ignored.
						Sensor lightOnlySensor = controller.lightSensor;
						if (lightOnlySensor == sensorEvent.sensor)
						{
							float lux = sensorEvent.values[0];
							if (lux > 5.0f)
							{
								if (controller.lastEvent.equalsIgnoreCase("OUT"))
								{
									return;
								}
								controller.lastEvent = "OUT";
								controller.resetCallEvents();
								controller.handler.removeCallbacks(timeoutRunnable);
								return;
							}
							else if (controller.lastEvent.equalsIgnoreCase("IN"))
							{
								return;
							}
							else
							{
								controller.lastEvent = "IN";
								ArrayList callEvents = controller.callEvents;
								if ("IN".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)) && "HOLD".equalsIgnoreCase(ProximityLockManager.popEvent(callEvents)))
								{
									controller.handler.removeCallbacks(timeoutRunnable);
									controller.handler.postDelayed(timeoutRunnable, AppSettings.getInstance().getFlipCoverLockDelay());
									return;
								}
								controller.resetCallEvents();
								controller.handler.removeCallbacks(timeoutRunnable);
								return;
							}
						}
					}
				}
			}
			else if (AppSettings.getInstance().getFlipCoverWakeUpDelay() >= 0)
			{
				// This branch handles a non-interactive screen when the wake-up delay is 0 or
				// more; here the readings decide whether the cover has opened.
				Sensor lightSensor = controller.lightSensor;
				ActionRunnable delayRunnable = controller.delayRunnable;
				ArrayList pendingEvents = controller.pendingEvents;
				boolean wakeUp = false;
				// cleared only when a wake-up has been scheduled
				boolean resetPending = true;
				// With both sensors, the cover counts as open only when both halves are OUT, and
				// mixed halves count as not open. Both IN sets callActive, which ActionRunnable's
				// default branch requires before waking when flipCoverLightEnabled is on.
				if (lightSensor != null && controller.proximitySensor != null)
				{
					Sensor eventSensor = sensorEvent.sensor;
					if (eventSensor == lightSensor)
					{
						controller.pendingName = sensorEvent.values[0] <= 5.0f ? "IN" : "OUT";
					}
					else if (eventSensor == controller.proximitySensor)
					{
						controller.pendingTag = sensorEvent.values[0] < eventSensor.getMaximumRange() ? "IN" : "OUT";
					}
					else
					{
						return;
					}
					if (controller.pendingName.equalsIgnoreCase("OUT") && controller.pendingTag.equalsIgnoreCase("OUT"))
					{
						wakeUp = true;
					}
					if (controller.pendingName.equalsIgnoreCase("IN") && controller.pendingTag.equalsIgnoreCase("IN"))
					{
						controller.callActive = true;
					}
				}
				else
				{
					Sensor proximitySensor = controller.proximitySensor;
					Sensor eventSensor = sensorEvent.sensor;
					// With one sensor, a far proximity reading or more than 5 lux means open. With
					// both sensors null, or for any other sensor, the event is ignored.
					if (proximitySensor == eventSensor)
					{
						float distance = sensorEvent.values[0];
						if (distance >= eventSensor.getMaximumRange())
						{
							wakeUp = true;
						}
					}
					else if (lightSensor == eventSensor)
					{
						if (sensorEvent.values[0] > 5.0f)
						{
							wakeUp = true;
						}
					}
					else
					{
						return;
					}
				}
				if (wakeUp)
				{
					if (controller.lastEvent.equalsIgnoreCase("OUT"))
					{
						return;
					}
					controller.lastEvent = "OUT";
					// An open reading schedules delayRunnable with the wake-up delay only when
					// popEvent yields OUT then HOLD, the pair the reset puts back. lastEvent then
					// stays OUT, so repeated open readings are ignored.
					if ("OUT".equalsIgnoreCase(ProximityLockManager.popEvent(pendingEvents)) && "HOLD".equalsIgnoreCase(ProximityLockManager.popEvent(pendingEvents)))
					{
						resetPending = false;
						controller.handler.removeCallbacks(delayRunnable);
						controller.handler.postDelayed(delayRunnable, AppSettings.getInstance().getFlipCoverWakeUpDelay());
					}
				}
				else if (controller.lastEvent.equalsIgnoreCase("IN"))
				{
					return;
				}
				else
				{
					// This IN is cleared again by the reset below, because resetPending is still
					// true, so lastEvent ends up empty.
					controller.lastEvent = "IN";
				}
				// The reset runs on every path that did not schedule a wake-up, including a failed
				// sequence match. It does the same as ActionRunnable's default branch.
				if (resetPending)
				{
					pendingEvents.clear();
					pendingEvents.add("OUT");
					pendingEvents.add("HOLD");
					controller.lastEvent = "";
					controller.handler.removeCallbacks(delayRunnable);
				}
			}
		}
	}
}
