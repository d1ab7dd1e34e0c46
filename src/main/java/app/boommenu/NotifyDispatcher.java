/*
 * Acts both as a Notifier and as a dialog cancel callback; target holds either a
 * NotificationManager or an OptionDialogFragment, depending on the constructor. post creates the
 * channel on Android O and above when it is missing. Then, only when context is a Service, it
 * promotes that service to the foreground under a new notification id, cancels the previous
 * regular and foreground ids, and mirrors the notification into ProximityService and
 * ShakePhoneService. Both switch branches, and both showDialog branches inside them, run the same
 * steps. onCancel dismisses the dialog and, when showDialog is set, also closes the boom menu on
 * the activity.
 */
package app.boommenu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.CancelCallback;
import app.dialogs.OptionDialogFragment;
import app.util.NotifyPost;

import com.welsaro.screenlock.ProximityService;
import com.welsaro.screenlock.ShakePhoneService;
import com.welsaro.screenlock.item.BoomMenuItem;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotifyDispatcher implements Notifier, CancelCallback {
    public final int kind;
    /**
     * Either a NotificationManager or an OptionDialogFragment; post casts it to the first and
     * onCancel to the second, so each method works only with the matching constructor.
     */
    public final Object target;
    public final Context context;
    public final boolean showDialog;

    /**
     * Constructor for posting: target is the manager and kind picks the switch branch.
     */
    public NotifyDispatcher(NotificationManager manager, Context context, boolean showDialog, int kind) {
        this.kind = kind;
        this.target = manager;
        this.context = context;
        this.showDialog = showDialog;
    }

    /**
     * Constructor for onCancel: kind is fixed at 2 and target is the dialog, so post must not be
     * called on such an instance.
     */
    public NotifyDispatcher(OptionDialogFragment dialogFrag, boolean flag, FragmentActivity activity) {
        this.kind = 2;
        this.target = dialogFrag;
        this.showDialog = flag;
        this.context = activity;
    }

    @Override
    public void post(Notification notification, NotificationChannel channel) {
        switch (kind) {
            case 0: {
                // channel is touched only on O and above, so a null channel is accepted below O.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) target;
                    if (manager.getNotificationChannel(channel.getId()) == null) {
                        manager.createNotificationChannel(channel);
                    }
                }

                // Outside a Service context nothing is posted, because the notification is shown
                // through startForeground; the channel may still have been created above.
                if (context instanceof Service) {
                    AtomicInteger idCounter = ScreenLockUtils.notificationIdCounter;
                    int nextId;
                    if (showDialog) {
                        // The old ids are captured before nextNotificationId is called, so the
                        // cancels below remove what was shown before this call.
                        int oldId = idCounter.get();
                        nextId = ScreenLockUtils.nextNotificationId();
                        int oldForegroundId = ScreenLockUtils.foregroundIdCounter.get();
                        NotifyPost.prepareNotification(context, notification);
                        // The new foreground notification goes up before the old ids are
                        // cancelled, so there is no gap without one.
                        ScreenLockUtils.startForegroundFromService((Service) context, nextId, notification);
                        ((NotificationManager) target).cancel(oldId);
                        ((NotificationManager) target).cancel(oldForegroundId);
                    } else {
                        // This branch repeats the steps above exactly, so showDialog does not
                        // change how the notification is posted.
                        int oldId = idCounter.get();
                        nextId = ScreenLockUtils.nextNotificationId();
                        int oldForegroundId = ScreenLockUtils.foregroundIdCounter.get();
                        NotifyPost.prepareNotification(context, notification);
                        ScreenLockUtils.startForegroundFromService((Service) context, nextId, notification);
                        ((NotificationManager) target).cancel(oldId);
                        ((NotificationManager) target).cancel(oldForegroundId);
                    }
                    // The mirrors receive nextId, the id the service is now in the foreground
                    // with.
                    ProximityService.updateNotification(context, nextId, notification);
                    ShakePhoneService.updateNotification(context, nextId, notification);
                }
                break;
            }
            default: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) target;
                    if (manager.getNotificationChannel(channel.getId()) == null) {
                        manager.createNotificationChannel(channel);
                    }
                }

                // Identical to kind 0: same channel check, same Service-only foreground switch and
                // the same mirroring.
                if (context instanceof Service) {
                    AtomicInteger idCounter = ScreenLockUtils.notificationIdCounter;
                    int nextId;
                    if (showDialog) {
                        int oldId = idCounter.get();
                        nextId = ScreenLockUtils.nextNotificationId();
                        int oldForegroundId = ScreenLockUtils.foregroundIdCounter.get();
                        NotifyPost.prepareNotification(context, notification);
                        ScreenLockUtils.startForegroundFromService((Service) context, nextId, notification);
                        ((NotificationManager) target).cancel(oldId);
                        ((NotificationManager) target).cancel(oldForegroundId);
                    } else {
                        int oldId = idCounter.get();
                        nextId = ScreenLockUtils.nextNotificationId();
                        int oldForegroundId = ScreenLockUtils.foregroundIdCounter.get();
                        NotifyPost.prepareNotification(context, notification);
                        ScreenLockUtils.startForegroundFromService((Service) context, nextId, notification);
                        ((NotificationManager) target).cancel(oldId);
                        ((NotificationManager) target).cancel(oldForegroundId);
                    }
                    ProximityService.updateNotification(context, nextId, notification);
                    ShakePhoneService.updateNotification(context, nextId, notification);
                }
                break;
            }
        }
    }

    /**
     * Requires the dialog constructor: target is cast to OptionDialogFragment and context to
     * FragmentActivity.
     */
    @Override
    public void onCancel() {
        ((OptionDialogFragment) target).dismissSafely();
        // The dialog is dismissed on every cancel; the boom menu is closed only when showDialog
        // was passed as true.
        if (showDialog) {
            BoomMenuItem.closeMenu((FragmentActivity) context);
        }
    }
}
