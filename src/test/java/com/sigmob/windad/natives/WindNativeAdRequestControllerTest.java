/*
 * Robolectric tests for WindNativeAdRequestController in which the test class is itself the init,
 * load and ad-event listener. It keeps the loaded ads in a field and records every other callback
 * as a string in a list. load asks the controller for a given number of native ads on placement
 * feed and returns once ads or any event arrive. The first test renders one ad, binds clicks and
 * exposure, opens the dislike list and drives the media view. The second test expects a zero count
 * to be refused.
 */
package com.sigmob.windad.natives;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import strategyserver.StrategyServer;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindNativeAdRequestControllerTest implements WindNativeAdRequestController.WindAdInitListener,
        WindNativeAdRequestController.WindAdRequestLoadLister, NativeADEventListener {

    private StrategyServer server;
    private Activity activity;
    /**
     * Stays null when the load fails, and load then returns null.
     */
    private List<NativeADData> ads;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app", "key", true));
        server = new StrategyServer(List.of("feed 1 10 9 sigmob sig-n1 app key 600"));
        SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) { }

    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) { }

    /**
     * Adds no event, so load's wait checks ads and events separately.
     */
    public void onVideoAdLoadSuccess(List<NativeADData> list, String placementId) { ads = list; }

    public void onVideoAdLoadFail(WindAdError error, String placementId) { events.add("fail:" + error.getErrorCode()); }

    public void onADExposed() { events.add("exposed"); }

    public void onADClicked() { events.add("clicked"); }

    public void onADError(WindAdError error) { events.add("error"); }

    public void onADStatusChanged(String status) { }

    private List<NativeADData> load(int count) {
        WindAdRequest request = new WindAdRequest(WindAds.NATIVE, "feed", "user", null);
        request.setAdCount(count);
        new WindNativeAdRequestController(activity, request, this, this).loadAd(request);
        // The wait's result is ignored. On a timeout, load returns null and the caller's assertion
        // fails instead.
        Waits.until(() -> ads != null || !events.isEmpty(), 10000);
        return ads;
    }

    @Test
    public void loadsRendersAndReportsInteraction() {
        assertEquals(3, load(3).size());
        NativeADData ad = ads.get(0);
        WindNativeAdContainer container = new WindNativeAdContainer(activity);
        activity.setContentView(container);
        // connectAdToView is expected to add the view from createView as the container's first
        // child and then fill it through renderAdView.
        ad.connectAdToView(activity, container, new WindNativeAdRender() {
            public View createView(Context context, int adPatternType) {
                return new TextView(context);
            }

            public void renderAdView(View view, NativeADData adData) {
                ((TextView) view).setText(adData.getTitle());
            }
        });
        TextView title = (TextView) container.getChildAt(0);
        assertEquals("Ad 1", title.getText().toString());

        View dislike = new View(activity);
        // The title view serves as both click view and creative view. The separate dislike view is
        // expected to open the reason list once a dislike callback is set.
        ad.bindViewForInteraction(activity, container, List.of(title), List.of(title), dislike, this);
        title.performClick();
        assertTrue(Waits.until(() -> events.contains("exposed"), 1000));
        // NativeAd in stubs sets its click listeners at once but posts onAdShow to the main
        // looper. performClick runs before Waits.until idles that looper, so "clicked" comes
        // before "exposed".
        assertEquals(List.of("clicked", "exposed"), events);

        List<String> dislikes = new ArrayList<>();
        ad.setDislikeInteractionCallback(activity, new NativeADData.DislikeInteractionCallback() {
            public void onShow() { dislikes.add("show"); }
            public void onSelected(int position, String value, boolean enforce) { dislikes.add("selected:" + position); }
            public void onCancel() { dislikes.add("cancel"); }
        });
        dislike.performClick();
        // Picks the second reason. Show is reported once the dialog opens, so it comes before
        // "selected:1".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(List.of("show", "selected:1"), dislikes);

        FrameLayout media = new FrameLayout(activity);
        List<String> video = new ArrayList<>();
        ad.bindMediaView(activity, media, new NativeADData.NativeADMediaListener() {
            public void onVideoLoad() { video.add("load"); }
            public void onVideoError(WindAdError error) { video.add("error"); }
            public void onVideoStart() { video.add("start"); }
            public void onVideoPause() { video.add("pause"); }
            public void onVideoResume() { video.add("resume"); }
            public void onVideoCompleted() { video.add("completed"); }
        });
        // Start and stop are expected to map to start and completed. No pause or resume is called,
        // so those events stay absent.
        ad.startVideo();
        ad.stopVideo();
        assertEquals(1, media.getChildCount());
        assertEquals(List.of("load", "start", "completed"), video);
    }

    @Test
    public void zeroAdCountIsRefused() {
        load(0);
        // The exact list means the refusal is the only callback. load(0) returns null once that
        // refusal arrives.
        assertEquals(List.of("fail:" + WindAdError.ERROR_SIGMOB_AD_COUNT_IS_EMPTY.getErrorCode()), events);
    }
}
