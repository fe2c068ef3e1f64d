package com.sigmob.sdk.common.models;

/**
 * Where a controller's ad stands between load and close.
 */
public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClose
}
