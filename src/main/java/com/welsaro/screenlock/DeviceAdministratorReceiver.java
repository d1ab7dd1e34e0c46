/*
 * Reacts to this app's device administrator rights being turned off by opening the system
 * uninstall screen for the app's own package.
 */
package com.welsaro.screenlock;

import android.app.admin.DeviceAdminReceiver;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeviceAdministratorReceiver extends DeviceAdminReceiver {
    @Override
    public final void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);

        try {
            // The package: URI points ACTION_DELETE at this app. NEW_TASK is needed because a
            // receiver context has no activity task. A missing uninstall activity is ignored.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(uninstallIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
