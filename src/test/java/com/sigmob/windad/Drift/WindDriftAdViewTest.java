/*
 * Attaches a WindDriftAdView to an Activity, with the test as its listener recording each callback
 * as a word. The view must stay hidden until load and exposure, then show the creative image, and
 * be removed once its close button is clicked. An empty slot id must yield only an error.
 */
package com.sigmob.windad.Drift;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sigmob.windad.WindAdAdapterError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WindDriftAdViewTest implements WindDriftAdListener {

    private final List<String> events = new ArrayList<>();

    public void onDriftAdLoadSuccess(String slotId) { events.add("loaded"); }

    public void onDriftAdError(WindAdAdapterError error, String slotId) { events.add("error"); }

    public void onDriftAdExposured(String slotId) { events.add("exposed"); }

    public void onDriftAdClosed(String slotId) { events.add("closed"); }

    public void onDriftAdViewClosed(String slotId) { events.add("viewClosed"); }

    @Test
    public void showsTheCreativeAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WindDriftAdView view = new WindDriftAdView(activity, "drift-1", this);
        root.addView(view);
        // Still hidden right after attaching, before any load has finished.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertTrue(Waits.until(() -> events.contains("exposed"), 2000));
        assertEquals(List.of("loaded", "exposed"), events);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Child 0 is the group holding the creative image, and child 1 is the close control
        // clicked below.
        ImageView creative = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        // Masking with 0xFFFFFF drops the alpha byte so only the colour is compared.
        assertEquals(0xF08A24, ((BitmapDrawable) creative.getDrawable()).getBitmap().getPixel(5, 5) & 0xFFFFFF);

        // performClick runs the click handler synchronously, so the checks that follow need no
        // wait.
        view.getChildAt(1).performClick();
        assertNull(view.getParent());
        assertEquals("viewClosed", events.get(events.size() - 1));
    }

    @Test
    public void emptySlotIdReportsAnError() {
        // The view is never attached to a window, yet the error is expected anyway.
        new WindDriftAdView(Robolectric.buildActivity(Activity.class).setup().get(), "", this);
        assertTrue(Waits.until(() -> !events.isEmpty(), 2000));
        assertEquals(List.of("error"), events);
    }
}
