/*
 * Robolectric tests for the simple search screen and the advanced filter screen, over the data
 * AppFixture installs with a ground location at 51.5, -0.1. The helpers mimic user choices:
 * filterRow and pick call the drop-downs' item click listeners directly; layout gives views a 1080
 * by 1920 size so list and calendar children exist; monthGrid finds the date picker's day grid.
 * Result counts are checked by running the SQL the screens produce through ComponentHolder.query.
 */
package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.base.ComponentHolder;

import com.google.android.material.datepicker.MaterialDatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 (search) and 10 (advanced search). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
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
     * Returns the row count of the cursor ComponentHolder.query gives back for the statement.
     */
    static int count(String sql) {
        return ComponentHolder.query(sql).getCount();
    }

    /**
     * Exact 1080 by 1920 specs force a measure and layout, so adapter views create child views the
     * tests can click.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Chooses a column in a filter row as the drop-down does. */
    static View filterRow(advance_search a, String column) {
        a.add_filter(null);
        AppFixture.idle();
        View row = a.filterList.getChildAt(a.filterList.getChildCount() - 1);
        AutoCompleteTextView col = row.findViewById(R.id.col_name);
        int i = a.columnNames.indexOf(column);
        col.setText(column);
        col.getOnItemClickListener().onItemClick(null, null, i, 0);
        AppFixture.idle();
        return row;
    }

    /** Picks a value of a drop-down filter row. */
    static void pick(View row, String value) {
        AutoCompleteTextView drop = row.findViewById(R.id.dropdown);
        drop.setText(value);
        drop.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /**
     * Depth-first search for the calendar's day grid. It matches by class simple name and requires
     * children, so it takes a month that has already been laid out; it returns null when no such
     * grid exists.
     */
    static GridView monthGrid(View v) {
        if (v instanceof GridView && v.getClass().getSimpleName().equals("MaterialCalendarGridView") && ((GridView) v).getChildCount() > 0) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = monthGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    @Test
    public void searchFiltersOpensDetailsAndTracksAll() {
        main2 home = Robolectric.buildActivity(main2.class).setup().get();
        home.showSearch(null);
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(search.class.getName(), start.getComponent().getClassName());
        search s = Robolectric.buildActivity(search.class, start).setup().get();
        // The search screen starts filtering on column name.
        assertEquals("name", s.filterColumn);
        ((SearchView) s.findViewById(R.id.search)).setQuery("starl", false);
        // "starl" matches four satellites, and the count label agrees with the adapter.
        assertEquals(4, s.resultAdapter.getItemCount());
        assertEquals("4 results found", s.resultCountText.getText().toString());

        layout(s.resultList);
        // Row 0 exists only after layout; clicking it opens details for one of 44713 to 44716.
        s.resultList.getChildAt(0).performClick();
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals(satellite_view.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("norad").matches("4471[3-6]"));

        s.trackAll.performClick();
        Intent globeIntent = shadowOf(s).getNextStartedActivity();
        assertEquals(globe.class.getName(), globeIntent.getComponent().getClassName());
        // The globe receives a query rather than ids, and running it yields the same four rows.
        assertEquals(4, count(globeIntent.getStringExtra("query")));
    }

    @Test
    public void advancedSearchBuildsClauseCountsAndShowsResult() {
        advance_search a = Robolectric.buildActivity(advance_search.class).setup().get();
        // Totals from the installed data: 29 objects, 2 of them debris.
        assertEquals("29 Objects", ((TextView) a.findViewById(R.id.total_objects)).getText().toString());
        assertEquals("2 Objects", ((TextView) a.findViewById(R.id.debris_objects)).getText().toString());

        View country = filterRow(a, "Country");
        assertTrue(a.queryDistinctValues("country").contains("USA"));
        pick(country, "USA");
        // Picking USA runs the count at once, giving 12.
        assertEquals("12 Results", a.resultsText.getText().toString());

        View date = filterRow(a, "Launch Date");
        EditText from = date.findViewById(R.id.date_from);
        EditText to = date.findViewById(R.id.date_to);
        // A new date row starts with both ends at today's date, so it matches nothing and the
        // total drops to "0 Result".
        String today = to.getText().toString();
        assertEquals(today, from.getText().toString());
        assertEquals("0 Result", a.resultsText.getText().toString());
        // A bare ACTION_UP touch on the from field opens the material date picker under its
        // standard tag.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppFixture.idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) a.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        View root = picker.requireDialog().getWindow().getDecorView();
        // The picker dialog is laid out so its month grid has day views to click.
        layout(root);
        GridView grid = monthGrid(root);
        // Clicks day "1" of the shown month, which becomes the start of the range.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View day = grid.getChildAt(i);
            if (day instanceof TextView && "1".equals(((TextView) day).getText().toString())) {
                grid.performItemClick(day, grid.getPositionForView(day), 0);
                break;
            }
        }
        picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        AppFixture.idle();
        assertTrue(from.getText().toString().matches("\\d{4}-\\d\\d-01"));
        // The range joins the clause as an inclusive between, from the picked first of the month
        // to today.
        assertTrue(a.whereClause.contains("launch_date between '" + from.getText() + "' and '" + today + "'"));

        date.findViewById(R.id.remove_button).performClick();
        // Removing the date row drops its term, and the count returns to 12.
        assertEquals("12 Results", a.resultsText.getText().toString());
        a.showResult(null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(total_satellite.class.getName(), list.getComponent().getClassName());
        // The condition handed to the list keeps its trailing space and runs unchanged as a where
        // clause.
        assertEquals("country = 'USA' ", list.getStringExtra("condition"));
        assertEquals(12, count("select * from satellite where " + list.getStringExtra("condition")));
    }
}
