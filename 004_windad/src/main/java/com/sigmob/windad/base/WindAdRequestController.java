/*
 * Loads and shows a video ad for one placement by trying several ad-network adapters in turn.
 * loadAd first checks SDK init, GDPR consent and the current status, then either fetches a fresh
 * ordered strategy list through StrategyRequest or reuses the last one. internalLoadAd starts up
 * to maxConcurrent strategies at once, and each strategy that fails pulls in the next one in list
 * order. Adapters report back through the bridge listener methods, which update adStatus,
 * readyList and errors and forward results to the load and show listeners by posting to a
 * main-looper Handler. That Handler also runs two delayed timers: one for the whole load and one
 * for each strategy. showAd presents the first strategy, in list order, whose adapter is ready and
 * not expired.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowInsets;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.services.AdEventService;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.DeviceContext;
import com.sigmob.sdk.common.json.JsonSerializer;
import com.sigmob.sdk.common.strategy.StrategyConfig;
import com.sigmob.sdk.common.strategy.StrategyRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.mta.PointEntityWindError;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.common.PointEntityWindUtils;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as the load and show listener for every bridge it creates, so all adapter callbacks for
 * this placement come back here.
 */
public class WindAdRequestController implements WindVideoAdBridge.WindVideoAdBridgeLoadListener, WindVideoAdBridge.WindVideoAdBridgeShowListener {

    private final String placementId;
    private WindAdRequestProxy proxy;
    /**
     * Strategies in priority order. The order decides which strategies load first, which ones
     * serve as backups, and which one is shown when several are ready.
     */
    List<ADStrategy> strategies;

    WindAdRequest request;

    /**
     * Number of strategies loaded at the same time. It is replaced by the server config only when
     * that value is positive. Zero or less means all strategies load together.
     */
    private int maxConcurrent = 4;

    /**
     * Adapter class names, not strategy names, that reported a successful load since the last
     * resetLoadState. Each name appears at most once.
     */
    List<String> readyList;
    /**
     * Holds one adapter instance per adapter class name, so strategies that map to the same class
     * share an instance.
     */
    private Map<String, WindVideoAdAdapter> adapterMap;
    /**
     * Holds one entry per failed strategy, keyed "name-placementId", so a repeated failure
     * overwrites its entry. When the count reaches strategies.size() the whole load fails.
     */
    Map<String, WindAdAdapterError> errors;
    private WindAdRequestLoadLister loadListener;
    private WindVideoAdBridge.WindVideoAdBridgeInitListener initListener;
    private WindAdRequestShowLister showListener;
    private Handler handler;
    /**
     * Index of the next strategy to start after a failure. Setting it to strategies.size() stops
     * any further backups.
     */
    private int backupIndex =0;
    /**
     * Per-strategy load timeout in milliseconds. The default is 15 s; a nonzero config
     * loadTimeout, given in seconds, replaces it.
     */
    private  long adapterLoadTimeout = 15*1000;
    private String adScene;
    /**
     * Count of load attempts rejected since the last strategy request. It is reported with that
     * request and then zeroed; the filter counters below work the same way for each kind of
     * rejection.
     */
    private int loadCount = 0;
    private int gdprFilters;
    private int loadingFilters;
    private int initFilters;

    private int playingFilters;

    /**
     * Cached summary strings for tracking. They are rebuilt whenever they are empty.
     */
    private String vlistPlatform = "";
    private String vlistElement = "";

    private int intervalFilters;

    /**
     * Time of the last strategy request, used for the minimum interval between loads. Closing an
     * ad clears it so the next load is not throttled.
     */
    long lastLoadTime;

    /**
     * Time the current strategy list arrived. While readyTime plus getLoadExpired is still in the
     * future, a new load reuses the list instead of requesting a new one.
     */
    long readyTime;

    public AdStatus adStatus =AdStatus.AdStatusNone;

    /**
     * Message codes for the Handler's two timers. The strategy timer carries its ADStrategy as
     * msg.obj, so it can be cancelled one strategy at a time.
     */
    private final int loadTimeoutMsg = 1000;
    private final int strategyTimeoutMsg = 2000;

    /**
     * Regenerated for every strategy request and attached to each tracking event, so events from
     * one load can be grouped.
     */
    String loadId = "";

    public List<String> getReadyList() {
        return readyList;
    }

    public List<ADStrategy> getStrategies() {
        return strategies;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    /**
     * Returns null when there are no strategies; otherwise builds the string on first use and then
     * serves the cached value.
     */
    protected String getVlistPlatform(){

        if(strategies.size() ==0){
            return null;
        }

        if(TextUtils.isEmpty(vlistPlatform)){

            updateVlist();

        }
        return vlistPlatform;
    }

    /**
     * Same caching rule as getVlistPlatform, but for placement ids.
     */
    protected String getVlistElement(){

        if(strategies.size() ==0){
            return null;
        }

        if(TextUtils.isEmpty(vlistElement)){

            updateVlist();

        }

        return vlistElement;

    }

    /**
     * Encodes the concurrent group inside an inner bracket, followed by the backups. Example with
     * maxConcurrent 2 and strategies A,B,C: "[[A,B],C]". With 0 or 3 it gives "[[A,B,C]]".
     */
    private void updateVlist(){
        try{
            StringBuilder platform =new StringBuilder();
            StringBuilder element = new StringBuilder();

            List<ADStrategy> mStrategies;
            // subList is a view of strategies, not a copy; it is only read here.
            if(maxConcurrent !=0 && maxConcurrent<strategies.size()){

                mStrategies = strategies.subList(0,maxConcurrent);

            }else {
                mStrategies = strategies;
            }
            platform.append("[[");
            element.append("[[");
            for (Iterator<ADStrategy> iterator = mStrategies.iterator(); iterator.hasNext();) {
                ADStrategy adStrategy = iterator.next();
                platform.append(adStrategy.getName());
                element.append(adStrategy.getPlacement_id());
                if(iterator.hasNext()){
                    platform.append(",");
                    element.append(",");
                }
            }
            platform.append("]");
            element.append("]");

            // Appends the strategies after the concurrent group as backups, outside the inner
            // bracket.
            if(mStrategies.size()<strategies.size()){

                for (ADStrategy strategy : strategies.subList(mStrategies.size(),strategies.size())) {

                    platform.append(",");
                    platform.append(strategy.getName());

                    element.append(",");
                    element.append(strategy.getPlacement_id());
                }

            }

            platform.append("]");
            element.append("]");

            vlistPlatform = platform.toString();
            vlistElement =  element.toString();

            SigmobLog.d("updateVlist: "+vlistPlatform +","+vlistElement);

        }catch (Exception e){
            vlistPlatform = "";
            vlistElement = "";
        }

    }

    /**
     * Runs only while an ad is ready. It reloads the current list without requesting new
     * strategies and without resetting state.
     */
    public void autoLoad(){
       if( this.adStatus == AdStatus.AdStatusReady){
           internalLoadAd();
       }
    }

    /**
     * Maps a strategy object from an adapter callback to the instance held in strategies by
     * matching placement id, ignoring case. Timer cancellation and ready flags then act on the
     * list's own object. If nothing matches, the argument itself is returned.
     */
    public ADStrategy getStrategy(ADStrategy strategy){


        for (ADStrategy item: strategies ) {

           if( item.getPlacement_id().equalsIgnoreCase(strategy.getPlacement_id())){
               return item;
           }
        }
        return strategy;
    }

    public WindVideoAdAdapter getAdapterWithClsName(String clsName) {

        return adapterMap.get(clsName);

    }

    /**
     * Checks run in a fixed order. The load interval is checked first, then play or click status,
     * then an ongoing load, then whether the strategy list is still fresh. Example: with a 5000 ms
     * period and a load started 3000 ms ago, the result is WindFilterLoadInterval whatever the
     * status is.
     */
    public WindFilter judgeWhetherExecuteLoadRequest() {

        if (lastLoadTime + SDKConfig.sharedInstance().getLoadPeriodTime() > System.currentTimeMillis()) {
            SigmobLog.e("load interval Time error");
            return WindFilter.WindFilterLoadInterval;
        }

        if (adStatus == AdStatus.AdStatusClick || adStatus == AdStatus.AdStatusClose || adStatus == AdStatus.AdStatusPlaying) {

            return WindFilter.WindFilterPlayBreak;

        } else if (adStatus == AdStatus.AdStatusLoading) {

            return WindFilter.WindFilterLoadingBreak;

        } else if (readyTime + SDKConfig.sharedInstance().getLoadExpired() > System.currentTimeMillis()) {

            SigmobLog.e("Ad is Ready,you can play it directly. ");


            return WindFilter.WindFilterReadyLoadInterval;


        } else {

            return WindFilter.WindFilterKeepGoing;

        }
    }


    /**
     * Looks up an existing adapter only. It returns null when the proxy gives no class name or no
     * adapter has been created for it yet.
     */
    public WindVideoAdAdapter getAdapterWithADStrategy(ADStrategy strategy){
        WindVideoAdAdapter adapter = null    ;
        String adapterClsName = proxy.getAdapterClsName(strategy);
        if(!TextUtils.isEmpty(adapterClsName)){
            adapter = getAdapterWithClsName(adapterClsName);
        }
        return adapter;
    }


    /**
     * Returns the cached adapter for the strategy's class if one exists. Otherwise it creates one
     * by reflection. A missing, empty or unknown class name ends in the catch below and returns
     * null.
     */
    public WindVideoAdAdapter initializeChannelAdapter(ADStrategy strategy) {

        String adapterClsName = proxy.getAdapterClsName(strategy);

        WindVideoAdAdapter adapter = getAdapterWithClsName(adapterClsName);

        if (adapter != null){
            SigmobLog.d("find already initialize Adapter: "+ strategy.getName());

            return  adapter;
        }

        try {
            final Class<?> cls = Class.forName(adapterClsName);

            // Only classes whose direct superclass is WindVideoAdAdapter are accepted. A deeper
            // subclass is skipped, and the method returns null.
            if (cls.getSuperclass() == WindVideoAdAdapter.class) {

                PointEntityWindUtils.WindTracking("platform_aggre_init", request, strategy,new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object obj) {

                        if(obj instanceof PointEntityWind){
                            PointEntityWind entity = (PointEntityWind) obj;

                            entity.setLoad_id(loadId);
                        }
                    }
                });

                // Each new adapter gets its own bridge. The bridge carries this strategy's options
                // and routes load and show callbacks back to this controller.
                WindVideoAdBridge bridge = WindVideoAdBridge.Bridge();
                bridge.setAdBridgeInitListener(initListener);
                bridge.setStrategyOptions(strategy.getOptions());
                bridge.setAdBridgeLoadListener(this);
                bridge.setAdBridgeShowListener(this);


                adapter = (WindVideoAdAdapter) cls.newInstance();
                SigmobLog.e("initializeChannelAdapter " + adapter + " id " + this.placementId);
                adapter.initWithWADVideoAdConnector(bridge);
                adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);

                if (WindAdLifecycleManager.getInstance() != null)
                    WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);


                // Cached only after initialization succeeds, so later calls for the same class
                // reuse this instance.
                adapterMap.put(adapterClsName, adapter);

                SigmobLog.i("initializeSdk: " + strategy.getName() + " cls: " + adapterClsName + "success");

            }
        } catch (Throwable ex) {
            SigmobLog.e("can't init adapter", ex);
        }
        return adapter;
    }

    public WindAdRequestController(WindAdRequest request,WindAdRequestProxy proxy, WindVideoAdBridge.WindVideoAdBridgeInitListener initListener, WindAdRequestLoadLister loadListener, WindAdRequestShowLister showListener) {

        this.loadListener = loadListener;
        this.showListener = showListener;
        this.initListener = initListener;

        strategies = new ArrayList<>();

        readyList = new ArrayList<>();

        adapterMap = new HashMap<>(1);
        this.proxy = proxy;
        errors = new HashMap<>();

        this.request = request;

        this.placementId = request.getPlacementId();

        readyTime = 0;
        lastLoadTime = 0;

        // Bound to the main looper, so timers, listener callbacks, adapter loads and presents all
        // run on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case loadTimeoutMsg:

                        // A load timeout that fires after the load already succeeded or failed
                        // finds another status and does nothing.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            SigmobLog.e("loadAd Timeout load id "+ loadId);

                            readyTime = 0L;

                            trackError("error", null, WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getMessage());

                            resetLoadState();
                            // The load is over, so no strategy timer may start a backup or fail
                            // the next load.
                            handler.removeMessages(strategyTimeoutMsg);

                            if (WindAdRequestController.this.loadListener != null) {
                                WindAdRequestController.this.loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_AD_TIME_OUT, placementId);
                            }
                        }
                        break;

                    case strategyTimeoutMsg:
                        try {

                            // A strategy timeout is treated as that strategy failing. It goes
                            // through the normal failure path, which can start a backup or end the
                            // load.
                            if (msg.obj instanceof ADStrategy) {

                                ADStrategy strategy = (ADStrategy) msg.obj;

                                SigmobLog.e(String.format("loadAd strategy name %s, placementId %s Timeout load id %s", strategy.getName(), strategy.getPlacement_id(), loadId));

                                String message = String.format("loadAd strategy name %s, placementId %s Timeout", strategy.getName(), strategy.getPlacement_id());

                                WindAdAdapterError err = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), message);
                                adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, err);
                            }
                        } catch (Throwable th) {

                            SigmobLog.e("loadAd strategy name" +th.getMessage());

                        }

                        break;

                    default:
                        break;
                }
            }
        };



    }

    /**
     * onFailed receives "READY_EMPTY" or "STRATEGY_EMPTY" from getReadyAdapter; showAd maps these
     * codes to errors.
     */
    interface onFindReadyAdapterLister {

        void onSuccess(WindVideoAdAdapter videoAdAdapter, ADStrategy readyStrategy);
        void onFailed(String message);
    }


    /**
     * A null activity skips lifecycle registration and window insets, but the ready lookup and
     * present still run.
     */
    public void showAd(final Activity activity, final HashMap<String, String> options)

    {
        if (activity != null) {

            for (String s: adapterMap.keySet()) {
                WindVideoAdAdapter adapter = adapterMap.get(s);
                WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
            }

            // getRootWindowInsets needs API 23, so older devices skip the inset update.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DeviceContext.getInstance().setWindowInsets(insets);
                }

            }

        }


        getReadyAdapter(new onFindReadyAdapterLister() {
            @Override
            public void onSuccess(WindVideoAdAdapter adapter, final ADStrategy strategy) {

                if (adapter != null) {

                    // Clearing readyList and the ready flags means the same load cannot be shown
                    // twice. AdStatusPlaying then makes loadAd reject new loads until the ad
                    // closes.
                    resetLoadState();
                    adStatus = AdStatus.AdStatusPlaying;

                    request.setLoadId(loadId);
                    strategy.setSig_load_id(loadId);

                    if(options !=null){
                        // The "ad_scene" entry is kept for the "start" tracking event; any other
                        // options are merged into the strategy before presenting.
                        adScene = options.get("ad_scene");

                        strategy.addOptions(options);

                    }else {
                        adScene = null;
                    }

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            adapter.presentVideoAd(activity, strategy);

                        }
                    };
                    // Posted rather than called directly, so presentVideoAd runs on the main
                    // thread after this callback returns.
                    handler.post(runnable);

                } else {

                    String message = WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage();

                    trackError("error", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), message);
                    notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                }

            }

            @Override
            public void onFailed(String message) {

                switch (message){

                    case "STRATEGY_EMPTY":

                        notifyPlayError(WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY);

                        trackError("error", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage());
                        break;

                    case "READY_EMPTY":
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_READY);

                        trackError("error", null, WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                        break;

                    default:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        trackError("error", null, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), message);
                        break;
                }



            }
        });

    }




    /**
     * Each rejection below increments loadCount and its own filter counter. These counts are sent
     * with the next real strategy request.
     */
    public void loadAd(WindAdRequest request) {

        if (!WindAds.isInited) {

            SigmobLog.e("WindAds not initialize");

            initFilters++;
            loadCount++;

            // Uses the type of the request passed in, while the other paths track with the
            // controller's stored request.
            PointEntityWindError entityWind = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(),"WindAds not initialize");
            entityWind.setAdtype(String.valueOf(request.getAdType()));
            entityWind.commit();

            notifyLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT);

            return;
        }

        if (!DeviceContext.isGdprAllowed()) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());

            PointEntityWindUtils.WindError("error", this.request, null, WindAdError.ERROR_SIGMOB_GDPR_DENIED.getErrorCode(), WindAdError.ERROR_SIGMOB_GDPR_DENIED.getMessage(), null);

            notifyLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED);

            gdprFilters++;
            loadCount++;

            return;
        }


        // Chooses between loading fresh strategies, reusing the current list, and rejecting the
        // call.
        final WindFilter filter = judgeWhetherExecuteLoadRequest();

        switch (filter) {

            case WindFilterKeepGoing: {
                SigmobLog.i("WindFilterKeepGoing");
                loadAd(request, false);
                break;
            }
            case WindFilterReadyLoadInterval: {
                SigmobLog.i("WindFilterReadyLoadInterval");
                loadAd(request, true);
                break;
            }
            case WindFilterPlayBreak: {

                loadCount++;
                playingFilters++;

                SigmobLog.e("WindFilterPlayBreak " + this.request.getPlacementId());


                // postLoadFail leaves the timers and readyTime alone, so a rejected call does not
                // disturb the ad that is playing.
                postLoadFail(WindAdError.ERROR_AD_LOAD_FAIL_PLAYING);
                break;
            }
            case WindFilterLoadingBreak: {

                // Sends no failure callback, because the load already in progress will report its
                // own result.
                loadCount++;
                loadingFilters++;

                SigmobLog.e("WindFilterLoadingBreak " + this.request.getPlacementId());
                break;
            }
            case WindFilterLoadInterval: {

                loadCount++;

                intervalFilters++;

                SigmobLog.e("WindFilterLoadInterval "+ this.request.getPlacementId());

                postLoadFail(WindAdError.ERROR_AD_LOAD_FAIL_INTERVAL);

                break;
            }

        }


    }

    /**
     * Starts a load from scratch. It sets status to Loading, arms the overall timeout, and clears
     * failures from the previous attempt.
     */
    public void loadAd(final WindAdRequest request, boolean useStrategy) {


        resetLoadState();
        adStatus = AdStatus.AdStatusLoading;

        long timeout = SDKConfig.sharedInstance().loadAdTimeout();


        Message message = new Message();

        message.what = loadTimeoutMsg;

        // The delay comes from SDKConfig. If the load is still in Loading when the timer fires,
        // the Handler fails it with ERROR_SIGMOB_AD_TIME_OUT.
        handler.sendMessageDelayed(message, timeout);

        // Called directly, not posted, so it runs on the caller's thread before any strategy
        // starts.
        loadListener.onVideoAdLoadStart(placementId);

        errors.clear();

        if (!useStrategy) {

            SigmobLog.i("load ad not use lastStrategy loadId " + loadId);

            // Clearing the list and readyTime forces a fresh strategy fetch, and
            // judgeWhetherExecuteLoadRequest stops reporting the list as fresh.
            strategies.clear();

            readyTime = 0L;

            requestStrategies();

        } else {

            SigmobLog.i("load ad use lastStrategy loadId " + loadId);

            // Reuses the existing strategies and the previous loadId.
            internalLoadAd();
        }
    }

    /**
     * Sets status back to None and clears all readiness, both the class names in readyList and
     * each strategy's ready flag. It does not touch timers or errors.
     */
    protected void resetLoadState() {
        adStatus = AdStatus.AdStatusNone;
        readyList.clear();

        for (ADStrategy strategy:strategies) {
            strategy.resetReady();
        }
    }

    /**
     * Requires status Ready and non-empty strategies and readyList. It then takes the first
     * strategy in list order that has a class name, is not expired, has its class in readyList,
     * and whose adapter says it is ready. Example: strategies A,B with only B's class ready, so A
     * is skipped and B is returned.
     */
    public void getReadyAdapter(onFindReadyAdapterLister lister){
        if(adStatus != AdStatus.AdStatusReady){

            SigmobLog.e("adStatus not ready  is "+adStatus);

            if (lister!=null){
                lister.onFailed("READY_EMPTY");
            }
            return;
        }

        if (strategies.isEmpty()) {

            SigmobLog.e("strategies is empty");

            if (lister!=null){
                lister.onFailed("STRATEGY_EMPTY");
            }
            return;

        }

        if (readyList.isEmpty()) {

            SigmobLog.e("readyList is empty");

            if (lister!=null){
                lister.onFailed("READY_EMPTY");
            }
            return;

        }

        WindVideoAdAdapter readyAdapter = null;

        for (ADStrategy strategy : this.strategies) {


            String adapterClsName = proxy.getAdapterClsName(strategy);

            // readyList holds class names, so a strategy sharing a class with one that loaded also
            // passes this test. adapter.isReady(strategy) then decides for that strategy.
            if(!TextUtils.isEmpty(adapterClsName)
                    && !strategy.isExpired()
                    && readyList.contains(adapterClsName)) {

                WindVideoAdAdapter adapter = this.getAdapterWithClsName(adapterClsName);


                if (adapter != null && adapter.isReady(strategy)) {
                    readyAdapter= adapter;

                    SigmobLog.i("getReadyAdapter isReady true " + strategy.getName()+ "load Id "+loadId);

                } else {
                    SigmobLog.i("getReadyAdapter isReady false " + strategy.getName()+ "load Id "+loadId);

                    readyAdapter = null;
                }
            }

            if (readyAdapter != null && lister!=null){
                lister.onSuccess(readyAdapter, strategy);
                return;
            }

        }

        // Reached when nothing qualifies, including when a ready strategy's adapter is now
        // reporting not ready.
        if (lister!=null){
            lister.onFailed("READY_EMPTY");
        }

    }

    /**
     * Scans the same way as getReadyAdapter but ignores adStatus and expiry. Any exception during
     * the scan makes it return false.
     */
    public boolean isReady() {

        try{

            for (ADStrategy strategy : strategies) {

                String adapterClsName = proxy.getAdapterClsName(strategy);

                if (readyList != null &&
                        !TextUtils.isEmpty(adapterClsName) &&
                        readyList.contains(adapterClsName)) {

                    WindVideoAdAdapter videoAdAdapter = this.getAdapterWithADStrategy(strategy);

                    if (videoAdAdapter != null && videoAdAdapter.isReady(strategy)) {
                        SigmobLog.i("isReady true " + strategy.getName() + "load Id "+loadId);
                        return true;
                    }
                }
            }

        }catch (Throwable th){

        }
        return false;
    }


    /**
     * Returns true only when the strategy already has a ready, unexpired ad; internalLoadAd then
     * stops starting more strategies. Every other outcome returns false: the load was started,
     * queued, or failed through the failure callback.
     */
    public boolean adapterLoad(final ADStrategy strategy) {

        WindVideoAdAdapter adapter = getAdapterWithADStrategy(strategy);

        if (adapter == null) {
            adapter = initializeChannelAdapter(strategy);
        }

        if (adapter != null) {

            if (strategy.getReadyTime() != 0 && !strategy.isExpired() && adapter.isReady(strategy)) {

                // An ad is already available, so no backup should start when a concurrent strategy
                // fails.
                this.backupIndex = this.strategies.size();

                SigmobLog.d(strategy.getName() + " ready");
                return true;
            }

            // Replaces any timer still pending for this strategy object, so a retried strategy
            // never holds two timers.
            handler.removeMessages(strategyTimeoutMsg,strategy);

            //策略超时机制
            Message message = new Message();

            message.what = strategyTimeoutMsg;
            message.obj = strategy;


            handler.sendMessageDelayed(message, adapterLoadTimeout);

            final WindVideoAdAdapter readyAdapter = adapter;

            try {


                // An adapter below the version required for its channel is failed without loading.
                if(adapter.getAdapterVersion()
                        >= SDKConfig.getRequireAdapterVersion(strategy.getChannel_id())){

                    if (adapter.isInit()) {

                        PointEntityWindUtils.WindTracking("load", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object obj) {
                                if(obj instanceof PointEntityWind){
                                    PointEntityWind entity = (PointEntityWind) obj;

                                    entity.setLoad_id(loadId);

                                    entity.setIs_out_sdk("1");
                                }

                            }
                        });

                        request.setLoadId(loadId);

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                readyAdapter.loadAd(request, strategy);
                            }
                        };

                        // The load runs on the main thread 100 ms later. The per-strategy timer
                        // armed above already covers this delay.
                        handler.postDelayed(runnable, 100);

                        return false;
                    } else {
                        // The proxy holds the strategy until the adapter finishes initializing.
                        // The per-strategy timer keeps running meanwhile, so a slow init still
                        // ends in a timeout failure.
                        proxy.addLoadAdQueueWaitAdapterInitComplete(strategy, this);
                        SigmobLog.e(strategy.getName() + "is not have init success!");
                        return false;
                    }

                }else {

                    SigmobLog.e(strategy.getName()+"adapter version is error!");

                    WindAdAdapterError err = new WindAdAdapterError(
                            WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(),
                            strategy.getName()+"-"+WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage());
                    adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, err);
                    return false;
                }


            }catch (Throwable th){

                // Any exception from the version check or the load setup counts as a failure with
                // error code 0.
                WindAdAdapterError err = new WindAdAdapterError(0,th.getMessage());
                adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, err);
                return false;
            }


        } else {


            WindAdAdapterError err = new WindAdAdapterError(
                WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(),
                    WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage());

            adapterDidFailToLoadRewardVideoAdWithStrategy(strategy, err);

            SigmobLog.e(strategy.getName() + " can't find adapter !");
        }

        return false;
    }

    /**
     * Sends an error event tagged with the current loadId. A null strategy means the error belongs
     * to the whole placement.
     */
    private void trackError(String msg_type, ADStrategy strategy, int error_code, String error_message) {

        PointEntityWindUtils.WindError(msg_type, request, strategy, error_code, error_message, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {

                if(obj instanceof PointEntityWind){
                    PointEntityWind entity = (PointEntityWind) obj;

                    entity.setLoad_id(loadId);
                }

            }
        });

    }

    /**
     * Returns every adapter already created for the current strategies, whether or not it is
     * ready. A shared class appears once per strategy that uses it.
     */
    public List<WindVideoAdAdapter> getReadyAdapter() {

        List<WindVideoAdAdapter> adapters = new ArrayList<>();
        for (ADStrategy s : strategies) {

            String adapterClsName = proxy.getAdapterClsName(s);

            WindVideoAdAdapter adapter = getAdapterWithClsName(adapterClsName);

            if (adapter != null)
                adapters.add(adapter);
        }
        return adapters;

    }

    /**
     * Starts the first `length` strategies and leaves the rest as backups. Example: 5 strategies
     * and maxConcurrent 3 start indexes 0 to 2 and set backupIndex to 3; the first failure then
     * starts index 3 and the next starts index 4.
     */
    protected void internalLoadAd() {

        int length = maxConcurrent <= 0 ? strategies.size() : Math.min(strategies.size(), maxConcurrent);

        SigmobLog.d(String.format(" internalLoadAd  length %d, size %d, mMaxConcurrent %d", length, strategies.size(), maxConcurrent));

         backupIndex = length;


        for (int i = 0; i < length; i++) {

            ADStrategy strategy = strategies.get(i);

            SigmobLog.d(" internalLoadAd index " + i + " name " + strategy.getName());

            // Stops early when a strategy already holds a ready ad, so the remaining strategies in
            // the group are not started.
            if (this.adapterLoad(strategy))
                break;
        }
    }

    private void requestStrategies() {

        // Set at request time, not when the response arrives, so the load interval counts from the
        // start of the request.
        lastLoadTime = System.currentTimeMillis();

        loadId = UUID.randomUUID().toString();
        request.setLoadId(loadId);

        AdEventService.getInstance().onEvent("load",loadId);

        PointEntityWindUtils.WindInit("request_aggre_strategy", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind entityWind = (PointEntityWind) obj;
                    // Adds one to loadCount so the reported total includes this attempt as well as
                    // the rejected ones.
                    entityWind.setLoad_count(String.valueOf(loadCount + 1));
                    entityWind.setLoading_filters(String.valueOf(loadingFilters));
                    entityWind.setGdpr_filters(String.valueOf(gdprFilters));
                    entityWind.setPlaying_filters(String.valueOf(playingFilters));
                    entityWind.setInterval_filters(String.valueOf(intervalFilters));
                    entityWind.setLoad_id(loadId);
                    entityWind.setInit_filters(String.valueOf(initFilters));
                    entityWind.setIs_enter_sdk("1");
                }
            }
        });

        // Zeroed so the next strategy request reports only the attempts rejected after this one.
        this.loadCount = 0;
        this.loadingFilters = 0;
        this.gdprFilters = 0;
        this.playingFilters = 0;
        this.intervalFilters = 0;

        this.initFilters = 0;

        StrategyRequest.request(
                WindAds.sharedAds().getOptions().getUseMediation(),
                SDKConfig.sharedInstance().getStrategyUrl(),
                request.getAdType(),
                placementId,
                request.getUserId(),
                new StrategyRequest.Listener() {
                    @Override
                    public void onSuccess(List<ADStrategy> strategyList, final StrategyConfig config, String ecpmParams) {

                        // The response brings new ADStrategy instances, which is why adapter
                        // callbacks go through getStrategy to find the matching object by
                        // placement id.
                        strategies = strategyList;
                        readyTime = System.currentTimeMillis();

                        if(config.maxConcurrent > 0){
                            maxConcurrent = config.maxConcurrent;
                        }

                        if(config.loadTimeout != 0){
                            // Converts seconds to milliseconds. For example, 10 gives 10000; zero
                            // keeps the previous value.
                            adapterLoadTimeout = config.loadTimeout * 1000;
                        }

                        // Resets each existing adapter that the new strategies use before any of
                        // them loads again.
                        for (ADStrategy strategy: strategies ) {
                            WindVideoAdAdapter adapter = getAdapterWithADStrategy(strategy);

                            if(adapter !=null){
                                adapter.reset();
                            }
                        }

                        // Always rebuilds the summary strings, even if old cached values exist.
                        updateVlist();

                        PointEntityWindUtils.WindInit("respond_aggre_strategy", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {

                            @Override
                            public void onAddExtra(Object obj) {

                                if (obj instanceof PointEntityWind) {
                                    PointEntityWind entityWind = (PointEntityWind) obj;

                                    if (config.abTestEnabled) {
                                        entityWind.setAb_test(String.valueOf(config.abTestGroup));
                                    }

                                    entityWind.setGroup_id(config.groupId);
                                    entityWind.setIs_success("1");
                                    entityWind.setVlist_platform(getVlistPlatform());
                                    entityWind.setVlist_element(getVlistElement());

                                    entityWind.setLoad_id(loadId);

                                }
                            }
                        });

                        internalLoadAd();
                    }

                    @Override
                    public void onErrorResponse(String sigPlacementId, int adType, int error_code, String msg) {

                        // Sets status back to None so the load timeout, if it fires later, does
                        // nothing.
                        resetLoadState();

                        SigmobLog.e("error_code  " + error_code + " msg: " + msg);

                        readyTime = 0;

                        WindAdError error = WindAdError.getWindAdError(error_code);

                        // An unknown error code falls back to ERROR_SIGMOB_STRATEGY_EMPTY, with
                        // the raw code and message written into its text.
                        if (error == null)
                        {
                            error = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                            error.setMessage("error_code  " + error_code + " msg: " + msg);
                        }

                        PointEntityWindUtils.WindError("error", WindAdRequestController.this.request, null, error_code, msg, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object obj) {
                                if (obj instanceof PointEntityWind) {
                                    PointEntityWind entityWind = (PointEntityWind) obj;

                                    entityWind.setIs_success("0");
                                    entityWind.setIs_out_sdk("0");
                                    entityWind.setLoad_id(loadId);
                                }

                            }
                        });

                        notifyLoadFail(error);
                    }
                });
    }


    /**
     * Ends a load as failed. It clears readyTime so the next load fetches new strategies, cancels
     * the overall timeout, and posts the callback to the main thread.
     */
    private void notifyLoadFail(final WindAdError error) {
        readyTime = 0;

        handler.removeMessages(loadTimeoutMsg);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(error, placementId);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Only posts the failure callback. Timers and readyTime are left alone, since these rejections
     * must not affect a load or ad already in progress.
     */
    private void postLoadFail(final WindAdError error) {

        if (handler != null) {

            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onVideoAdLoadFail(error, placementId);
                    }
                }
            };

            handler.post(runnable);
        }
    }


    @Override
    public void adapterDidAdClickWithStrategy(final ADStrategy strategy)
    {


        AdEventService.getInstance().onEvent("click",loadId);

        // Click status makes loadAd reject new loads as WindFilterPlayBreak until the close
        // callback resets it.
        adStatus = AdStatus.AdStatusClick;

        PointEntityWindUtils.WindTracking("click", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {

                if(obj instanceof PointEntityWind){
                    PointEntityWind entity = (PointEntityWind) obj;

                    entity.setLoad_id(loadId);
                }

            }
        });

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdClicked(strategy.getSig_placement_id());
                }
            }
        };

        handler.post(runnable);



        SigmobLog.i("adapterDidAdClickWithStrategy() called with: strategy = [" + strategy + "]");

    }

    @Override
    public void adapterDidPreLoadSuccessRewardVideoAdWithStrategy(final ADStrategy strategy)
    {

        // Ignored unless a load is running, so reports that come in after a success, failure or
        // timeout are dropped.
        if(adStatus != AdStatus.AdStatusLoading){
            SigmobLog.d("not do videoAd load ad");
            return;
        }


        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {


                    if (loadListener != null) {

                        loadListener.onVideoAdPreLoadSuccess(strategy.getSig_placement_id());

                    }

                }catch (Throwable th){

                    SigmobLog.e(th.getMessage());
                }
            }
        };

        handler.post(runnable);
    }
    @Override
    public void adapterDidPreLoadFailRewardVideoAdWithStrategy(final ADStrategy strategy)
    {
        // Forwarded only while loading, and only once the number of failed strategies has reached
        // the number of strategies.
        if(adStatus != AdStatus.AdStatusLoading || errors.size() < this.strategies.size()){
            SigmobLog.d("not do videoAd load ad");
            return;
        }


        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {


                    if (loadListener != null) {

                        loadListener.onVideoAdPreLoadFail(strategy.getSig_placement_id());

                    }

                }catch (Throwable th){

                    SigmobLog.e(th.getMessage());
                }
            }
        };

        handler.post(runnable);
    }


    @Override
    public void adapterDidLoadAdSuccessRewardVideoAd(final ADStrategy strategy)
    {
        // A success is still recorded after the first one; later successes add more ready classes.
        // Only the first success during Loading notifies the listener.
        ADStrategy adStrategy = getStrategy(strategy);


        handler.removeMessages(strategyTimeoutMsg,adStrategy);

        PointEntityWindUtils.WindTracking("ready", request, adStrategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if(obj instanceof PointEntityWind){
                    PointEntityWind entity = (PointEntityWind) obj;

                    entity.setLoad_id(loadId);
                }

            }
        });

        adStrategy.setReady();

        String adapterClsName = proxy.getAdapterClsName(adStrategy);

        // Stops backups from starting, because an ad is now available.
        backupIndex = this.strategies.size();

        if(!readyList.contains(adapterClsName)){

            readyList.add(adapterClsName);

        }

        SigmobLog.d("adapterDidLoadAdSuccessRewardVideoAd() called with: strategy = [" + adStrategy + "]");

        if(adStatus == AdStatus.AdStatusReady){

            SigmobLog.d("has send notify videoAd load success, don't do again");

            return;

        }

        // A success after the load already timed out or failed marks the strategy ready but does
        // not notify.
        if(adStatus != AdStatus.AdStatusLoading){

            SigmobLog.d("not do videoAd load ad");

            return;
        }

        adStatus = AdStatus.AdStatusReady;

        // Cancels every pending strategy timer. Strategies still loading can then no longer time
        // out into the failure path and trigger backups.
        handler.removeMessages(strategyTimeoutMsg);
        handler.removeMessages(loadTimeoutMsg);

        notifyLoadSuccess();
    }

    @Override
    public void adapterDidStartPlayingRewardVideoAdWithStrategy(ADStrategy strategy)
    {

        final ADStrategy adStrategy = getStrategy(strategy);

        AdEventService.getInstance().onEvent("start",loadId);

        adStrategy.resetReady();

        // A 1-based position of the strategy in the list, used as a tracking value. A strategy
        // that is not found gives 0.
        final int index = this.strategies.indexOf(adStrategy)+1;

        PointEntityWindUtils.WindTracking("start", request, adStrategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {

                if(obj instanceof PointEntityWind){
                    PointEntityWind entity = (PointEntityWind) obj;

                    entity.setLoad_id(loadId);
                    entity.setAd_scene(adScene);
                    entity.setSub_category(String.valueOf(index));
                }

            }
        });


        SigmobLog.d("adapterDidStartPlayingRewardVideoAdWithStrategy() called with: strategy = [" + adStrategy + "] "+ index);

        notifyPlayStart();



    }

    @Override
    public void adapterDidPlayCompleteRewardVideoAdWithStrategy(ADStrategy strategy) {

    }

    @Override
    public void adapterDidCloseRewardVideoAdWithStrategy(final ADStrategy strategy,boolean rewardValid)
    {



        AdEventService.getInstance().onEvent("close",loadId);

        // The next load is not throttled by the interval, and since readyTime is cleared it
        // fetches new strategies.
        lastLoadTime = 0;
        adStatus = AdStatus.AdStatusClose;
        readyTime = 0L;

        // The reward event is tracked only when the adapter reports the reward as valid; the close
        // event is always tracked.
        if(rewardValid){
            PointEntityWindUtils.WindTracking("reward", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                @Override
                public void onAddExtra(Object obj) {
                    if(obj instanceof PointEntityWind){
                        PointEntityWind entity = (PointEntityWind) obj;

                        entity.setLoad_id(loadId);
                    }

                }
            });
        }

        PointEntityWindUtils.WindTracking("close", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if(obj instanceof PointEntityWind){
                    PointEntityWind entity = (PointEntityWind) obj;

                    entity.setLoad_id(loadId);
                }

            }
        });

        // Moves status from Close to None straight away, so loadAd accepts a new load as soon as
        // this returns.
        resetLoadState();

        final WindRewardInfo rewardInfo = new WindRewardInfo(request.getAdType(),strategy.getSig_placement_id(),rewardValid);

        notifyClosed(rewardInfo);



    }

    /**
     * Produces a JSON array with one single-entry map per failed strategy, keyed
     * "name-placementId", as the text of the final load error.
     */
    private String buildErrorMessage() {

        List<Map<String, WindAdAdapterError>> errorList = new ArrayList<>();

        Map<String, WindAdAdapterError> map ;

        for (String key : errors.keySet()) {
            map = new HashMap<>();
            map.put(key, errors.get(key));
            errorList.add(map);
        }

        return JsonSerializer.toJson(errorList);

    }
    /**
     * Handles a strategy's load failure from an adapter, the per-strategy timer, a version check
     * or a missing adapter. It records the error, starts a backup, and fails the whole load once
     * every strategy has failed.
     */
    @Override
    public void adapterDidFailToLoadRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        ADStrategy adStrategy = getStrategy(strategy);

        SigmobLog.e("adapterDidFailToLoadRewardVideoAdWithStrategy() called with: strategy = [" + adStrategy.getName() + "], error = [" + error + "]");

        trackError("error", adStrategy, error.getErrorCode(), error.getMessage());

        handler.removeMessages(strategyTimeoutMsg,adStrategy);

        // The key is the same for repeated failures of one strategy, so each strategy counts at
        // most once toward the all-failed total.
        errors.put(adStrategy.getName() + "-" + adStrategy.getPlacement_id(), error);

        // Runs before the all-failed check, so a backup starts while strategies remain. Example:
        // strategies A,B,C with maxConcurrent 2. A fails and starts C. B fails with 2 of 3 errors.
        // C fails, the count reaches 3, and the load fails.
        loadBackupAdapter();


        boolean allfail = (adStrategy == null || errors.keySet().size() == strategies.size());

        if (allfail && adStatus == AdStatus.AdStatusLoading) {

            readyTime = 0;

            resetLoadState();

            handler.removeMessages(strategyTimeoutMsg);
            handler.removeMessages(loadTimeoutMsg);

            WindAdError adError = null;


            // The adapter's own error code is mapped only when the sole strategy is the "sigmob"
            // one. Any other case reports ERROR_SIGMOB_REQUEST.
            if(!adStrategy.getName().equals("sigmob") || strategies.size() != 1){
                adError = WindAdError.ERROR_SIGMOB_REQUEST;

            }else {
                adError = WindAdError.getWindAdError(error.getErrorCode());
            }

            // Used when the adapter's code has no matching WindAdError.
            if (adError == null)
                adError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;

            String message = buildErrorMessage();

            adError.setMessage(message);
            // Cleared after the message is built, so the next load starts counting failures from
            // zero.
            errors.clear();

            notifyLoadFail(adError);

        }

    }

    @Override
    public void adapterDidPlayEndRewardVideoAdWithStrategy(ADStrategy strategy)
    {

        notifyPlayEnd();
    }


    /**
     * Increments the index before calling adapterLoad. If adapterLoad fails synchronously, it
     * comes back here through the failure callback and takes the following strategy.
     */
    private void loadBackupAdapter() {
        if (backupIndex < strategies.size()) {
            ADStrategy backupStrategy = strategies.get(backupIndex);
            SigmobLog.d(" internalLoadAd backupIndex " + backupIndex + " name " + backupStrategy.getName());
            backupIndex++;
            adapterLoad(backupStrategy);
        }
    }


    /**
     * Clears readiness so the failed ad cannot be shown again. The message is a JSON map from the
     * strategy name to the adapter's error.
     */
    @Override
    public void adapterDidFailToPlayingRewardVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        try {
            resetLoadState();


            WindAdError adError = WindAdError.ERROR_SIGMOB_AD_PLAY;
            Map<String, WindAdAdapterError> map = new HashMap<>();


            map.put(strategy.getName(), error);

            adError.setMessage(JsonSerializer.toJson(map));

            trackError("error", strategy, error.getErrorCode(), error.getMessage());
            notifyPlayError(adError);


        } catch (Exception ex) {


            WindAdError adError = WindAdError.ERROR_SIGMOB_AD_PLAY;
            adError.setMessage(ex.getMessage());

            notifyPlayError(adError);

            ex.printStackTrace();
        }
    }


    /**
     * Posted so the listener runs on the main thread after the adapter callback has finished
     * updating state.
     */
    private void notifyLoadSuccess() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                        if (loadListener != null) {
                            loadListener.onVideoAdLoadSuccess(placementId);
                        }
                    }

        };

        handler.post(runnable);

        SigmobLog.i("notify VideoAd Load Success");

    }

    /**
     * Every show-side notification below is posted to the main thread and skipped if the listener
     * has been cleared.
     */
    private void notifyPlayError(final WindAdError error) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayError(error, placementId);
                }
            }
        };

        handler.post(runnable);

    }

    private void notifyPlayEnd() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayEnd(placementId);
                }
            }
        };

        handler.post(runnable);
    }

    private void notifyPlayStart() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayStart(placementId);
                }
            }
        };

        handler.post(runnable);
    }

    private void notifyClosed(final WindRewardInfo rewardInfo) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdClosed(rewardInfo, placementId);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Removes all pending timers and posted runnables, including queued loadAd and presentVideoAd
     * calls, and drops the listeners. After this, methods that read adapterMap or proxy throw
     * NullPointerException.
     */
    public void destroy() {

        handler.removeCallbacksAndMessages(null);

        this.adapterMap.clear();

        this.loadListener = null;

        this.proxy = null;
        this.showListener = null;
        this.initListener = null;
        this.adapterMap =null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Only logs the load id and placement id when the object is collected.
        SigmobLog.w("lid "+request.getLoadId()+" pid " +request.getPlacementId()+"finalize");
    }

    /**
     * Receives load results for the placement. Every callback runs on the main thread, except
     * onVideoAdLoadStart, which runs on the thread that called loadAd.
     */
    public interface WindAdRequestLoadLister {
        public void onVideoAdLoadStart(String placementId);

        public void onVideoAdLoadSuccess(String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String sig_placement_id);

        public void onVideoAdLoadFail(WindAdError error, String placementId);
    }


    /**
     * Receives show-side events. The controller posts these to the main thread.
     */
    public interface WindAdRequestShowLister {
        public void onVideoAdPlayStart(String placementId);

        public void onVideoAdPlayComplete(String placementId);

        public void onVideoAdPlayEnd(String placementId);

        public void onVideoAdClicked(String placementId);

        public void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);

        public void onVideoAdPlayError(WindAdError error, String placementId);
    }


    /**
     * getAdapterClsName gives the adapter class name that keys both adapterMap and readyList.
     * addLoadAdQueueWaitAdapterInitComplete receives strategies whose adapter has not finished
     * initializing.
     */
    public interface WindAdRequestProxy {
        int getLoadReadyCount();

        String getSigMobAdapterClsName();

        void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller);

        String getAdapterClsName(ADStrategy strategy);

    }

    /**
     * Result of judgeWhetherExecuteLoadRequest. Only KeepGoing and ReadyLoadInterval lead to a
     * load; the other values reject the call.
     */
    public enum WindFilter {

        WindFilterKeepGoing,
        WindFilterLoadingBreak,
        WindFilterPlayBreak,
        WindFilterLoadInterval,
        WindFilterReadyLoadInterval

    }

}
