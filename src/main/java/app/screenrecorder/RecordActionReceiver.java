/*
 * Broadcast receiver that drives a ScreenRecorderService from intents, with behaviour fixed by the
 * mode passed at construction. In mode 0 it starts recording on the start action when the service
 * is idle, and asks the service to stop on the stop action. In any other mode it stops recording
 * on screen-off when the loaded config allows it. All work is delegated to the service, whose
 * config and notification manager it reads directly.
 */
package app.screenrecorder;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderConfig;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import app.boommenu.Analytics;

public final class RecordActionReceiver extends BroadcastReceiver
{

	public final int mode;
	public final ScreenRecorderService service;

	public RecordActionReceiver(ScreenRecorderService service, int mode)
	{
		this.mode = mode;
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		ScreenRecorderService service = this.service;

		// mode 0 handles start/stop record actions, any other mode handles screen off
		switch (mode)
		{
			case 0:
				if (intent != null)
				{
					String action = intent.getAction();
					if ("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD".equalsIgnoreCase(action))
					{
						// recording is a static flag on the service, so a repeated start broadcast
						// is logged and ignored.
						if (ScreenRecorderService.recording)
						{
							Analytics.log("ScreenRecorderService",
									"onReceive ACTION_RECORD_START do nothing since recorder is started");
						}
						else
						{
							service.loadConfig(intent);
							// Recording starts only when a projection intent is pending and
							// loadConfig produced a config. The notification posted first uses id
							// 1111, the same id ElapsedTimeTask later reposts, so updates replace
							// it.
							if (ScreenRecorderActivity.pendingProjectionIntent != null && service.config != null)
							{
								Notification notification = service.buildNotification(null);
								service.notificationManager.notify(1111, notification);
								service.startScreenRecord();
							}
							else
							{
								Analytics.log("ScreenRecorderService",
										"ACTION_RECORD_START error " + ScreenRecorderActivity.pendingProjectionIntent + " " + service.config);
								// Missing either prerequisite ends the service with the error
								// action instead of starting.
								service.stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
							}
						}
					}
					else if ("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD"
							.equalsIgnoreCase(action))
					{
						service.stopRecord();
					}
				}
				return;

			default:
				if (intent != null && "android.intent.action.SCREEN_OFF".equals(intent.getAction()))
				{
					ScreenRecorderConfig config = service.config;
					// With a null config, screen-off is ignored and recording continues.
					if (config != null && config.screenOffStop)
					{
						service.stopRecord();
					}
				}
				return;
		}
	}
}
