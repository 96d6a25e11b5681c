/*
 * Covers the category list total_satellite, the details screen satellite_view and the single-pass
 * map flyby. Each test runs on data from the update and a stored location of 51.5, -0.1, 20 m.
 * Static helpers open the details screen, read its attribute rows into a map, switch to the passes
 * tab and pull shared text out of a chooser intent. Queries handed to globe are run again through
 * ComponentHolder.query to count the rows they select.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ComponentHolder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import internal.MapService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (list a category), 12 (satellite details) and 13 (one pass on a map). */
@RunWith(RobolectricTestRunner.class)
public class SatelliteJobsTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData().location(51.5, -0.1, 20);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    static satellite_view details(String norad) {
        // The screen is built with only the norad extra.
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), satellite_view.class).putExtra("norad", norad);
        return Robolectric.buildActivity(satellite_view.class, in).setup().get();
    }

    /** Attribute name -> value as the details tab shows them. */
    static Map<String, String> attributes(satellite_view v) {
        Map<String, String> attrs = new HashMap<>();
        // Each row holds attr_name and attr_value views; a repeated name keeps the last row's
        // value.
        for (int i = 0; i < v.attributeContainer.getChildCount(); i++) {
            View row = v.attributeContainer.getChildAt(i);
            attrs.put(((TextView) row.findViewById(R.id.attr_name)).getText().toString(), ((TextView) row.findViewById(R.id.attr_value)).getText().toString());
        }
        return attrs;
    }

    /** Selects the passes tab and runs the main looper until the list or a header is shown. */
    static void showPasses(satellite_view v) {
        TabLayout tabs = v.findViewById(R.id.tab);
        // Tab 1 holds the passes; the wait ends when pass rows fill the container or the switcher
        // shows its second child.
        tabs.selectTab(tabs.getTabAt(1));
        AppFixture.waitFor(() -> v.attributeContainer.getChildCount() > 0 || v.viewSwitcher.getDisplayedChild() == 1);
    }

    static String sharedText(android.app.Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing starts a chooser, and the shared text sits on the intent wrapped in its
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void categoryListsSharesAndTracksAll() {
        // condition is an SQL fragment the list selects rows by, and title is shown as the
        // heading.
        Intent in = new Intent(fixture.app, total_satellite.class).putExtra("condition", "name like '%starlink%'").putExtra("title", "Starlink");
        total_satellite t = Robolectric.buildActivity(total_satellite.class, in).setup().get();
        assertFalse(t.isFinishing());
        assertEquals("Starlink", ((TextView) t.findViewById(R.id.satellite_category)).getText().toString());
        // Four rows match the condition in the installed data, and the globe query selects the
        // same four.
        assertEquals(4, t.satelliteList.getAdapter().getItemCount());
        t.share(null);
        assertTrue(sharedText(t).contains("https://share.example/sat.html?c="));
        t.trackAllButton.performClick();
        Intent globeIntent = shadowOf(t).getNextStartedActivity();
        assertEquals(globe.class.getName(), globeIntent.getComponent().getClassName());
        assertEquals(4, ComponentHolder.query(globeIntent.getStringExtra("query")).getCount());
    }

    @Test
    public void detailsShowAttributesPassesFavouriteShareAndTrack() {
        satellite_view v = details("25544");
        assertEquals("ISS (ZARYA)", ((TextView) v.findViewById(R.id.sat_name)).getText().toString());
        Map<String, String> attrs = attributes(v);
        assertEquals("International Space Station", attrs.get("Formal Name"));
        assertEquals("413", attrs.get("Perigee (km)"));
        assertEquals("Satellite", attrs.get("Type"));

        // like toggles: the first call adds the ISS to table liked and the second removes it.
        v.like(null);
        assertEquals(1, ComponentHolder.query("select * from liked where norad_id = 25544").getCount());
        v.like(null);
        assertEquals(0, ComponentHolder.query("select * from liked where norad_id = 25544").getCount());

        v.share(null);
        assertTrue(sharedText(v).endsWith("https://satellite-tracker.example/sat.html?id=25544"));
        v.track(null);
        Intent globeIntent = shadowOf(v).getNextStartedActivity();
        assertEquals(globe.class.getName(), globeIntent.getComponent().getClassName());
        // The details screen's globe query selects just this satellite.
        assertEquals(1, ComponentHolder.query(globeIntent.getStringExtra("query")).getCount());

        showPasses(v);
        // entryMap holds one entry per pass, and the passes tab shows one row for each.
        assertTrue(v.entryMap.size() > 0);
        assertEquals(v.entryMap.size(), v.attributeContainer.getChildCount());
    }

    @Test
    public void passRowOpensItsTrackOnTheMap() {
        satellite_view v = details("25544");
        showPasses(v);
        LinearLayout first = (LinearLayout) v.attributeContainer.getChildAt(0);
        // The row's fly_time text is the key of that pass in both entryMap (track points) and
        // valueMap (their times).
        String start = ((TextView) first.findViewById(R.id.fly_time)).getText().toString();
        first.findViewById(R.id.flyby_root).performClick();
        Intent in = shadowOf(v).getNextStartedActivity();
        assertEquals(flyby.class.getName(), in.getComponent().getClassName());

        flyby f = Robolectric.buildActivity(flyby.class, in).setup().get();
        AppFixture.idle();
        MapService map = f.mapView.map;
        List<LatLng> points = v.entryMap.get(start);
        ArrayList<String> times = v.valueMap.get(start);
        // One marker for the stored location first, then one per track point titled by its time,
        // so the first track marker's title is the pass start; one line joins all points in order.
        assertEquals(points.size() + 1, map.markers.size());
        assertEquals("Your location", map.markers.get(0).title);
        assertEquals(new LatLng(51.5, -0.1), map.markers.get(0).position);
        assertEquals(start, map.markers.get(1).title);
        for (int i = 0; i < points.size(); i++) {
            assertEquals(times.get(i), map.markers.get(i + 1).title);
            assertEquals(points.get(i), map.markers.get(i + 1).position);
        }
        assertEquals(1, map.lines.size());
        assertEquals(points, map.lines.get(0).points);

        // no stored location: the location screen is asked for and the track still shows, without a user marker
        ComponentHolder.sharedDatabase.execSQL("UPDATE version SET version1 = NULL, version2 = NULL, version3 = NULL");
        flyby noLocation = Robolectric.buildActivity(flyby.class, in).setup().get();
        AppFixture.idle();
        assertEquals(location.class.getName(), shadowOf(noLocation).getNextStartedActivity().getComponent().getClassName());
        assertEquals(points.size(), noLocation.mapView.map.markers.size());
        assertEquals(start, noLocation.mapView.map.markers.get(0).title);
    }
}
