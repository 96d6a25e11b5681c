/*
 * Drives the location activity through Robolectric's shadow LocationManager and permission grants.
 * Paths covered are a granted permission with a last known fix, a denial, GPS switched off, a
 * coarse grant that waits for a live fix, and a position returned by manual_location. Each path
 * that succeeds is checked by assertStored, which reads the version row, the
 * LastLocationUpdateDate preference and the result intent.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.base.ComponentHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 3: the location screen gets the device position through the location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
    private AppFixture fixture;
    private Application app;
    private LocationManager manager;

    @Before
    public void setUp() {
        // No data update here; the constructor alone clears ComponentHolder's cached state and
        // points the app at a fresh backend server.
        fixture = new AppFixture();
        app = fixture.app;
        // Kept to switch providers and push fixes through its shadow.
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void grantedPermissionStoresLastKnownLocation() {
        // Grants both location permissions and leaves a GPS fix as the last known location.
        fixture.deviceFix(48.8584, 2.2945, 35.5);

        location activity = Robolectric.buildActivity(location.class).setup().get();
        // Runs work the activity posted to the main looper before results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertStored(activity, 48.8584, 2.2945, 35.5);
        // The activity's own Geocoder finds no address under Robolectric, so an empty country is stored.
        assertEquals("", app.getSharedPreferences("User_Country", 0).getString("name", null));
        assertTrue(activity.isFinishing());
        // A stored fix finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deniedPermissionOffersRetryAndManualSelection() {
        location activity = Robolectric.buildActivity(location.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing granted, the screen asks under request code 1000, the code the answer below
        // is given with.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Feeds back the user's refusal of both permissions.
        activity.onRequestPermissionsResult(1000,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.permission_denied), ((TextView) activity.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_manually).getVisibility());
        // A denial leaves the screen open with retry and manual selection offered.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions granted but GPS off, so the screen sends the user to the system location
        // settings under request code 1001.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        location activity = Robolectric.buildActivity(location.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(1001, started.requestCode);
        // Returning cancelled from settings shows the disabled message and keeps manual selection
        // on offer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.location_disabled), ((TextView) activity.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_manually).getVisibility());
    }

    /**
     * Checks a stored position: the version row's first three columns as text parsed back to
     * doubles within 1e-9, today's date in dd-MM-yy form under LastLocationUpdateDate, and Done in
     * the result intent.
     */
    private void assertStored(location activity, double lat, double lon, double alt) {
        Cursor cursor = ComponentHolder.query("Select * from version");
        assertTrue(cursor.moveToFirst());
        assertEquals(lat, Double.parseDouble(cursor.getString(0)), 1e-9);
        assertEquals(lon, Double.parseDouble(cursor.getString(1)), 1e-9);
        assertEquals(alt, Double.parseDouble(cursor.getString(2)), 1e-9);
        cursor.close();
        assertEquals(new SimpleDateFormat("dd-MM-yy", Locale.US).format(new Date()),
                app.getSharedPreferences("LastLocationUpdateDate", 0).getString("date", null));
        assertEquals("Done", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void coarseGrantAfterAskingWithNoKnownFixWaitsForAnUpdate() {
        location activity = Robolectric.buildActivity(location.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Coarse permission only, granted before the answer arrives, with fine refused; no last
        // known fix exists, so the screen has to wait.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(1000,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.86);
        fix.setLongitude(151.21);
        fix.setAltitude(58);
        fix.setTime(System.currentTimeMillis());
        // The simulated update is what lets the screen store a position and finish.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertStored(activity, -33.86, 151.21, 58);
    }

    @Test
    public void manualSelectionIsStored() {
        location activity = Robolectric.buildActivity(location.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // manual_location is built from the very intent the location screen started for result,
        // and its result code and intent are handed back through receiveResult as the system
        // would.
        activity.manual_location(null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        manual_location manual = Robolectric.buildActivity(manual_location.class, asked.intent).setup().get();
        manual.latitude.setText("40.7");
        manual.longitude.setText("-74");
        manual.altitude.setText("120");
        manual.next(null);
        shadowOf(activity).receiveResult(asked.intent, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
        assertTrue(activity.isFinishing());
        assertStored(activity, 40.7, -74, 120);
    }
}
