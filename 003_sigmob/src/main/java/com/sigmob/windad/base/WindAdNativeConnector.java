/*
 * Declares the callbacks a native ad adapter reports through; each passes the adapter and the
 * ADStrategy it acted on, and the init, load and play failures add a WindAdAdapterError.
 */
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.natives.NativeADData;

import java.util.List;

/**
 * Events a native adapter and its ads report: the loaded ads come as a list of NativeADData.
 */
public interface WindAdNativeConnector extends WindAdBaseConnector {

    void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy strategy);

    void adapterDidInitFail(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error);

    /**
     * A successful load hands over all its ads at once; the wildcard lets an adapter pass a list
     * of its own NativeADData subtype.
     */
    void adapterDidLoadNativeAdSuccessAd(WindAdAdapter adapter, ADStrategy strategy, List<? extends NativeADData> ads);

    void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error);

    void adapterDidAdClick(WindAdAdapter adapter, ADStrategy strategy);

    void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy strategy);

    void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error);

    void adapterDidShowLangPageAd(WindAdAdapter adapter, ADStrategy strategy);
}
