/*
 * Loads Sigmob native ads and hands them to the WindAd connector as SigmobNativeAdData wrappers.
 * initWithAdConnector stores the connector. initializeSdk stores the context that loadAd gives the
 * loader, so it must run before loadAd or the context field is still null. Each loadAd resets the
 * ready flag, builds a request that includes the ad count, and starts a new loader. The loader's
 * callback either wraps every returned ad and reports the list, or reports a load failure. There
 * is no show step here, because presentVideoAd does nothing.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SdkManager;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.nativead.NativeAd;
import com.sigmob.sdk.nativead.NativeAdLoadListener;
import com.sigmob.sdk.nativead.NativeAdLoader;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdBaseConnector;
import com.sigmob.windad.base.WindAdNativeConnector;

import java.util.ArrayList;
import java.util.List;

public class SigmobNativeUnifiedAdapter extends WindAdAdapter {
    private WindAdNativeConnector nativeConnector;
    /**
     * Lets the anonymous listener pass this adapter, not the listener object, to the connector.
     */
    private WindAdAdapter adapter = this;
    private int adapterVersion = 3400;
    private NativeAdLoader nativeAdLoader;
    private boolean adLoaded = false;
    /**
     * Cleared and refilled on each successful load. The same list instance goes to the connector
     * every time, so a list reported earlier changes with the next load.
     */
    private List<SigmobNativeAdData> adDataList = new ArrayList<>();
    private LoadAdRequest loadRequest;
    private Context context;

    @Override
    public void initWithAdConnector(WindAdBaseConnector connector) {
        nativeConnector = (WindAdNativeConnector) connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        this.context = context;
        SdkManager.initialize(context);
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, WindAdRequest adRequest, ADStrategy adStrategy) {

        try {
            // Stays false from here until this load delivers a non-empty list. A failed load
            // leaves it false.
            adLoaded = false;
            String placementId = adStrategy.getPlacement_id();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placementId);


            // Same rule as the interstitial adapter: only the String "1" enables the dialog.
            Object showDownloadDialog = adStrategy.getOptions().get("showDownloadDialog");

            if(showDownloadDialog!=null && showDownloadDialog.equals("1"))
            {
                PrivacyUtils.getInstance().setShowDownloadDialog(true);
            }else{
                PrivacyUtils.getInstance().setShowDownloadDialog(false);
            }

            loadRequest = new LoadAdRequest(adStrategy.isUseMediation(), adStrategy.getBidToken(),adRequest.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(), adStrategy.getSig_load_id(), adRequest.getOptions());

            // The ad count is taken from the request, and the loader may return up to that many
            // ads.
            loadRequest.setAdCount(adRequest.getAdCount());
            nativeAdLoader = new NativeAdLoader(context, loadRequest, new NativeAdLoadListener() {
                @Override
                public void onNativeAdLoaded(List<NativeAd> list) {
                    SigmobLog.i(adapter.getClass().getSimpleName() + " onNativeAdLoaded()");
                    // A null or empty list counts as a failure with code 0 and a message naming
                    // the placement.
                    if (list == null || list.isEmpty()) {
                        if (nativeConnector != null) {
                            WindAdAdapterError adapterError = new WindAdAdapterError(0, "list is null or size be 0 " + placementId);
                            nativeConnector.adapterDidFailToLoadAd(adapter, adStrategy, adapterError);
                        }
                    } else {
                        adLoaded = true;
                        adDataList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            NativeAd nativeAd = list.get(i);
                            // Every wrapper shares this load's strategy and connector.
                            SigmobNativeAdData nativeAdData = new SigmobNativeAdData(nativeAd, adapter, adStrategy, nativeConnector);
                            adDataList.add(nativeAdData);
                        }
                        if (nativeConnector != null) {
                            nativeConnector.adapterDidLoadNativeAdSuccessAd(adapter, adStrategy, adDataList);
                        }

                    }
                }

                @Override
                public void onNativeAdLoadFail(int error, String message) {
                    SigmobLog.i(adapter.getClass().getSimpleName() + " onNativeAdLoadFail " + error + ":" + message);
                    if (nativeConnector != null) {
                        WindAdAdapterError adapterError = new WindAdAdapterError(error, message);
                        nativeConnector.adapterDidFailToLoadAd(adapter, adStrategy, adapterError);
                    }
                }
            });

            // Started only after the listener is attached, so no callback is missed.
            nativeAdLoader.loadAd();
        } catch (Throwable throwable) {

            SigmobLog.i(getClass().getSimpleName() + " catch throwable " + throwable);

            if (nativeConnector != null) {

                // Exceptions thrown while building or starting the load are reported with code 0.
                nativeConnector.adapterDidFailToLoadAd(adapter, adStrategy, new WindAdAdapterError(0, throwable.getMessage()));
            }
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy adStrategy) {

    }


    @Override
    public boolean isReady(ADStrategy strategy) {

        // The strategy argument is ignored; readiness only reflects the latest load.
        return adLoaded;
    }

    @Override
    public void destroy() {

        if (nativeAdLoader != null) {

            // Only drops the loader reference. Ads already handed out are released through their
            // own destroy.
            nativeAdLoader = null;

        }

    }


    @Override
    public boolean isInit() {
        return SdkManager.isInitialized();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onCreate(Activity activity) {


    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

}
