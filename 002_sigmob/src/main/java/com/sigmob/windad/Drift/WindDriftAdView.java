/*
 * A floating ad view that loads itself on construction, then shows the ad image once it has been
 * decoded. The constructor builds a DriftAd wired to the inner callback and starts invisible. It
 * lays out the image, an ad label and a close button, then requests a load. When a file arrives,
 * it is decoded as a GIF Movie or as a bitmap, the view becomes visible, and load success is
 * posted to the main thread. Once the ad is presented, the presented flag is set and a new load
 * starts. From then on, load results refresh the image without notifying the listener.
 */
package com.sigmob.windad.Drift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.sdk.base.views.GifImageView;
import com.sigmob.sdk.base.views.ImageAsset;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.utils.DisplayUtils;
import com.sigmob.sdk.common.utils.FileUtils;
import com.sigmob.sdk.common.utils.ViewUtils;
import com.sigmob.sdk.drift.DriftAd;
import com.sigmob.sdk.drift.DriftAdCallback;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;

import java.io.File;

public final class WindDriftAdView extends RelativeLayout {
    private DriftAd driftAd;
    private GifImageView gifImageView;
    private final Handler handler;
    /**
     * Set by onDriftAdPresent and never cleared here; while true, load success and load errors are
     * no longer passed to the listener.
     */
    private boolean presented = false;

    /**
     * May be null; every use checks it first, so events are dropped when no listener is set.
     */
    WindDriftAdListener listener;
    private String slotId;

    private class DriftAdListener implements DriftAdCallback {

        @Override
        public void onDriftAdReceive(final String slotId) {
            // A null file means nothing usable was downloaded, and this is reported as a download
            // error.
            File resFile = driftAd.getAdFile();
            if (resFile != null) {
                final String fileName = resFile.getName();
                // Takes the text after the last dot, so "banner.GIF" gives "GIF", which matches
                // below. With no dot, lastIndexOf returns -1 and the whole name is used, which
                // sends the file down the bitmap path.
                String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (ext.equalsIgnoreCase("gif")) {
                    // Reads the whole file into memory so Movie can decode it from a byte array.
                    byte[] bytes = FileUtils.readBytes(resFile.getAbsolutePath());
                    final Movie gif = Movie.decodeByteArray(bytes, 0, bytes.length);
                    gifImageView.setMovie(gif);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(resFile.getAbsolutePath());
                    gifImageView.setImageBitmap(bitmap);
                }

                // Runs on every received file, including reloads after presentation, so the
                // refreshed image becomes visible as well.
                WindDriftAdView.this.setVisibility(VISIBLE);
                if (!presented) {
                    // Posted through the main-looper handler, so the listener runs on the UI
                    // thread whatever thread the callback arrived on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDriftAdLoadSuccess(slotId);
                            }

                        }
                    });
                }
            } else {
                if (!presented) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDriftAdError(new WindAdAdapterError(WindAdError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(), WindAdError.ERROR_SIGMOB_FILE_DOWNLOAD.getMessage()), slotId);
                            }
                        }
                    });
                }
            }


        }

        @Override
        public void onDriftAdError(final int code, final String msg, final String slotId) {
            // Unlike the other callbacks, this one calls the listener directly on the callback's
            // thread instead of posting to the handler.
            if (!presented) {
                if (listener != null) {
                    listener.onDriftAdError(new WindAdAdapterError(code, msg), slotId);
                }
            }
        }

        @Override
        public void onDriftAdPresent(final String slotId) {
            // Set before loadAd so that the file received from this new load updates the image
            // without firing a second load success.
            WindDriftAdView.this.presented = true;
            driftAd.loadAd();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdExposured(slotId);
                    }
                }
            });

        }

        @Override
        public void onDriftAdClose(final String slotId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdClosed(slotId);
                    }
                }
            });
        }
    }

    public WindDriftAdView(final Context context, String slotId, final WindDriftAdListener adListener) {
        super(context);

        driftAd = new DriftAd(context, slotId, new DriftAdListener());
        // Bound to the main looper, so every posted listener call runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        gifImageView = new GifImageView(context);

        this.listener = adListener;

        this.slotId = slotId;

        // Stays hidden until onDriftAdReceive has decoded an image.
        this.setVisibility(INVISIBLE);

        setupLayout(context);
        if (driftAd != null) {
            driftAd.loadAd();
        } else {
            if (this.listener != null) {
                this.listener.onDriftAdError(new WindAdAdapterError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "ad is null"), slotId);
            }
        }


    }


    private void setupLayout(final Context context) {

        setBackgroundColor(Color.TRANSPARENT);
        final RelativeLayout container = new RelativeLayout(context);
        // The container needs an id because the close button's ALIGN_RIGHT and ALIGN_TOP rules
        // refer to it.
        container.setId(PrivacyUtils.generateViewId());

        final LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final LayoutParams imParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 10dp top and right margins pull the image in from the container's top-right corner,
        // where the close button is placed.
        imParams.setMargins(0, DisplayUtils.dipsToIntPixels(10f, context), DisplayUtils.dipsToIntPixels(10f, context), 0);

        // A placeholder bitmap that is shown until the ad file has been decoded.
        gifImageView.setImageBitmap(ImageAsset.GRAYCLOSE.getBitmap());

        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(gifImageView, imParams);

        final LayoutParams adTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTextParams.addRule(ALIGN_PARENT_LEFT);
        adTextParams.addRule(ALIGN_PARENT_BOTTOM);

        final TextView adText = new TextView(context);
        adText.setId(PrivacyUtils.generateViewId());
        adText.setText("广告");
        adText.setTextColor(Color.WHITE);
        adText.setBackgroundColor(Color.parseColor("#dadada"));
        adText.setGravity(Gravity.LEFT);
        adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        container.addView(adText, adTextParams);
        // The close button is a 20dp square.
        final LayoutParams closeParams = new LayoutParams(DisplayUtils.dipsToIntPixels(20f, context), DisplayUtils.dipsToIntPixels(20f, context));
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
        closeParams.addRule(RelativeLayout.ALIGN_TOP, container.getId());
        final ImageView closeButton = new ImageView(context);
        closeButton.setImageBitmap(ImageAsset.GRAYCLOSE.getBitmap());
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                // Hides the view, releases the ad and detaches the view before the listener hears
                // of the close.
                WindDriftAdView.this.setVisibility(View.GONE);
                driftAd.destroy();
                ViewUtils.removeFromParent(WindDriftAdView.this);
                if (WindDriftAdView.this.listener != null) {
                    WindDriftAdView.this.listener.onDriftAdViewClosed(slotId);
                }

            }
        });


        // Taps anywhere on the container, image or label, go to the ad's click handling.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                WindDriftAdView.this.driftAd.handleClick();
            }
        });
        addView(container, containerParams);

        // Added after the container so that it draws on top and gets taps first in the corner
        // where the two overlap.
        addView(closeButton, closeParams);

    }

}
