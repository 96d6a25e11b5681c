/*
 * Checks the launcher's theme handling and routing, and the two ways out of onboarding. Tests seed
 * shared preferences (the theme word and the onboarding status flag) before building a screen.
 * They then read the next started intent from the shadow to see where the screen went, and whether
 * the onboarding flag was written. The location step is run by building the real location activity
 * from the requested intent and handing its result back. tearDown resets the process-wide night
 * mode so themes do not carry between tests.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1 and 2: the launcher's theme and routing, and onboarding. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        fixture.close();
    }

    /**
     * A null theme leaves the preference unset. commit, not apply, makes the write finish before
     * the screen is built and reads it.
     */
    private Activity start(String theme) {
        if (theme != null) fixture.app.getSharedPreferences("theme_preferences", 0).edit().putString("theme", theme).commit();
        return Robolectric.buildActivity(StartScreen.class).setup().get();
    }

    /**
     * Throws NullPointerException if the activity started nothing.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunAppliesSavedThemeAndOpensOnboarding() {
        // No onboarding flag is stored, so the launcher routes to onboarding and finishes itself.
        Activity start = start("dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(onboard.class.getName(), next(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void lightAndOtherThemesAndOnboardedUserGoesHome() {
        fixture.app.getSharedPreferences("onboard", 0).edit().putBoolean("status", true).commit();
        Activity start = start("light");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(main2.class.getName(), next(start));
        // For the auto run only the night mode is checked; the intent it starts is left unread.
        start("auto");
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void setupRunsLocationAndItsDoneCompletesOnboarding() {
        // Gives the location screen a device position so that it completes with a result.
        fixture.deviceFix(51.5, -0.12, 0);

        onboard screen = Robolectric.buildActivity(onboard.class).setup().get();
        screen.setup(null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(location.class.getName(), asked.intent.getComponent().getClassName());
        location found = Robolectric.buildActivity(location.class, asked.intent).setup().get();
        // Lets the location screen's pending work finish and set its result.
        AppFixture.idle();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());

        // A returned location both sets the onboarding flag and moves on to home.
        assertTrue(fixture.app.getSharedPreferences("onboard", 0).getBoolean("status", false));
        assertEquals(main2.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledLocationKeepsOnboardingAndSkipCompletesIt() {
        onboard screen = Robolectric.buildActivity(onboard.class).setup().get();
        screen.setup(null);
        // No position is seeded; a cancel is fed straight in without building the location screen.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(fixture.app.getSharedPreferences("onboard", 0).getBoolean("status", false));
        // A cancel must start nothing and must leave onboarding open for another try.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // skip completes onboarding without any location.
        screen.skip(null);
        assertTrue(fixture.app.getSharedPreferences("onboard", 0).getBoolean("status", false));
        assertEquals(main2.class.getName(), next(screen));
    }
}
