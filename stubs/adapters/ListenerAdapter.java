// Stands in for Google Play services' task listener wrapper (passes a success or failure on to the wrapped listener).
package adapters;

import tasks.FailureListener;
import tasks.ResultListener;

public final class ListenerAdapter implements ResultListener, FailureListener {
    private final Object listener;

    public ListenerAdapter(Object listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        if (this.listener instanceof ResultListener) {
            ((ResultListener) this.listener).onResult(result);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (this.listener instanceof FailureListener) {
            ((FailureListener) this.listener).onFailure(e);
        }
    }
}
