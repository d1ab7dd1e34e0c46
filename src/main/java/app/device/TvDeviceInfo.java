/*
 * TV variant of DeviceInfo with no extra fields or methods.
 */
package app.device;

public class TvDeviceInfo extends DeviceInfo {
    public TvDeviceInfo() {
    }
}
//tv device: 2
