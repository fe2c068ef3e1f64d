/*
 * Receives splash events from adapters through the connector methods and turns each into the
 * matching listener call. Every listener call carries the stored strategy, not the adapter
 * argument, so setStrategy and setAdBridgeListener must be called before the adapter reports
 * anything. When no listener is set, an event is dropped. Each forward holds the listener's
 * monitor, so events from different threads reach one listener one at a time.
 */
package com.sigmob.windad.Splash;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.Map;

public class WindSplashAdBridge implements WindSplashAdConnector {
    private WindSplashAdBridgeListener listener;
    private WindSplashAdRequest request;
    /**
     * Attached to every forwarded event; it stays null unless setStrategy is called.
     */
    private ADStrategy strategy;

    private Map<String, Object> extras;

    void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setRequest(WindSplashAdRequest request) {
        this.request = request;
    }

    public void setAdBridgeListener(WindSplashAdBridgeListener listener) {
        this.listener = listener;
    }

    public void setStrategy(ADStrategy strategy) {
        this.strategy = strategy;
    }


    public ADStrategy getStrategy() {
        return strategy;
    }

    /**
     * Factory that returns a new bridge with no listener or strategy; the setters must fill them
     * in.
     */
    public static WindSplashAdBridge Bridge() {
        return new WindSplashAdBridge();
    }


    @Override
    public void adapterDidFailLoadScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError e) {
        if (listener != null) {
            // Locks on the listener object itself, so calls into the same listener from several
            // bridges are also serialized.
            synchronized (listener) {
                listener.adapterDidFailToLoadSplashAdWithStrategy(strategy, e);
            }
        }


    }

    @Override
    public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError e) {
        if (listener != null) {
            synchronized (listener) {
                listener.adapterDidFailToShowSplashAdWithStrategy(strategy, e);
            }
        }
    }

    @Override
    public void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter) {
        if (listener != null) {
            synchronized (listener) {
                listener.adapterDidAdClickWithStrategy(strategy);
            }
        }
    }

    @Override
    public void adapterDidReceiveSplashAd(WindSplashAdAdapter adapter) {
        if (listener != null) {
            synchronized (listener) {

                // The adapter argument is ignored here; only the stored strategy identifies the
                // source.
                listener.adapterDidReceiveSplashAdWithStrategy(strategy);
            }
        }
    }

    @Override
    public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter) {
        if (listener != null) {
            synchronized (listener) {
                listener.adapterDidStartPlayingSplashAdWithStrategy(strategy);
            }
        }
    }


    @Override
    public void adapterDidSkipSplashAd(WindSplashAdAdapter adapter) {
        if (listener != null) {
            synchronized (listener) {
                listener.adapterDidSkipSplashAdWithStrategy(strategy);
            }
        }
    }

    @Override
    public void adapterDidCloseSplashAd(WindSplashAdAdapter adapter) {
        if (listener != null) {
            synchronized (listener) {
                listener.adapterDidCloseSplashAdWithStrategy(strategy);
            }
        }
    }

    /**
     * Each callback receives the strategy held by the bridge; the two failure callbacks also
     * receive the adapter's error.
     */
    interface WindSplashAdBridgeListener<T extends ADStrategy> {
        void adapterDidAdClickWithStrategy(T strategy);

        void adapterDidReceiveSplashAdWithStrategy(T strategy);

        void adapterDidStartPlayingSplashAdWithStrategy(T strategy);

        void adapterDidCloseSplashAdWithStrategy(T strategy);

        void adapterDidSkipSplashAdWithStrategy(T strategy);

        void adapterDidFailToLoadSplashAdWithStrategy(T strategy, WindAdAdapterError error);

        void adapterDidFailToShowSplashAdWithStrategy(T strategy, WindAdAdapterError error);


    }
}
