/*
 * Draws a bitmap with rounded corners: onDraw paints a rounded rectangle into an offscreen layer,
 * then lets ImageView draw the bitmap over it with SRC_IN, so only pixels inside the shape remain.
 * A new radius from setCornerRadius is used on the next draw.
 */
package com.sigmob.sdk.blurkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

  private float cornerRadius = 0;
  private RectF bounds = new RectF();
  private PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

  public RoundedImageView(Context context) {
    super(context, null);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();

    // Only BitmapDrawable exposes the Paint that the mask mode is set on, so a null or non-bitmap
    // drawable, or a radius of zero or less, gets the plain ImageView draw.
    if (drawable != null && drawable instanceof BitmapDrawable && cornerRadius > 0) {
      bounds.set(drawable.getBounds());

      // Bounds start in drawable coordinates, so mapping them by the image matrix lines the mask
      // and the layer up with the scaled bitmap.
      getImageMatrix().mapRect(bounds);

      // The offscreen layer makes SRC_IN composite against the rounded rectangle alone, not
      // against what is already on the canvas.
      int saveCount = canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
          Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

      Paint paint = ((BitmapDrawable) drawable).getPaint();
      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);

      Xfermode oldMode = paint.getXfermode();

      canvas.drawARGB(0, 0, 0, 0);
      canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

      paint.setXfermode(maskXfermode);

      super.onDraw(canvas);

      // The Paint belongs to the drawable, so its previous mode is put back before the layer is
      // merged.
      paint.setXfermode(oldMode);

      canvas.restoreToCount(saveCount);
    } else {
      super.onDraw(canvas);
    }
  }

  public void setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
  }

  public float getCornerRadius() {
    return cornerRadius;
  }
}
