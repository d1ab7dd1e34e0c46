/*
 * Describes one stored shortcut: an integer id, a name, a launch intent kept as an intent URI
 * string, and an icon kept as a URI string. The icon can come from another package's drawable
 * resource, from a bitmap written as a PNG under the app's files directory, or from a given URI.
 * create hands out the next id from the basic settings, and saveToFile writes this object as JSON
 * under that id; an instance built with new keeps id 0 and saves under the key "0". The icon
 * setters and create rely on ScreenLockUtils.appContext already being set.
 */
package com.welsaro.screenlock.item;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import json.JsonParser;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import app.boommenu.AppSettings2;
import app.boommenu.ScreenLockUtils;

public class AppShortcutInfo {
    @Expose
    private int id;

    @Expose
    private String iconUri;

    @Expose
    private String name;

    @Expose
    private String launchIntent;

    public String getName() { // 快捷方式的名字
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rebuilds the Intent from the stored URI string with no flags; an empty field or a string
     * that fails to parse yields null instead of an exception.
     */
    public Intent getLaunchIntent() { // 快捷方式要启动的Intent
        if (TextUtils.isEmpty(launchIntent)) {
            return null;
        }
        try {
            return Intent.parseUri(launchIntent, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * A null argument leaves the previous intent untouched, unlike setIconUri where null clears
     * the field. The intent is flattened with toUri(0) so it can be stored as text and parsed back
     * by getLaunchIntent.
     */
    public void setLaunchIntent(Intent launchIntent) {
        if (launchIntent == null) {
            return;
        }
        this.launchIntent = launchIntent.toUri(0);
    }

    public int getId() { // ID
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Uri getIconUri() { // 快捷方式图标的Uri
        if (TextUtils.isEmpty(iconUri)) {
            return null;
        }
        return Uri.parse(iconUri);
    }

    /**
     * Looks the resource up by its full name in the owning package; a missing package, any lookup
     * exception or an id of zero or below returns without touching iconUri. A package context is
     * then used to read the type and entry names for an android.resource URI whose authority is
     * the package.
     */
    public void setIconResource(Intent.ShortcutIconResource icon) {
        if (icon != null) {
            PackageManager packageManager = ScreenLockUtils.appContext.getPackageManager();
            Resources resources;
            String packageName = icon.packageName;
            int resId;
            try {
                resources = packageManager.getResourcesForApplication(packageName);
                resId = resources.getIdentifier(icon.resourceName, null, null);
                if (resId <= 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            try {
                resources = ScreenLockUtils.appContext.createPackageContext(packageName, 0).getResources();
                iconUri = new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(packageName)
                        .path(resources.getResourceTypeName(resId))
                        .path(resources.getResourceEntryName(resId))
                        .path(String.valueOf(resId))
                        .build()
                        .toString();
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG to a file named after the current time in
     * milliseconds under files/screenlock, creating that folder when needed. The bitmap is
     * recycled after a successful write, so callers must not draw it afterwards. On an IOException
     * iconUri keeps its old value.
     */
    public void setIconBitmap(Bitmap icon) {
        if (icon != null && !icon.isRecycled()) {
            String fileSrcName = ScreenLockUtils.appContext.getFilesDir() + "/screenlock/" + System.currentTimeMillis() + "_shortcut_icon";
            File directory = new File(ScreenLockUtils.appContext.getFilesDir() + "/screenlock/");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            try {
                FileOutputStream out = new FileOutputStream(fileSrcName);
                icon.setHasAlpha(true);
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                icon.recycle();
            } catch (IOException e) {
                return;
            }

            iconUri = Uri.fromFile(new File(fileSrcName)).toString();
        }
    }

    public void setIconUri(Uri iconUri) {
        if (iconUri == null) {
            this.iconUri = null;
            return;
        }
        this.iconUri = iconUri.toString();
    }

    /**
     * Reads the counter IncrementId (10000 when absent), adds one and passes the result to putInt
     * under the same key before assigning it, so the first call yields 10001 and the next 10002.
     */
    public static AppShortcutInfo create() {
        AppShortcutInfo info = new AppShortcutInfo();

        AppSettings2 settings = AppSettings2.getBasicSettings();
        int id = settings.settings.sharedPreferences.getInt("IncrementId", 10000);
        id = id + 1;
        settings.settings.putInt(id, "IncrementId");
        info.setId(id);

        return info;
    }

    /**
     * The decimal id is the preference key, so saving again with the same id replaces the earlier
     * JSON.
     */
    public void saveToFile() {
        AppSettings2 settings = AppSettings2.getBasicSettings();
        String key = String.valueOf(getId());
        String value = new JsonParser().toJson(this);

        settings.settings.putString(key, value);
    }
}
