// Stand-in for the suixinbo SDK's RequestDataTask: a real JSON POST over HttpURLConnection, answer (or error object) on the main thread.
package com.tencent.qcloud.suixinbo.task;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestDataTask {

    public interface TaskCallBack {
        void onTaskBegin();

        void onTaskFinish(JSONObject result);
    }

    private final String url;
    private final JSONObject body;
    private TaskCallBack callBack;

    public RequestDataTask(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    public void setRequestCallBack(TaskCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute() {
        if (callBack != null) {
            callBack.onTaskBegin();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = post();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onTaskFinish(result);
                        }
                    }
                });
            }
        }, "RequestDataTask").start();
    }

    private JSONObject post() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return error("HTTP " + code);
            }
            String text;
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
            return new JSONObject(text);
        } catch (Exception e) {
            return error(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject error(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("R", "500");
            result.put("msg", message == null ? "" : message);
        } catch (JSONException ignored) {
            // put with a string key and value does not fail
        }
        return result;
    }
}
