package logging;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's debug log: every line goes to logcat and the last MAX_LINES lines are kept in memory
 * (oldest dropped first), so a report can include what happened just before it.
 */
public final class Logger2 {
    public static final int MAX_LINES = 200;
    private static final Logger2 INSTANCE = new Logger2();
    private static final ArrayDeque<String> lines = new ArrayDeque<>();

    private Logger2() {
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    private static void keep(String level, String tag, String message) {
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.pollFirst();
            }
            lines.addLast(System.currentTimeMillis() + " " + level + "/" + tag + ": " + message);
        }
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        keep("D", tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        keep("W", tag, message);
    }

    public void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        keep("E", tag, message);
    }

    /** A copy of the kept lines, oldest first. */
    public static List<String> getLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
