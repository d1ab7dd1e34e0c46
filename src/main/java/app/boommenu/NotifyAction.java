/*
 * Notifier whose kind, fixed at construction, selects how a notification is posted. Every kind
 * first creates the channel on Android O and above when the manager lacks it. Whenever a kind
 * actually posts, it prepares the notification with NotifyPost and mirrors it into
 * ProximityService and ShakePhoneService under the id it was posted with. Kind 0 posts under the
 * current id only when FloatingShortcutService is not foreground and the floating shortcut setting
 * is off; otherwise it may ask that service, by local broadcast, to refresh its own notification.
 * Kind 1 moves to a fresh id and cancels the previous ones; any other kind reposts under the
 * current id.
 */
package app.boommenu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.backup.LocalBroadcastHelper;
import app.util.NotifyPost;

import com.welsaro.screenlock.FloatingShortcutService;
import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.ShakePhoneService;

public final class NotifyAction implements Notifier {
    public final int kind;
    public final NotificationManager manager;
    public final Context context;

    public NotifyAction(NotificationManager manager, Context context, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void post(Notification notification, NotificationChannel channel) {
        Context context = this.context;
        NotificationManager manager = this.manager;
        switch (kind) {
            case 0: {
                // channel is dereferenced only on O and above, so callers below O may pass null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        manager.getNotificationChannel(channel.getId()) == null) {
                    manager.createNotificationChannel(channel);
                }
                // FLAG_ONLY_ALERT_ONCE keeps an update under an already shown id from sounding or
                // vibrating again.
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                // 检查FloatingShortcutService
                if (!ScreenLockUtils.isServiceForeground(ScreenLockUtils.appContext, FloatingShortcutService.class)) {
                    // With the service not in the foreground, a direct post happens only while the
                    // floating shortcut setting is off; with it on, this call shows nothing.
                    if (!AppSettings.getInstance().isFloatingShortcutEnabled()) {
                        // get() reads the current id without advancing it, so this replaces
                        // whatever is already shown under that id.
                        int id = ScreenLockUtils.notificationIdCounter.get();
                        NotifyPost.prepareNotification(context, notification);
                        manager.notify(id, notification);
                        ProximityService.updateNotification(context, id, notification);
                        ShakePhoneService.updateNotification(context, id, notification);
                    }
                } else {
                    // The notification passed in is never posted on this path; the service only
                    // receives an UPDATE_NOTIFICATION broadcast, and only if
                    // checkFloatingShortcutServiceEnabled returns true.
                    if (FloatingShortcutService.checkFloatingShortcutServiceEnabled()) {
                        Intent intent = new Intent(context,
                                FloatingShortcutService.class).setAction(
                                "com.welsaro.screenlock.FloatingShortcutService.action.UPDATE_NOTIFICATION");
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
                    }
                }
                break;
            }
            case 1: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        manager.getNotificationChannel(channel.getId()) == null) {
                    manager.createNotificationChannel(channel);
                }
                // Both old ids are read before nextNotificationId is called, so they name the
                // notifications that were shown before this post.
                int oldId = ScreenLockUtils.notificationIdCounter.get();
                int newId = ScreenLockUtils.nextNotificationId();
                int oldForegroundId = ScreenLockUtils.foregroundIdCounter.get();

                NotifyPost.prepareNotification(context, notification);
                manager.notify(newId, notification);
                ProximityService.updateNotification(context, newId, notification);
                ShakePhoneService.updateNotification(context, newId, notification);

                // Cancelling after notify leaves no moment without a notification while switching
                // ids. Kind 1 does not set FLAG_ONLY_ALERT_ONCE.
                manager.cancel(oldId);
                manager.cancel(oldForegroundId);
                break;
            }
            default: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        manager.getNotificationChannel(channel.getId()) == null) {
                    manager.createNotificationChannel(channel);
                }
                // As in kind 0, the repost under an unchanged id is marked to alert only once.
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                int id = ScreenLockUtils.notificationIdCounter.get();
                NotifyPost.prepareNotification(context, notification);
                manager.notify(id, notification);
                ProximityService.updateNotification(context, id, notification);
                ShakePhoneService.updateNotification(context, id, notification);
                break;
            }
        }
    }
}
