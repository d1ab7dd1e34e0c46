/*
 * MediaRecorder info listener that logs notable info codes. It ends the recording service normally
 * when the recorder reports that a maximum duration or file size has been reached.
 */
package app.screenrecorder;

import android.media.MediaRecorder;

import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import app.boommenu.Analytics;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener
{

	public final ScreenRecorderService service;

	public RecorderInfoListener(ScreenRecorderService service)
	{
		this.service = service;
	}

	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra)
	{
		// Code 1 is only logged and does not stop anything.
		if (what == 1)
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onInfo what: MEDIA_RECORDER_INFO_UNKNOWN");
			return;
		}
		// Codes 800 and 801 finish with the normal FINISH_RECORD action, not the error action. Any
		// code other than 1, 800 and 801 is ignored silently.
		if (what == 800)
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onInfo what: MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
			service.stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD");
			return;
		}
		if (what == 801)
		{
			Analytics.log("ScreenRecorderService", "mMediaRecorder onInfo what: MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
			service.stopServiceWithAction("com.welsaro.screenlock.action.FINISH_RECORD");
		}
	}
}
