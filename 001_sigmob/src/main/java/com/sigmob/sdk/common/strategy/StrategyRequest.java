/*
 * Fetches the ad strategy waterfall for one placement using Volley. loadStrategies checks the
 * shared request queue and that the host can be reached, then queues a POST. The body of that POST
 * is a protobuf BidRequest built in getBody only when the request is sent. parseNetworkResponse
 * decodes the reply and records the returned uid. deliverResponse then walks the waterfall's
 * element ids and joins each one to its element, app and channel records to fill an ADStrategy.
 * Results reach the caller through StrategyListener: onSuccess is called only with a non-empty
 * list, and onErrorResponse in every other case. loadMockStrategies skips the network and returns
 * one fixed entry.
 */
package com.sigmob.sdk.common.strategy;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sigmob.sdk.common.utils.NetworkUtils;
import com.sigmob.windad.WindAdError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyRequest extends BaseRequest<StrategyResponseV4> {

    private final String sigPlacementId;
    private final int adType;
    private final StrategyListener listener;
    private final String userId;
    private boolean useMediation;
    /**
     * These builders are created again on every prepareBuilders call, so each getBody starts from
     * fresh values rather than reusing earlier state.
     */
    private App.Builder appBuilder;
    private Device.Builder deviceBuilder;
    private AdSlot.Builder adSlotBuilder;
    private Network.Builder networkBuilder;

    /**
     * The body argument to super is null because getBody overrides how the body is produced.
     * checkNotNull makes a null listener fail here, which is why the callbacks below do not test
     * for null.
     */
    public StrategyRequest(boolean useMediation, String url, int adType, String sigPlacementId,String userId, StrategyListener listener) {
        super(url, Method.POST, null);
        NetworkUtils.Preconditions.checkNotNull(listener);
        this.useMediation = useMediation;
        this.sigPlacementId = sigPlacementId;
        this.listener = listener;
        this.adType = adType;
        this.userId = userId;
        // The timeout comes from TEN_SECONDS_MILLIS, with zero retries and a backoff multiplier of
        // zero, so only a single attempt is made.
        setRetryPolicy(new DefaultRetryPolicy(Constants.TEN_SECONDS_MILLIS, 0,
                0.0F));
        // Strategy responses are never stored in Volley's cache, so each load goes to the server.
        setShouldCache(false);

    }

    /**
     * Every early exit reports ERROR_SIGMOB_REQUEST through the listener and does not throw, so
     * callers can rely on the listener for failures.
     */
    public static void loadStrategies(boolean useMediation, String url, int adType, String sigPlacementId, String userId, StrategyListener listener) {
        //防止RequestQueueManager还没有初始化的情况
        if(RequestQueueManager.getRequestQueue() == null) {
            if (listener != null) {
                listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "RequestQueue is null");
            }
            return;
        }

        try {
            // A malformed URL throws here and is reported by the catch below. The parsed host is
            // what ConnectionChecker tests.
            URL uri = new URL(url);
            if (!ConnectionChecker.canConnect(uri.getHost())) {
                if (listener != null) {
                    listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "can't connection server");
                }
                return;
            }

            // A null listener makes the constructor throw. The catch then logs the error and skips
            // the callback, because the listener is null.
            StrategyRequest request = new StrategyRequest(useMediation, url, adType, sigPlacementId, userId, listener);

            RequestQueueManager.getRequestQueue().add(request);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "LoadStrategies catch " +e.getMessage());
            }
        }

    }

    /**
     * Builds one hard-coded strategy synchronously, with no network call. Its fixed values are
     * strategy id "strategy_id", A/B testing on with flag 1, element 1, channel 9, name "sigmob"
     * and a 3600-second expiry. The listener is called without a null check inside the try, so a
     * null listener throws and ends in the catch.
     */
    public static void loadMockStrategies(boolean useMediation, String strategyUrl, String appId, String appKey, String sigPlacementId, int adType, StrategyListener listener) {

        try {
            List<ADStrategy> strategyList = new ArrayList<>();

            ADStrategy adStrategy = new ADStrategy(useMediation,strategyUrl,adType,sigPlacementId,"strategy_id",true,1);

            adStrategy.setElement_id(1);
            adStrategy.setPlacement_id(sigPlacementId);
            adStrategy.setAppId(appId);
            adStrategy.setAppKey(appKey);
            HashMap<String, String> options = new HashMap<>();
            // The empty map adds no options.
            adStrategy.addOptions(options);
            adStrategy.setName("sigmob");
            adStrategy.setExpired_time(3600);
            adStrategy.setExtraCloseCallBack(true);
            adStrategy.setChannel_id(9);
            // Marked as resolved so that it passes the same check that deliverResponse applies.
            adStrategy.setRightObject(true);
            strategyList.add(adStrategy);
            // The arguments follow the order used in deliverResponse: concurrent count 1,
            // single-channel timeout 15, strategy id, A/B flag 1, A/B testing enabled.
            StrategyConfig strategyConfig = new StrategyConfig(1,15,"strategy_id",1,true);
            if (strategyList.size() > 0) {
                listener.onSuccess(strategyList,strategyConfig, sigPlacementId);
            } else {
                listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY.getErrorCode(), "strategyResponse list is null");
            }

        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "LoadStrategies catch " +e.getMessage());
            }
        }
    }

    /**
     * Fills the app, device, network and slot builders from ModelBuilderCreator defaults, then
     * adds the request-specific fields. The ad type is always added to adslot_type. The user id
     * and slot id are set only when non-empty.
     */
    private void prepareBuilders() {

        appBuilder = ModelBuilderCreator.createApp();

        deviceBuilder = ModelBuilderCreator.createDevice();

        DeviceId.Builder deviceIdBuilder = ModelBuilderCreator.createDeviceId();
        if(!TextUtils.isEmpty(userId)) {
            deviceIdBuilder.user_id(userId);
        }
        // The device id is built after user_id is set, so the id attached to the device includes
        // it.
        deviceBuilder.did(deviceIdBuilder.build());

        networkBuilder = ModelBuilderCreator.createNetwork();

        adSlotBuilder = ModelBuilderCreator.createAdSlot();

        adSlotBuilder.adslot_type.add(adType);
        if(!TextUtils.isEmpty(sigPlacementId)) {
            adSlotBuilder.adslot_id(sigPlacementId);
        }


    }

    /**
     * The body is raw protobuf bytes produced by BidRequest.encode.
     */
    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    /**
     * Volley calls this when sending the request. If building the BidRequest throws, the error is
     * logged and null is returned.
     */
    @Override
    public byte[] getBody() {

        prepareBuilders();

        BidRequest strategyPostEntry = null;

        try {
            BidRequest.Builder strategyPostEntryBuilder = ModelBuilderCreator.createBidRequest();
            strategyPostEntryBuilder.app(this.appBuilder.build());
            strategyPostEntryBuilder.slots.add(this.adSlotBuilder.build());
            strategyPostEntryBuilder.device(this.deviceBuilder.build());
            strategyPostEntryBuilder.network(this.networkBuilder.build());
            strategyPostEntryBuilder.disable_mediation = true;
            // The options map may be absent on a fresh builder, so it is created before the
            // consent status is put into it.
            if (strategyPostEntryBuilder.options == null) {
                strategyPostEntryBuilder.options = new HashMap<>();
            }
            strategyPostEntryBuilder.options.put("gdpr_consent_status", PrivacyUtils.getInstance().getGdprConsentStatus());
            // This assignment replaces the true value set a few steps earlier, so the value sent
            // depends only on useMediation.
            strategyPostEntryBuilder.disable_mediation = !useMediation;
            strategyPostEntry = strategyPostEntryBuilder.build();
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }

        if (strategyPostEntry == null) {
            SigmobLog.e("builder Ads Post entry fail ");
            return null;
        }

        SigmobLog.d(getUrl() + " send strategy request: " + strategyPostEntry.toString());

        return strategyPostEntry.encode();
    }

    /**
     * A decode failure becomes a ParseError, which Volley delivers to deliverError as a request
     * error. On success, the server's uid is stored in PrivacyUtils before the response is passed
     * on.
     */
    @Override
    protected Response<StrategyResponseV4> parseNetworkResponse(NetworkResponse response) {
        try {
            StrategyResponseV4 strategyResponseV4 = StrategyResponseV4.ADAPTER.decode(response.data);
            PrivacyUtils.getInstance().setUserId(strategyResponseV4.uid);
            return Response.success(strategyResponseV4, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(StrategyResponseV4 strategyResponseV4) {
        SigmobLog.d("strategy response: " + strategyResponseV4);
        try {
            // An absent or empty waterfall ends the request at once. A server code of 0 is mapped
            // to STRATEGY_EMPTY; any other code is forwarded with the server's own message.
            if (strategyResponseV4.strategy_waterfall == null ||
                strategyResponseV4.strategy_waterfall.element_ids.size() <= 0) {
                if (strategyResponseV4.code == 0) {
                    this.listener.onErrorResponse(this.sigPlacementId, this.adType, WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY.getErrorCode(), "strategyResponse code 0");
                } else {
                    this.listener.onErrorResponse(this.sigPlacementId, this.adType, strategyResponseV4.code, strategyResponseV4.error_message);
                    SigmobLog.e(this.sigPlacementId + "SigMob adStrategy error " + strategyResponseV4.code);
                }
                return;
            }
            StrategyWaterFall strategyWaterFall = strategyResponseV4.strategy_waterfall;
            List<ADStrategy> adStrategyList = new ArrayList<>();
            // One ADStrategy is built per waterfall element id, and the list keeps the waterfall
            // order.
            for (int j = 0; j < strategyWaterFall.element_ids.size(); j++) {
                ADStrategy adStrategy = new ADStrategy(useMediation,this.adType, sigPlacementId, strategyResponseV4.strategy_id, strategyResponseV4.enable_ab_test, strategyWaterFall.ab_flag);
                // Element options go in first and app options second, so on a shared key the app's
                // value wins.
                HashMap<String, String> options = new HashMap<>();
                int elementId = strategyWaterFall.element_ids.get(j);

                if (strategyResponseV4.elements != null && strategyResponseV4.elements.size() > 0) {
                    for (int i = 0; i < strategyResponseV4.elements.size(); i++) {
                        MediationElement mediationElement = strategyResponseV4.elements.get(i);
                        // Elements are matched by a linear scan on element_id. If the same id
                        // appears twice, the later match overwrites the placement and options of
                        // the earlier one.
                        if (elementId == mediationElement.element_id) {
                            adStrategy.setElement_id(elementId);
                            int mediationAppId = mediationElement.mediation_app_id;

                            // A null options map would throw in putAll; the outer catch then
                            // reports the whole response as STRATEGY_EMPTY.
                            Map<String, String> elementOptions = mediationElement.options;
                            options.putAll(elementOptions);


                            // The placement comes from the element's "placementId" option; it is
                            // null when that key is missing.
                            adStrategy.setPlacement_id(elementOptions.get("placementId"));
                            if (strategyResponseV4.apps != null && strategyResponseV4.apps.size() > 0) {
                                for (int j1 = 0; j1 < strategyResponseV4.apps.size(); j1++) {
                                    MediationApp mediationApp = strategyResponseV4.apps.get(j1);
                                    if (mediationAppId == mediationApp.app_id) {
                                        int mediationChannelId = mediationApp.mediation_channel_id;
                                        Map<String, String> appOptions = mediationApp.options;
                                        options.putAll(appOptions);
                                        adStrategy.setAppId(appOptions.get("appId"));
                                        adStrategy.setAppKey(appOptions.get("apiKey"));

                                        // The merged options are copied into the strategy only
                                        // when an app matches. With no matching app, the element's
                                        // options are not kept.
                                        adStrategy.addOptions(options);
                                        if (strategyResponseV4.channels != null && strategyResponseV4.channels.size() > 0) {
                                            for (int k = 0; k < strategyResponseV4.channels.size(); k++) {
                                                MediationChannel mediationChannel = strategyResponseV4.channels.get(k);
                                                if (mediationChannelId == mediationChannel.channel_id) {
                                                    adStrategy.setName(mediationChannel.name);
                                                    // The channel's ad_expire_time is used as seconds by
                                                    // ADStrategy.isExpired.
                                                    adStrategy.setExpired_time(mediationChannel.ad_expire_time);

                                                    adStrategy.setExtraCloseCallBack(mediationChannel.enable_extra_close_callback);

                                                    adStrategy.setChannel_id(mediationChannel.channel_id);

                                                    // Reached only when the element, the app and the
                                                    // channel are all found. This flag decides whether
                                                    // the entry survives the filter below.
                                                    adStrategy.setRightObject(true);

                                                }
                                            }
                                        } else {
                                            SigmobLog.e("deliverResponse: strategyResponseV4.channel is null");
                                        }
                                    }
                                }
                            } else {
                                SigmobLog.e("deliverResponse: strategyResponseV4.apps is null");
                            }
                        }

                    }
                } else {
                    SigmobLog.e("deliverResponse: strategyResponseV4.elements is null");
                }

                // An entry whose chain did not fully resolve is logged and left out. It does not
                // fail the other entries.
                if (adStrategy.isRightObject()) {
                    adStrategyList.add(adStrategy);
                } else {
                    SigmobLog.e("This adStrategy is not pass: " + adStrategy.toString());
                }

            }

            // Concurrency and the A/B flag come from the waterfall, while the per-channel timeout,
            // strategy id and A/B switch come from the top-level response.
            StrategyConfig strategyConfig = new StrategyConfig(strategyResponseV4.strategy_waterfall.concurrent_count, strategyResponseV4.single_channel_timeout,
                    strategyResponseV4.strategy_id, strategyResponseV4.strategy_waterfall.ab_flag, strategyResponseV4.enable_ab_test);

            // If every entry was dropped, the caller gets STRATEGY_EMPTY rather than an empty
            // success.
            if (adStrategyList.size() > 0) {
                listener.onSuccess(adStrategyList, strategyConfig, sigPlacementId);
            } else {
                listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY.getErrorCode(), "strategyResponse list is null");
            }

        } catch (Throwable e) {
            SigmobLog.e("strategy exception ", e);
            // Any exception while mapping is reported as STRATEGY_EMPTY with the exception's
            // message. An exception thrown by onSuccess itself also lands here, so the listener
            // can then receive an error after a success.
            this.listener.onErrorResponse(this.sigPlacementId, this.adType, WindAdError.ERROR_SIGMOB_STRATEGY_EMPTY.getErrorCode(), e.getMessage());
        }

    }

    /**
     * Network errors, timeouts and ParseError from parseNetworkResponse all end here and are
     * reported as ERROR_SIGMOB_REQUEST with Volley's message.
     */
    @Override
    public void deliverError(VolleyError error) {
        listener.onErrorResponse(sigPlacementId, adType, WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
    }



    /**
     * Implemented by callers of loadStrategies and loadMockStrategies. onSuccess always receives a
     * non-empty list of resolved strategies together with the shared StrategyConfig.
     */
    public interface StrategyListener {

        void onSuccess(List<ADStrategy> strategyResponse, StrategyConfig strategyConfig, String sigPlacementId);

        void onErrorResponse(String sigPlacementId, int adType, int errorCode, String message);

    }
}
