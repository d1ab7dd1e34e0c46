package com.welsaro.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.boommenu.AppSettings;
import app.boommenu.ScreenLockUtils;

/**
 * The subscription screen opened as the app opens it. With no Play Store the real billing
 * library answers unpaid: no plan is offered, the user stays unsubscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void subscribeScreenShowsTheUnpaidState() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockUtils.launchSubscribe();
        Activity screen = start(app, shadowOf(app).getNextStartedActivity());
        assertEquals(SubscribeActivity.class, screen.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.isFinishing());
        assertFalse(AppSettings.isSubscribed());
        assertFalse(AppSettings.isPremiumPurchased());
        // No plan is offered: neither subscription button shows.
        assertEquals(View.GONE, screen.findViewById(R.id.sub_ync).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.y1_sub_ync).getVisibility());
        // The billing answer reached the screen: it was redrawn (feature rows get their check mark).
        assertNotNull(((TextView) screen.findViewById(R.id.subscribe_feature_1)).getCompoundDrawables()[0]);
        assertEquals(app.getString(R.string.title_activity_subscription),
                ((TextView) screen.findViewById(R.id.manage_subscription_button)).getText().toString());

        // Donation: billing setup fails, so the screen says donations are unsupported and closes.
        DonateActivity.launch(app);
        Activity donate = start(app, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(donate.isFinishing());
        assertEquals(app.getString(R.string.donations_not_supported), ShadowToast.getTextOfLatestToast());

        // The settings' donate item goes through the redirect screen, which closes at once.
        Activity redirect = start(app, new Intent("com.welsaro.screenlock.action.LAUNCH_DONATE_REDIRECT").setPackage(app.getPackageName()));
        assertEquals(DonateRedirectActivity.class, redirect.getClass());
        assertTrue(redirect.isFinishing());

        // The China donation screen shows its layout, closes and hands on to the pay stand-in.
        Activity china = Robolectric.buildActivity(DonateChinaActivity.class).setup().get();
        assertTrue(china.isFinishing());

        // Ad-free time: the rewarded-ad screen opens with no ad-free days, and no ad (none is
        // served) grants any after its 15 s timeout.
        ScreenLockUtils.launchRewardedAd(true);
        Activity rewarded = start(app, shadowOf(app).getNextStartedActivity());
        assertEquals(RewardedAdActivity.class, rewarded.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextSwitcher days = rewarded.findViewById(R.id.days);
        assertEquals("0", ((TextView) days.getCurrentView()).getText().toString());
        assertEquals(0L, AppSettings.getInstance().prefs.sharedPreferences.getLong("AdFreeExpiredTime", 0L));
        assertFalse(AppSettings.isSubscribed());
    }

    private static Activity start(Application app, Intent intent) {
        assertNotNull(intent);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        try {
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
