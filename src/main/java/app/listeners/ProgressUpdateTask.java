/*
 * Sets three circular progress indicators at once, with animation: the first to a given value, the
 * second to that value plus an offset, and the third to full.
 */
package app.listeners;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressUpdateTask implements Runnable {
   public final CircularProgressIndicator firstIndicator;
   public final int firstProgress;
   public final CircularProgressIndicator secondIndicator;
   public final int secondOffset;
   public final CircularProgressIndicator thirdIndicator;

   public ProgressUpdateTask(CircularProgressIndicator firstIndicator, int firstProgress, CircularProgressIndicator secondIndicator, int secondOffset, CircularProgressIndicator thirdIndicator) {
      this.firstIndicator = firstIndicator;
      this.firstProgress = firstProgress;
      this.secondIndicator = secondIndicator;
      this.secondOffset = secondOffset;
      this.thirdIndicator = thirdIndicator;
   }

   @Override
   public final void run() {
      // With a value of 40 and an offset of 25, the first indicator shows 40 and the second shows
      // 65.
      this.firstIndicator.setProgressCompat(this.firstProgress, true);
      // the second indicator shows the first value plus its own offset
      this.secondIndicator.setProgressCompat(this.firstProgress + this.secondOffset, true);
      // The third indicator always reads 100, whatever values were passed.
      this.thirdIndicator.setProgressCompat(100, true);
   }
}
