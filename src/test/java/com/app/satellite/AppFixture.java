package com.app.satellite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import app.base.ComponentHolder;
import backend.BackendServer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import orbit.GroundLocation;
import orbit.SatellitePass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests: the backend stand-in with the app's setting on it, a stored location, the data update. */
public class AppFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server = new BackendServer();
    public UpdateService service;

    public AppFixture() {
        ComponentHolder.cachedInstance = null;
        ComponentHolder.sharedDatabase = null;
        UpdateService.isRunning = false;
        FlyByService.isRunning = false;
        pointAtServer();
    }

    public void pointAtServer() {
        try {
            app.getSharedPreferences("BackendUrl", 0).edit().putString("url", server.start()).commit();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() {
        server.stop();
    }

    /** Stores a location as the location screen does (version row: lat, lon, alt in metres). */
    public AppFixture location(double lat, double lon, double alt) {
        ComponentHolder.getInstance(app).openDatabase();
        ComponentHolder.sharedDatabase.execSQL("UPDATE version SET version1 = ?, version2 = ?, version3 = ?",
                new Object[]{String.valueOf(lat), String.valueOf(lon), String.valueOf(alt)});
        return this;
    }

    /** Where the satellite's stored TLE puts it at the given time: latitude, longitude and elevation seen from the stored location (degrees). */
    public static double[] track(String norad, long millis) {
        Cursor c = ComponentHolder.sharedDatabase.rawQuery("select tle, (select version1 from version), (select version2 from version) from satellite where norad_id = ?", new String[]{norad});
        c.moveToFirst();
        String[] tle = c.getString(0).split("\\r?\\n");
        double lat = c.isNull(1) ? 0 : c.getDouble(1), lon = c.isNull(2) ? 0 : c.getDouble(2);
        SatellitePass pass = new SatellitePass(tle[0], tle[1], tle[2], new GroundLocation(lat, lon, 0));
        pass.time = SatellitePass.julianDate(new Date(millis));
        pass.applyPosition(pass.computePosition());
        return new double[]{Math.toDegrees(pass.latitude), Math.toDegrees(pass.longitude), Math.toDegrees(pass.elevation)};
    }

    /** Stores the ground point under the ISS now (or its antipode), so the ISS is overhead (or far below the horizon). */
    public AppFixture locationUnderIss(boolean antipode) {
        double[] p = track("25544", System.currentTimeMillis());
        return antipode ? location(-p[0], p[1] > 0 ? p[1] - 180 : p[1] + 180, 0) : location(p[0], p[1], 0);
    }

    /** Location permissions granted and a last known GPS fix in the location stand-in, as on a device with a position. */
    public AppFixture deviceFix(double lat, double lon, double alt) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(alt);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        return this;
    }

    /** Binds a fresh UpdateService the way the system would for update2's bindService. */
    public UpdateService bindUpdateService() {
        service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.binder);
        return service;
    }

    /** Hands the starts recorded since the last call to the service, as the system would: once each (the host records each twice). */
    public static void deliverStarts(Service service) {
        Intent started, last = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getClass().getName().equals(started.getComponent().getClassName()) && !started.filterEquals(last)) service.onStartCommand(started, 0, 1);
            last = started;
        }
    }

    /** Runs update2 (the data update) until it finishes or shows an end state. */
    public update2 update(boolean forced) {
        bindUpdateService();
        update2 activity = Robolectric.buildActivity(update2.class, new Intent(app, update2.class).putExtra("isForced", forced)).setup().get();
        idle();
        deliverStarts(service);
        waitFor(() -> activity.isFinishing() || "Failed".equals(activity.titleView.getText().toString())
                || "Up to date".equals(activity.titleView.getText().toString()));
        return activity;
    }

    /** The data update as on the first start: the sample data in table satellite. */
    public AppFixture installData() {
        update(false);
        return this;
    }

    /** From here on, every cursor that the app's database hands out to the calling thread. */
    public static List<Cursor> cursorsFromNowOn() {
        ComponentHolder holder = ComponentHolder.getInstance(RuntimeEnvironment.getApplication());
        SQLiteOpenHelper helper = (SQLiteOpenHelper) holder.target;
        helper.close();
        Thread caller = Thread.currentThread();
        List<Cursor> cursors = new CopyOnWriteArrayList<>();
        helper.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((db, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            if (Thread.currentThread() == caller) cursors.add(c);
            return c;
        }).build());
        holder.openDatabase();
        return cursors;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
