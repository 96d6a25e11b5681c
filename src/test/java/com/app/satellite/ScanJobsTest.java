package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import app.base.ComponentHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17-19: the sky scan, the live sky map on home and the currently crossing screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private AppFixture fixture;
    private FlyByService service;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData().locationUnderIss(false);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /** Starts main2 with the FlyByService bound as the system would, and presses "initiate scan". */
    private main2 startScan() {
        service = Robolectric.buildService(FlyByService.class).create().get();
        shadowOf(fixture.app).setComponentNameAndServiceForBindService(new ComponentName(fixture.app, FlyByService.class), service.binder);
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        AppFixture.idle();
        home.initiateScanButton.performClick();
        AppFixture.idle();
        return home;
    }

    private void deliverStarts() {
        Intent started;
        while ((started = shadowOf(fixture.app).getNextStartedService()) != null) {
            if (FlyByService.class.getName().equals(started.getComponent().getClassName())) service.onStartCommand(started, 0, 1);
        }
    }

    @Test
    public void scanStoresPassesWithProgressThenStops() {
        main2 home = startScan();
        assertTrue(home.isFlyByBound);
        deliverStarts();
        assertTrue(FlyByService.isRunning);
        assertTrue(service.wakeLock.isHeld());
        long before = System.currentTimeMillis();
        AppFixture.waitFor(() -> fixture.app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0) != 0);
        AppFixture.idle();
        assertTrue(home.skyCrossingProgressText.getText().toString().matches("\\d+%"));
        NotificationManager nm = fixture.app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(2);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("\\d+% "));
        long now = before / 1000;
        assertEquals(1, DatabaseUtils.queryNumEntries(ComponentHolder.sharedDatabase, "flyby", "id = '25544' and startTime <= ? and endTime > ?", new String[]{String.valueOf(now + 60), String.valueOf(now)}));
        assertTrue(DatabaseUtils.queryNumEntries(ComponentHolder.sharedDatabase, "flyby", "id = '25544'") >= 4);
        // the end of the scan unbinds and stops the service; home switches to the live map
        assertFalse(home.isFlyByBound);
        deliverStarts();
        assertFalse(service.wakeLock.isHeld());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.live_viewSwitcher)).getDisplayedChild());
        assertTrue(home.isScanRecent());
    }
}
