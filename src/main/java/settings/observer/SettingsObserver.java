/*
 * Content observer whose behavior is chosen by kind, with target holding whatever that kind acts
 * on. Kind 2 reloads a MediaBrowserActivity's media list, and kind 4 turns system-setting changes
 * into Handler messages. Kind 3 only opts into self notifications, and other kinds fall through to
 * the ContentObserver defaults. The generic constructor accepts any kind, so the caller must pass
 * a target of the matching type.
 */
package settings.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.welsaro.screenlock.MediaBrowserActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.boommenu.BoomMenuHandler;
import common.MediaLoadTask;

public final class SettingsObserver extends ContentObserver {
    // Selects which observed source this instance handles.
    public final int kind;
    public final Object target;

    public SettingsObserver(int kind, Object target) {
        // With a null Handler, callbacks are invoked directly rather than posted to a looper.
        super(null);
        this.kind = kind;
        this.target = target;
    }

    public final boolean deliverSelfNotifications() {
        switch (this.kind) {
            case 3: {
                return true;
            }
            default: {
                return super.deliverSelfNotifications();
            }
        }
    }

    public final void onChange(boolean selfChange) {
        switch (this.kind) {
            default:
                super.onChange(selfChange);
                return;
        }
    }

    public final void onChange(boolean selfChange, Uri uri, int flags) {
        switch (this.kind) {
            // The list is cleared and loading is set before MediaLoadTask starts, so it begins
            // from an empty list and reads folderPath afresh.
            case 2: {
                MediaBrowserActivity activity = (MediaBrowserActivity) this.target;
                activity.resetMediaList();
                activity.loading = true;
                new MediaLoadTask(activity, activity.folderPath).execute(new Void[0]);
                return;
            }
            default:
                // The platform default forwards to the two-argument onChange, which is how kind 4
                // receives the URI.
                super.onChange(selfChange, uri, flags);
                return;
        }
    }

    public final void onChange(boolean selfChange, Uri uri) {
        switch (this.kind) {
            case 4: {
                super.onChange(selfChange, uri);
                // target holds a WeakReference so the observer does not keep the handler alive;
                // once the reference is cleared, changes are ignored.
                Handler handler = (BoomMenuHandler) ((WeakReference) this.target).get();
                if (handler != null) {
                    // Each watched setting maps to one message code: rotation 0, location
                    // providers 1, airplane mode 2, Bluetooth 3, Wi-Fi 4. Any other URI sends
                    // nothing.
                    if (Settings.System.getUriFor("accelerometer_rotation").equals(uri)) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    if (Settings.Secure.getUriFor("location_providers_allowed").equals(uri)) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    if (Settings.Global.getUriFor("airplane_mode_on").equals(uri)) {
                        handler.sendEmptyMessage(2);
                        return;
                    } else if (Settings.Global.getUriFor("bluetooth_on").equals(uri)) {
                        handler.sendEmptyMessage(3);
                        return;
                    } else if (Settings.Global.getUriFor("wifi_on").equals(uri)) {
                        handler.sendEmptyMessage(4);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }

    public SettingsObserver(Context context) {
        super(null);
        this.kind = 0;
        this.target = context;
    }

    public SettingsObserver(BoomMenuHandler boomMenuHandler) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, and kind 4 callbacks are posted there.
        super(new Handler());
        this.kind = 4;
        this.target = new WeakReference(boomMenuHandler);
    }
}
