package handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of the add-on requests. An add-on is optional, so its failure is only logged and the
 * update goes on.
 */
public final class RequestErrorListener implements Response.ErrorListener {
    public final int id;

    public RequestErrorListener(int id) {
        this.id = id;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("addon " + id, String.valueOf(error));
    }
}
