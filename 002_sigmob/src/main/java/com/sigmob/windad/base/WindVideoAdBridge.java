package com.sigmob.windad.base;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.Map;

/**
 * Routes video adapter events to one of three listeners, chosen by phase. Init results go to the
 * init listener, and preload and load results go to the load listener. Click, play start, play
 * end, play complete, close and play failure go to the show listener. Each call passes on the
 * strategy it was given. Each forward is wrapped in a catch of Throwable that logs and drops the
 * exception, so an exception thrown by a listener never reaches the adapter. An event whose
 * listener is unset is dropped without logging.
 */
public class WindVideoAdBridge implements WindVideoAdConnector {


    /**
     * Each phase has its own setter, so load and show listeners can be replaced on their own.
     */
    private WindVideoAdBridgeLoadListener loadListener;
    private WindVideoAdBridgeShowListener showListener;
    private WindVideoAdBridgeInitListener initListener;

    private Map<String, Object> extras;

    public void setAdBridgeLoadListener(WindVideoAdBridgeLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdBridgeShowListener(WindVideoAdBridgeShowListener showListener) {
        this.showListener = showListener;
    }

    void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }


    public void setAdBridgeInitListener(WindVideoAdBridgeInitListener initListener) {
        this.initListener = initListener;
    }


    /**
     * Factory returning a bridge with no listeners set; events are dropped until the setters are
     * called.
     */
    public static WindVideoAdBridge Bridge() {
        return new WindVideoAdBridge();
    }


    @Override
    public void adapterDidInitSuccess(WindVideoAdAdapter adapter, ADStrategy strategy) {
        // A listener that throws cannot break the adapter's init flow; the error is only logged.
        try {
            if (initListener != null) {
                initListener.adapterDidInitSuccessVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            // The log is the method name with the message appended directly. A Throwable with no
            // message gives "adapterDidInitSuccessnull", because concatenating a null reference
            // gives the text "null".
            SigmobLog.e("adapterDidInitSuccess" + th.getMessage());
        }

    }

    @Override
    public void adapterDidInitFail(WindVideoAdAdapter adapter, WindAdAdapterError e, ADStrategy strategy) {
        try {
            if (initListener != null) {
                initListener.adapterDidInitFailVideoAdWithStrategy(strategy, e);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidInitFail" + th.getMessage());
        }
    }


    @Override
    public void adapterDidAdClick(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidAdClickWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidAdClick" + th.getMessage());
        }
    }

    @Override
    public void adapterDidPreLoadSuccessVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (loadListener != null) {
                loadListener.adapterDidPreLoadSuccessRewardVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidPreLoadSuccessVideoAd" + th.getMessage());
        }
    }

    /**
     * A preload failure reaches the listener without an error object, unlike the load failure
     * below.
     */
    @Override
    public void adapterDidPreLoadFailVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (loadListener != null) {
                loadListener.adapterDidPreLoadFailRewardVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidPreLoadFailVideoAd" + th.getMessage());
        }
    }

    @Override
    public void adapterDidLoadAdSuccessVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        // Maps to a listener method whose name has no WithStrategy suffix, although it still
        // receives the strategy.
        try {
            if (loadListener != null) {
                loadListener.adapterDidLoadAdSuccessRewardVideoAd(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidLoadAdSuccessVideoAd" + th.getMessage());
        }
    }

    @Override
    public void adapterDidFailToLoadVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        try {
            if (loadListener != null) {
                loadListener.adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, error);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidFailToLoadVideoAd" + th.getMessage());
        }
    }


    @Override
    public void adapterDidStartPlayingVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidStartPlayingRewardVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidStartPlayingVideoAd" + th.getMessage());
        }
    }

    @Override
    public void adapterDidPlayEndVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidPlayEndRewardVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidPlayEndVideoAd" + th.getMessage());
        }
    }

    @Override
    public void adapterDidPlayCompleteVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidPlayCompleteRewardVideoAdWithStrategy(strategy);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidPlayCompleteVideoAd" + th.getMessage());
        }
    }

    /**
     * The argument order changes on forwarding: the adapter passes (isComplete, strategy), and the
     * listener receives (strategy, complete).
     */
    @Override
    public void adapterDidCloseVideoAd(WindVideoAdAdapter adapter, boolean isComplete, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidCloseRewardVideoAdWithStrategy(strategy, isComplete);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidCloseVideoAd" + th.getMessage());
        }
    }


    @Override
    public void adapterDidFailToPlayingVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        try {
            if (showListener != null) {
                showListener.adapterDidFailToPlayingRewardVideoAdWithStrategy(strategy, error);
            }
        } catch (Throwable th) {
            SigmobLog.e("adapterDidFailToPlayingVideoAd" + th.getMessage());
        }
    }

    /**
     * Package-private like the show listener, so only classes in this package can implement it;
     * the init listener below is public.
     */
    interface WindVideoAdBridgeLoadListener<T extends ADStrategy> {
        void adapterDidPreLoadSuccessRewardVideoAdWithStrategy(T strategy);

        void adapterDidPreLoadFailRewardVideoAdWithStrategy(T strategy);

        void adapterDidLoadAdSuccessRewardVideoAd(T strategy);

        void adapterDidFailToLoadRewardVideoAdWithStrategy(T strategy, WindAdAdapterError error);


    }

    interface WindVideoAdBridgeShowListener<T extends ADStrategy> {

        void adapterDidAdClickWithStrategy(T strategy);

        void adapterDidStartPlayingRewardVideoAdWithStrategy(T strategy);

        void adapterDidPlayCompleteRewardVideoAdWithStrategy(T strategy);

        void adapterDidPlayEndRewardVideoAdWithStrategy(T strategy);

        /**
         * complete is the adapter's isComplete flag, passed through unchanged.
         */
        void adapterDidCloseRewardVideoAdWithStrategy(T strategy, boolean complete);

        void adapterDidFailToPlayingRewardVideoAdWithStrategy(T strategy, WindAdAdapterError error);
    }


    /**
     * The only public listener type here, so code outside this package can receive init results.
     */
    public interface WindVideoAdBridgeInitListener<T extends ADStrategy> {

        void adapterDidInitSuccessVideoAdWithStrategy(T strategy);

        void adapterDidInitFailVideoAdWithStrategy(T strategy, WindAdAdapterError error);
    }
}
