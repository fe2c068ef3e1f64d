/*
 * Loads a splash ad by trying ad-network adapters in priority order and shows the first one that
 * loads, either right away or when the caller asks. loadAdAndShow checks its inputs, resets
 * per-load state, starts a timeout and fetches a strategy list. It then starts up to maxConcurrent
 * adapters. Each adapter reports back through the connector callbacks, and every failure starts
 * the next unused strategy. The first success marks the ad ready, cancels the timeout and, in
 * auto-show mode, presents it. adStatus, backupIndex, errorMap and readyStrategyList are shared
 * across these callbacks, and only one failure is reported per load.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.json.JsonUtils;
import com.sigmob.sdk.common.strategy.StrategyConfig;
import com.sigmob.sdk.common.strategy.StrategyRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.utils.DisplayUtils;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.sigmob.windad.common.AdapterClsUtil;
import com.sigmob.windad.common.PointEntityWindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Adapters are created with this instance as their connector, so every adapter result comes back
 * through the adapterDid methods below. These callbacks share the load state with the public load
 * and show methods.
 */
public final class WindSplashAD implements WindAdConnector {

    private Activity activity;
    private WindSplashADListener adListener;
    private List<ADStrategy> strategyList;
    /**
     * Position in strategyList of the next strategy to start after a failure. initStrategyList
     * sets it to the number started first, and presentAd sets it to the list size so that no more
     * backups start.
     */
    private int backupIndex;

    private WindSplashAdRequest request;
    /**
     * Failures of the current load, keyed by strategy name and placement id joined by a dash. When
     * its size reaches the strategy count, every strategy has failed.
     */
    private Map<String, WindAdAdapterError> errorMap;
    /**
     * Adapters keyed by strategy ID. loadAdAndShow does not clear it, so a later load reuses an
     * adapter already created for the same strategy ID.
     */
    private Map<String, WindAdAdapter> adapterMap;
    /**
     * Strategies whose adapters reported a successful load. getReadyStrategy only picks from
     * these.
     */
    private List<ADStrategy> readyStrategyList;
    /**
     * Bracketed lists of strategy names and placement ids used for tracking. An empty value means
     * not yet built, which makes the getters rebuild them.
     */
    private String vlistPlatform = "";
    private String vlistElement = "";
    /**
     * Defaults to 4 and is replaced only by a positive value from the strategy config. Zero or
     * less would start every strategy at once.
     */
    private int maxConcurrent = 4;

    /**
     * Set to 1 when the request has no app description, which drops the description line and
     * shrinks the icon from 80 to 60 dp.
     */
    private int hasNoDesc;
    /**
     * Host view passed to adapter loads. Without an app title it also receives the splash
     * container, and it falls back to the window's decor view.
     */
    private ViewGroup viewGroup;

    /**
     * Moves from Loading (set by loadAdAndShow) to Ready on the first success, then to Playing in
     * presentAd. It becomes Close when the timeout fires. Ready and Close make later load results
     * get ignored.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;
    private RelativeLayout splashContainer;
    /**
     * Only created when the request has an app title. It is the area above the bottom banner where
     * the adapter renders the ad.
     */
    private RelativeLayout adLayout;
    private TextView descView;
    private TextView titleView;
    private ImageView iconView;
    /**
     * A new random UUID per strategy request, stamped on every tracking point so that all events
     * of one load can be grouped.
     */
    private String loadId = "";

    /**
     * Timeout in seconds, multiplied by 1000 when the timeout message is scheduled.
     */
    private int fetchDelay = 5;
    /**
     * When true, hideSplashView leaves the container visible after close or failure.
     */
    private boolean disableAutoHide = false;

    /**
     * When true, the first successful load is presented at once. loadAdOnly clears it so that
     * showAd has to be called.
     */
    private boolean autoShow = true;

    /**
     * Once a load's failure has been reported, its later errors are logged and otherwise dropped.
     * Each new load clears it.
     */
    private boolean errorNotified = false;

    /**
     * Reads the fetch delay and auto-hide flag from the request right away, so the request passed
     * here must not be null. The strategy, error, adapter and ready collections start empty.
     */
    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.adListener = listener;
        this.backupIndex = 0;
        this.strategyList = new ArrayList<ADStrategy>();
        this.errorMap = new HashMap<>();
        this.adapterMap = new HashMap<>();
        this.request = request;
        this.fetchDelay = this.request.getFetchDelay();
        this.disableAutoHide = this.request.isDisableAutoHideAd();
        this.readyStrategyList = new ArrayList<>();
    }

    /**
     * Starts the first batch of adapters. With 6 strategies and maxConcurrent 4, indexes 0 to 3
     * start and backupIndex becomes 4, so later failures start 4 and then 5.
     */
    private void initStrategyList(final WindSplashAdRequest request) {
        // A load that already timed out starts no adapters.
        if (adStatus != AdStatus.AdStatusLoading) {
            return;
        }
        // When maxConcurrent is 0 or less, every strategy starts and no backups remain.
        int length = this.maxConcurrent <= 0 ? strategyList.size() : Math.min(strategyList.size(), this.maxConcurrent);
        SigmobLog.d(String.format(" initializeADStrategyList  length %d, size %d, mMaxConcurrent %d", length, strategyList.size(), this.maxConcurrent));
        // Set before the loop because a failure inside initAndLoadAdapter can call
        // adapterDidFailToLoadAd synchronously. That failure then takes a backup from index length
        // onward, never one this loop is still going to start.
        this.backupIndex = length;
        adStatus = AdStatus.AdStatusLoading;
        for (int i = 0; i < length; i++) {
            final ADStrategy strategy = strategyList.get(i);
            //请求成功，初始化adapter
            initAndLoadAdapter(request, strategy);
        }
    }

    /**
     * Resolves the adapter class for a strategy, creates or reuses the adapter, checks its
     * version, records a load event and posts the actual load to the main thread. Each failure
     * path calls adapterDidFailToLoadAd, so the backup chain continues and the all-failed count
     * stays right.
     */
    private void initAndLoadAdapter(final WindSplashAdRequest request, final ADStrategy strategy) {
        try {
            SigmobLog.i("adapterInitAndLoad: " + strategy.getName());
            final String cls = AdapterClsUtil.getAdapterClsName(strategy);

            // No class name for this strategy means it can never load. An error point is recorded
            // and the strategy counts as failed.
            if (TextUtils.isEmpty(cls)) {

                PointEntityWindUtils.WindError("error", request, strategy,
                        WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), strategy.getName() + " can't get class String", null);
                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " can't get class String"));
                return;
            }

            final WindAdAdapter adapter = initChannelAdapter(strategy, cls);
            if (adapter != null) {

                // An adapter whose version is below the one required for its channel is rejected
                // before any load is attempted.
                if (adapter.getAdapterVersion() < SDKConfig.getRequireAdapterVersion(strategy.getChannel_id())) {
                    SigmobLog.e(strategy.getName() + "adapter version is error!");
                    adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(), strategy.getName() + "-" + WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage()));
                    return;
                }

                // Load type "0" marks an auto-show load and "1" a load started through loadAdOnly.
                PointEntityWindUtils.WindTracking("load", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object object) {
                        if (object instanceof PointEntityWind) {
                            PointEntityWind pointEntity = (PointEntityWind) object;
                            pointEntity.setLoad_id(loadId);
                            pointEntity.setLoad_type(autoShow ? "0" : "1");
                            pointEntity.setIs_out_sdk("1");
                        }
                    }
                });
                // Ensures there is a map to copy, so the copy below never starts from null.
                if (request.getOptions() == null) {
                    request.setOptions(new HashMap<String, Object>());
                }

                // The options are copied, extended and set back on the request. Each adapter start
                // re-puts the same keys, so repeating this for several strategies gives the same
                // map.
                HashMap<String, Object> map = new HashMap<>(request.getOptions());

                if (!TextUtils.isEmpty(request.getAppTitle())) {
                    map.put("APP_TITLE", request.getAppTitle());
                }

                if (!TextUtils.isEmpty(request.getAppDesc())) {
                    map.put("APP_DESC", request.getAppDesc());
                }

                if (request.isDisableAutoHideAd()) {
                    map.put("SPLASH_DISABLE_AD_HIDE", true);
                }
                request.setOptions(map);


                // The adapter only receives activity lifecycle events when the manager singleton
                // exists. loadAdAndShow creates it before any load starts.
                if (WindAdLifecycleManager.getInstance() != null)
                    WindAdLifecycleManager.getInstance().addLifecycleListener(adapter);

                // The load runs on the main looper. Anything it throws is turned into a load
                // failure for this strategy instead of escaping the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //load
                            adapter.loadAd(activity, viewGroup, request, strategy);
                        } catch (Throwable e) {
                            SigmobLog.e(e.getMessage());
                            adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + e.getMessage()));
                        }
                    }
                });

            } else {
                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getMessage()));
            }

        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + e.getMessage()));
        }
    }

    /**
     * Returns the cached adapter for the strategy ID if one exists. Otherwise it instantiates the
     * named class by reflection, connects it to this instance, initializes its network SDK and
     * caches it. Returns null when the class is missing, cannot be instantiated, or is not a
     * direct subclass of WindAdAdapter.
     */
    private WindAdAdapter initChannelAdapter(ADStrategy strategy, String channelClsName) {
        WindAdAdapter adapter = getInitializedAdapter(strategy);
        if (null != adapter) {
            SigmobLog.d("find already initialize Adapter: " + strategy.getName());
            return adapter;
        }

        try {

            Class<?> adapterCls = Class.forName(channelClsName);

            // Only a class whose direct superclass is WindAdAdapter is accepted. A deeper subclass
            // falls through to the null return.
            if (adapterCls.getSuperclass() == WindAdAdapter.class) {
                adapter = (WindAdAdapter) adapterCls.newInstance();
                adapter.initWithAdConnector(this);
                // The init event is tracked only when the adapter reports that it is not yet
                // initialized.
                if (adapter.isInit() == false) {
                    PointEntityWindUtils.WindTracking("platform_aggre_init", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                        @Override
                        public void onAddExtra(Object object) {
                            if (object instanceof PointEntityWind) {
                                ((PointEntityWind) object).setLoad_id(loadId);
                            }
                        }
                    });
                }
                // The global personalized-advertising setting is copied onto the strategy before
                // initializeSdk, so the adapter can read it during initialization.
                strategy.setPersonalizedAdvertisingOn(WindAds.sharedAds().isPersonalizedAdvertisingOn());
                adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);

                if (adapterMap != null)
                    adapterMap.put(strategy.getADStrategyID(), adapter);

                SigmobLog.i("initializeChannelAdapter: " + strategy.getName() + " cls: " + channelClsName + "success");
                return adapter;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        SigmobLog.e("initializeChannelAdapter: " + strategy.getName() + " cls: " + channelClsName + " failed!");

        return null;
    }

    /**
     * Creates a fresh load id, records the request event and fetches the strategy list for the
     * placement and user. On success it starts adapters. On error it reports one failure for the
     * whole load.
     */
    private void requestStrategies(final WindSplashAdRequest request, int adType) {
        loadId = UUID.randomUUID().toString();
        this.request.setLoadId(loadId);

        PointEntityWindUtils.WindInit("request_aggre_strategy", this.request, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                    ((PointEntityWind) object).setIs_enter_sdk("1");
                }
            }
        });
        StrategyRequest.loadStrategies(WindAds.sharedAds().getOptions().getUseMediation(),
                SDKConfig.sharedInstance().getStrategyUrl(),
                adType,
                request.getPlacementId(), request.getUserId(), new StrategyRequest.StrategyListener() {
                    @Override
                    public void onSuccess(List<ADStrategy> list, final StrategyConfig config, String body) {

                        // The fetched list replaces the one loadAdAndShow cleared, and its order
                        // is the priority order used everywhere else.
                        strategyList = list;

                        // A zero or negative value from the config keeps the previous limit.
                        if (config.maxConcurrent > 0)
                            maxConcurrent = config.maxConcurrent;

                        // Built before the response event so the tracking point can carry both
                        // lists.
                        updateVlist();
                        PointEntityWindUtils.WindInit("respond_aggre_strategy", WindSplashAD.this.request, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object object) {
                                if (object instanceof PointEntityWind) {
                                    PointEntityWind point = (PointEntityWind) object;
                                    if (config.enableAbTest) {
                                        point.setAb_test(String.valueOf(config.abFlag));
                                    }
                                    point.setGroup_id(config.groupId);
                                    point.setIs_success("1");
                                    point.setVlist_platform(getVlistPlatform());
                                    point.setVlist_element(getVlistElement());
                                    point.setLoad_id(loadId);
                                }
                            }
                        });
                        // If the timeout already fired, the status is Close and initStrategyList
                        // starts nothing.
                        initStrategyList(WindSplashAD.this.request);
                    }

                    @Override
                    public void onErrorResponse(String body, int responseCode, int errorCode, String message) {

                        SigmobLog.e("onErrorResponse:" + errorCode + " msg: " + message);
                        // An error code with no matching WindAdError is reported as an
                        // empty-strategy error whose message carries the original code and text.
                        WindAdError error = WindAdError.getWindAdError(errorCode);
                        if (error == null) {
                            error = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                            error.setMessage("error_code  " + errorCode + " msg: " + message);
                        }

                        PointEntityWindUtils.WindError("error", WindSplashAD.this.request, null, errorCode, message, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object object) {
                                if (object instanceof PointEntityWind) {
                                    PointEntityWind point = (PointEntityWind) object;
                                    point.setIs_success("0");
                                    point.setIs_out_sdk("0");
                                }
                            }
                        });

                        // Goes through the once-per-load guard, so a timeout later in the same
                        // load is not reported as well.
                        notifySplashError(error, WindSplashAD.this.request.getPlacementId());

                    }
                });
    }

    /**
     * Runs on the main looper. Message 1 is the load timeout scheduled by loadAdAndShow and
     * removed on the first success, on the first reported failure, or when a new load starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    //开屏广告超时
                    SigmobLog.e("splash load timeout");

                    PointEntityWindUtils.WindError("error", request, null, SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode(), SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getMessage(), null);

                    // Close makes later adapter successes and failures get ignored, and makes
                    // initStrategyList start nothing if the strategies arrive late.
                    adStatus = AdStatus.AdStatusClose;
                    notifySplashError(WindAdError.ERROR_SIGMOB_SPLASH_TIMEOUT, request.getPlacementId());

                    break;

            }
        }
    };

    /**
     * With an app title, it builds the banner layout on the decor view. Otherwise it adds a
     * full-screen container to the host view group, defaulting to the decor view. Each call adds a
     * new container and returns it.
     */
    private RelativeLayout initContainer() {
        if (!TextUtils.isEmpty(request.getAppTitle())) {
            initViewGroup(activity);
        } else {

            if (viewGroup == null) {
                viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            }
            splashContainer = new RelativeLayout(activity);
            // Stays invisible until presentAd makes it visible.
            splashContainer.setVisibility(View.INVISIBLE);
            splashContainer.setId(PrivacyUtils.generateViewId());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            viewGroup.addView(splashContainer, p);
        }

        return splashContainer;
    }

    /**
     * Builds a full-screen container on the decor view. It has a 100 dp white banner at the bottom
     * holding the app icon beside a title and optional description, and adLayout fills the space
     * above the banner.
     */
    private void initViewGroup(Activity activity) {

        SigmobLog.i("initViewGroup:" + activity.getClass().getSuperclass());

        float icon_size = 80;

        splashContainer = new RelativeLayout(activity);
        splashContainer.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(splashContainer, p);


        RelativeLayout bannerLayout = new RelativeLayout(activity);
        // The banner gets its id first because adLayout's ABOVE rule refers to it.
        bannerLayout.setId(PrivacyUtils.generateViewId());

        adLayout = new RelativeLayout(activity);
        adLayout.setId(PrivacyUtils.generateViewId());


        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adLayoutParams.addRule(RelativeLayout.ABOVE, bannerLayout.getId());


        bannerLayout.setBackgroundColor(Color.WHITE);

        // Example: with no description the icon shrinks from 80 dp to 60 dp and only the title
        // line is shown.
        if (TextUtils.isEmpty(request.getAppDesc())) {
            hasNoDesc = 1;
            icon_size = 60;
        }

        RelativeLayout contentLayout = new RelativeLayout(activity);

        // Must run before the text rules below, because they refer to iconView's id and iconView
        // is only created here.
        addAppIcon(contentLayout, icon_size);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        addTitleView(linearLayout, request.getAppTitle());

        int margin = DisplayUtils.dipsToIntPixels(10, activity);

        // The description view is only added when a description exists. Otherwise descView stays
        // unset.
        if (hasNoDesc != 1) {
            addDescView(linearLayout, request.getAppDesc(), margin);
        }

        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = margin;
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());

        contentLayout.addView(linearLayout, textLayoutParams);


        // The row's height equals the icon size converted to pixels, and it is centered inside the
        // banner.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dipsToIntPixels(icon_size, activity));
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayout.addView(contentLayout, contentLayoutParams);


        // adLayout is added first and the banner after it, each with its own rules: top-aligned
        // above the banner, and bottom-aligned.
        splashContainer.addView(adLayout, adLayoutParams);


        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipsToIntPixels(100, activity));
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        splashContainer.addView(bannerLayout, bannerLayoutParams);

    }

    /**
     * Returns the host application's own launcher icon from its ApplicationInfo.
     */
    private Drawable loadAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * A square icon of icon_size dp, stretched to fill its bounds. If no icon is returned, the
     * view is left without one.
     */
    private void addAppIcon(RelativeLayout contentLayout, float icon_size) {
        iconView = new ImageView(activity);

        iconView.setId(PrivacyUtils.generateViewId());

        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable icon = loadAppIcon(activity);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dipsToIntPixels(icon_size, activity), DisplayUtils.dipsToIntPixels(icon_size, activity));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(iconView, params);
    }

    /**
     * The title is one line at 25 sp, cut with an ellipsis past 10 ems, with font padding removed
     * so it lines up with the icon.
     */
    private void addTitleView(LinearLayout layout, String title) {

        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setId(PrivacyUtils.generateViewId());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#535353"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setPadding(0, 0, 0, 0);
        titleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(titleView, params);
    }

    /**
     * The description is one line at 15 sp, cut past 20 ems. Its top margin sets it apart from the
     * title.
     */
    private void addDescView(LinearLayout layout, String desc, int margin) {
        descView = new TextView(activity);
        descView.setText(desc);

        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(Color.parseColor("#aaaaaa"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descView.setMaxEms(20);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        descView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(descView, params);
    }

    /**
     * Returns null when there are no strategies, and rebuilds the list when it is still empty.
     */
    private String getVlistPlatform() {
        if (strategyList.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(vlistPlatform)) {
            updateVlist();
        }

        return vlistPlatform;
    }

    /**
     * Same rule as getVlistPlatform, applied to the placement ids.
     */
    protected String getVlistElement() {
        if (strategyList.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(vlistElement)) {
            updateVlist();
        }
        return vlistElement;
    }

    /**
     * Builds names and placement ids in one format. The concurrently started group sits in inner
     * brackets and the backups follow. Example: strategies A to F with maxConcurrent 4 give
     * "[[A,B,C,D],E,F]", three strategies with 4 give "[[A,B,C]]", and an empty list gives "[[]]".
     * Any exception leaves both strings empty.
     */
    private void updateVlist() {
        try {
            StringBuilder platformBuilder = new StringBuilder();
            StringBuilder elementBuilder = new StringBuilder();

            List<ADStrategy> subList = strategyList;
            // When maxConcurrent is 0 or at least the list size, the whole list forms the inner
            // group.
            if (maxConcurrent != 0 && maxConcurrent < strategyList.size()) {
                subList = strategyList.subList(0, maxConcurrent);
            }
            platformBuilder.append("[[");
            elementBuilder.append("[[");
            Iterator<ADStrategy> it = subList.iterator();
            while (it.hasNext()) {
                ADStrategy strategy = it.next();
                platformBuilder.append(strategy.getName());
                elementBuilder.append(strategy.getPlacement_id());
                if (it.hasNext()) {
                    platformBuilder.append(",");
                    elementBuilder.append(",");
                }
            }
            platformBuilder.append("]");
            elementBuilder.append("]");

            // Strategies beyond the concurrent group are added after the inner bracket, still
            // separated by commas.
            if (subList.size() < strategyList.size()) {
                List<ADStrategy> remainList = strategyList.subList(subList.size(), strategyList.size());
                for (ADStrategy strategy : remainList) {
                    platformBuilder.append(",");
                    platformBuilder.append(strategy.getName());
                    elementBuilder.append(",");
                    elementBuilder.append(strategy.getPlacement_id());
                }

            }

            platformBuilder.append("]");
            elementBuilder.append("]");

            vlistPlatform = platformBuilder.toString();
            vlistElement = elementBuilder.toString();

            SigmobLog.d("updateViolist: " + vlistPlatform + "," + vlistElement);

        } catch (Exception e) {
            vlistPlatform = "";
            vlistElement = "";
        }
    }

    /**
     * Walks strategyList in priority order and returns the first strategy that reported a load,
     * has not expired, and whose cached adapter says it is ready. A higher-priority strategy that
     * loaded later therefore still wins. Returns null if none qualifies.
     */
    public ADStrategy getReadyStrategy() {
        ADStrategy result = null;
        for (ADStrategy strategy : strategyList) {

            if (readyStrategyList.contains(strategy) == false) {
                continue;
            }

            if (strategy.isExpired()) {
                continue;
            }
            WindAdAdapter adapter = getInitializedAdapter(strategy);

            if (adapter != null && adapter.isReady(strategy) == true) {
                result = strategy;
                break;
            }
        }

        return result;
    }

    /**
     * Picks the best ready strategy, builds and shows the container, and posts the adapter's
     * presentation on the main thread. A null strategy gives a null adapter, which is reported as
     * not ready.
     */
    private void presentAd() {

        final ADStrategy readyStrategy = getReadyStrategy();

        final WindAdAdapter adapter = getInitializedAdapter(readyStrategy);

        if (adapter == null) {
            notifySplashError(WindAdError.ERROR_SIGMOB_NOT_READY, request.getPlacementId());
            return;
        }

        // Full-screen flags are applied unless there is no app title and a host view group was
        // supplied.
        if (TextUtils.isEmpty(request.getAppTitle()) && viewGroup != null) {
        } else {
            setFullScreenFlags();
        }

        initContainer();

        if (splashContainer != null) {
            splashContainer.setVisibility(View.VISIBLE);
        }


        // With the title banner the ad renders into adLayout above it. Otherwise it fills the
        // whole container.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adLayout != null) {
                    adapter.presentVideoAd(activity, adLayout, readyStrategy);
                } else {
                    adapter.presentVideoAd(activity, splashContainer, readyStrategy);
                }
            }
        });

        // Stops any further backup strategies from starting once an ad is on screen.
        this.backupIndex = strategyList.size();
        adStatus = AdStatus.AdStatusPlaying;
    }

    /**
     * Each precondition failure goes to the listener directly, not through notifySplashError, so
     * it neither sets the once-per-load flag nor hides any view. On success it resets the load
     * state, schedules the timeout and requests strategies.
     */
    public void loadAdAndShow(ViewGroup viewGroup) {

        if (this.request == null) {
            SigmobLog.e("WindAdRequest is null");
            if (adListener != null) {
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_REQUEST, null);
            }
            return;
        } else if (this.activity == null) {
            SigmobLog.e("activity is null");
            if (adListener != null) {
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_REQUEST, request.getPlacementId());
            }
            return;
        } else if (WindAds.sharedAds().isInit() == false) {
            SigmobLog.e("WindAds not initialize");
            if (adListener != null) {
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_NOT_INIT, request.getPlacementId());
            }
            return;
        } else if (PrivacyUtils.isGdprAllowed() == false) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            if (adListener != null) {
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            }
            return;
        } else {

            // The lifecycle manager is created with the application the first time a load gets
            // this far.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initialize(activity.getApplication());
            }

            if (TextUtils.isEmpty(request.getPlacementId())) {
                SigmobLog.e("placementId with WindAdRequest is empty");
                if (adListener != null) {
                    adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, request.getPlacementId());
                }
                return;
            }

            // A null argument keeps any host view group set earlier.
            if (viewGroup != null) {
                this.viewGroup = viewGroup;
            }
        }

        PrivacyUtils.setUserId(this.request.getUserId());

        // Each load auto-shows unless loadAdOnly asks otherwise, may report its own failure and
        // is ended only by its own timeout.
        adStatus = AdStatus.AdStatusLoading;
        autoShow = true;
        errorNotified = false;
        // Example: with fetchDelay 5, the timeout message fires after 5000 ms unless a success or
        // a reported failure removes it first.
        handler.removeMessages(1);
        //开屏超时
        handler.sendEmptyMessageDelayed(1, fetchDelay * 1000);

        // Clears per-load results so that ready checks and failure counting do not see the
        // previous load. adapterMap is kept for reuse.
        strategyList.clear();

        readyStrategyList.clear();

        errorMap.clear();

        requestStrategies(request, WindAds.SPLASH);
    }


    /**
     * If an ad is already ready, only the success callback is posted again. Otherwise a load
     * starts without a host view group.
     */
    public void loadAdOnly() {
        autoShow = false;
        if (isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null)
                        adListener.onSplashAdSuccessLoad();
                }
            });

        } else {
            loadAdAndShow(null);
            // Reset here because loadAdAndShow sets autoShow back to true. Adapter loads are
            // posted to the handler, so this runs before any success callback can read the flag.
            autoShow = false;
        }
    }

    /**
     * True only in Ready status with a strategy that is still ready. After presentAd the status is
     * Playing, so it returns false.
     */
    public boolean isReady() {

        if (adStatus == AdStatus.AdStatusReady) {
            return getReadyStrategy() != null;
        } else {
            return false;
        }
    }

    /**
     * Does nothing in auto-show mode. Outside Ready status it reports not ready through the
     * once-per-load guard.
     */
    public void showAd(ViewGroup viewGroup) {

        if (autoShow) {
            return;
        }

        if (adStatus != AdStatus.AdStatusReady) {
            notifySplashError(WindAdError.ERROR_SIGMOB_NOT_READY, request.getPlacementId());
            return;
        }

        if (viewGroup != null) {
            this.viewGroup = viewGroup;
        }

        presentAd();

    }


    // region ADAdapter callback

    @Override
    public void adapterDidInitSuccess(WindAdAdapter adapter, ADStrategy strategy) {

    }

    @Override
    public void adapterDidInitFail(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error) {

    }

    /**
     * Tells the listener first, then records the click under the current load id.
     */
    @Override
    public void adapterDidAdClick(WindAdAdapter adapter, ADStrategy strategy) {
        if (adListener != null)
            adListener.onSplashAdClicked();

        //track click
        PointEntityWindUtils.WindTracking("click", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });
    }

    @Override
    public void adapterDidPreLoadSuccessAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    @Override
    public void adapterDidPreLoadFailAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    /**
     * Marks the strategy ready and records it. Only the first success during Loading changes the
     * status. Later successes are just added to readyStrategyList, so getReadyStrategy can still
     * prefer a higher-priority strategy.
     */
    @Override
    public void adapterDidLoadAdSuccessAd(WindAdAdapter adapter, ADStrategy strategy) {
        SigmobLog.i("adapterDidLoadAdSuccessAd:" + strategy.getName());
        //track ready
        PointEntityWindUtils.WindTracking("ready", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });

        if (strategy != null) {
            strategy.setReady();
            readyStrategyList.add(strategy);
        }

        // Ready means success was already reported, and Close means the load timed out. Neither
        // reports again.
        if (adStatus == AdStatus.AdStatusReady || adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("has send notify videoAd load success, don't do again");
        } else if (adStatus == AdStatus.AdStatusLoading) {
            //load成功回调
            if (strategy != null) {
                adStatus = AdStatus.AdStatusReady;
                // Cancels the timeout so it cannot report a failure after the success.
                handler.removeMessages(1);

                if (adListener != null) {
                    adListener.onSplashAdSuccessLoad();
                }

                // In load-only mode the ad waits for showAd.
                if (autoShow) {
                    presentAd();
                }
            } else {
                adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(0, strategy.getName() + " loaded adAdapter is null"));
            }
        } else {
            SigmobLog.i("not do videoAd load ad");
        }
    }

    private WindAdAdapter getInitializedAdapter(ADStrategy strategy) {
        if (strategy != null)
            return adapterMap.get(strategy.getADStrategyID());
        return null;
    }

    /**
     * Records the failure and either starts the next backup or, once every strategy has failed,
     * reports one error. Example: 3 strategies with limit 2 start 0 and 1, so backupIndex is 2.
     * Failure of 0 gives 1 error, and strategy 2 starts. Failure of 1 gives 2 errors with no
     * backup left. Failure of 2 gives 3 errors, and the error is reported.
     */
    @Override
    public void adapterDidFailToLoadAd(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError error) {
        SigmobLog.e("adapterDidFailToLoadAd: strategy = [" + strategy.getName() + "], error = [" + error + "]");
        trackAdapterError(strategy, error);
        // Results that arrive after success or timeout are tracked but do not count.
        if (adStatus == AdStatus.AdStatusReady || adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("splash ad has ready or closed");
        } else {

            errorMap.put(strategy.getName() + "-" + strategy.getPlacement_id(), error);

            SigmobLog.i("loadErrorADStrategy: " + errorMap.size() + " backupIndex: " + backupIndex);

            // Fewer errors than strategies means some are still loading or waiting. A backup
            // starts only if backupIndex is still inside the list.
            if (errorMap.size() < strategyList.size()) {
                //请求下一个
                if (backupIndex <= strategyList.size() - 1) {
                    ADStrategy nextStrategy = strategyList.get(backupIndex);
                    backupIndex++;
                    initAndLoadAdapter(this.request, nextStrategy);
                }
            } else {
                WindAdError windAdError;
                // A single strategy with the name checked here reports its adapter's own error
                // code. Every other all-failed case reports a request error listing every failure.
                if (strategy.getName().equals("sigmob") && strategyList.size() == 1) {
                    windAdError = WindAdError.getWindAdError(error.getErrorCode());
                } else {
                    windAdError = WindAdError.ERROR_SIGMOB_REQUEST;
                    windAdError.setMessage(buildErrorInfo());
                }

                // An adapter code with no matching WindAdError falls back to a no-ads error
                // carrying the same failure list.
                if (windAdError == null) {
                    windAdError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
                    windAdError.setMessage(buildErrorInfo());
                }
                SigmobLog.e("adapterDidFailToLoadAd: " + windAdError);
                notifySplashError(windAdError, strategy.getPlacement_id());
            }
        }
    }

    /**
     * Tells the listener first, then tracks the start with the strategy's 1-based position in the
     * list. A strategy not in the list gets position 0.
     */
    @Override
    public void adapterDidStartPlayingAd(WindAdAdapter adapter, ADStrategy strategy) {
        if (adListener != null)
            adListener.onSplashAdSuccessPresent();

        final int position = strategyList.indexOf(strategy) + 1;

        PointEntityWindUtils.WindTracking("start", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                    ((PointEntityWind) object).setSub_category(String.valueOf(position));
                }
            }


        });
    }

    /**
     * Wraps the adapter's code and message into a play error. Because it goes through
     * notifySplashError, it is reported only if no failure was reported earlier in this load.
     */
    @Override
    public void adapterDidFailToPlayingAd(WindAdAdapter adapter, ADStrategy strategy, WindAdAdapterError adapterError) {

        WindAdError error = WindAdError.ERROR_SIGMOB_AD_PLAY;
        String detail = String.format("{error_code: %s, message: %s}", adapterError.getErrorCode(), adapterError.getMessage());
        SigmobLog.e("adapterDidFailToPlayingAd: " + detail);

        error.setMessage(detail);
        trackAdapterError(strategy, adapterError);
        notifySplashError(error, strategy.getPlacement_id());
    }

    @Override
    public void adapterDidPlayEndAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    @Override
    public void adapterDidRewardAd(WindAdAdapter adapter, ADStrategy strategy) {

    }

    /**
     * Notifies the listener, tracks the close and hides the container unless auto-hide is
     * disabled.
     */
    @Override
    public void adapterDidCloseAd(WindAdAdapter adapter, ADStrategy strategy, boolean complete) {
        if (adListener != null)
            adListener.onSplashClosed();
        PointEntityWindUtils.WindTracking("close", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });

        hideSplashView();
    }

    /**
     * Only tracked; the listener is not told about skips.
     */
    @Override
    public void adapterDidSkipAd(final WindAdAdapter adapter, final ADStrategy strategy) {

        PointEntityWindUtils.WindTracking("skip", request, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object object) {
                if (object instanceof PointEntityWind) {
                    ((PointEntityWind) object).setLoad_id(loadId);
                }
            }
        });
    }

    // endregion

    private String buildErrorInfo() {
        // Produces a JSON array of one-entry maps, one per failed strategy and placement, with
        // each value being the error's toString. The order follows the HashMap key set.
        List<Map<String, String>> result = new ArrayList<>();
        Set<String> keys = errorMap.keySet();
        for (String channel : keys) {
            Map<String, String> entry = new HashMap<>();
            WindAdAdapterError e = errorMap.get(channel);
            entry.put(channel, e.toString());
            result.add(entry);
        }

        return JsonUtils.toJson(result);
    }

    /**
     * Every adapter failure is tracked, including those ignored after success or timeout.
     */
    private void trackAdapterError(ADStrategy strategy, WindAdAdapterError error) {
        PointEntityWindUtils.WindError("error", request, strategy, error.getErrorCode(), error.getMessage(), null);
    }

    /**
     * On KITKAT and later it hides the navigation bar in immersive mode and sets the window
     * full-screen. Older versions are left unchanged.
     */
    private void setFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layout = window.getAttributes();
            layout.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(layout);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Logs every failure but reports only the first one per load, on the main thread.
     */
    private void notifySplashError(final WindAdError error, final String placementId) {
        SigmobLog.e("onSplashError: " + error + " :placementId: " + placementId);

        if (errorNotified == false) {


            // Cancels the timeout so that it cannot raise a second failure after this one. Marked
            // before posting, so a second failure before the post runs is not reported too.
            handler.removeMessages(1);
            errorNotified = true;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onSplashAdFailToLoad(error, placementId);
                    }

                }
            });
            // Runs immediately, without waiting for the posted callback.
            hideSplashView();
        }
    }

    /**
     * Sets the container to GONE unless the request disabled auto-hide. It does nothing when no
     * container was built.
     */
    private void hideSplashView() {
        if (!disableAutoHide && splashContainer != null) {
            splashContainer.setVisibility(View.GONE);
        }
    }
}
