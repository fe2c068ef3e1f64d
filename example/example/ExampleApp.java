/*
 * main runs Host through JUnit so that RobolectricTestRunner can supply the Android environment,
 * then prints each failure's trace and exits with 0 on success or 1 otherwise. Host reads the
 * placement lines from example/placements.txt into a StrategyServer, points the SDK at its URL,
 * starts the SDK and drives one reward placement through load and then show. Host is its own
 * listener for init, load and show. The callbacks that end a stage set done, which waitUntilDone
 * polls while running the main looper.
 */
package example;

import android.app.Activity;
import android.os.Looper;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import strategyserver.StrategyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part, played under Robolectric: an Activity starts the SDK against the stand-in
 * strategy server, loads and shows a rewarded ad, and prints each thing the SDK reports.
 */
public class ExampleApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host implements WindAdRequestController.WindAdInitListener,
            WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {

        /**
         * Set by the callbacks that end a stage and polled by waitUntilDone; run clears it between
         * the load wait and the show wait.
         */
        private boolean done;

        @Test
        public void run() throws Exception {
            StrategyServer server = new StrategyServer(Files.readAllLines(Paths.get("example/placements.txt")));
            // Set before the SDK starts and before any ad is requested.
            SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("example-app", "example-key", false));
            System.out.println("SDK started: " + WindAds.sharedAds().isInit());

            WindRewardAdRequest request = new WindRewardAdRequest("reward-1", "user-1", null);
            WindAdRequestController rewardAd = new WindAdRequestController(request, this, this, this);
            rewardAd.loadAd(request);
            waitUntilDone();
            // Show only when the controller reports a ready ad; otherwise the run goes straight to
            // cleanup.
            if (rewardAd.isReady()) {
                // The load callback left done true, so without this reset the show wait would
                // return at once.
                done = false;
                rewardAd.showAd(activity, null);
                waitUntilDone();
            }
            rewardAd.destroy();
            server.stop();
        }

        private void waitUntilDone() throws InterruptedException {
            // At most 500 rounds with a 20 ms sleep each, so roughly 10 s; on timeout it returns
            // quietly and run carries on.
            for (int i = 0; i < 500 && !done; i++) {
                // With Robolectric's paused main looper, work posted to the main thread runs only
                // when the test idles it.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }

        public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) { }

        public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) { }

        public void onVideoAdLoadStart(String placementId) { System.out.println("load start " + placementId); }

        /**
         * Ends the load wait, as onVideoAdLoadFail does.
         */
        public void onVideoAdLoadSuccess(String placementId) {
            System.out.println("load success " + placementId);
            done = true;
        }

        public void onVideoAdPreLoadSuccess(String placementId) { }

        public void onVideoAdPreLoadFail(String placementId) { }

        public void onVideoAdLoadFail(WindAdError error, String placementId) {
            System.out.println("load fail " + placementId + " " + error);
            done = true;
        }

        public void onVideoAdPlayStart(String placementId) { System.out.println("play start " + placementId); }

        public void onVideoAdPlayComplete(String placementId) { }

        public void onVideoAdPlayEnd(String placementId) { System.out.println("play end " + placementId); }

        public void onVideoAdClicked(String placementId) { System.out.println("clicked " + placementId); }

        /**
         * Ends the show wait, as onVideoAdPlayError does, and prints whether the reward info
         * reports completion.
         */
        public void onVideoAdClosed(WindRewardInfo info, String placementId) {
            System.out.println("closed " + placementId + ", reward complete: " + info.isComplete());
            done = true;
        }

        public void onVideoAdPlayError(WindAdError error, String placementId) {
            System.out.println("play error " + placementId + " " + error);
            done = true;
        }
    }
}
