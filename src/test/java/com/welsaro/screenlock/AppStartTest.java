/*
 * Boots the app from its manifest under Robolectric and checks the main screen, and what remote
 * settings do to it. launch follows the launcher intent from screen to screen, running the looper
 * after each start, and returns the last activity it built. Remote settings come from a
 * remote_config.json written to a temporary folder, whose path is passed in through the
 * screenlock.firebase.dir system property. FreshProcess.reset and clearing that property before
 * and after each test keep one test's settings and folder from reaching the next.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.boommenu.AppSettings;
import com.welsaro.screenlock.widget.SLSwitchBox;

/**
 * The app's start as Android does it: the application from the manifest, the launcher activity,
 * the main looper run until the splash hands on; prints the screen that ends in front. It is also
 * the README's start command: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    @After
    public void freshProcess() {
        FreshProcess.reset();
        // A system property outlives the test, while TemporaryFolder deletes its folder once the
        // test ends. Left set, the property would point the next test at a folder that no longer
        // exists.
        System.clearProperty("screenlock.firebase.dir");
    }

    @Test
    public void launcherShowsTheMainSettingsScreen() throws Exception {
        Activity front = launch();
        assertFalse(front.isFinishing());
        List<String> texts = new ArrayList<>();
        // Only visible, non-empty TextViews are collected, so the printout and the size check
        // reflect what a user would actually read.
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
        // Must be set before launch, so the splash reads this folder when it fetches the settings.
        System.setProperty("screenlock.firebase.dir", folder.getRoot().getPath());
        SettingVariantActivity main = (SettingVariantActivity) launch();
        // The v1_subscription_enabled value of 1 in the file is what is expected to add the SUB
        // row key.
        assertTrue(main.rowKeys.contains("SUB"));
        // The first back closes the first-run tips, the next one opens the exit dialog.
        main.onBackPressed();
        // The idle lets the first back's dismissal finish before the second back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        assertEquals(ExitAppConfirmDialogActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With the installer on the remote black list (the config file), the splash's settings update
     * flags it, and the main screen, the icon chooser and the fake power-off screen each toast and
     * close; before that they open.
     */
    @Test
    public void blackListedInstallerClosesTheAdScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] screens = {IconChooserAdActivity.class, FingerprintFakePowerOffVariantActivity.class};
        // Each screen must first open normally, so that the finishing seen later can only come
        // from the black list.
        for (Class<?> screen : screens) {
            assertFalse(Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get().isFinishing());
        }
        // The installer must match one of the comma-separated entries written next. It is the
        // second entry, so matching has to look past the first one.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        Files.write(folder.newFile("remote_config.json").toPath(),
                "{\"v1_black_installer\": \"com.other.store,com.example.store\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("screenlock.firebase.dir", folder.getRoot().getPath());

        Activity front = launch();
        assertEquals(SettingVariantActivity.class, front.getClass());
        // The main screen is still the one in front, but it is already finishing after its toast.
        assertTrue(front.isFinishing());
        assertEquals(app.getString(R.string.tutorial_dialog_ad_free), ShadowToast.getTextOfLatestToast());
        Activity chooser = Robolectric.buildActivity(IconChooserAdActivity.class).setup().get();
        assertTrue(chooser.isFinishing());
        // This toast shows a custom view, so its text is read from that view's message TextView
        // rather than from the toast's plain text.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.disable_icon_chooser), message.getText().toString());
        Activity powerOff = Robolectric.buildActivity(FingerprintFakePowerOffVariantActivity.class).setup().get();
        assertTrue(powerOff.isFinishing());
        assertEquals(app.getString(R.string.no_service), ShadowToast.getTextOfLatestToast());
    }

    /** Starts the launcher activity and follows the screens it hands on to; the one in front. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ScreenLockApplication);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        // The loop stops when a screen starts nothing (null intent) or after five hops, so screens
        // that keep starting each other cannot loop forever. For example, a launcher screen that
        // hands on to one other screen takes two hops and returns that second screen.
        for (int hops = 0; intent != null && hops < 5; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, intent).setup().get();
            // Ten seconds of looper time lets delayed hand-offs fire before the next started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(app).getNextStartedActivity();
        }
        return front;
    }

    @Test
    public void uninstallDialogOnlyWhenThePaidVersionIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingVariantActivity> controller = Robolectric.buildActivity(SettingVariantActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no paid package installed, no uninstall dialog is expected.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("uninstall free version dlg"));

        // Adding both the activity and a MAIN/LAUNCHER filter makes the paid package resolve as a
        // launchable app.
        ComponentName paid = new ComponentName("com.welsaro.screenlockpaid2", "com.welsaro.screenlockpaid2.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(paid);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(paid, launcher);
        // Pause and resume re-run the screen's checks without rebuilding the activity, so the
        // dialog has to come from the resume path.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("uninstall free version dlg"));
    }

    @Test
    public void actionRowShowsOneSwitchThatFollowsTheSetting() {
        SettingVariantActivity main = Robolectric.buildActivity(SettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(main, "FB_NATIVE_BOOM_MENU");
        List<SLSwitchBox> switches = new ArrayList<>();
        collectSwitches(row, switches);
        // Exactly one switch must be found in the row, and it starts unchecked while the setting
        // is off.
        assertEquals(1, switches.size());
        assertFalse(switches.get(0).isChecked());

        // One tap is expected both to store the setting and to flip the visible switch.
        row.performClick();
        assertTrue(AppSettings.getInstance().isBoomMenuNative());
        assertTrue(switches.get(0).isChecked());

        // The list built again binds the switch from the stored setting.
        main.listView.setAdapter(main.listView.getAdapter());
        // rowOf lays the list out again, so the rows bound from the re-set adapter exist before
        // the lookup.
        View rebuilt = rowOf(main, "FB_NATIVE_BOOM_MENU");
        assertTrue(((SLSwitchBox) rebuilt.findViewById(R.id.cl_close_detail)).isChecked());
    }

    /** The Version row opens the what's-new dialog, titled with the version that is installed. */
    @Test
    public void versionRowShowsWhatIsNewInTheInstalledVersion() {
        SettingVariantActivity main = Robolectric.buildActivity(SettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(main, "VERSION");
        // The click goes through the list's item handler with the row's position, as a tap on a
        // list row would, rather than through the row view.
        main.listView.performItemClick(row, main.listView.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("new feature list dialog");
        TextView title = dialog.getDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // The expected title pairs the installed version name with the version code in brackets.
        assertEquals("What's new in version 13.0 (561)", title.getText().toString());
    }

    /** The translation row's mail button writes to the translators through a mail app. */
    @Test
    public void translationRowMailButtonOpensAMailApp() {
        Application app = RuntimeEnvironment.getApplication();
        SettingVariantActivity main = Robolectric.buildActivity(SettingVariantActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(main, "TRANSLATION");
        main.listView.performItemClick(row, main.listView.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("translation helper dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button is the mail button. An ACTION_SENDTO intent with a bare mailto:
        // address is only handled by mail apps.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", String.valueOf(mail.getData()));
    }

    /** Lays the list out tall enough for every row, as a scroll to the row would bring it up. */
    private static View rowOf(SettingVariantActivity main, String tag) {
        // A ListView builds views only for rows that fit its height. Measuring and laying it out
        // 40000 px tall with EXACTLY specs therefore creates every row, so findViewWithTag can
        // reach rows far down the list. A row that is still missing fails with the tag in the
        // message.
        main.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        main.listView.layout(0, 0, 1080, 40000);
        View row = main.listView.findViewWithTag(tag);
        assertNotNull(tag + " row not built", row);
        return row;
    }

    /**
     * Walks the view tree depth first and collects every SLSwitchBox, including ones nested inside
     * other groups.
     */
    private static void collectSwitches(View view, List<SLSwitchBox> switches) {
        if (view instanceof SLSwitchBox) switches.add((SLSwitchBox) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectSwitches(group.getChildAt(i), switches);
        }
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, since a hidden parent
     * hides them too. Empty texts are left out.
     */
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
