/*
 * Handles two kinds of broadcasts for a shared ProximityLockManager, chosen by the action code
 * given at construction. Code 0 clears callActive when the screen turns on. Any other code sets
 * charging from the intent's status extra, which the sensor listener's flip-cover mode checks.
 */
package app.boommenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver
{
	
	public final int action;
	public final ProximityLockManager controller;
	
	public ScreenStateReceiver(ProximityLockManager proximityLockManager, int action)
	{
		this.action = action;
		this.controller = proximityLockManager;
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		String intentAction;
		switch (action)
		{
			
			case 0:
				if (intent != null)
				{
					intentAction = intent.getAction();
					ProximityLockManager controller = this.controller;
					if ("android.intent.action.SCREEN_ON".equals(intentAction))
					{
						controller.callActive = false;
					}
					else if ("android.intent.action.SCREEN_OFF".equals(intentAction))
					{
					}
				}
				return;
			default:
				if (intent != null)
				{
					boolean charging = true;
					// charging becomes true only for a status of 3. A missing extra reads as -1
					// and gives false, and a null intent leaves the flag unchanged.
					if (intent.getIntExtra("status", -1) != 3)
					{
						charging = false;
					}
					this.controller.charging = charging;
				}
				return;
		}
	}
	
}
