package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android does it: the application from the manifest, the launcher activity,
 * the main looper run until the splash hands on; prints the screen that ends in front. It is also
 * the README's start command: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noConfigFolder() {
        System.clearProperty("screenlock.firebase.dir");
    }

    @Test
    public void launcherShowsTheMainSettingsScreen() throws Exception {
        Activity front = launch();
        List<String> texts = new ArrayList<>();
        collectTexts(front.getWindow().getDecorView(), texts);
        System.out.println("Screen in front: " + front.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        assertEquals(SettingVariantActivity.class, front.getClass());
        assertTrue(texts.size() > 3);
    }

    /**
     * The splash fetches the remote settings from the config file in the folder the setting
     * names; once they are in force the main screen offers the subscription row, and back asks
     * through the exit dialog before the app is left.
     */
    @Test
    public void remoteSettingsFromTheConfigFileReachTheMainScreen() throws Exception {
        Files.write(folder.newFile("remote_config.json").toPath(),
                "{\"v1_subscription_enabled\": 1, \"v1_exit_app_dlg\": true}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("screenlock.firebase.dir", folder.getRoot().getPath());
        SettingVariantActivity main = (SettingVariantActivity) launch();
        assertTrue(main.rowKeys.contains("SUB"));
        // The first back closes the first-run tips, the next one opens the exit dialog.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        assertEquals(ExitAppConfirmDialogActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the launcher activity and follows the screens it hands on to; the one in front. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScreenLockApplication);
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
