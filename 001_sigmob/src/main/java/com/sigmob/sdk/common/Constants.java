/*
 * Holds shared constant values: key names for stored settings and ad parameters, HTTP header names
 * and range syntax for ranged downloads, size and time limits, play-mode codes, and one shared
 * date formatter. It has no behavior of its own, and other code reads the fields directly.
 */
package com.sigmob.sdk.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class Constants {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final Boolean IS_MOCK = false;
    public static final Boolean IS_TEST = false;
    public static final String SDK_FOLDER = "sigmob";
    public static final boolean GOOGLE_PLAY = false;
    public static final String TOKEN = "token";
    public static final int RETRYMAXNUM = 3000;
    public static final int GDT_DOWNLOAD = 1;
    public static final boolean ENCRYPT = false;
    public static final String ADSCENE = "ad_scene";
    public static final String LAST_DAY = "last_day";
    public static final String SDK_VERSION = "3.5.3";
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, which is 50 MiB.
     */
    public static final int SD_REMAIN_SIZE = 50 * 1024 * 1024;
    /**
     * 2048 × 1024 = 2,097,152 bytes, which is 2 MiB.
     */
    public static final int AUDIO_BUFFER_MAX_LENGTH = 2048 * 1024;
    public static final int CACHE_FILE_NUMBER = 3;
    public static final int PRECACHE_SIZE = 300000;
    public static final String CONTENT_RANGE = "Content-Range";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String RANGE = "Range";
    public static final String HOST = "Host";
    public static final String USER_AGENT = "User-Agent";
    public static final String USER_GDPR_REGION = "user_gdpr_region";
    public static final String EXT_GDPR_REGION = "ext_gdpr_region";
    public static final String RANGE_PARAMS = "bytes=";
    /**
     * Sent as the Range header value, "bytes=0-" asks for the whole resource from its first byte,
     * while RANGE_PARAMS is the prefix for other start offsets, as in "bytes=1000-".
     */
    public static final String RANGE_PARAMS_0 = "bytes=0-";
    /**
     * Prefix of a Content-Range response value, which under HTTP reads as "bytes start-end/total",
     * for example "bytes 0-999/5000".
     */
    public static final String CONTENT_RANGE_PARAMS = "bytes ";
    public static final String LINE_BREAK = "\r\n";
    /**
     * Two CRLF pairs make the blank line that ends an HTTP header block.
     */
    public static final String HTTP_END = "\r\n\r\n";

    public static final String IS_REQUEST_IN_EEA_OR_UNKNOWN =  "is_request_in_eea_or_unknown";
    public static final String IS_GDPR_REGION = "is_gdpr_region";

    public static final String EXPIRED = "expired";
    public static final String SOURCE = "source";
    public static final String EXT = "ext";

    /**
     * A fraction rather than a percent, so 0.5 is one half.
     */
    public static final float MIN_PERCENTAGE_VIEWED = 0.5F;

    public static final String WIND_CONSENT_STATUS="wind_consent_status";
    public static final String WIND_AGERESTRICTED_STATUS="wind_agerestricted_status";
    public static final String WIND_USER_AGE="wind_user_age";

    public static final String APPID = "appId";
    public static final String PLACEMENTID = "placementId";
    public static final String APPKEY = "apiKey";
    public static final String REQUEST_SCENE_TYPE = "request_scene_type";
    public static final String IS_EXPIRED = "isExpired";
    public static final String APP_NAME = "app_name";
    public static final String PACKAGE_NAME = "package_name";
    public static final String UPDATE = "update";
    public static final String APP_VERSION = "app_version";
    public static final String ALLOW_INSTALL = "allow_install";
    public static final String ENABLESCREENLOCKDISPLAYAD = "enablescreenlockdisplayad";
    public static final String ENABLEKEEPON = "enablekeepon";

    /**
     *准就绪filtes
     */
    public static final String READY_FILTERS ="ready_filters";
    public static final String REQUESTED_ORIENTATION = "REQUESTED_ORIENTATION";

    /**
     * The status flags are the strings "1" and "0", so they are compared as strings, not as
     * numbers or booleans.
     */
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";
    /**
     * Expired time
     */
    public static final String EXPIRED_TIME = "expired_time";
    /**
     * Sigmob SDK channel
     */
    public static final String SIGMOB_CHANNEL = "1000";

    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";
    public static final String AD_UNIT_KEY = "AD_UNIT_KEY";
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which fits in an int (max 2,147,483,647). A span of
     * about 25 days or more would overflow int arithmetic, so longer spans need long math.
     */
    public static final int SEVENDAYS = 7 * 24 * 3600 * 1000;
    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The three play-mode codes are the distinct ints 0, 1 and 2, and callers should compare
     * against these names rather than the literals.
     */
    public static final int PLAY_MODE_PRELOAD = 0;
    public static final int PLAY_MODE_PRELOAD_STREAM = 1;
    public static final int PLAY_MODE_STREAM = 2;

    /**
     * 10,000 ms is 10 seconds.
     */
    public static final int TEN_SECONDS_MILLIS = 10000;

    public static final String TEMPLATETYPE = "templateType";
    public static final String SHOW_DOWNLOAD_DIALOG = "showDownloadDialog";

    public static final String CLICK_TYPE = "clickType";

    public static final String PLAYDIRECTION = "playDirection";
    public static final String APPNAME = "appName";

    public static final String MTG_PLACEMENT_ID = "unitId";

    public static final String SUBTYPE = "subType";
    public static final String COUNTDOWN = "countdown";
    public static final String ALLOWSKIP = "allowSkip";

    public static final String RATIO = "ratio";

    public static final String AUTOPLAYPOLICY = "autoPlayPolicy";
    public static final String AUTOPLAYMUTED = "autoPlayMuted";
    public static final String DETAILPAGEMUTED = "detailPageMuted";

    public static final String MINVIDEODURATION = "minVideoDuration";
    public static final String MAXVIDEODURATION = "maxVideoDuration";


}
