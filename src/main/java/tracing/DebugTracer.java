package tracing;

import android.util.Log;

import com.welsaro.screenlock.util.LogUtils;

/**
 * Marks entry into a gesture or layout callback in the debug log (only while app logging is on).
 */
public final class DebugTracer {
    private DebugTracer() {
    }

    public static void trace() {
        if (!LogUtils.isEnabled()) {
            return;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            Log.d("DebugTracer", stack[1].getClassName() + "." + stack[1].getMethodName());
        }
    }
}
