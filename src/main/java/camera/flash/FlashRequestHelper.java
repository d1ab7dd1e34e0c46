/*
 * Inspects camera2 capture requests for flash use and builds a copy of a configuration with the
 * flash turned off. hasFlash is fixed at construction from a lookup chosen by type. Both checks
 * return false whenever hasFlash is false or the caller passes enabled as false.
 */
package camera.flash;

import F.b_2;
import F.e;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import t.B_2;
import t.h_2;
import t.z_2;

import z.K_2;
import z.M_2;
import z.u_2;
import z.v;
import z.y_2;

public final class FlashRequestHelper {
    public final boolean hasFlash;

    /**
     * Types 1 and 2 query the same lookup with different classes, and any other value uses a
     * second lookup. hasFlash is true only when the lookup returns non-null.
     */
    public FlashRequestHelper(int type) {
        switch (type) {
            case 1:
                this.hasFlash = h_2.a.b(z_2.class) != null;
                return;
            case 2:
                this.hasFlash = h_2.a.b(B_2.class) != null;
                return;
            default:
                this.hasFlash = b_2.a.b(e.class) != null;
                return;
        }
    }

    public static v applyFlashOff(v config) {
        u_2 builder = new u_2();
        builder.c = config.c;
        Iterator it = Collections.unmodifiableList(config.a).iterator();
        while (it.hasNext()) {
            builder.a.add((y_2) it.next());
        }
        // The original's fields and list entries are copied first, and the flash option is then
        // added as a separate entry.
        builder.c(config.b);
        K_2 options = K_2.g();
        // Zero is CaptureRequest.FLASH_MODE_OFF.
        Integer flashOff = Integer.valueOf(0);
        options.r(p.a_2.o(CaptureRequest.FLASH_MODE), flashOff);
        builder.c(new p.a_2(M_2.e(options)));
        return builder.d();
    }

    public final boolean hasAutoFlashRequest(ArrayList requests, boolean enabled) {
        if (!this.hasFlash || !enabled) {
            return false;
        }
        int size = requests.size();
        for (int i = 0; i < size; i++) {
            int intValue = ((CaptureRequest) requests.get(i)).get(CaptureRequest.CONTROL_AE_MODE).intValue();
            // AE modes 2 and 3 are ON_AUTO_FLASH and ON_ALWAYS_FLASH; the first request with
            // either mode ends the scan with true.
            if (intValue == 2 || intValue == 3) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasTorchRequest(ArrayList requests, boolean enabled) {
        if (!this.hasFlash || !enabled) {
            return false;
        }
        int size = requests.size();
        for (int i = 0; i < size; i++) {
            Integer num = ((CaptureRequest) requests.get(i)).get(CaptureRequest.FLASH_MODE);
            // FLASH_MODE 2 is TORCH; requests without the key are skipped.
            if (num != null && num.intValue() == 2) {
                return true;
            }
        }
        return false;
    }
}
