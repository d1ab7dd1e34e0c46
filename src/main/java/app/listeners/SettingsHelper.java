/*
 * Static helpers grouped in one abstract class. They cover small switch tables that check or remap
 * int codes, string joining, releasing resources, logging an exception message, and asserting that
 * a value is null. The table methods throw NullPointerException through throw null for any code
 * outside their cases.
 */
package app.listeners;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.hardware.camera2.CaptureResult;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import app.boommenu.Analytics;

import java.util.concurrent.ExecutorService;

public abstract class SettingsHelper {

    public static CaptureResult getCaptureResult() {
        return getCaptureResult();
    }

    /**
     * Returns 1 to 4 unchanged; any other value, including 0, throws NullPointerException.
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
     * Codes 1 to 3 give false and codes 4 and 5 give true; anything else throws.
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
     * Reorders codes 1 to 7 into 0 to 6, not in order. For example, 2 maps to 5 and 3 maps to 1.
     * Codes outside 1 to 7 throw.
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

    /**
     * Since c is typed AutoCloseable, any non-null argument is closed by the first branch. A null
     * argument fails every instanceof test and ends in IllegalArgumentException.
     */
    public static void closeResource(AutoCloseable c) throws Exception {
        if (c instanceof AutoCloseable) {
            c.close();
            return;
        }
        if (c instanceof ExecutorService e) {
            e.shutdown();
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

    /**
     * Appends to the caller's builder, so sb keeps the message afterwards. A null message is
     * appended as the text "null".
     */
    public static void logError(Exception e, StringBuilder sb, String tag) {
        sb.append(e.getMessage());
        Analytics.logEvent(tag, sb.toString());
    }

    public static void requireNull(Object o) {
        // Any non-null argument throws ClassCastException; null returns normally.
        if (o != null) throw new ClassCastException();
    }
}
