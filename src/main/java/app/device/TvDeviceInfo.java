package app.device;

/**
 * Registered in DeviceInfoFactory under type code 2.
 */
public abstract class TvDeviceInfo extends DeviceInfo {
    public TvDeviceInfo() {
    }
}
//tv device: 2
