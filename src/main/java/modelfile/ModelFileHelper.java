/*
 * Creates a GmsLogger tagged ModelFileHelper once, when the class loads.
 */
package modelfile;

import com.google.android.gms.common.internal.GmsLogger;

public final class ModelFileHelper {
    static {
        new GmsLogger("ModelFileHelper");
    }
}
