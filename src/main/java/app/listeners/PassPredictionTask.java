/*
 * Predicts when one satellite is above 10 degrees elevation for the observer over the next four
 * days and adds each span to a shared list as a PassWindow. The entry at index supplies the name
 * in values[0] and TLE text in values[1]. After the scan, the task stops the service's executor if
 * the service is cancelled. Otherwise it sends a percentage to the main2 activity and to the
 * service's notification.
 */
package app.listeners;

import android.app.NotificationManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import orbit.GroundLocation;
import orbit.SatellitePass;
import app.tasks.IntTask;

import com.app.satellite.FlyByService;
import com.app.satellite.main2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PassPredictionTask implements Runnable {
   public final FlyByService service;
   public final int index;
   public final ArrayList entries;
   public final GroundLocation observer;
   public final List passes;

   /**
    * passes must be a CopyOnWriteArrayList, whose add is thread-safe.
    */
   public PassPredictionTask(FlyByService service, int index, ArrayList entries, GroundLocation observer, CopyOnWriteArrayList passes) {
      this.service = service;
      this.index = index;
      this.entries = entries;
      this.observer = observer;
      this.passes = passes;
   }

   @Override
   public final void run() {
      Log.d("FlyByService", "Operation " + index + " started on thread " + Thread.currentThread().getName());
      SatelliteRecord record = (SatelliteRecord)entries.get(index);
      String[] lines = String.valueOf(record.values[1]).split("\\r?\\n");
      String line1 = lines[1];
      String line2 = lines[2];
      SatellitePass satellite = new SatellitePass("sat_Name", line1, line2, observer);
      boolean visible = false;
      int loops = 0;
      long start = 0L;
      long end = 0L;

      // step minute by minute over four days, collecting spans above 10 degrees elevation
      for(int minute = 0; minute < 5760; minute++) {
         loops++;
         // The current time is read again on every step, so each sample drifts later by the time
         // the earlier steps took.
         long now = new Date().getTime();
         Date date = new Date((long)minute * 60000L + now);
         satellite.time = SatellitePass.julianDate(date);
         satellite.applyPosition(satellite.computePosition());
         // Radians are converted to degrees and rounded to two decimals, so 0.5 rad gives 28.65.
         double elevation = (double)Math.round(satellite.elevation * 180.0D / Math.PI * 100.0D) / 100.0D;
         if (elevation > 10.0D) {
            if (!visible) {
               start = date.toInstant().getEpochSecond();
            }
            // Kept at the latest sample above the band, so a window still open when the scan ends
            // ends there.
            end = date.toInstant().getEpochSecond();

            visible = true;
         }

         if (elevation <= 10.0D && visible) {
            // The closing time is the first sample at or below 10 degrees.
            end = date.toInstant().getEpochSecond();
            passes.add(new PassWindow(record.values[0], start, end));
            visible = false;
            start = 0L;
         }

         if (elevation < -10.0D || elevation > 10.0D) {
            // With the loop's own increment, this steps six minutes while the satellite is well
            // below or above the band, and one minute only between -10 and 10 degrees, where
            // crossings of the threshold happen.
            minute += 5;
         }
      }

      if (visible) {
         passes.add(new PassWindow(record.values[0], start, end));
      }

      Log.d("FlyByService", "Operation " + index + " completed on thread " + Thread.currentThread().getName());
      Log.d("FlyByService", "looped " + loops + " times");
      // Index 3 of 12 entries gives 25; the last entry gives less than 100.
      int percent = (int)((float)index * 100.0F / (float)entries.size());
      if (service.cancelled) {
         service.executor.shutdownNow();
      } else {
         MapReadyListener callback = service.callback;
         if (callback != null) {
            main2 activity = (main2)callback;
            activity.runOnUiThread(new IntTask(percent, 1, activity));
         }

         NotificationManager notificationManager = service.notificationManager;
         NotificationCompat.Builder builder = service.notificationBuilder;
         String text = percent + "% ";
         builder.setContentText(text);
         builder.setProgress(100, percent, false);
         notificationManager.notify(2, builder.build());
      }
   }
}
