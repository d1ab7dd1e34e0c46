/*
 * Phone variant of DeviceInfo, adding no behaviour of its own.
 */
package app.device;

public class PhoneDeviceInfo extends DeviceInfo {
    public PhoneDeviceInfo() {
    }
}
//phone device:1
