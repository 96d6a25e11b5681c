package com.app.satellite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.database.Cursor;
import app.base.ComponentHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppFixture fixture;

    @Before
    public void setUp() {
        fixture = new AppFixture().installData().location(48.85, 2.35, 35);
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void probe() {
        Cursor c = ComponentHolder.query("select name,country,norad_id,type,restricted,amsat,purpose,orbit_class,launch_date from satellite");
        while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getString(i)).append(" | "); System.out.println(b); }
        main2 m = Robolectric.buildActivity(main2.class).setup().get();
        int[] ids = {R.id.country_satellite, R.id.spy, R.id.amsat, R.id.gps, R.id.starlink, R.id.Indian_Navigation, R.id.Russian_Navigation, R.id.ESA_Navigation, R.id.Japanese_Navigation, R.id.Chinese_Navigation, R.id.Iridium};
        for (int id : ids) {
            CustomCardView v = m.findViewById(id);
            System.out.println(m.getResources().getResourceEntryName(id) + " vis=" + v.getVisibility() + " title=" + v.titleView.getText() + " extra=" + v.extraCountView.getText() + " names=" + v.satelliteNamesLayout.getChildCount());
        }
        System.out.println("liked vis " + m.findViewById(R.id.liked).getVisibility());
        AppFixture.waitFor(() -> m.countDownTimer != null || !"".equals(m.issStatusText.getText().toString()));
        System.out.println("ISS: " + m.issStatusText.getText() + " / " + m.issTimeText.getText());
        System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
