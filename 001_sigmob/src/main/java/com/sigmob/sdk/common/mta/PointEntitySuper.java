package com.sigmob.sdk.common.mta;

import com.sigmob.logger.SigmobLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracking point: named fields that commit() hands to the log. The tracking server is not part
 * of this program.
 */
public class PointEntitySuper {

    protected final Map<String, String> fields = new LinkedHashMap<>();

    protected PointEntitySuper(String acType, String category) {
        fields.put("ac_type", acType);
        fields.put("category", category);
    }

    protected void put(String key, String value) {
        fields.put(key, value);
    }

    public void commit() {
        SigmobLog.i("point " + fields);
    }
}
