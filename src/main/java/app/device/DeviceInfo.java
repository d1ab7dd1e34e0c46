package app.device;

/**
 * Base of the per-device-type info classes that DeviceInfoFactory picks by type code.
 */
public abstract class DeviceInfo {
    public DeviceInfo() {
    }
}
