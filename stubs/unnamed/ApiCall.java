package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Small working replacement for the HTTP client's call: enqueue GETs the address on a thread of its
 * own and answers on the main thread.
 */
public class ApiCall {
    private final String url;

    ApiCall(String url) {
        this.url = url;
    }

    public void enqueue(ApiCallback callback) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                // Only a successful answer's body is read as JSON; others have no body.
                Object body = code / 100 != 2 ? null : JsonParser.parseReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                connection.disconnect();
                mainThread.post(() -> callback.onResponse(this, new ApiResponse(code, body)));
            } catch (Exception e) {
                mainThread.post(() -> callback.onFailure(this, e));
            }
        }, "ApiCall").start();
    }
}
