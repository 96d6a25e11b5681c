/*
 * Drives the data update through its failure paths and its merge against the fixture's server. The
 * paths covered are an unreachable server followed by a retry, a confirmed cancel, a recreated or
 * finished screen giving up its binding, a missing download, error responses for the data files,
 * and the merge of catalogue rows, update rows and add-ons into the satellite table. Each test
 * gets its own AppFixture and closes it afterwards. Several tests call single service steps
 * directly instead of running a whole update.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.base.ComponentHolder;
import app.listeners.UpdateTask;
import app.tasks.MultiTask;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The data update's error paths and its merge of the backend's files (job 5). */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void serverDownShowsFailedAndRetryWorksOnceItIsUp() {
        // The server is stopped before the update starts, which is what leads to the
        // connection-failure state checked below.
        fixture.server.stop();
        update2 activity = fixture.update(false);
        assertEquals("Failed", activity.titleView.getText().toString());
        assertEquals("Can't reach to server", activity.subtitleView.getText().toString());
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());

        // the system stops the service on the screen's stop request
        AppFixture.deliverStarts(fixture.service);
        // onDestroy is called by hand once the pending start commands are delivered. The fixture
        // is then pointed at a server again and the service rebound, so the retry has a live
        // service to work with.
        fixture.service.onDestroy();
        fixture.pointAtServer();
        fixture.bindUpdateService();
        // The retry click starts a new run; the looper is idled and the new start commands
        // delivered before waiting for the screen to finish.
        activity.retryButton.performClick();
        AppFixture.idle();
        AppFixture.deliverStarts(fixture.service);
        AppFixture.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Done", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void cancelConfirmedReturnsResultCanceled() {
        fixture.bindUpdateService();
        update2 activity = Robolectric.buildActivity(update2.class, new Intent(fixture.app, update2.class)).setup().get();
        AppFixture.idle();
        // Cancel only opens a confirmation dialog; pressing its positive button is what ends the
        // update.
        activity.cancelButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Failed", shadowOf(activity).getResultIntent().getStringExtra("result"));
        // Drains every service start the app made and keeps the last one, which must be the
        // stop-foreground request sent on cancel.
        Intent last = null;
        for (Intent started; (started = shadowOf(fixture.app).getNextStartedService()) != null; ) {
            last = started;
        }
        assertEquals("action.stopforeground", last.getAction());
    }

    @Test
    public void leftOrRecreatedScreenReleasesItsBinding() {
        UpdateService service = fixture.bindUpdateService();
        org.robolectric.android.controller.ActivityController<update2> controller = Robolectric.buildActivity(update2.class, new Intent(fixture.app, update2.class)).setup();
        AppFixture.idle();
        update2 rotated = controller.get();
        // recreate destroys the first instance and builds a new one, as on rotation. Afterwards
        // the old instance must be unbound, the service's listener must be the new screen, and
        // exactly one connection must remain.
        controller.recreate();
        AppFixture.idle();
        assertFalse(rotated.bound);
        assertSame(controller.get(), service.listener);
        assertEquals(1, shadowOf(fixture.app).getBoundServiceConnections().size());
        // back pressed: the binding ends
        controller.get().finish();
        // Walking the finished screen through pause, stop and destroy must leave no connection
        // bound.
        controller.pause().stop().destroy();
        assertFalse(controller.get().bound);
        assertTrue(shadowOf(fixture.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void missingDownloadFailsWithoutGoingOn() {
        UpdateService service = fixture.bindUpdateService();
        // processDownload runs straight after binding, before any download, and must stop early
        // with oldLines and updateExecutor still unset.
        service.processDownload();
        assertNull(service.oldLines);
        assertNull(service.updateExecutor);
    }

    /**
     * Reads the listed ten columns of the row with that NORAD id as strings, in select order, so
     * indices 0 to 9 follow that order. The assertion uses the id as its message when no row
     * exists.
     */
    private static String[] row(String norad) {
        Cursor c = ComponentHolder.sharedDatabase.rawQuery("select name, uname, alternative_name, country, operational_status, "
                + "purpose, restricted, amsat, beacon9mhz0, tle from satellite where norad_id = ?", new String[]{norad});
        assertTrue(norad, c.moveToFirst());
        String[] values = new String[c.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = c.getString(i);
        }
        return values;
    }

    @Test
    public void mergeJoinsCurrentRowsUpdateRowsAndAddOns() {
        fixture.installData();
        String[] iss = row("25544");
        assertEquals("ISS (ZARYA)|International Space Station|ISS|International Space Station|Operational|Space Science|"
                + "|Yes|145.800 MHz", String.join("|", java.util.Arrays.copyOf(iss, 9)));
        assertTrue(iss[9], iss[9].contains("\n1 25544U ") && iss[9].contains("\n2 25544 "));
        String[] spy = row("37348");
        // Index 3 is country, 6 restricted and 7 amsat: for this row they must be USA, Yes and
        // empty.
        assertEquals("USA|Yes|", spy[3] + "|" + spy[6] + "|" + spy[7]);
        String[] decayed = row("37820");
        // The decayed object keeps its name and country but has an empty uname and no element set.
        assertEquals("TIANGONG 1||China|Decayed|", decayed[0] + "|" + decayed[1] + "|" + decayed[3] + "|" + decayed[4] + "|" + decayed[9]);
        String[] rocket = row("22285");
        assertEquals("Russia|Unknown", rocket[3] + "|" + rocket[4]);
        assertEquals("India", row("39635")[3]);
        assertEquals("Taiwan", row("42920")[3]);
    }

    @Test
    public void errorStatusOnTheDataFilesIsReportedNotSaved() {
        UpdateService service = fixture.bindUpdateService();
        update2 activity = Robolectric.buildActivity(update2.class, new Intent(fixture.app, update2.class)).setup().get();
        AppFixture.idle();
        // Both file URLs name a file the server does not have, so steps 3 and 4 each meet an error
        // status.
        service.downloadUrl = service.updateUrl = fixture.server.baseUrl() + "/files/missing.csv";
        new UpdateTask(service, 3).run();
        assertFalse(new File(service.getFilesDir(), service.downloadedDbName).exists());
        assertEquals("Failed", activity.titleView.getText().toString());
        // without a listener the update would go on to wait for these
        service.extractThread = service.installThread = service.downloadThread = new Thread();
        // Step 4 meets the same error and must not leave the update file on disk either.
        new UpdateTask(service, 4).run();
        assertFalse(new File(service.getFilesDir(), service.updateDbName).exists());
    }

    @Test
    public void mergeOfFewRowsFindsUpdateRowsByPaddedId() {
        UpdateService service = fixture.bindUpdateService();
        ComponentHolder.getInstance(fixture.app).openDatabase();
        // One catalogue row and one update row, each after a header line. The catalogue gives the
        // id as 5, while the update gives it zero-padded as 00005.
        service.oldLines = new String[]{"OBJECT_NAME,NORAD_CAT_ID", "VANGUARD 1,5"};
        service.newLines = new String[]{"NORAD Number,Current Official Name of Satellite", "00005,Vanguard 1"};
        // name is read from catalogue column 0, uname from update column 1 and norad_id from
        // catalogue column 1 and update column 0. A value of -1 marks a side that has no such
        // column.
        new MultiTask(1, service, "[{\"col\":\"name\",\"type\":\"c\",\"colc\":0,\"colu\":-1},"
                + "{\"col\":\"uname\",\"type\":\"u\",\"colc\":-1,\"colu\":1},"
                + "{\"col\":\"norad_id\",\"type\":\"c\",\"colc\":1,\"colu\":0}]").run();
        // The row is found under the padded id 00005 and must hold both VANGUARD 1 from the
        // catalogue and Vanguard 1 from the update.
        Cursor c = ComponentHolder.sharedDatabase.rawQuery("select name, uname from satellite where norad_id = '00005'", null);
        assertTrue(c.moveToFirst());
        assertEquals("VANGUARD 1|Vanguard 1", c.getString(0) + "|" + c.getString(1));
    }
}
