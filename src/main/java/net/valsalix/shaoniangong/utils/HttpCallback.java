/*
 * Base for HTTP reply handlers: onResponse logs the URL and body and hands the body to onSuccess,
 * and a JSONException from onSuccess is routed to onError, which logs the URL and the error.
 */
package net.valsalix.shaoniangong.utils;

import com.orhanobut.logger.Logger;

import okhttp3.Call;

import org.json.JSONException;

public abstract class HttpCallback {
    private static final String TAG = "HTTP";

    protected abstract void onSuccess(String json) throws JSONException;

    public void onError(Call call, Exception e) {
        Logger.e(TAG, call.request().url().toString());
        Logger.e(TAG, e.toString());
    }

    public void onResponse(Call call, String string){
        Logger.d(TAG, call.request().url().toString());
        try {
            Logger.d(TAG, string);
            onSuccess(string);
        } catch (JSONException e) {
            onError(call, e);
        }
    }
}
