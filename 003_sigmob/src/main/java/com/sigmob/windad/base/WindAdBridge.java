/*
 * Relays adapter callbacks to a single listener: an adapter reports through the bridge, and each
 * callback is forwarded to the WindAdConnector set by setAdConnectorListener. Every forwarding
 * method does nothing while no listener is set, and it swallows any Throwable the listener throws
 * after logging the callback name and the message. An exception in the listener therefore never
 * propagates back into the adapter. An options map is carried alongside for callers to read back.
 */
package com.sigmob.windad.base;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

import java.util.Map;

/**
 * Implements the raw WindAdConnector type, so T erases to WindAdAdapter and any adapter subclass
 * can be passed to these methods.
 */
public class WindAdBridge implements WindAdConnector {

    /**
     * Listener that receives every forwarded callback; it is null until setAdConnectorListener is
     * called, and callbacks arriving before then are dropped without logging.
     */
    private WindAdConnector connector;
    /**
     * Stored and returned exactly as given; no method of this class reads it, and it stays null
     * until setOptions is called.
     */
    private Map<String, Object> options;

    public void setOptions(Map<String, Object> options){
        this.options = options;
    }

    public Map<String, Object> getOptions(){
        return options;
    }

    /**
     * Factory returning a new bridge on each call, with no listener and null options, so separate
     * callers never share state through it.
     */
    public static WindAdBridge Bridge() {
        return new WindAdBridge();
    }

    /**
     * Replaces any earlier listener; passing null makes the bridge silently drop all later
     * callbacks.
     */
    public void setAdConnectorListener(WindAdConnector windAdConnector) {
        this.connector = windAdConnector;
    }

    @Override
    public void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy adStrategy) {
        // Catching Throwable rather than Exception also absorbs Errors raised inside the listener;
        // the log line joins the callback name and message with no separator, and a null message
        // is appended as the text null.
        try {
            if (connector != null) {
                this.connector.adapterDidInitSuccess(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidInitSuccess" + e.getMessage());
        }
    }

    @Override
    public void adapterDidInitFail(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error) {
        try {
            if (connector != null) {
                this.connector.adapterDidInitFail(adapter, adStrategy, error);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidInitFail" + e.getMessage());
        }
    }

    @Override
    public void adapterDidAdClick(WindAdAdapter adapter, ADStrategy adStrategy) {
        try {
            if (connector != null) {
                this.connector.adapterDidAdClick(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidAdClick" + e.getMessage());
        }
    }

    @Override
    public void adapterDidPreLoadSuccessAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        try {
            if (connector != null) {
                this.connector.adapterDidPreLoadSuccessAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidPreLoadSuccessAd" + e.getMessage());
        }
    }

    /**
     * Unlike the init, load and play failure callbacks, preload failure carries no
     * WindAdAdapterError, so the listener learns only which adapter and strategy failed.
     */
    @Override
    public void adapterDidPreLoadFailAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        try {

            if (connector != null) {
                this.connector.adapterDidPreLoadFailAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidPreLoadFailAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidLoadAdSuccessAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        try {
            if (connector != null) {
                this.connector.adapterDidLoadAdSuccessAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidLoadAdSuccessAd" + e.getMessage());
        }

    }

    /**
     * The error object is forwarded unchanged; the bridge neither inspects nor wraps it.
     */
    @Override
    public void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error) {

        try {
            if (connector != null) {
                this.connector.adapterDidFailToLoadAd(adapter, adStrategy, error);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidFailToLoadAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy) {
        try {

            if (connector != null) {
                this.connector.adapterDidStartPlayingAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidStartPlayingAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidPlayEndAd(WindAdAdapter adapter, ADStrategy adStrategy) {

        try {

            if (connector != null) {
                this.connector.adapterDidPlayEndAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidPlayEndAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidRewardAd(WindAdAdapter adapter, ADStrategy adStrategy) {

        try {

            if (connector != null) {
                this.connector.adapterDidRewardAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidRewardAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidCloseAd(WindAdAdapter adapter, ADStrategy adStrategy, boolean complete) {
        try {

            if (connector != null) {
                this.connector.adapterDidCloseAd(adapter, adStrategy, complete);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidCloseVideoAd" + e.getMessage());
        }
    }

    @Override
    public void adapterDidSkipAd(WindAdAdapter adapter, ADStrategy adStrategy) {

        try {

            if (connector != null) {
                this.connector.adapterDidSkipAd(adapter, adStrategy);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidSkipAd" + e.getMessage());
        }
    }

    /**
     * Playback failure forwards its error as given and, like every other callback here, is dropped
     * silently when no listener is set.
     */
    @Override
    public void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy adStrategy, WindAdAdapterError error) {

        try {
            if (connector != null) {
                this.connector.adapterDidFailToPlayingAd(adapter, adStrategy, error);
            }
        } catch (Throwable e) {
            SigmobLog.e("adapterDidFailToPlayingVideoAd" + e.getMessage());
        }
    }


}
