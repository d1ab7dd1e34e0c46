/*
 * Watch variant; the factory creates it through its no-argument constructor.
 */
package app.device;

public class WearDeviceInfo extends DeviceInfo {
    public WearDeviceInfo() {
    }
}
//watch device: 7
