/*
 * Watches frames handed to a detector and logs a warning when bitmap-format frames arrive too
 * often. Only frames with format -1 are timed. Their arrival times go into a five-entry sliding
 * window, and lastWarningTime spaces out repeated warnings.
 */
package mlkit.vision;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import vision.image.VisionImage;

public final class BitmapInputChecker {
   
    public static final GmsLogger LOGGER = new GmsLogger("StreamingFormatChecker");
   
    /**
     * Arrival times in elapsed-realtime milliseconds, oldest first, holding at most five entries.
     */
    public final LinkedList<Long> recentFrameTimes = new LinkedList<Long>();
   
    /**
     * -1 means no warning has been logged yet.
     */
    public long lastWarningTime = -1L;

    // Warns (at most every 5 s) when five bitmap frames arrive within 5 s.
    public final void checkFrame(VisionImage frame) {
        LinkedList<Long> frameTimes;
        if (frame.format == -1) {
            // Elapsed realtime is monotonic, so changes to the wall clock do not skew the gaps.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            frameTimes = recentFrameTimes;
            frameTimes.add(elapsedRealtime);
            if (frameTimes.size() > 5) {
                frameTimes.removeFirst();
            }
            if (frameTimes.size() == 5) {
                Long oldest = (Long) frameTimes.peekFirst();
                Preconditions.checkNotNull(oldest);
                // With frames at 0, 1000, 2000, 3000 and 4000 ms, the window spans 4000 ms and a
                // warning is logged at 4000. If frames keep coming every second, the next warning
                // comes at 9000, the first frame 5000 ms after the last warning.
                if (elapsedRealtime - oldest < 5000L) {
                    long lastWarning = lastWarningTime;
                    if (lastWarning == -1L || elapsedRealtime - lastWarning >= TimeUnit.SECONDS.toMillis(5L)) {
                        lastWarningTime = elapsedRealtime;
						GmsLogger LOGGER = BitmapInputChecker.LOGGER;
						// Level 5 is Log.WARN, so nothing is built or written when that level is
						// off.
						if (Log.isLoggable(LOGGER.a, 5)) {
							String str = "ML Kit has detected that you seem to pass camera" +
							" frames to the detector as a Bitmap object. This is inefficient." +
							" Please use YUV_420_888 format for camera2 API or NV21 format for " +
							"(legacy) camera API and directly pass down the byte array to ML Kit.";
							String prefix = LOGGER.b;
							String finalStr = prefix != null ? prefix.concat(str) : str;
							Log.w("StreamingFormatChecker", finalStr);
						}
                    }
                }
            }
        }
    }
}
