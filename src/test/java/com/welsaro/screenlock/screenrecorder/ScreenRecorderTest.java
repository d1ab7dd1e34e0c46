/*
 * Robolectric tests that drive screen recording end to end through the app's own classes. The
 * first follows a recording request from the recorder screen to the consent result and the service
 * start. The second starts from the quick-settings tile. It records with a stored resolution,
 * stops through the recording notification and ends on the recorded-file screen. The third stores
 * two settings through the settings list and checks that turning the screen off ends a recording.
 * Nothing here delivers started activities or services to their classes, so each test fetches them
 * from the shadow application and builds or feeds them by hand.
 */
package com.welsaro.screenlock.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.welsaro.screenlock.MediaBrowserVariantActivity;
import com.welsaro.screenlock.R;
import com.welsaro.screenlock.SystemProjection;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import app.boommenu.AppSettings2;

/**
 * A recording request opens the recorder screen, which asks the capture consent; the
 * granted consent starts the recorder service with the recording settings, which records until
 * stopped and then opens the recorded-file screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /**
     * These static fields can keep their values from an earlier test in the same run, so each is
     * reset before every test. Otherwise a leftover recording flag or pending consent intent could
     * make a later assertion pass or fail for the wrong reason.
     */
    @Before
    public void freshProcess() {
        AppSettings2.recorderInstance = null;
        ScreenRecorderActivity.pendingProjectionIntent = null;
        ScreenRecorderService.recording = false;
    }

    @Test
    public void consentStartsTheRecorderService() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application grants these runtime permissions up front, so the flow under test
        // runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);

        ScreenRecorderActivity.startRecording(app, false);
        // The shadow only records the started activity and does not launch it, so the intent is
        // read back here and built by hand on the next lines.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("recorder screen started", screen);
        assertEquals(ScreenRecorderActivity.class.getName(), screen.getComponent().getClassName());

        // setup() drives the activity through create, start and resume. Idling the main looper
        // then runs posted work, after which the consent request should be queued as started for a
        // result.
        ScreenRecorderActivity activity = Robolectric.buildActivity(ScreenRecorderActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("capture consent asked", consent);

        // The result is delivered as if the consent screen had returned RESULT_OK. Only the result
        // code and the delivery matter to the assertions that follow.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent("granted-projection"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The service is not created by this call. The shadow application records its start
        // intent, so the action and the record_config extra are read from that intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("recorder service started", service);
        assertEquals(ScreenRecorderService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.welsaro.screenrecorder.action.ScreenRecorderService.START_RECORD", service.getAction());
        assertNotNull(service.getParcelableExtra("record_config"));
    }

    @Test
    public void recorderTileRecordsWithTheSettingsUntilItsNotificationStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        // This stores QUALITY_720P under the "Resolution" key, with the value argument first as
        // the call is written. The asserted 720 by 1280 size below comes from this setting.
        AppSettings2.getRecorderSettings().settings.putInt(CamcorderProfile.QUALITY_720P, "Resolution");

        // The tile service is built and created by hand, and its onClick alone must start the
        // recorder screen.
        Robolectric.buildService(ScreenRecorderQuickSettingsService.class).create().get().onClick();
        ScreenRecorderActivity activity = Robolectric.buildActivity(ScreenRecorderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new SystemProjection().consent());
        shadowOf(Looper.getMainLooper()).idle();

        // The tile counts down first (3 s by default), then the service is asked to record.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // idleFor advances the paused main looper's clock by five seconds and runs everything that
        // falls due, so the countdown ends without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Robolectric does not hand later start intents to a service instance it already built.
        // The second start intent is therefore passed to the same instance directly, with start id
        // 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertTrue("not recording", ScreenRecorderService.recording);
        ShadowMediaRecorder recorder = shadowOf(service.mediaRecorder);
        ScreenRecorderConfig config = service.config;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(config.outputPath, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // The 720p profile is 1280 by 720, and the test expects it in portrait order: width 720,
        // height 1280.
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(1280, recorder.getVideoHeight());
        assertNotNull("screen not mirrored", service.virtualDisplay);

        // The recording notification shows the time recorded (each second, on the recorder's timer);
        // a tap on it stops the recording and the recorded-file screen opens on the file.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The prefix matches a title whose time starts with "00:0", such as "(00:01".
        String timed = app.getString(R.string.screen_shot) + " (00:0";
        Notification shown = shadowOf(notifications).getNotification(1111);
        // This loop sleeps in real time and never idles the main looper, so the title update must
        // come from another thread. After 100 tries of 20 ms each, about two seconds, the loop
        // goes on with whatever notification is shown.
        for (int i = 0; i < 100 && !shown.extras.getString(Notification.EXTRA_TITLE).startsWith(timed); i++) {
            Thread.sleep(20);
            shown = shadowOf(notifications).getNotification(1111);
        }
        // Sending the content PendingIntent only records its service start. The STOP_RECORD intent
        // is read from the shadow and handed to the same service on the next lines.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.welsaro.screenrecorder.action.ScreenRecorderService.STOP_RECORD", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertFalse(ScreenRecorderService.recording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welsaro.screenlock.action.FINISH_RECORD", finish.getAction());
        assertEquals(config.outputPath, finish.getStringExtra("filePath"));
        // Resolving the implicit FINISH_RECORD intent through the package manager checks the
        // manifest's intent filter, not just the intent's contents.
        ResolveInfo handler = app.getPackageManager().resolveActivity(finish, 0);
        assertNotNull("no screen handles the finished recording", handler);
        assertEquals(ScreenRecorderActivity.class.getName(), handler.activityInfo.name);
        // setClassName makes the intent explicit, so Robolectric can build the resolved activity
        // from it.
        Robolectric.buildActivity(ScreenRecorderActivity.class, finish.setClassName(app, handler.activityInfo.name)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertNotNull("recorded file not shown", player);
        assertEquals(MediaBrowserVariantActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(config.outputPath, player.getStringExtra("filePath"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every setting row on screen
    public void settingRowsAreStoredAndTheScreenOffRowStopsTheRecording() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenRecorderSettingVariantActivity settings =
                Robolectric.buildActivity(ScreenRecorderSettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.listView;
        // A click on the row itself should flip its switch. The switch is looked up again
        // afterwards because the list may have rebound its rows.
        list.findViewWithTag("SCREEN_OFF_STOP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat screenOff = list.findViewWithTag("SCREEN_OFF_STOP").findViewById(R.id.switch_button);
        assertTrue("screen-off row shows off", screenOff.isChecked());

        View audio = list.findViewWithTag("AUDIO_SOURCE");
        int pos = list.getPositionForView(audio);
        // performItemClick goes through the list's item click listener, which needs the row's
        // position and id. That listener is expected to show the dialog found by tag below.
        list.performItemClick(audio, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("audio source chooser dlg");
        ListView choices = dialog.getDialog().findViewById(R.id.list);
        // getView builds a fresh row for position 0 from the chooser's adapter, and clicking it
        // fires that row's own click handler.
        choices.getAdapter().getView(0, null, choices).performClick(); // silent
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the config back from the context checks that both choices were stored, not only
        // shown.
        ScreenRecorderConfig config = ScreenRecorderConfig.fromContext(app);
        assertTrue(config.screenOffStop);
        assertFalse(config.audioEnabled);

        // Setting the pending consent directly skips the consent screen. startRecord then only
        // records the service start, which is built and started below.
        ScreenRecorderActivity.pendingProjectionIntent = new SystemProjection().consent();
        ScreenRecorderService.startRecord(app, config);
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue("not recording", ScreenRecorderService.recording);
        // Zero is the value of MediaRecorder.AudioSource.DEFAULT, unlike the MIC source the second
        // test expects with audio on.
        assertEquals(0, shadowOf(service.mediaRecorder).getAudioSource());
        // The broadcast reaches registered receivers only once the main looper is idled, and with
        // screenOffStop stored the service is expected to stop and open the finish screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("screen off did not stop the recording", ScreenRecorderService.recording);
        assertEquals("com.welsaro.screenlock.action.FINISH_RECORD", shadowOf(app).getNextStartedActivity().getAction());
    }
}
