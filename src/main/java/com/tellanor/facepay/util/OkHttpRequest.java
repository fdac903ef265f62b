/*
 * Sends GET, form and JSON requests through one shared OkHttp client and reports each outcome to a
 * callback. Every request goes through enqueue, which reads the body on OkHttp's worker thread and
 * posts the callback to the main looper. Transport errors reach onFailure and non-2xx replies
 * reach onServerFailure as code and body. The JSON-object variant folds both of these, and parse
 * errors, into onFailure.
 */
package com.tellanor.facepay.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP calls to the backend. Every callback is delivered on the main thread; a reply
 * that isn't 2xx goes to onServerFailure.
 */
public class OkHttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpRequest instance;
    /**
     * One client for every request, so cancelAll reaches all of them through its dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface StringCallback {
        void onResponse(String response);

        void onFailure(IOException e);

        void onServerFailure(String msg);
    }

    public interface ObjectCallback {
        void onResponse(JSONObject jsonObject);

        void onFailure(IOException e);
    }

    /**
     * Synchronized so two first calls from different threads can't create two clients.
     */
    public static synchronized OkHttpRequest getInstance() {
        if (instance == null) {
            instance = new OkHttpRequest();
        }
        return instance;
    }

    public void postByForm(String url, Map<String, String> params, StringCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field, e.g. a null "note" becomes note=, so the key
            // still reaches the server.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public void postByjson(String url, String json, StringCallback callback) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    /**
     * Same as postByForm: the params go in a form body, not into the URL.
     */
    public void asyncJsonStringByURL(String url, Map<String, String> params, StringCallback callback) {
        postByForm(url, params, callback);
    }

    public void asyncJsonObjectByURL(String url, ObjectCallback callback) {
        // No method is set on the builder, so this request is a GET.
        enqueue(new Request.Builder().url(url).build(), new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    callback.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    // A body that isn't a JSON object is reported as an IOException wrapping the
                    // JSONException.
                    callback.onFailure(new IOException(e));
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onServerFailure(String msg) {
                callback.onFailure(new IOException(msg));
            }
        });
    }

    public void cancelAll() {
        // Cancels both queued and running calls of the shared client.
        client.dispatcher().cancelAll();
    }

    private void enqueue(Request request, StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here on OkHttp's thread, since reading on the main thread would do network
                // I/O there.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    handler.post(() -> callback.onResponse(body));
                } else {
                    // E.g. a 404 with body "not found" is delivered as "404 not found".
                    handler.post(() -> callback.onServerFailure(response.code() + " " + body));
                }
            }
        });
    }
}
