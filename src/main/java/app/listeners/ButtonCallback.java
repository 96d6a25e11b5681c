package app.listeners;

import app.base.BaseActivity;
import callbacks.ActivityCallback;

/**
 * Keeps the activity and position given at construction.
 */
final class ButtonCallback implements ActivityCallback{

    private final Object position;
    private final BaseActivity baseActivity;

    ButtonCallback(BaseActivity baseActivity,Object position){
        this.baseActivity = baseActivity;
        this.position = position;
    }
}
