package app.listeners;

import com.app.satellite.UpdateService;

import network.FailureListener;
import network.RequestFailure;
import network.ResultListener;

/**
 * Every failure reports the same message whatever the mode.
 */
public final class UpdateErrorCallback implements FailureListener, ResultListener {
    public final int mode;
    public final UpdateService service;

    public UpdateErrorCallback(UpdateService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onFailure(RequestFailure volleyError) {
        int mode = this.mode;
        UpdateService service = this.service;
        switch (mode) {
            case 1:
                service.reportError("Can't reach to server");
                break;
            case 3:
                service.reportError("Can't reach to server");
                break;
            default:
                service.reportError("Can't reach to server");
                break;
        }
    }
}
