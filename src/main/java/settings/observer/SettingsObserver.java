package settings.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.widget.b1_2;

import com.google.android.gms.internal.measurement.zzhf;
import com.google.android.gms.internal.measurement.zzhg;
import com.welsaro.screenlock.MediaBrowserActivity;

import homecountry.HomeCountryProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.boommenu.BoomMenuHandler;
import app.listeners.MediaLoadTask;

/**
 * A single ContentObserver serves several sources. kind selects the behaviour and decides how
 * target is cast, so kind and target must match the way the constructors pair them.
 */
public final class SettingsObserver extends ContentObserver {
    // Selects which observed source this instance handles.
    public final int kind;
    public final Object target;

    /**
     * Callers must pair kind 1 with a zzhf and kind 2 with a MediaBrowserActivity. Kinds 0, 3 and
     * 4 have their own constructors.
     */
    public SettingsObserver(int kind, Object target) {
        // With a null handler, onChange runs on whichever thread delivers the notification.
        super(null);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only the cursor adapter case accepts notifications it caused itself.
     */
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

    public final void onChange(boolean z) {
        switch (this.kind) {
            case 1: {
                zzhf source = (zzhf) this.target;
                // Resets f and runs c while holding e, then calls each listener while holding
                // source itself.
                synchronized (source.e) {
                    source.f = null;
                    source.c.run();
                }
                synchronized (source) {
                    ArrayList listeners = source.g;
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((zzhg) listeners.get(i)).zza();
                    }
                }
                return;
            }
            case 3: {
                r0.a_2 adapter = (b1_2) this.target;
                // Requery happens only when b is set and the cursor is open. The result is stored
                // in a.
                if (adapter.b) {
                    Cursor cursor = adapter.c;
                    if (cursor != null && !cursor.isClosed()) {
                        adapter.a = adapter.c.requery();
                    }
                }
                return;
            }
            default:
                super.onChange(z);
                return;
        }
    }

    public final void onChange(boolean z, Uri uri, int i) {
        switch (this.kind) {
            case 2: {
                MediaBrowserActivity activity = (MediaBrowserActivity) this.target;
                // The list is reset and loading is set before a new load of the current album
                // starts.
                activity.resetMediaList();
                activity.loading = true;
                new MediaLoadTask(activity, activity.currentAlbum).execute(new Void[0]);
                return;
            }
            default:
                super.onChange(z, uri, i);
                return;
        }
    }

    public final void onChange(boolean z, Uri uri) {
        switch (this.kind) {
            case 0:
                super.onChange(z, uri);
                Log.d("HomeCountryImpl", "homeCountry changed");
                // Only the homecountry secure setting triggers an update. Other URIs are just
                // logged.
                if (uri.equals(Settings.Secure.getUriFor("appgallery_service_homecountry"))) {
                    Context context = (Context) this.target;
                    String str = null;
                    try {
                        str = Settings.Secure.getString(context.getContentResolver(), "appgallery_service_homecountry");
                    } catch (Exception e) {
                        // If the read fails, updateHomeCountry still runs, with null.
                        Log.e("HomeCountryImpl", "getHomeCountryBySettings exception");
                    }
                    HomeCountryProvider.getInstance(context).updateHomeCountry(str);
                    return;
                }
                return;
            case 4: {
                super.onChange(z, uri);
                // The handler is held weakly, so once it is collected, changes are ignored.
                Handler handler = (BoomMenuHandler) ((WeakReference) this.target).get();
                if (handler != null) {
                    // Message codes are 0 rotation, 1 location providers, 2 airplane mode, 3
                    // bluetooth and 4 wifi. Other URIs send nothing.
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
                super.onChange(z, uri);
                return;
        }
    }

    public SettingsObserver(Context context) {
        super(null);
        this.kind = 0;
        this.target = context;
    }

    public SettingsObserver(b1_2 adapter) {
        // The Handler binds to the constructing thread's Looper, so that thread must have one, and
        // callbacks run on it.
        super(new Handler());
        this.kind = 3;
        this.target = adapter;
    }

    public SettingsObserver(BoomMenuHandler boomMenuHandler) {
        super(new Handler());
        this.kind = 4;
        this.target = new WeakReference(boomMenuHandler);
    }
}
