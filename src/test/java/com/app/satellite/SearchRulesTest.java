/*
 * Robolectric tests for the rules the search screens rest on: which column a chip searches, how
 * advanced filter rows combine, that count cursors are closed, that changing a row's column does
 * not stack watchers, that share links reopen the same list or satellite, the debris flag and
 * decayed satellites, imperial units, and pass detection. Pass detection is checked against an
 * independent minute-by-minute sweep. The tests reuse helpers from SearchJobsTest and
 * SatelliteJobsTest and work on data AppFixture installs for each test.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.base.ComponentHolder;
import app.listeners.BetweenTextWatcher;
import app.listeners.SatelliteRecord;
import app.listeners.SearchTextWatcher;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import orbit.GroundLocation;
import orbit.SatellitePass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules jobs 9-13 rest on: search clauses, filter joins, share links, debris filter, units, pass detection. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    /**
     * Rebuilt by setUp for every test and closed in tearDown.
     */
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData().location(51.5, -0.1, 20);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Checks the chip whose text equals the label and leaves the others untouched, sets the query
     * without submitting it, and returns the resulting row count.
     */
    static int find(search s, String chip, String text) {
        for (int i = 0; i < s.chipGroup.getChildCount(); i++) {
            Chip c = (Chip) s.chipGroup.getChildAt(i);
            if (c.getText().toString().equals(chip)) c.setChecked(true);
        }
        ((SearchView) s.findViewById(R.id.search)).setQuery(text, false);
        return s.results.size();
    }

    @Test
    public void chipsSearchTheirColumnAndSplitDebris() {
        search s = Robolectric.buildActivity(search.class).setup().get();
        // Name search also matches an alternative name, which is how "copernicus" finds
        // Sentinel-2A.
        assertEquals("Sentinel-2A by its alternative name", 1, find(s, "Name", "copernicus"));
        assertEquals(0, find(s, "Name", "fengyun"));
        assertEquals(3, find(s, "Country", "india"));
        // For a country search, values[1] of each result holds the matched country.
        assertEquals("India", ((SatelliteRecord) s.results.get(0)).values[1]);
        assertEquals(3, find(s, "Launch Site", "sriharikota"));
        assertEquals("Sriharikota", ((SatelliteRecord) s.results.get(0)).values[1]);
        // The Debris chip searches debris only: "fengyun" finds one object there and none under
        // Name, and "iss" finds none.
        assertEquals(1, find(s, "Debris", "fengyun"));
        assertEquals(0, find(s, "Debris", "iss"));
        assertEquals(View.GONE, s.trackAll.getVisibility());
        // A query containing a single quote must return zero rows rather than breaking the SQL.
        assertEquals(0, find(s, "Name", "o'b"));
        // A two-letter query finds nothing and leaves lastQuery empty.
        assertEquals(0, find(s, "Name", "is"));
        assertEquals("", s.lastQuery);
        s.trackAll.performClick();
        // Drains every started intent: with no results, track all must not launch any activity.
        for (Intent started; (started = shadowOf(s).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void filterRowsOrWithinAColumnAndAcrossColumns() {
        advance_search a = Robolectric.buildActivity(advance_search.class).setup().get();
        EditText first = SearchJobsTest.filterRow(a, "Name").findViewById(R.id.edittext_dropdown);
        first.setText("starlink");
        // Each text change recounts at once: "starlink" gives 4, and adding "iridium" gives 6.
        assertEquals("4 Results", a.resultsText.getText().toString());
        EditText second = SearchJobsTest.filterRow(a, "Name").findViewById(R.id.edittext_dropdown);
        second.setText("iridium");
        assertEquals("6 Results", a.resultsText.getText().toString());
        View country = SearchJobsTest.filterRow(a, "Country");
        SearchJobsTest.pick(country, "Russia");
        assertEquals("0 Result", a.resultsText.getText().toString());
        // Rows on the same column are ORed inside parentheses, and different columns are ANDed, so
        // Russia empties the result.
        assertEquals("( name like '%starlink%' or name like '%iridium%' ) and country = 'Russia' ", a.whereClause);
        country.findViewById(R.id.remove_button).performClick();
        assertEquals("6 Results", a.resultsText.getText().toString());
        // Clearing a row drops its term: iridium alone gives 2, and zarya alone gives 1.
        first.setText("");
        assertEquals("2 Results", a.resultsText.getText().toString());
        second.setText("zarya");
        assertEquals("1 Result", a.resultsText.getText().toString());
        second.setText("");
        // With every row empty the clause is "" and the result area is hidden.
        assertEquals(View.GONE, a.resultLayout.getVisibility());
        assertEquals("", a.whereClause);
    }

    @Test
    public void filterCountsCloseTheirCursors() {
        advance_search a = Robolectric.buildActivity(advance_search.class).setup().get();
        EditText name = SearchJobsTest.filterRow(a, "Name").findViewById(R.id.edittext_dropdown);
        List<Cursor> cursors = AppFixture.cursorsFromNowOn();
        name.setText("starlink");
        name.setText("iridium");
        assertEquals("2 Results", a.resultsText.getText().toString());
        // Each text change opens exactly one count cursor, and both are closed by the time the
        // label updates.
        assertEquals(2, cursors.size());
        for (Cursor c : cursors) assertTrue(c.isClosed());
    }

    @Test
    public void anotherColumnInARowReplacesTheInputsWatchers() {
        advance_search a = Robolectric.buildActivity(advance_search.class).setup().get();
        View row = SearchJobsTest.filterRow(a, "Name");
        AdapterView.OnItemClickListener column = ((AutoCompleteTextView) row.findViewById(R.id.col_name)).getOnItemClickListener();
        // Five column switches, Launch Date twice, must leave exactly one search or between
        // watcher on each of the four inputs, so each switch replaces watchers instead of adding
        // more.
        column.onItemClick(null, null, a.columnNames.indexOf("Purpose"), 0);
        column.onItemClick(null, null, a.columnNames.indexOf("Country"), 0);
        column.onItemClick(null, null, a.columnNames.indexOf("Object Type"), 0);
        column.onItemClick(null, null, a.columnNames.indexOf("Launch Date"), 0);
        column.onItemClick(null, null, a.columnNames.indexOf("Launch Date"), 0);
        int[] inputs = {R.id.edittext_dropdown, R.id.dropdown, R.id.date_from, R.id.date_to};
        for (int id : inputs) {
            assertEquals(1, shadowOf((TextView) row.findViewById(id)).getWatchers().stream()
                    .filter(w -> w instanceof SearchTextWatcher || w instanceof BetweenTextWatcher).count());
        }
    }

    @Test
    public void shareLinksOpenTheSameListAndSatellite() {
        // The title contains "&" to check that it survives being carried through the link.
        Intent in = new Intent(fixture.app, total_satellite.class).putExtra("condition", "country = 'Russia'")
                .putExtra("title", "Russia & more").putExtra("showDebris", false);
        total_satellite t = Robolectric.buildActivity(total_satellite.class, in).setup().get();
        t.share(null);
        String text = SatelliteJobsTest.sharedText(t);
        total_satellite opened = Robolectric.buildActivity(total_satellite.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))).setup().get();
        assertFalse(opened.isFinishing());
        assertEquals("country = 'Russia'", opened.condition);
        assertEquals("Russia & more", opened.title);
        assertFalse(opened.showDebris);
        assertEquals(3, opened.satelliteList.getAdapter().getItemCount());

        satellite_view v = SatelliteJobsTest.details("27607");
        v.share(null);
        text = SatelliteJobsTest.sharedText(v);
        satellite_view fromLink = Robolectric.buildActivity(satellite_view.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))).setup().get();
        // The satellite link restores the norad id, and the name is reloaded from the database.
        assertEquals("27607", fromLink.noradId);
        assertEquals("SAUDISAT 1C (SO-50)", ((TextView) fromLink.findViewById(R.id.sat_name)).getText().toString());
    }

    /**
     * Returns {rows listed, rows in the globe query} for one list intent.
     */
    static int[] listAndTrackAll(Intent in) {
        total_satellite t = Robolectric.buildActivity(total_satellite.class, in).setup().get();
        int listed = t.satelliteList.getAdapter().getItemCount();
        t.trackAllButton.performClick();
        return new int[]{listed, ComponentHolder.query(shadowOf(t).getNextStartedActivity().getStringExtra("query")).getCount()};
    }

    @Test
    public void debrisFilterAndDecayedSatellites() {
        Intent china = new Intent(fixture.app, total_satellite.class).putExtra("condition", "country = 'China'").putExtra("title", "China");
        // Tianhe, BeiDou, decayed Tiangong 1; the globe skips the decayed one
        int[] withoutDebris = listAndTrackAll(china);
        assertEquals(3, withoutDebris[0]);
        assertEquals(2, withoutDebris[1]);
        china.putExtra("showDebris", false);
        int[] withDebris = listAndTrackAll(china);
        assertEquals(4, withDebris[0]);
        assertEquals(3, withDebris[1]);

        Intent none = new Intent(fixture.app, total_satellite.class).putExtra("condition", "country = 'Atlantis'").putExtra("title", "None");
        total_satellite empty = Robolectric.buildActivity(total_satellite.class, none).setup().get();
        // An empty list finishes at once and opens StartScreen.
        assertTrue(empty.isFinishing());
        assertEquals(StartScreen.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imperialUnitsConvertKilometresAndKilograms() {
        Map<String, String> metric = SatelliteJobsTest.attributes(SatelliteJobsTest.details("25544"));
        assertEquals("413", metric.get("Perigee (km)"));
        assertEquals("420000", metric.get("Launch Mass (kg)"));
        fixture.app.getSharedPreferences("Unit", 0).edit().putBoolean("isImperial", true).commit();
        Map<String, String> imperial = SatelliteJobsTest.attributes(SatelliteJobsTest.details("25544"));
        assertFalse(imperial.containsKey("Perigee (km)"));
        // 413 km × 0.621371 ≈ 256.63 mi and 420000 kg × 2.20462 ≈ 925940.4 lbs; the labels switch
        // units, and the period, being in minutes, stays the same.
        assertEquals(256.63, Double.parseDouble(imperial.get("Perigee (mi)")), 0.01);
        assertEquals(925940.4, Double.parseDouble(imperial.get("Launch Mass (lbs)")), 0.1);
        assertEquals(metric.get("Period (minutes)"), imperial.get("Period (minutes)"));
    }

    /**
     * Selecting tab 1 starts the pass computation. The loop polls for up to 400 × 50 ms = 20 s
     * until the handler's data holds a TLE, then records the start time before idling the looper,
     * so the sweep in the test starts at the same moment as the app's.
     */
    static satellite_view passesFrom(String norad, long[] started) {
        satellite_view v = SatelliteJobsTest.details(norad);
        TabLayout tabs = v.findViewById(R.id.tab);
        tabs.selectTab(tabs.getTabAt(1));
        // the TLE arrives on a worker; the sweep starts when the main looper runs the handler
        for (int i = 0; i < 400 && ((Object[][]) v.trackResultHandler.data)[0][0] == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        started[0] = System.currentTimeMillis();
        AppFixture.idle();
        return v;
    }

    @Test
    public void passesAreMinuteRunsOverFiveDegrees() {
        long[] t0 = new long[1];
        satellite_view v = passesFrom("25544", t0);
        // Element [0][1] of the handler data holds the TLE text, whose lines may end in \r\n or
        // \n.
        String[] tle = String.valueOf(((Object[][]) v.trackResultHandler.data)[0][1]).split("\\r?\\n");
        SatellitePass sat = new SatellitePass(tle[0], tle[1], tle[2], new GroundLocation(51.5, -0.1, 20));
        // my own sweep: minute samples over 5 degrees, each run a pass "start label|minutes" -> max
        SimpleDateFormat label = new SimpleDateFormat("MMM d hh:mm aa", Locale.getDefault());
        // pass start label -> {minutes, highest}; the app's clock runs a little behind t0, so a label may be a minute later
        Map<String, int[]> swept = new HashMap<>();
        int start = -1;
        double max = 0;
        // 7200 minute samples cover five days; elevations are rounded to hundredths before the
        // over-five-degrees test.
        for (int i = 0; i < 7200; i++) {
            sat.time = SatellitePass.julianDate(new Date(t0[0] + i * 60000L));
            sat.applyPosition(sat.computePosition());
            double elevation = Math.round(Math.toDegrees(sat.elevation) * 100) / 100.0;
            if (elevation > 5) {
                max = start < 0 ? elevation : Math.max(max, elevation);
                start = start < 0 ? i : start;
            } else if (start >= 0) {
                // Each pass is stored under its start label and the label one minute later, so the
                // app's slightly late clock still finds it.
                for (int shift = 0; shift <= 1; shift++) {
                    swept.put(label.format(new Date(t0[0] + (start + shift) * 60000L)), new int[]{i - start, (int) max});
                }
                start = -1;
            }
        }
        assertTrue(swept.size() > 6);
        for (int i = 0; i < v.attributeContainer.getChildCount(); i++) {
            View row = v.attributeContainer.getChildAt(i);
            String time = ((TextView) row.findViewById(R.id.fly_time)).getText().toString();
            // The duration text is reduced to its numbers: d[0] is the pass length in minutes and
            // d[1] its peak elevation.
            String[] d = ((TextView) row.findViewById(R.id.fly_duration)).getText().toString().replaceAll("[^0-9]+", " ").trim().split(" ");
            // One entry per minute of the pass, keyed by its start label.
            assertEquals(Integer.parseInt(d[0]), v.entryMap.get(time).size());
            assertEquals(time, v.valueMap.get(time).get(0));
            int[] pass = swept.get(time);
            // a sample close to the threshold may fall either side, so a pass that barely clears it may be missing from the sweep
            assertTrue(time, pass == null ? Integer.parseInt(d[1]) <= 6
                    : Math.abs(pass[0] - Integer.parseInt(d[0])) <= 2 && Math.abs(pass[1] - Integer.parseInt(d[1])) <= 1);
        }
        // Every swept pass takes two labels, so 8 passes make 16 and the app must list at least 7
        // rows.
        assertTrue(v.attributeContainer.getChildCount() * 2 >= swept.size() - 2);

        // geostationary Himawari-9: never over London, always over Tokyo
        satellite_view never = passesFrom("41836", t0);
        assertEquals("No fly-by details available", ((TextView) never.findViewById(R.id.subHeading)).getText().toString());
        // Moves the ground location to Tokyo before reopening the same satellite.
        fixture.location(35.68, 139.69, 40);
        satellite_view always = passesFrom("41836", t0);
        assertEquals("Crossing", ((TextView) always.findViewById(R.id.heading)).getText().toString());
        // A satellite that is always overhead is shown as crossing and gets no pass entries.
        assertEquals(0, always.entryMap.size());
    }
}
