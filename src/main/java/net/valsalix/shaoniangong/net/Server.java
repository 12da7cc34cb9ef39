/*
 * Sends form or multipart POST requests through a single OkHttp client and delivers each outcome
 * to an HttpCallback on the main thread. Both send variants build a body and pass it to post,
 * which prefixes the base URL, queues the call, and posts either the full response text or the
 * failure to the main looper. The base URL is read on every request.
 */
package net.valsalix.shaoniangong.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import net.valsalix.shaoniangong.utils.Constants;
import net.valsalix.shaoniangong.utils.HttpCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts requests to the backend and answers on the main thread, so callbacks may touch views.
 */
public class Server {
    /**
     * System property that points the app at another server; Constants.baseUrl is the default.
     */
    public static final String SERVER_PROPERTY = "shaoniangong.server";
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static String getBaseUrl() {
        return System.getProperty(SERVER_PROPERTY, Constants.baseUrl);
    }

    public void send(String path, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Entries with a null value are skipped rather than sent, so callers can include
            // optional fields unconditionally.
            if (param.getValue() != null) body.add(param.getKey(), param.getValue());
        }
        post(path, body.build(), callback);
    }

    /**
     * Sends the params as a multipart form with the file under fileKey.
     */
    public void send(String path, Map<String, String> params, String fileKey, File file, HttpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) body.addFormDataPart(param.getKey(), param.getValue());
        }
        // The file part is declared with the wildcard image type whatever the file holds, and the
        // file's name becomes the part's filename.
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        post(path, body.build(), callback);
    }

    private void post(String path, RequestBody body, final HttpCallback callback) {
        Request request = new Request.Builder().url(getBaseUrl() + path).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // The body is read in full on OkHttp's worker thread because it cannot be read
                    // after close, and the callback runs later on the main thread.
                    final String string = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(call, string);
                        }
                    });
                } catch (IOException e) {
                    // A failure to read the body goes down the same error path as a network
                    // failure, so each request reaches either onResponse or onError, never both.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
