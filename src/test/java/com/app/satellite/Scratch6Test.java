package com.app.satellite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;

import app.base.ComponentHolder;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Scratch6Test {
    Application app;

    static String tle() {
        Calendar c = Calendar.getInstance();
        String epoch = String.format(Locale.US, "%02d%03d.50000000", c.get(Calendar.YEAR) % 100, c.get(Calendar.DAY_OF_YEAR));
        return "ISS (ZARYA)\n1 25544U 98067A   " + epoch + "  .00016717  00000-0  10270-3 0  9993\n2 25544  51.6416 247.4627 0006703 130.5360 325.0288 15.49815307433370";
    }

    @Before
    public void setUp() {
        ComponentHolder.cachedInstance = null;
        ComponentHolder.sharedDatabase = null;
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("BackendUrl", 0).edit().putString("url", "http://127.0.0.1:1").commit();
        ComponentHolder.getInstance(app).openDatabase();
        SQLiteDatabase db = ComponentHolder.sharedDatabase;
        db.execSQL("CREATE TABLE satellite (name TEXT, country TEXT, norad_id TEXT, type TEXT, launch_date TEXT, restricted TEXT, amsat TEXT, purpose TEXT, uname TEXT, alternative_name TEXT, operational_status TEXT, orbit_class TEXT, perigee_9km0 TEXT, tle TEXT)");
        db.execSQL("INSERT INTO satellite VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{"ISS (ZARYA)", "ISS", "25544", "PAY", "1998-11-20", "", "Yes", "Space Science", "International Space Station", "ISS", "Operational", "LEO", "400", tle()});
        for (int i = 0; i < 6; i++)
            db.execSQL("INSERT INTO satellite VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{"STARLINK-" + i, "USA", "4000" + i, "PAY", "2020-01-0" + (i + 1), "", "", "Communications", "Starlink " + i, "", "Operational", "LEO", "550", tle().replace("ISS (ZARYA)", "STARLINK-" + i)});
        db.execSQL("UPDATE version set version1='48.85', version2='2.29', version3='35'");
        db.execSQL("UPDATE ver set ver='3', date='Jan 2025'");
        app.getSharedPreferences("LastUpdateDate", 0).edit().putString("date", new SimpleDateFormat("dd-MM-yy", Locale.US).format(new Date())).commit();
        app.getSharedPreferences("SwipeOnBoard", 0).edit().putBoolean("status", true).commit();
    }

    void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timeout");
    }

    @Test
    public void start() {
        StartScreen s = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertEquals(onboard.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        app.getSharedPreferences("onboard", 0).edit().putBoolean("status", true).commit();
        s = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertEquals(main2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        onboard o = Robolectric.buildActivity(onboard.class).setup().get();
        o.skip(null);
        assertEquals(main2.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void home() throws Exception {
        main2 m = Robolectric.buildActivity(main2.class).setup().get();
        CustomCardView star = m.findViewById(R.id.starlink);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.spy).getVisibility());
        waitFor(() -> m.countDownTimer != null || !"".equals(m.issStatusText.getText().toString()));
        System.out.println("ISS: " + m.issStatusText.getText() + " / " + m.issTimeText.getText());
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout r = m.findViewById(R.id.swipeRefresh);
        r.setRefreshing(true);
        // trigger refresh listener via reflection-free path
        new app.listeners.ButtonCallback(m, r).onRefresh();
        assertFalse(r.isRefreshing());
        m.issTrack(null);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(globe.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void search() throws Exception {
        search s = Robolectric.buildActivity(search.class).setup().get();
        SearchView sv = s.findViewById(R.id.search);
        sv.setQuery("starl", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, s.resultAdapter.getItemCount());
        RecyclerView rv = s.findViewById(R.id.search_view);
        rv.measure(1000, 2000); rv.layout(0, 0, 1000, 2000);
        assertTrue(rv.getChildCount() > 0);
        s.trackAll.performClick();
        assertEquals(globe.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void details() throws Exception {
        Intent in = new Intent(app, satellite_view.class).putExtra("norad", "25544");
        satellite_view v = Robolectric.buildActivity(satellite_view.class, in).setup().get();
        assertTrue(v.attributeContainer.getChildCount() > 3);
        v.like(null);
        assertTrue(v.isLiked);
        TabLayout t = v.findViewById(R.id.tab);
        t.selectTab(t.getTabAt(1));
        waitFor(() -> v.attributeContainer.getChildCount() > 0 || v.viewSwitcher.getDisplayedChild() == 1);
        System.out.println("passes: " + v.attributeContainer.getChildCount() + " entries " + v.entryMap.size());
        assertTrue(v.entryMap.size() > 0);
        v.attributeContainer.getChildAt(0).findViewById(R.id.flyby_root).performClick();
        Intent i = shadowOf(v).getNextStartedActivity();
        assertEquals(flyby.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getParcelableArrayListExtra("latLngArrayList").size() > 0);
    }

    @Test
    public void compassJob() throws Exception {
        Intent in = new Intent(app, compass.class).putExtra("norad", "25544").putExtra("name", "ISS");
        compass c = Robolectric.buildActivity(compass.class, in).setup().get();
        waitFor(() -> c.bearing != 0f);
        System.out.println("bearing " + c.bearing + " elev " + c.elevation + " " + c.degreeText.getText());
    }

    @Test
    public void globeJob() throws Exception {
        Intent in = new Intent(app, globe.class).putExtra("query", "select name,country,norad_id from satellite");
        globe g = Robolectric.buildActivity(globe.class, in).setup().get();
        waitFor(() -> g.mainSwitcher.getDisplayedChild() == 1);
        assertEquals(7, ((java.util.List) g.resultHandler.data).size());
    }

    @Test
    public void listJob() throws Exception {
        Intent in = new Intent(app, total_satellite.class).putExtra("condition", "name like '%starlink%'").putExtra("title", "Starlink");
        total_satellite t = Robolectric.buildActivity(total_satellite.class, in).setup().get();
        assertEquals(6, t.satelliteList.getAdapter().getItemCount());
        t.trackAllButton.performClick();
        assertEquals(globe.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsJob() throws Exception {
        settings s = Robolectric.buildActivity(settings.class).setup().get();
        s.unitGroup.check(R.id.imperial);
        assertTrue(app.getSharedPreferences("Unit", 0).getBoolean("isImperial", false));
        s.trackerGroup.check(R.id.map);
        assertEquals(R.string.map, app.getSharedPreferences("DefaultTracker", 0).getInt("tracker", 0));
        about a = Robolectric.buildActivity(about.class).setup().get();
        System.out.println("about " + ((TextView) a.findViewById(R.id.version)).getText() + " " + ((TextView) a.findViewById(R.id.updated)).getText());
    }

    @Test
    public void advanceJob() throws Exception {
        ActivityController<advance_search> ctl = Robolectric.buildActivity(advance_search.class).setup();
        advance_search a = ctl.get();
        a.add_filter(null);
        shadowOf(Looper.getMainLooper()).idle();
        View row = a.filterList.getChildAt(0);
        android.widget.AutoCompleteTextView col = row.findViewById(R.id.col_name);
        int dateIdx = -1;
        for (int i = 0; i < a.filterColumns.size(); i++) if (a.filterColumns.get(i).endsWith("Date")) dateIdx = i;
        col.getOnItemClickListener().onItemClick(null, null, dateIdx, 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("clause " + a.filterClauses + " where " + a.whereClause);
        android.widget.EditText from = row.findViewById(R.id.date_from);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0);
        from.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.material.datepicker.MaterialDatePicker p = (com.google.android.material.datepicker.MaterialDatePicker) a.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        assertNotNull(p);
        a.showResult(null);
        assertEquals(total_satellite.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanJob() throws Exception {
        main2 m = Robolectric.buildActivity(main2.class).setup().get();
        FlyByService s = Robolectric.buildService(FlyByService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, FlyByService.class), s.binder);
        m.startSatelliteScan();
        shadowOf(Looper.getMainLooper()).idle();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals("action.startforeground", svc.getAction());
        assertTrue(m.isFlyByBound);
        s.onStartCommand(svc, 0, 1);
        waitFor(() -> app.getSharedPreferences("LastSatelliteScanDate", 0).getLong("date", 0) != 0);
 System.out.println("progress " + m.skyCrossingProgressText.getText() + " held " + s.wakeLock.isHeld());
        System.out.println("flyby rows " + android.database.DatabaseUtils.queryNumEntries(ComponentHolder.sharedDatabase, "flyby"));
    }

    @Test
    public void extras() throws Exception {
        app.getSharedPreferences("SwipeOnBoard", 0).edit().putBoolean("status", false).commit();
        app.getSharedPreferences("IsUpdateAvailable", 0).edit().putBoolean("status", true).commit();
        main2 m = Robolectric.buildActivity(main2.class).setup().get();
        assertTrue(app.getSharedPreferences("SwipeOnBoard", 0).getBoolean("status", false));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        search s = Robolectric.buildActivity(search.class).setup().get();
        com.google.android.material.chip.ChipGroup g = s.chipGroup;
        for (int i = 0; i < g.getChildCount(); i++) {
            com.google.android.material.chip.Chip c = (com.google.android.material.chip.Chip) g.getChildAt(i);
            if (c.getText().toString().equals("Country")) c.setChecked(true);
        }
        assertEquals("country", s.filterColumn);
        ((SearchView) s.findViewById(R.id.search)).setQuery("usa", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, s.resultAdapter.getItemCount());
        space sp = Robolectric.buildActivity(space.class).setup().get();
        compass_info ci = Robolectric.buildActivity(compass_info.class).setup().get();
        settings st = Robolectric.buildActivity(settings.class).setup().get();
        st.themeGroup.check(R.id.theme_dark);
        assertEquals("dark", app.getSharedPreferences("theme_preferences", 0).getString("theme", ""));
    }
}
