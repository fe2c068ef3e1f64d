/*
 * Runs one splash ad request from validation to display or failure. The constructor checks its
 * inputs, arms a main-looper timeout and asks the strategy service for an ordered list of ad
 * strategies for the placement. On success it picks or builds the container, then loads up to
 * maxConcurrent strategies at once through adapter instances made by reflection and cached by
 * class name. Adapters report back through the bridge listener methods: the first ready adapter is
 * shown and cancels the timeout, each load failure starts the next backup strategy, and when every
 * strategy has failed, or the timeout fires, the listener gets a failure callback. The shared
 * adStatus field gates these paths, and every tracking point carries the same load id and a vlist
 * string describing the load order.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.SdkUtils;
import com.sigmob.sdk.common.serializer.ObjectSerializer;
import com.sigmob.sdk.common.network.StrategyConfig;
import com.sigmob.sdk.common.network.StrategyRequest;
import com.sigmob.sdk.common.utils.Dips;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.mta.PointEntityWindError;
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

/**
 * The type Wind splash ad.
 *
 * @description: 开屏广告
 */
public final class WindSplashAD implements WindSplashAdBridge.WindSplashAdBridgeListener {

    /**
     * Host activity used for the window, every created view and each adapter load. It is assigned
     * only when all constructor checks pass.
     */
    private Activity activity;

    /**
     * The caller's request. Each adapter load replaces its options map with a copy that holds the
     * extra splash keys.
     */
    private WindSplashAdRequest adRequest;

    /**
     * May be null; every callback into it is guarded.
     */
    private WindSplashADListener splashADListener;

    /**
     * Starts empty and is replaced by the server's list in onSuccess. Its size bounds backupIndex
     * and is the failure count that ends loading.
     */
    private List<ADStrategy> strategyList;

    /**
     * Load failures keyed by "strategyName-placementId". When its size reaches the strategy count,
     * the all-failed error is reported.
     */
    private Map<String, WindAdAdapterError> loadErrors;

    /**
     * Adapters keyed by resolved adapter class name, so two strategies that map to the same class
     * share one instance. adapterDidReceiveSplashAdWithStrategy finds the adapter to show here.
     */
    private Map<String, WindSplashAdAdapter> adapters;

    /**
     * View the adapter loads into and shows in. It is the caller's view, the window decor view, or
     * a new RelativeLayout inside splashLayout when an app title is set.
     */
    private ViewGroup adContainer;

    /**
     * Created only by initViewGroup. It stays invisible until an adapter reports ready, so a
     * branded frame never appears without an ad.
     */
    private RelativeLayout splashLayout;

    /* 2: title and description, 1: only one of them, 0: neither */
    private int textCount;
    /**
     * When true, hideSplashLayout leaves the layout visible. It is also passed to adapters as the
     * SPLASH_DISABLE_AD_HIDE option.
     */
    private boolean disableAutoHideAd = false;
    /**
     * These three views are built only by initViewGroup. iconView's id anchors the text block, and
     * titleView's id anchors the description.
     */
    private TextView descView;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Number of strategies loaded in parallel. The default of 4 is replaced by the server config
     * only when that value is positive.
     */
    private int maxConcurrent = 4;
    /**
     * Index of the next backup strategy to start after a failure. Once an ad is shown it is set to
     * the list size, so no more backups start.
     */
    private int backupIndex = 0;
    /**
     * The enum Enum ad status.
     * Set the state to remember whether the advertisement has been loaded, or has been displayed, or played.
     */
    public AdStatus adStatus = AdStatus.AdStatusNone;

    /**
     * Handles the load timeout on the main thread. The constructor posts message 1 after
     * fetchDelay seconds, and it is removed when an ad becomes ready or an error is reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Setting Close before reporting makes later ready and failure callbacks return early,
            // and makes a late strategy response start nothing.
            switch (message.what) {
                case 1:
                    SigmobLog.e("splash load timeout");
                    PointEntityWindUtils.WindError("timeout", WindSplashAD.this.adRequest, null, SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode(), SigmobError.ERROR_SIGMOB_SPLASH_TIMEOUT.getMessage(), null);
                    WindSplashAD.this.adStatus = AdStatus.AdStatusClose;
                    WindSplashAD.this.onSplashError(WindAdError.ERROR_SIGMOB_SPLASH_TIMEOUT, WindSplashAD.this.adRequest.getPlacementId());
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Timeout in seconds, overwritten from the request. For example, 5 becomes a 5000 ms delay on
     * the handler.
     */
    private int fetchDelay = 5;
    /**
     * Cached load-order string. An empty value means it has not been built yet or the build
     * failed.
     */
    private String vlist = "";
    /**
     * Holds one random UUID for the placement, made once per instance. Every tracking point reads
     * it, so all events of this load share one id.
     */
    private Map<String, String> loadIds = new HashMap<>();
    /**
     * Set inside the posted failure runnable, and only when a listener exists. onSplashError posts
     * no second failure after that.
     */
    private boolean failNotified = false;

    /**
     * Each check that fails reports onSplashAdFailToPresent at once and returns with no fields
     * set, no timeout and no request. The object is inert from then on. The placement id is
     * checked only after the lifecycle manager exists.
     */
    public WindSplashAD(Activity activity, ViewGroup viewGroup, WindSplashAdRequest windSplashAdRequest, WindSplashADListener windSplashADListener) {
        if (windSplashAdRequest == null) {
            SigmobLog.e("WindAdRequest is null");
            if (windSplashADListener != null) {
                windSplashADListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_REQUEST, null);
            }
        } else if (activity == null) {
            SigmobLog.e("activity is null");
            if (windSplashADListener != null) {
                windSplashADListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_REQUEST, windSplashAdRequest.getPlacementId());
            }
        } else if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            if (windSplashADListener != null) {
                windSplashADListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_NOT_INIT, windSplashAdRequest.getPlacementId());
            }
        } else if (!SdkUtils.isGDPRAllowed()) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            if (windSplashADListener != null) {
                windSplashADListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_GDPR_DENIED, windSplashAdRequest.getPlacementId());
            }
        } else {
            // Created once here because adapterInitAndLoad later registers every adapter with this
            // manager and does not null-check it.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initalize(activity.getApplication());
            }
            if (TextUtils.isEmpty(windSplashAdRequest.getPlacementId())) {
                SigmobLog.e("placementId with WindAdRequest is empty");
                if (windSplashADListener != null) {
                    windSplashADListener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, windSplashAdRequest.getPlacementId());
                }
            } else {
                this.adContainer = viewGroup;
                this.activity = activity;
                this.splashADListener = windSplashADListener;
                this.strategyList = new ArrayList<>();
                this.loadErrors = new HashMap<>();
                this.adapters = new HashMap<>();
                this.adRequest = windSplashAdRequest;
                this.fetchDelay = this.adRequest.getFetchDelay();
                this.disableAutoHideAd = this.adRequest.isDisableAutoHideAd();
                this.loadIds.put(windSplashAdRequest.getPlacementId(), UUID.randomUUID().toString());
                // Full screen is needed when a branded layout will be built over the decor view,
                // or when no container was given and the decor view itself will be used. activity
                // must already be assigned, since setFullScreen reads its window.
                if (!TextUtils.isEmpty(this.adRequest.getAppTitle()) || this.adContainer == null) {
                    setFullScreen();
                }
                // The timeout is armed before the strategy request starts, so server latency
                // counts toward fetchDelay. For example, a fetchDelay of 3 gives 3000 ms for
                // request plus load.
                this.handler.sendEmptyMessageDelayed(1, this.fetchDelay * 1000);
                fetchStrategies(windSplashAdRequest, WindAds.SPLASH);
            }
        }
    }

    /**
     * Prefers the strategy's own adapter class when Class.forName can load it. Otherwise it maps
     * the strategy name to a built-in adapter name. Returns null for a null strategy, for an
     * unknown name, or when no package prefix can be formed. Callers treat null or empty as a load
     * failure.
     */
    private String getAdapterClsName(ADStrategy strategy) {
        String adapterClass;
        if (strategy == null) {
            return null;
        }
        String strategyAdapterClass = strategy.getAdapterClass();
        if (!TextUtils.isEmpty(strategyAdapterClass)) {
            try {
                // Loading the class only proves it exists here. If loading throws, the error is
                // logged and the name mapping below is used instead.
                Class.forName(strategyAdapterClass);
                SigmobLog.i("find " + strategy.getName() + " adapter class name " + strategyAdapterClass);
                return strategyAdapterClass;
            } catch (Throwable th) {
                SigmobLog.e("getAdapterClsName error" + th.getMessage());
            }
        }
        // The prefix is the first two dot-separated segments of this class's name. With two
        // segments or fewer the method gives up and returns null.
        String[] split = getClass().getName().split("\\.");
        if (split.length <= 2) {
            return null;
        }
        String packagePrefix = split[0] + "." + split[1];
        // A name that matches none of the four cases keeps this out-of-range value and lands in
        // the default branch, which yields null.
        char index = 65535;
        switch (strategy.getName()) {
            case "gdt":
                index = 1;
                break;
            case "kuaishou":
                index = 3;
                break;
            case "sigmob":
                index = 0;
                break;
            case "toutiao":
                index = 2;
                break;
        }
        switch (index) {
            // Index 0 uses the bundled adapter's own class name instead of building one from the
            // prefix.
            case 0:
                adapterClass = SigmobSplashAdAdapter.class.getName();
                break;
            case 1:
                adapterClass = packagePrefix + ".gdt.GDTSplashAdAdapter";
                break;
            case 2:
                adapterClass = packagePrefix + ".toutiao.TouTiaoSplashAdAdapter";
                break;
            case 3:
                adapterClass = packagePrefix + ".kuaishou.KuaiShouSplashAdAdapter";
                break;
            default:
                adapterClass = null;
                break;
        }
        SigmobLog.i("find " + strategy.getName() + " adapter class name " + adapterClass);
        return adapterClass;
    }

    /**
     * Records a "request" point carrying the load id, then asks the strategy service for this ad
     * type and placement. Both outcomes come back through the listener below.
     */
    private void fetchStrategies(WindSplashAdRequest windSplashAdRequest, int adType) {
        PointEntityWindUtils.WindInit("request", this.adRequest, new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    ((PointEntityWind) obj).setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                }
            }
        });
        StrategyRequest.requestStrategy(SDKConfig.sharedInstance().getStrategyUrl(), adType, windSplashAdRequest.getPlacementId(), windSplashAdRequest.getUserId(), new StrategyRequest.StrategyListener() {
            @Override
            public void onSuccess(List<ADStrategy> list, StrategyConfig config, final String placementId) {
                PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object obj) {
                        if (obj instanceof PointEntityWind) {
                            PointEntityWind pointEntityWind = (PointEntityWind) obj;
                            pointEntityWind.setSub_category("1");
                            pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(placementId));
                            pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                        }
                    }
                };
                PointEntityWindUtils.WindInit("respond", WindSplashAD.this.adRequest, extraInfo);
                WindSplashAD.this.strategyList = list;
                // A zero or negative config value keeps the current maxConcurrent, which is 4
                // unless changed before.
                if (config.maxConcurrent > 0) {
                    WindSplashAD.this.maxConcurrent = config.maxConcurrent;
                }
                WindSplashAD.this.buildVlist();
                // An app title means a branded layout, which replaces adContainer even if the
                // caller passed one. Without a title, a null container becomes the decor view, and
                // a caller container without an id is given one.
                if (!TextUtils.isEmpty(WindSplashAD.this.adRequest.getAppTitle())) {
                    WindSplashAD.this.initViewGroup(WindSplashAD.this.activity);
                } else if (WindSplashAD.this.adContainer == null) {
                    WindSplashAD.this.adContainer = (ViewGroup) WindSplashAD.this.activity.getWindow().getDecorView();
                    WindSplashAD.this.adContainer.setId(SdkUtils.generateViewId());
                } else if (WindSplashAD.this.adContainer.getId() == View.NO_ID) {
                    WindSplashAD.this.adContainer.setId(SdkUtils.generateViewId());
                }
                // initializeADStrategyList returns early if the timeout has already closed this
                // load.
                WindSplashAD.this.initializeADStrategyList(windSplashAdRequest);
            }

            @Override
            public void onErrorResponse(final String placementId, int responseCode, int errorCode, String message) {
                SigmobLog.e("error_code  " + errorCode + " msg: " + message);
                PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object obj) {
                        if (obj instanceof PointEntityWindError) {
                            PointEntityWindError pointEntityWindError = (PointEntityWindError) obj;
                            pointEntityWindError.setLoad_id(WindSplashAD.this.loadIds.get(placementId));
                            pointEntityWindError.setPlatform("sigmob");
                        }
                    }
                };
                PointEntityWindUtils.WindError("request", WindSplashAD.this.adRequest, null, errorCode, message, extraInfo);
                WindAdError windAdError = WindAdError.getWindAdError(errorCode);
                if (windAdError == null) {
                    windAdError = WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY;
                    windAdError.setMessage("error_code  " + errorCode + " msg: " + message);
                }
                WindSplashAD.this.onSplashError(windAdError, WindSplashAD.this.adRequest.getPlacementId());
            }
        });
    }

    /**
     * Only on API 19 and above does it hide the navigation bar in immersive mode and set the
     * fullscreen window flag. On older versions nothing changes.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Puts a full-screen, invisible RelativeLayout on the decor view. Inside it, adContainer fills
     * the space above a 100 dp white banner at the bottom. The banner centres the app icon and
     * text: with both title and description the icon is 60 dp and the text sits to its right,
     * otherwise the icon is 80 dp and the text sits below it.
     */
    private void initViewGroup(Activity activity) {
        SigmobLog.i("initViewGroup:" + activity.getClass().getSuperclass());
        this.splashLayout = new RelativeLayout(activity);
        this.splashLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams splashLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this.splashLayout, splashLayoutParams);
        RelativeLayout bannerLayout = new RelativeLayout(activity);
        // The banner needs an id before adContainer's ABOVE rule can point at it.
        bannerLayout.setId(SdkUtils.generateViewId());
        this.adContainer = new RelativeLayout(activity);
        this.adContainer.setId(SdkUtils.generateViewId());
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adContainerParams.addRule(RelativeLayout.ABOVE, bannerLayout.getId());
        bannerLayout.setBackgroundColor(Color.WHITE);
        this.textCount = 2;
        // The only caller runs this only when the title is non-empty, so textCount here is 2 or 1
        // in practice.
        if (TextUtils.isEmpty(this.adRequest.getAppTitle()) && TextUtils.isEmpty(this.adRequest.getAppDesc())) {
            this.textCount = 0;
        } else if (TextUtils.isEmpty(this.adRequest.getAppTitle()) || TextUtils.isEmpty(this.adRequest.getAppDesc())) {
            this.textCount = 1;
        }
        RelativeLayout contentLayout = new RelativeLayout(activity);
        addIconView(contentLayout, this.textCount);
        RelativeLayout textLayout = new RelativeLayout(activity);
        addTitleView(textLayout, this.adRequest.getAppTitle());
        addDescView(textLayout, this.adRequest.getAppDesc());
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams contentLayoutParams;
        // With one text line, the text block goes under the icon with a 10 dp bottom margin. With
        // two lines it goes to the icon's right with a 10 dp left margin, and the row is 55 dp
        // tall.
        if (this.textCount != 2) {
            contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLayoutParams.bottomMargin = Dips.dipsToMarginPixels(10.0f, activity);
            textLayoutParams.addRule(RelativeLayout.BELOW, this.iconView.getId());
        } else {
            contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Dips.dipsToIntPixels(55.0f, activity));
            textLayoutParams.leftMargin = Dips.dipsToMarginPixels(10.0f, activity);
            textLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
        }
        contentLayout.addView(textLayout, textLayoutParams);
        // Dips converts the 100 dp banner height to pixels for this screen's density.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dips.dipsToIntPixels(100.0f, this.activity));
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerLayout.addView(contentLayout, contentLayoutParams);
        // Both children are added only after their rules are set. The ABOVE rule resolves against
        // the banner's id when the banner is added next to it.
        this.splashLayout.addView(this.adContainer, adContainerParams);
        this.splashLayout.addView(bannerLayout, bannerLayoutParams);
    }

    /**
     * Uses the package manager to get the host app's icon, which becomes the banner image.
     */
    private Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /**
     * The icon is 60 dp beside two text lines and 80 dp otherwise. It is centred for no text,
     * centred horizontally with a 10 dp top margin for one line, and centred vertically for two
     * lines. It must be added before the text block, which reads iconView's id.
     */
    private void addIconView(RelativeLayout relativeLayout, int count) {
        this.iconView = new ImageView(this.activity);
        this.iconView.setId(SdkUtils.generateViewId());
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable icon = getAppIcon(this.activity);
        if (icon != null) {
            this.iconView.setImageDrawable(icon);
        }
        float size = 80.0f;
        if (count == 2) {
            size = 60.0f;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(size, this.activity), Dips.dipsToIntPixels(size, this.activity));
        switch (count) {
            case 0:
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 1:
                layoutParams.topMargin = Dips.dipsToMarginPixels(10.0f, this.activity);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }
        relativeLayout.addView(this.iconView, layoutParams);
    }

    /**
     * The title is 30 units in DIP, so it does not follow the user's font-size setting. It is one
     * line, ellipsized at the end past 10 ems, with font padding removed so it sits flush at the
     * top of the text block.
     */
    private void addTitleView(RelativeLayout relativeLayout, String title) {
        this.titleView = new TextView(this.activity);
        this.titleView.setText(title);
        this.titleView.setId(SdkUtils.generateViewId());
        this.titleView.setGravity(Gravity.TOP);
        this.titleView.setTextColor(Color.parseColor("#535353"));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f);
        this.titleView.setMaxEms(10);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setSingleLine();
        this.titleView.setPadding(0, 0, 0, 0);
        this.titleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(this.titleView, layoutParams);
    }

    /**
     * Must run after addTitleView, because its BELOW rule reads titleView's id. The description is
     * 13 sp, so it scales with the font setting, and it is ellipsized past 20 ems.
     */
    private void addDescView(RelativeLayout relativeLayout, String desc) {
        this.descView = new TextView(this.activity);
        this.descView.setText(desc);
        this.descView.setGravity(Gravity.CENTER);
        this.descView.setTextColor(Color.parseColor("#aaaaaa"));
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        this.descView.setMaxEms(20);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setSingleLine();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, this.titleView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(this.descView, layoutParams);
    }

    private void initializeADStrategyList(WindSplashAdRequest windSplashAdRequest) {
        // Strategies that arrive after the timeout start nothing: the failure is already reported.
        if (this.adStatus == AdStatus.AdStatusClose) {
            return;
        }
        // A non-positive maxConcurrent loads the whole list. For example, 6 strategies with
        // maxConcurrent 4 load indexes 0 to 3 and leave backupIndex at 4. An empty list loads
        // nothing and records no error, so only the timeout can end the load.
        int length = this.maxConcurrent <= 0 ? this.strategyList.size() : Math.min(this.strategyList.size(), this.maxConcurrent);
        SigmobLog.d(String.format(" initializeADStrategyList  length %d, size %d, mMaxConcurrent %d", length, this.strategyList.size(), this.maxConcurrent));
        this.backupIndex = length;
        // Status becomes Loading before any load starts, because a ready callback made from inside
        // load is acted on only in this state.
        this.adStatus = AdStatus.AdStatusLoading;
        for (int i = 0; i < length; i++) {
            adapterInitAndLoad(windSplashAdRequest, this.strategyList.get(i));
        }
    }

    /**
     * Resolves the class, gets or creates the adapter, checks its version, records a "load" point,
     * adds the splash options, registers it for lifecycle events and starts its load. Every
     * failure, including any Throwable thrown here, goes to
     * adapterDidFailToLoadSplashAdWithStrategy, which may call back in here with the next backup.
     */
    private void adapterInitAndLoad(WindSplashAdRequest windSplashAdRequest, ADStrategy strategy) {
        try {
            SigmobLog.i("adapterInitAndLoad: " + strategy.getName());
            String adapterClsName = getAdapterClsName(strategy);
            if (TextUtils.isEmpty(adapterClsName)) {
                PointEntityWindUtils.WindError("load", windSplashAdRequest, strategy, WindAdError.ERROR_SIGMOB_NOT_FOUD_ADAPTER.getErrorCode(), strategy.getName() + " can't get class String", null);
                adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " can't get class String"));
                return;
            }
            WindSplashAdAdapter adapterWithAdStrategy = getAdapterWithAdStrategy(strategy, adapterClsName);
            if (adapterWithAdStrategy != null) {
                // An adapter whose version is below the one SDKConfig requires for this strategy
                // name fails without loading.
                if (adapterWithAdStrategy.getAdapterVersion() < SDKConfig.getRequireAdapterVersion(strategy.getName())) {
                    SigmobLog.e(strategy.getName() + " cls: " + strategy.getAdapterClass() + "adapter version is error!");
                    adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getErrorCode(), strategy.getName() + "-" + WindAdError.ERROR_SIGMOB_AD_ADAPTER_ERROR.getMessage()));
                    return;
                }
                PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object obj) {
                        if (obj instanceof PointEntityWind) {
                            PointEntityWind pointEntityWind = (PointEntityWind) obj;
                            pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                            pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                        }
                    }
                };
                PointEntityWindUtils.WindTracking("load", windSplashAdRequest, strategy, extraInfo);
                // The options are copied into a new map, the splash keys are added, and the copy
                // is set back on the shared request. Every later adapter therefore receives the
                // same keys as well.
                if (windSplashAdRequest.getOptions() == null) {
                    windSplashAdRequest.setOptions(new HashMap<>());
                }
                HashMap options = new HashMap<>(windSplashAdRequest.getOptions());
                if (!TextUtils.isEmpty(windSplashAdRequest.getAppTitle())) {
                    options.put("APP_TITLE", windSplashAdRequest.getAppTitle());
                }
                if (!TextUtils.isEmpty(windSplashAdRequest.getAppDesc())) {
                    options.put("APP_DESC", windSplashAdRequest.getAppDesc());
                }
                if (windSplashAdRequest.isDisableAutoHideAd()) {
                    options.put("SPLASH_DISABLE_AD_HIDE", true);
                }
                windSplashAdRequest.setOptions(options);
                // Registers the adapter before loading so it gets lifecycle events during its
                // load. The manager exists because the constructor created it.
                WindAdLifecycleManager.getInstance().addLifecycleListener(adapterWithAdStrategy);
                // Returns at once. The result arrives later through the bridge listener methods of
                // this class.
                adapterWithAdStrategy.load(this.activity, this.adContainer, windSplashAdRequest, strategy);
                return;
            }
            adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " adAdapter is null"));
        } catch (Throwable th) {
            SigmobLog.e(th.getMessage());
            adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " catch throwable " + th.getMessage()));
        }
    }

    /**
     * Commits an "init" tracking point on every call, even when a cached adapter is returned. A
     * new adapter is made only if the loaded class extends WindSplashAdAdapter directly; any other
     * class gives null. The new adapter gets a bridge that carries the strategy, request, options
     * and this object as listener, then is initialised if needed and cached.
     */
    private WindSplashAdAdapter getAdapterWithAdStrategy(ADStrategy strategy, String adapterClsName) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        PointEntityWind pointEntity = PointEntityWind.WindTracking("init", this.adRequest.getPlacementId(), String.valueOf(WindAds.SPLASH));
        pointEntity.setPlatform(strategy.getName());
        pointEntity.setLoad_id(this.loadIds.get(this.adRequest.getPlacementId()));
        pointEntity.setVlist(getVlist());
        pointEntity.commit();
        WindSplashAdAdapter cachedAdapter = this.adapters.get(adapterClsName);
        if (cachedAdapter != null) {
            return cachedAdapter;
        }
        Class<?> cls = Class.forName(adapterClsName);
        if (cls.getSuperclass() == WindSplashAdAdapter.class) {
            WindSplashAdBridge bridge = WindSplashAdBridge.Bridge();
            bridge.setStrategy(strategy);
            bridge.setRequest(this.adRequest);
            bridge.setAdBridgeListener(this);
            bridge.setOptions(strategy.getOptions());
            WindSplashAdAdapter adapter = (WindSplashAdAdapter) cls.newInstance();
            adapter.initWithWAdConnector(bridge);
            if (!adapter.isInit()) {
                adapter.initializeSdk(WindAds.sharedAds().getContext(), strategy);
            }
            this.adapters.put(adapterClsName, adapter);
            SigmobLog.i("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClsName + "success");
            return adapter;
        }
        SigmobLog.e("initializeChannelAdapter: " + strategy.getName() + " cls: " + adapterClsName + " failed!");
        return null;
    }

    /**
     * Serializes the errors as a list of single-entry maps, such as two failures giving [{key1:
     * error1}, {key2: error2}]. The order follows HashMap iteration, so it is not the load order.
     */
    private String buildFailureDetail() {
        ArrayList failures = new ArrayList<>();
        for (String key : this.loadErrors.keySet()) {
            HashMap entry = new HashMap<>();
            entry.put(key, this.loadErrors.get(key));
            failures.add(entry);
        }
        return ObjectSerializer.serialize(failures);
    }

    /* Builds e.g. "[[a,b],[c],[d]]": the concurrent group first, then each backup strategy. */
    private void buildVlist() {
        // A maxConcurrent of 0, or one at least the list size, puts every strategy in the first
        // group. An empty list gives "[[]]". Any exception leaves vlist empty, so getVlist will
        // try again later.
        try {
            StringBuilder sb = new StringBuilder();
            List<ADStrategy> subList = (this.maxConcurrent == 0 || this.maxConcurrent >= this.strategyList.size()) ? this.strategyList : this.strategyList.subList(0, this.maxConcurrent);
            sb.append("[[");
            Iterator<ADStrategy> it = subList.iterator();
            while (it.hasNext()) {
                sb.append(it.next().getName());
                if (it.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("]");
            if (subList.size() < this.strategyList.size()) {
                for (ADStrategy strategy : this.strategyList.subList(subList.size(), this.strategyList.size())) {
                    sb.append(",[");
                    sb.append(strategy.getName());
                    sb.append("]");
                }
            }
            sb.append("]");
            this.vlist = sb.toString();
        } catch (Exception unused) {
            this.vlist = "";
        }
    }

    /**
     * Returns null until a non-empty strategy list is stored, so points recorded before the
     * response carry no vlist. Otherwise it builds the string once, lazily.
     */
    private String getVlist() {
        if (this.strategyList.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(this.vlist)) {
            buildVlist();
        }
        return this.vlist;
    }

    @Override
    public void adapterDidAdClickWithStrategy(ADStrategy strategy) {
        if (this.splashADListener != null) {
            this.splashADListener.onSplashAdClicked();
        }
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindTracking("click", this.adRequest, strategy, extraInfo);
    }

    @Override
    public void adapterDidReceiveSplashAdWithStrategy(ADStrategy strategy) {
        SigmobLog.i("adapterDidReceiveSplashAdWithStrategy: adAdapter is " + strategy.getName());
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindTracking("ready", this.adRequest, strategy, extraInfo);
        if (this.adStatus == AdStatus.AdStatusReady || this.adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("has send notify videoAd load success, don't do again");
        } else if (this.adStatus != AdStatus.AdStatusLoading) {
            SigmobLog.i("not do videoAd load ad");
        } else {
            // A strategy whose resolved class has no cached adapter counts as a load failure of
            // that strategy.
            WindSplashAdAdapter windSplashAdAdapter = this.adapters.get(getAdapterClsName(strategy));
            if (windSplashAdAdapter != null) {
                // The branded layout is made visible just before show, so it appears together with
                // the ad.
                if (this.splashLayout != null) {
                    this.splashLayout.setVisibility(View.VISIBLE);
                }
                this.adStatus = AdStatus.AdStatusReady;
                windSplashAdAdapter.show(this.adContainer);
                this.backupIndex = this.strategyList.size();
                this.handler.removeMessages(1);
                PointEntityWindUtils.OnPointEntityExtraInfo openExtraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
                    @Override
                    public void onAddExtra(Object obj) {
                        if (obj instanceof PointEntityWind) {
                            PointEntityWind pointEntityWind = (PointEntityWind) obj;
                            pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                            pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                        }
                    }
                };
                PointEntityWindUtils.WindTracking("sdkopen", this.adRequest, strategy, openExtraInfo);
                return;
            }
            adapterDidFailToLoadSplashAdWithStrategy(strategy, new WindAdAdapterError(0, strategy.getName() + " loaded adAdapter is null"));
        }
    }

    @Override
    public void adapterDidFailToLoadSplashAdWithStrategy(ADStrategy strategy, WindAdAdapterError windAdAdapterError) {
        SigmobLog.e("adapterDidFailToLoadSplashAdWithStrategy: strategy = [" + strategy.getName() + "], error = [" + windAdAdapterError + "]");
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindError("load", this.adRequest, strategy, windAdAdapterError.getErrorCode(), windAdAdapterError.getMessage(), extraInfo);
        if (this.adStatus == AdStatus.AdStatusReady || this.adStatus == AdStatus.AdStatusClose) {
            SigmobLog.i("splash ad has ready or closed");
            return;
        }
        this.loadErrors.put(strategy.getName() + "-" + strategy.getPlacement_id(), windAdAdapterError);
        SigmobLog.i("loadErrorADStrategy: " + this.loadErrors.size() + " backupIndex: " + this.backupIndex);
        // While failures number fewer than strategies, the next backup starts if one remains;
        // otherwise this waits for the loads still running. For example, 5 strategies with
        // maxConcurrent 2 start 0 and 1. When 0 fails, 2 starts and backupIndex becomes 3. The
        // fifth failure makes the count equal the size.
        if (this.loadErrors.size() < this.strategyList.size()) {
            if (this.backupIndex < this.strategyList.size()) {
                ADStrategy nextStrategy = this.strategyList.get(this.backupIndex);
                this.backupIndex++;
                adapterInitAndLoad(this.adRequest, nextStrategy);
                return;
            }
            return;
        }
        // Every strategy has failed, so the no-ads error goes out with the serialized failures as
        // its message. The strategy's placement id is reported, not the request's.
        WindAdError windAdError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
        String failureDetail = buildFailureDetail();
        SigmobLog.e("adapterDidFailToLoadSplashAdWithStrategy: " + failureDetail);
        windAdError.setMessage(failureDetail);
        onSplashError(windAdError, strategy.getPlacement_id());
    }

    @Override
    public void adapterDidFailToShowSplashAdWithStrategy(ADStrategy strategy, WindAdAdapterError windAdAdapterError) {
        WindAdError windAdError = WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
        String detail = String.format("{error_code: %s, message: %s}", windAdAdapterError.getErrorCode(), windAdAdapterError.getMessage());
        SigmobLog.e("adapterDidFailToShowSplashAdWithStrategy: " + detail);
        windAdError.setMessage(detail);
        onSplashError(windAdError, strategy.getPlacement_id());
    }

    @Override
    public void adapterDidStartPlayingSplashAdWithStrategy(ADStrategy strategy) {
        if (this.splashADListener != null) {
            this.splashADListener.onSplashAdSuccessPresentScreen();
        }
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindTracking("start", this.adRequest, strategy, extraInfo);
    }

    @Override
    public void adapterDidCloseSplashAdWithStrategy(ADStrategy strategy) {
        if (this.splashADListener != null) {
            this.splashADListener.onSplashClosed();
        }
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindTracking("close", this.adRequest, strategy, extraInfo);
        hideSplashLayout();
    }

    @Override
    public void adapterDidSkipSplashAdWithStrategy(ADStrategy strategy) {
        PointEntityWindUtils.OnPointEntityExtraInfo extraInfo = new PointEntityWindUtils.OnPointEntityExtraInfo() {
            @Override
            public void onAddExtra(Object obj) {
                if (obj instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) obj;
                    pointEntityWind.setLoad_id(WindSplashAD.this.loadIds.get(WindSplashAD.this.adRequest.getPlacementId()));
                    pointEntityWind.setVlist(WindSplashAD.this.getVlist());
                }
            }
        };
        PointEntityWindUtils.WindTracking("skip", this.adRequest, strategy, extraInfo);
    }

    /**
     * Cancels the timeout and hides the layout, then posts the listener call to the main looper so
     * it runs on the main thread whichever thread reported the error.
     */
    private void onSplashError(final WindAdError windAdError, final String placementId) {
        SigmobLog.e("onSplashError: " + windAdError + " :placementId: " + placementId);
        if (!this.failNotified) {
            this.handler.removeMessages(1);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (WindSplashAD.this.splashADListener != null) {
                        WindSplashAD.this.failNotified = true;
                        WindSplashAD.this.splashADListener.onSplashAdFailToPresent(windAdError, placementId);
                    }
                }
            });
            hideSplashLayout();
        }
    }

    /**
     * GONE also removes the layout from measurement. This does nothing when no branded layout was
     * built or auto-hide is disabled.
     */
    private void hideSplashLayout() {
        if (!this.disableAutoHideAd && this.splashLayout != null) {
            this.splashLayout.setVisibility(View.GONE);
        }
    }
}
