// Stands in for Material's CornerTreatment with its ShapePath (compile-only).
package geometry;

public abstract class CornerTreatment {
    public abstract void computePath(float interpolation, float size, CornerPath path);

    public abstract static class CornerPath {
        public abstract void reset(float startX, float startY, float angle);

        public abstract void lineTo(float x, float y);
    }
}
