// Stands in for Google Play services' GoogleApi (the app-facing API client that runs a remote call on its connected client).
package api;

import android.content.Context;
import android.os.Build;

import calls.RemoteCall;

import tasks.CompletionSource;
import tasks.TaskImpl;

public abstract class ApiClient {
    public final Context context;
    public final String attributionTag;
    public common.ApiClient client;

    protected ApiClient(Context context) {
        this.context = context;
        this.attributionTag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getAttributionTag() : null;
    }

    protected abstract common.ApiClient createClient();

    /** Connects on first use and runs call at once; its listeners are told through the returned task. */
    public TaskImpl execute(int method, RemoteCall call) {
        CompletionSource source = new CompletionSource();
        try {
            if (this.client == null) {
                this.client = createClient();
            }
            this.client.connect();
            call.accept(this.client, source);
        } catch (Exception e) {
            source.task.trySetException(e);
        }
        return source.task;
    }
}
