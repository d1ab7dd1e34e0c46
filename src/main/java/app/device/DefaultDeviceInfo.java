package app.device;

/**
 * Used for codes 0 and 4 and as the fallback.
 */
public final class DefaultDeviceInfo extends DeviceInfo {
    public DefaultDeviceInfo() {
    }
}
//default device: 4 or 0
