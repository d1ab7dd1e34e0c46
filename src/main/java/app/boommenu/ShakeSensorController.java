/*
 * Runs an accelerometer shake detector for one SensorCallback. start stops any earlier run, stores
 * the callback, builds a ShakeDetector that reports to shakeEventListener, sets its threshold from
 * the sensitivity and registers it; stop unregisters it and hands its queued samples back to their
 * pool. Only one detector is active at a time, and the callback stays set only between start and
 * stop.
 */
package app.boommenu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import app.listeners.PresenterRef;
import app.shake.Sample;
import app.shake.SamplePool;
import app.shake.SampleQueue;
import app.shake.ShakeDetector;

public final class ShakeSensorController {
    public final Context appContext;
    public long lastShakeTime;
    public final PresenterRef shakeEventListener;
    public boolean started;
    public SensorCallback callback;
    public ShakeDetector shakeListener;
    public PowerManager powerManager;

    public ShakeSensorController() {
        shakeEventListener = new PresenterRef(25, this);
        appContext = ScreenLockUtils.appContext;
    }

    public final void start(SensorCallback listener, int sensitivity) {
        if (started) {
            stop();
        }

        callback = listener;

        Context context = appContext;
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        lastShakeTime = 0L;

        SensorManager sensorManager =
                (SensorManager) context.getApplicationContext()
                        .getSystemService(Context.SENSOR_SERVICE);

        ShakeDetector detector = new ShakeDetector(shakeEventListener);
        shakeListener = detector;

        // Threshold by sensitivity: 0 gives 16, 1 gives 13 and any other value 10, so a higher
        // setting means a lower threshold; the AppSettings default of 1 gives 13.
        if (sensitivity == 0) {
            detector.threshold = 16;
        } else {
            if (sensitivity == 1) {
                detector.threshold = 13;
            } else {
                detector.threshold = 10;
            }
        }

        // Without a default accelerometer nothing is registered, yet started still becomes true,
        // so a later stop skips the unregistering.
        if (detector.accelerometer == null) {
            Sensor s = sensorManager.getDefaultSensor(1);
            detector.accelerometer = s;
            if (s != null) {
                detector.sensorManager = sensorManager;
                sensorManager.registerListener(detector, s, 0);
            }
            s = detector.accelerometer;
        }

        started = true;
    }

    public final void stop() {
        // Cleared before the started check, so even a stop with nothing running drops the
        // callback.
        callback = null;

        if (!started) {
            return;
        }

        ShakeDetector detector = shakeListener;
        if (detector != null) {
            if (detector.accelerometer != null) {
                SampleQueue queue;

                // return every queued sample to the pool
                while (true) {
                    // Moves each sample from the head of the queue onto the head of the pool's
                    // linked list, then zeroes the queue's counters, leaving every sample back in
                    // the pool.
                    queue = detector.queue;
                    Sample node = (Sample) queue.oldest;
                    if (node == null) {
                        break;
                    }
                    queue.oldest = node.next;
                    SamplePool pool = (SamplePool) queue.pool;
                    node.next = (Sample) pool.head;
                    pool.head = node;
                }
                queue.newest = null;
                queue.sampleCount = 0;
                queue.activeSampleCount = 0;

                detector.sensorManager.unregisterListener(detector, detector.accelerometer);
                detector.sensorManager = null;
                detector.accelerometer = null;
            }

            shakeListener = null;
        }

        powerManager = null;
        started = false;
    }
}
