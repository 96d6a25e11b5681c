/*
 * Holds the shape and drawing settings (tints, geometry, insets, paint options) that
 * TintedShapeDrawable instances draw from, as their Drawable.ConstantState. newDrawable hands this
 * same state object to each new drawable, while the copy constructor builds a separate state
 * carrying every field over.
 */
package app.tle;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TintedShapeState extends Drawable.ConstantState {
  public ShapeModel shape;
  public cache.ShapeCache shapeCache;
  public float cornerRadius;
  public ColorStateList fillTint = null;
  public ColorStateList strokeTint = null;
  public ColorStateList textTint = null;
  public ColorStateList backgroundTint = null;
  public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
  public Rect padding = null;
  public float scaleX = 1.0f;
  public float scaleY = 1.0f;
  public int alpha = 255;
  public float offsetX = 0f;
  public float offsetY = 0f;
  public float radius = 0f;
  public int insetLeft = 0;
  public int insetTop = 0;
  public int insetRight = 0;
  public int insetBottom = 0;
  public boolean antiAlias = false;
  public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

  public TintedShapeState(@NonNull ShapeModel shape) {
    this.shape = shape;
    this.shapeCache = null;
  }

  /**
   * Copies every field; the shape, shape cache and tint lists are shared references, and only
   * padding gets its own Rect (null stays null), so changing the copy's padding leaves the
   * original untouched.
   */
  public TintedShapeState(@NonNull TintedShapeState orig) {
    this.shape = orig.shape;
    this.shapeCache = orig.shapeCache;
    this.cornerRadius = orig.cornerRadius;
    this.fillTint = orig.fillTint;
    this.strokeTint = orig.strokeTint;
    this.tintMode = orig.tintMode;
    this.backgroundTint = orig.backgroundTint;
    this.alpha = orig.alpha;
    this.scaleX = orig.scaleX;
    this.insetRight = orig.insetRight;
    this.insetLeft = orig.insetLeft;
    this.antiAlias = orig.antiAlias;
    this.scaleY = orig.scaleY;
    this.offsetX = orig.offsetX;
    this.offsetY = orig.offsetY;
    this.radius = orig.radius;
    this.insetTop = orig.insetTop;
    this.insetBottom = orig.insetBottom;
    this.textTint = orig.textTint;
    this.paintStyle = orig.paintStyle;
    if (orig.padding != null) {
      this.padding = new Rect(orig.padding);
    }
  }

  @NonNull
  @Override
  public Drawable newDrawable() {
    // The drawable gets this state object itself, not a copy, and is marked dirty before being
    // returned.
    TintedShapeDrawable drawable = new TintedShapeDrawable(this);
    drawable.dirty = true;
    return drawable;
  }

  @Override
  public final int getChangingConfigurations() {
    // 0 reports that no configuration change affects this state.
    return 0;
  }
}
