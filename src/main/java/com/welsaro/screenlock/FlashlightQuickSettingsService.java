/*
 * Drives a quick-settings tile that mirrors and toggles one camera torch. While the tile is
 * listening, onStartListening looks up the system camera service, picks a flash camera with
 * findTorchCamera and registers torchCallback, so torch changes from any source update torchOn and
 * repaint the tile through updateTile. onClick repeats the lookup when listening found nothing,
 * then either flips the torch or opens the torch page. The fields cameraManager, torchCameraId and
 * torchOn are shared by the listening calls, the callback and onClick, all on the main thread.
 */
package com.welsaro.screenlock;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;

import app.boommenu.ScreenLockUtils;

/**
 * Quick-settings tile that switches the torch of the first back camera with a flash unit. The tile
 * follows the torch state through a torch callback while it is listening. A device without a
 * flash opens the torch page instead (it lights the screen).
 */
@TargetApi(Build.VERSION_CODES.N)
public class FlashlightQuickSettingsService extends SimiTileService {
    /**
     * Fetched in onStartListening, or in onClick if that has not run yet; null means the system
     * camera service was not available.
     */
    private CameraManager cameraManager;
    private String torchCameraId;
    /**
     * Last torch state reported by torchCallback or requested by onClick; false until one of them
     * sets it.
     */
    private boolean torchOn;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            // The callback reports every flash camera, so only the chosen one may change the tile.
            if (cameraId.equals(torchCameraId)) {
                torchOn = enabled;
                updateTile();
            }
        }

        @Override
        public void onTorchModeUnavailable(String cameraId) {
            if (cameraId.equals(torchCameraId)) {
                torchOn = false;
                updateTile();
            }
        }
    };

    private String findTorchCamera() {
        if (cameraManager == null) {
            return null;
        }
        try {
            String fallback = null;
            // Returns the first back-facing camera with a flash; a flash camera facing another way
            // is kept only as a fallback. For example, a front flash camera followed by a back one
            // gives the back one, and with only the front one it is returned.
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (hasFlash == null || !hasFlash) {
                    continue;
                }
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
                if (fallback == null) {
                    fallback = id;
                }
            }
            return fallback;
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        torchCameraId = findTorchCamera();
        if (cameraManager != null && torchCameraId != null) {
            // Registering reports the current torch state at once, so torchOn catches up before
            // the user taps; the main-looper handler keeps the callback on the thread updateTile
            // uses.
            cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
        }
        updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // Stops tile updates while the tile is not visible; onStartListening registers again next
        // time.
        if (cameraManager != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        if (cameraManager == null) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        }
        // Retried here so a click still works when the lookup during listening found nothing.
        if (torchCameraId == null) {
            torchCameraId = findTorchCamera();
        }
        if (cameraManager == null || torchCameraId == null) {
            // No flash unit: the torch page lights the screen instead.
            ScreenLockUtils.checkBackgroundRestriction(this);
            android.content.Intent intent = new android.content.Intent(this, FlashLightVariantActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityAndCollapse(intent);
            return;
        }
        try {
            // The requested state is kept, not flipped again: the torch callback may already
            // have reported it during setTorchMode.
            boolean wanted = !torchOn;
            cameraManager.setTorchMode(torchCameraId, wanted);
            torchOn = wanted;
        } catch (CameraAccessException | RuntimeException e) {
            // The camera is in use by another app; the tile keeps its state.
        }
        updateTile();
    }

    private void updateTile() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        // A camera service with no flash camera always shows inactive; otherwise the tile follows
        // torchOn.
        if (torchCameraId == null && cameraManager != null) {
            tile.setState(Tile.STATE_INACTIVE);
        } else {
            tile.setState(torchOn ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        }
        tile.updateTile();
    }
}
