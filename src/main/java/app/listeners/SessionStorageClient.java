/*
 * Puts the given list into the web page's sessionStorage under 'tles' as soon as the page starts
 * loading. The script runs in the activity's web view rather than the one passed to the callback.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.satellite.globe;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.stream.JsonWriter;

import org.json.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

final class SessionStorageClient extends WebViewClient {

    private final List items;
    private final globe activity;

    SessionStorageClient(globe activity, List items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.webView.evaluateJavascript("window.sessionStorage.clear('tles)",null);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Gson gson = new Gson();
        String json;
        // A null list is written as the JSON literal null.
        if(items==null) {
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(JsonNull.INSTANCE, gson.newJsonWriter(writer));
            } catch (IOException e) {
                throw new com.google.gson.JsonIOException(e);
            }
            json = writer.toString();
        } else {
            // Gson is given the list's runtime class as the type to write.
            Class type = items.getClass();
            StringWriter writer = new StringWriter();
            try {
                JsonWriter output = gson.newJsonWriter(writer);
                gson.toJson(items, type, output);
            } catch (IOException e) {
                throw new com.google.gson.JsonIOException(e);
            }
            json = writer.toString();
        }

        // JSONObject.quote turns the JSON into a quoted JavaScript string, so sessionStorage holds
        // the JSON text itself: a list holding "a" gives ["a"], stored as the string "[\"a\"]".
        activity.webView.evaluateJavascript("window.sessionStorage.setItem('tles',"+JSONObject.quote(json)+");",null);
    }

}
