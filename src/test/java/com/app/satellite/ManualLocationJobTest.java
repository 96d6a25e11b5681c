/*
 * Tests manual_location: filling the fields from the map camera, the checks next applies to typed
 * values, and the metres-or-miles altitude chosen by the Unit preference. Helpers open the screen
 * and type then submit values, reporting either the alert's message or that the screen finished.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: picking a location by hand or with the map centre. */
@RunWith(RobolectricTestRunner.class)
public class ManualLocationJobTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private manual_location open() {
        manual_location screen = Robolectric.buildActivity(manual_location.class).setup().get();
        // Runs work posted during setup before the test touches the fields.
        AppFixture.idle();
        return screen;
    }

    /** Types the fields, presses next and gives the alert's message, or null when the screen finished. */
    private static String next(manual_location screen, String lat, String lon, String alt) {
        screen.latitude.setText(lat);
        screen.longitude.setText(lon);
        screen.altitude.setText(alt);
        screen.next(null);
        // A finished screen means the values were accepted; otherwise the message of the most
        // recent dialog is the rejection.
        if (screen.isFinishing()) return null;
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mapCentreFillsFieldsAndNextReturnsThemInMetres() {
        manual_location screen = open();
        MapView map = screen.mapView;
        map.map.pan(150, -80);
        // Panning and then firing camera idle stands for the user moving the map; the fields take
        // the new centre to within 0.5 degrees.
        map.map.fireCameraIdle();
        double lat = Double.parseDouble(screen.latitude.getText().toString());
        double lon = Double.parseDouble(screen.longitude.getText().toString());
        assertEquals(map.map.lat, lat, 0.5);
        assertEquals(map.map.lng, lon, 0.5);
        // Guards against the fields still holding a start value near zero.
        assertTrue(lat > 1 && Math.abs(lon) > 1);

        screen.altitude.setText("350");
        screen.next(null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(lat, result.getDoubleExtra("lat", Double.NaN), 0);
        assertEquals(lon, result.getDoubleExtra("lon", Double.NaN), 0);
        assertEquals(350.0, result.getDoubleExtra("alt", Double.NaN), 0);
    }

    @Test
    public void badInputIsRejectedAndInclusiveBoundsAccepted() {
        manual_location screen = open();
        // Each invalid field gets its own message: altitude -1 is out of range, latitude 90.5 lies
        // beyond ±90, and an empty longitude is reported as empty.
        assertEquals(screen.getString(R.string.incorrect_altitude), next(screen, "0", "0", "-1"));
        assertEquals(screen.getString(R.string.incorrect_Lat_long), next(screen, "90.5", "0", "10"));
        assertEquals(screen.getString(R.string.empty_field), next(screen, "12", "", "10"));
        assertFalse(screen.isFinishing());
        // Latitude -90, longitude 180 and 9000 m are all accepted, so these bounds are inclusive.
        assertEquals(null, next(screen, "-90", "180", "9000"));
        assertEquals(9000.0, shadowOf(screen).getResultIntent().getDoubleExtra("alt", 0), 0);
    }

    @Test
    public void imperialAltitudeIsInMilesCappedAtTheSameHeight() {
        fixture.app.getSharedPreferences("Unit", 0).edit().putBoolean("isImperial", true).commit();
        manual_location screen = open();
        assertEquals(screen.getString(R.string.altitude_hint_mi), screen.altitude.getHint().toString());
        // 5.6 mi is 5.6 × 1609.34 = 9012.3 m, over the 9000 m accepted in metric, and is refused;
        // 2 mi passes and comes back as 3218.68 m.
        assertEquals(screen.getString(R.string.incorrect_altitude), next(screen, "10", "20", "5.6"));
        assertEquals(null, next(screen, "10", "20", "2"));
        assertEquals(2 * 1609.34, shadowOf(screen).getResultIntent().getDoubleExtra("alt", 0), 1e-9);
    }
}
