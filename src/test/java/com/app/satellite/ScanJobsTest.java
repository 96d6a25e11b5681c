/*
 * Robolectric tests for the satellite pass scan and for the screens that read its results. The
 * scan service is bound to the home activity and fed its start commands through
 * AppFixture.deliverStarts. Its output is checked in table flyby and in the "date" entry of the
 * "LastSatelliteScanDate" preferences. setUp builds a fresh AppFixture before every test and
 * tearDown closes it. crossingNow and issMovedBy seed the database directly, so the live map and
 * crossing screen tests skip a real scan. Background work is awaited with AppFixture.waitFor, and
 * the main looper is drained with AppFixture.idle or idleFor, so assertions run only once the
 * polled condition holds.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.model.LatLng;

import internal.MapService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import app.base.ComponentHolder;
import app.listeners.PassPredictionTask;
import app.listeners.PassWindow;
import app.listeners.SatelliteRecord;
import app.listeners.SatelliteRefreshTask;

import orbit.GroundLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17-19: the sky scan, the live sky map on home and the currently crossing screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * Rebuilt before every test by setUp and closed after it, so no database or preference state
     * carries between tests.
     */
    private AppFixture fixture;
    /**
     * Set only by startScan; the scan tests keep it to deliver start commands and to inspect its
     * wake lock, cancel flag and self-stop.
     */
    private FlyByService service;

    @Before
    public void setUp() {
        // Installs the bundled data and places the ground location with locationUnderIss, which
        // lets the scan test expect an ISS (25544) pass covering the present minute.
        fixture = new AppFixture().installData().locationUnderIss(false);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** Starts main2 with the FlyByService bound as the system would, and presses "initiate scan". */
    private main2 startScan() {
        // The service is created by hand and registered for bindService, so when main2 binds
        // FlyByService it gets this instance's binder and the test holds the same object the
        // activity talks to.
        service = Robolectric.buildService(FlyByService.class).create().get();
        shadowOf(fixture.app).setComponentNameAndServiceForBindService(new ComponentName(fixture.app, FlyByService.class), service.binder);
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        AppFixture.idle();
        // Idling after the click lets the posted bind and start work run before the caller asserts
        // anything.
        home.initiateScanButton.performClick();
        AppFixture.idle();
        return home;
    }

    @Test
    public void scanStoresPassesWithProgressThenStops() {
        main2 home = startScan();
        assertTrue(home.isFlyByBound);
        // Once the queued starts are delivered, the scan must report running and hold its wake
        // lock for the rest of the sweep.
        AppFixture.deliverStarts(service);
        assertTrue(FlyByService.isRunning);
        assertTrue(service.wakeLock.isHeld());
        // Taken before the wait, so the flyby check below uses a time no later than the moment the
        // scan began.
        long before = System.currentTimeMillis();
        // Both conditions mark the end of a stored scan: the date is written and home has already
        // unbound.
        AppFixture.waitFor(() -> fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0) != 0 && !home.isFlyByBound);
        assertTrue(home.skyCrossingProgressText.getText().toString().matches("\\d+%"));
        NotificationManager nm = fixture.app.getSystemService(NotificationManager.class);
        // Notification id 2 carries the progress; its text is a percentage followed by one space.
        Notification n = shadowOf(nm).getNotification(2);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("\\d+% "));
        // flyby stores seconds, so the millisecond clock is divided by 1000: before = 90,500 ms
        // gives now = 90.
        long now = before / 1000;
        // Exactly one ISS row must start by a minute after the scan began and not yet have ended;
        // with now = 90 that is startTime <= 150 and endTime > 90.
        assertEquals(1, DatabaseUtils.queryNumEntries(ComponentHolder.sharedDatabase, "flyby", "id = ? and startTime <= ? and endTime > ?", new String[]{"25544", String.valueOf(now + 60), String.valueOf(now)}));
        // The scan covers several days, so at least four ISS passes must be stored, not only the
        // current one.
        assertTrue(DatabaseUtils.queryNumEntries(ComponentHolder.sharedDatabase, "flyby", "id = '25544'") >= 4);
        // the end of the scan unbinds and stops the service; home switches to the live map
        AppFixture.deliverStarts(service);
        // This second delivery carries the stop that followed the unbind, after which the wake
        // lock is released and the service has stopped itself.
        assertFalse(service.wakeLock.isHeld());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Child 1 of live_viewSwitcher is the view home shows once a recent scan exists.
        assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.live_viewSwitcher)).getDisplayedChild());
        assertTrue(home.isScanRecent());
    }

    @Test
    public void stopOnHomePausesTheScanWithoutStoringIt() {
        main2 home = startScan();
        // The stop button asks for confirmation first; only the dialog's positive button actually
        // stops the scan.
        home.stopLiveSkyCrossingButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        // The scan button comes back as soon as the stop is confirmed, before the service has
        // processed anything.
        assertEquals(View.VISIBLE, home.initiateScanButton.getVisibility());
        AppFixture.deliverStarts(service);
        // The stop reaches the service as a queued start, which sets cancelled and releases the
        // wake lock.
        assertTrue(service.cancelled);
        assertFalse(service.wakeLock.isHeld());
        AppFixture.waitFor(() -> !home.isFlyByBound);
        AppFixture.deliverStarts(service);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A stopped scan writes no date, so the scan never counts as recent.
        assertEquals(0, fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0));
        assertFalse(home.isScanRecent());
    }

    @Test
    public void scanStartedAgainAfterAPauseOrOnAStickyRestartStoresItsPasses() {
        main2 home = startScan();
        AppFixture.deliverStarts(service);
        // Start id 2 pauses the running scan through its foreground action.
        service.onStartCommand(new Intent(fixture.app, FlyByService.class).setAction("action.pauseforeground"), 0, 2);
        AppFixture.waitFor(() -> !home.isFlyByBound);
        // The pause unbinds home but must not write the scan date, since nothing was stored.
        assertEquals(0, fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0));
        // Resuming with start id 3 must carry the scan through to a stored date.
        service.onStartCommand(new Intent(fixture.app, FlyByService.class).setAction("action.startforeground"), 0, 3);
        AppFixture.waitFor(() -> fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0) != 0);

        // the system restarts the sticky service with no intent
        fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).edit().clear().commit();
        FlyByService restarted = Robolectric.buildService(FlyByService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service.
        restarted.onStartCommand(null, 0, 1);
        AppFixture.waitFor(() -> fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0) != 0);
    }

    /** A scan found these satellites crossing now (as table flyby holds them) and was made a minute ago. */
    private void crossingNow(String... ids) {
        SQLiteDatabase db = ComponentHolder.sharedDatabase;
        db.execSQL("CREATE TABLE flyby (id TEXT,startTime INTEGER,endTime INTEGER)");
        long now = System.currentTimeMillis() / 1000;
        for (String id : ids) db.execSQL("INSERT INTO flyby VALUES (?, ?, ?)", new Object[]{id, now - 300, now + 300});
        fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).edit().putLong("date", now * 1000 - 60000).commit();
    }

    /** The ISS TLE with its mean anomaly moved by the given degrees: the same orbit, further along it. */
    private static String issMovedBy(double degrees) {
        Cursor c = ComponentHolder.query("select tle from satellite where norad_id = '25544'");
        c.moveToFirst();
        String[] tle = c.getString(0).split("\\r?\\n");
        // Characters 43 to 50 of the second element line hold the mean anomaly in degrees. Adding
        // 360 before the modulo keeps negative shifts in range: 10.0 moved by -30 gives (10 - 30 +
        // 360) % 360 = 340.
        double ma = (Double.parseDouble(tle[2].substring(43, 51).trim()) + degrees + 360) % 360;
        // "%8.4f" rewrites exactly eight characters, so the following columns keep their
        // positions, and Locale.US forces a dot as the decimal separator.
        return tle[0] + "\n" + tle[1] + "\n" + tle[2].substring(0, 43) + String.format(Locale.US, "%8.4f", ma) + tle[2].substring(51);
    }

    @Test
    public void liveMapMovesOverheadMarkersAndDropsThemBelowTen() {
        crossingNow("25544");
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        MapService map = home.mapView.map;
        // The one crossing satellite from crossingNow must appear as one marker named from table
        // satellite.
        AppFixture.waitFor(() -> map.markers.size() == 1);
        assertEquals("ISS (ZARYA)", map.markers.get(0).title);
        LatLng first = map.markers.get(0).position;
        // Waiting for the position to change shows the render timer keeps moving the marker, not
        // just placing it once.
        AppFixture.waitFor(() -> !first.equals(map.markers.get(0).position));
        // the stored TLE now puts the ISS half an orbit away: the minute's refresh reads it and the marker goes
        ComponentHolder.sharedDatabase.execSQL("UPDATE satellite SET tle = ? WHERE norad_id = '25544'", new Object[]{issMovedBy(180)});
        // Running updateTask directly stands in for the minute-long refresh wait; the shifted TLE
        // then puts the ISS far from the ground location, and its marker is removed.
        home.updateTask.run();
        AppFixture.waitFor(() -> map.markers.isEmpty());
    }

    @Test
    public void closedHomeStopsTheLiveMapTimers() throws Exception {
        crossingNow("25544");
        // The controller is kept so the test can walk the activity through pause, stop and
        // destroy.
        org.robolectric.android.controller.ActivityController<main2> controller = Robolectric.buildActivity(main2.class).setup();
        main2 home = controller.get();
        AppFixture.waitFor(() -> home.mapView.map.markers.size() == 1);
        controller.pause().stop().destroy();
        // scheduledExecutionTime is the last time the timer task was due to run; if the timer were
        // still live it would advance during the 2.5 s sleep.
        long last = home.renderTask.scheduledExecutionTime();
        Thread.sleep(2500);
        assertEquals(last, home.renderTask.scheduledExecutionTime());
    }

    @Test
    public void liveMapPlacesTheOthersWhenOneEntryHasNoElements() {
        // TIANGONG 1 has no TLE and comes first in the map of crossing satellites
        crossingNow("37820", "25544");
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        MapService map = home.mapView.map;
        // The entry without a TLE must be skipped without stopping the loop, so the ISS that
        // follows it still gets its marker.
        AppFixture.waitFor(() -> map.markers.size() == 1);
        assertEquals("ISS (ZARYA)", map.markers.get(0).title);
    }

    @Test
    public void liveMapRefreshClosesItsCursor() {
        crossingNow("25544");
        // Collects every cursor opened from here on, so the test can count and inspect them after
        // the refresh.
        List<Cursor> opened = AppFixture.cursorsFromNowOn();
        ConcurrentHashMap satellites = new ConcurrentHashMap();
        // The refresh task runs synchronously on the test thread and fills the first map with the
        // crossing satellites.
        new SatelliteRefreshTask(satellites, new ConcurrentHashMap()).run();
        assertEquals(1, satellites.size());
        // Exactly one cursor is opened for the refresh, and it must be closed once the run
        // returns.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).isClosed());
    }

    @Test
    public void passStillOnWhenTheScanEndsEndsWithTheScan() {
        FlyByService scan = Robolectric.buildService(FlyByService.class).create().get();
        // Set by hand because this service is never started, yet the prediction task may post
        // progress through it.
        scan.notificationManager = fixture.app.getSystemService(NotificationManager.class);
        scan.notificationBuilder = new NotificationCompat.Builder(fixture.app, "FlyByServiceChannel").setSmallIcon(R.drawable.ic_sat);
        ArrayList records = SatelliteRecord.querySatellites(fixture.app, "select norad_id,tle from satellite where norad_id = '42738'");
        CopyOnWriteArrayList<PassWindow> passes = new CopyOnWriteArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        // QZS-2 swings between 41 N and 41 S about one longitude: from the equator there it stays high all four days
        new PassPredictionTask(scan, 0, records, new GroundLocation(0, AppFixture.track("42738", now * 1000)[1], 0), passes).run();
        // The whole four-day stay above the horizon is one pass: it starts within a minute of now
        // and ends more than three days out.
        assertEquals(1, passes.size());
        assertTrue(passes.get(0).startTime < now + 60);
        assertTrue(passes.get(0).endTime > now + 3 * 86400);
    }

    @Test
    public void currentlyCrossingShowsCardsAndJoinsThemToMarkers() {
        SQLiteDatabase db = ComponentHolder.sharedDatabase;
        // Adds three ISS copies whose mean anomaly lags by 3, 6 and 9 degrees: the same orbit a
        // little behind, so they cross with it. Their ids are 90001 to 90003.
        for (int i = 1; i <= 3; i++) {
            db.execSQL("INSERT INTO satellite (name, norad_id, tle) VALUES (?, ?, ?)", new Object[]{"ISS " + i, "9000" + i, issMovedBy(-3 * i)});
        }
        crossingNow("25544", "90001", "90002", "90003");
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        // Tapping the sky list button starts currently_crossing; that intent is reused to build
        // the screen.
        home.findViewById(R.id.list_sky_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        currently_crossing screen = Robolectric.buildActivity(currently_crossing.class, open).setup().get();
        MapService map = screen.mapView.map;
        // the screen refreshes every second
        AppFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return screen.cardsLayout.getChildCount() == 4 && map.markers.size() == 4 && "4".equals(screen.counterView.getText().toString());
        });
        // Each card's view id is its norad id as an int, which is how cards and markers are
        // matched.
        View card = screen.cardsLayout.findViewById(25544);
        String elevation = ((TextView) card.findViewById(R.id.elevation_value)).getText().toString();
        // The ISS card shows an elevation above 10°, an altitude of 400 to 499 km and a speed of
        // 7.x km/s.
        assertTrue(elevation, Double.parseDouble(elevation.replace("°", "")) > 10);
        assertTrue(((TextView) card.findViewById(R.id.altitude_value)).getText().toString().matches("4\\d\\d(\\.\\d+)? km"));
        assertTrue(((TextView) card.findViewById(R.id.velocity_value)).getText().toString().matches("7\\.\\d+ km/s"));
        // card tap: that marker's info window, camera on it
        card.performClick();
        // Markers carry their norad id as a string tag, so the tapped card's marker can be looked
        // up.
        MapService marker = map.markers.stream().filter(m -> "25544".equals(m.tag)).findFirst().get();
        assertSame(marker, map.infoMarker);
        // After the tap the camera target equals that marker's position to within 1e-9 degrees.
        assertEquals(marker.position.latitude, map.lat, 1e-9);
        assertEquals(marker.position.longitude, map.lng, 1e-9);
        // marker tap: the list scrolls to the last card
        View last = screen.cardsLayout.getChildAt(3);
        // The last card's int id is turned back into the string tag to find the marker to tap.
        MapService lastMarker = map.markers.stream().filter(m -> String.valueOf(last.getId()).equals(m.tag)).findFirst().get();
        android.graphics.Point p = map.toScreen(lastMarker.position);
        // The tap lands one pixel above the marker's screen point.
        map.tap(p.x, p.y - 1);
        assertSame(lastMarker, map.infoMarker);
        // the smooth scroll runs frame by frame as the screen draws
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.scrollView.computeScroll();
        }
        // The scroll centres the tapped card: a card top of 900 in a view 600 high gives scrollY
        // 900 - 300 = 600.
        assertEquals(last.getTop() - screen.scrollView.getHeight() / 2, screen.scrollView.getScrollY());
        assertTrue(screen.scrollView.getScrollY() > 0);
        // expand map
        screen.findViewById(R.id.expand).performClick();
        // Expanding gives the map container the full parent height.
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.mapContainer).getLayoutParams().height);
    }

    @Test
    public void currentlyCrossingRefreshesAgainWhenTheScreenComesBack() {
        crossingNow("25544");
        ActivityController<currently_crossing> controller = Robolectric.buildActivity(currently_crossing.class).setup();
        currently_crossing screen = controller.get();
        AppFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return "1".equals(screen.counterView.getText().toString());
        });
        // The counter is blanked while the screen is stopped, so the next wait passes only if the
        // refresh runs again after restart and resume.
        controller.pause().stop();
        screen.counterView.setText("");
        controller.restart().resume();
        AppFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return "1".equals(screen.counterView.getText().toString());
        });
        // Destroying the screen at the end ends its repeating refresh before the fixture closes.
        controller.pause().stop().destroy();
    }
}
