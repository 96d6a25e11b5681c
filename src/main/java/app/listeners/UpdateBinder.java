package app.listeners;

import android.os.Binder;

import com.app.satellite.UpdateService;

/**
 * Binder that holds the UpdateService it was created with.
 */
final class UpdateBinder extends Binder {

    private final UpdateService service;

    UpdateBinder(UpdateService service){
        this.service = service;
    }

}
