/*
 * Holds a shared instance and a GmsLogger created with the "MLKitImageUtils" tag, and has no
 * methods.
 */
package mlkit.vision;

import com.google.android.gms.common.internal.GmsLogger;

public final class ImageUtils {
	public static final ImageUtils INSTANCE = new ImageUtils();
	
	public static final GmsLogger TAG = new GmsLogger("MLKitImageUtils");
}
