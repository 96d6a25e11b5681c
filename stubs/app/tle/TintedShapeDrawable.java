// Stands in for Material's MaterialShapeDrawable built from its constant state (compile-only).
package app.tle;

import com.google.android.material.shape.MaterialShapeDrawable;

public class TintedShapeDrawable extends MaterialShapeDrawable {
    public boolean dirty;

    public TintedShapeDrawable(TintedShapeState state) {
    }
}
