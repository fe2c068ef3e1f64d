// Stand-in for the core SDK's event tracker (an ad service): each event goes to the log.
package com.sigmob.sdk.base.services;

import com.sigmob.logger.SigmobLog;

public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(String event, String loadId) {
        SigmobLog.d("track " + event + " load id " + loadId);
    }
}
