/*
 * Exercises the home screen main2 and its ISS card under Robolectric. Each test gets a fresh
 * AppFixture whose update has filled table satellite and whose version row holds a location. Card
 * contents are driven by editing tables satellite and liked and shared preferences around the
 * activity's start. ISS timings are checked against AppFixture.track, which propagates the stored
 * ISS TLE apart from the screen. Launches are read from the shadow activity's started intents, and
 * dialogs from ShadowDialog's record of those shown.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ComponentHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6-8: the home cards, the ISS card with its countdown, ISS details and tracking. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        // installData runs the update screen to fill table satellite; location then writes 48.85,
        // 2.35 and 35 m into the version row that AppFixture.track reads.
        fixture = new AppFixture().installData().location(48.85, 2.35, 35);
    }

    @After
    public void tearDown() {
        // Stops the backend server started in the AppFixture constructor, so no server outlives
        // its test.
        fixture.close();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCategoryCardsFavouritesHintAndUpdateDialog() throws Exception {
        // four more Starlink rows (8 in all), no Iridium, an update waiting
        ComponentHolder.sharedDatabase.execSQL("INSERT INTO satellite SELECT * FROM satellite WHERE name LIKE '%starlink%'");
        // With those rows deleted their category card is hidden, and the update flag makes main2
        // show the update dialog checked below.
        ComponentHolder.sharedDatabase.execSQL("DELETE FROM satellite WHERE name LIKE '%iridium%'");
        fixture.app.getSharedPreferences("IsUpdateAvailable", 0).edit().putBoolean("status", true).commit();
        main2 home = Robolectric.buildActivity(main2.class).setup().get();

        CustomCardView starlink = home.findViewById(R.id.starlink);
        assertEquals("Starlink Satellites", starlink.titleView.getText().toString());
        // Eight matching rows give four listed names, with the other 8 − 4 = 4 counted in the
        // extra label.
        assertEquals(4, starlink.satelliteNamesLayout.getChildCount());
        assertTrue(((TextView) starlink.satelliteNamesLayout.getChildAt(0)).getText().toString().startsWith("STARLINK"));
        assertEquals("+4 others", starlink.extraCountView.getText().toString());
        CustomCardView spy = home.findViewById(R.id.spy);
        assertEquals(View.VISIBLE, spy.getVisibility());
        assertEquals("USA 224", ((TextView) spy.satelliteNamesLayout.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.Iridium).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.liked).getVisibility());

        // the one-time swipe hint and the update dialog
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly two dialogs in show order: the swipe hint first, then the update dialog, which
        // is why index 0 and 1 are read.
        assertEquals(2, shown.size());
        assertTrue(text(shown.get(0), R.id.content).startsWith("Swipe from top to refresh"));
        assertEquals("Update Available", text(shown.get(1), R.id.title));
        // Showing the hint records SwipeOnBoard, which keeps the hint away on the second start at
        // the end.
        assertTrue(fixture.app.getSharedPreferences("SwipeOnBoard", 0).getBoolean("status", false));

        // a tap on the card opens the list of that category
        starlink.cardViews.valueAt(2).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(total_satellite.class.getName(), list.getComponent().getClassName());
        assertEquals("name like '%starlink%'", list.getStringExtra("condition"));
        assertEquals("Starlink Satellites", list.getStringExtra("title"));

        // a favourite appears after a pull to refresh
        ComponentHolder.sharedDatabase.execSQL("INSERT INTO liked VALUES (25544)");
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefresh);
        // Refreshing is switched on first so that the assertFalse below proves the refresh handler
        // switched it off.
        refresh.setRefreshing(true);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection and onRefresh called as a swipe would; a rename of that field in the
        // library breaks this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppFixture.idle();
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.liked).getVisibility());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.liked_satellites)).getAdapter().getItemCount());

        // the next start shows no hint
        Robolectric.buildActivity(main2.class).setup();
        // Three dialogs in all: the first start's two plus only the update dialog now, since the
        // hint is not shown again.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals("Update Available", text(ShadowDialog.getLatestDialog(), R.id.title));
    }

    @Test
    public void issCardCountsDownToTheNextFiveDegreeCrossing() {
        // The antipode of the point under the ISS puts it far below the horizon, so the card
        // counts down to its return.
        fixture.locationUnderIss(true);
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        // waitFor keeps the main looper running for up to 20 s until the timer exists, and the
        // extra idle runs work posted after that.
        AppFixture.waitFor(() -> home.countDownTimer != null);
        AppFixture.idle();
        long now = System.currentTimeMillis();
        assertEquals("ISS will return in", home.issStatusText.getText().toString());
        String[] hms = home.issTimeText.getText().toString().split(":");
        // hh:mm:ss to milliseconds, e.g. 01:02:03 gives (3600 + 120 + 3) × 1000 = 3,723,000.
        long left = (Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2])) * 1000;
        // below 5 degrees until the countdown ends, at 5 then
        for (long t = now; t < now + left - 60000; t += 20000) assertTrue(AppFixture.track("25544", t)[2] < 5);
        // A minute's slack before the end, and 4.9 rather than 5 one second after it, leave room
        // for the countdown's whole-second resolution.
        assertTrue(AppFixture.track("25544", now + left - 60000)[2] < 5);
        assertTrue(AppFixture.track("25544", now + left + 1000)[2] > 4.9);
        String before = home.issTimeText.getText().toString();
        // Advancing the main looper clock by three seconds lets the timer tick; equal-width
        // hh:mm:ss strings compare like the times they show, so a smaller string means less time
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(home.issTimeText.getText().toString().compareTo(before) < 0);
    }

    @Test
    public void issDetailsAndTrackOpenTheChosenScreens() {
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        home.issDetails(null);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(satellite_view.class.getName(), details.getComponent().getClassName());
        assertEquals("25544", details.getStringExtra("norad"));

        home.issTrack(null);
        Intent globe = shadowOf(home).getNextStartedActivity();
        assertEquals(com.app.satellite.globe.class.getName(), globe.getComponent().getClassName());
        // No DefaultTracker value is stored yet, and then issTrack opens globe with a query
        // limited to the ISS.
        assertTrue(globe.getStringExtra("query").endsWith("where norad_id = '25544'"));

        // Parallel arrays: each stored tracker resource id and the screen it must open, each given
        // the ISS's norad id and name.
        int[] trackers = {R.string.map, R.string.dish_pointer};
        Class<?>[] screens = {two_d.class, compass.class};
        for (int i = 0; i < 2; i++) {
            fixture.app.getSharedPreferences("DefaultTracker", 0).edit().putInt("tracker", trackers[i]).commit();
            home.issTrack(null);
            Intent track = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), track.getComponent().getClassName());
            assertEquals("25544", track.getStringExtra("norad"));
            assertEquals("ISS", track.getStringExtra("name"));
        }
    }
}
