/*
 * Loads and shows one splash ad. It first asks a strategy server for an ordered list of ad
 * channels. It then loads up to maxConcurrent of them at once through adapters created by
 * reflection, and starts the next backup strategy each time one fails. Adapters report back
 * through the bridge listener methods. The first ready report while Loading moves the status to
 * Ready, cancels the timeout message and notifies the listener, and it shows the ad at once when
 * autoShow is set. A main-looper handler delivers the load timeout after fetchDelay seconds, and
 * errors reach the listener at most once. Callers construct the object, then call loadAdAndShow,
 * or call loadAdOnly followed by showAd.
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
import com.sigmob.sdk.common.CommonUtils;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.json.JsonUtils;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.strategy.StrategyRequest;
import com.sigmob.sdk.common.strategy.StrategyResponse;
import com.sigmob.sdk.common.utils.DisplayUtils;
import com.sigmob.windad.Adapter.SigmobSplashAdAdapter;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.common.PointEntityWindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Registers itself as the bridge listener of every adapter it creates, so load, show, click, skip
 * and close reports from any channel arrive in the callback methods below.
 */
public class WindSplashAD implements WindSplashAdBridge.WindSplashAdBridgeListener {

    /**
     * Target the adapter renders into. prepareContainer replaces it with a new layout when an app
     * title is set, or with the window's decor view when it is null.
     */
    private ViewGroup adContainer;
    private Activity activity;
    /**
     * Full-window layer built only when an app title is set and null otherwise, which is why
     * showSplash and hideContainer check it before touching visibility.
     */
    private RelativeLayout rootLayout;
    /**
     * Server order is priority order: the first entries load first, later ones are backups, and
     * getReadyStrategy picks the earliest ready entry.
     */
    private List<ADStrategy> strategies;
    private List<ADStrategy> readyStrategies;
    private WindSplashAdRequest adRequest;
    private WindSplashADListener adListener;
    /**
     * Cap on parallel loads. Only a positive server value replaces it, and loadStrategies treats
     * zero or less as "load every strategy".
     */
    private int maxConcurrent = 4;
    /**
     * Index of the next backup strategy to load. It starts at the size of the first batch, grows
     * by one per fallback, and is pushed to strategies.size() after a show so that no further
     * backups start.
     */
    private int backupIndex = 0;
    /**
     * Timeout in seconds, multiplied by 1000 when the handler message is scheduled.
     */
    private int fetchDelay = 5;
    /**
     * Moves None → Loading (loadStrategies) → Ready (first ad received) → Playing (shown), and the
     * timeout sets Close. Callbacks compare it against Ready and Close to ignore late reports.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;
    /**
     * Bound to the main looper, so the timeout (message what = 1) and the listener callbacks
     * posted through it all run on the main thread.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SigmobLog.e("splash load timeout");
                    PointEntityWindUtils.WindError("error", adRequest, null, SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode(),
                            SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getMessage(), null);
                    // Close is set before reporting, so late adapter success or failure reports
                    // return early instead of showing an ad or starting backups.
                    adStatus = AdStatus.AdStatusClose;
                    onSplashError(WindAdError.ERROR_SIGMOB_SPLASH_TIMEOUT, adRequest.getPlacementId());
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * A fresh random id for each strategy request, attached to every tracking point so the events
     * of one load can be grouped.
     */
    private String loadId = "";
    /**
     * Keyed by "name-placementId". Its size compared with strategies.size() decides when every
     * strategy has failed.
     */
    private Map<String, WindAdAdapterError> failedAdapterErrors;
    /**
     * Adapters keyed by strategy id. The map is cleared on every loadAdAndShow, so reuse in
     * initializeChannelAdapter only happens within one load.
     */
    private Map<String, WindSplashAdAdapter> adapters;
    /**
     * Cached summary strings built by updateVlist; an empty value means they are not built yet.
     */
    private String vlistPlatform = "";
    private String vlistElement = "";
    private TextView descView;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Set to 1 when the app description is empty. The description line is then skipped and the
     * icon shrinks from 80 to 60.
     */
    private int noDescFlag;
    /**
     * When true, hideContainer leaves the layer visible on close or error, and adapters receive
     * SPLASH_DISABLE_AD_HIDE in their options.
     */
    private boolean disableAutoHideAd = false;
    /**
     * Set once and never reset in this class, so one instance reports at most one failure over its
     * life.
     */
    private boolean errorNotified = false;
    /**
     * True shows the ad as soon as the first one is ready. False waits for showAd. It is also
     * tracked as load_type "0" or "1".
     */
    private boolean autoShow = true;

    /**
     * Checks run in order: request, activity, SDK init, GDPR, placement id. Each failure tells the
     * listener (when it is non-null) and returns early, leaving every field below unset.
     */
    public WindSplashAD(Activity activity, ViewGroup adContainer, WindSplashAdRequest adRequest, WindSplashADListener adListener) {
        if (adRequest == null) {
            SigmobLog.e("WindAdRequest is null");
            if (adListener != null)
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_REQUEST, null);
            return;
        }
        if (activity == null) {
            SigmobLog.e("activity is null");
            if (adListener != null)
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_REQUEST, adRequest.getPlacementId());
            return;
        }

        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            if (adListener != null)
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_NOT_INIT, adRequest.getPlacementId());
            return;
        }

        if (!CommonUtils.isGdprAllowed()) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            if (adListener != null)
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_GDPR_DENIED, adRequest.getPlacementId());
            return;
        }

        // Created lazily because loadAdapter registers each adapter with this manager before
        // loading.
        if (WindAdLifecycleManager.getInstance() == null) {
            WindAdLifecycleManager.initalize(activity.getApplication());
        }

        if (TextUtils.isEmpty(adRequest.getPlacementId())) {
            SigmobLog.e("placementId with WindAdRequest is empty");
            if (adListener != null)
                adListener.onSplashAdFailToLoad(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, adRequest.getPlacementId());
            return;
        }

        this.adContainer = adContainer;
        this.activity = activity;
        this.adListener = adListener;

        strategies = new ArrayList<>();
        failedAdapterErrors = new HashMap<>();
        adapters = new HashMap<>();
        this.adRequest = adRequest;
        // fetchDelay and the auto-hide flag are read once here, so later changes to the request do
        // not affect them.
        this.fetchDelay = this.adRequest.getFetchDelay();
        this.disableAutoHideAd = this.adRequest.isDisableAutoHideAd();
        readyStrategies = new ArrayList<>();

        // Goes full screen when a branded layer will be built (title set) or when the decor view
        // will serve as the container (no container given).
        if (!TextUtils.isEmpty(this.adRequest.getAppTitle()) || this.adContainer == null)
            setFullScreen();
    }

    /**
     * 获取对应渠道请求的类名
     *
     * @param item 渠道参数
     * @return 类名
     */
    private String getAdapterClassName(ADStrategy item) {
        if (item == null)
            return null;

        String pkg;
        String className = null;

        // The first two dot-separated segments of this class's name form the base package; for
        // example, a.b.c.D gives "a.b". Names with fewer than three segments return null.
        String[] pg = this.getClass().getName().split("\\.");
        if (pg.length <= 2) {
            return className;
        }

        pkg = pg[0] + "." + pg[1];

        // Channel 9 maps to a class linked directly into the SDK, and the other listed ids map by
        // string to classes under the base package. Any unlisted id leaves null, which loadAdapter
        // reports as a missing-adapter failure.
        switch (item.getChannel_id()) {
            case 13:
                className = pkg + ".toutiao.TouTiaoSplashAdAdapter";
                break;
            case 16:
                className = pkg + ".gdt.GDTSplashAdAdapter";
                break;
            case 19:
                className = pkg + ".kuaishou.KuaiShouSplashAdAdapter";
                break;
            case 1:
                className = pkg + ".Mintegral.MintegralSplashAdAdapter";
                break;
            case 9:
                className = SigmobSplashAdAdapter.class.getName();
                break;
            default:
                break;
        }
        SigmobLog.i("find " + item.getName() + " adapter class name " + className);

        return className;
    }

    private void loadStrategies(WindSplashAdRequest adRequest) {

        // Worked example: 6 strategies with maxConcurrent 4 load indices 0 to 3 and set
        // backupIndex to 4. An empty list loads nothing and stays Loading until the timeout fires.
        int count;
        if (maxConcurrent <= 0) {
            count = strategies.size();
        } else {
            count = Math.min(strategies.size(), maxConcurrent);
        }
        SigmobLog.d(String.format(" initializeADStrategyList  length %d, size %d, mMaxConcurrent %d", count, strategies.size(), maxConcurrent));

        // Set before the loop because loadAdapter can fail synchronously and call the failure
        // callback, which reads backupIndex to pick the next backup.
        backupIndex = count;
        // Must be Loading before any adapter starts, because adapterDidReceiveSplashAdWithStrategy
        // only acts on a ready report while Loading.
        adStatus = AdStatus.AdStatusLoading;

        for (int index = 0; index < count; index++) {
            loadAdapter(adRequest, strategies.get(index));
        }
    }

    private void loadAdapter(WindSplashAdRequest adRequest, ADStrategy strategy) {

        // Every failure path, including any Throwable, goes to
        // adapterDidFailToLoadSplashAdWithStrategy, so the fallback to backup strategies keeps
        // running.
        try {

            SigmobLog.i("adapterInitAndLoad: " + strategy.getName());

            String className = getAdapterClassName(strategy);
            if (TextUtils.isEmpty(className)) {

                PointEntityWindUtils.WindError("error", adRequest, strategy, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode()
                        , strategy.getName() + " can't get class String", null);

                adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " can't get class String"));
                return;
            }
            WindSplashAdAdapter adAdapter = initializeChannelAdapter(strategy, className);

            if (adAdapter != null) {
                // An adapter older than the version the SDK config requires for its channel counts
                // as a failed load and is never asked to load.
                if (adAdapter.getAdapterVersion() < SDKConfig.getRequireAdapterVersion(strategy.getChannel_id())) {
                    SigmobLog.e(strategy.getName() + "adapter version is error!");
                    adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(), strategy.getName() + "-" + WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage()));
                    return;
                }
                PointEntityWindUtils.WindTracking("load", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object pointEntity) {
                        if (pointEntity instanceof PointEntityWind) {
                            ((PointEntityWind) pointEntity).setLoad_id(loadId);
                            ((PointEntityWind) pointEntity).setLoad_type(autoShow ? "0" : "1");
                            ((PointEntityWind) pointEntity).setIs_out_sdk("1");
                        }
                    }
                });


                // The options are copied into a new map before the keys are added and then set
                // back on the shared request. Keys added for one strategy therefore stay present
                // for the strategies loaded after it.
                if (adRequest.getOptions() == null) {
                    adRequest.setOptions(new HashMap<String, Object>());
                }

                HashMap<String, Object> options = new HashMap<>(adRequest.getOptions());

                if (!TextUtils.isEmpty(adRequest.getAppTitle()))
                    options.put("APP_TITLE", adRequest.getAppTitle());

                if (!TextUtils.isEmpty(adRequest.getAppDesc()))
                    options.put("APP_DESC", adRequest.getAppDesc());

                if (adRequest.isDisableAutoHideAd())
                    options.put("SPLASH_DISABLE_AD_HIDE", true);

                adRequest.setOptions(options);
                // Registered before load so the adapter receives activity lifecycle events during
                // both load and show.
                WindAdLifecycleManager.getInstance().addLifecycleListener(adAdapter);
                adAdapter.load(activity, adContainer, adRequest, strategy);
            } else {
                adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " adAdapter is null"));
            }

        } catch (Throwable t) {
            SigmobLog.e(t.getMessage());

            adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + t.getMessage()));
        }
    }

    private WindSplashAdAdapter initializeChannelAdapter(final ADStrategy item, String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // Recorded even when a cached adapter is returned below.
        PointEntityWindUtils.WindTracking("platform_aggre_init", adRequest, item, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {
                if (pointEntity instanceof PointEntityWind)
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);

            }
        });


        // Reuses the adapter cached for this strategy id, so a strategy is only instantiated and
        // initialized once per load.
        WindSplashAdAdapter adapter = getAdapter(item);
        if (adapter != null) {
            return adapter;
        }

        Class adAdapterCls = Class.forName(className);
        // Only direct subclasses of WindSplashAdAdapter are accepted. Any other class logs and
        // returns null, which loadAdapter treats as a failure. Class lookup and instantiation
        // exceptions propagate to loadAdapter's catch.
        if (adAdapterCls.getSuperclass() == WindSplashAdAdapter.class) {
            WindSplashAdBridge windSplashAdBridge = WindSplashAdBridge.Bridge();

            windSplashAdBridge.setStrategy(item);
            windSplashAdBridge.setRequest(adRequest);
            windSplashAdBridge.setAdBridgeListener(this);

            windSplashAdBridge.applyOptions(item.getOptions());

            WindSplashAdAdapter adAdapter = (WindSplashAdAdapter) adAdapterCls.newInstance();
            // The bridge carries the strategy, the request, this listener and the strategy's own
            // options, which is how the adapter's reports reach this object.
            adAdapter.initWithWAdConnector(windSplashAdBridge);

            // The channel SDK is initialized with the application context from WindAds only when
            // the adapter reports that it is not yet initialized.
            if (!adAdapter.isInit())
                adAdapter.initializeSdk(WindAds.sharedAds().getContext(), item);
            adapters.put(item.getADStrategyID(), adAdapter);
            SigmobLog.i("initializeChannelAdapter: " + item.getName() + " cls: " + className + "success");
            return adAdapter;
        } else {
            SigmobLog.e("initializeChannelAdapter: " + item.getName() + " cls: " + className + " failed!");
        }
        return null;

    }

    private void requestStrategies(final WindSplashAdRequest adRequest, int adType) {
        // The load id is set on the request before the first tracking event, so the strategy
        // request and every later event share it.
        loadId = UUID.randomUUID().toString();
        this.adRequest.setLoadId(loadId);

        PointEntityWindUtils.WindInit("request_aggre_strategy", this.adRequest, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {

                if (pointEntity instanceof PointEntityWind) {

                    PointEntityWind point = (PointEntityWind) pointEntity;
                    point.setLoad_id(WindSplashAD.this.loadId);
                    point.setIs_enter_sdk("1");
                }
            }
        });
        StrategyRequest.request(WindAds.sharedAds().getOptions().getUseMediation(), SDKConfig.sharedInstance().getStrategyUrl(),
                adType,
                adRequest.getPlacementId(), adRequest.getUserId(),
                new StrategyRequest.Listener() {

                    @Override
                    public void onSuccess(List<ADStrategy> strategyList, final StrategyResponse response, String loadId) {
                        strategies = strategyList;
                        // A server value of zero or less keeps the current cap (4 by default).
                        if (response.maxConcurrent > 0) {
                            maxConcurrent = response.maxConcurrent;
                        }
                        // Runs after maxConcurrent is updated, because the inner bracket of the
                        // summary uses the final cap.
                        updateVlist();
                        PointEntityWindUtils.WindInit("respond_aggre_strategy", adRequest, new PointEntityWindUtils.OnPointEntityExtraInfo() {
                            @Override
                            public void onAddExtra(Object pointEntity) {
                                if (pointEntity instanceof PointEntityWind) {
                                    PointEntityWind point = (PointEntityWind) pointEntity;
                                    if (response.abTestEnabled) {
                                        point.setAb_test(String.valueOf(response.abTestValue));
                                    }
                                    point.setGroup_id(response.groupId);
                                    point.setIs_success("1");
                                    point.setVlist_platform(getVlistPlatform());
                                    point.setVlist_element(getVlistElement());
                                    point.setLoad_id(WindSplashAD.this.loadId);
                                }

                            }
                        });

                        // The container must exist before any adapter loads into it.
                        prepareContainer();
                        loadStrategies(WindSplashAD.this.adRequest);
                    }

                    @Override
                    public void onErrorResponse(String loadId, int adType, int error_code, String message) {

                        SigmobLog.e("error_code  " + error_code + " msg: " + message);

                        // An unknown server code falls back to the strategy-empty error, with the
                        // raw code and message as its text.
                        WindAdError windAdError = WindAdError.getWindAdError(error_code);
                        if (windAdError == null) {
                            windAdError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                            windAdError.setMessage("error_code  " + error_code + " msg: " + message);
                        }


                        PointEntityWindUtils.WindError("error", adRequest, null, error_code, message,
                                new PointEntityWindUtils.OnPointEntityExtraInfo() {
                                    @Override
                                    public void onAddExtra(Object pointEntity) {
                                        if (pointEntity instanceof PointEntityWind) {
                                            ((PointEntityWind) pointEntity).setIs_success("0");
                                            ((PointEntityWind) pointEntity).setIs_out_sdk("0");
                                        }
                                    }
                                });

                        onSplashError(windAdError, adRequest.getPlacementId());
                    }
                });
    }

    private void prepareContainer() {

        // A title takes priority and builds the branded layer even when a container was passed in.
        if (!TextUtils.isEmpty(adRequest.getAppTitle())) {

            initViewGroup(activity);

        } else if (adContainer == null) {
            // With no container given, the window's decor view becomes the container and gets a
            // generated id.
            adContainer = (ViewGroup) this.activity.getWindow().getDecorView();

            adContainer.setId(CommonUtils.generateViewId());

        } else {
            // An existing container keeps its id; a new one is only assigned when it has none.
            if (adContainer.getId() == View.NO_ID) {
                adContainer.setId(CommonUtils.generateViewId());
            }
        }
    }

    private void initViewGroup(Activity activity) {
        SigmobLog.i("initViewGroup:" + activity.getClass().getSuperclass());

        rootLayout = new RelativeLayout(activity);
        // Kept invisible until showSplash, so the white bottom bar does not cover the screen
        // before an ad is shown.
        rootLayout.setVisibility(View.INVISIBLE);
        // The layer covers the whole window.
        RelativeLayout.LayoutParams rootlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(rootLayout, rootlayoutParams);


        RelativeLayout bottomLayout = new RelativeLayout(activity);
        bottomLayout.setId(CommonUtils.generateViewId());

        adContainer = new RelativeLayout(activity);
        adContainer.setId(CommonUtils.generateViewId());

        RelativeLayout.LayoutParams adContainerlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The ad container ends where the bottom bar begins.
        adContainerlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adContainerlayoutParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());

        // Icon and bar content are 80 units tall with a description and 60 without one.
        float img_size = 80;
        bottomLayout.setBackgroundColor(Color.WHITE);
        if (TextUtils.isEmpty(adRequest.getAppDesc())) {
            img_size = 60;
            noDescFlag = 1;
        }
        RelativeLayout contentLayout = new RelativeLayout(activity);
        addIconView(contentLayout, img_size);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addTitleView(linearLayout, adRequest.getAppTitle());
        // 10 units converted to pixels: used as the text column's left margin and the
        // description's top margin.
        int textMargin = DisplayUtils.marginToPixels(10, activity);
        if (noDescFlag != 1)
            addDescView(linearLayout, adRequest.getAppDesc(), textMargin);

        // The text column sits to the right of the icon, centered vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.leftMargin = textMargin;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());
        contentLayout.addView(linearLayout, layoutParams);


        // The content block is as tall as the icon and centered inside the 100-unit bottom bar.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                DisplayUtils.sizeToPixels(img_size, activity));
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomLayout.addView(contentLayout, iconLayoutParams);


        // The ABOVE rule points at bottomLayout's id. RelativeLayout resolves it among siblings at
        // layout time, so adding bottomLayout afterwards still works.
        rootLayout.addView(adContainer, adContainerlayoutParams);

        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.sizeToPixels(100, activity));
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bottomLayout, bottomLayoutParams);
    }

    /**
     * Walks the strategies in server order and returns the first one that reported ready, is not
     * expired, has a cached adapter and whose adapter says isReady; otherwise null. Priority
     * follows server order, not arrival order: if index 2 became ready first and index 0 later,
     * index 0 wins.
     */
    public ADStrategy getReadyStrategy() {

        ADStrategy readyStrategy = null;

        for (ADStrategy item : strategies) {

            if (!readyStrategies.contains(item))
                continue;

            if (item.isExpired())
                continue;

            WindSplashAdAdapter adapter = getAdapter(item);
            if (adapter == null)
                continue;

            if (adapter.isReady()) {
                readyStrategy = item;
                break;
            }
        }

        return readyStrategy;
    }

    private Drawable getAppIcon(Context context) {
        // The app's own icon from its ApplicationInfo, shown as the branding icon.
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    private void addIconView(RelativeLayout relativeLayout, float icon_size) {
        iconView = new ImageView(activity);
        iconView.setId(CommonUtils.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable appIcon;
        if ((appIcon = getAppIcon(activity)) != null)
            iconView.setImageDrawable(appIcon);
        // A square icon of icon_size units converted to pixels.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.sizeToPixels(icon_size, activity), DisplayUtils.sizeToPixels(icon_size, activity));
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(iconView, iconLayoutParams);

    }

    private void addTitleView(LinearLayout linearLayout, String text) {
        titleView = new TextView(activity);
        titleView.setText(text);
        titleView.setId(CommonUtils.generateViewId());
        titleView.setGravity(Gravity.CENTER);

        titleView.setTextColor(Color.parseColor("#535353"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        // A single line of about 10 ems, with longer titles cut at the end.
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setPadding(0, 0, 0, 0);
        titleView.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.addView(titleView, titleLayoutParams);
    }

    private void addDescView(LinearLayout linearLayout, String text, int margin) {
        descView = new TextView(activity);
        descView.setText(text);
        descView.setGravity(Gravity.CENTER);

        descView.setTextColor(Color.parseColor("#aaaaaa"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Allows about twice the title's width before the end is cut.
        descView.setMaxEms(20);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        descView.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        layoutParams.topMargin = margin;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.addView(descView, layoutParams);
    }


    private String getVlistPlatform() {
        // Returns null for an empty list and builds the strings lazily when the cache is empty.
        if (strategies.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(vlistPlatform)) {
            updateVlist();
        }

        return vlistPlatform;
    }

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
     * Example: strategies A, B, C with maxConcurrent 2 give "[[A,B],C]". With maxConcurrent 0, or
     * a cap of at least the list size, the result is "[[A,B,C]]". The element string follows the
     * same shape with placement ids. Any exception resets both strings to empty.
     */
    private void updateVlist() {
        // Format: "[[first,concurrent,batch],backup1,backup2]" for channel names and placement ids
        StringBuilder vlist_platform;
        StringBuilder vlist_element;
        try {
            vlist_platform = new StringBuilder();
            vlist_element = new StringBuilder();
            List<ADStrategy> canShowlist = strategies;
            // Restrict by mMaxConcurrent
            if (maxConcurrent != 0 && maxConcurrent < strategies.size()) {
                canShowlist = strategies.subList(0, maxConcurrent);
            }
            vlist_platform.append("[[");

            vlist_element.append("[[");

            for (Iterator<ADStrategy> iter = canShowlist.iterator(); iter.hasNext(); ) {
                ADStrategy item = iter.next();
                vlist_platform.append(item.getName());
                vlist_element.append(item.getPlacement_id());

                if (iter.hasNext()) {
                    vlist_platform.append(",");
                    vlist_element.append(",");
                }
            }

            vlist_platform.append("]");
            vlist_element.append("]");

            // Append the remaining backup strategies after the first batch
            if (canShowlist.size() < strategies.size()) {
                for (ADStrategy item : strategies.subList(canShowlist.size(), strategies.size())) {

                    vlist_platform.append(",");
                    vlist_platform.append(item.getName());

                    vlist_element.append(",");
                    vlist_element.append(item.getPlacement_id());
                }
            }
            vlist_platform.append("]");
            vlist_element.append("]");

            vlistPlatform = vlist_platform.toString();
            vlistElement = vlist_element.toString();
            SigmobLog.d("updateVlist: " + this.vlistPlatform + "," + this.vlistElement);
        } catch (Exception e) {
            vlistPlatform = "";
            vlistElement = "";
        }
    }

    @Override
    public void adapterDidAdClickWithStrategy(final ADStrategy strategy) {

        adListener.onSplashAdClicked();
        PointEntityWindUtils.WindTracking("click", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {
                if (pointEntity instanceof PointEntityWind) {
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);
                }
            }
        });
    }

    @Override
    public void adapterDidReceiveSplashAdWithStrategy(final ADStrategy strategy) {

        SigmobLog.i("adapterDidReceiveSplashAdWithStrategy: adAdapter is " + strategy.getName());

        PointEntityWindUtils.WindTracking("ready", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {
                if (pointEntity instanceof PointEntityWind) {
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);
                }
            }
        });

        if (strategy != null) {
            strategy.setReady();
            readyStrategies.add(strategy);
        }

        // Only the first ready report acts, and none does after a timeout or error.
        if (adStatus == AdStatus.AdStatusReady || adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("has send notify videoAd load success, don't do again");
            return;

        }

        // Ignores reports that arrive before loadStrategies set Loading, or after the ad began
        // playing.
        if (AdStatus.AdStatusLoading != adStatus) {
            SigmobLog.i("not do videoAd load ad");
            return;
        }

        if (strategy != null) {
            adStatus = AdStatus.AdStatusReady;
            // The timeout is cancelled so it cannot fire an error after a successful load.
            timeoutHandler.removeMessages(1);

            if (adListener != null)
                adListener.onSplashAdSuccessLoad();
            // In the loadAdOnly flow autoShow is false here, and the ad waits for showAd.
            if (autoShow)
                showSplash();

        } else {
            adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " loaded adAdapter is null"));
        }
    }

    /**
     * Null strategy or unknown id returns null, which callers treat as "no adapter".
     */
    private WindSplashAdAdapter getAdapter(ADStrategy strategy) {

        WindSplashAdAdapter adapter = null;
        if (strategy != null)
            adapter = adapters.get(strategy.getADStrategyID());
        return adapter;
    }

    private void showSplash() {

        // Picks the highest-priority ready strategy, which may differ from the one that just
        // triggered the show.
        ADStrategy readyStrategy = getReadyStrategy();

        WindSplashAdAdapter splashAdapter = getAdapter(readyStrategy);

        if (splashAdapter == null) {

            onSplashError(WindAdError.ERROR_SIGMOB_NOT_READY, adRequest.getPlacementId());
            return;
        }

        if (rootLayout != null) {
            // Reveals the branded layer only when one was built; a supplied container is shown as
            // is.
            rootLayout.setVisibility(View.VISIBLE);
        }

        splashAdapter.show(adContainer);
        // Pushing backupIndex to the end stops any further backup loads once an ad is on screen.
        backupIndex = strategies.size();
        adStatus = AdStatus.AdStatusPlaying;

    }

    /**
     * Resets the per-load collections and starts a new strategy request. Adapters are therefore
     * re-created and the server list fetched again on every call.
     */
    public void loadAdAndShow() {

        // Shown as soon as it loads, unless loadAdOnly asks otherwise after this call.
        autoShow = true;
        // For example, fetchDelay 5 schedules message 1 after 5000 ms; it is removed on success or
        // on the first error.
        timeoutHandler.sendEmptyMessageDelayed(1, fetchDelay * 1000);
        strategies.clear();
        readyStrategies.clear();
        failedAdapterErrors.clear();
        adapters.clear();
        requestStrategies(adRequest, WindAds.SPLASH);

    }

    public void loadAdOnly() {
        autoShow = false;
        // When an ad is already ready, the success callback is posted to the main handler without
        // reloading, so the listener runs after this method returns.
        if (isReady()) {
            timeoutHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onSplashAdSuccessLoad();
                    }
                }
            });
        } else {
            loadAdAndShow();
            // Restored after the call because loadAdAndShow sets autoShow to true.
            autoShow = false;
        }

    }

    public boolean isReady() {

        // Both conditions must hold: status Ready and a strategy that still qualifies, for
        // instance one that is not expired.
        if (adStatus == AdStatus.AdStatusReady) {
            return getReadyStrategy() != null;
        }
        return false;
    }


    public void showAd() {
        // A no-op while autoShow is on, since the ad is shown automatically there.
        if (autoShow)
            return;

        // Any state but Ready, including Playing after a show, reports NOT_READY, which the
        // listener only receives if no error was reported before.
        if (adStatus != AdStatus.AdStatusReady) {
            onSplashError(WindAdError.ERROR_SIGMOB_NOT_READY, adRequest.getPlacementId());
        } else {
            showSplash();
        }
    }

    private String buildFailureSummary() {
        // Produces a JSON list with one single-key map per failed "name-placementId" entry; the
        // order follows HashMap iteration.
        List<Map<String, WindAdAdapterError>> errorList = new ArrayList<>();
        for (String key : failedAdapterErrors.keySet()) {
            Map<String, WindAdAdapterError> entry = new HashMap<>();
            entry.put(key, failedAdapterErrors.get(key));
            errorList.add(entry);
        }

        return JsonUtils.toJson(errorList);
    }

    @Override
    public void adapterDidFailToLoadSplashAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        // The error is always tracked, even when the result is then ignored below.
        SigmobLog.e("adapterDidFailToLoadSplashAdWithStrategy: strategy = [" + strategy.getName() + "], error = [" + error + "]");

        trackLoadError(strategy, error);

        if (adStatus == AdStatus.AdStatusReady || adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("splash ad has ready or closed");
            return;
        }
        // Recorded only while still loading; failures after Ready or Close do not count.
        failedAdapterErrors.put(strategy.getName() + "-" + strategy.getPlacement_id(), error);

        SigmobLog.i("loadErrorADStrategy: " + failedAdapterErrors.size() + " backupIndex: " + backupIndex);

        // Example: 5 strategies, cap 4. The first failure gives size 1 < 5 and backupIndex 4, so
        // index 4 loads and backupIndex becomes 5. Later failures are only recorded until all 5
        // have failed, and then the no-ads error is reported.
        if (failedAdapterErrors.size() < strategies.size()) {
            //加载失败的数量小于总数就继续加载下一家的
            if (backupIndex < strategies.size()) {
                ADStrategy nextStrategy = strategies.get(backupIndex++);
                loadAdapter(adRequest, nextStrategy);
            }
        } else {

            // The reported error carries the JSON summary of every strategy's failure as its
            // message.
            WindAdError windAdError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
            String message = buildFailureSummary();

            SigmobLog.e("adapterDidFailToLoadSplashAdWithStrategy: " + message);
            windAdError.setMessage(message);
            onSplashError(windAdError, strategy.getPlacement_id());
        }
    }

    private void trackLoadError(ADStrategy strategy, WindAdAdapterError error) {

        PointEntityWindUtils.WindError("error", adRequest, strategy,
                error.getErrorCode(), error.getMessage(), null);
    }


    @Override
    public void adapterDidFailToShowSplashAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        WindAdError windAdError = WindAdError.ERROR_SIGMOB_AD_PLAY;
        String message = String.format("{error_code: %s, message: %s}", error.getErrorCode(), error.getMessage());
        SigmobLog.e("adapterDidFailToShowSplashAdWithStrategy: " + message);
        windAdError.setMessage(message);

        trackLoadError(strategy, error);

        onSplashError(windAdError, strategy.getPlacement_id());
    }

    @Override
    public void adapterDidStartPlayingSplashAdWithStrategy(final ADStrategy strategy) {
        adListener.onSplashAdSuccessPresent();

        // A 1-based position in server order, tracked as the sub-category; a strategy not in the
        // list gives 0.
        final int position = strategies.indexOf(strategy) + 1;

        PointEntityWindUtils.WindTracking("start", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {

                if (pointEntity instanceof PointEntityWind) {
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);
                    ((PointEntityWind) pointEntity).setSub_category(String.valueOf(position));
                }
            }
        });
    }


    private void setFullScreen() {
        // From KITKAT on, hides the navigation bar in immersive mode and sets the fullscreen flag;
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void adapterDidCloseSplashAdWithStrategy(final ADStrategy strategy) {
        adListener.onSplashClosed();

        PointEntityWindUtils.WindTracking("close", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {
                if (pointEntity instanceof PointEntityWind) {
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);
                }
            }
        });
        hideContainer();
    }

    @Override
    public void adapterDidSkipSplashAdWithStrategy(final ADStrategy strategy) {
        PointEntityWindUtils.WindTracking("skip", adRequest, strategy, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object pointEntity) {
                if (pointEntity instanceof PointEntityWind) {
                    ((PointEntityWind) pointEntity).setLoad_id(loadId);
                }
            }
        });
    }

    /**
     * Each call is logged, but only the first reaches the listener. It cancels the timeout, posts
     * the callback to the main handler and hides the layer.
     */
    private void onSplashError(final WindAdError error, final String placementId) {
        SigmobLog.e("onSplashError: " + error + " :placementId: " + placementId);

        if (errorNotified) {
            return;
        }

        timeoutHandler.removeMessages(1);
        // Marked before posting, so a second error before the post runs is not reported too.
        errorNotified = true;

        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onSplashAdFailToLoad(error, placementId);
                }
            }
        });
        // Hidden even when the notification is only posted, so the layer disappears before the
        // listener runs.
        hideContainer();
    }

    /**
     * Only the layer built by initViewGroup is hidden; a supplied container or the decor view is
     * never hidden here.
     */
    private void hideContainer() {
        if (!disableAutoHideAd && rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

}
