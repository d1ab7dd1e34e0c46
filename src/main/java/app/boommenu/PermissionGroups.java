/*
 * Picks once, at class load, the runtime permission names for camera, location, audio recording,
 * storage and notifications according to the device's API level. Before Android 6 (API 23) all
 * four of the first arrays are empty, because permissions there are granted at install time. From
 * API 23 through 32 the two middle branches assign identical values, asking for both fine and
 * coarse location and for external-storage read and write.
 */
package app.boommenu;

import android.Manifest;
import android.os.Build;

public abstract class PermissionGroups {
    public static String[] cameraPermissions;
    public static String[] locationPermissions;
    public static String[] audioPermissions;
    public static String[] storagePermissions;
    public static String[] notificationPermissions;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraPermissions = new String[]{};
            locationPermissions = new String[]{};
            audioPermissions = new String[]{};
            storagePermissions = new String[]{};
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            cameraPermissions = new String[]{Manifest.permission.CAMERA};
            locationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            storagePermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            cameraPermissions = new String[]{Manifest.permission.CAMERA};
            locationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            storagePermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            // From Android 13 (API 33) storage access is asked for through the separate read
            // permissions for images, video and audio instead of external-storage read and write.
            cameraPermissions = new String[]{Manifest.permission.CAMERA};
            locationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            storagePermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        }

        // POST_NOTIFICATIONS exists only from API 33, so lower levels get an empty array.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notificationPermissions = new String[]{};
        } else {
            notificationPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
    }
}
