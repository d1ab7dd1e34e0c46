package com.welsaro.screenlock;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welsaro.screenlock.item.BoomMenuItem;
import com.welsaro.screenlock.widget.AutoFullscreenRelativeLayout;
import com.welsaro.screenlock.widget.DrawerFrameLayout;

import java.lang.ref.WeakReference;

import app.backup.LocalBroadcastHelper;
import app.boommenu.AppSettings;

/**
 * Handler that hands its messages back to the component owning it (held weakly, so queued
 * messages never keep it alive):
 * - AppAccessibilityService, 0: the foreground app settled (data "pkg_name"); it is recorded and
 *   broadcast to the floating button;
 * - FloatingShortcutService: 1/2 weather status (data "status"), 3 long press, 10 idle, 11 auto
 *   hide, 13 end of a temporary hide, 14 next icon, 15 orientation change (data
 *   "boom_menu_orientation");
 * - ForegroundService: 0 on the main looper stops the finished service, 0 on its worker looper
 *   plays the lock sound;
 * - AutoFullscreenRelativeLayout, 1001: hide the system bars again;
 * - DrawerFrameLayout, 0: one fade step of the drag trail;
 * - WeatherUpdater, 0: the screen came on, the weather is refreshed when due.
 */
public final class ComponentHandler extends Handler {
    public static final String ACTION_FOREGROUND_APP_CHANGED = "com.welsaro.screenlock.AppAccessibilityService.action.FOREGROUND_AP_CHANGED";

    private final WeakReference<Object> ownerRef;

    public ComponentHandler(Object owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
    }

    public ComponentHandler(Object owner, Looper looper) {
        super(looper);
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        Object owner = ownerRef.get();
        if (owner == null) {
            return;
        }
        if (owner instanceof FloatingShortcutService) {
            handleFloating((FloatingShortcutService) owner, msg);
        } else if (owner instanceof AppAccessibilityService) {
            if (msg.what == 0) {
                AppAccessibilityService service = (AppAccessibilityService) owner;
                String packageName = msg.getData().getString("pkg_name");
                service.lastPackageName = packageName;
                Intent intent = new Intent(ACTION_FOREGROUND_APP_CHANGED);
                intent.putExtra("packageName", packageName);
                LocalBroadcastHelper.getInstance(service).sendBroadcast(intent);
            }
        } else if (owner instanceof ForegroundService) {
            if (msg.what == 0) {
                ForegroundService service = (ForegroundService) owner;
                if (getLooper() == Looper.getMainLooper()) {
                    // The requested work is over: the service goes.
                    service.stopForeground(true);
                    service.stopSelf();
                } else {
                    playLockSound(service);
                }
            }
        } else if (owner instanceof AutoFullscreenRelativeLayout) {
            if (msg.what == 1001) {
                ((AutoFullscreenRelativeLayout) owner).applyFullscreen();
            }
        } else if (owner instanceof app.weather.WeatherUpdater) {
            if (msg.what == 0) {
                ((app.weather.WeatherUpdater) owner).refresh(false);
            }
        } else if (owner instanceof DrawerFrameLayout) {
            if (msg.what == 0) {
                ((DrawerFrameLayout) owner).fadePath();
            }
        }
    }

    /** The lock sound on the service's worker thread; no sound set means nothing to wait for. */
    private static void playLockSound(ForegroundService service) {
        String soundUri = AppSettings.getInstance().prefs.sharedPreferences.getString("SoundEffectUri", null);
        int soundVolume = AppSettings.getInstance().prefs.sharedPreferences.getInt("SoundEffectVolume", -1);
        if (TextUtils.isEmpty(soundUri)) {
            service.scheduleCheck(true);
            return;
        }
        // -1 means "not set": the current notification volume is used.
        if (soundVolume == -1) {
            AudioManager am = (AudioManager) service.getApplicationContext().getSystemService(android.content.Context.AUDIO_SERVICE);
            if (am != null) {
                soundVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            }
        }
        if (service.boomMenuData != null) {
            service.boomMenuData.stop();
            service.boomMenuData.play(Uri.parse(soundUri), soundVolume);
        }
    }

    private static void handleFloating(FloatingShortcutService service, Message msg) {
        switch (msg.what) {
            case 1:
            case 2: {
                int status = msg.getData().getInt("status", -1);
                if (status == 0) {
                    // Weather data is ready; the icon's info carries it.
                    service.updateWeatherInfo(service.iconInfo, true, "", false);
                } else if (status == 6) {
                    // Updating: the waiting animation shows.
                    service.updateWeatherInfo(null, false, "", true);
                } else {
                    service.updateWeatherInfo(null, false, service.getString(R.string.text_weather_no_data), false);
                }
                break;
            }
            case 3: {
                // The finger stayed down for the long-press time.
                if (service.lockMethod == 1 && service.serviceReady) {
                    // Holding while moving picks the button up to be placed elsewhere.
                    service.dragging = true;
                    service.setDrawerVisible(true);
                    if (service.iconContainer != null) {
                        service.iconContainer.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    }
                } else {
                    BoomMenuItem item = service.boomMenuManager.getLongPressItem();
                    if (item != null && !item.isPlaceholder() && item.type != 0) {
                        // The press is spent: lifting the finger must not run the tap action too.
                        service.screenOn = true;
                        if (service.iconContainer != null) {
                            service.iconContainer.setPressed(false);
                            service.iconContainer.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                        }
                        FloatingActionActivity.performBoomMenuItem(service, 2002, 102L, "", item);
                    }
                }
                break;
            }
            case 10:
                // Idle: the button fades to its idle alpha.
                service.idleState = true;
                service.updateAlpha();
                break;
            case 11:
                service.animateHideIcon();
                break;
            case 13:
                service.setTemporaryHidden(false, 0L);
                break;
            case 14:
                service.rotateIcon();
                break;
            case 15: {
                Bundle data = msg.getData();
                service.onOrientationChange(data.getInt("boom_menu_orientation", android.content.res.Configuration.ORIENTATION_PORTRAIT));
                break;
            }
            default:
                break;
        }
    }
}
