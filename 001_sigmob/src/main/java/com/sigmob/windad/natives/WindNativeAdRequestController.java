/*
 * Runs one native-ad load for a placement across a server-supplied, ordered list of ad network
 * strategies, starting up to maxConcurrent of them at once and the rest one by one as backups.
 * loadAd validates the request and a time-based filter, fetches strategies under a fresh loadId,
 * and internalLoadAd hands each started strategy to adapterInitAndLoad, which builds or reuses a
 * reflectively created adapter and arms a per-strategy timeout. Adapters answer through the
 * WindAdNativeConnector callbacks: the first success while Loading reports the ads, each failure
 * starts the next backup, and failure of every strategy, or the overall timeout, reports one
 * error. Load results reach loadListener only on the main looper, through the handler.
 */
package com.sigmob.windad.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.services.EventTracker;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.SDKConfig;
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
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdNativeConnector;
import com.sigmob.windad.common.AdapterClsUtil;
import com.sigmob.windad.common.PointEntityWindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WindNativeAdRequestController implements WindAdNativeConnector {

    /**
     * Message code of the overall load timeout, armed in loadAd(request, lastStrategy) with
     * SDKConfig's loadAdTimeout and removed on ready or on a reported failure.
     */
    private final int timeoutWhat = 1000;
    /**
     * Message code of a per-strategy timeout; each such message carries its ADStrategy as obj, so
     * removeMessages with that strategy cancels just that strategy's timer.
     */
    private final int strategyTimeoutWhat = 2000;
    private WindAdRequestLoadLister loadListener;
    private WindAdInitListener initListener;
    private Context context;
    /**
     * Per-strategy timeout in milliseconds, 15 s until a strategy response supplies
     * strategyTimeoutSeconds; the overall load timeout comes from SDKConfig instead.
     */
    private long loadAdTimeout = 15 * 1000L;

    /**
     * None, Loading or Ready; Loading blocks new loads and lets only the first adapter success or
     * the final failure be reported.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;

    private Handler handler;
    private WindAdRequest adRequest;

    /**
     * Current strategy list in priority order; the first maxConcurrent entries are started
     * together, later ones are backups. A strategy response replaces the list object itself.
     */
    private List<ADStrategy> strategies;
    /**
     * Ads per ADStrategyID for strategies that reported success; cleared when a load starts or is
     * reset.
     */
    private Map<String, List> readyAds;
    /**
     * Failure per strategy key "name-placementId" for the current load; its size is compared with
     * the strategy count to detect that every strategy failed.
     */
    private Map<String, WindAdAdapterError> failedErrors;
    /**
     * Adapter cache by ADStrategyID, kept across loads so an adapter is initialised once; set to
     * null by destroy.
     */
    private Map<String, WindAdAdapter> adapters;

    /**
     * Id of the latest strategy request, a new UUID each time, attached to tracking events; empty
     * until the first request.
     */
    private String loadId = "";

    /**
     * Index of the next strategy loadNextBackup will start; set to strategies.size() on success to
     * stop further backups.
     */
    private int backupIndex = 0;
    /**
     * Number of strategies started together; zero or less means all of them. Only a positive value
     * from the strategy response replaces it.
     */
    private int maxConcurrent = 1;
    /**
     * Time of the latest strategy request; judgeWhetherExecuteLoadRequest rejects new loads within
     * SDKConfig's load period after it.
     */
    private long lastRequestTime;
    /**
     * Time the latest strategy list arrived, or 0 after a failure; within SDKConfig's load expiry
     * of it a load is filtered as ReadyLoadInterval.
     */
    private long readyTime;
    private final String placementId;

    /**
     * Cached bracketed lists of strategy names and placement ids built by updateVlist, e.g.
     * "[[A,B],C]"; empty means not yet built.
     */
    private String vlistPlatform = "";
    private String vlistElement = "";

    /**
     * Counters of loads rejected since the last strategy request, split by reason;
     * requestStrategies reports them with its request event and then zeroes them.
     */
    private int loadCount = 0;
    private int loadingFilters;
    private int gdprFilters;
    private int playingFilters;
    private int intervalFilters;
    private int pldEmptyFilters;
    private int initFilters;

    /**
     * Result of judgeWhetherExecuteLoadRequest; loadAd goes on for KeepGoing and ReadyLoadInterval
     * and rejects the load for LoadingBreak and LoadInterval.
     */
    public enum WindFilter {
        WindFilterKeepGoing,            //正常状态
        WindFilterLoadingBreak,         //loading状态无法加载拦截
        WindFilterPlayBreak,            //播放状态
        WindFilterLoadInterval,        //请求间隔
        WindFilterReadyLoadInterval     //ready状态
    }

    /**
     * Creates empty state for one placement, whose id is taken from adRequest and passed on every
     * listener call. The handler uses the main looper, so both timeout kinds and every posted
     * listener call run on the main thread.
     */
    public WindNativeAdRequestController(Context context, WindAdRequest adRequest, WindAdInitListener initListener, WindAdRequestLoadLister loadListener) {

        this.context = context;

        this.initListener = initListener;

        this.loadListener = loadListener;

        this.strategies = new ArrayList<>();
        this.readyAds = new HashMap<>();
        this.failedErrors = new HashMap<>();

        this.adapters = new HashMap<>(1);

        this.adRequest = adRequest;

        this.placementId = adRequest.getPlacementId();

        readyTime = 0;

        lastRequestTime = 0L;

        this.handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case timeoutWhat: {
                        // The status check makes a timeout that was not removed in time do nothing
                        // once the load has ended or is ready.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            SigmobLog.e("loadAd Timeout load id " + loadId);

                            readyTime = 0;

                            trackError("error",
                                    null,
                                    WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(),
                                    WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getMessage());

                            // Clears ready ads and strategy ready flags and leaves Loading, so a
                            // new load is allowed and late adapter successes are no longer
                            // reported.
                            resetLoadState();
                            // The load is over, so no strategy timer may start a backup or fail
                            // the next load.
                            handler.removeMessages(strategyTimeoutWhat);

                            // Called directly rather than posted, since handleMessage already runs
                            // on the main looper.
                            if (loadListener != null) {
                                loadListener.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_AD_TIME_OUT, placementId);
                            }
                        }
                        break;
                    }
                    case strategyTimeoutWhat: {
                        try {
                            // msg.obj is the strategy instance from the current list that
                            // adapterInitAndLoad attached to the message.
                            if (msg.obj instanceof ADStrategy) {

                                ADStrategy strategy = (ADStrategy) msg.obj;

                                String errorMsg = String.format("loadAd strategy name %s, placementId %s Timeout", strategy.getName(), strategy.getPlacement_id());

                                WindAdAdapterError error = new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(), errorMsg);

                                // The timeout is handled as that strategy's own load failure, so
                                // it is tracked, starts the next backup and counts toward the
                                // all-failed check; a later real failure of the same strategy
                                // starts no second backup.
                                adapterDidFailToLoadAd(null, strategy, error);
                            }
                        } catch (Throwable e) {
                            SigmobLog.e("loadAd strategy name" + e.getMessage());
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns null while no strategy list is present, otherwise the cached name list, building it
     * first when empty.
     */
    protected String getVlistPlatform() {
        if (strategies.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(vlistPlatform)) {
            updateVlist();
        }
        return vlistPlatform;
    }

    /**
     * Same as getVlistPlatform but for placement ids; both strings come from one updateVlist call.
     */
    protected String getVlistElement() {
        if (strategies.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(vlistElement)) {
            updateVlist();
        }

        return vlistElement;
    }


    /**
     * Builds both lists in one pass: the concurrently started strategies inside an inner bracket,
     * then the backups. With names A, B, C and maxConcurrent 2 the platform string is "[[A,B],C]";
     * with maxConcurrent 0 or at least 3 it is "[[A,B,C]]". On an exception both strings are left
     * empty.
     */
    private void updateVlist() {
        try {
            StringBuilder platformSb = new StringBuilder();
            StringBuilder elementSb = new StringBuilder();
            List<ADStrategy> concurrentList;
            // A limit of zero, or one not below the list size, puts every strategy in the
            // concurrent group.
            if (maxConcurrent != 0 && maxConcurrent < strategies.size()) {
                concurrentList = strategies.subList(0, maxConcurrent);
            } else {
                concurrentList = strategies;
            }

            platformSb.append("[[");
            elementSb.append("[[");

            //并发的部分
            Iterator<ADStrategy> ite = concurrentList.iterator();

            while (ite.hasNext()) {
                ADStrategy strategy = ite.next();
                platformSb.append(strategy.getName());
                elementSb.append(strategy.getPlacement_id());
                if (ite.hasNext()) {
                    platformSb.append(",");
                    elementSb.append(",");
                }
            }

            //并发的部分
            platformSb.append("]");
            elementSb.append("]");

            //备份的部分
            if (concurrentList.size() < strategies.size()) {
                // Strategies after the concurrent group follow the inner bracket, each preceded by
                // a comma.
                List<ADStrategy> backupList = strategies.subList(concurrentList.size(), strategies.size());
                for (ADStrategy strategy : backupList) {
                    platformSb.append(",");
                    platformSb.append(strategy.getName());
                    elementSb.append(",");
                    elementSb.append(strategy.getPlacement_id());
                }
            }

            platformSb.append("]");
            elementSb.append("]");

            vlistPlatform = platformSb.toString();
            vlistElement = elementSb.toString();
            SigmobLog.d("updateViolist: " + vlistPlatform + "," + vlistElement);
        } catch (Exception e) {
            vlistPlatform = "";
            vlistElement = "";
        }
    }

    /**
     * Maps a strategy from an adapter callback to the instance in the current list with the same
     * placement id, compared ignoring case. The per-strategy timeout message holds the list
     * instance and Handler matches obj by identity, so removals need it. Returns the argument when
     * no entry matches.
     */
    public ADStrategy getStrategy(ADStrategy s) {
        for (ADStrategy each : strategies) {
            if (each.getPlacement_id().equalsIgnoreCase(s.getPlacement_id())) {
                return each;
            }
        }
        return s;
    }

    /**
     * Returns null for a null strategy, after destroy, or when no adapter is cached for the
     * strategy's id.
     */
    public WindAdAdapter getAdapterWithADStrategy(ADStrategy strategy) {
        if (strategy != null && adapters != null) {
            return adapters.get(strategy.getADStrategyID());
        }

        return null;
    }

    /**
     * Returns the cached adapter for the strategy, or loads class cls by reflection, instantiates
     * it and wires it to this controller. Only classes whose direct superclass is WindAdAdapter
     * are accepted; anything else, or any exception, logs a failure and returns null.
     */
    public WindAdAdapter initializeChannelAdapter(ADStrategy strategy, String cls) {

        WindAdAdapter adapter = getAdapterWithADStrategy(strategy);

        if (adapter != null) {
            SigmobLog.d("find already initialize Adapter: " + strategy.getName());
            return adapter;
        }

        try {
            Class<?> clazz = Class.forName(cls);
            Class<?> superClazz = clazz.getSuperclass();

            // A class deriving from a WindAdAdapter subclass fails this check as well.
            if (superClazz == WindAdAdapter.class) {

                adapter = (WindAdAdapter) clazz.newInstance();
                adapter.initWithAdConnector(this);

                // The init tracking event is sent only while the adapter still reports itself
                // uninitialised.
                if (adapter.isInit() == false) {
                    PointEntityWindUtils.WindTracking("platform_aggre_init", this.adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                        @Override
                        public void onAddExtra(Object o) {
                            if (o instanceof PointEntityWind) {
                                PointEntityWind mtLog = (PointEntityWind) o;
                                mtLog.setLoad_id(loadId);
                            }
                        }
                    });
                }

                // The global personalization setting is copied onto the strategy before
                // initializeSdk receives it.
                strategy.setPersonalizedAdvertisingOn(WindAds.sharedAds().isPersonalizedAdvertisingOn());

                adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);

                // Cached only while adapters exists, so after destroy a fresh adapter is created
                // on each call.
                if (adapters != null) {
                    adapters.put(strategy.getADStrategyID(), adapter);
                }

                if (WindAdLifecycleManager.getInstance() != null) {
                    WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);
                }

                SigmobLog.i("initializeChannelAdapter: " + strategy.getName() + " cls: " + cls + " success");

                return adapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SigmobLog.e("initializeChannelAdapter: " + strategy.getName() + " cls: " + cls + " failed!");

        return null;
    }

    /**
     * Checks in fixed order: request interval first, then a running load, then a recent strategy
     * list. E.g. with a load period of 2000 ms and the last request at 10000, a call at 11500
     * gives LoadInterval even while a load is running.
     */
    public WindFilter judgeWhetherExecuteLoadRequest() {
        if (lastRequestTime + SDKConfig.sharedInstance().getLoadPeriodTime() > System.currentTimeMillis()) {
            SigmobLog.e("load interval Time error");
            return WindFilter.WindFilterLoadInterval;
        }

        if (adStatus == AdStatus.AdStatusLoading) {
            return WindFilter.WindFilterLoadingBreak;
        }
        // readyTime is set when a strategy list arrives, so this window runs from that moment, not
        // from when ads became ready.
        if (readyTime + SDKConfig.sharedInstance().getLoadExpired() > System.currentTimeMillis()) {
            SigmobLog.e("Ad is Ready you can play it directly");
            return WindFilter.WindFilterReadyLoadInterval;
        }
        return WindFilter.WindFilterKeepGoing;
    }


    /**
     * Entry point: rejects a missing placement id, an uninitialised SDK, an ad count of zero or
     * less, and denied GDPR consent, in that order, each with a tracked error and a posted
     * failure. Otherwise the filter decides whether a fresh load starts.
     */
    public void loadAd(WindAdRequest request) {

        // This check, the SDK init check and the GDPR check add to the counters reported with the
        // next strategy request; the ad-count check adds to none.
        if (request == null || TextUtils.isEmpty(request.getPlacementId())) {

            PointEntityWindError pointEntity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode(), "WindVideoAdRequest can't is null");
            pointEntity.setAdtype(String.valueOf(WindAds.NATIVE));
            pointEntity.commit();

            pldEmptyFilters++;
            loadCount++;

            SigmobLog.e("PlacementId with WindAdRequest can't is null");
            notifyLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY);
            return;
        }

        if (!WindAds.sharedAds().isInit()) {

             SigmobLog.e("WindAds not initialize");

            PointEntityWindError pointEntity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(), "WindAds not initialize");
            pointEntity.setAdtype(String.valueOf(WindAds.NATIVE));
            pointEntity.commit();

            initFilters++;
            loadCount++;

            notifyLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT);
            return;
        }

        if (request.getAdCount() <= 0) {

            PointEntityWindError pointEntity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_AD_COUNT_IS_EMPTY.getErrorCode(), "request ad count can't is null");
            pointEntity.setAdtype(String.valueOf(WindAds.NATIVE));
            pointEntity.commit();

            SigmobLog.e("request ad count can't is null");
            notifyLoadFail(WindAdError.ERROR_SIGMOB_AD_COUNT_IS_EMPTY);
            return;
        }

        if (!PrivacyUtils.isGdprAllowed()) {

            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());

            PointEntityWindUtils.WindError("error",
                    this.adRequest,
                    null,
                    WindAdError.ERROR_SIGMOB_GDPR_DENIED.getErrorCode(),
                    WindAdError.ERROR_SIGMOB_GDPR_DENIED.getMessage(),
                    null);

            gdprFilters++;
            loadCount++;

            notifyLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED);
            return;
        }

        WindFilter filter = judgeWhetherExecuteLoadRequest();
        switch (filter) {
            case WindFilterKeepGoing: { //正常状态继续

                SigmobLog.i("WindFilterKeepGoing");

                loadAd(request, false);

                break;
            }
            // A recent strategy list does not stop the load: like KeepGoing it fetches a new list.
            case WindFilterReadyLoadInterval: { //ready状态继续

                SigmobLog.i("WindFilterReadyLoadInterval");

                loadAd(request, false);

                break;
            }
            // Here and for LoadInterval postLoadFail is used instead of notifyLoadFail, so a
            // running load keeps its overall timeout and readyTime.
            case WindFilterLoadingBreak: {//loading状态无法加载拦截

                loadCount++;
                loadingFilters++;

                SigmobLog.e("WindFilterLoadingBreak " + adRequest.getPlacementId());
                postLoadFail(WindAdError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            }
            case WindFilterLoadInterval: {//请求间隔

                loadCount++;
                intervalFilters++;

                SigmobLog.e("WindFilterLoadInterval " + adRequest.getPlacementId());
                postLoadFail(WindAdError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
            }
        }
    }


    /**
     * Starts a load: enters Loading, sets the user id, arms the overall timeout and clears the
     * previous load's results. With lastStrategy false the strategy list and readyTime are cleared
     * and a new list is requested; with true the current list is started again under the existing
     * loadId. loadAd(request) passes false in both of its branches.
     */
    public void loadAd(WindAdRequest adRequest, boolean lastStrategy) {
        //修改为loading状态
        adStatus = AdStatus.AdStatusLoading;

        //设置用户ID参数
        PrivacyUtils.setUserId(adRequest.getUserId());

        // Overall timeout from SDKConfig, independent of the per-strategy loadAdTimeout.
        long interval = SDKConfig.sharedInstance().loadAdTimeout();

        handler.sendMessageDelayed(Message.obtain(handler, timeoutWhat), interval);

        // Cleared before any strategy starts, since results and failures of the previous load
        // would otherwise count toward this load's ready report and all-failed check.
        failedErrors.clear();
        readyAds.clear();

        if (!lastStrategy) {

            SigmobLog.i("load ad not use lastStrategy loadId " + this.loadId);

            strategies.clear();
            //ready时间置零
            readyTime = 0;
            requestStrategies(adRequest);
        } else {
            // Reuses the current list and loadId; concurrency and backups start over in
            // internalLoadAd.
            SigmobLog.i("load ad use lastStrategy loadId " + this.loadId);
            internalLoadAd();
        }

    }

    /**
     * Starts the concurrent group: all strategies when maxConcurrent is zero or less, else the
     * first min(size, maxConcurrent). With 5 strategies and maxConcurrent 2, indices 0 and 1 start
     * and backupIndex becomes 2. An empty list starts nothing, and the load then ends only through
     * the overall timeout.
     */
    protected void internalLoadAd() {

        int length;

        if (maxConcurrent <= 0) {
            length = strategies.size();
        } else {
            length = Math.min(strategies.size(), maxConcurrent);
        }

        SigmobLog.d(String.format(" internalLoadAd  length %d, size %d, mMaxConcurrent %d", length, strategies.size(), maxConcurrent));

        // Set before the loop because a strategy that fails synchronously inside
        // adapterInitAndLoad already calls loadNextBackup, which must pick the first backup and
        // not a member of the concurrent group.
        backupIndex = length;

        for (int i = 0; i < length; i++) {
            ADStrategy strategy = strategies.get(i);
            adapterInitAndLoad(strategy);
        }
    }

    /**
     * Marks the request time for the interval filter, creates a new loadId, reports the filter
     * counters with the request event and zeroes them, then asks StrategyRequest for the
     * placement's list; the listener continues or ends the load.
     */
    private void requestStrategies(WindAdRequest request) {

        lastRequestTime = System.currentTimeMillis();

        this.loadId = UUID.randomUUID().toString();
        this.adRequest.setLoadId(loadId);
        EventTracker.getInstance().track("load", this.loadId);


       PointEntityWindUtils.WindInit("request_aggre_strategy", this.adRequest, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    // Counts this request together with the loads rejected since the previous one.
                    mtLog.setLoad_count(String.valueOf(loadCount + 1));
                    mtLog.setLoading_filters(String.valueOf(loadingFilters));
                    mtLog.setGdpr_filters(String.valueOf(gdprFilters));
                    mtLog.setPlaying_filters(String.valueOf(playingFilters));
                    mtLog.setInterval_filters(String.valueOf(intervalFilters));
                    mtLog.setPldempty_filters(String.valueOf(pldEmptyFilters));

                    mtLog.setLoad_id(loadId);

                    mtLog.setInit_filters(String.valueOf(initFilters));
                    mtLog.setIs_enter_sdk("1");//进入了sdk

                    mtLog.setFeed_cnt(String.valueOf(adRequest.getAdCount()));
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


        StrategyRequest.StrategyListener listener = new StrategyRequest.StrategyListener() {

            @Override
            public void onSuccess(List<ADStrategy> list, StrategyConfig strategyConfig, String response) {

                // Replaces the list object, so getStrategy and indexOf work on the new instances
                // from here on; readyTime opens the ready filter window.
                strategies = list;
                readyTime = System.currentTimeMillis();

                // A non-positive maxConcurrent leaves the previous value; a strategyTimeoutSeconds
                // of 5 gives a per-strategy timeout of 5000 ms.
                if (strategyConfig.maxConcurrent > 0) {
                    maxConcurrent = strategyConfig.maxConcurrent;
                }

                if (strategyConfig.strategyTimeoutSeconds != 0) {
                    loadAdTimeout = strategyConfig.strategyTimeoutSeconds * 1000;//单位秒
                }

                // Rebuilt here rather than lazily, since the strings of the previous list are not
                // empty and the getters would otherwise keep them.
                updateVlist();


                PointEntityWindUtils.WindInit("respond_aggre_strategy", adRequest, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object o) {
                        if (o instanceof PointEntityWind) {
                            PointEntityWind mtLog = (PointEntityWind) o;
                            if (strategyConfig.enableAbTest) {
                                mtLog.setAb_test(String.valueOf(strategyConfig.abFlag));
                            }
                            mtLog.setGroup_id(strategyConfig.groupId);

                            mtLog.setIs_success("1");

                            mtLog.setVlist_platform(getVlistPlatform());
                            mtLog.setVlist_element(getVlistElement());
                            mtLog.setLoad_id(loadId);
                        }
                    }
                });

                // The concurrent group is started after the response event, which reads the vlist
                // strings, is issued.
                internalLoadAd();
            }

            // Ends the load: leaves Loading, clears readyTime and reports a failure, mapped from
            // error_code when WindAdError knows it, else ERROR_SIGMOB_STRATEGY_EMPTY carrying the
            // code and message text.
            @Override
            public void onErrorResponse(String error_msg, int http_code, int error_code, String msg) {
                SigmobLog.e("error_code  " + error_code + " msg: " + msg);

                resetLoadState();

                readyTime = 0;

                WindAdError error = WindAdError.getWindAdError(error_code);

                if (error == null) {
                    error = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    error.setMessage("error_code  " + error_code + " msg: " + msg);
                }

                PointEntityWindUtils.WindError("error", adRequest, null, error_code, msg, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object o) {
                        if (o instanceof PointEntityWind) {
                            PointEntityWind mtLog = (PointEntityWind) o;
                            mtLog.setIs_success("0");
                            mtLog.setIs_out_sdk("0");

                            mtLog.setLoad_id(loadId);
                        }
                    }
                });

                // notifyLoadFail also removes the overall timeout armed for this load.
                notifyLoadFail(error);
            }
        };
        // Requests strategies for this controller's placement id from the configured strategy URL
        // with the mediation option; results arrive through listener.
        StrategyRequest.loadStrategies(WindAds.sharedAds().getOptions().getUseMediation(), SDKConfig.sharedInstance().getStrategyUrl(), adRequest.getAdType(), this.placementId, adRequest.getUserId(), listener);
    }

    /**
     * Leaves Loading, drops ready ads and clears each strategy's ready flag. It removes no handler
     * messages; callers that end a load remove the timeouts themselves.
     */
    protected void resetLoadState() {
        adStatus = AdStatus.AdStatusNone;

        readyAds.clear();

        for (ADStrategy s : strategies) {
            s.resetReady();
        }
    }

    /**
     * Starts one strategy: resolves its adapter class name, gets an adapter, arms the strategy's
     * timeout, checks the adapter version and, when the adapter is initialised, posts
     * adapter.loadAd to the handler. Each failure path, exceptions included, goes through
     * adapterDidFailToLoadAd, which may start the next backup from within this call.
     */
    public boolean adapterInitAndLoad(final ADStrategy strategy) {
        try {
            SigmobLog.i("adapterInitAndLoad: " + strategy.getName());

            // An empty class name fails the strategy before any adapter or timeout exists.
            String channelPackage = AdapterClsUtil.getAdapterClsName(strategy);

            if (TextUtils.isEmpty(channelPackage)) {

                PointEntityWindUtils.WindError("error", adRequest, strategy, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), strategy.getName() + " can't get class String", null);
                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " can't get class String"));
                return false;
            }

            final WindAdAdapter adapter = initializeChannelAdapter(strategy, channelPackage);

            if (adapter != null) {

                // Any earlier timer for this strategy is removed first, so one timeout is pending
                // per strategy; it is armed before the version check, whose failure path removes
                // it again.
                handler.removeMessages(strategyTimeoutWhat, strategy);
                Message message = Message.obtain(handler, strategyTimeoutWhat, strategy);
                handler.sendMessageDelayed(message, loadAdTimeout);

                // An adapter older than SDKConfig's required version for the channel is failed
                // without loading.
                int version = adapter.getAdapterVersion();
                int requiredVersion = SDKConfig.getRequireAdapterVersion(strategy.getChannel_id());

                if (version < requiredVersion) {
                    SigmobLog.e(strategy.getName() + "adapter version is error!");
                    adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(), strategy.getName() + "-" + WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage()));
                    return false;
                }

                if (adapter.isInit()) {

                    PointEntityWindUtils.WindTracking("load", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                        @Override
                        public void onAddExtra(Object o) {
                            if (o instanceof PointEntityWind) {
                                PointEntityWind mtLog = (PointEntityWind) o;
                                mtLog.setLoad_id(loadId);
                                mtLog.setIs_out_sdk("1");
                            }
                        }
                    });
                    adRequest.setLoadId(loadId);
                    // loadId is stored on the request and the strategy so the adapter's load
                    // carries the id of this strategy request.
                    strategy.setSig_load_id(loadId);

                    // Posted rather than run inline, so the adapter loads on the main looper after
                    // this call returns; an exception it throws becomes this strategy's failure.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adapter.loadAd(null, null, adRequest, strategy);
                            } catch (Throwable e) {
                                SigmobLog.e(e.getMessage());
                                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + e.getMessage()));
                            }
                        }
                    });
                } else {

                    // An adapter that did not finish initialising fails at once; its timeout is
                    // removed by the failure path.
                    adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_INIT_FAIL.getErrorCode(), strategy.getName() + "is not have init success!"));
                }
            } else {
                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage()));
            }

        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + e.getMessage()));
        }
        return false;
    }

    /**
     * Sends an error event tagged with the current loadId and, when the strategy has one, its
     * offer id; strategy may be null for load-level errors.
     */
    private void trackError(final String eventType, final ADStrategy strategy, final int errorCode, final String errorMessage) {
        PointEntityWindUtils.WindError(eventType, this.adRequest, strategy, errorCode, errorMessage, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    mtLog.setLoad_id(loadId);

                    if (strategy != null && !TextUtils.isEmpty(strategy.getOffer_id())) {
                        mtLog.setOffer_id(strategy.getOffer_id());
                    }
                }
            }
        });
    }

    /**
     * Records a strategy's ads and reports success once per load. Ads are stored even after the
     * load has ended or already reported, so getNativeADDataList can prefer an earlier strategy
     * that answers later.
     */
    @Override
    public void adapterDidLoadNativeAdSuccessAd(final WindAdAdapter adapter, ADStrategy strategy, final List ads) {

        final ADStrategy strategyRef = getStrategy(strategy);

        // Uses the list instance from getStrategy so Handler matches the timeout message's obj.
        handler.removeMessages(strategyTimeoutWhat, strategyRef);

        PointEntityWindUtils.WindTracking("ready", adRequest, strategyRef, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    mtLog.setLoad_id(loadId);
                    mtLog.setAd_cnt(String.valueOf(ads.size()));
                }
            }
        });

        // Marks the strategy ready; setting backupIndex to strategies.size() next makes
        // loadNextBackup start nothing more once any strategy has ads.
        strategyRef.setReady();
        //重置备选策略index
        backupIndex = strategies.size();

        if (readyAds != null)
            readyAds.put(strategyRef.getADStrategyID(), ads);

        SigmobLog.d("adapterDidLoadNativeAdSuccessAd() called with: strategy = [" + strategyRef + "]");

        // Only the first success while Loading reaches the listener; later ones return here after
        // storing their ads.
        if (adStatus == AdStatus.AdStatusReady) {
            SigmobLog.d("has send notify videoAd load success, don't do again");
            return;
        }
        if (adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.d("not do videoAd load ad");
            return;
        }

        adStatus = AdStatus.AdStatusReady;

        // All strategy timers go, so strategies still loading can no longer time out into
        // failures; the overall timeout is removed too.
        handler.removeMessages(strategyTimeoutWhat);
        handler.removeMessages(timeoutWhat);

        // Posted so the listener runs on the main looper after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadSuccess(ads, placementId);
                }
            }
        });

    }

    /**
     * Returns the ads of the earliest strategy in list order that has any, not of the first to
     * arrive: with list [A, B], where B answered before A, A's ads are returned. Returns null when
     * none are stored.
     */
    public List<NativeADData> getNativeADDataList() {
        if (strategies != null) {
            ADStrategy target;
            for (int i = 0; i < strategies.size(); i++) {
                target = strategies.get(i);
                if (this.readyAds != null && this.readyAds.containsKey(target.getADStrategyID())) {
                    return readyAds.get(target.getADStrategyID());
                }
            }
        }
        return null;
    }

    /**
     * Records one strategy's failure, tracks it, cancels its timer, starts the next backup on that
     * strategy's first failure, and reports one load failure once every strategy has failed while
     * still Loading. E.g. with strategies A, B, C and maxConcurrent 2: A fails and starts C; B
     * fails and starts nothing; C fails and the third entry matches the list size.
     */
    @Override
    public void adapterDidFailToLoadAd(final WindAdAdapter adapter, ADStrategy strategy, final WindAdAdapterError error) {
        final ADStrategy strategyRef = getStrategy(strategy);
        SigmobLog.e("adapterDidFailToLoadAd() called with: strategy = [" + strategyRef.getName() + "], error = [" + error + "]");

        trackError("error", strategyRef, error.getErrorCode(), error.getMessage());

        handler.removeMessages(strategyTimeoutWhat, strategyRef);

        // Runs before the all-failed check, so a failure starts the next backup while any remain.
        // A second failure of the same strategy (its timeout, then the adapter's own failure)
        // starts no second backup.
        if (failedErrors.put(strategyRef.getName() + "-" + strategyRef.getPlacement_id(), error) == null) {
            loadNextBackup();
        }

        // Once the load is Ready or has ended, failures are only tracked; none is reported.
        if (failedErrors.keySet().size() == strategies.size() && adStatus == AdStatus.AdStatusLoading) {

            // Ends the load as the overall timeout does: no ready time, no ready ads and no
            // pending timers.
            readyTime = 0;

            resetLoadState();
            handler.removeMessages(strategyTimeoutWhat);
            handler.removeMessages(timeoutWhat);

            // A lone strategy named "sigmob" reports its own code mapped to WindAdError; any other
            // case reports ERROR_SIGMOB_REQUEST with a JSON list of all failures.
            WindAdError noADError = null;
                /*
                 * 只有一个sigmob策略时,直接返回它的错误
                 */
            if (strategyRef.getName().equals("sigmob") && strategies.size() == 1) {
                noADError = WindAdError.getWindAdError(error.getErrorCode());
            } else {
                noADError = WindAdError.ERROR_SIGMOB_REQUEST;
                noADError.setMessage(buildFailureMessage());
            }
            // Reached when the lone sigmob failure code has no WindAdError; the fallback carries
            // the JSON failure list.
            if (noADError == null) {
                noADError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
                noADError.setMessage(buildFailureMessage());
            }

            // Cleared only after buildFailureMessage has read it, and before the next load can add
            // entries.
            failedErrors.clear();

            notifyLoadFail(noADError);
        }
    }

    /**
     * Ends a load towards the listener: clears readyTime, removes the overall timeout and posts
     * onVideoAdLoadFail.
     */
    private void notifyLoadFail(final WindAdError error) {
        readyTime = 0;

        handler.removeMessages(timeoutWhat);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onVideoAdLoadFail(error, placementId);
                }
            }
        });
    }

    /**
     * Posts a failure without touching readyTime or timers, for rejections that must leave a
     * running load as it is.
     */
    private void postLoadFail(final WindAdError error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null)
                        loadListener.onVideoAdLoadFail(error, placementId);
                }
            });
        }
    }

    /**
     * Turns failedErrors into a JSON array of one-key objects, each "name-placementId" mapped to
     * the error's toString, in the map's iteration order rather than failure order.
     */
    private String buildFailureMessage() {
        ArrayList<Map<String, String>> errorList = new ArrayList<Map<String, String>>();
        for (String key : failedErrors.keySet()) {
            Map<String, String> entry = new HashMap<String, String>();
            entry.put(key, failedErrors.get(key).toString());
            errorList.add(entry);
        }
        return JsonUtils.toJson(errorList);
    }

    /**
     * Starts the strategy at backupIndex, if any remain.
     */
    private void loadNextBackup() {

        if (backupIndex < strategies.size()) {
            final ADStrategy backupStrategy = strategies.get(backupIndex);
            SigmobLog.d(" internalLoadAd backupIndex " + backupIndex + " name " + backupStrategy.getName());
            // Advanced before loading, so a synchronous failure of this backup, which calls back
            // into this method, moves on to the next one.
            backupIndex++;
            adapterInitAndLoad(backupStrategy);
        }
    }

    /**
     * Forwarded to initListener directly, without the handler and without touching load state.
     */
    @Override
    public void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy strategy) {
        if (initListener != null) {
            initListener.adapterDidInitSuccessWithStrategy(strategy);
        }
    }

    @Override
    public void adapterDidInitFail(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error) {
        if (initListener != null) {
            initListener.adapterDidInitFailWithStrategy(strategy, error);
        }
    }


    /**
     * Removes all pending messages and posted callbacks, so no listener call arrives after this.
     * Every cached adapter, also those of earlier strategy lists, is destroyed. Because adapters
     * becomes null, later lookups return null and new adapters are no longer cached.
     */
    public void destroy() {
        SigmobLog.i("controller destroy");
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (adapters != null)
            for (WindAdAdapter adapter : adapters.values()) {
                if (adapter != null) {
                    SigmobLog.i("controller destroy adAdapter destroy:" + adapter.getClass().getSimpleName());
                    if (WindAdLifecycleManager.getInstance() != null) {
                        WindAdLifecycleManager.getInstance().removeLifecycleListener(adapter);
                    }
                    adapter.destroy();
                }

            }

        this.loadListener = null;
        this.initListener = null;
        if (adapters != null) {
            adapters.clear();
            adapters = null;
        }
    }

    /**
     * Tracks a click with the current loadId, which belongs to the latest strategy request even
     * when the clicked ad came from an earlier one.
     */
    @Override
    public void adapterDidAdClick(WindAdAdapter adapter, ADStrategy strategy) {
        SigmobLog.i("adapterDidAdClick() called with: strategy = [" + strategy + "]");

        EventTracker.getInstance().track("click", loadId);

        PointEntityWindUtils.WindTracking("click", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    mtLog.setLoad_id(loadId);

                    if (strategy != null && !TextUtils.isEmpty(strategy.getOffer_id()))
                        mtLog.setOffer_id(strategy.getOffer_id());
                }
            }
        });
    }


    @Override
    public void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy strategy) {

        SigmobLog.i("adapterDidStartPlayingAd() called with: strategy = [" + strategy + "]");

        EventTracker.getInstance().track("start", loadId);

        // One-based rank of the strategy in the current list, found by equals; 0 when it is not in
        // the list. The third strategy gives 3.
        final int position = strategies.indexOf(strategy) + 1;
        PointEntityWindUtils.WindTracking("start", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    mtLog.setLoad_id(loadId);
                    mtLog.setSub_category(String.valueOf(position));

                    if (strategy != null && !TextUtils.isEmpty(strategy.getOffer_id()))
                        mtLog.setOffer_id(strategy.getOffer_id());
                }
            }
        });
    }

    /**
     * Tracks a play failure as an error event; an exception, such as one from a null strategy or
     * error, is only printed.
     */
    @Override
    public void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error) {

        try {
            SigmobLog.d("adapterDidFailToPlayingAd() called with: strategy = [" + strategy + "] " + error.toString());

            WindAdError playError = WindAdError.ERROR_SIGMOB_AD_PLAY;

            Map<String, WindAdAdapterError> errors = new HashMap<String, WindAdAdapterError>();
            errors.put(strategy.getName(), error);
            playError.setMessage(JsonUtils.toJson(errors));


            trackError("error", strategy, error.getErrorCode(), error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks a landing-page display with the current loadId and the strategy's offer id when
     * present.
     */
    @Override
    public void adapterDidShowLangPageAd(WindAdAdapter adapter, ADStrategy strategy) {
        SigmobLog.i("adapterDidPlayEndAd() called with: strategy = [" + strategy + "]");
        PointEntityWindUtils.WindTracking("landing_page_show", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object o) {
                if (o instanceof PointEntityWind) {
                    PointEntityWind mtLog = (PointEntityWind) o;
                    mtLog.setLoad_id(loadId);
                    if (strategy != null && !TextUtils.isEmpty(strategy.getOffer_id()))
                        mtLog.setOffer_id(strategy.getOffer_id());
                }
            }
        });
    }

    /**
     * Receives adapter initialisation results, called straight from the adapter's callback without
     * going through the handler.
     */
    public interface WindAdInitListener {

        void adapterDidInitSuccessWithStrategy(ADStrategy strategy);

        void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError wmAdapterError);
    }

    /**
     * Receives the load result for the placement; in this code each call to it happens on the main
     * looper.
     */
    public interface WindAdRequestLoadLister {

        /**
         * 广告加载成功回调
         */
        void onVideoAdLoadSuccess(List<NativeADData> list, String placementId);

        /**
         * 广告加载失败回调
         */
        void onVideoAdLoadFail(WindAdError error, String placementId);
    }
}
