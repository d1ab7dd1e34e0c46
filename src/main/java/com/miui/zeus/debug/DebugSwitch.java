/*
 * Turns named debug switches on or off by creating or deleting entries under a fixed directory in
 * app storage, so a switch is on exactly when its path exists. initialize() must run before any
 * setter so that switchDir is set.
 */
package com.miui.zeus.debug;

import com.miui.zeus.debug.util.DeviceStorage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class DebugSwitch {
    private static String switchDir;
    private static Context sContext;

    private DebugSwitch() { }

    public static void initialize(Context context) {
        sContext = DeviceStorage.toAppContext(context);
        switchDir = sContext.getFilesDir() + "/files/debug/switch/";
    }

    public static void setSwitches(List<String> switches, boolean turnOn) {
        if (switches == null || switches.size() == 0) {
            return;
        }
        for (String name : switches) {
            setSwitch(name, turnOn);
        }
    }

    public static void setSwitch(String name, boolean turnOn) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File switchFile = new File(switchDir, name);
        if (turnOn) {
            if (!switchFile.exists()) {
                // A switch is created as a directory rather than a file, and mkdirs also creates
                // any missing parent directories.
                switchFile.mkdirs();
            }
        } else {
            DeviceStorage.delete(switchFile);
        }
    }
}
