// Stands in for androidx.core's ResourcesCompat.FontCallback (compile-only).
package helpers;

import android.graphics.Typeface;

public abstract class MapHelper {
    public abstract void setLevel(int reason);

    public abstract void setTypeface(Typeface typeface);
}
