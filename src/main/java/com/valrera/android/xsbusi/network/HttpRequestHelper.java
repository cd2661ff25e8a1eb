/*
 * Each post builds the URL from the xs_server_url string resource and the action, sends the body
 * as UTF-8 JSON and reads the whole answer as a string. A non-200 status or any IOException
 * becomes onRequestError. The work runs on a shared cached pool of daemon threads, so callers such
 * as BaseService must move results to the main thread themselves. getBaseData supplies the fields
 * each BaseService request body starts from.
 */
package com.valrera.android.xsbusi.network;

import com.bytedance.applog.AppLog;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the game server on a background thread; the callback runs on that thread.
 */
public class HttpRequestHelper {

    public interface RequestCallback {
        void onRequestOk(String body);

        void onRequestError();
    }

    /**
     * Threads are created as needed and reused when idle; as daemons they never keep the process
     * alive for a pending request.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "xs-http");
        thread.setDaemon(true);
        return thread;
    });

    public static void post(String action, String jsonBody, RequestCallback callback) {
        executor.execute(() -> {
            String body;
            try {
                body = doPost(getUrl(action), jsonBody);
            } catch (IOException e) {
                callback.onRequestError();
                return;
            }
            // Called outside the try, so an exception thrown by the callback is not reported as
            // onRequestError.
            callback.onRequestOk(body);
        });
    }

    /**
     * The fields every request carries.
     */
    public static JSONObject getBaseData() {
        JSONObject data = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null phone id, channel or did
            // is left out rather than sent as null.
            data.put("phoneId", UnityNative.getPhoneID());
            data.put("channel", ChannelTools.getChannel());
            data.put("appName", UtilsHelper.getAppName(XSBusi.context));
            data.put("did", AppLog.getDid());
            data.put("time", XSSdk.getCurrentTime());
        } catch (JSONException ignored) {
        }
        return data;
    }

    // The action may start with '/', e.g. "/withdraw/list/v3".
    private static String getUrl(String action) {
        // Exactly one slash joins the parts: a base ending "api/" with action "user/sign" or
        // "/user/sign" both give "api/user/sign"; only one trailing slash is stripped.
        String base = XSBusi.context.getString(R.string.xs_server_url);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (action.startsWith("/") ? action : "/" + action);
    }

    private static String doPost(String url, String jsonBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            byte[] out = jsonBody.getBytes(StandardCharsets.UTF_8);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Sends a Content-Length header and streams the body without the connection buffering
            // it again.
            conn.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, is treated as a
            // failure, and the error body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs after both streams are closed, and also when writing, the status check or
            // reading fails.
            conn.disconnect();
        }
    }
}
