/*
 * Hands the bound UpdateService to clients, which read it from the public service field.
 */
package app.listeners;

import android.os.Binder;

import com.app.satellite.UpdateService;

public final class UpdateBinder extends Binder {

    public final UpdateService service;

    public UpdateBinder(UpdateService service){
        this.service = service;
    }

}
