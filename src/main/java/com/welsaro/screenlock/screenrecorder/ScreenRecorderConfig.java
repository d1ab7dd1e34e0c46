/*
 * Holds the settings for one screen recording and builds them from the recorder preferences. The
 * default constructor fills fixed defaults, and fromContext overrides resolution, size, audio,
 * countdown and the encoder rates taken from a CamcorderProfile, then names a new timestamped
 * output file. Resolutions are CamcorderProfile quality codes plus the value -1000, which the
 * size, label and support helpers all treat as the device screen size. The parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.welsaro.screenlock.screenrecorder;

import display.ScreenUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.welsaro.screenlock.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util.StringUtils;

import app.screenrecorder.LabeledIndex;

import app.boommenu.ScreenLockUtils;
import app.boommenu.AppSettings2;

/**
 * Configuration for the recorder
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderConfig implements Parcelable
{
    // The default value is DCIM/ScreenRecorder
    public static final String DEFAULT_SAVE_DIR = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + "/ScreenRecorder";

    // true, record audio.;false, not record audio.
    public boolean audioEnabled;
    // turn off when screen is off
    public boolean screenOffStop;
    // Notification title
    public String notificationTitle;
    // Notification description
    public String notificationDescription;
    // Notification icon
    public int notificationIconResId;
    // Notification intent
    public Intent notificationIntent;
    // Maximum file size
    public long maxFileSize;
    // recording countdown
    public int countdownValue;
    // Audio encoder, see MediaRecorder.AudioEncoder
    public int audioEncoder;
    // Audio source
    public int audioSource;
    // Bit rate
    public int audioBitRate;
    // Audio sampling rate
    public int audioSampleRate;
    // Video source
    public int videoSource;
    // Video resolution
    public int resolution;
    // Video width
    public int videoWidth;
    // Video height
    public int videoHeight;
    // Video encoder
    public int videoEncoder;
    // Frame rate
    public int videoFrameRate;
    // Bit rate
    public int videoBitRate;
    // Orientation hint
    public int orientationHint;
    // Container type (3gp or mp4 or...)
    public int outputFormat;
    // Output uri
    public Uri outputUri;
    // Path to record file
    public String outputPath;
    // File name
    public String fileName;

    /**
     * Defaults: audio on, stop when the screen turns off, a countdown value of 3000, AAC audio at
     * 128000 bit/s and 44100 Hz, surface video at 30 frames and 40000000 bit/s, MPEG-4 output, and
     * 1080 by 1920 with resolution -1000 for screen size. fromContext replaces most of these, so
     * the rates mainly survive where its profile lookup fails.
     */
    public ScreenRecorderConfig() {
        audioEnabled = true;
        screenOffStop = true;
        notificationIconResId = -1;
        maxFileSize = 0;
        countdownValue = 3000;
        audioEncoder = MediaRecorder.AudioEncoder.AAC;
        audioSource = 0;
        audioBitRate = 128000;
        audioSampleRate = 44100;
        videoSource = MediaRecorder.VideoSource.SURFACE;
        resolution = -1000;
        videoWidth = 1080;
        videoHeight = 1920;
        videoEncoder = 0;
        videoFrameRate = 30;
        videoBitRate = 40000000;
        orientationHint = -1;
        outputFormat = MediaRecorder.OutputFormat.MPEG_4;
    }

    // Leaves every field at its zero value
    public ScreenRecorderConfig(int marker) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Both booleans travel first as a two-element array; each following field keeps its position
     * because the private Parcel constructor reads them back positionally, so a new field must go
     * in at the same place in both methods.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBooleanArray(new boolean[]{this.audioEnabled, this.screenOffStop});
        dest.writeString(this.notificationTitle);
        dest.writeString(this.notificationDescription);
        dest.writeInt(this.notificationIconResId);
        dest.writeParcelable(this.notificationIntent, flags);
        dest.writeLong(this.maxFileSize);
        dest.writeInt(this.countdownValue);
        dest.writeInt(this.audioEncoder);
        dest.writeInt(this.videoSource);
        dest.writeInt(this.audioSource);
        dest.writeInt(this.videoFrameRate);
        dest.writeInt(this.videoBitRate);
        dest.writeInt(this.audioBitRate);
        dest.writeInt(this.audioSampleRate);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.resolution);
        dest.writeInt(this.videoEncoder);
        dest.writeInt(this.orientationHint);
        dest.writeInt(this.outputFormat);
        dest.writeParcelable(this.outputUri, flags);
        dest.writeString(this.outputPath);
        dest.writeString(this.fileName);
    }

    /**
     * Rebuilds a config through the private Parcel constructor, which lets it be put in an Intent
     * or Bundle as a Parcelable.
     */
    public static final Creator<ScreenRecorderConfig> CREATOR = new Creator<ScreenRecorderConfig>() {
        public ScreenRecorderConfig createFromParcel(Parcel source) {
            return new ScreenRecorderConfig(source);
        }

        public ScreenRecorderConfig[] newArray(int size) {
            return new ScreenRecorderConfig[size];
        }
    };

    /**
     * Adds an entry to the raw list when the device reports a camcorder profile for the code, or
     * the code is -1000, and the size from getResolutionSize fits inside the bounds; a hasProfile
     * exception counts as unsupported. For example, 2160P needs 2160 by 3840 and is left out for
     * bounds of 1080 by 2400.
     */
    public static void addResolutionIfSupported(ArrayList list, int resolution, int maxWidth, int maxHeight)
    {
        boolean supported = false;
        try {
            supported = CamcorderProfile.hasProfile(resolution);
        } catch (Exception e) {
        }
        if (supported || resolution == -1000)
        {
            Point point = getResolutionSize(resolution);
            if (point.x <= maxWidth && point.y <= maxHeight) {
                list.add(new LabeledIndex(resolution, getResolutionLabel(resolution)));
            }
        }
    }

    /**
     * Walks the qualities from largest to smallest and returns the first that has a profile and
     * fits the screen; the 4KDCI, QHD, 2K and VGA steps run only on API 30 and above, where those
     * constants exist. On a 1080 by 2400 screen with API 30, 4KDCI, 2160P and QHD are too large,
     * so 2K (1080 by 2048) wins if the device has it, otherwise 1080P. When nothing fits,
     * QUALITY_HIGH is returned without a size check.
     */
    public static int getBestQuality()
    {
        Point maxSize = ScreenUtils.getScreenSize(
                ScreenLockUtils.appContext,
                false, true, -1);
        int width = maxSize.x;
        int height = maxSize.y;
        if (Build.VERSION.SDK_INT >= 30 &&
                isProfileSupported(CamcorderProfile.QUALITY_4KDCI, width, height))
            return CamcorderProfile.QUALITY_4KDCI;
        if (isProfileSupported(CamcorderProfile.QUALITY_2160P, width, height))
            return CamcorderProfile.QUALITY_2160P;
        if (Build.VERSION.SDK_INT >= 30 &&
                isProfileSupported(CamcorderProfile.QUALITY_QHD, width, height))
            return CamcorderProfile.QUALITY_QHD;
        if (Build.VERSION.SDK_INT >= 30 &&
                isProfileSupported(CamcorderProfile.QUALITY_2K, width, height))
            return CamcorderProfile.QUALITY_2K;
        if (isProfileSupported(CamcorderProfile.QUALITY_1080P, width, height))
            return CamcorderProfile.QUALITY_1080P;
        if (isProfileSupported(CamcorderProfile.QUALITY_720P, width, height))
            return CamcorderProfile.QUALITY_720P;
        if (isProfileSupported(CamcorderProfile.QUALITY_480P, width, height))
            return CamcorderProfile.QUALITY_480P;
        if (Build.VERSION.SDK_INT >= 30 &&
                isProfileSupported(CamcorderProfile.QUALITY_VGA, width, height))
            return CamcorderProfile.QUALITY_VGA;
        if (isProfileSupported(CamcorderProfile.QUALITY_QVGA, width, height))
            return CamcorderProfile.QUALITY_QVGA;
        if (isProfileSupported(CamcorderProfile.QUALITY_CIF, width, height))
            return CamcorderProfile.QUALITY_CIF;
        if (isProfileSupported(CamcorderProfile.QUALITY_QCIF, width, height))
            return CamcorderProfile.QUALITY_QCIF;

        return CamcorderProfile.QUALITY_HIGH;
    }

    /**
     * Any exception from hasProfile is swallowed and reported as unsupported.
     */
    public static boolean isProfileSupported(int quality, int maxWidth, int maxHeight)
    {
        try {
            if (CamcorderProfile.hasProfile(quality))
            {
                Point point = getResolutionSize(quality);
                if (point.x <= maxWidth && point.y <= maxHeight) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The screen-size entry prints y before x, the same long-side-first order as the fixed labels
     * when y holds the longer side. Any code not listed, QUALITY_HIGH included, gets the 720P
     * label.
     */
    public static String getResolutionLabel(int resolution)
    {
        if (resolution == -1000)
        {
            Point point = ScreenUtils.getScreenSize(
                    ScreenLockUtils.appContext, false, true, -1);
            return ScreenLockUtils.appContext.getResources().getString(R.string.record_screen_size) + " (" + point.y + " x " + point.x + ")";
        }

        switch (resolution)
        {
            case CamcorderProfile.QUALITY_1080P:
                return "1080P (1920 x 1080)";
            case CamcorderProfile.QUALITY_CIF:
                return "CIF (352 x 288)";
            case CamcorderProfile.QUALITY_QCIF:
                return "QCIF (176 x 144)";
            case CamcorderProfile.QUALITY_480P:
                return "480P (720 x 480)";
            case CamcorderProfile.QUALITY_VGA:
                return "VGA (640 x 480)";
            case CamcorderProfile.QUALITY_4KDCI:
                return "4K (4096 x 2160)";
            case CamcorderProfile.QUALITY_2160P:
                return "2160P (3840x2160)";
            case CamcorderProfile.QUALITY_QHD:
                return "QHD (2560 x 1440)";
            case CamcorderProfile.QUALITY_2K:
                return "2K (2048 x 1080)";
            case CamcorderProfile.QUALITY_QVGA:
                return "QVGA (320x240)";
            case CamcorderProfile.QUALITY_720P:
            default:
                return "720P (1280 x 720)";
        }
    }

    /**
     * Sizes are portrait: x is the short side and y the long side, which is what the bounds checks
     * compare against the screen. For -1000 the point is replaced by the screen size; unknown
     * codes fall back to 720 by 1280.
     */
    public static Point getResolutionSize(int resolution)
    {
        Point point = new Point();
        switch (resolution)
        {
            case CamcorderProfile.QUALITY_1080P:
            {
                point.x = 1080;
                point.y = 1920;
            }
            break;
            case CamcorderProfile.QUALITY_CIF:
            {
                point.x = 288;
                point.y = 352;
            }
            break;
            case CamcorderProfile.QUALITY_QCIF:
            {
                point.x = 144;
                point.y = 176;
            }
            break;
            case CamcorderProfile.QUALITY_480P:
            {
                point.x = 480;
                point.y = 720;
            }
            break;
            case CamcorderProfile.QUALITY_VGA:
            {
                point.x = 480;
                point.y = 640;
            }
            break;
            case CamcorderProfile.QUALITY_QVGA:
            {
                point.x = 240;
                point.y = 320;
            }
            break;
            case CamcorderProfile.QUALITY_2160P:
            {
                point.x = 2160;
                point.y = 3840;
            }
            break;
            case CamcorderProfile.QUALITY_QHD:
            {
                point.x = 1440;
                point.y = 2560;
            }
            break;
            case CamcorderProfile.QUALITY_2K:
            {
                point.x = 1080;
                point.y = 2048;
            }
            break;
            case CamcorderProfile.QUALITY_4KDCI:
            {
                point.x = 2160;
                point.y = 4096;
            }
            break;
            case -1000:
                point = ScreenUtils.getScreenSize(
                        ScreenLockUtils.appContext, false, true, -1);
                break;
            case CamcorderProfile.QUALITY_720P:
            default:
            {
                point.x = 720;
                point.y = 1280;
            }
            break;
        }
        return point;
    }

    /**
     * Every call builds a new file name from the current time, so two calls a second or more apart
     * give different output paths; callers that need one file must keep one instance.
     */
    public static ScreenRecorderConfig fromContext(Context context)
    {
        ScreenRecorderConfig config = new ScreenRecorderConfig();

        config.notificationTitle = context.getString(R.string.screen_shot);
        config.notificationDescription = context.getString(R.string.app_name);
        // Countdown and resolution defaults match the constructor, so a user who never changed the
        // settings records at screen size.
        config.countdownValue = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Countdown", 3000);

        config.resolution = AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("Resolution", -1000);
        // Width and height follow the chosen code, e.g. a stored 1080P gives 1080 by 1920, and
        // -1000 copies the screen size.
        Point point = getResolutionSize(config.resolution);
        config.videoWidth = point.x;
        config.videoHeight = point.y;

        config.screenOffStop = AppSettings2.getRecorderSettings().settings.sharedPreferences.getBoolean("ScreenOffStop", false);

        // Audio is on only when the stored source equals MediaRecorder.AudioSource.MIC, which is
        // also the default of 1; any other stored value disables audio and sets the source to -1.
        if (AppSettings2.getRecorderSettings().settings.sharedPreferences.getInt("AudioSource", 1) == MediaRecorder.AudioSource.MIC)
        {
            config.audioSource = MediaRecorder.AudioSource.MIC;
            config.audioEnabled = true;
        }
        else
        {
            config.audioSource = -1;
            config.audioEnabled= false;
        }

        // For screen size the bit rate and frame rate come from the best profile that fits the
        // screen, not from the screen size itself. A missing profile or any exception keeps the
        // 40000000 bit/s and 30 frame defaults.
        try
        {
            CamcorderProfile profile;
            if (config.resolution == -1000) {
                profile = CamcorderProfile.get(getBestQuality());
            } else {
                profile = CamcorderProfile.get(config.resolution);
            }
            if (profile != null)
            {
                config.videoBitRate = profile.videoBitRate;
                config.videoFrameRate = profile.videoFrameRate;
            }
        }
        catch (Exception error) {
        }

        // Names take the form ScreenRecord_yyyy-MM-dd-HH-mm-ss.mp4 in the default time zone, with
        // hyphens in place of the usual date and time separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        config.fileName = "ScreenRecord_" + formatter.format(new Date()) + ".mp4";

        String saveDir;
        // Mounted external storage gets the public DCIM/ScreenRecorder folder, created if absent;
        // otherwise the recording goes to the app's internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            saveDir = DEFAULT_SAVE_DIR;
            File directory = new File(saveDir);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } else {
            saveDir = context.getFilesDir().toString();
        }
        config.outputPath = StringUtils.builder(saveDir, "/")
            .append(config.fileName).toString();

        return config;
    }

    @Override
    public final String toString() {
        return new StringBuilder()
                .append("mIsAudioEnabled: ")
                .append(audioEnabled).append("\n")
                .append("mIsScreenOffStop: ")
                .append(screenOffStop).append("\n")
                .append("mNotificationTitle: ")
                .append(notificationTitle).append("\n")
                .append("mNotificationDescription: ")
                .append(notificationDescription).append("\n")
                .append("mNotificationSmallIconResourceId: ")
                .append(notificationIconResId).append("\n")
                .append("mNotificationIntent: ")
                .append(notificationIntent).append("\n")
                .append("mMaxFileSize: ")
                .append(maxFileSize).append("\n")
                .append("mCountdownValue: ")
                .append(countdownValue).append("\n")
                .append("mAudioEncoder: ")
                .append(audioEncoder).append("\n")
                .append("mVideoSource: ")
                .append(videoSource).append("\n")
                .append("mAudioSource: ")
                .append(audioSource).append("\n")
                .append("mVideoFrameRate: ")
                .append(videoFrameRate).append("\n")
                .append("mVideoEncodingBitRate: ")
                .append(videoBitRate).append("\n")
                .append("mAudioEncodingBitRate: ")
                .append(audioBitRate).append("\n")
                .append("mAudioSamplingRate: ")
                .append(audioSampleRate).append("\n")
                .append("mVideoWidth: ")
                .append(videoWidth).append("\n")
                .append("mVideoHeight: ")
                .append(videoHeight).append("\n")
                .append("mVideoEncoder: ")
                .append(videoEncoder).append("\n")
                .append("mOrientationHint: ")
                .append(orientationHint).append("\n")
                .append("mOutputFormat: ")
                .append(outputFormat).append("\n")
                .append("mOutputUri: ")
                .append(outputUri).append("\n")
                .append("mOutputPath: ")
                .append(outputPath).append("\n")
                .append("mFileName: ")
                .append(fileName).append("\n")
                .toString();
    }

    /**
     * Reads fields in the writeToParcel order; readBooleanArray fills the supplied array, whose
     * length must match the two values written.
     */
    private ScreenRecorderConfig(Parcel in)
    {
        boolean[] data = new boolean[2];
        in.readBooleanArray(data);
        this.audioEnabled = data[0];
        this.screenOffStop = data[1];
        this.notificationTitle = in.readString();
        this.notificationDescription = in.readString();
        this.notificationIconResId = in.readInt();
        this.notificationIntent = in.readParcelable(Intent.class.getClassLoader());
        this.maxFileSize = in.readLong();
        this.countdownValue = in.readInt();
        this.audioEncoder = in.readInt();
        this.videoSource = in.readInt();
        this.audioSource = in.readInt();
        this.videoFrameRate = in.readInt();
        this.videoBitRate = in.readInt();
        this.audioBitRate = in.readInt();
        this.audioSampleRate = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.resolution = in.readInt();
        this.videoEncoder = in.readInt();
        this.orientationHint = in.readInt();
        this.outputFormat = in.readInt();
        this.outputUri = in.readParcelable(Uri.class.getClassLoader());
        this.outputPath = in.readString();
        this.fileName = in.readString();
    }

    /**
     * Returns a fresh instance with each field copied by assignment, so the Intent and Uri objects
     * are shared with the source, not duplicated.
     */
    @Override
    public final Object clone()
    {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            // ignore
        }

        ScreenRecorderConfig config = new ScreenRecorderConfig();
        config.audioEnabled = audioEnabled;
        config.screenOffStop = screenOffStop;
        config.notificationTitle = notificationTitle;
        config.notificationDescription = notificationDescription;
        config.notificationIconResId = notificationIconResId;
        config.notificationIntent = notificationIntent;
        config.maxFileSize = maxFileSize;
        config.countdownValue = countdownValue;
        config.audioEncoder = audioEncoder;
        config.audioSource = audioSource;
        config.videoBitRate = videoBitRate;
        config.audioBitRate = audioBitRate;
        config.audioSampleRate = audioSampleRate;
        config.videoSource = videoSource;
        config.videoWidth = videoWidth;
        config.videoHeight = videoHeight;
        config.resolution = resolution;
        config.videoEncoder = videoEncoder;
        config.videoFrameRate = videoFrameRate;
        config.orientationHint = orientationHint;
        config.outputFormat = outputFormat;
        config.outputUri = outputUri;
        config.fileName = fileName;
        config.outputPath = outputPath;

        return config;
    }
}
