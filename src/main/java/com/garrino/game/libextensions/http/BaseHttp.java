/*
 * Sends a map of fields as a URL-encoded form POST on a new background thread per call, then hands
 * the outcome to a Callback on the main thread through one shared Handler. post does all network
 * work and picks success or failure; deliver only switches threads. Only a 200 reply reaches
 * onResponse; every other status, and any exception, reaches onError.
 */
package com.garrino.game.libextensions.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs to the game's server, sent off the main thread; the answer comes back on the main
 * thread.
 */
public class BaseHttp {
    private static final String TAG = "BaseHttp";
    private static boolean debugMode = false;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever worker finished.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResponse(String body);

        void onError(String msg);
    }

    /**
     * In debug mode every request and answer is logged.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void post(final String url, final Map<String, String> form, final Callback callback) {
        // Each call gets its own thread and nothing queues them, so replies to several calls can
        // arrive in any order.
        new Thread(new Runnable() {
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Joins pairs as key=value with & between them, each part UTF-8
                    // percent-encoded; an empty map sends an empty body.
                    for (Map.Entry<String, String> e : form.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    if (debugMode) {
                        // The whole encoded body is logged, field values included.
                        Log.d(TAG, "POST " + url + " " + body);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Connecting and reading may each wait up to 10 seconds; a timeout throws and
                    // is reported through onError.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    int code = conn.getResponseCode();
                    // Statuses of 400 and above carry their body in the error stream, which may be
                    // null; the buffer then stays empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        int n;
                        while ((n = in.read(b)) > 0) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                    }
                    final String answer = buf.toString("UTF-8");
                    if (debugMode) {
                        Log.d(TAG, "answer " + code + " " + answer);
                    }
                    // Any other status, including other 2xx codes, reaches onError as http and the
                    // number, e.g. http 404; its body is only logged.
                    if (code == HttpURLConnection.HTTP_OK) {
                        deliver(callback, answer, null);
                    } else {
                        deliver(callback, null, "http " + code);
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text null, so onError
                    // always receives a non-null string.
                    deliver(callback, null, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static void deliver(final Callback callback, final String body, final String error) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (error == null) {
                    callback.onResponse(body);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
