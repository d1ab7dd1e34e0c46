package app.listeners;

import android.os.PowerManager;

import app.boommenu.SensorCallback;
import app.boommenu.ShakeSensorController;
import app.shake.ShakeDetector;

/**
 * Shake listener picked by kind: 25 passes a detected shake to a ShakeSensorController's callback,
 * at most once a second and only while the screen is on.
 */
public final class PresenterRef implements ShakeDetector.Listener {
    public static final long MIN_SHAKE_INTERVAL_MS = 1000L;
    public final int kind;
    public final Object target;

    public PresenterRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void hearShake() {
        if (this.kind != 25) {
            return;
        }
        ShakeSensorController controller = (ShakeSensorController) this.target;
        long now = System.currentTimeMillis();
        if (now - controller.lastShakeTime < MIN_SHAKE_INTERVAL_MS) {
            return;
        }
        controller.lastShakeTime = now;
        PowerManager powerManager = controller.powerManager;
        if (powerManager != null && !powerManager.isInteractive()) {
            return;
        }
        SensorCallback callback = controller.callback;
        if (callback != null) {
            callback.onChanged();
        }
    }
}
