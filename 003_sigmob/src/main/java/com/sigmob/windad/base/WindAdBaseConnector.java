package com.sigmob.windad.base;

/**
 * What WindAdAdapter.initWithAdConnector takes: each adapter casts it to the connector type its
 * events need (WindAdConnector, WindAdNativeConnector).
 */
public interface WindAdBaseConnector {
}
