/*
 * Picks and caches one process-wide DeviceInfo for the device type reported for a context. The
 * first getDeviceInfo call looks that type up in deviceTypeMap, creates the class reflectively and
 * stores it; later calls return the cached object and ignore their context.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public abstract class DeviceInfoFactory {
    public static DeviceInfo deviceInfo;
    /**
     * Keys 0 and 4 share one class; any other unlisted type finds no entry here.
     */
    public static final HashMap<Integer, Class<? extends DeviceInfo>> deviceTypeMap = new HashMap<>();

    public DeviceInfoFactory() {
    }

    static {
        deviceTypeMap.put(3, TabletDeviceInfo.class);
        deviceTypeMap.put(1, PhoneDeviceInfo.class);
        deviceTypeMap.put(2, TvDeviceInfo.class);
        deviceTypeMap.put(0, DefaultDeviceInfo.class);
        deviceTypeMap.put(4, DefaultDeviceInfo.class);
        deviceTypeMap.put(7, WearDeviceInfo.class);
    }

    /**
     * Synchronized so that concurrent first calls build just one instance. Example: type 7 yields
     * a WearDeviceInfo, while type 5 has no entry and yields a DefaultDeviceInfo.
     */
    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo != null) {
            return deviceInfo;
        } else {
            Log.i("DeviceImplFactory", "deviceType: " + DexInitTask.getDeviceType(context));
            Class<?> tmpDeviceLimitClass = deviceTypeMap.get(DexInitTask.getDeviceType(context));
            if (tmpDeviceLimitClass == null) {
                deviceInfo = new DefaultDeviceInfo();
                return deviceInfo;
            } else {
                try {
                    Object tmpDeviceLimit = tmpDeviceLimitClass.newInstance();
                    deviceInfo = (DeviceInfo)tmpDeviceLimit;
                } catch (Throwable error) {
                    deviceInfo = new DefaultDeviceInfo();
                    Log.e("DeviceImplFactory", "createDeviceInfo error and create default phone deviceinfo");
                }

                return deviceInfo;
            }
        }
    }
}
