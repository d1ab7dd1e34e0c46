package app.listeners;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.hardware.camera2.CaptureResult;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import app.boommenu.Analytics;

import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class SettingsHelper {

    public static boolean hasKey(z.P_2 holder, z.c_2 key) {
        return holder.h().V(key);
    }

    public static void registerListener(z.P_2 holder, I1.j_2 callback) {
        holder.h().Y(callback);
    }

    public static CaptureResult getCaptureResult() {
        return getCaptureResult();
    }

    public static z.w_2 getValue(z.P_2 holder, z.c_2 key) {
        return holder.h().a(key);
    }

    public static Set getOptionSet(z.P_2 holder, z.c_2 key) {
        return holder.h().O(key);
    }

    public static int getIntValue(z.b0_2 options) {
        return (Integer) options.F(z.b0_2.I0);
    }

    /**
     * Unlike getIntValue, this falls back to 0.
     */
    public static int getIntOrDefault(z.b0_2 options) {
        return (Integer) options.c(z.b0_2.I0, 0);
    }

    public static boolean getBoolean(z.b0_2 options) {
        // The Boolean is unboxed, with FALSE as the default.
        return (boolean) (Boolean) options.c(z.b0_2.L0, Boolean.FALSE);
    }

    public static Set getAllKeys(z.P_2 holder) {
        return holder.h().n();
    }

    public static Object getRaw(z.P_2 holder, z.c_2 key) {
        return holder.h().F(key);
    }

    public static Object setRaw(z.P_2 holder, z.c_2 key, Object value) {
        return holder.h().c(key, value);
    }

    public static Object setValue(z.P_2 holder, z.c_2 key, z.w_2 value) {
        return holder.h().m(key, value);
    }

    /**
     * Acts as a range check: 1 to 4 come back unchanged, and any other value throws
     * NullPointerException through throw null.
     */
    public static int checkType(int type) {
        switch (type) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            default: throw null;
        }
    }

    /**
     * Types 1 to 3 give false and 4 and 5 give true; any other value throws NullPointerException.
     */
    public static boolean isTerminalType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                return false;
            case 4:
            case 5:
                return true;
            default: throw null;
        }
    }

    /**
     * The mapping does not keep input order: 1, 3, 5, 6 and 7 map to 0 to 4 in turn, while 2 maps
     * to 5 and 4 maps to 6. Other values throw NullPointerException.
     */
    public static int mapOrdinal(int type) {
        switch (type) {
            case 1: return 0;
            case 2: return 5;
            case 3: return 1;
            case 4: return 6;
            case 5: return 2;
            case 6: return 3;
            case 7: return 4;
            default: throw null;
        }
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static void closeResource(AutoCloseable c) throws Exception {
        if (c instanceof AutoCloseable) {
            c.close();
            return;
        }
        if (c instanceof ExecutorService e) {
            i0.l_2.w(e);
            return;
        }
        if (c instanceof TypedArray ta) {
            ta.recycle();
            return;
        }
        if (c instanceof MediaMetadataRetriever mmr) {
            mmr.release();
            return;
        }
        if (c instanceof MediaDrm md) {
            md.release();
            return;
        }
        if (c instanceof DrmManagerClient dmc) {
            dmc.release();
            return;
        }
        if (c instanceof ContentProviderClient cpc) {
            cpc.release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void logError(Exception e, StringBuilder sb, String tag) {
        // This appends to the caller's builder, so sb still holds the message afterwards. A null
        // message is appended as "null".
        sb.append(e.getMessage());
        Analytics.logEvent(tag, sb.toString());
    }

    public static void requireNull(Object o) {
        // Any non-null argument throws ClassCastException.
        if (o != null) throw new ClassCastException();
    }

    public static z.M_2 mergeOptions(z.x_2 o1, z.x_2 o2) {
        // When both are null, the shared z.M_2.c is returned. Otherwise the builder starts from
        // o2, or empty, and each key of o1 is written into it afterwards.
        if (o1 == null && o2 == null) {
            return z.M_2.c;
        }
        z.K_2 ob = o2 != null ? z.K_2.o(o2) : z.K_2.g();
        if (o1 != null) {
            for (z.c_2 key : (Set<z.c_2>) o1.n()) {
                ob.s(key, o1.a(key), o1.F(key));
            }
        }
        return z.M_2.e(ob);
    }
}
