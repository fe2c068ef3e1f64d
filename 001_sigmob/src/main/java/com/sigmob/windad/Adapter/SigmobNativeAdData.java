/*
 * Wraps one Sigmob NativeAd as the WindAd NativeADData that apps render and bind. The getters read
 * through to the wrapped ad and fall back to an empty string, null or 0 when there is no ad.
 * connectAdToView asks the app's render to build and fill a layout, then places it in the
 * container. bindViewForInteraction stores the event listener and interaction view, then relays
 * clicks, exposures, CTA changes and errors to that listener and to the connector, using the
 * adapter and strategy given at construction. setDislikeInteractionCallback does nothing unless an
 * earlier bind stored an interaction view. bindMediaView relays video events to the media
 * listener.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.nativead.DislikeDialog;
import com.sigmob.sdk.nativead.NativeAd;
import com.sigmob.sdk.nativead.NativeAdInteractionListener;
import com.sigmob.sdk.nativead.NativeAdVideoListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdNativeConnector;
import com.sigmob.windad.natives.NativeADData;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdContainer;
import com.sigmob.windad.natives.WindNativeAdRender;

import java.util.List;

public class SigmobNativeAdData implements NativeADData {


    private NativeAd nativeAd;
    private WindAdAdapter adapter;
    private ADStrategy strategy;
    private WindAdNativeConnector connector;
    private NativeADEventListener eventListener;
    /**
     * Set by bindViewForInteraction and read by setDislikeInteractionCallback, which sets its
     * click listener.
     */
    private View interactionView;

    public SigmobNativeAdData(NativeAd nativeAd, WindAdAdapter adapter, ADStrategy strategy, WindAdNativeConnector connector) {
        this.nativeAd = nativeAd;
        this.adapter = adapter;
        this.strategy = strategy;
        this.connector = connector;
        if (this.strategy != null && this.nativeAd != null) {
            // Writes the offer id into the strategy object itself. The unified adapter passes one
            // strategy to every ad of a load, so after a load of three ads the id left is the
            // third ad's hashCode.
            this.strategy.setOffer_id(String.valueOf(nativeAd.hashCode()));
        }
    }


    @Override
    public String getCTAText() {
        // A null or empty CTA text becomes "". The other string getters return the ad's value as
        // is, which may be null.
        if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getCTAText())) {
            return nativeAd.getCTAText();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getTitle();
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (nativeAd != null) {
            return nativeAd.getDesc();
        }
        return "";
    }

    @Override
    public Bitmap getAdLogo() {
        if (nativeAd != null) {
            return nativeAd.getAdLogo();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (nativeAd != null) {
            return nativeAd.getIconUrl();
        }
        return "";
    }

    @Override
    public int getAdPatternType() {

        if (nativeAd != null) {
            // Maps the Sigmob pattern to the WindAd pattern: 1 becomes 4, while 2 and 3 keep their
            // values, and any other value or a missing ad gives 0.
            switch (nativeAd.getAdPatternType()) {
                case 1:
                    return 4;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        }

        return 0;
    }

    @Override
    public void connectAdToView(Activity activity, WindNativeAdContainer nativeAdContainer, WindNativeAdRender nativeAdRender) {
        // Without a render nothing is built. Without a container the layout is rendered but never
        // attached.
        if (nativeAdRender != null) {
            // The render receives the mapped pattern, so for a Sigmob pattern of 1 it is asked for
            // a type 4 layout.
            View adLayout = nativeAdRender.createView(activity, getAdPatternType());
            nativeAdRender.renderAdView(adLayout, this);
            if (nativeAdContainer != null) {
                // The container is cleared first so it holds only this ad's layout.
                nativeAdContainer.removeAllViews();
                // Full width, with height sized to the layout's content.
                nativeAdContainer.addView(adLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void bindViewForInteraction(Context context, View adContainView, List<View> clickableViews, List<View> creativeViews, View interactionView, NativeADEventListener listener) {

        // The callbacks below read these fields when they fire, so a later bind also redirects
        // events from the earlier binding.
        this.eventListener = listener;
        this.interactionView = interactionView;

        // adContainView must be a ViewGroup, or the cast throws.
        if (nativeAd != null) {
            // adContainView must be a ViewGroup or the cast throws. Both view lists reach the ad.
            nativeAd.bindViewForInteraction((ViewGroup) adContainView, clickableViews, creativeViews, new NativeAdInteractionListener() {
                @Override
                public void onAdClicked(NativeAd ad) {
                    if (eventListener != null) {
                        // A click reaches both the app listener and the connector.
                        eventListener.onADClicked();
                    }
                    if (connector != null) {
                        connector.adapterDidAdClick(adapter, strategy);
                    }
                }

                @Override
                public void onAdDetailShow(NativeAd ad) {
                    if (connector != null) {
                        // Opening the detail page is reported only to the connector. Closing it is
                        // not relayed.
                        connector.adapterDidShowLangPageAd(adapter, strategy);
                    }
                }

                @Override
                public void onAdDetailDismiss(NativeAd ad) {

                }

                @Override
                public void onAdShow(NativeAd ad) {
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                    if (connector != null) {
                        // An exposure is reported to the connector as the start of playing.
                        connector.adapterDidStartPlayingAd(adapter, strategy);
                    }
                }

                // The CTA status string goes only to the app listener, not to the connector.
                public void onAdCtaChanged(String status, NativeAd ad) {
                    if (eventListener != null) {
                        eventListener.onADStatusChanged(status);
                    }
                }

                @Override
                public void onAdError(int code, String message, NativeAd ad) {
                    if (eventListener != null) {
                        // The app listener receives the request error carrying the ad's message,
                        // while the connector receives the ad's own error code.
                        WindAdError error = WindAdError.ERROR_SIGMOB_REQUEST;
                        error.setMessage(message);
                        eventListener.onADError(error);
                    }
                    if (connector != null) {
                        WindAdAdapterError err = new WindAdAdapterError(code, message);
                        connector.adapterDidFailToPlayingAd(adapter, strategy, err);
                    }
                }
            });
        }
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int errorImgId) {

        // The list must be non-null. An empty list binds nothing.
        if (nativeAd != null && !list.isEmpty()) {

            nativeAd.bindImageViews(list, errorImgId);
        }


    }

    @Override
    public void bindMediaView(Context ctx, ViewGroup mediaView, NativeADMediaListener listener) {
        if (nativeAd != null) {

            nativeAd.bindMediaView(mediaView, new NativeAdVideoListener() {
                @Override
                public void onVideoLoad() {

                    if (listener != null) {
                        listener.onVideoLoad();
                    }
                }
                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (listener != null) {
                        WindAdError error = WindAdError.ERROR_SIGMOB_AD_PLAY;
                        // Both codes go into the message, for example errorCode 3 and extraCode 7
                        // give "onVideoError errorCode 3 extraCode  7".
                        error.setMessage("onVideoError errorCode " + errorCode + " extraCode  " + extraCode);
                        listener.onVideoError(error);
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    if (listener != null) {
                        listener.onVideoPause();
                    }
                }

                @Override
                public void onVideoAdResume() {

                    if (listener != null) {
                        listener.onVideoResume();
                    }
                }

                // Progress is not relayed to the media listener.
                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdComplete() {
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }

                }
            });
        }
    }

    /**
     * Has no effect.
     */
    public void resume() {

    }


    @Override
    public void destroy() {

        if (nativeAd != null) {

            nativeAd.destroy();
        }


    }

    @Override
    public void startVideo() {
        if (nativeAd != null) {

            nativeAd.startVideo();
        }
    }

    @Override
    public void pauseVideo() {

        if (nativeAd != null) {

            nativeAd.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if (nativeAd != null) {

            nativeAd.resumeVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (nativeAd != null) {

            nativeAd.stopVideo();
        }
    }


    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {

        // Requires an earlier bindViewForInteraction with a non-null interaction view; otherwise
        // the callback is never attached.
        if(interactionView != null && nativeAd !=null){

            // Final so the click handler below can capture it. If it is null, taps on the
            // interaction view do nothing.
            final DislikeDialog dislikeDialog = nativeAd.getDislikeDialog(activity);

            if(dislikeDialog !=null) {
                dislikeDialog.setDislikeInteractionCallback(new DislikeDialog.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        if (callback != null) {
                            callback.onShow();
                        }
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (callback != null) {
                            callback.onSelected(position, value, enforce);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
            }
            // setOnClickListener replaces any click listener already set on the interaction view.
            interactionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeDialog != null) {
                        dislikeDialog.showDislikeDialog();
                    }
                }
            });
        }
    }

    /**
     * Resizes only when the parent is a FrameLayout, RelativeLayout or LinearLayout; other parents
     * leave the view unchanged. The values go straight into the layout params, so they are pixels
     * or constants such as MATCH_PARENT. The casts assume the view's params match its parent's
     * type.
     */
    public static void setViewSize(View view, final int width, final int height) {
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            view.requestLayout();

        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }
}
