// Stand-in for the Bonree APM agent's WebView wrapper: sets the client, traces nothing.
package com.bonree.agent.android.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewInstrumentation {

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(Class<?> owner, WebView webView) {
    }
}
