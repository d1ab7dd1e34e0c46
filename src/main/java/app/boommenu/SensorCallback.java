/*
 * Single-method hook that ShakeSensorController holds between start and stop.
 */
package app.boommenu;

public interface SensorCallback {
    void onChanged();
}
