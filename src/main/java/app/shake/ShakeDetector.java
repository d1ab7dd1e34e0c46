package app.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from the accelerometer: a reading counts as accelerating when its magnitude
 * squared is over threshold squared (threshold in m/s²; lower is more sensitive), and the listener
 * hears a shake when most readings of the last half second were accelerating.
 */
public final class ShakeDetector implements SensorEventListener {
    /** Told once per detected shake; the queue is cleared after each one. */
    public interface Listener {
        void hearShake();
    }

    public int threshold = 13;
    public final SampleQueue queue = new SampleQueue();
    public final Listener listener;
    public SensorManager sensorManager;
    public Sensor accelerometer;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        double magnitudeSquared = ax * ax + ay * ay + az * az;
        boolean accelerating = magnitudeSquared > threshold * threshold;
        queue.add(event.timestamp, accelerating);
        if (queue.isShaking()) {
            queue.clear();
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
