/*
 * Calls main2's rule methods getUserCountry, isScanRecent and predictIssPass directly, and runs
 * PassPredictionTask synchronously on the test thread. Results are checked against SIM and
 * preference state, or against the ISS elevation that AppFixture.track propagates from the stored
 * TLE. setUp only installs data, so no location is stored until a test writes one.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.app.NotificationCompat;

import app.listeners.PassPredictionTask;
import app.listeners.PassWindow;
import app.listeners.SatelliteRecord;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import orbit.GroundLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under jobs 6, 7 and 17: the user's country, a recent scan, the ISS crossing and the scan's pass windows. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Elevation in degrees rounded to two decimals, e.g. 4.996 gives round(499.6) / 100 = 5.0, so
     * borderline samples compare at that precision.
     */
    private static double elevation(long millis) {
        return Math.round(AppFixture.track("25544", millis)[2] * 100) / 100.0;
    }

    @Test
    public void userCountryFromSettingOrSimNamesTheCountryCard() {
        TelephonyManager tm = (TelephonyManager) fixture.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("in");
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        // SIM country code in maps to India and names the country card, which lists three names.
        assertEquals("India", home.getUserCountry());
        CustomCardView card = home.findViewById(R.id.country_satellite);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Indian Satellites", card.titleView.getText().toString());
        assertEquals(3, card.satelliteNamesLayout.getChildCount());
        // A changed SIM shows on the next call without restarting the screen, so the country is
        // read on each call.
        shadowOf(tm).setSimCountryIso("us");
        assertEquals("USA", home.getUserCountry());
        SharedPreferences saved = fixture.app.getSharedPreferences("User_Country", 0);
        saved.edit().putString("name", "Japan").commit();
        // A saved User_Country name wins over the SIM, and United States comes back as USA.
        assertEquals("Japan", home.getUserCountry());
        saved.edit().putString("name", "United States").commit();
        assertEquals("USA", home.getUserCountry());
    }

    @Test
    public void scanIsRecentForThreeDays() {
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        SharedPreferences scan = fixture.app.getSharedPreferences("LastSatelliteScanDate", 0);
        // 2.9 days is 250,560,000 ms and 3.1 days is 267,840,000 ms, either side of the
        // 259,200,000 ms in three days.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        // No stored scan date counts as not recent.
        assertFalse(home.isScanRecent());
        scan.edit().putLong("date", now - 29 * day / 10).commit();
        assertTrue(home.isScanRecent());
        scan.edit().putLong("date", now - 31 * day / 10).commit();
        assertFalse(home.isScanRecent());
    }

    @Test
    public void issPassPredictionFindsTheNextFiveDegreeCrossing() {
        // no location stored yet
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        // The result is an array: a message or true, then the crossing time, then a flag; with no
        // location the message comes back and the flag is false.
        Object[] none = home.predictIssPass();
        assertEquals("Location not updated!", none[0]);
        assertEquals(false, none[2]);

        // overhead: the ISS sets below 5 degrees within minutes
        fixture.locationUnderIss(false);
        Object[] above = home.predictIssPass();
        long set = ((Date) above[1]).getTime();
        assertEquals(true, above[0]);
        assertEquals(true, above[2]);
        assertTrue(set - System.currentTimeMillis() < 10 * 60000);
        // Rounded elevation is under 5 at the returned time and at least 5 six seconds earlier, so
        // the time lies within 6 s after the crossing.
        assertTrue(elevation(set) < 5 && elevation(set - 6000) >= 5);
    }

    @Test
    public void issPassPredictionEndsWhereTheIssNeverRises() throws Exception {
        // At latitude 80 the ISS, whose orbit stays within about 52 degrees of the equator, never
        // reaches 5 degrees.
        fixture.location(80, 0, 0);
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        // Run on its own thread with a 20 s limit, so a search that doesn't end fails with a
        // timeout instead of blocking the test.
        Object[] never = java.util.concurrent.Executors.newSingleThreadExecutor().submit(home::predictIssPass).get(20, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("ISS not visible for 3 days", never[0]);
        assertEquals(false, never[2]);
    }

    @Test
    public void passWindowsOpenAboveTenAndCloseAtOrBelowTen() {
        fixture.locationUnderIss(false);
        double[] here = AppFixture.track("25544", System.currentTimeMillis());
        FlyByService service = Robolectric.buildService(FlyByService.class).create().get();
        // Only create() has run, so the notification fields are set by hand before the task runs.
        service.notificationManager = fixture.app.getSystemService(NotificationManager.class);
        service.notificationBuilder = new NotificationCompat.Builder(fixture.app, "test");
        CopyOnWriteArrayList<PassWindow> windows = new CopyOnWriteArrayList<>();
        // PassWindow times are in seconds, so the start is taken in seconds too.
        long start = System.currentTimeMillis() / 1000;
        new PassPredictionTask(service, 0, SatelliteRecord.querySatellites(fixture.app, "select norad_id,tle from satellite where norad_id = '25544'"),
                new GroundLocation(here[0], here[1], 0), windows).run();
        assertTrue(windows.size() >= 4);
        // The ISS is overhead at the start, so the first window opens at once.
        assertTrue(windows.get(0).startTime - start <= 1);
        long previousEnd = 0;
        // the windows of the three days a scan is used for (one still open at the fourth day's end keeps a stale end)
        for (PassWindow w : windows) {
            if (w.startTime > start + 3 * 86400) break;
            assertEquals("25544", w.id);
            // Windows are ordered and don't overlap, and each ends after it starts.
            assertTrue(w.startTime > previousEnd && w.endTime > w.startTime);
            // each sample lies within the second it is stored under
            assertTrue(Math.max(elevation(w.startTime * 1000), elevation(w.startTime * 1000 + 999)) > 10);
            assertTrue(Math.min(elevation(w.endTime * 1000), elevation(w.endTime * 1000 + 999)) <= 10);
            previousEnd = w.endTime;
        }
    }
}
