/*
 * Starts a screenshot and also previews a saved one. The static launch method hands off straight
 * to ScreenCaptureService when storage or image permission is held and either no projection
 * consent is needed or one is cached in projectionIntent. Otherwise it opens
 * ScreenCaptureVariantActivity. When this activity runs, onCreate asks for any missing permission,
 * then proceedCapture either requests MediaProjection consent, whose result onActivityResult
 * caches before calling launch again, or starts the service directly. Started with the
 * FINISH_SCREEN_CAPTURE action and a filePath extra, the activity instead shows the saved image
 * and plays an exit animation.
 */
package com.welsaro.screenlock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import app.boommenu.AppSettings;
import app.boommenu.Analytics;
import app.boommenu.PermissionGroups;
import app.boommenu.PermissionRequester;
import app.boommenu.ScreenLockUtils;
import app.listeners.CaptureNotificationListener;
import config.AppContextHolder;

@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureActivity extends BaseActivity
{
    /**
     * Set only when onCreate handles the finish action after the viewer shortcut has been passed
     * over; it switches the analytics screen name returned by getScreenName.
     */
    public boolean finishMode;
    /**
     * Read from the countDown extra in onCreate and carried through proceedCapture and
     * onActivityResult, so a countdown request survives the permission and consent round trips.
     */
    public boolean countDown;
    /**
     * MediaProjection consent result shared by every instance and by ScreenCaptureService. It is
     * set in onActivityResult and reused by launch and proceedCapture to skip the consent dialog.
     * The service sets it back to null when the projection or its display cannot be made, and on
     * destroy when neither the floating shortcut nor the notification setting is on.
     */
    public static Intent projectionIntent;

    public PermissionRequester permissionHelper;
    /**
     * Stays null when onCreate returns early; onRequestPermissionsResult then skips its
     * missing-permission check and goes to proceedCapture.
     */
    public String[] permissions = null;

    /**
     * A null context is ignored; NEW_TASK lets non-activity callers such as the service use this.
     */
    public static void launch(Context context, boolean countDown)
    {
        if (context == null)
        {
            return;
        }
        // On Android 10 and later with the warning setting off, captures go through the
        // accessibility service, so while it is disabled the user is sent to its setup and nothing
        // else starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppSettings.getInstance().isScreenCaptureWarningEnabled() && !ScreenLockUtils.isAppAccessibilityEnabled())
        {
            ScreenLockUtils.openAccessibilitySetup(context, context.getString(R.string.warning_permission_accessibility_capture), true);
            return;
        }
        // Below Android 13 the storage group is checked, from 13 on only READ_MEDIA_IMAGES. If
        // anything is missing, both shortcuts below are skipped and the activity opens to ask.
        if (!PermissionRequester.hasMissingPermission((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? PermissionGroups.storagePermissions : new String[]{Manifest.permission.READ_MEDIA_IMAGES})))
        {
            // With the warning setting off no consent is used, so the service starts with a null
            // result. The delay flag is true only when the countdown setting is zero or less: 0
            // gives true, 3000 gives false.
            if (!AppSettings.getInstance().isScreenCaptureWarningEnabled())
            {
                if (countDown)
                {
                    ScreenCaptureService.startCountDown(context);
                }
                else
                {
                    ScreenCaptureService.startCapture(context, null, AppSettings.getInstance().getScreenCaptureCountdown() <= 0);
                }
                return;
            }
            // With the setting on, a cached consent lets the service start without the dialog;
            // without one, control falls through to open the activity.
            if (projectionIntent != null)
            {
                if (countDown)
                {
                    ScreenCaptureService.startCountDown(context);
                }
                else
                {
                    ScreenCaptureService.startCapture(context, projectionIntent, AppSettings.getInstance().getScreenCaptureCountdown() <= 0);
                }
                return;
            }
        }

        Intent intent = new Intent(context, ScreenCaptureVariantActivity.class);
        intent.putExtra("countDown", countDown);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        // overridePendingTransition(0, 0) removes the calling activity's transition, matching the
        // NO_ANIMATION flag.
        if (context instanceof Activity)
        {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public final String getScreenName()
    {
        return finishMode ? "Screen_Capture_Finish" : "Screen_Capture";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_capture);

        Intent intent = getIntent();
        if (intent != null)
        {
            // With this action the activity only previews the saved image; the permission and
            // capture steps further down are never reached.
            if ("com.welsaro.screenlock.action.FINISH_SCREEN_CAPTURE".equalsIgnoreCase(intent.getAction()))
            {
                // When the stored result value is 1 and the settings allow it, the saved file
                // opens in the media browser's viewer for the capture folder in place of the
                // preview animation.
                if (AppContextHolder.getInstance().getLong(1L, "v1_screen_capture_result") == 1L && AppSettings.getInstance().isScreenCaptureAllowed())
                {
                    MediaBrowserActivity.launchImageViewer(this, ScreenLockUtils.getScreenCaptureFolder(), getIntent().getStringExtra("filePath"));
                    finish();
                    return;
                }
                finishMode = true;
                String path = intent.getStringExtra("filePath");
                // No path means nothing to preview, so the activity closes without tracking the
                // capture.
                if (TextUtils.isEmpty(path))
                {
                    finish();
                    return;
                }
                Analytics.trackScreenCapture(true);

                // The floating shortcut service is notified before the preview plays.
                if (AppSettings.getInstance().isFloatingShortcutEnabled())
                {
                    FloatingShortcutService.finishScreenCapture(this);
                }
                // Show preview

                ImageView previewImageView = findViewById(R.id.iv_screen_captured);
                View frameLayout = findViewById(R.id.fl_screen_captured);

                // Decoded at full size; if the file can't be read, the activity simply closes.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                if (bmp == null || bmp.isRecycled())
                {
                    finish();
                    return;
                }
                int displayWidth = getResources().getDimensionPixelOffset(R.dimen.screen_width);
                int displayHeight = getResources().getDimensionPixelOffset(R.dimen.screen_height);
                int width = bmp.getWidth();
                int height = bmp.getHeight();

                // Fit the preview into the bounds while keeping the aspect ratio
                int newWidth = displayWidth;
                int newHeight = displayHeight;
                // A portrait bitmap takes the first branch only when it is no wider than the
                // bounds, a landscape one only when it is taller than the bounds. The first branch
                // pins the height to the bound and scales the width; the other pins the width and
                // scales the height. Example: 1080x2400 with bounds 300x600 is portrait and wider
                // than 300, so it becomes 300 wide and 2400*300/1080 = 666 high.
                if (height > width ? width <= displayWidth : height > displayHeight)
                {
                    newWidth = (int) ((float) width * newHeight / height);
                }
                else
                {
                    newHeight = (int) ((float) height * newWidth / width);
                }
                bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);

                // false gives every child its own interpolator. Timeline: from 0 to 800 ms the
                // frame shrinks to half size about its centre; from 800 ms, for 300 ms, it slides,
                // fades out and shrinks again.
                AnimationSet set2 = new AnimationSet(false);

                float scale = 0.5f;
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        1.0f, // start x
                        scale, // end x
                        1.0f, // start y
                        scale, // end y
                        Animation.RELATIVE_TO_SELF, // pivotX type
                        0.5f,// pivotX value
                        Animation.RELATIVE_TO_SELF,// pivotY type
                        0.5f);// pivotY value
                scaleAnimation.setDuration(800);
                scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                set2.addAnimation(scaleAnimation);

                // RELATIVE_TO_PARENT makes -0.5 and -1.0 fractions of the parent's width and
                // height, so the move toward the top-left scales with the screen size.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, // deltaX type
                        0.0f, // from x DELTA: a value representing the relative movement along the x axes
                        Animation.RELATIVE_TO_PARENT,// to x
                        -0.5f,
                        Animation.RELATIVE_TO_PARENT,// deltaY type
                        0.0f,// from y
                        Animation.RELATIVE_TO_PARENT,// to y
                        -1.0f);
                translateAnimation.setDuration(300);
                translateAnimation.setStartOffset(800);
                set2.addAnimation(translateAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(300);
                alphaAnimation.setStartOffset(800);
                set2.addAnimation(alphaAnimation);

                // The variable is reused for a second scale that runs during the 300 ms exit phase
                // together with the slide and fade.
                scaleAnimation = new ScaleAnimation(1.0f, // start x
                        scale, // end x
                        1.0f, // start y
                        scale, // end y
                        Animation.RELATIVE_TO_SELF, // pivotX type
                        0.5f,// pivotX value
                        Animation.RELATIVE_TO_SELF,// pivotY type
                        0.5f);// pivotY value
                scaleAnimation.setDuration(300);
                scaleAnimation.setStartOffset(800);
                set2.addAnimation(scaleAnimation);

                previewImageView.setImageBitmap(bmp);
                frameLayout.setVisibility(View.VISIBLE);

                // The image is set and the frame made visible before the animation starts; the
                // listener receives the scaled bitmap, the path and the frame.
                set2.setAnimationListener(new CaptureNotificationListener(this, bmp, path, frameLayout, 0));
                frameLayout.startAnimation(set2);
                return;
            }
            else
            {
                countDown = intent.getBooleanExtra("countDown", false);
            }
        }
        permissionHelper = new PermissionRequester(this);
        // Same gate as in launch, checked again because this activity can also be opened directly,
        // as the quick settings tile does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppSettings.getInstance().isScreenCaptureWarningEnabled() && !ScreenLockUtils.isAppAccessibilityEnabled())
        {
            ScreenLockUtils.openAccessibilitySetup(this, getString(R.string.warning_permission_accessibility_capture), true);
            return;
        }
        permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? PermissionGroups.storagePermissions : new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        if (PermissionRequester.hasMissingPermission(permissions))
        {
            // The answer arrives in onRequestPermissionsResult, which either finishes or calls
            // proceedCapture.
            permissionHelper.requestPermissions(permissions, true);
        }
        else
        {
            proceedCapture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Suppresses the exit transition, matching onStart and the launch flags.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The helper sees the result first. The check below uses this.permissions, the set asked
        // for in onCreate, rather than the parameter; if any is still missing, the floating icon
        // is shown again and the activity closes.
        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissions != null && PermissionRequester.hasMissingPermission(this.permissions))
        {
            FloatingShortcutService.setIconVisible(this, true);
            finish();
        }
        else
        {
            proceedCapture();
        }
    }

    /** The saved-capture preview has played: the screen closes (the ad variant first shows an ad). */
    public void finishCapture() {
        showAdThenFinish();
    }

    /** Closes the screen; the ad variant shows its ad first when it has one. */
    public void showAdThenFinish() {
        finish();
    }

    @Override
    public final void onStart()
    {
        overridePendingTransition(0, 0);
        super.onStart();
    }

    public void proceedCapture()
    {
        // Consent is requested only when the warning setting is on and none is cached; request
        // code 1000 is matched in onActivityResult.
        if (AppSettings.getInstance().isScreenCaptureWarningEnabled() && projectionIntent == null)
        {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager == null)
            {
                // Without a projection service a toast explains this and the method returns.
                Toast.makeText(this, getString(R.string.main_capture_not_supported), Toast.LENGTH_LONG).show();
                return;
            }
            try
            {
                startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1000);
            }
            catch (ActivityNotFoundException e)
            {
                ScreenLockUtils.showContextToast(this, getString(R.string.main_capture_not_supported));
                finish();
            }
        }
        else
        {
            // From here the service takes over and the activity closes. With a setting of zero or
            // less, beginCountDown in the service launches again with countDown false.
            if (countDown)
            {
                ScreenCaptureService.startCountDown(ScreenCaptureActivity.this);
            }
            else
            {
                // Android 10 and later with the warning off uses the accessibility path, so no
                // consent and no delay are passed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppSettings.getInstance().isScreenCaptureWarningEnabled())
                {
                    ScreenCaptureService.startCapture(this, null, false);
                }
                else
                {
                    ScreenCaptureService.startCapture(this, projectionIntent, AppSettings.getInstance().getScreenCaptureCountdown() <= 0);
                }
            }
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On a granted consent the result is cached and launch runs again; with permissions held
        // it then starts the service. On a denial or cancel the icon returns and the activity
        // closes.
        if (requestCode == 1000)
        {
            if (resultCode == RESULT_OK && data != null)
            {
                projectionIntent = data;
                ScreenCaptureActivity.launch(ScreenCaptureActivity.this, countDown);

                finish();
            }
            else
            {
                FloatingShortcutService.setIconVisible(this, true);
                finish();
            }
        }
    }
}
