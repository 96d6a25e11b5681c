package app.listeners;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.TleLoader;

import com.app.satellite.satellite_view;
import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.Executors;

/**
 * Tab listener of satellite_view, which is the held callback: tab 0 shows the attributes, the
 * other tab loads the TLE and lists the passes.
 */
public final class KeyCallbackWrapper implements TabLayout.OnTabSelectedListener {
   public final KeyEvent.Callback callback;

   public KeyCallbackWrapper(KeyEvent.Callback callback) {
      this.callback = callback;
   }

   @Override
   public final void onTabSelected(TabLayout.Tab tab) {
      satellite_view view = (satellite_view) this.callback;
      if (tab.getPosition() == 0) {
         view.loadSatelliteDetails();
         return;
      }
      view.attributeContainer.removeAllViews();
      view.entryMap.clear();
      view.valueMap.clear();
      // Child 0 of the header shows the loading state until the passes are listed.
      view.viewSwitcher.setVisibility(View.VISIBLE);
      view.viewSwitcher.setDisplayedChild(0);
      Object[][] response = new Object[1][1];
      view.trackResultHandler = new TrackResultHandler(view, Looper.getMainLooper(), response, 2);
      Executors.newSingleThreadExecutor().execute(new TleLoader(view, response, null, 3));
   }

   @Override
   public final void onTabUnselected(TabLayout.Tab tab) {
   }

   @Override
   public final void onTabReselected(TabLayout.Tab tab) {
   }
}
