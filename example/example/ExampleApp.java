package example;

import android.app.Activity;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's part, played under Robolectric: an Activity starts the SDK, and each thing the SDK
 * reports is printed.
 */
public class ExampleApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void run() {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("example-app", "example-key", false));
            System.out.println("SDK started: " + WindAds.sharedAds().isInit()
                    + ", app id " + WindAds.sharedAds().getOptions().getAppId());
        }
    }
}
