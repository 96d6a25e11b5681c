/*
 * Handles a click by opening the satellite list on the host's main2 activity with the two stored
 * strings; every mode makes the same call.
 */
package app.listeners;

import android.view.View;

import app.base.ActivityHolder;

import com.app.satellite.main2;

public final class MainClickListener implements View.OnClickListener {
   public final int mode;
   public final ActivityHolder host;
   public final String firstArg;
   public final String secondArg;

   /**
    * host.activity must be a main2 when the click arrives, or the cast fails.
    */
   public MainClickListener(ActivityHolder host, String firstArg, String secondArg, int mode) {
      this.mode = mode;
      this.host = host;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public final void onClick(View view) {
      // The mode only selects a branch and changes no argument.
      switch(this.mode) {
      case 0:
         ((main2)this.host.activity).openSatelliteList(this.firstArg, this.secondArg);
         return;
      case 1:
         ((main2)this.host.activity).openSatelliteList(this.firstArg, this.secondArg);
         return;
      default:
         ((main2)this.host.activity).openSatelliteList(this.firstArg, this.secondArg);
      }
   }
}
