/*
 * Callable whose call reads MobileVisionBase's e_3 logger into a local and returns null. INSTANCE
 * is a shared instance.
 */
package mlkit.vision;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

public final class ModelPreloadTask implements Callable {
	public static final ModelPreloadTask INSTANCE = new ModelPreloadTask();
	
	@Override 
	public final Object call() {
		GmsLogger logger = MobileVisionBase.e_3;
		return null;
	}
}
