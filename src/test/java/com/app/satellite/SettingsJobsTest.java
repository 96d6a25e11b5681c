/*
 * Drives the settings, about and space-view screens under Robolectric and checks both what they
 * show and what they store. Each test gets a fresh AppFixture in setUp and closes it in tearDown.
 * Its installData and deviceFix calls seed the state that the date, version and location
 * assertions read. Settings choices are checked twice: first in the shared preferences the clicks
 * write, then in the checked buttons and subheadings of a second settings activity built
 * afterwards. Night mode is a process-wide AppCompatDelegate setting, so tearDown puts it back to
 * follow-system and one test's theme click cannot carry into the next.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 20 (settings), 21 (about) and 22 (space view). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Created anew before each test; tests reach the application through fixture.app and seed data
     * through its helpers.
     */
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
     * Fixed to Locale.US so the month abbreviation in patterns such as dd-MMM-yy does not depend
     * on the host's default locale.
     */
    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Casts the view found by id to TextView; an id missing from the layout gives null and then a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoreAndShowChoicesAndDates() {
        // installData is what lets the update subheading carry today's date; no location is seeded
        // here, so the location subheading is expected to read Not Available.
        fixture.installData();
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        // Both subheadings share this prefix: the last_updated label followed by one space.
        String updated = screen.getString(R.string.last_updated) + " ";
        assertEquals(updated + today("dd-MMM-yy"), screen.updateSubheading.getText().toString());
        assertEquals(updated + "Not Available", screen.locationSubheading.getText().toString());
        // With nothing stored yet, the expected defaults are the globe tracker and the automatic
        // theme.
        assertEquals(R.id.globe, screen.trackerGroup.getCheckedButtonId());
        assertEquals(R.id.theme_auto, screen.themeGroup.getCheckedButtonId());

        // Each click has to write its preference at once, because the assertions below read the
        // stored values straight after, with no idle step.
        screen.findViewById(R.id.imperial).performClick();
        screen.findViewById(R.id.dish_pointer).performClick();
        screen.findViewById(R.id.theme_dark).performClick();
        assertTrue(fixture.app.getSharedPreferences("Unit", 0).getBoolean("isImperial", false));
        // The tracker is stored as the string resource id of its label, not the button id, while
        // the theme is stored as a word and the unit as a boolean.
        assertEquals(R.string.dish_pointer, fixture.app.getSharedPreferences("DefaultTracker", 0).getInt("tracker", 0));
        assertEquals("dark", fixture.app.getSharedPreferences("theme_preferences", 0).getString("theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A second instance shows whether the screen restores its checked buttons and subheadings
        // from those preferences when it is created.
        settings again = Robolectric.buildActivity(settings.class).setup().get();
        assertEquals(R.id.imperial, again.unitGroup.getCheckedButtonId());
        assertEquals(again.getString(R.string.imperial), again.unitSubheading.getText().toString());
        assertEquals(R.id.dish_pointer, again.trackerGroup.getCheckedButtonId());
        assertEquals(again.getString(R.string.dish_pointer), again.trackerSubheading.getText().toString());
        assertEquals(R.id.theme_dark, again.themeGroup.getCheckedButtonId());
    }

    @Test
    public void lightAndSystemThemesMapToNightModes() {
        // No data is installed, since only the theme buttons are used.
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        screen.findViewById(R.id.theme_light).performClick();
        assertEquals("light", fixture.app.getSharedPreferences("theme_preferences", 0).getString("theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // Switching back to auto has to undo the earlier light choice in both the stored word and
        // the night mode.
        screen.findViewById(R.id.theme_auto).performClick();
        assertEquals("auto", fixture.app.getSharedPreferences("theme_preferences", 0).getString("theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void rowsOpenTheirScreens() {
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // Rows are clicked one at a time, and each started intent is taken off the shadow's queue,
        // so each assertion sees the intent of the row just clicked.
        screen.updateLayout.performClick();
        ShadowActivity.IntentForResult update = shadow.getNextStartedActivityForResult();
        assertEquals(update2.class.getName(), update.intent.getComponent().getClassName());
        // The update screen is started for a result with request code 12, the same code the
        // location row uses.
        assertEquals(12, update.requestCode);
        screen.advanceSearchLayout.performClick();
        assertEquals(advance_search.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        screen.aboutLayout.performClick();
        assertEquals(about.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        screen.contactLayout.performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Contact opens a mail composer with a bare mailto: address.
        assertEquals("mailto:", mail.getDataString());
        screen.reviewButton.performClick();
        // The review button opens a store details link built from this app's package name.
        assertEquals("market://details?id=" + screen.getPackageName(), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void locationRowRunsLocationThenShowsItsDateAndReportsDone() {
        // Gives the location screen a device position to find, so that it can finish with a
        // result.
        fixture.deviceFix(35.68, 139.69, 0);
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        screen.locationLayout.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(12, asked.requestCode);
        // The settings row sends isFromHomePage as true.
        assertTrue(asked.intent.getBooleanExtra("isFromHomePage", false));
        // The location screen is built from the exact intent settings sent, then idled so its work
        // finishes and its result is set before that result is handed back.
        location found = Robolectric.buildActivity(location.class, asked.intent).setup().get();
        AppFixture.idle();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(found).getResultCode(), shadowOf(found).getResultIntent());

        assertEquals(screen.getString(R.string.last_updated) + " " + today("dd-MMM-yy"), screen.locationSubheading.getText().toString());
        // After a location run, going back ends settings with RESULT_OK, which reports done to
        // whatever started it.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aboutShowsDataVersionAndUpdateDate() {
        fixture.installData();
        about screen = Robolectric.buildActivity(about.class).setup().get();
        // With data installed, the about screen shows the data version 2.0 and today's update
        // date.
        assertEquals("2.0", text(screen, R.id.version));
        assertEquals(today("dd-MMM-yy"), text(screen, R.id.updated));
    }

    @Test
    public void aboutShowsNaBeforeAnyUpdate() {
        // Without installData there is no version and no update date, so both fields fall back to
        // NA.
        about screen = Robolectric.buildActivity(about.class).setup().get();
        assertEquals("NA", text(screen, R.id.version));
        assertEquals("NA", text(screen, R.id.updated));
    }

    @Test
    public void spaceViewSendsCameraAnglesFromTheSensors() {
        // Both sensors are added before the activity is built, so they exist when the screen
        // registers its listeners during setup.
        ShadowSensorManager sensors = shadowOf((SensorManager) fixture.app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);

        space screen = Robolectric.buildActivity(space.class).setup().get();
        assertEquals("file:///android_asset/space/index.html", shadowOf(screen.webView).getLastLoadedUrl());
        assertTrue(sensors.hasListener(screen, accelerometer) && sensors.hasListener(screen, magnetometer));
        // Held 45 degrees up, north 25.24 degrees to the right of the top edge.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0f, 6.9367f, 6.9367f}).setTimestamp(1).build());
        // An accelerometer reading alone must not produce any script; nothing is evaluated until
        // the magnetometer has reported as well.
        assertNull(shadowOf(screen.webView).getLastEvaluatedJavascript());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{20f, 20f, -40f}).setTimestamp(2).build());
        // The script sets two page globals, and the pattern takes each value up to the next
        // whitespace, so the whole script must match this exact form.
        Matcher m = Pattern.compile("window.camera_latX = (\\S+); window.camera_longX = (\\S+);").matcher(shadowOf(screen.webView).getLastEvaluatedJavascript());
        assertTrue(m.matches());
        // Both angles come out negative. The 45 degrees of tilt is sent as -45 for camera_latX,
        // and north 25.24 degrees to the right is sent as -25.24 for camera_longX. The 45 follows
        // from the equal y and z gravity parts: 6.9367 each, about 9.81 in total.
        assertEquals(-45.0, Double.parseDouble(m.group(1)), 0.01);
        assertEquals(-25.24, Double.parseDouble(m.group(2)), 0.01);
    }
}
