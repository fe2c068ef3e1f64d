// Stand-in for the core SDK's drift ad callback.
package com.sigmob.sdk.drift;

public interface DriftAdCallback {

    void onDriftAdReceive(String slotId);

    void onDriftAdError(int code, String message, String slotId);

    void onDriftAdPresent(String slotId);

    void onDriftAdClose(String slotId);
}
