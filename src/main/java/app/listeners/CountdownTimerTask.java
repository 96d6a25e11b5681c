/*
 * Counts down on the main2 activity, updating its time text on each tick and, at zero, advancing
 * issSwitcher and starting a fresh background MainTask.
 */
package app.listeners;

import android.os.CountDownTimer;

import app.base.ActivityHolder;

import com.app.satellite.main2;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class CountdownTimerTask extends CountDownTimer {
   public final int mode;
   public final ActivityHolder host;

   public CountdownTimerTask(ActivityHolder host, long millisInFuture, int mode) {
      // Ticks arrive every 1000 ms.
      super(millisInFuture, 1000L);
      this.mode = mode;
      this.host = host;
   }

   @Override
   public final void onFinish() {
      switch(this.mode) {
      // Both modes finish in the same way.
      case 0:
         ((main2)this.host.activity).issSwitcher.showNext();
         main2 activity = (main2)this.host.activity;
         // shutdown lets queued work finish but accepts no new tasks, so a new single-thread
         // executor replaces it before MainTask with mode 2 is submitted.
         activity.backgroundExecutor.shutdown();
         activity.backgroundExecutor = Executors.newSingleThreadExecutor();
         activity.backgroundExecutor.execute(new MainTask(activity, 2));
         return;
      default:
         ((main2)this.host.activity).issSwitcher.showNext();
         main2 mainActivity = (main2)this.host.activity;
         mainActivity.backgroundExecutor.shutdown();
         mainActivity.backgroundExecutor = Executors.newSingleThreadExecutor();
         mainActivity.backgroundExecutor.execute(new MainTask(mainActivity, 2));
      }
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      String text;
      switch(this.mode) {
      case 0:
         ((main2)this.host.activity).issTimeText.setText("Crossing");
         break;
      default:
         TimeUnit unit = TimeUnit.MILLISECONDS;
         // Hours are not wrapped: 3,723,000 ms gives 01:02:03, since 62 minutes mod 60 is 2 and
         // 3723 seconds mod 60 is 3.
         text = String.format("%02d:%02d:%02d", unit.toHours(millisUntilFinished), unit.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1L), unit.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1L));
         ((main2)this.host.activity).issTimeText.setText(text);
      }

   }
}
