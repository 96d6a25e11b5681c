package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.ComponentHolder;
import app.tle.TleManager;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the tracking screens rest on: the TLE cache, untrackable objects, direction names, the globe's prompt. */
@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData().location(51.5, -0.1, 10);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Reads the tle column for a NORAD id; the result of moveToFirst is not checked, so the id
     * must exist.
     */
    private static String storedTle(String norad) {
        Cursor c = ComponentHolder.sharedDatabase.rawQuery("select tle from satellite where norad_id = ?", new String[]{norad});
        c.moveToFirst();
        return c.getString(0);
    }

    @Test
    public void cachedTleIsRefetchedOnlyWhenItsEpochIsOld() {
        String current = storedTle("25544");
        // loadTle returns a status word first and the TLE text second; with a current epoch, the
        // text must be the stored one unchanged.
        Object[] kept = TleManager.loadTle(fixture.app, "25544");
        assertEquals("Done", kept[0]);
        assertEquals(current, kept[1]);

        // epoch day -1 lies before any day of the year (Jan 1 counts 0)
        String[] lines = current.split("\n");
        String old = lines[0] + "\n" + lines[1].substring(0, 20) + "-01" + lines[1].substring(23) + "\n" + lines[2];
        TleManager.saveTle(fixture.app, old, "25544");
        // An old epoch makes loadTle fetch again from the fixture's server and write the result
        // back, which storedTle then confirms.
        Object[] refetched = TleManager.loadTle(fixture.app, "25544");
        assertEquals("Done", refetched[0]);
        assertTrue((String) refetched[1], ((String) refetched[1]).startsWith("ISS (ZARYA)"));
        assertEquals(refetched[1], storedTle("25544"));

        // The server has no TLE for 37820, and loadTle reports the same status.
        assertEquals("Not found", TleManager.fetchTle(fixture.app, "37820")[0]);
        assertEquals("Not found", TleManager.loadTle(fixture.app, "37820")[0]);

        // With the server stopped, the fetch fails with Can't connect, yet loadTle still answers
        // Done with the old cached text.
        fixture.server.stop();
        assertEquals("Can't connect", TleManager.fetchTle(fixture.app, "25544")[0]);
        TleManager.saveTle(fixture.app, old, "25544");
        Object[] offline = TleManager.loadTle(fixture.app, "25544");
        assertEquals("Done", offline[0]);
        assertEquals(old, offline[1]);
    }

    @Test
    public void cachedTleFromLastYearIsRefetched() {
        String[] lines = storedTle("25544").split("\n");
        // The previous year modulo 100, zero-padded to two digits, so a year ending in 01 gives
        // 00.
        String year = String.format(Locale.US, "%02d", (Calendar.getInstance().get(Calendar.YEAR) - 1) % 100);
        // epoch on day 365 of last year, a day number no day of this year passes
        String lastDecember = lines[0] + "\n" + lines[1].substring(0, 18) + year + "365" + lines[1].substring(23) + "\n" + lines[2];
        // Characters 18 to 22 become that year and day 365, putting the epoch late last year.
        TleManager.saveTle(fixture.app, lastDecember, "25544");
        Object[] loaded = TleManager.loadTle(fixture.app, "25544");
        assertEquals("Done", loaded[0]);
        // A day number from last year that is higher than today's must not pass as a recent epoch;
        // the fetched text replaces it.
        assertNotEquals(lastDecember, loaded[1]);
        assertEquals(loaded[1], storedTle("25544"));
    }

    @Test
    public void satelliteWithoutTleCantBeTracked() {
        // 37820 has no TLE, so both trackers should end in the error state.
        Intent intent = new Intent(fixture.app, compass.class).putExtra("norad", "37820").putExtra("name", "TIANGONG 1");
        compass c = Robolectric.buildActivity(compass.class, intent).setup().get();
        AppFixture.waitFor(() -> "Oh Snap".equals(c.loadingText.getText().toString()));
        assertEquals("Can't be tracked!", ((TextView) c.findViewById(R.id.subtitle)).getText().toString());

        two_d t = Robolectric.buildActivity(two_d.class, intent.setClass(fixture.app, two_d.class)).setup().get();
        AppFixture.waitFor(() -> "Oh Snap".equals(t.loadingMessage.getText().toString()));
        assertEquals("Can't be tracked!", ((TextView) t.findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void dishPointerNamesTheNearestDirectionAndShowsElevationInRange() {
        Intent intent = new Intent(fixture.app, compass.class).putExtra("norad", "37820").putExtra("name", "TIANGONG 1");
        compass c = Robolectric.buildActivity(compass.class, intent).setup().get();
        // The boundary between N and NE lies between 22 and 23 degrees, which fits 45-degree
        // sectors centred on each point; 338 is 22 short of 360 and so still names N.
        Object[][] cases = {{22f, "N"}, {23f, "NE"}, {338f, "N"}};
        for (Object[] pair : cases) {
            c.bearing = (Float) pair[0];
            // updateDisplay redraws from the fields, so setting bearing and elevation directly
            // drives the labels without any TLE.
            c.updateDisplay();
            assertEquals("bearing " + pair[0], pair[1], c.degreeNameText.getText().toString());
        }
        View below = c.findViewById(R.id.elevation_msg);
        float[] elevations = {45f, -10f, 88f};
        // Each pair gives the visibility of the pointer and of the below-horizon message: 45 shows
        // only the pointer, -10 only the message, and 88 neither.
        int[][] shown = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.GONE, View.GONE}};
        for (int i = 0; i < elevations.length; i++) {
            c.elevation = elevations[i];
            c.updateDisplay();
            assertEquals(shown[i][0], c.elevationPointer.getVisibility());
            assertEquals(shown[i][1], below.getVisibility());
        }
    }

    /**
     * Builds the globe with the query extra; setup runs the screen's checks at once.
     */
    private globe openGlobe(String query) {
        return Robolectric.buildActivity(globe.class, new Intent(fixture.app, globe.class).putExtra("query", query)).setup().get();
    }

    @Test
    public void globeAsksToUpdateOnlyForMoreThan30WithDataOlderThanADay() {
        String all = "select name,country,norad_id from satellite";
        // union all doubles the rows returned, which lifts the count above 30 while the single
        // query stays at or below it.
        String twice = all + " union all " + all;
        globe fresh = openGlobe(twice);
        // With fresh data, a non-null executor means loading began with no prompt; cancel shuts it
        // down and closes the screen.
        assertNotNull(fresh.executor);
        fresh.cancelButton.performClick();
        assertTrue(fresh.executor.isShutdown());
        assertTrue(fresh.isFinishing());

        // Storing an old last-update date makes the data older than a day.
        fixture.app.getSharedPreferences("LastUpdateDate", 0).edit().putString("date", "01-01-20").commit();
        // Few rows still load without asking, even with old data.
        globe few = openGlobe(all);
        assertNotNull(few.executor);
        few.cancelButton.performClick();

        globe many = openGlobe(twice);
        // Many rows with old data give no executor and an update prompt instead.
        assertNull(many.executor);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is idled through before the started intent is read.
        AppFixture.idle();
        Intent update = shadowOf(many).getNextStartedActivity();
        assertEquals(update2.class.getName(), update.getComponent().getClassName());
        // The update is started with isForced set to true, and the globe closes.
        assertTrue(update.getBooleanExtra("isForced", false));
        assertTrue(many.isFinishing());
    }
}
