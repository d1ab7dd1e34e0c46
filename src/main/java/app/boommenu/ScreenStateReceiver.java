package app.boommenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver
{
	
	public final int action;
	public final ProximityLockManager controller;
	
	public ScreenStateReceiver(ProximityLockManager proximityLockManager, int i)
	{
		this.action = i;
		this.controller = proximityLockManager;
	}
	
	/**
	 * Action 0 handles screen on and off. Any other action reads a battery intent.
	 */
	public final void onReceive(Context context, Intent intent)
	{
		String string;
		switch (action)
		{
			
			case 0:
				if (intent != null)
				{
					string = intent.getAction();
					ProximityLockManager controller = this.controller;
					if ("android.intent.action.SCREEN_ON".equals(string))
					{
						// Screen on clears callActive. Screen off changes nothing.
						controller.callActive = false;
					}
					else if ("android.intent.action.SCREEN_OFF".equals(string))
					{
					}
				}
				return;
			default:
				if (intent != null)
				{
					boolean z = true;
					// charging is true only when the "status" extra is 3. A missing extra reads as
					// -1 and gives false.
					if (intent.getIntExtra("status", -1) != 3)
					{
						z = false;
					}
					this.controller.charging = z;
				}
				return;
		}
	}
	
}
