/*
 * Drives the home-screen widget end to end under Robolectric. A widget is created in the shadow
 * AppWidgetManager and AppWidgetConfigureActivity is started for its id. The icon chooser that
 * activity starts for a result is answered with an IconInfo in the "selectedIcon" extra. The tests
 * then check what the configure screen returns and stores, send ACTION_APPWIDGET_UPDATE straight
 * to ScreenLockAppWidgetProvider, and click views in the rebuilt widget to see which activity
 * starts. The main looper is idled after every broadcast, result and click so the queued work runs
 * before the checks.
 */
package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welsaro.base.icon.IconInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.listeners.VariantCallbackHandler;

/**
 * A widget is placed, its configure screen asks for an icon, the chosen icon is applied
 * and stored, and a tap on the widget opens the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

    @Before
    @After
    public void freshProcess() {
        // The two annotations run this reset both before and after every test.
        FreshProcess.reset();
    }

    @Test
    public void configuredWidgetIsSavedAndItsTapLocks() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget binds a new widget of this provider with the given layout and returns its
        // id, which keys every stored value checked below.
        int widgetId = shadowOf(widgets).createWidget(ScreenLockAppWidgetProvider.class, R.layout.screen_lock_widget);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, AppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<AppWidgetConfigureActivity> controller =
                Robolectric.buildActivity(AppWidgetConfigureActivity.class, configure).setup();
        AppWidgetConfigureActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertNotNull("no icon chooser asked for", chooser);
        assertEquals(IconChooserAdActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // The chooser answers with a bundled lock icon (plain lock, no boom menu).
        IconInfo chosen = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        // Delivers the chooser's answer to the activity's onActivityResult with RESULT_OK.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("selectedIcon", chosen));
        shadowOf(Looper.getMainLooper()).idle();

        // A configure activity has to finish with RESULT_OK and the widget id in its result
        // intent, or the launcher does not keep the widget.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Both stores are keyed by the widget id as a string. They are expected to hold the chosen
        // icon's id 1 and the action value 14, and -1 would mean no entry was written.
        assertEquals(1, app.getSharedPreferences("AppWidget", 0).getInt(String.valueOf(widgetId), -1));
        assertEquals(14, app.getSharedPreferences("AppWidgetIconAction", 0).getInt(String.valueOf(widgetId), -1));

        // The provider's update (as the launcher sends it) rebuilds the widget from the stored settings.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, ScreenLockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(widgets).getViewFor(widgetId);
        // Clears anything queued earlier, so the next read sees only what the tap starts.
        shadowOf(app).clearNextStartedActivities();
        // Robolectric's performClick fires the click PendingIntent the provider set on this view
        // in the rebuilt widget.
        widget.findViewById(R.id.screen_lock_app_widget_root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("widget tap opened nothing", opened);
        assertEquals(ScreenLockActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.welsaro.action.LOCK_SCREEN", opened.getAction());
    }

    /** A boom-menu widget opens the same menu (its own stored items) before and after the launcher's update. */
    @Test
    public void boomMenuWidgetKeepsItsMenuAfterAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(ScreenLockAppWidgetProvider.class, R.layout.screen_lock_widget);
        // The configure intent carries only the widget id; buildActivity supplies the component.
        AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class, new Intent()
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        IconInfo chosen = VariantCallbackHandler.getInstance().getIconInfo(app, 1);
        // With boom-menu mode on in the chosen record, taps on the widget are expected to open
        // BoomMenuVariantActivity instead of locking.
        chosen.mBoomMenuMode = true;
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("selectedIcon", chosen));
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap, made before any update, goes to the content layout, and the menu id its
        // intent carries is kept for the comparison at the end.
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.appwidget_content_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long configured = shadowOf(app).getNextStartedActivity().getLongExtra("id", -1);

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ScreenLockAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.screen_lock_app_widget_root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(BoomMenuVariantActivity.class.getName(), menu.getComponent().getClassName());
        // The defaults differ (-1 before, -2 after), so an intent that lacks the "id" extra both
        // times fails here instead of matching.
        assertEquals("boom menu id changed by the update", configured, menu.getLongExtra("id", -2));
    }
}
