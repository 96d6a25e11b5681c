// Stands in for Material's ShapeAppearanceModel (compile-only).
package app.tle;

public abstract class ShapeModel {
}
