// Stands in for Material's shape cache held by MaterialShapeDrawable's state (compile-only).
package cache;

public abstract class ShapeCache {
}
