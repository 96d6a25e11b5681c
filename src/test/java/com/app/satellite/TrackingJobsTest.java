/*
 * Runs the 2D map, dish pointer and globe screens against installed data and a stored location.
 * Their output is compared with positions computed separately through SatellitePass. Each tracker
 * is started with the intent track builds, which carries a NORAD id and a name, and tests poll
 * with AppFixture.waitFor until the screen's asynchronous loading shows. The screens expose their
 * TLE lines as fields, and the tests reuse them so that both the reference and the screen
 * propagate the same elements. The map's refresh timer is cancelled, and the dish pointer is
 * paused and stopped, at the end of their tests.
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

import com.google.android.gms.maps.model.LatLng;

import app.base.ComponentHolder;

import internal.MapService;
import orbit.GroundLocation;
import orbit.SatellitePass;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 14 (2D map), 15 (dish pointer) and 16 (globe), each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        // This ground point matches the one iss builds, so the reference and the screens see the
        // satellite from the same place.
        fixture = new AppFixture().installData().location(51.5, -0.1, 10);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private Intent track(Class<?> screen) {
        // 25544 is an id the installed data holds a TLE for; the trackers read the norad and name
        // extras.
        return new Intent(fixture.app, screen).putExtra("norad", "25544").putExtra("name", "ISS (ZARYA)");
    }

    /** The ISS seen from the stored location, minutes from now. */
    private static SatellitePass iss(String[] tle, int minutes) {
        // tle holds the name line and the two element lines in that order. The time is set as a
        // Julian date for now plus the given minutes, and applyPosition stores the computed
        // position on the pass so its fields can be read.
        SatellitePass pass = new SatellitePass(tle[0], tle[1], tle[2], new GroundLocation(51.5, -0.1, 10));
        pass.time = SatellitePass.julianDate(new Date(System.currentTimeMillis() + minutes * 60000L));
        pass.applyPosition(pass.computePosition());
        return pass;
    }

    private static void assertNear(SatellitePass expected, LatLng point) {
        // Angles on the pass are in radians. Longitude is compared through IEEEremainder over 360
        // so points on either side of the antimeridian still match: 179.8 against -179.9 gives
        // 359.7, whose remainder is -0.3, inside the 0.5 tolerance.
        assertEquals(Math.toDegrees(expected.latitude), point.latitude, 0.5);
        assertEquals(0, Math.IEEEremainder(Math.toDegrees(expected.longitude) - point.longitude, 360), 0.5);
    }

    @Test
    public void mapShowsBothMarkersTheHourTrackAndValuesEachSecond() {
        // Polls until the altitude gains its km suffix, the sign that the first position has been
        // drawn.
        two_d t = Robolectric.buildActivity(two_d.class, track(two_d.class)).setup().get();
        AppFixture.waitFor(() -> t.altitudeView.getText().toString().endsWith(" km"));
        MapService map = t.mapView.map;
        // Once loaded, the map screen shows its second child, while the dish pointer below stays
        // on its first.
        assertEquals(1, t.viewSwitcher.getDisplayedChild());
        // Marker 0 is the user at the stored location and marker 1 is the satellite.
        assertEquals(2, map.markers.size());
        assertEquals(new LatLng(51.5, -0.1), map.markers.get(0).position);
        assertEquals("ISS (ZARYA)", map.markers.get(1).title);
        List<LatLng> track = map.lines.get(0).points;
        // The track holds one point per minute for an hour, from 30 minutes back to 29 ahead. That
        // gives 60 points, with index 0 at -30 and index 59 at +29.
        assertEquals(60, track.size());
        assertNear(iss(t.tleLines, -30), track.get(0));
        assertNear(iss(t.tleLines, 29), track.get(59));
        SatellitePass now = iss(t.tleLines, 0);
        assertNear(now, map.markers.get(1).position);
        // The marker must sit exactly on the screen's own satellite fields, and the latitude label
        // is read back against those same fields.
        assertEquals(new LatLng(t.satelliteLatitude, t.satelliteLongitude), map.markers.get(1).position);
        assertEquals(t.satelliteLatitude, Double.parseDouble(t.latitudeView.getText().toString().replace("\u00B0", "")), 0.01);
        // The tolerances absorb rounding in the text and the time that passes between the screen's
        // computation and this one.
        assertEquals(now.altitude, Double.parseDouble(t.altitudeView.getText().toString().replace(" km", "")), 2);
        assertEquals(now.velocity, Double.parseDouble(t.velocityView.getText().toString().replace(" km/s", "")), 0.05);
        assertEquals(Math.toDegrees(now.elevation), Double.parseDouble(t.elevationView.getText().toString().replace("\u00B0", "")), 0.5);

        LatLng first = map.markers.get(1).position;
        // Holds the first position and waits for a later tick to move the marker, which shows the
        // position is refreshed over time.
        AppFixture.waitFor(() -> !first.equals(map.markers.get(1).position));
        // Locating the user centres the map on the stored latitude at zoom 3; locating the
        // satellite centres it on the current satellite fields.
        t.locateUserButton.performClick();
        assertEquals(51.5, map.lat, 1e-9);
        assertEquals(3, map.zoom, 1e-9);
        t.locateSatelliteButton.performClick();
        assertEquals(t.satelliteLatitude, map.lat, 1e-9);
        assertEquals(t.satelliteLongitude, map.lng, 1e-9);
        // Cancelled so the timer stops firing once the test is over.
        t.refreshTimer.cancel();
    }

    @Test
    public void dishPointerShowsBearingElevationAndSensorHeading() {
        SensorManager sensors = (SensorManager) fixture.app.getSystemService(Context.SENSOR_SERVICE);
        // A rotation-vector sensor is added before setup so the screen has one to listen to.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        ActivityController<compass> controller = Robolectric.buildActivity(compass.class, track(compass.class)).setup();
        compass c = controller.get();
        // The bearing stays 0 until the first computation lands, which ends the wait.
        AppFixture.waitFor(() -> c.bearing != 0f);
        assertEquals(0, c.viewSwitcher.getDisplayedChild());
        SatellitePass now = iss(c.tleLines, 0);
        assertEquals(Math.toDegrees(now.azimuth), c.bearing, 0.5);
        assertEquals(Math.toDegrees(now.elevation), c.elevation, 0.5);
        // The bearing text gets a leading space and the degrees truncated by the int cast, while
        // the elevation text has no space; for example, 123.9 shows as " 123°".
        assertEquals(" " + (int) c.bearing + "\u00B0", c.degreeText.getText().toString());
        assertEquals((int) c.elevation + "\u00B0", c.elevationText.getText().toString());
        float bearing = c.bearing;
        // Waiting for a second, different bearing shows that it is recomputed over time, not just
        // once.
        AppFixture.waitFor(() -> c.bearing != bearing);

        // device turned to face east: a rotation of -90 degrees about the vertical axis
        float s = (float) Math.sin(Math.toRadians(-45));
        // Values are the x, y, z and w parts of a unit quaternion. Half of -90 degrees gives z =
        // sin(-45°) ≈ -0.7071 and w = cos(-45°) ≈ 0.7071, which the screen turns into a heading of
        // 90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, s, (float) Math.cos(Math.toRadians(-45))}).build());
        assertEquals(90, c.heading, 0.5);
        // The ring image follows the heading to within 1 degree.
        assertEquals(90, c.ringImage.getRotation(), 1);

        // info is called directly with a null view, as a click would.
        c.info(null);
        Intent info = shadowOf(c).getNextStartedActivity();
        assertEquals(compass_info.class.getName(), info.getComponent().getClassName());
        compass_info help = Robolectric.buildActivity(compass_info.class, info).setup().get();
        assertEquals(45, help.findViewById(R.id.compass_pointer).getRotation(), 0);
        controller.pause().stop();
    }

    @Test
    public void globeLoadsTheQueriedTlesIntoThePage() {
        // Selects name, country and NORAD id; the installed data is expected to hold four matches
        // for it.
        String query = "select name,country,norad_id from satellite where name like '%starlink%' and operational_status !='Decayed' order by launch_date desc";
        globe g = Robolectric.buildActivity(globe.class, new Intent(fixture.app, globe.class).putExtra("query", query)).setup().get();
        // The second child of the main switcher appears once every TLE has loaded; the subtitle
        // then counts loaded out of total, and progress reads 100%.
        AppFixture.waitFor(() -> g.mainSwitcher.getDisplayedChild() == 1);
        assertEquals("4 out of 4", g.subtitleView.getText().toString());
        assertEquals("100%", g.progressValue.getText().toString());
        ShadowWebView web = shadowOf(g.webView);
        assertEquals("file:///android_asset/globe/index.html", web.getLastLoadedUrl());
        // The shadow does not run the page, so the page start is fired by hand, and the test
        // expects the TLE script to be evaluated from it.
        web.getWebViewClient().onPageStarted(g.webView, web.getLastLoadedUrl(), null);
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.sessionStorage.setItem('tles',"));
        for (String norad : new String[]{"44713", "44714", "44715", "44716"}) {
            assertTrue(norad, script.contains("1 " + norad + "U"));
        }
    }

    @Test
    public void trackersCloseWithoutAskingAgainWhenTheLocationIsRefused() {
        // With the version columns cleared, each tracker is expected to start the location screen
        // for a result first.
        ComponentHolder.sharedDatabase.execSQL("UPDATE version SET version1 = NULL, version2 = NULL, version3 = NULL");
        for (Class<? extends Activity> screen : List.of(two_d.class, compass.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, track(screen)).setup();
            Activity a = controller.get();
            ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(location.class.getName(), asked.intent.getComponent().getClassName());
            // back from the location screen: onStart, then the result
            controller.pause().stop().restart();
            // The cancel arrives between restart and resume, as it would on a real return, and the
            // screen must then finish.
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            controller.resume();
            assertTrue(a.isFinishing());
            // Drains every later request for a result. Any that remain may only be intents with no
            // component, so the location screen is never asked for a second time.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                assertNull(screen.getSimpleName(), next.intent.getComponent());
            }
        }
    }
}
