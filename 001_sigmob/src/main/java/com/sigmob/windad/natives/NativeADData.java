/*
 * Contract of one loaded native ad: getters supply the assets for the app's own layout, the bind
 * methods attach the ad to the app's views along with listeners, and the video methods control its
 * media. destroy ends its use. Two nested callback interfaces report the media view's playback and
 * the dislike flow.
 */
package com.sigmob.windad.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sigmob.windad.WindAdError;

import java.util.List;

/**
 * One loaded native ad: its texts and images for the app's own layout, and the bindings that
 * report clicks, exposure and video events.
 */
public interface NativeADData {

    String getCTAText();

    String getTitle();

    String getDesc();

    Bitmap getAdLogo();

    String getIconUrl();

    int getAdPatternType();

    void connectAdToView(Activity activity, WindNativeAdContainer nativeAdContainer, WindNativeAdRender nativeAdRender);

    void bindViewForInteraction(Context context, View adContainView, List<View> clickableViews, List<View> creativeViews, View interactionView, NativeADEventListener listener);

    void bindImageViews(Context context, List<ImageView> imageViews, int errorImgId);

    void bindMediaView(Context context, ViewGroup mediaView, NativeADMediaListener listener);

    void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void destroy();

    /**
     * Playback events of the media bound by bindMediaView; onVideoError carries a WindAdError.
     */
    interface NativeADMediaListener {

        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    /**
     * Events of the dislike flow set by setDislikeInteractionCallback; onSelected gets the chosen
     * position and value.
     */
    interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
