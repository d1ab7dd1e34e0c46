/*
 * Dialog fragment for choosing the lock sound effect, its source and its volume, saving them when
 * the fragment is destroyed. onCreate reads stored values, falls back to the system default
 * notification sound, and posts a message to uiHandler, which runs on a private HandlerThread. A
 * sound can be picked through the system ringtone picker (request 1000) or a file picker (request
 * 2000); onActivityResult stores the URI and a display name and posts another message. onDestroy
 * persists the fields when the effect is enabled, refreshes the settings row, releases the player
 * and shuts the thread down.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.welsaro.screenlock.AdvancedSettingActivity;
import com.welsaro.screenlock.R;
import app.boommenu.ui.BoomMenuData;

import app.backup.BackupMessageHandler;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.callbacks.ChangeListener;
import app.dialogs.OptionDialogFragment;

public class SoundEffectFragment extends OptionDialogFragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Created on the first picker launch and reused; permission results are forwarded to it.
     */
    public PermissionRequester permissionHelper;
    public String[] requiredPermissions = null;
    public View contentView;
    public Slider volumeSlider;
    public Button chooseButton;
    public BoomMenuData soundPlayer;
    /**
     * Read from "SoundEffectVolume" with -1 when absent; overwritten from the slider on destroy.
     */
    public int soundVolume = -1;
    public boolean soundEnabled;
    /**
     * Chooses message 0 (true) or 2 (false) in onCreate; the ringtone picker result sets it to
     * true.
     */
    public boolean useDefaultSound = true;
    public String soundName;
    public String soundUri;
    /**
     * Saved as "SoundEffectDuration"; nothing in this class changes it from -1.
     */
    public int soundDuration = -1;

    /**
     * Background thread whose looper backs uiHandler, so its messages are not handled on the main
     * thread.
     */
    public HandlerThread handlerThread = null;
    public BackupMessageHandler uiHandler = null;

    /**
     * Opens the system ringtone picker for notification sounds once the needed read permission is
     * held.
     */
    public final void launchRingtonePicker() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(activity);
        }
        // API 33 and above needs READ_MEDIA_AUDIO; older levels use the storage permission group.
        if (Build.VERSION.SDK_INT < 33) {
            requiredPermissions = PermissionGroups.storagePermissions;
        } else {
            requiredPermissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
        }

        // With a permission missing it only requests it and returns; the picker does not open on
        // this call, so the user has to tap again after granting.
        if (PermissionRequester.hasMissingPermission(requiredPermissions)) {
            permissionHelper.requestPermissions(requiredPermissions, false);
            return;
        }

        final String ACTION = RingtoneManager.ACTION_RINGTONE_PICKER;
        Intent intent = new Intent(ACTION);
        // Probe intent: if the media provider package can handle the picker, the real intent is
        // pinned to it; otherwise, or if the lookup throws SecurityException, the system resolves
        // the picker.
        Intent whatsapp = new Intent(ACTION);
        whatsapp.setPackage("com.android.providers.media");
        try {
            if (activity.getPackageManager().resolveActivity(whatsapp, 0)
                    != null) {
                intent.setPackage("com.android.providers.media");
            }
        } catch (SecurityException ignore) {
        }
        // Lists notification sounds and hides the Default and Silent entries.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.app_ringtone));//dialog title
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);//show default or not
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);//show silent or not
        // A missing picker is logged and the call ends without any user feedback.
        try {
            // 1000: system ringtone picker request
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException | SecurityException ex) {
            Analytics.logEvent("x2", "launchDefaultSoundEffectChooser no default ringtone picker " + ex.getMessage());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000: sound picked from a file, 1000: sound picked from the ringtone picker
        if (2000 == requestCode) {
            if (data != null) {
                Uri currentUri = data.getData();
                Context activity = getActivity();
                if (activity != null && currentUri != null) {
                    // Persist the granted permission so we can access later
                    int modeFlags = (data.getFlags() &
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    try {
                        getActivity().getContentResolver().takePersistableUriPermission(currentUri, modeFlags);
                    } catch (SecurityException ex) {
                        // A failed grant is logged and the URI is stored anyway.
                        Analytics.logEvent("x2", "REQUEST_PICK_VIBRATE_SOUND_FROM_FILE fail to request permission " + ex.getMessage());
                    }
                    soundUri = currentUri.toString();
                    if (!TextUtils.isEmpty(soundUri)) {
                        Uri uri = Uri.parse(soundUri);
                        String fileName = null;
                        // For content URIs the name comes from the provider's _display_name
                        // column; the cursor is closed in finally even when reading throws.
                        if (uri.getScheme().equals("content")) {
                            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex("_display_name");
                                        if (columnIndex >= 0) {
                                            fileName = cursor.getString(columnIndex);
                                        }
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                        // Without a display name, use the last path segment
                        if (fileName == null) {
                            // Example: a path of /media/audio/42 with no display name gives "42".
                            fileName = uri.getPath();
                            int lastSlash = fileName.lastIndexOf('/');
                            if (lastSlash != -1) {
                                fileName = fileName.substring(lastSlash + 1);
                            }
                        }
                        soundName = fileName;
                        // Message 2 is the same one onCreate posts for a non-default sound.
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            }
        } else if (1000 == requestCode) {
            if (data != null) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (ringtoneUri != null && !TextUtils.isEmpty(ringtoneUri.toString())) {
                    soundUri = ringtoneUri.toString();
                    if (TextUtils.isEmpty(soundUri)) {
                        // Fallback to the default notification URI keeps soundUri non-empty.
                        soundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
                    }
                    Ringtone ringtone = null;
                    // getRingtone can return null, in which case the previous soundName stays.
                    ringtone = RingtoneManager.getRingtone(activity, Uri.parse(soundUri));
                    if (ringtone != null) {
                        soundName = ringtone.getTitle(activity);
                    }
                    // A picker result sets useDefaultSound to true and posts message 1 rather than
                    // the 0 used in onCreate.
                    useDefaultSound = true;
                    uiHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getClass().getSimpleName();
        // The thread is named after the concrete class so it can be told apart in thread dumps.
        handlerThread = new HandlerThread(className + "-NoneUIHandlerThread");
        handlerThread.start();

        // uiHandler runs on handlerThread's looper, so it has to be built after start().
        uiHandler = new BackupMessageHandler(this, handlerThread.getLooper(), 2);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.sound_effect_picker_layout, null);

        // Enabled defaults to false, so with nothing stored the dialog shows Cancel and No.
        soundEnabled = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("SoundEffectEnabled", false);
        titleResId = R.string.advance_sound_title;
        itemsView = contentView;

        if (soundEnabled) {
            positiveListener = new SoundEffectSettingsListener(this);
            positiveTextResId = R.string.apply;
        } else {
            positiveListener = new SoundEffectSettingsListener(this);
            positiveTextResId = android.R.string.cancel;
        }
        if (!soundEnabled) {
            setNegativeButton(R.string.no, new SoundEffectSettingsListener(this), true);
        }

        TextView soundVolumeTitle = contentView.findViewById(R.id.sound_volume_title);
        soundVolumeTitle.setText(R.string.advance_volume);

        chooseButton = contentView.findViewById(R.id.choose_sound);
        chooseButton.setOnClickListener(new ViewClickDispatcher(13, this));

        TextView soundTitle = contentView.findViewById(R.id.sound_title);
        soundTitle.setText(R.string.advance_sound);

        volumeSlider = contentView.findViewById(R.id.sound_effect_volume_slider);
        // sliderListener is a field initializer, so it is already set when onCreate runs even
        // though it is declared at the end.
        volumeSlider.addOnChangeListener(sliderListener);
        volumeSlider.setLabelFormatter(new SoundEffectSettingsListener(this));

        soundUri = AppSettings.getInstance().prefs.sharedPreferences.getString("SoundEffectUri", null);
        soundVolume = AppSettings.getInstance().prefs.sharedPreferences.getInt("SoundEffectVolume", -1);
        useDefaultSound = AppSettings.getInstance().prefs.sharedPreferences.getBoolean("SoundEffectFromDefault", true);
        soundName = AppSettings.getInstance().prefs.sharedPreferences.getString("SoundEffectName", "");

        // No stored URI means the system default notification sound; its title replaces the stored
        // name when RingtoneManager finds it.
        if (TextUtils.isEmpty(soundUri)) {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
            Ringtone ringtone = null;
            ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(soundUri));
            if (ringtone != null) {
                soundName = ringtone.getTitle(getActivity());
            }
        }
        if (useDefaultSound) {
            uiHandler.sendEmptyMessage(0);
        } else {
            uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Saved only if enabled at destroy time and a URI is present.
        if (soundEnabled && !TextUtils.isEmpty(soundUri)) {
            // The slider's float is truncated, e.g. 37.8 becomes 37.
            soundVolume = (int) volumeSlider.getValue();

            AppSettings.getInstance().prefs.putString("SoundEffectUri", soundUri);
            // This prefs wrapper takes the value first and the key second for putInt.
            AppSettings.getInstance().prefs.putInt(soundVolume, "SoundEffectVolume");
            AppSettings.getInstance().prefs.putInt(soundDuration, "SoundEffectDuration");

            AppSettings.getInstance().prefs.putBoolean("SoundEffectFromDefault", useDefaultSound);
            AppSettings.getInstance().prefs.putBoolean("SoundEffectEnabled", true);
            AppSettings.getInstance().prefs.putString("SoundEffectName", soundName);
            FragmentActivity activity = getActivity();
            if (activity instanceof AdvancedSettingActivity) {
                AdvancedSettingActivity settingsActivity = (AdvancedSettingActivity) activity;
                if (settingsActivity.listView != null) {
                    View soundEffectRow = settingsActivity.listView.findViewWithTag("SOUND_EFFECT");
                    if (soundEffectRow != null) {
                        settingsActivity.bindSoundEffectItem(soundEffectRow);
                    }
                }
            }
        }
        // The player is released whether or not settings were saved, and playing is cleared so the
        // shared data does not report a released player as playing.
        if (soundPlayer != null) {
            MediaPlayer mediaPlayer = (MediaPlayer) soundPlayer.player;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                soundPlayer.playing = false;
            }
            soundPlayer = null;
        }
        // Pending messages are dropped before the thread quits so none run against a destroyed
        // fragment.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the permission helper first, then to the base class.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final ChangeListener sliderListener = new ChangeListener(4, this);
}
