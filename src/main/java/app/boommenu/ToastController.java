package app.boommenu;

/**
 * State of the app's own toast (SimiToastActivity) and its delayed fallback message.
 */
public final class ToastController {
    private ToastController() {
    }

    /** Drops the pending fallback toast (message 1000 on the main handler) once the toast closes. */
    public static void clear() {
        ScreenLockUtils.mainHandler.removeMessages(1000);
    }
}
