package app.listeners;

import android.os.Handler;

import com.app.satellite.compass;
import com.app.satellite.two_d;

import java.util.TimerTask;

/**
 * Moves work to the UI thread. The handler must be a TrackResultHandler whose target is a compass in mode
 * 0 and a two_d otherwise.
 */
public final class ScheduledUiTask extends TimerTask {
   public final int mode;
   public final Handler handler;

   public ScheduledUiTask(int mode, Handler handler) {
      this.mode = mode;
      this.handler = handler;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0:
         ((compass)((TrackResultHandler)this.handler).target).runOnUiThread(new androidx.activity.TrackerRefresh(5, this));
         break;
      default:
         ((two_d)((TrackResultHandler)this.handler).target).runOnUiThread(new androidx.activity.TrackerRefresh(7, this));
      }

   }
}
