package com.app.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import app.base.ComponentHolder;
import backend.BackendServer;
import app.tle.TleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobScratchTest {
    private Application app;
    private BackendServer server;
    private UpdateService service;

    @Before
    public void setUp() throws Exception {
        ComponentHolder.cachedInstance = null;
        ComponentHolder.sharedDatabase = null;
        UpdateService.isRunning = false;
        app = RuntimeEnvironment.getApplication();
        server = new BackendServer();
        app.getSharedPreferences("BackendUrl", 0).edit().putString("url", server.start()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private update2 run(boolean forced) throws Exception {
        service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.binder);
        Intent start = new Intent(app, update2.class).putExtra("isForced", forced);
        update2 activity = Robolectric.buildActivity(update2.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service.onStartCommand(started, 0, 1);
        }
        for (int i = 0; i < 400 && !activity.isFinishing() && !"Failed".equals(((TextView) activity.titleView).getText().toString())
                && !"Up to date".equals(((TextView) activity.titleView).getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void updateFillsSatelliteTable() throws Exception {
        update2 activity = run(false);
        System.out.println("title=" + activity.titleView.getText() + " sub=" + activity.subtitleView.getText());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Done", shadowOf(activity).getResultIntent().getStringExtra("result"));
        Cursor c = ComponentHolder.query("select count(*) from satellite");
        c.moveToFirst();
        System.out.println("rows=" + c.getInt(0));
        c = ComponentHolder.query("select * from satellite where norad_id = '25544'");
        c.moveToFirst();
        for (int i = 0; i < c.getColumnCount(); i++) System.out.println(c.getColumnName(i) + "=" + c.getString(i));
        c = ComponentHolder.query("select name,country,operational_status,restricted,amsat,orbit_class,length(tle) from satellite");
        while (c.moveToNext()) System.out.println(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5) + "|" + c.getString(6));
        c = ComponentHolder.query("select * from ver");
        c.moveToFirst();
        System.out.println("ver=" + c.getString(0) + " " + c.getString(1) + " last=" + app.getSharedPreferences("LastUpdateDate", 0).getString("date", null));
        // same day again
        UpdateService.isRunning = false;
        update2 second = run(false);
        System.out.println("second title=" + second.titleView.getText() + " sub=" + second.subtitleView.getText());
        Object[] tle = TleManager.fetchTle(app, "25544");
        System.out.println("fetch=" + tle[0] + "\n" + tle[1]);
        System.out.println("fetch none=" + TleManager.fetchTle(app, "37820")[0]);
    }

    @Test
    public void serverDownThenRetry() throws Exception {
        server.stop();
        update2 activity = run(false);
        System.out.println("down title=" + activity.titleView.getText() + " sub=" + activity.subtitleView.getText());
        Intent stop = shadowOf(app).getNextStartedService();
        System.out.println("stop=" + stop.getAction());
        service.onStartCommand(stop, 0, 2);
        service.onDestroy();
        System.out.println("running=" + UpdateService.isRunning);
        app.getSharedPreferences("BackendUrl", 0).edit().putString("url", server.start()).commit();
        service = Robolectric.buildService(UpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.binder);
        activity.retryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("retry finishing=" + activity.isFinishing() + " " + shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
