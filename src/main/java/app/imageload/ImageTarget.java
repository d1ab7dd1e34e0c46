/*
 * Receives a Glide bitmap and acts according to kind, which fixes the owner's type: 0 means an
 * ImageLoadTask, 1 a FloatingShortcutService, and any other value a SimiLabActivity. For a task,
 * it forwards each outcome to the task's listener and removes the pending timeout runnable. For
 * the service, it swaps between the loaded icon and a fallback icon with notification text. For
 * the activity, it saves the bitmap as a PNG user icon, registers its id and starts loading the
 * next queued image.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.SimiLabActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.welsaro.base.PreferenceStore;
import app.files.DocumentEntry;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;
import com.welsaro.screenlock.R;

public final class ImageTarget extends CustomTarget<Bitmap> {
    /**
     * Cast to the type implied by kind in every callback, so a mismatched pair throws
     * ClassCastException.
     */
    public final Object owner;
    public final int kind;

    /**
     * width and height go to CustomTarget as the size Glide decodes for.
     */
    public ImageTarget(Object owner, int width, int height, int kind) {
        super(width, height);
        this.kind = kind;
        this.owner = owner;
    }

    private final void setErrorPlaceholder(Drawable placeholder) {}

    private final void setPlaceholder(Drawable placeholder) {}

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        switch (kind) {
            case 0:
                {
                    Bitmap bitmap = resource;
                    ImageLoadTask task = (ImageLoadTask)owner;
                    // loadImage only creates a kind 0 target after checking that callback is
                    // non-null.
                    task.callback.onBitmapLoaded(bitmap);
                    task.handler.removeCallbacks(task.timeoutRunnable);
                    break;
                }
            case 1:
                {
                    Bitmap bitmap = resource;
                    FloatingShortcutService service = (FloatingShortcutService)owner;
                    service.fallbackIconView.setImageDrawable(null);
                    service.weatherTextView.setText("");
                    // 8 is View.GONE, so the fallback icon and text leave the layout while the
                    // loaded icon shows.
                    service.fallbackIconView.setVisibility(8);
                    service.weatherTextView.setVisibility(8);
                    // The copy gives the drawable its own bitmap rather than the resource Glide
                    // handed over, which Glide may reuse after the target is cleared.
                    // onLoadCleared leaves this view untouched.
                    Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    ImageView iconView = service.iconView;
                    BitmapDrawable drawable = new BitmapDrawable(service.getResources(), copy);
                    if (iconView != null) {
                        iconView.setImageDrawable(drawable);
                    }
                    break;
                }
            default:
                {
                    Bitmap bitmap = resource;
                    SimiLabActivity activity = (SimiLabActivity)owner;
                    PreferenceStore store = AppSettings.getInstance().prefs;
                    // imported icons get decreasing ids starting below -50000
                    int iconId = store.sharedPreferences.getInt("IconImportIncrementKey", -50000) - 1;
                    // The decremented id is stored before the file is written, so a failed write
                    // still uses up the id. For example, a stored -50003 yields and stores -50004.
                    store.putInt(iconId, "IconImportIncrementKey");
                    String iconPath = ScreenLockUtils.getUserIconPath(activity, iconId);
                    boolean written = false;
                    try {
                        FileOutputStream stream = new FileOutputStream(iconPath);
                        // Keeps transparency in the PNG. Quality 100 has no effect, since PNG is
                        // lossless.
                        bitmap.setHasAlpha(true);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.close();
                        // written stays false if opening or closing the file throws, even when
                        // bytes were already written.
                        written = true;
                    }
                    catch (IOException exception) {
                        Analytics.logEvent("SimiLabActivity", "fail to create bitmap file");
                        exception.printStackTrace();
                    }
                    // The id is added to the icon set only when the file was written.
                    if (written) {
                        ArrayList iconSet = ScreenLockUtils.getIconSetList();
                        iconSet.add(Integer.valueOf(iconId));
                        ScreenLockUtils.saveIconSet(iconSet);
                    }
                    // selectedImages acts as a queue: its head is removed and loaded, so each
                    // completion, success or failure, drives the next item.
                    ArrayList pending = activity.selectedImages;
                    if (pending.size() > 0) {
                        DocumentEntry next = (DocumentEntry)pending.get(0);
                        pending.remove(0);
                        if (next != null) {
                            activity.loadThumbnail(next);
                        }
                    } else {
                        // When the queue is empty, this runs showNoNetworkDialog(null, false) and
                        // shows icon_download_failed as a long toast.
                        activity.showNoNetworkDialog(null, false);
                        ScreenLockUtils.showSimiToastLong(activity.getString(R.string.icon_download_failed));
                    }
                    break;
                }
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // The icon listener has no start event; it hears the result, failure or timeout.
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        switch (kind) {
            case 0:
                {
                    ImageLoadTask task = (ImageLoadTask)owner;
                    task.callback.onLoadFailed(errorDrawable);
                    // The listener hears onLoadFailed and then showPlaceholder, in that order,
                    // before the timeout is removed.
                    task.callback.showPlaceholder();
                    task.handler.removeCallbacks(task.timeoutRunnable);
                    break;
                }
            case 1:
                {
                    FloatingShortcutService service = (FloatingShortcutService)owner;
                    service.fallbackIconView.setImageResource(R.drawable.default_app_icon);
                    // 0 is View.VISIBLE, which reverses what the success case hid.
                    service.fallbackIconView.setVisibility(0);
                    service.weatherTextView.setText(R.string.shortcut_notification_text);
                    service.weatherTextView.setVisibility(0);
                    break;
                }
            default:
                {
                    SimiLabActivity activity = (SimiLabActivity)owner;
                    // A failure still takes the next queued image. The dialog call and toast run
                    // only when nothing is pending.
                    ArrayList pending = activity.selectedImages;
                    if (pending.size() > 0) {
                        DocumentEntry next = (DocumentEntry)pending.get(0);
                        pending.remove(0);
                        if (next != null) {
                            activity.loadThumbnail(next);
                        }
                    } else {
                        activity.showNoNetworkDialog(null, false);
                        // Same as the success branch, except that the toast is short.
                        ScreenLockUtils.showSimiToastShort(activity.getString(R.string.icon_download_failed));
                    }
                    break;
                }
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        switch (kind) {
            case 0:
                {
                    ImageLoadTask task = (ImageLoadTask)owner;
                    // Only kind 0 forwards clears. The service and the activity keep whatever they
                    // already displayed.
                    task.callback.onLoadCleared();
                    task.handler.removeCallbacks(task.timeoutRunnable);
                    break;
                }
            default:
                return;
        }
    }
}
