/*
 * Runs three countdowns on one CountDownTimer that ticks every 500 ms, with the kind set by the
 * constructor: 0 for ScreenCaptureService, 1 for ScreenRecorderService and 2 for
 * RewardedAdActivity. For the two services the target is a WeakReference, so ticks and the finish
 * do nothing once the service is gone. On each tick the service kinds turn the remaining
 * milliseconds into whole seconds and, only when that number changes, show it either as a digit
 * overlay in the middle of the screen or in a notification. On finish they hide the overlay and
 * start capture or recording. The ad kind updates its buttons on every tick and shows the
 * interstitial when the timer ends.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.Toast;

import ads.AdBanner;

import com.welsaro.screenlock.R;
import com.welsaro.screenlock.RewardedAdActivity;
import com.welsaro.screenlock.ScreenCaptureActivity;
import com.welsaro.screenlock.ScreenCaptureService;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderActivity;
import com.welsaro.screenlock.screenrecorder.ScreenRecorderService;

import navigation.SettingsNavigator;
import app.boommenu.ScreenLockUtils;

import java.lang.ref.WeakReference;

public final class CaptureCountdownTimer extends CountDownTimer {
    /**
     * The kind also fixes the type of target: a WeakReference for 0 and 1, and the activity itself
     * for 2. The casts in onTick and onFinish depend on this pairing.
     */
    public final int kind;
    public final Object target;

    public CaptureCountdownTimer(ScreenCaptureService screenCaptureService, long j) {
        // With 500 ms ticks each whole-second value usually arrives twice; the change checks in
        // onTick drop the repeat.
        super(j, 500L);
        this.kind = 0;
        this.target = new WeakReference(screenCaptureService);
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.kind) {
            case 0:
                ScreenCaptureService screenCaptureService = (ScreenCaptureService) ((WeakReference) this.target).get();
                if (screenCaptureService != null) {
                    View view = screenCaptureService.overlayView;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    // projectionIntent is static on ScreenCaptureActivity. When it is present,
                    // capture starts at once. Otherwise the countdown notification, the toast and
                    // the overlay are cleared, the activity is launched with false, and the
                    // service stops itself.
                    Intent intent = ScreenCaptureActivity.projectionIntent;
                    if (intent != null) {
                        ScreenCaptureService.startCapture(screenCaptureService, intent, false);
                        break;
                    } else {
                        NotificationManager notificationManager = screenCaptureService.notificationManager;
                        // The toast and the overlay are cleared only when a NotificationManager
                        // exists.
                        if (notificationManager != null) {
                            notificationManager.cancel(R.string.action_name_screen_capture);
                            Toast toast = screenCaptureService.toast;
                            if (toast != null) {
                                toast.cancel();
                            }
                            View view2 = screenCaptureService.overlayView;
                            if (view2 != null) {
                                view2.setVisibility(8);
                            }
                        }
                        ScreenCaptureActivity.launch(screenCaptureService, false);
                        screenCaptureService.stopSelf();
                        break;
                    }
                }
                break;
            case 1:
                ScreenRecorderService screenRecorderService = (ScreenRecorderService) ((WeakReference) this.target).get();
                if (screenRecorderService != null) {
                    View view3 = screenRecorderService.countdownView;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                    // Recording is started through ScreenRecorderActivity only when
                    // startScreenRecording returns false.
                    if (!ScreenLockUtils.startScreenRecording(screenRecorderService, false)) {
                        ScreenRecorderActivity.startRecording(screenRecorderService, false);
                        break;
                    }
                }
                break;
            default:
                // Kind 2 holds the activity directly, with no WeakReference.
                RewardedAdActivity rewardedAdActivity = (RewardedAdActivity) this.target;
                AdBanner adBanner = rewardedAdActivity.interstitialRewardedAd;
                if (adBanner != null) {
                    adBanner.show();
                }
                // The countdown is cancelled after the ad shows, and also when there is no ad to
                // show.
                rewardedAdActivity.cancelCountdown();
                break;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long j) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ScreenCaptureService screenCaptureService = (ScreenCaptureService) ((WeakReference) obj).get();
                if (screenCaptureService != null) {
                    // Integer division truncates, so j = 2999 gives 2 and j = 999 gives 0, and the
                    // zero tick hides the overlay.
                    int i = (int) (j / 1000);
                    // Only a change in the second is acted on, so the second 500 ms tick for the
                    // same value does nothing.
                    if (screenCaptureService.remainingSeconds != i) {
                        screenCaptureService.remainingSeconds = i;
                        if (screenCaptureService.countDownInCenter) {
                            View view = screenCaptureService.overlayView;
                            // On the first tick in centre mode the overlay is inflated and added
                            // to the window, and its visibility is not set. On later ticks it is
                            // shown while seconds remain and hidden at zero.
                            if (view == null) {
                                ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(ScreenLockUtils.appContext).inflate(R.layout.view_image, (ViewGroup) null, false);
                                screenCaptureService.overlayView = viewGroup2;
                                screenCaptureService.overlayImage = (ImageView) viewGroup2.findViewById(R.id.icon);
                                ViewManager viewManager = screenCaptureService.windowManager;
                                if (viewManager != null) {
                                    viewManager.addView(screenCaptureService.overlayView, screenCaptureService.overlayLayoutParams);
                                }
                            } else if (i > 0) {
                                view.setVisibility(0);
                            } else {
                                view.setVisibility(8);
                            }
                            ImageView imageView = screenCaptureService.overlayImage;
                            if (imageView != null) {
                                // Only 1 to 5 have digit icons. Any other value, such as 0 or 7,
                                // hides the image view.
                                if (i == 1) {
                                    imageView.setImageResource(R.drawable.ic_filter_1_black_24dp);
                                } else if (i == 2) {
                                    imageView.setImageResource(R.drawable.ic_filter_2_black_24dp);
                                } else if (i == 3) {
                                    imageView.setImageResource(R.drawable.ic_filter_3_black_24dp);
                                } else if (i == 4) {
                                    imageView.setImageResource(R.drawable.ic_filter_4_black_24dp);
                                } else if (i == 5) {
                                    imageView.setImageResource(R.drawable.ic_filter_5_black_24dp);
                                } else {
                                    imageView.setVisibility(8);
                                }
                                // The scale-in animation plays again on every change of second, so
                                // each new digit pops in.
                                ScreenLockUtils.playScaleInAnimation(screenCaptureService.overlayImage);
                            }
                        } else {
                            // Without the centre overlay, the service builds the notification. It
                            // is posted under the same id that onFinish cancels when there is no
                            // projection intent.
                            Notification notification = screenCaptureService.buildCountDownNotification(i);
                            NotificationManager notificationManager = screenCaptureService.notificationManager;
                            if (notificationManager != null) {
                                notificationManager.notify(R.string.action_name_screen_capture, notification);
                            }
                        }
                    }
                }
                break;
            case 1:
                ScreenRecorderService screenRecorderService = (ScreenRecorderService) ((WeakReference) obj).get();
                if (screenRecorderService != null) {
                    // The recorder countdown follows the same truncation and change check as kind
                    // 0, using countDownSeconds.
                    int i2 = (int) (j / 1000);
                    if (screenRecorderService.countDownSeconds != i2) {
                        screenRecorderService.countDownSeconds = i2;
                        // The centre overlay here mirrors kind 0: it is inflated on the first
                        // tick, then shown or hidden, and the digit icon runs from 1 to 5.
                        if (screenRecorderService.showCountdownInCenter) {
                            View view3 = screenRecorderService.countdownView;
                            if (view3 == null) {
                                ViewGroup viewGroup4 = (ViewGroup) LayoutInflater.from(ScreenLockUtils.appContext).inflate(R.layout.view_image, (ViewGroup) null, false);
                                screenRecorderService.countdownView = viewGroup4;
                                screenRecorderService.countdownIcon = (ImageView) viewGroup4.findViewById(R.id.icon);
                                ViewManager viewManager2 = screenRecorderService.windowManager;
                                if (viewManager2 != null) {
                                    viewManager2.addView(screenRecorderService.countdownView, screenRecorderService.layoutParams);
                                }
                            } else if (i2 > 0) {
                                view3.setVisibility(0);
                            } else {
                                view3.setVisibility(8);
                            }
                            ImageView imageView2 = screenRecorderService.countdownIcon;
                            if (imageView2 != null) {
                                if (i2 == 1) {
                                    imageView2.setImageResource(R.drawable.ic_filter_1_black_24dp);
                                } else if (i2 == 2) {
                                    imageView2.setImageResource(R.drawable.ic_filter_2_black_24dp);
                                } else if (i2 == 3) {
                                    imageView2.setImageResource(R.drawable.ic_filter_3_black_24dp);
                                } else if (i2 == 4) {
                                    imageView2.setImageResource(R.drawable.ic_filter_4_black_24dp);
                                } else if (i2 == 5) {
                                    imageView2.setImageResource(R.drawable.ic_filter_5_black_24dp);
                                } else {
                                    imageView2.setVisibility(8);
                                }
                                ScreenLockUtils.playScaleInAnimation(screenRecorderService.countdownIcon);
                            }
                        } else {
                            // From API 26 a notification needs an existing channel, so the channel
                            // is created once, when the lookup returns null.
                            if (Build.VERSION.SDK_INT >= 26 && NotificationHelper.getCaptureCountdownChannel(screenRecorderService.notificationManager) == null) {
                                screenRecorderService.notificationManager.createNotificationChannel(ScreenLockUtils.createNotificationChannel("notification_capture_countdown"));
                            }
                            // The channel id must match the one created above, or the notification
                            // would go to a channel that does not exist.
                            androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(screenRecorderService, "notification_capture_countdown");
                            notificationBuilder.setContentTitle(screenRecorderService.getString(R.string.screen_recorder_preparing));
                            notificationBuilder.setContentText(String.valueOf(i2));
                            if (screenRecorderService.showCountdownInCenter) {
                                notificationBuilder.setSmallIcon(screenRecorderService.notificationIcon);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    Toast toast = screenRecorderService.toast;
                                    if (toast != null) {
                                        toast.cancel();
                                        screenRecorderService.toast = null;
                                    }
                                }
                            } else if (i2 >= 5) {
                                notificationBuilder.setSmallIcon(R.drawable.ic_stat_timer_count_down_5);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    screenRecorderService.showToast("5");
                                }
                            } else if (i2 == 4) {
                                notificationBuilder.setSmallIcon(R.drawable.ic_stat_timer_count_down_4);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    screenRecorderService.showToast("4");
                                }
                            } else if (i2 == 3) {
                                notificationBuilder.setSmallIcon(R.drawable.ic_stat_timer_count_down_3);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    screenRecorderService.showToast("3");
                                }
                            } else if (i2 == 2) {
                                notificationBuilder.setSmallIcon(R.drawable.ic_stat_timer_count_down_2);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    screenRecorderService.showToast("2");
                                }
                            } else if (i2 == 1) {
                                notificationBuilder.setSmallIcon(R.drawable.ic_stat_timer_count_down_1);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    screenRecorderService.showToast("1");
                                }
                            } else {
                                notificationBuilder.setSmallIcon(screenRecorderService.notificationIcon);
                                if (SettingsNavigator.shouldShowCountdownToast(screenRecorderService)) {
                                    Toast toast2 = screenRecorderService.toast;
                                    if (toast2 != null) {
                                        toast2.cancel();
                                        screenRecorderService.toast = null;
                                    }
                                }
                            }
                            // The notification is ongoing, silent and alerts only once, so the
                            // update each second replaces it without sound or vibration.
                            notificationBuilder.setShowWhen(false);
                            notificationBuilder.setOngoing(true);
                            notificationBuilder.setOnlyAlertOnce(true);
                            notificationBuilder.setSilent(true);
                            notificationBuilder.setCategory("service");
                            Notification b2 = notificationBuilder.build();
                            NotificationManager notificationManager2 = screenRecorderService.notificationManager;
                            if (notificationManager2 != null) {
                                // The fixed id 1111 makes each tick replace the same notification
                                // instead of adding a new one.
                                notificationManager2.notify(1111, b2);
                            }
                        }
                    }
                }
                break;
            default:
                int i4 = RewardedAdActivity.DEFAULT_STATE;
                ((RewardedAdActivity) obj).updateInterstitialButtons(j);
                break;
        }
    }

    /**
     * Holds the recorder service weakly, as the capture constructor does.
     */
    public CaptureCountdownTimer(ScreenRecorderService screenRecorderService, long j) {
        super(j, 500L);
        this.kind = 1;
        this.target = new WeakReference(screenRecorderService);
    }

    /**
     * The activity is held strongly, so the timer keeps it reachable until the timer finishes or
     * is cancelled.
     */
    public CaptureCountdownTimer(RewardedAdActivity rewardedAdActivity, long j) {
        super(j, 500L);
        this.kind = 2;
        this.target = rewardedAdActivity;
    }
}
