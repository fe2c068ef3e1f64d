// Stand-in for the core SDK's native ad (an ad service): plain texts, a grey placeholder for
// images and media, clicks on the bound views, exposure once bound, and video events on request.
package com.sigmob.sdk.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

    private final String title;
    private NativeAdVideoListener videoListener;

    NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return "A plain stand-in ad";
    }

    public String getCTAText() {
        return "Open";
    }

    public String getIconUrl() {
        return "";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * 1: a large image.
     */
    public int getAdPatternType() {
        return 1;
    }

    public void bindViewForInteraction(ViewGroup adView, List<View> clickViews, List<View> creativeViews, NativeAdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }

    public void bindImageViews(List<ImageView> imageViews, int errorImgId) {
        for (ImageView imageView : imageViews) {
            imageView.setBackgroundColor(Color.LTGRAY);
        }
    }

    public void bindMediaView(ViewGroup mediaView, NativeAdVideoListener listener) {
        videoListener = listener;
        View media = new View(mediaView.getContext());
        media.setBackgroundColor(Color.DKGRAY);
        mediaView.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onVideoLoad();
    }

    public void startVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdStartPlay();
        }
    }

    public void pauseVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdPaused();
        }
    }

    public void resumeVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdResume();
        }
    }

    public void stopVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdComplete();
        }
    }

    public DislikeDialog getDislikeDialog(Activity activity) {
        return new DislikeDialog(activity);
    }

    public void destroy() {
        videoListener = null;
    }
}
