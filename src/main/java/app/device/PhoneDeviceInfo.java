package app.device;

/**
 * Registered in DeviceInfoFactory under type code 1.
 */
public abstract class PhoneDeviceInfo extends DeviceInfo {
    public PhoneDeviceInfo() {
    }
}
//phone device:1
