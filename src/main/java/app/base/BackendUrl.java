package app.base;

import android.content.Context;

/**
 * The backend base URL setting (preferences "BackendUrl", key "url", e.g. "http://127.0.0.1:8080").
 * Empty by default, which keeps every URL as the code gives it; when set, a URL's scheme and host
 * are replaced by it and the path and query are kept.
 */
public final class BackendUrl {

    public static String of(Context context, String url) {
        String base = context.getSharedPreferences("BackendUrl", Context.MODE_PRIVATE).getString("url", "");
        if (base.equals("")) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
