/*
 * Stand-in for the risk-check SDK: showVerifyDialog shows a plain dialog with "Pass" and "Close".
 * Pass reports the passed check to the game server (POST risk/verify, fields device_id and
 * result=pass, on a background thread), then onSuccess(0, server reply); a failed report (or a
 * reply code other than 0) gives onFail(1000). Close gives onFail(2). Without a usable activity:
 * onFail(3). Callbacks run on the main looper.
 */
package sdk.wrapper_account;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TuringSdk {
    public static final int CODE_PASS = 0;
    public static final int CODE_CLOSE = 2;
    public static final int CODE_NO_ACTIVITY = 3;
    public static final int CODE_REPORT_FAILED = 1000;

    private static final TuringSdk instance = new TuringSdk();
    private volatile TuringConfig config = new TuringConfig();

    public static TuringSdk getInstance() {
        return instance;
    }

    public TuringSdk init(TuringConfig config) {
        this.config = config;
        return this;
    }

    public TuringConfig getConfig() {
        return config;
    }

    /** type: the kind of check (the module passes 2). */
    public void showVerifyDialog(Activity activity, int type, VerifyCallback callback) {
        TuringConfig current = config;
        if (activity == null || activity.isFinishing()) {
            callback.onFail(CODE_NO_ACTIVITY, result(current, "no activity to show the check on"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Security check (" + current.challengeCode + "): confirm to go on.")
                .setCancelable(false)
                .setPositiveButton("Pass", (dialog, which) -> reportPass(current, callback))
                .setNegativeButton("Close", (dialog, which) -> callback.onFail(CODE_CLOSE, result(current, "closed")))
                .show();
    }

    private static void reportPass(TuringConfig config, VerifyCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                JSONObject reply = post(ChannelConstants.BSDK_SERVER_URL + "risk/verify",
                        "device_id=" + URLEncoder.encode(config.deviceId == null ? "" : config.deviceId, "UTF-8") + "&result=pass");
                if (reply.optInt("code", 0) == 0) {
                    main.post(() -> callback.onSuccess(CODE_PASS, reply));
                } else {
                    main.post(() -> callback.onFail(CODE_REPORT_FAILED, reply));
                }
            } catch (Exception e) {
                main.post(() -> callback.onFail(CODE_REPORT_FAILED, result(config, "report failed: " + e)));
            }
        }, "risk-verify");
        thread.setDaemon(true);
        thread.start();
    }

    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static JSONObject result(TuringConfig config, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("challenge_code", config.challengeCode);
            json.put("message", message);
        } catch (Exception ignored) {
            // put only fails for non-finite numbers
        }
        return json;
    }
}
