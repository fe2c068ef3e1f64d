/*
 * Creates the Wire builders that make up a strategy request, pre-filled from the SDK state held by
 * WindAds. createApp and createNetwork read the context and options that WindAds.startWithOptions
 * stores, so they need a successful start first; before it those are null and the calls throw.
 * createDevice fills the OS release and model, while the device id, ad slot and bid request
 * builders come back empty for the caller to fill.
 */
package com.sigmob.sdk.common.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.utils.NetworkUtils;
import com.sigmob.windad.WindAds;

/**
 * Builders of the strategy request's parts, filled with what the SDK knows of the app, the
 * device and the network.
 */
public class ModelBuilderCreator {

    public static App.Builder createApp() {
        App.Builder builder = new App.Builder();
        builder.app_id(WindAds.sharedAds().getOptions().getAppId());
        Context context = WindAds.sharedAds().getContext();
        builder.app_package(context.getPackageName());
        try {
            // The lookup of the app's own package is inside the try, so a failure is only logged
            // and the builder is returned with the app id and package but no version.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Wire does not encode a null field: an app without a version name keeps the default.
            if (info.versionName != null) {
                builder.app_version(info.versionName);
            }
        } catch (Exception e) {
            SigmobLog.e(e.getMessage());
        }
        return builder;
    }

    public static Device.Builder createDevice() {
        return new Device.Builder().os_version(Build.VERSION.RELEASE).model(Build.MODEL);
    }

    public static DeviceId.Builder createDeviceId() {
        return new DeviceId.Builder();
    }

    public static Network.Builder createNetwork() {
        // The connection type is the 0, 1 or 2 that NetworkUtils derives from the active network.
        return new Network.Builder().connection_type(NetworkUtils.getConnectionType(WindAds.sharedAds().getContext()));
    }

    public static AdSlot.Builder createAdSlot() {
        return new AdSlot.Builder();
    }

    public static BidRequest.Builder createBidRequest() {
        return new BidRequest.Builder();
    }
}
