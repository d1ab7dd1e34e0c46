/*
 * Runs when a capture confirmation animation ends: it posts a saved notification for the file at
 * path, then hides the animated view and ends the activity. Kind 0 treats activity as a
 * ScreenCaptureActivity and builds an image notification. Any other kind treats it as a
 * ScreenRecorderActivity and builds a video notification. Both build the same shape: the bitmap as
 * large icon, a cropped copy as big picture, a view intent on tap, and edit, share and delete
 * actions. Each intent is a redirect carrying path and a video flag.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.graphics.drawable.IconCompat;

import app.boommenu.NotificationUtils;
import app.boommenu.ScreenLockUtils;
import androidx.core.app.NotificationCompat;

import com.welsaro.screenlock.BaseActivity;
import com.welsaro.screenlock.ScreenCaptureActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.R;

final public class CaptureNotificationListener implements Animation.AnimationListener
{
    /**
     * 0 for a screenshot, anything else for a recording; it also fixes which activity class
     * activity is cast to.
     */
    public final int kind;
    public final BaseActivity activity;
    /**
     * The captured image or frame shown in the notification; when it is null or recycled, no
     * notification is posted, but the view is still hidden and the activity still ends.
     */
    public final Bitmap bitmap;
    /**
     * Put into every redirect intent as the path extra.
     */
    public final String path;
    public final View view;

    public CaptureNotificationListener(BaseActivity baseActivity, Bitmap capturedBitmap, String filePath, View animatedView, int kind)
    {
        this.kind = kind;
        this.activity = baseActivity;
        this.bitmap = capturedBitmap;
        this.path = filePath;
        this.view = animatedView;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        switch (this.kind)
        {
            case 0:
            {
                ScreenCaptureActivity screenCaptureActivity = (ScreenCaptureActivity) this.activity;
                Bitmap bitmap = this.bitmap;
                if (!(bitmap == null || bitmap.isRecycled()))
                {
                    String str = "notification_capture";
                    // If the NotificationManager is null, posting is skipped and the branch goes
                    // straight to hiding the view.
                    NotificationManager notificationManager = (NotificationManager) screenCaptureActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                    {
                        // From API 26 a channel must exist before posting, so the capture channel
                        // is looked up through NotificationUtils and created under this id only
                        // when it is missing.
                        if (Build.VERSION.SDK_INT >= 26 && NotificationUtils.getCaptureChannel(notificationManager) == null)
                        {
                            notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel(str));
                        }
                        PendingIntent pendingIntent;
                        Bitmap bitmapSquare = bitmap;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Tall images are cropped to a centered strip for the expanded picture
                        if (height > width)
                        {
                            try
                            {
                                // Keeps the full width and a strip width/2 tall centered on the
                                // middle row: a 1080 by 2400 image starts at 1200 - 270 = 930 and
                                // keeps rows 930 to 1469. If createBitmap throws, the uncropped
                                // bitmap is used.
                                bitmapSquare = Bitmap.createBitmap(bitmap, 0, (height / 2) - (width / 4), bitmap.getWidth(), width / 2);
                            }
                            catch (Exception e)
                            {
                                bitmapSquare = bitmap;
                            }
                        }
                        // The channel id given to the builder must be the one ensured above.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(screenCaptureActivity, str);
                        builder.setPriority(0);
                        builder.setSmallIcon(R.drawable.ic_stat_capture_saved);
                        builder.setContentTitle(screenCaptureActivity.getString(R.string.action_name_screen_capture));
                        builder.setContentText(screenCaptureActivity.getString(R.string.screenshot_saved_notification_text));
                        // The full bitmap becomes the large icon, while the possibly cropped copy
                        // becomes the big picture.
                        builder.setLargeIcon(bitmap);
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                        IconCompat compat;
                        if (bitmapSquare == null)
                        {
                            compat = null;
                        }
                        else
                        {
                            compat = IconCompat.createWithBitmap(bitmapSquare);
                        }
                        style.bigPicture(bitmapSquare);
                        builder.setStyle(style);
                        String string = screenCaptureActivity.getString(R.string.action_name_screen_capture);
                        builder.setTicker(string);
                        // Tapping the notification also dismisses it.
                        builder.setAutoCancel(true);
                        String filePath = this.path;
                        Intent intent = new Intent();
                        intent.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_VIEW_REDIRECT");
                        intent.putExtra("path", filePath);
                        intent.putExtra("video", false);
                        intent.addFlags(335544320);
                        // Each PendingIntent gets a different request code, here a string resource
                        // id. This keeps the view, edit, share and delete intents distinct,
                        // although they share flags and extras keys, so none replaces another.
                        pendingIntent=PendingIntent.getActivity(screenCaptureActivity, R.string.action_name_screen_capture, intent, 335544320);
                        builder.setContentIntent(pendingIntent);
                        // Edit is offered only when getImageUri finds a uri for the path; share
                        // and delete are always added.
                        if (ScreenLockUtils.getImageUri(filePath) != null)
                        {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_EDIT_REDIRECT");
                            intent2.putExtra("video", false);
                            intent2.putExtra("path", filePath);
                            intent2.addFlags(335544320);
                            int editLabel = R.string.notification_action_edit;
                            PendingIntent pendingIntentActivity = PendingIntent.getActivity(screenCaptureActivity, editLabel, intent2, 335544320);
                            builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_edit, screenCaptureActivity.getString(editLabel), pendingIntentActivity));
                        }
                        Intent intent3 = new Intent();
                        intent3.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT");
                        intent3.putExtra("video", false);
                        intent3.putExtra("path", filePath);
                        intent3.addFlags(335544320);
                        int shareLabel = R.string.notification_action_share;
                        PendingIntent pendingIntentActivity2 = PendingIntent.getActivity(screenCaptureActivity, shareLabel, intent3, 335544320);
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_share, screenCaptureActivity.getString(shareLabel), pendingIntentActivity2));
                        Intent intent4 = new Intent();
                        intent4.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_DELETE_REDIRECT");
                        intent4.putExtra("video", false);
                        intent4.putExtra("path", filePath);
                        intent4.addFlags(335544320);
                        int deleteLabel = R.string.notification_action_delete;
                        PendingIntent pendingIntentActivity3 = PendingIntent.getActivity(screenCaptureActivity, deleteLabel, intent4, 335544320);
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_delete, screenCaptureActivity.getString(deleteLabel), pendingIntentActivity3));
                        Notification notification = builder.build();
                        int defaults = notification.defaults;
                        // The builder's existing defaults are kept and bit 2 is OR'd in, so
                        // nothing set by the builder is lost.
                        notification.defaults = defaults | 2;
                        // The notification id is a fixed resource id, so a newer screenshot
                        // notification replaces the previous one instead of stacking.
                        notificationManager.notify(R.string.screenshot_saved_notification_text, notification);
                    }
                }
                this.view.setVisibility(View.INVISIBLE);
                // Runs whether or not a notification was posted; finishCapture is the capture
                // activity's own end step, while the recorder branch calls finish directly.
                screenCaptureActivity.finishCapture();
                return;
            }
            default:
            {
                ScreenRecorderActivity screenRecorderActivity = (ScreenRecorderActivity) this.activity;
                Bitmap bitmap = this.bitmap;
                if (screenRecorderActivity != null && bitmap != null && !bitmap.isRecycled())
                {
                    String str = "notification_screen_record";
                    NotificationManager notificationManager = (NotificationManager) screenRecorderActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null)
                    {
                        // Unlike the capture branch, the recording channel is looked up directly
                        // on the manager by its id.
                        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(str) == null)
                        {
                            notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel(str));
                        }
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(screenRecorderActivity, str);
                        builder.setPriority(0);
                        builder.setSmallIcon(R.drawable.ic_stat_capture_saved);
                        builder.setContentTitle(screenRecorderActivity.getString(R.string.action_name_screen_recorder));
                        builder.setContentText(screenRecorderActivity.getString(R.string.recording_saved_notification_text));
                        builder.setTicker(screenRecorderActivity.getString(R.string.action_name_screen_recorder));
                        builder.setAutoCancel(true);
                        // The recording notification is also given a category, which the
                        // screenshot one does not set.
                        builder.setCategory("service");
                        if (!bitmap.isRecycled())
                        {
                            Bitmap bitmapSquare = bitmap;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Tall frames are cropped to a centered strip for the expanded picture
                            if (height > width)
                            {
                                try
                                {
                                    bitmapSquare = Bitmap.createBitmap(bitmap, 0, (height / 2) - (width / 4), bitmap.getWidth(), width / 2);
                                }
                                catch (Exception e)
                                {
                                    bitmapSquare = bitmap;
                                }
                            }
                            builder.setLargeIcon(bitmap);
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            IconCompat compat;
                            if (bitmapSquare == null)
                            {
                                compat = null;
                            }
                            else
                            {
                                compat = IconCompat.createWithBitmap(bitmapSquare);
                            }
                            style.bigPicture(bitmapSquare);
                            builder.setStyle(style);
                        }
                        String filePath = this.path;
                        Intent intent = new Intent();
                        intent.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_VIEW_REDIRECT");
                        intent.putExtra("path", filePath);
                        // Every intent in this branch carries video true, where the screenshot
                        // branch uses false; the tap intent uses the recorder action name id as
                        // request code.
                        intent.putExtra("video", true);
                        intent.addFlags(335544320);
                        builder.setContentIntent(PendingIntent.getActivity(screenRecorderActivity, R.string.action_name_screen_recorder, intent, 335544320));
                        // Edit here depends on getVideoUri instead of getImageUri.
                        if (ScreenLockUtils.getVideoUri(filePath) != null)
                        {
                            Intent intent2 = new Intent();
                            intent2.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_EDIT_REDIRECT");
                            intent2.putExtra("video", true);
                            intent2.putExtra("path", filePath);
                            intent2.addFlags(335544320);
                            int editLabel = R.string.notification_action_edit;
                            PendingIntent pendingIntentActivity = PendingIntent.getActivity(screenRecorderActivity, editLabel, intent2, 335544320);
                            builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_edit, screenRecorderActivity.getString(editLabel), pendingIntentActivity));
                        }
                        Intent intent3 = new Intent();
                        intent3.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_SHARE_REDIRECT");
                        intent3.putExtra("video", true);
                        intent3.putExtra("path", filePath);
                        intent3.addFlags(335544320);
                        int shareLabel = R.string.notification_action_share;
                        PendingIntent pendingIntentActivity2 = PendingIntent.getActivity(screenRecorderActivity, shareLabel, intent3, 335544320);
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_share, screenRecorderActivity.getString(shareLabel), pendingIntentActivity2));
                        Intent intent4 = new Intent();
                        intent4.setAction("com.welsaro.screenlock.action.SCREEN_CAPTURE_DELETE_REDIRECT");
                        intent4.putExtra("video", true);
                        intent4.putExtra("path", filePath);
                        intent4.addFlags(335544320);
                        int deleteLabel = R.string.notification_action_delete;
                        PendingIntent pendingIntentActivity3 = PendingIntent.getActivity(screenRecorderActivity, deleteLabel, intent4, 335544320);
                        builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_delete, screenRecorderActivity.getString(deleteLabel), pendingIntentActivity3));
                        Notification builtNotification = builder.build();
                        builtNotification.defaults |= 2;
                        // This fixed id differs from the screenshot one, so a new recording
                        // notification replaces the previous recording notification but leaves a
                        // screenshot notification in place.
                        notificationManager.notify(R.string.recording_saved_notification_text, builtNotification);
                    }
                }
                // Hidden and finished whether or not a notification went out.
                this.view.setVisibility(View.INVISIBLE);
                screenRecorderActivity.finish();
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
