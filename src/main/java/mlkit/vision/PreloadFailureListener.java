/*
 * Failure listener that passes any exception to MobileVisionBase's e_3 logger through its a
 * method, with the strings "MobileVisionBase" and "Error preloading model resource".
 */
package mlkit.vision;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

public final class PreloadFailureListener implements OnFailureListener {
	public static final PreloadFailureListener INSTANCE = new PreloadFailureListener();
	
	@Override
    public final void onFailure(Exception e) {
        MobileVisionBase.e_3.a(e, "MobileVisionBase", "Error preloading model resource");
    }
}
