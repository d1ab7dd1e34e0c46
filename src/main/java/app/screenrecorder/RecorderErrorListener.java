/*
 * MediaRecorder error listener that logs the error code and then shuts the recording service down
 * with the error finish action.
 */
package app.screenrecorder;

import android.media.MediaRecorder;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import app.boommenu.Analytics;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener
{

	public final ScreenRecorderService service;

	public RecorderErrorListener(ScreenRecorderService service)
	{
		this.service = service;
	}

	@Override
	public final void onError(MediaRecorder mr, int what, int extra)
	{
		// Codes 1 and 100 get named log messages; any other code is logged as its number.
		if (what == 1)
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onError what: MEDIA_RECORDER_ERROR_UNKNOWN");
		}
		else if (what == 100)
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onError what: MEDIA_ERROR_SERVER_DIED");
		}
		else
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onError what:" + what);
		}
		// Every error, whatever its code, ends the service, so a recorder error never leaves a
		// recording running.
		service.stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD_ERROR");
	}
}
