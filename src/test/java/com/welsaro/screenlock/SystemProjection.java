package com.welsaro.screenlock;

import android.app.ActivityOptions;
import android.compat.Compatibility;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * Test stand-in for the system side of screen capture (Robolectric has no MediaProjection shadow):
 * the consent result carries this projection binder, which answers as a granted projection does.
 */
public final class SystemProjection extends IMediaProjection.Stub {
    public boolean stopped;

    /**
     * The data of a granted consent result, as the system's consent screen returns it. The system
     * applies MediaProjection's change 269849258 (a callback must be registered before capture)
     * from target SDK 34 up, as its compat config says; Robolectric reports every change enabled,
     * so that change is answered here by the app's target SDK.
     */
    public Intent consent() {
        final int target = RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion;
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != 269849258L || target >= 34;
            }
        });
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", this);
        return new Intent().putExtras(extras);
    }

    @Override public void start(IMediaProjectionCallback callback) { }
    @Override public void stop() { stopped = true; }
    @Override public boolean canProjectAudio() { return false; }
    @Override public boolean canProjectVideo() { return true; }
    @Override public boolean canProjectSecureVideo() { return false; }
    @Override public int applyVirtualDisplayFlags(int flags) {
        return (flags & ~DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY)
                | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    }
    @Override public void registerCallback(IMediaProjectionCallback callback) { }
    @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
    @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
    @Override public int getTaskId() { return -1; }
    @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
    @Override public void setTaskId(int taskId) { }
    @Override public boolean isValid() { return true; }
    @Override public void notifyVirtualDisplayCreated(int displayId) { }
}
