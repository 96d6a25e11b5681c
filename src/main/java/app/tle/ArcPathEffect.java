/*
 * Corner treatment that resets the path with the scaled size, then lines to (size*scale, 0), as
 * sin 90° is 1 and sin 0° is 0.
 */
package app.tle;

import geometry.CornerTreatment;

public final class ArcPathEffect extends CornerTreatment {
  @Override
  public final void computePath(float scale, float size, CornerPath path) {
    path.reset(size * scale, 180.0f, 90.0f);
    path.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * size * scale),
        (float) (Math.sin(Math.toRadians(0.0f)) * size * scale));
  }
}
