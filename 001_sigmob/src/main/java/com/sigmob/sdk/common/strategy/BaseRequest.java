package com.sigmob.sdk.common.strategy;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Base of the SDK's Volley requests; subclasses encode their body and deliver their own result.
 */
public abstract class BaseRequest<T> extends Request<T> {

    public BaseRequest(String url, int method, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }
}
