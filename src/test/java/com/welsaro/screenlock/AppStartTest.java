package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import configcache.ConfigContainer;
import remoteconfig.RemoteConfig;

/**
 * The app's start as Android does it: the application from the manifest, the launcher activity,
 * the main looper run until the splash hands on; prints the screen that ends in front. It is also
 * the README's start command: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
    }

    @Test
    public void launcherShowsTheMainSettingsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScreenLockApplication);
        Activity front = start(app);
        assertFalse(front.isFinishing());
        List<String> texts = new ArrayList<>();
        collectTexts(front.getWindow().getDecorView(), texts);
        System.out.println("Screen in front: " + front.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        assertEquals(SettingVariantActivity.class, front.getClass());
        assertTrue(texts.size() > 3);
    }

    /**
     * With the installer on the remote black list, the splash's settings update flags it, and the
     * main screen, the icon chooser and the fake power-off screen each toast and close; before
     * that they open.
     */
    @Test
    public void blackListedInstallerClosesTheAdScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] screens = {IconChooserAdActivity.class, FingerprintFakePowerOffVariantActivity.class};
        for (Class<?> screen : screens) {
            assertFalse(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get().isFinishing());
        }
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        RemoteConfig.getInstance().resolver.activeSource.put(new ConfigContainer(
                new JSONObject().put("v1_black_installer", "com.other.store,com.example.store"), null, null, null, 0L));

        Activity front = start(app);
        assertEquals(SettingVariantActivity.class, front.getClass());
        assertTrue(front.isFinishing());
        assertEquals(app.getString(R.string.tutorial_dialog_ad_free), ShadowToast.getTextOfLatestToast());
        Activity chooser = Robolectric.buildActivity(IconChooserAdActivity.class).setup().get();
        assertTrue(chooser.isFinishing());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.disable_icon_chooser), message.getText().toString());
        Activity powerOff = Robolectric.buildActivity(FingerprintFakePowerOffVariantActivity.class).setup().get();
        assertTrue(powerOff.isFinishing());
        assertEquals(app.getString(R.string.no_service), ShadowToast.getTextOfLatestToast());
    }

    /** Launches the app as the launcher does and runs each screen it hands on to; the last one. */
    private static Activity start(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        for (int hops = 0; intent != null && hops < 5; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(app).getNextStartedActivity();
        }
        return front;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
