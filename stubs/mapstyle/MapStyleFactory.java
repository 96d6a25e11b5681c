// Stands in for Google Maps' MapStyleOptions (a JSON map style read from a raw resource).
package mapstyle;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MapStyleFactory {
    public final String json;

    public MapStyleFactory(String json) {
        this.json = json;
    }

    public static MapStyleFactory fromRawResource(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new MapStyleFactory(out.toString("UTF-8"));
        } catch (IOException e) {
            // A read failure gives IllegalArgumentException here, where
            // MapStyleOptions.loadRawResourceStyle throws Resources.NotFoundException.
            throw new IllegalArgumentException("Failed to read resource " + rawId, e);
        }
    }
}
