/*
 * Binder that carries the FlyByService instance to clients that bind to it.
 */
package app.listeners;

import android.os.Binder;

import com.app.satellite.FlyByService;

public final class ServiceBinder extends Binder {
   public final FlyByService service;

   public ServiceBinder(FlyByService service) {
      this.service = service;
   }
}
