/*
 * Loads and shows ads for one placement across several ad network adapters, using a strategy list
 * sent by the server. The one-argument loadAd passes a request through placement, SDK init, GDPR
 * and timing filters, then either fetches a fresh strategy list or reuses the current one.
 * internalLoadAd starts the first maxConcurrent strategies, and each newly failed strategy starts
 * the next backup in list order. Adapters report back through the WindAdConnector callbacks, which
 * update the shared adStatus, readyStrategies and failedErrors and relay events to the listeners,
 * mostly by posting to a main-looper Handler that also carries an overall load timeout and
 * per-strategy timeouts. The first ready strategy ends a load as a success and a failure of every
 * strategy ends it as a failure, after which showAd presents the first ready, unexpired strategy
 * in list order.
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
import com.sigmob.sdk.base.services.EventTracker;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.json.JsonUtils;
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
import com.sigmob.windad.common.AdapterClsUtil;
import com.sigmob.windad.common.PointEntityWindUtils;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Passes itself to each adapter it creates as the WindAdConnector, so every adapter callback for
 * this placement arrives here.
 */
public class WindAdRequestController implements WindAdConnector {

    /**
     * Fixed from the constructor's request and used in every listener callback, even after
     * requestStrategies replaces the request field with a later request object.
     */
    private final String placementId;
    private WindAdInitListener initListener;
    private WindAdRequestLoadLister loadListener;
    private WindAdRequestShowLister showListener;
    /**
     * Message what codes for the handler; the strategy timeout message carries its ADStrategy as
     * obj, so removeMessages(strategyTimeoutMessage, strategy) cancels only that strategy's timer.
     */
    private final int loadTimeoutMessage = 1000;
    private final int strategyTimeoutMessage = 2000;

    private Handler mainHandler;
    private WindAdRequest request;
    /**
     * Moves from None to Loading in loadAd, to Ready on the first success and to Playing in
     * showAd; resetLoadState sets it back to None.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;
    /**
     * Copy of the previous list, taken just before a fresh strategy request, so adapterInitAndLoad
     * can reuse an ad that became ready under it.
     */
    private List<ADStrategy> lastStrategies;
    private List<ADStrategy> strategies;
    /**
     * Time the current strategy list arrived, or 0 when there is none to reuse;
     * judgeWhetherExecuteLoadRequest adds getLoadExpired to it to decide whether a load may reuse
     * the list.
     */
    private long strategyResponseTime;
    /**
     * Set when a strategy request starts and used to throttle loads within getLoadPeriodTime;
     * adapterDidCloseAd sets it back to 0.
     */
    private long lastLoadTime;
    /**
     * A new UUID per strategy request, attached to tracking events, to the request and to each
     * strategy before it is loaded or shown.
     */
    private String loadId = "";
    /**
     * Cached vlist strings; an empty value makes the getters rebuild them through updateVlist.
     */
    private String vlistPlatform = "";
    private String vlistElement = "";

    /**
     * Strategies whose ad is ready, keyed by getADStrategyID; a later success for the same ID
     * replaces the entry.
     */
    private Map<String, ADStrategy> readyStrategies;
    /**
     * One error per failed strategy, keyed by name and placement id; cleared at each load start,
     * and its size equal to strategies.size() marks a load as failed.
     */
    private Map<String, WindAdAdapterError> failedErrors;
    /**
     * Adapter instances keyed by getADStrategyID; they stay across loads so adapters are reused,
     * and destroy sets the map to null.
     */
    private Map<String, WindAdAdapter> adapters;
    /**
     * Index of the next backup strategy to start; set to strategies.size() on any success so that
     * no further backup starts.
     */
    private int backupIndex = 0;
    /**
     * Number of strategies started at once; a value of 0 or less starts all of them, and a server
     * value replaces it only when positive.
     */
    private int maxConcurrent = 4;
    private long strategyTimeout = 15 * 1000;// 单个策略默认超时时间 15秒
    private String adScene;

    /**
     * Counters of loads rejected before reaching a strategy request; requestStrategies reports
     * them with the request_aggre_strategy event and then sets each back to 0.
     */
    private int loadCount = 0;
    private int loadingFilters;
    private int gdprFilters;
    private int playingFilters;
    private int intervalFilters;
    private int pldEmptyFilters;
    private int initFilters;

    /**
     * Stores the listeners and the first request and builds the handler on the main looper, so
     * timeouts and posted listener callbacks run on the main thread whatever thread an adapter
     * calls back on.
     */
    public WindAdRequestController(WindAdRequest request, WindAdInitListener initListener, WindAdRequestLoadLister loadListener, WindAdRequestShowLister showListener) {
        this.initListener = initListener;
        this.loadListener = loadListener;
        this.showListener = showListener;
        this.strategies = new ArrayList<>();
        this.lastStrategies = new ArrayList<>();
        this.readyStrategies = new HashMap<>();
        this.failedErrors = new HashMap<>();
        this.adapters = new HashMap<>(1);
        this.request = request;
        this.placementId = request.getPlacementId();
        this.strategyResponseTime = 0;
        this.lastLoadTime = 0;

        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case loadTimeoutMessage:
                        // Success and final failure remove this message, so the status check only
                        // guards a message that is still queued when the load has already ended
                        // another way.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            SigmobLog.e("loadAd Timeout" + " load id " + loadId);
                            strategyResponseTime = 0;
                            reportError("error", null, WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getMessage());
                            // Puts the controller back to None and drops any ready marks before
                            // the failure is reported.
                            resetLoadState();
                            // The load is over, so no strategy timer may fail it again later.
                            mainHandler.removeMessages(strategyTimeoutMessage);
                            if (WindAdRequestController.this.loadListener != null) {
                                // Called directly instead of posted because handleMessage already
                                // runs on the main thread.
                                WindAdRequestController.this.loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_AD_TIME_OUT, placementId);
                            }
                        }
                        break;
                    case strategyTimeoutMessage:
                        try {
                            // A strategy timeout is routed through adapterDidFailToLoadAd with a
                            // null adapter, so it counts as that strategy's failure and can start
                            // the next backup like any other error.
                            if (msg.obj instanceof ADStrategy) {
                                ADStrategy strategy = (ADStrategy) msg.obj;
                                String message = String.format("loadAd strategy name %s, placementId %s Timeout", strategy.getName(), strategy.getPlacement_id());
                                WindAdAdapterError error = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), message);
                                adapterDidFailToLoadAd(null, strategy, error);
                            }
                        } catch (Throwable th) {
                            SigmobLog.e("loadAd strategy name" + th.getMessage());
                        }
                        break;
                }
            }
        };


    }

    /**
     * Gives PrivacyUtils the window insets on API 23 and later, registers every cached adapter for
     * lifecycle events, then asks getReadyAdapter for a strategy; a hit marks the controller
     * Playing and presents the ad on the main thread, and a miss turns the failure tag into a play
     * error and an error event.
     */
    public void showAd(final Activity activity, final HashMap<String, String> options) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {

                // getRootWindowInsets exists only from API 23 and returns null while the decor
                // view is not attached, hence the version check and the null check.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    PrivacyUtils.getInstance().setWindowInsets(windowInsets);
                }

            }
        }

        // Registers all cached adapters, not only the one that will play; adapterDidCloseAd
        // removes only the adapter that closed.
        if (adapters != null) {
            for (String key : adapters.keySet()) {
                WindAdAdapter ad = adapters.get(key);
                if (WindAdLifecycleManager.getInstance() != null) {
                    WindAdLifecycleManager.getInstance().addLifecycleListener(ad);
                }
            }
        }

        getReadyAdapter(new onFindReadyAdapterLister() {
            @Override
            public void onSuccess(final WindAdAdapter adapter, final ADStrategy strategy_success) {
                if (adapter != null) {
                    // While Playing, isReady returns false and getReadyAdapter fails with
                    // READY_EMPTY until a new load reaches Ready.
                    adStatus = AdStatus.AdStatusPlaying;
                    // Clears the ready mark of the strategy about to play before it is presented.
                    strategy_success.resetReady();
                    // A response time of 0 makes the next load request a fresh strategy list
                    // instead of reusing this one.
                    strategyResponseTime = 0;
                    request.setLoadId(loadId);
                    strategy_success.setSig_load_id(loadId);

                    if (null != options) {

                        // The ad_scene option is stored on the strategy and later sent with the
                        // start event in adapterDidStartPlayingAd.
                        adScene = options.get("ad_scene");

                    } else {
                        adScene = null;

                    }
                    strategy_success.setAdScene(adScene);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            adapter.presentVideoAd(activity, null, strategy_success);
                        }
                    });
                } else {
                    reportError("error", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage());
                    notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                }

            }

            @Override
            public void onFailed(String msg) {
                // Maps the tags from getReadyAdapter to play errors: STRATEGY_EMPTY and
                // READY_EMPTY have their own errors, and any other tag becomes adapter-not-found
                // with the tag as the reported message.
                switch (msg) {
                    case "STRATEGY_EMPTY":
                        notifyPlayError(WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY);
                        reportError("error", null, WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getErrorCode(), WindAdError.ERROR_REQUEST_APP_NOT_SET_STRATEGY.getMessage());
                        break;
                    case "READY_EMPTY":
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_READY);
                        reportError("error", null, WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                        break;
                    default:
                        notifyPlayError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER);
                        reportError("error", null, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), msg);
                }
            }
        });

    }

    /**
     * Returns the live map itself, so callers see later changes made by the callbacks.
     */
    public Map<String, ADStrategy> getReadyList() {
        return readyStrategies;
    }

    public List<ADStrategy> getStrategies() {
        return strategies;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    /**
     * Returns null while the list is empty and builds the string on first use after the cache was
     * cleared.
     */
    protected String getVlistPlatform() {
        if (strategies.size() == 0) return null;
        if (TextUtils.isEmpty(vlistPlatform)) {
            updateVlist();
        }
        return vlistPlatform;
    }

    protected String getVlistElement() {
        if (strategies.size() == 0) return null;
        if (TextUtils.isEmpty(vlistElement)) {
            updateVlist();
        }
        return vlistElement;
    }

    /**
     * Builds a nested list text in which the inner brackets hold the concurrent batch and the rest
     * follow as backups; with maxConcurrent 2 and names A, B, C the platform string is [[A,B],C],
     * and with all of them in the batch it is [[A,B,C]].
     */
    private void updateVlist() {
        try {
            StringBuilder platformSb = new StringBuilder();
            StringBuilder elementSb = new StringBuilder();

            List<ADStrategy> list = strategies;
            // A maxConcurrent of 0 puts every strategy in the inner group.
            if (0 != maxConcurrent && maxConcurrent < strategies.size()) {
                list = strategies.subList(0, maxConcurrent);
            }
            platformSb.append("[[");
            elementSb.append("[[");
            Iterator<ADStrategy> iterator = list.iterator();
            while (iterator.hasNext()) {
                ADStrategy item = iterator.next();
                platformSb.append(item.getName());
                elementSb.append(item.getPlacement_id());
                if (iterator.hasNext()) {
                    platformSb.append(",");
                    elementSb.append(",");
                }
            }
            platformSb.append("]");
            elementSb.append("]");
            // Appends the strategies beyond the batch, outside the inner brackets.
            if (list.size() < strategies.size()) {
                list = strategies.subList(list.size(), strategies.size());
                for (ADStrategy item : list) {
                    platformSb.append(",").append(item.getName());
                    elementSb.append(",").append(item.getPlacement_id());
                }
            }
            platformSb.append("]");
            elementSb.append("]");

            vlistPlatform = platformSb.toString();
            vlistElement = elementSb.toString();
            SigmobLog.d("updateViolist: " + vlistPlatform + "," + vlistElement);
        } catch (Exception ex) {
            vlistPlatform = "";
            vlistElement = "";
        }
    }

    /**
     * Matches by placement id, ignoring case, so callbacks work on the instance held in the
     * current list and ready marks and map entries refer to it; if nothing matches, the argument
     * is returned unchanged.
     */
    public ADStrategy getStrategy(ADStrategy ad) {
        for (ADStrategy als : strategies) {
            if (als.getPlacement_id().equalsIgnoreCase(ad.getPlacement_id())) {
                return als;
            }
        }
        return ad;
    }

    public WindFilter judgeWhetherExecuteLoadRequest() {
        // Checked first: with a period of 5000 ms and a strategy request started at time t, every
        // load before t + 5000 is rejected as too frequent.
        boolean loadPeriodEventFlag = (SDKConfig.sharedInstance().getLoadPeriodTime() + lastLoadTime) > System.currentTimeMillis();
        if (loadPeriodEventFlag) {
            SigmobLog.e("load interval Time error");
            return WindFilter.WindFilterLoadInterval;
        }

        // A load already in progress rejects a new one, checked after the interval rule.
        if (adStatus == AdStatus.AdStatusLoading) {
            return WindFilter.WindFilterLoadingBreak;
        }

        // With the list received at time t and an expiry of 60000 ms, a load before t + 60000
        // reuses the list; when strategyResponseTime is 0 this sum is only the expiry duration and
        // the rule does not match.
        boolean expireTimeEventFlag = (SDKConfig.sharedInstance().getLoadExpired() + strategyResponseTime) > System.currentTimeMillis();
        if (expireTimeEventFlag) {
            SigmobLog.e("Ad is Ready you can play it directly");
            return WindFilter.WindFilterReadyLoadInterval;
        }

        return WindFilter.WindFilterKeepGoing;

    }

    /**
     * Looks the adapter up by strategy ID; returns null for a null strategy and after destroy has
     * dropped the map.
     */
    public WindAdAdapter getAdapterWithADStrategy(ADStrategy strategy) {
        if (strategy != null && adapters != null) {
            return adapters.get(strategy.getADStrategyID());
        }
        return null;
    }

    //初始化一个 channel
    public WindAdAdapter initializeChannelAdapter(ADStrategy strategy, String adapterClassName) {
        // Returns the cached adapter for the strategy ID, or loads the class by name, accepts it
        // only when its direct superclass is WindAdAdapter, creates it with the no-argument
        // constructor, connects it, initialises its SDK and caches it; an indirect subclass or any
        // exception yields null.
        WindAdAdapter adapter;
        adapter = getAdapterWithADStrategy(strategy);
        if (adapter != null) {
            SigmobLog.d("find already initialize Adapter: " + strategy.getName());
            return adapter;
        }
        try {

            Class aClass = Class.forName(adapterClassName);
            if (aClass.getSuperclass() == WindAdAdapter.class) {
                adapter = (WindAdAdapter) aClass.newInstance();
                adapter.initWithAdConnector(this);
                // The init tracking event is sent only when the new adapter reports it is not yet
                // initialised, before initializeSdk runs.
                if (!adapter.isInit()) {
                    PointEntityWindUtils.WindTracking("platform_aggre_init", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                        @Override
                        public void onAddExtra(Object object) {
                            if (object instanceof PointEntityWind) {
                                ((PointEntityWind) object).setLoad_id(loadId);
                            }
                        }
                    });
                }
                // The personalized advertising setting is copied onto the strategy before
                // initializeSdk so the adapter receives it with the strategy.
                strategy.setPersonalizedAdvertisingOn(WindAds.sharedAds().isPersonalizedAdvertisingOn());
                adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);
                if (adapters != null) {
                    adapters.put(strategy.getADStrategyID(), adapter);
                }
                SigmobLog.i("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClassName + " success");
                return adapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SigmobLog.e("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClassName + " failed!");

        return null;

    }

    /**
     * Rejects a load in this order: null request or empty placement id, SDK not initialised, GDPR
     * not allowed, then the timing filter; each rejection counts in loadCount and a filter counter
     * and reports a load failure.
     */
    public void loadAd(final WindAdRequest adRequest) {

        if (adRequest == null || TextUtils.isEmpty(adRequest.getPlacementId())) {
            // The ad type is fixed here because the request may be null and cannot supply it.
            PointEntityWindError pointEntity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode(), "WindVideoAdRequest can't is null");
            pointEntity.setAdtype(String.valueOf(WindAds.REWARD_VIDEO));
            pointEntity.commit();
            pldEmptyFilters++;
            loadCount++;
            SigmobLog.e("PlacementId with WindAdRequest can't is null");
            notifyLoadFailed(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY);
            return;
        }

        if (!WindAds.sharedAds().isInit()) {
            SigmobLog.e("WindAds not initialize");
            initFilters++;
            loadCount++;
            PointEntityWindError pointEntity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(), "WindAds not initialize");
            pointEntity.setAdtype(String.valueOf(adRequest.getAdType()));
            pointEntity.commit();
            notifyLoadFailed(WindAdError.ERROR_SIGMOB_NOT_INIT);
            return;
        }
        PrivacyUtils.setUserId(adRequest.getUserId());
        //GDPR 判断
        if (!PrivacyUtils.isGdprAllowed()) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            PointEntityWindUtils.WindError("error", adRequest, null, WindAdError.ERROR_SIGMOB_GDPR_DENIED.getErrorCode(), WindAdError.ERROR_SIGMOB_GDPR_DENIED.getMessage(), null);

            gdprFilters++;
            loadCount++;
            notifyLoadFailed(WindAdError.ERROR_SIGMOB_GDPR_DENIED);
            return;
        }
        WindFilter windFilter = judgeWhetherExecuteLoadRequest();
        switch (windFilter) {
            // KeepGoing requests a fresh strategy list; ReadyLoadInterval reloads using the
            // current list.
            case WindFilterKeepGoing:
                SigmobLog.i("WindFilterKeepGoing");
                loadAd(adRequest, false);
                break;
            case WindFilterReadyLoadInterval:
                SigmobLog.i("WindFilterReadyLoadInterval");
                loadAd(adRequest, true);
                break;
            case WindFilterLoadingBreak:
                loadCount++;
                loadingFilters++;
                SigmobLog.e("WindFilterLoadingBreak " + adRequest.getPlacementId());
                // The safe variant only posts the callback and leaves strategyResponseTime and the
                // pending load timeout untouched, so the load already running and a reusable list
                // are not disturbed.
                notifyLoadFailedSafe(WindAdError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            case WindFilterLoadInterval:
                loadCount++;
                intervalFilters++;
                SigmobLog.e("WindFilterLoadInterval " + adRequest.getPlacementId());
                notifyLoadFailedSafe(WindAdError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
        }
    }

    /**
     * Marks the controller Loading, arms the overall timeout, reports the load start and clears
     * earlier failures; a fresh load copies the current list into lastStrategies and requests a
     * new one, while a reuse starts the current list again through internalLoadAd.
     */
    public void loadAd(final WindAdRequest adLoadRequest, final boolean useLastStrategy) {

        adStatus = AdStatus.AdStatusLoading; //直接更新状态为正在请求
        long timeout = SDKConfig.sharedInstance().loadAdTimeout();
        //发送加载超时消息
        mainHandler.sendMessageDelayed(Message.obtain(mainHandler, loadTimeoutMessage), timeout);
        if (this.loadListener != null) {
            this.loadListener.onVideoAdLoadStart(placementId);
        }
        failedErrors.clear();
        if (!useLastStrategy) {
            SigmobLog.i("load ad not use lastStrategy" + " loadId " + loadId);
            if (lastStrategies != null) {
                // The elements are copied before the current list is cleared, so the snapshot
                // keeps them.
                lastStrategies.clear();
                lastStrategies.addAll(strategies);
            }
            strategies.clear();
            // Zeroed while the request is in flight so that no load during the fetch is taken as a
            // reuse of a list.
            strategyResponseTime = 0;
            requestStrategies(adLoadRequest);
        } else {
            SigmobLog.i("load ad use lastStrategy" + " loadId " + loadId);
            internalLoadAd();
        }
    }


    /**
     * Called on the overall timeout, on a strategy request error and when every strategy has
     * failed; it empties the ready map and resets the ready mark of each strategy in the list.
     */
    protected void resetLoadState() {
        adStatus = AdStatus.AdStatusNone;
        readyStrategies.clear();
        for (ADStrategy strategy : strategies) {
            strategy.resetReady();
        }
    }

    /**
     * Fails with READY_EMPTY unless the status is Ready, with STRATEGY_EMPTY for an empty list and
     * with READY_EMPTY for an empty ready map; otherwise walks the list in order, so list position
     * sets priority, and picks the first ready, unexpired strategy whose adapter reports ready.
     */
    public void getReadyAdapter(onFindReadyAdapterLister lister) {

        if (adStatus != AdStatus.AdStatusReady) {
            SigmobLog.e("adStatus not ready " + " is " + adStatus);
            if (null != lister) {
                lister.onFailed("READY_EMPTY");
            }
            return;
        }
        if (strategies.isEmpty()) {
            SigmobLog.e("strategies is empty");
            if (null != lister) {
                lister.onFailed("STRATEGY_EMPTY");
            }
            return;

        }

        if (readyStrategies.isEmpty()) {
            SigmobLog.e("readyList is empty");
            if (null != lister) {
                lister.onFailed("READY_EMPTY");
            }
            return;
        }


        for (ADStrategy strategy : strategies) {

            // containsValue scans the map values with equals, so this test costs one pass over the
            // map per strategy.
            if (readyStrategies.containsValue(strategy)) {
                if (!strategy.isExpired()) {
                    WindAdAdapter adapter = getAdapterWithADStrategy(strategy);
                    if (null != adapter && adapter.isReady(strategy)) {
                        SigmobLog.i("getReadyAdapter isReady true " + strategy.getName() + "load Id " + loadId);
                        if (null != lister) {
                            lister.onSuccess(adapter, strategy);
                            return;
                        }
                    }
                }

            }
        }
        if (null != lister) {
            lister.onFailed("READY_EMPTY");
        }

    }

    /**
     * Applies the same ordered walk as getReadyAdapter without failure tags; any Throwable on the
     * way yields false.
     */
    public boolean isReady() {

        try {

            if (adStatus != AdStatus.AdStatusReady) {

                return false;
            }

            for (ADStrategy strategy : strategies) {
                if (readyStrategies.containsValue(strategy)) {
                    if (!strategy.isExpired()) {
                        WindAdAdapter adapter = getAdapterWithADStrategy(strategy);
                        if (null != adapter) {
                            if (adapter.isReady(strategy)) {
                                SigmobLog.i("isReady true " + strategy.getName() + "load Id " + loadId);
                                return true;
                            }
                        }
                    }

                }
            }
            return false;

        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }

    }


    /**
     * Resolves the adapter class, gets or creates the adapter, reuses an ad that is already ready,
     * or else arms the strategy timeout, checks the adapter version and posts the load; every
     * failure path goes through adapterDidFailToLoadAd, and the method returns false on every
     * path.
     */
    public boolean adapterInitAndLoad(final ADStrategy item) {

        try {

            SigmobLog.i("adapterInitAndLoad: " + item.getName());
            String adapterClsName = AdapterClsUtil.getAdapterClsName(item);
            // Without a class name no adapter can be built, so the strategy is failed at once.
            if (TextUtils.isEmpty(adapterClsName)) {
                String errorString = item.getName() + " can't get class String";
                PointEntityWindUtils.WindError("error", request, item, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), errorString, null);
                adapterDidFailToLoadAd(null, item, new WindAdAdapterError(0, errorString));
                return false;
            }
            WindAdAdapter adapter = initializeChannelAdapter(item, adapterClsName);
            if (null != adapter) {
                //上次策略中已经ready好的adapter可以继续使用
                if (lastStrategies != null && lastStrategies.size() > 0) {
                    for (int i = 0; i < lastStrategies.size(); i++) {
                        final ADStrategy lastStrategy = lastStrategies.get(i);
                        // A match needs the same strategy ID, a non-zero ready time, no expiry and
                        // the adapter reporting ready for the old strategy; success is then
                        // reported with the new item, so the ready map holds the current list's
                        // object.
                        if (item.getADStrategyID().equals(lastStrategy.getADStrategyID()) && lastStrategy.getReadyTime() != 0 && !lastStrategy.isExpired() && adapter.isReady(lastStrategy)) {
                            SigmobLog.i("上次的策略中存在已经ready的adapter,不必再去加载:" + item.getName() + ":" + item.getPlacement_id());
                            adapterDidLoadAdSuccessAd(adapter, item);
                            return false;
                        }
                    }
                }

                //策略没变，且之前已经build&ready好的adapter可以继续使用
                if (item.getReadyTime() != 0
                        && !item.isExpired()
                        && adapter.isReady(item)) {
                    SigmobLog.i("策略没过期，ready不播，连续load然后复用已经ready的adapter:" + item.getName() + ":" + item.getPlacement_id());
                    adapterDidLoadAdSuccessAd(adapter, item);

                } else {
                    //添加策略外部超时逻辑
                    mainHandler.removeMessages(strategyTimeoutMessage, item);
                    final Message timeoutMessage = Message.obtain(mainHandler, strategyTimeoutMessage, item);
                    // strategyTimeout is in milliseconds; a server value of 10 seconds gives
                    // 10000.
                    mainHandler.sendMessageDelayed(timeoutMessage, strategyTimeout);

                    // The timer is already armed here; the failure call below removes it, and an
                    // adapter whose version is below the one required for its channel is not
                    // loaded.
                    if (adapter.getAdapterVersion() < SDKConfig.getRequireAdapterVersion(item.getChannel_id())) {
                        SigmobLog.e(item.getName() + "adapter version is error!");
                        adapterDidFailToLoadAd(null, item, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(), item.getName() + "-" + WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage()));
                        return false;
                    }

                    // An adapter whose SDK has not finished initialising is failed instead of
                    // loaded.
                    if (adapter.isInit()) {
                        PointEntityWindUtils.WindTracking("load", request, item, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object object) {

                                if (object instanceof PointEntityWind) {
                                    PointEntityWind ads = ((PointEntityWind) (object));
                                    ads.setLoad_id(loadId);
                                    ads.setIs_out_sdk("1");
                                }
                            }
                        });

                        // The load id is stamped on the request and the strategy before the load
                        // is posted, so the adapter receives it.
                        request.setLoadId(loadId);
                        item.setSig_load_id(loadId);
                        // The load runs on the main thread, and anything the adapter throws is
                        // turned into a load failure for this strategy.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adapter.loadAd(WindAds.sharedAds().getActivity(), null, request, item);
                                } catch (Throwable th) {
                                    SigmobLog.e(th.getMessage());
                                    adapterDidFailToLoadAd(null, item, new WindAdAdapterError(0, item.getName() + " catch throwable " + th.getMessage()));
                                }
                            }
                        });
                    } else {
                        adapterDidFailToLoadAd(null, item, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_INIT_FAIL.getErrorCode(), item.getName() + "is not have init success!"));
                    }
                }
            } else {
                adapterDidFailToLoadAd(null, item, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage()));
            }
        } catch (Throwable th) {
            SigmobLog.e(th.getMessage());
            adapterDidFailToLoadAd(null, item, new WindAdAdapterError(0, item.getName() + " catch throwable " + th.getMessage()));

        }
        return false;
    }

    /**
     * onSuccess receives the chosen adapter and strategy; onFailed receives a tag that showAd maps
     * to a play error.
     */
    interface onFindReadyAdapterLister {

        void onSuccess(WindAdAdapter adapter, ADStrategy strategy_success);

        void onFailed(String msg);
    }


    /**
     * Sends an error event for the current request and optional strategy, carrying the current
     * loadId.
     */
    private void reportError(String type, ADStrategy strategy, int code, String errorMsg) {
        PointEntityWindUtils.WindError(type, request, strategy, code, errorMsg, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });
    }

    ///只加载前maxConcurrent个策略
    protected void internalLoadAd() {

        // With 6 strategies and maxConcurrent 4, strategies 0 to 3 start and backupIndex becomes
        // 4; with an empty list nothing starts and the load ends only through the overall timeout.
        final int length = maxConcurrent <= 0 ? strategies.size() : Math.min(strategies.size(), maxConcurrent);

        SigmobLog.d(String.format(" internalLoadAd  length %d, size %d, mMaxConcurrent %d", length, strategies.size(), maxConcurrent));
        // Set before the loop because a synchronous failure inside adapterInitAndLoad already
        // calls loadNextBackupAdapter, which must start the backups after the batch.
        backupIndex = length;

        for (int j = 0; j < length; j++) {
            final ADStrategy item = strategies.get(j);
            adapterInitAndLoad(item);
        }

    }

    /**
     * Stamps lastLoadTime, creates a new loadId, adopts the request, reports the rejected-load
     * counters and resets them, then asks for the list; the listener either starts loading or
     * reports the failure.
     */
    private void requestStrategies(final WindAdRequest adLoadRequest) {

        // 获取广告策略

        lastLoadTime = System.currentTimeMillis();
        loadId = UUID.randomUUID().toString();
        request = adLoadRequest;

        this.request.setLoadId(loadId);

        EventTracker.getInstance().track("load", loadId);
        PointEntityWindUtils.WindInit("request_aggre_strategy", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    PointEntityWind ads = ((PointEntityWind) (object));
                    // Reported as loadCount + 1 so that the count includes this load.
                    ads.setLoad_count(loadCount + 1 + "");
                    ads.setLoading_filters(loadingFilters + "");
                    ads.setGdpr_filters(gdprFilters + "");
                    ads.setPlaying_filters(playingFilters + "");
                    ads.setInterval_filters(intervalFilters + "");
                    ads.setPldempty_filters(pldEmptyFilters + "");
                    ads.setLoad_id(loadId);
                    ads.setInit_filters(initFilters + "");
                    ads.setIs_enter_sdk("1");
                }

            }
        });
        loadCount = 0;
        loadingFilters = 0;
        gdprFilters = 0;
        playingFilters = 0;
        intervalFilters = 0;
        pldEmptyFilters = 0;
        initFilters = 0;

        StrategyRequest.StrategyListener strategyListener = new StrategyRequest.StrategyListener() {
            @Override
            public void onSuccess(List<ADStrategy> strategyList, final StrategyConfig strategyConfig, String rawData) {

                // The returned list replaces the field object; lastStrategies keeps its own copy
                // of the old elements.
                strategies = strategyList;
                strategyResponseTime = System.currentTimeMillis();
                // A non-positive server value keeps the previous maxConcurrent.
                if (strategyConfig.maxConcurrent > 0) {
                    maxConcurrent = strategyConfig.maxConcurrent;
                }
                if (strategyConfig.strategyTimeoutSeconds != 0) {
                    // Converts seconds to milliseconds, for example 8 becomes 8000; a value of 0
                    // keeps the previous timeout.
                    strategyTimeout = strategyConfig.strategyTimeoutSeconds * 1000;
                }

                // Rebuilt here because the getters rebuild only when the cached strings are empty
                // and the list has just changed.
                updateVlist();
                PointEntityWindUtils.WindInit("respond_aggre_strategy", request, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object object) {

                        if (object instanceof PointEntityWind) {
                            PointEntityWind ads = ((PointEntityWind) (object));
                            if (strategyConfig.enableAbTest) {
                                ads.setAb_test(String.valueOf(strategyConfig.abFlag));
                            }
                            ads.setGroup_id(strategyConfig.groupId);
                            ads.setIs_success("1");
                            ads.setVlist_platform(getVlistPlatform());
                            ads.setVlist_element(getVlistElement());
                            ads.setLoad_id(loadId);

                        }
                    }
                });
                // Starts the first batch of the new list.
                internalLoadAd();


            }

            @Override
            public void onErrorResponse(String error, int info_code, int error_code, String msg) {
                SigmobLog.e("error_code  " + error_code + " msg: " + msg);
                resetLoadState();
                strategyResponseTime = 0;
                // A server code with no matching WindAdError is reported as
                // ERROR_SIGMOB_STRATEGY_EMPTY carrying the code and message as text.
                WindAdError errorInfo = WindAdError.getWindAdError(error_code);
                if (null == errorInfo) {
                    errorInfo = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    errorInfo.setMessage("error_code  " + error_code + " msg: " + msg);
                }
                PointEntityWindUtils.WindError("error", request, null, error_code, msg, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object object) {
                        if (object instanceof PointEntityWind) {
                            PointEntityWind ads = ((PointEntityWind) (object));
                            ads.setIs_success("0");
                            ads.setIs_out_sdk("0");
                            ads.setLoad_id(loadId);
                        }
                    }
                });
                notifyLoadFailed(errorInfo);
            }
        };

        // A non-empty bid token takes the mock strategy path with the app id and key; otherwise
        // the list comes from the configured strategy URL.
        if (!TextUtils.isEmpty(adLoadRequest.getBidToken())) {
            StrategyRequest.loadMockStrategies(WindAds.sharedAds().getOptions().getUseMediation(), adLoadRequest.getBidToken(),
                    WindAds.sharedAds().getOptions().getAppId(),
                    WindAds.sharedAds().getOptions().getAppKey(),
                    placementId,
                    request.getAdType(), strategyListener);
        } else {
            StrategyRequest.loadStrategies(WindAds.sharedAds().getOptions().getUseMediation(), SDKConfig.sharedInstance().getStrategyUrl(), request.getAdType(), placementId, request.getUserId(), strategyListener);
        }


    }

    /**
     * Zeroes the response time so the next load fetches a fresh list, removes the load timeout so
     * it cannot report a second failure, then posts the callback.
     */
    private void notifyLoadFailed(final WindAdError error) {
        strategyResponseTime = 0;
        mainHandler.removeMessages(loadTimeoutMessage);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(error, placementId);
                }

            }

        });
    }


    /**
     * Only posts the callback; the handler check allows a call once the handler field is null.
     */
    private void notifyLoadFailedSafe(final WindAdError error) {

        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onVideoAdLoadFail(error, placementId);
                    }
                }
            });
        }
    }

    /**
     * Serialises a list with one single-entry map per failed strategy, keyed by name and placement
     * id and holding that error's text.
     */
    private String buildFailureMessage() {
        List<HashMap<String, String>> errorList = new ArrayList<>();
        for (String key : failedErrors.keySet()) {
            HashMap<String, String> errmap = new HashMap<>();
            errmap.put(key, failedErrors.get(key).toString());
            errorList.add(errmap);
        }

        return JsonUtils.toJson(errorList);
    }

    /**
     * Starts the strategy at backupIndex and advances it; does nothing once every strategy has
     * been started or after a success has set the index to the list size.
     */
    private void loadNextBackupAdapter() {

        if (backupIndex < strategies.size()) {
            final ADStrategy item = strategies.get(backupIndex);
            SigmobLog.d(" internalLoadAd backupIndex " + backupIndex + " name " + item.getName());
            backupIndex++;
            adapterInitAndLoad(item);
        }

    }

    /**
     * 回调方法
     */

    @Override
    public void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy strategy) {
        // Init results are forwarded on the calling thread, unlike the load and show events, which
        // are posted to the main handler.
        if (initListener != null)
            initListener.adapterDidInitSuccessWithStrategy(strategy);
    }

    @Override
    public void adapterDidInitFail(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error) {
        if (initListener != null)
            initListener.adapterDidInitFailWithStrategy(strategy, error);
    }

    @Override
    public void adapterDidAdClick(WindAdAdapter adapter, final ADStrategy strategy) {
        // Click is tracked before the listener is called on the main thread.
        EventTracker.getInstance().track("click", loadId);
        PointEntityWindUtils.WindTracking("click", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (showListener != null) {
                    // Reports the strategy's sig placement id rather than the controller's
                    // placementId.
                    showListener.onVideoAdClicked(strategy.getSig_placement_id());
                }
            }
        });
        SigmobLog.i("adapterDidAdClick() called with: strategy = [" + strategy + "]");
    }

    @Override
    public void adapterDidPreLoadSuccessAd(WindAdAdapter adapter, final ADStrategy strategy) {

        // A preload success is relayed only while a load is in progress.
        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (loadListener != null) {
                        loadListener.onVideoAdPreLoadSuccess(strategy.getSig_placement_id());

                    }

                } catch (Throwable th) {
                    SigmobLog.e(th.getMessage());
                }

            }

        });
    }

    @Override
    public void adapterDidPreLoadFailAd(WindAdAdapter adapter, final ADStrategy strategy) {

        // A preload failure is relayed only while Loading and once failedErrors holds at least as
        // many entries as the list has strategies.
        if (adStatus != AdStatus.AdStatusLoading || failedErrors.size() < strategies.size()) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadListener != null) {
                        loadListener.onVideoAdPreLoadFail(strategy.getSig_placement_id());
                    }

                } catch (Throwable th) {
                    SigmobLog.e(th.getMessage());
                }
            }
        });
    }

    @Override
    public void adapterDidLoadAdSuccessAd(WindAdAdapter adapter, ADStrategy ad) {

        // Normalises to the list instance, cancels its timer, marks it ready and records it even
        // when the load has already ended, so showAd can still choose it.
        final ADStrategy strategy = getStrategy(ad);

        mainHandler.removeMessages(strategyTimeoutMessage, strategy);
        PointEntityWindUtils.WindTracking("ready", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });
        strategy.setReady();
        // Setting the index to the list size stops any further backup from starting.
        backupIndex = strategies.size();
        if (readyStrategies != null) {
            //收到缓存成功的事件，更新缓存队列
            //以ADStrategyID为key，同一个策略重复回调时，最后一次回调的进行替换
            readyStrategies.put(strategy.getADStrategyID(), strategy);
        }
        SigmobLog.d("adapterDidLoadAdSuccessAd() called with: strategy = [" + strategy + "]");


        // Later successes in the same load update the ready map but do not notify again.
        if (adStatus == AdStatus.AdStatusReady) {
            SigmobLog.d("has send notify videoAd load success, don't do again");
            return;
        }

        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        // The first success during Loading ends the load.
        adStatus = AdStatus.AdStatusReady;

        // Removes the timers of strategies still loading and the overall timeout, so none of them
        // can fail this load afterwards.
        mainHandler.removeMessages(strategyTimeoutMessage);
        mainHandler.removeMessages(loadTimeoutMessage);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
    }

    @Override
    public void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy item, WindAdAdapterError error) {

        // Normalises to the list instance so the failure key and timer removal match the strategy
        // object used when loading.
        final ADStrategy strategy = getStrategy(item);

        SigmobLog.e("adapterDidFailToLoadAd() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");

        // Every failure is reported, including repeated ones that the map below does not count
        // again.
        reportError("error", strategy, error.getErrorCode(), error.getMessage());
        mainHandler.removeMessages(strategyTimeoutMessage, strategy);
        // Keyed by name and placement id, so a second failure of the same strategy (for example a
        // timeout after an error) is not counted twice and starts no second backup.
        // The backup starts before the all-failed check. A synchronous backup failure re-enters
        // this method and may finish the load there.
        if (failedErrors.put(strategy.getName() + "-" + strategy.getPlacement_id(), error) == null) {
            loadNextBackupAdapter();
        }
        // The load fails only when every strategy in the list has a recorded failure and the
        // status is still Loading.
        if (failedErrors.keySet().size() == strategies.size()) {
            if (adStatus == AdStatus.AdStatusLoading) {
                strategyResponseTime = 0;
                resetLoadState();
                mainHandler.removeMessages(strategyTimeoutMessage);
                mainHandler.removeMessages(loadTimeoutMessage);
                WindAdError err;
                // A sole strategy named sigmob reports its own error code mapped to a WindAdError;
                // otherwise the error carries every collected failure as its message.
                if (strategy.getName().equals("sigmob") && strategies.size() == 1) {
                    err = WindAdError.getWindAdError(error.getErrorCode());
                } else {
                    err = WindAdError.ERROR_SIGMOB_REQUEST;
                    err.setMessage(buildFailureMessage());
                }

                // Only the sigmob branch can give null, when its code has no matching WindAdError.
                if (null == err) {
                    err = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
                    err.setMessage(buildFailureMessage());
                }

                // Cleared after the message has been built from it, so the next load starts with
                // no failures.
                failedErrors.clear();
                notifyLoadFailed(err);
            }
        }
    }

    @Override
    public void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy ad) {

        // Removes the playing strategy from the ready map so it is not offered again; position is
        // its 1-based index in the list, so the first strategy gives 1 and a strategy not in the
        // list gives 0.
        final ADStrategy strategy = getStrategy(ad);
        EventTracker.getInstance().track("start", loadId);
        if (readyStrategies.containsKey(strategy.getADStrategyID())) {
            readyStrategies.remove(strategy.getADStrategyID());
        }
        final int position = strategies.indexOf(strategy) + 1;
        PointEntityWindUtils.WindTracking("start", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                    ((PointEntityWind) object).setAd_scene(adScene);
                    ((PointEntityWind) object).setSub_category(String.valueOf(position));
                }
            }
        });
        SigmobLog.d("adapterDidStartPlayingAd() called with: strategy = [" + strategy + "] " + position);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdPlayStart(placementId);
                }

            }
        });

    }

    @Override
    public void adapterDidFailToPlayingAd(final WindAdAdapter adapter, final ADStrategy strategy, final WindAdAdapterError error) {

        try {
            SigmobLog.d("adapterDidFailToPlayingAd() called with: strategy = [" + strategy + "] " + error.toString());
            // The adapter error is wrapped in a JSON map keyed by strategy name and used as the
            // play error message; if that fails, the exception message is used instead.
            WindAdError errorInfo = WindAdError.ERROR_SIGMOB_AD_PLAY;
            HashMap<String, WindAdAdapterError> map = new HashMap<>();
            map.put(strategy.getName(), error);
            errorInfo.setMessage(JsonUtils.toJson(map));
            reportError("error", strategy, error.getErrorCode(), error.getMessage());
            notifyPlayError(errorInfo);
        } catch (Exception err) {
            WindAdError errorInfo = WindAdError.ERROR_SIGMOB_AD_PLAY;
            errorInfo.setMessage(err.getMessage());
            notifyPlayError(errorInfo);
            err.printStackTrace();
        }


    }

    @Override
    public void adapterDidPlayEndAd(WindAdAdapter adapter, ADStrategy strategy) {
        // Play end is relayed on the main thread with the controller's placementId.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdPlayEnd(placementId);
                }
            }
        });


    }

    @Override
    public void adapterDidRewardAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    @Override
    public void adapterDidCloseAd(WindAdAdapter adapter, ADStrategy strategy, boolean reward) {
        // Stops lifecycle events for the closing adapter and zeroes lastLoadTime and
        // strategyResponseTime, so the next load is neither throttled nor allowed to reuse the
        // list.
        SigmobLog.d("adapterDidCloseAd() called with: strategy = [" + strategy + "] " + reward);
        if (WindAdLifecycleManager.getInstance() != null) {
            WindAdLifecycleManager.getInstance().removeLifecycleListener(adapter);
        }
        EventTracker.getInstance().track("close", loadId);
        lastLoadTime = 0;
        strategyResponseTime = 0;

        // A reward event is tracked before the close event only when the close carries a reward.
        if (reward) {
            PointEntityWindUtils.WindTracking("reward", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                @Override
                public void onAddExtra(Object object) {
                    if (object instanceof PointEntityWind) {
                        ((PointEntityWind) object).setLoad_id(loadId);
                    }
                }
            });
        }
        PointEntityWindUtils.WindTracking("close", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });

        // The reward info carries the request's ad type, the strategy's sig placement id and the
        // reward flag.
        final WindRewardInfo rewardInfo = new WindRewardInfo(request.getAdType(), strategy.getSig_placement_id(), reward);


        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (showListener != null) {
                    showListener.onVideoAdClosed(rewardInfo, placementId);
                }

            }
        });


    }

    @Override
    public void adapterDidSkipAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    /**
     * Play errors reach the show listener on the main thread with the controller's placementId.
     */
    private void notifyPlayError(final WindAdError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (showListener != null) {
                    showListener.onVideoAdPlayError(error, placementId);
                }
            }
        });
    }

    /**
     * Pending timeouts and posted callbacks are removed first, so nothing fires after destroy.
     * Every cached adapter, also those of earlier strategy lists, is destroyed and the cache is
     * dropped.
     */
    public void destroy() {

        SigmobLog.i("controller destroy");

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (adapters != null) {

            for (WindAdAdapter adAdapter : adapters.values()) {
                if (null != adAdapter) {
                    SigmobLog.i("controller destroy adAdapter destroy:" + adAdapter.getClass().getSimpleName());
                    if (WindAdLifecycleManager.getInstance() != null) {
                        WindAdLifecycleManager.getInstance().removeLifecycleListener(adAdapter);
                    }
                    adAdapter.destroy();
                }
            }

        }
        // The listeners are dropped after the handler queue was emptied, so no later callback
        // reaches them.
        loadListener = null;
        showListener = null;
        initListener = null;
        if (adapters != null) {
            adapters.clear();
            // After this getAdapterWithADStrategy returns null and initializeChannelAdapter no
            // longer caches new adapters.
            adapters = null;
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs the last load id and the placement when the controller is collected.
        SigmobLog.w("lid " + request.getLoadId() + " pid " + request.getPlacementId() + "finalize");
    }

    /**
     * Receives the init outcome of each adapter for its strategy, on the adapter's calling thread.
     */
    public interface WindAdInitListener {

        void adapterDidInitSuccessWithStrategy(ADStrategy strategy);

        void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    /**
     * onVideoAdLoadFail arrives either from the timeout handler directly or through a posted
     * runnable, on the main thread in both cases.
     */
    public interface WindAdRequestLoadLister {
        void onVideoAdLoadStart(String placementId);

        void onVideoAdLoadSuccess(String placementId);

        void onVideoAdPreLoadSuccess(String placementId);

        void onVideoAdPreLoadFail(String placementId);

        void onVideoAdLoadFail(WindAdError error, String placementId);
    }

    /**
     * Events of a shown ad, relayed with the controller's placementId.
     */
    public interface WindAdRequestShowLister {


        void onVideoAdPlayStart(String placementId);

        void onVideoAdPlayComplete(String placementId);

        void onVideoAdPlayEnd(String placementId);

        void onVideoAdClicked(String placementId);

        void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId);

        void onVideoAdPlayError(WindAdError error, String placementId);

    }

    /**
     * Outcomes of judgeWhetherExecuteLoadRequest; loadAd switches on them to load, reuse the list
     * or reject the request.
     */
    public enum WindFilter {
        WindFilterKeepGoing,
        WindFilterLoadingBreak,
        WindFilterPlayBreak,
        WindFilterLoadInterval,
        WindFilterReadyLoadInterval
    }


}
