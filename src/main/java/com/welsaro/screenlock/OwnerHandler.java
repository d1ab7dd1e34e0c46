package com.welsaro.screenlock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.listeners.VariantCallbackHandler;
import app.task.dispatch.DispatchTask;

import app.backup.LocalBroadcastHelper;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

/**
 * Handler that hands its messages back to the component that owns it (one instance per owner):
 * - FingerprintFakePowerOffActivity, message 1001: locks the screen view again (hides the system
 *   UI) once a burst of unlock requests has settled;
 * - MediaBrowserActivity, message 0: the 5 s watch for new media is over, the observer goes;
 * - IconPickerActivity, message 10000: a cropped icon was saved, the icon lists reload; message
 *   20000: finds the suggested icons, then builds the picker pages on the main thread;
 * - ScreenCaptureService, message 0 (ScreenCaptureImageListener, on the service's thread): the
 *   latest frame is saved in the capture folder, the finish screen opens on it and the service
 *   stops (onDestroy releases the display and projection).
 */
public final class OwnerHandler extends Handler {
    public final Object owner;

    public OwnerHandler(final Object owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    public OwnerHandler(final Looper looper, final Object owner) {
        super(looper);
        this.owner = owner;
    }

    public OwnerHandler(final Object owner, final Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (owner instanceof FingerprintFakePowerOffActivity) {
            if (msg.what == 1001) {
                final FingerprintFakePowerOffActivity activity = (FingerprintFakePowerOffActivity) owner;
                if (!activity.isFinishing()) {
                    activity.setScreenLocked(true);
                }
            }
        } else if (owner instanceof MediaBrowserActivity) {
            if (msg.what == 0) {
                ((MediaBrowserActivity) owner).unregisterObserver();
            }
        } else if (owner instanceof IconPickerActivity) {
            final IconPickerActivity activity = (IconPickerActivity) owner;
            if (msg.what == 10000) {
                final Intent intent = new Intent(
                        "com.welsaro.screenlock.IconPicker2Activity.action.NOTIFY_DATASET_CHANGED");
                LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
            } else if (msg.what == 20000) {
                // Off the UI thread: the icons whose tag was suggested to the picker, then the
                // pages are built on the main thread (with a "suggested" page when any matched).
                final ArrayList<com.welsaro.base.icon.IconInfo> suggested = new ArrayList<>();
                final ArrayList<String> tags = activity.suggestedIconTags;
                if ((tags != null) && !tags.isEmpty()) {
                    final List<?> icons = (activity.category == 4)
                            ? VariantCallbackHandler.getInstance().getIconInfoList(2)
                            : (activity.category == 6)
                            ? VariantCallbackHandler.getInstance().getIconInfoList(14)
                            : VariantCallbackHandler.getInstance().getIconInfoList(17);
                    for (final Object item : icons) {
                        final com.welsaro.base.icon.IconInfo icon = (com.welsaro.base.icon.IconInfo) item;
                        for (final String tag : tags) {
                            if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(icon.mTag)) {
                                suggested.add(icon);
                                break;
                            }
                        }
                    }
                }
                activity.mainHandler.post(new DispatchTask(activity, 20, suggested));
            }
        } else if (owner instanceof ScreenCaptureService && msg.what == 0) {
            final ScreenCaptureService service = (ScreenCaptureService) owner;
            final Image image = service.imageReader.acquireLatestImage();
            if (image == null) {
                // No frame yet: the next one schedules the capture again.
                ScreenCaptureService.capturePending = false;
                return;
            }
            // Rows may be padded past the width: the bitmap takes whole rows, then is cropped.
            final Image.Plane plane = image.getPlanes()[0];
            final int width = image.getWidth();
            final int height = image.getHeight();
            final Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            rows.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            service.screenshotBitmap = Bitmap.createBitmap(rows, 0, 0, width, height);
            final boolean png = AppSettings.getInstance().getScreenshotExtension() == 1;
            final File folder = new File(ScreenLockUtils.getScreenCaptureFolder());
            folder.mkdirs();
            final File file = new File(folder, "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + (png ? ".png" : ".jpg"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                service.screenshotBitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                service.startActivity(new Intent(service, ScreenCaptureVariantActivity.class)
                        .setAction("com.welsaro.screenlock.action.FINISH_SCREEN_CAPTURE")
                        .putExtra("filePath", file.getPath())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
            } catch (final Exception e) {
                Analytics.logEvent("ScreenCaptureService", "save screenshot exception " + e.getMessage());
            }
            service.stopSelf();
        }
    }
}
