package app.device;

/**
 * Registered in DeviceInfoFactory under type code 3.
 */
public abstract class TabletDeviceInfo extends DeviceInfo {
    public TabletDeviceInfo() {
    }
}
//tablet device: 3
