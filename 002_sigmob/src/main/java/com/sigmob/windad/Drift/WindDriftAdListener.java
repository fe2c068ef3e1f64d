package com.sigmob.windad.Drift;

import com.sigmob.windad.WindAdAdapterError;

/**
 * What WindDriftAdView reports to the app. onDriftAdViewClosed is the user's tap on the close
 * button; onDriftAdClosed comes from the ad itself.
 */
public interface WindDriftAdListener {

    void onDriftAdLoadSuccess(String slotId);

    void onDriftAdError(WindAdAdapterError error, String slotId);

    void onDriftAdExposured(String slotId);

    void onDriftAdClosed(String slotId);

    void onDriftAdViewClosed(String slotId);
}
