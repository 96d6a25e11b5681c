/*
 * Runs the data update twice through a fresh AppFixture. The first run must finish the update
 * screen with RESULT_OK and a "Done" result, leave 30 rows in satellite, version "2.0" in ver and
 * a date saved under LastUpdateDate. The second run on the same day must only report "Up to date".
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import app.base.ComponentHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: download / update the satellite data from the backend. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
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
    public void firstUpdateFillsTheTableThenSameDayIsUpToDate() {
        update2 activity = fixture.update(false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Done", shadowOf(activity).getResultIntent().getStringExtra("result"));
        Cursor c = ComponentHolder.query("select count(*) from satellite");
        c.moveToFirst();
        assertEquals(30, c.getInt(0));
        c = ComponentHolder.query("select ver from ver");
        c.moveToFirst();
        assertEquals("2.0", c.getString(0));
        assertTrue(fixture.app.getSharedPreferences("LastUpdateDate", 0).contains("date"));

        // isRunning is a static field, so its value carries over from the first run into the
        // second; it is cleared by hand before the next update is started.
        UpdateService.isRunning = false;
        update2 second = fixture.update(false);
        assertEquals("Up to date", second.titleView.getText().toString());
    }
}
