// Stand-in for the core SDK's native video listener.
package com.sigmob.sdk.nativead;

public interface NativeAdVideoListener {

    void onVideoLoad();

    void onVideoError(int what, int extra);

    void onVideoAdStartPlay();

    void onVideoAdPaused();

    void onVideoAdResume();

    void onProgressUpdate(long current, long duration);

    void onVideoAdComplete();
}
