package com.sigmob.sdk.common;

import android.view.View;
import android.view.WindowInsets;

/**
 * Privacy and display state shared by the whole SDK: the user id, the GDPR consent status, the
 * download-dialog switch of the current load and the window insets of the resumed activity.
 */
public class PrivacyUtils {

    /**
     * The consent status sent with each strategy request: "0" unknown, "1" granted, "2" denied.
     */
    private static final String GDPR_UNKNOWN = "0";
    private static final String GDPR_DENIED = "2";

    private static final PrivacyUtils instance = new PrivacyUtils();
    private static String userId;

    private String gdprConsentStatus = GDPR_UNKNOWN;
    private boolean showDownloadDialog;
    private WindowInsets windowInsets;

    public static PrivacyUtils getInstance() {
        return instance;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Ads may load unless the user denied consent.
     */
    public static boolean isGdprAllowed() {
        return !GDPR_DENIED.equals(instance.gdprConsentStatus);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public String getGdprConsentStatus() {
        return gdprConsentStatus;
    }

    public void setShowDownloadDialog(boolean showDownloadDialog) {
        this.showDownloadDialog = showDownloadDialog;
    }

    public void setWindowInsets(WindowInsets windowInsets) {
        this.windowInsets = windowInsets;
    }
}
