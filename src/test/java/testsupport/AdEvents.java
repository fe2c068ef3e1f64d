/*
 * Callbacks that tests never check, such as init results, preload and play complete, add nothing,
 * so whole lists can be compared exactly. Failures append their error code after a colon.
 */
package testsupport;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what a WindAdRequestController reports, one short string per callback.
 */
public class AdEvents implements WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {

    /**
     * Public so tests can clear it and compare it whole.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Plain contains, so an entry matches only in full: "loadFail:600113" does not match
     * "loadFail".
     */
    public boolean has(String event) {
        return events.contains(event);
    }

    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) { }

    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) { }

    public void onVideoAdLoadStart(String placementId) { events.add("loadStart"); }

    public void onVideoAdLoadSuccess(String placementId) { events.add("loadSuccess"); }

    public void onVideoAdPreLoadSuccess(String placementId) { }

    public void onVideoAdPreLoadFail(String placementId) { }

    public void onVideoAdLoadFail(WindAdError error, String placementId) { events.add("loadFail:" + error.getErrorCode()); }

    public void onVideoAdPlayStart(String placementId) { events.add("playStart"); }

    public void onVideoAdPlayComplete(String placementId) { }

    public void onVideoAdPlayEnd(String placementId) { events.add("playEnd"); }

    public void onVideoAdClicked(String placementId) { events.add("clicked"); }

    /**
     * A completed rewarded ad closed on placement "rw" gives "closed:1:rw:true".
     */
    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
        events.add("closed:" + info.getAdType() + ":" + info.getPlacementId() + ":" + info.isComplete());
    }

    public void onVideoAdPlayError(WindAdError error, String placementId) { events.add("playError:" + error.getErrorCode()); }
}
