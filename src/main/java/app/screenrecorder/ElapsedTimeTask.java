/*
 * A TimerTask that formats the time elapsed since startTime on each run. When the formatted text
 * changes, it reposts the recording notification through the service reached via recorderRef.
 * Callers set recorderRef and startTime before the task is scheduled.
 */
package app.screenrecorder;

import android.app.Notification;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import java.util.Timer;
import java.util.TimerTask;

import app.listeners.SessionCallback;

import app.boommenu.ScreenLockUtils;

public final class ElapsedTimeTask extends TimerTask
{

	public final Timer timer = new Timer();
	public String lastText = "";
	public SessionCallback recorderRef;
	public long startTime;

	@Override
	public final void run()
	{
		SessionCallback recorder = recorderRef;

		if (recorder == null)
		{
			return;
		}

		String text = ScreenLockUtils.formatDuration(System.currentTimeMillis() - startTime);

		// Comparing with lastText skips the notify call whenever runs fire more often than the
		// formatted duration actually changes.
		if (lastText.equalsIgnoreCase(text))
		{
			return;
		}

		lastText = text;

		ScreenRecorderService service = (ScreenRecorderService) recorder.target;

		// A null recordTimer stops the notification from being posted, but lastText has already
		// been updated at this point.
		if (service.recordTimer == null)
		{
			return;
		}

		Notification notification = service.buildNotification(text);
		service.notificationManager.notify(1111, notification);
	}
}
