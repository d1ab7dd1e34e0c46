/*
 * Tablet variant; its no-argument constructor lets the factory create it reflectively.
 */
package app.device;

public class TabletDeviceInfo extends DeviceInfo {
    public TabletDeviceInfo() {
    }
}
//tablet device: 3
