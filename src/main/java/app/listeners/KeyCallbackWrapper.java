package app.listeners;

import android.view.KeyEvent;

import callbacks.HostCallback;

/**
 * Holds a key-event callback so it can be passed as a HostCallback.
 */
public final class KeyCallbackWrapper implements HostCallback {
   public final KeyEvent.Callback callback;

   public KeyCallbackWrapper(KeyEvent.Callback callback) {
      this.callback = callback;
   }
}
