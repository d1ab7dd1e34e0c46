/*
 * Uses the camera flash as a torch, on while the page is in front and off when it pauses. It uses
 * camera2 torch mode on Android 6.0 and later and the old Camera API below. onCreate first hands
 * off to a separate flashlight app if its package can be launched; otherwise it sets up camera
 * access, click listeners and an optional guide dialog. onResume calls turnOnTorch and onPause
 * calls turnOffTorch, both checking torchOn. Below 6.0 the Camera object is released on pause and
 * reopened on resume.
 */
package com.welsaro.screenlock;

import app.dialogs.OptionDialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsaro.screenlock.widget.SLSwitchBox;

import app.main.CallbackAdapter;
import compat.ColorCompat;
import config.AppContextHolder;
import app.dialogs.OptionDialogFragment;
import app.boommenu.Analytics;
import app.boommenu.AppSettings;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.listeners.AppStats;
import com.welsaro.screenlock.util.LogUtils;
import app.listeners.FlashLightClickListener;
import app.listeners.FlashTorchCallback;
import app.listeners.SwitchBoxClickListener;
import app.listeners.SwitchTipCallback;

@SuppressLint("Registered")
public class FlashLightActivity extends BaseActivity {

    public static final int noFlag = 0;

    /**
     * Checked by both torch methods, so each acts only from the opposite state. Below Android 6.0
     * they flip it on success, and on any version they flip it when the device reports no flash.
     */
    public boolean torchOn;
    public View torchButton;
    public ImageView torchImage;
    /**
     * Old Camera API handle, used only below Android 6.0.
     */
    public Camera camera;
    /**
     * Created the first time a camera permission request is needed.
     */
    public PermissionRequester permissionHelper;
    public CameraManager cameraManager;
    /**
     * Registered with cameraManager in onCreate and unregistered in onDestroy.
     */
    public FlashTorchCallback torchCallback;

    /**
     * A null context does nothing; the slide transition is applied only when the caller is an
     * Activity.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent i = new Intent(context, FlashLightVariantActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_animation_right, R.anim.out_animation_left);
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "Flashlight";
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On Android 9 and later, a display cutout makes a bottom spacer view visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                findViewById(R.id.cutout_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_flashlight);

        AppStats.init();

        Intent intent = null;
        //Launch compact app if possible
        try {
            // The package name comes from remote config with a built-in default. If that app is
            // installed, its launch intent is started and this page finishes before any camera
            // setup; lookup errors fall through to the built-in torch.
            intent = this.getPackageManager().getLaunchIntentForPackage(AppContextHolder.getInstance().getString("v1_pkg_flashlight", "com.welsaro.flashlight"));
        } catch (Exception ignored) {
        }
        if (intent != null) {
            startActivity(intent);
            finish();
            return;
        }

        View torchLayout = findViewById(R.id.flashlight_layout);
        torchButton = findViewById(R.id.torch_button);
        torchImage = findViewById(R.id.torch_image);

        torchImage.setImageResource(R.drawable.ic_flash_icon_activated_magisk);

        // Android 6.0 and later use CameraManager with a torch callback, and older versions open
        // the default camera now. If either cannot be had, the user sees a not-supported toast and
        // the page finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            torchCallback = new FlashTorchCallback(this);
            cameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                cameraManager.registerTorchCallback(torchCallback, null);
            } else {
                Toast.makeText(getApplicationContext(), R.string.flashlight_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.flashlight_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // One listener class serves both the torch area and the exit button, told apart by 0 and
        // 1.
        torchLayout.setOnClickListener(new FlashLightClickListener(this, 0));
        findViewById(R.id.flashlight_exit).setOnClickListener(new FlashLightClickListener(this, 1));

        //Show guide
        AppSettings settings = AppSettings.getInstance();
        // The guide shows only when the remote value equals 1 and the FlashlightShowTip preference
        // is true, which it is not by default.
        if (AppContextHolder.getInstance().getLong(0L, "v1_flashlight_promote") == 1L && settings.prefs.sharedPreferences.getBoolean("FlashlightShowTip", false)) {
            OptionDialogFragment guideDf = OptionDialogs.create(true);
            View customView = getLayoutInflater().inflate(R.layout.dialog_switch, null, false);
            ((TextView) customView.findViewById(R.id.dialog_textview)).setText(R.string.flashlight_exit_guide_title_message);
            TextView title = customView.findViewById(R.id.dialog_bool_template);
            SLSwitchBox switchBox = customView.findViewById(R.id.dialog_switch);
            View switchLayout = customView.findViewById(R.id.dialog_switch_template);
            title.setText(R.string.camera_torch);
            switchLayout.setVisibility(View.VISIBLE);
            switchLayout.setOnClickListener(new SwitchBoxClickListener(switchBox, 1));

            // The positive button uses the system cancel text and the negative button offers the
            // compact app; the switch is handed to both callbacks.
            guideDf.titleResId = R.string.flashlight_exit_guide_title;
            guideDf.itemsView = customView;
            guideDf.positiveListener = new SwitchTipCallback(switchBox, 3);
            guideDf.positiveTextResId = android.R.string.cancel;
            guideDf.setNegativeButton(R.string.popup_install_compact_mode, new CallbackAdapter(this, 14, switchBox), true);
            guideDf.showSafely(getSupportFragmentManager(), "install flashlight dialog");
        }

        ScreenLockUtils.hideSystemUi(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Adds LAYOUT_FULLSCREEN while keeping whatever flags are already set, by OR-ing it
            // in.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the torch callback and any camera left open; onPause has usually released the
        // camera already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager != null) {
                cameraManager.unregisterTorchCallback(torchCallback);
                cameraManager = null;
            }
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        turnOffTorch();
        // Releasing the old Camera while paused lets other apps use it; onResume opens it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results are passed on only if a request was made through the helper.
        if (permissionHelper != null) {
            permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below Android 6.0 the camera released in onPause is reopened before turning the torch
        // on. If the open fails, the error is ignored; turnOnTorch then fails on the null camera
        // and shows the not-supported toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception ignored) {
            }
        }
        turnOnTorch();
    }

    /**
     * On Android 6.0 and later this returns true without checking. Below it, a missing CAMERA
     * grant starts a request and returns false, so the current torch call makes no change.
     */
    public final boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        if (ColorCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (permissionHelper == null) {
                permissionHelper = new PermissionRequester(this);
            }
            permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, false);
            return false;
        }
    }

    /**
     * Acts only when torchOn is true. With permission and a flash, it turns the torch off through
     * the API that fits the version and shows a toast if that fails. torchOn and the button change
     * here only below Android 6.0 on success, or on any version when the device has no flash; the
     * button then goes to 0.7 alpha and the icon to grayscale.
     */
    public final void turnOffTorch() {
        if (torchOn) {
            boolean enableTorch = false;
            if (checkCameraPermission()) {
                boolean supportCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (supportCameraFlash) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            String cameraId;
                            try {
                                // The first listed camera is used, with "0" as the fallback when
                                // the list cannot be read or is empty.
                                cameraId = cameraManager.getCameraIdList()[0];
                            } catch (Exception ignored) {
                                cameraId = "0";
                            }
                            cameraManager.setTorchMode(cameraId, false);
                            enableTorch = true;
                        } catch (Exception e) {
                            e.printStackTrace(); // CameraAccessException or IllegalArgumentException or SecurityException
                        }
                    } else {
                        // Turn off the flash light
                        try {
                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                            camera.stopPreview();
                            enableTorch = true;
                        } catch (Exception ex) {
                            LogUtils.appendMessageAndLog(ex, new StringBuilder("closeFlashLight Exception "), "FlashLightActivity");
                        }
                    }

                }
                // The toast appears only when a flash exists but the call failed; a device without
                // flash gets no message.
                if (supportCameraFlash && !enableTorch) {
                    Toast.makeText(getApplicationContext(), R.string.flashlight_not_supported, Toast.LENGTH_SHORT).show();
                }
            }

            if (enableTorch) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    torchOn = false;
                    torchButton.setAlpha(0.7F);
                    setGrayscale(true);
                }
            } else {
                if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    torchOn = false;
                    torchButton.setAlpha(0.7F);
                    setGrayscale(true);
                }
            }
        }
    }

    /**
     * Mirror of turnOffTorch: acts only when torchOn is false. On success below Android 6.0, or on
     * a device without flash, it sets torchOn, hides the button with alpha 0 and restores the
     * icon's colors. Example: below 6.0 with permission and flash, a successful startPreview gives
     * torchOn true and alpha 0; with permission missing, nothing changes.
     */
    public final void turnOnTorch() {
        if (!torchOn) {
            boolean enableTorch = false;
            if (checkCameraPermission()) {

                // Turn on flashlight
                boolean supportCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (supportCameraFlash) {
                    // Turn on flashlight
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        try {
                            String cameraId;
                            try {
                                cameraId = cameraManager.getCameraIdList()[0];
                            } catch (Exception ignored) {
                                cameraId = "0";
                            }
                            cameraManager.setTorchMode(cameraId, true);
                            enableTorch = true;
                        } catch (Exception e) {
                            e.printStackTrace(); // CameraAccessException or IllegalArgumentException or SecurityException
                        }
                    } else {
                        // Turn on the flash light
                        try {
                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);
                            camera.startPreview();
                            enableTorch = true;
                        } catch (Exception e) {
                            // On failure only the log buffer is flushed; enableTorch stays false,
                            // so the toast below follows.
                            e.getMessage();
                            Analytics.flushLogs();
                        }
                    }

                }
                if (supportCameraFlash && !enableTorch) {
                    Toast.makeText(getApplicationContext(), R.string.flashlight_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
            if (enableTorch) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    torchOn = true;
                    torchButton.setAlpha(0.0F);
                    setGrayscale(false);
                }
            } else {
                if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    torchOn = true;
                    torchButton.setAlpha(0.0F);
                    setGrayscale(false);
                }
            }
        }
    }

    /**
     * Saturation 0 turns the icon gray; false clears the filter so the icon shows its own colors.
     */
    public final void setGrayscale(boolean grayscale) {
        if (grayscale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            torchImage.setColorFilter(cf);
        } else {
            torchImage.setColorFilter(null);
        }
    }
}
