/*
 * Connects pages to the app. attach appends the host package name to the WebView's User-Agent, and
 * handleUrl turns jsbridge URLs into reflective calls on WebJSUtils while loading any other URL
 * normally. interceptRequest passes responses through unchanged.
 */
package com.lanbevo.waplink.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanbevo.waplink.config.AppWapLinkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 页面与应用之间的桥：jsbridge://方法名?callbackId=回调&data=JSON
 */
public class WebViewUtils {

    static final String TAG = WebViewUtils.class.getSimpleName();
    static final String BRIDGE_SCHEME = "jsbridge";

    public String homeUrl;

    public void attach(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Appended after a space, so the stock User-Agent stays intact in front.
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppWapLinkConfig.packageName);
    }

    public WebResourceResponse interceptRequest(Context context, WebResourceResponse response, String url) throws IOException {
        return response;
    }

    /** 桥接URL调用WebJSUtils中同名的public方法，其他URL在WebView中打开 */
    public void handleUrl(WebJSUtils webJSUtils, WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!BRIDGE_SCHEME.equals(uri.getScheme())) {
            view.loadUrl(url);
            return;
        }
        String callbackId = uri.getQueryParameter("callbackId");
        String data = uri.getQueryParameter("data");
        try {
            // A missing data parameter gives an empty object, and a missing callbackId stays null.
            JSONObject json = data == null ? new JSONObject() : new JSONObject(data);
            // The URL host names the method; if several public methods share that name, the first
            // one reflection returns is used.
            for (Method method : WebJSUtils.class.getDeclaredMethods()) {
                if (method.getName().equals(uri.getHost()) && Modifier.isPublic(method.getModifiers())) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        args[i] = types[i] == JSONObject.class ? json : types[i] == String.class ? callbackId : null;
                    }
                    method.invoke(webJSUtils, args);
                    return;
                }
            }
            Log.w(TAG, "no bridge method: " + uri.getHost());
        } catch (JSONException | ReflectiveOperationException e) {
            Log.e(TAG, "bridge call failed: " + url, e);
        }
    }
}
