/*
 * Draws a red-filled RoundedImageView into a 100 by 100 bitmap with native graphics and reads
 * pixel alpha. A corner radius must clear the top-left pixel, and no radius must leave it opaque.
 * A 50-pixel source must still have its corner cleared.
 */
package com.sigmob.sdk.blurkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageViewTest {

    private Bitmap draw(int sourceSize, float radius) {
        Bitmap source = Bitmap.createBitmap(sourceSize, sourceSize, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(source);
        view.setCornerRadius(radius);
        // An exact 100 by 100 measure and layout give the view its bounds before drawing; an
        // unlaid-out view has zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    private int cornerAlpha(float radius) {
        return Color.alpha(draw(100, radius).getPixel(0, 0));
    }

    @Test
    public void cornerIsClearOnlyWithRadius() {
        assertEquals(0, cornerAlpha(30));
        assertEquals(255, cornerAlpha(0));
        // a bitmap scaled up to the view is rounded at the view's corners and drawn whole
        Bitmap scaled = draw(50, 30);
        assertEquals(0, Color.alpha(scaled.getPixel(0, 0)));
        // FIT_CENTER scales the 50-pixel square up to 100, so (75, 75) lies inside the drawn
        // image, away from the rounded corners.
        assertEquals(255, Color.alpha(scaled.getPixel(75, 75)));
    }
}
