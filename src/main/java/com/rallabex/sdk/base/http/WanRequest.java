/*
 * Singleton HTTP client for the SDK endpoints. post copies the form into a key-sorted map and
 * signs it. Then, on the main thread, it shows an optional loading dialog and calls onHttpStart
 * before handing the request to a worker thread. The worker sends the URL-encoded form, reduces
 * the JSON reply to code, msg and data strings, and posts them back to the main thread. There the
 * dialog is dismissed, deliver picks one result callback, and onHttpEnd follows.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能说明：http 请求。表单在工作线程上以 POST 发出，签名补在以 "sign=" 结尾的地址后面，
 * 结果回到主线程：onHttpStart，然后 onHttpSuccess / onHttpError / onHttpLimit，最后 onHttpEnd。
 * 服务端的回答为 {"code":200,"msg":"...","data":...}；code 429 为请求过于频繁。
 */
public class WanRequest {

    /**
     * Compared against the code field of the reply, or against the HTTP status when the reply has
     * none.
     */
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_LIMIT = 429;
    /**
     * Milliseconds: 10 s to connect and 15 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    private static WanRequest instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: one thread per concurrent request, reused while idle; threads are named
     * WanRequest and marked daemon.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WanRequest");
        thread.setDaemon(true);
        return thread;
    });

    private WanRequest() {
    }

    public static WanRequest getInstance() {
        if (instance == null) {
            synchronized (WanRequest.class) {
                if (instance == null) {
                    instance = new WanRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 发送表单。值可为字符串、数字、布尔值或 JSONArray，一律按 toString 发送，null 发送为空串。
     *
     * @param showLoading 为 true 且 context 为存活的 Activity 时，请求期间显示加载框
     */
    public void post(final Context context, final String url, Map<String, Object> form,
                     final boolean showLoading, final HttpCallback callback) {
        // TreeMap sorts the keys, so the signature string and the request body list fields in the
        // same order whatever map the caller passed; a null form gives an empty map and a
        // signature over the key alone.
        final Map<String, String> params = new TreeMap<>();
        if (form != null) {
            for (Map.Entry<String, Object> entry : form.entrySet()) {
                Object value = entry.getValue();
                params.put(entry.getKey(), value == null ? "" : value.toString());
            }
        }
        // The signature is computed on the caller's thread before anything is queued.
        final String fullUrl = url + sign(params);

        // The dialog and onHttpStart run on the main thread even when post is called from a
        // worker.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Null when no dialog was requested or the context is not a live Activity; the
                // later dismiss checks for this.
                final LoadingDialog loadingDialog = showLoading ? showLoadingDialog(context) : null;
                callback.onHttpStart();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // request catches its exceptions and returns code -1 instead, so a network
                        // failure still reaches deliver and onHttpEnd.
                        final String[] result = request(fullUrl, params);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                deliver(result, callback);
                                callback.onHttpEnd();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 签名：表单的键按字典序排好，拼成 "k=v&k=v"，接上渠道 key，取小写十六进制 MD5。
     */
    private static String sign(Map<String, String> sortedParams) {
        // Example: {b=2, a=1} becomes "a=1&b=2" with the channel key appended directly, with no
        // separator, before hashing; values are signed raw, while the body sends them URL-encoded.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append(Constants.SDK_CHANNEL_KEY);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, giving 32
                // characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e("sign error: " + e.getMessage());
            // On failure the URL is left ending in sign= with nothing after it.
            return "";
        }
    }

    /**
     * 在工作线程上发出请求。返回 {code, msg, data}；网络或解析失败时 code 为 "-1"。
     */
    private static String[] request(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 so '&', '=' and non-ASCII text cannot
                // break the form.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            LogUtil.i("request url: " + url);
            LogUtil.i("request params: " + params);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode needs the exact byte count, taken from the UTF-8 bytes; the string
            // length differs from it for non-ASCII text.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            int status = connection.getResponseCode();
            // For status 400 and above, getInputStream throws, so the body is read from the error
            // stream, which may be null.
            InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : readAll(in);
            LogUtil.i("response(" + status + "): " + response);

            JSONObject json = new JSONObject(response);
            // A reply without a code falls back to the HTTP status, so a 200 reply carrying only
            // data counts as success.
            int code = json.optInt("code", status);
            String msg = json.optString("msg", "");
            Object data = json.opt("data");
            // A missing data field or JSON null becomes an empty string; objects and arrays are
            // passed on as their JSON text.
            String dataText = (data == null || data == JSONObject.NULL) ? "" : data.toString();
            return new String[]{String.valueOf(code), msg, dataText};
        } catch (Exception e) {
            LogUtil.e("request error: " + url + " " + e);
            return new String[]{"-1", "网络连接失败，请检查网络后重试", ""};
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void deliver(String[] result, HttpCallback callback) {
        // result[0] is always a number string produced by request, either String.valueOf(code) or
        // "-1", so parsing does not fail.
        int code = Integer.parseInt(result[0]);
        if (code == CODE_SUCCESS) {
            callback.onHttpSuccess(result[2]);
        } else if (code == CODE_LIMIT) {
            LogUtil.i("request limit: " + result[1]);
            // Rate-limited replies get onHttpLimit without a message; msg is only logged.
            callback.onHttpLimit();
        } else {
            callback.onHttpError(result[1]);
        }
    }

    private static LoadingDialog showLoadingDialog(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        // No dialog is shown for a finishing or destroyed Activity, but the request still runs.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
