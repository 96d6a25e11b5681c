// Stands in for Google Maps' BitmapDescriptor (a marker icon).
package mapmodel;

import android.graphics.Bitmap;

public final class MarkerIcon {
    public final Bitmap bitmap;

    public MarkerIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
