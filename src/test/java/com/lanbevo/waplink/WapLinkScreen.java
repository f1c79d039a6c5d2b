/*
 * Runs WapLinkMainActivity under Robolectric and plays the part of its WebView. It builds the
 * activity from an intent and finds the main web view. It then feeds page events, jsbridge URLs
 * and file chooser parameters into the clients the activity installed on that view. Callers read
 * the outcome through lastUrl, which first drains the main looper so that loads the activity
 * posted are counted.
 */
package com.lanbevo.waplink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.widget.AdvancedWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A running WapLinkMainActivity, driven as its WebView would drive it. */
public class WapLinkScreen {

    public final ActivityController<WapLinkMainActivity> controller;
    public final WapLinkMainActivity activity;
    public final AdvancedWebView webView;

    public WapLinkScreen(Intent intent) {
        // setup runs create, start and resume, so the web view and its clients exist before any
        // helper uses them.
        controller = Robolectric.buildActivity(WapLinkMainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.wb_main);
    }

    public static WapLinkScreen open(String url) {
        return new WapLinkScreen(new Intent(RuntimeEnvironment.getApplication(), WapLinkMainActivity.class).putExtra("url", url));
    }

    public WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** The URL the view loaded last, after the main looper has run. */
    public String lastUrl() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page loads url: started, then finished. */
    public void page(String url) {
        client().onPageStarted(webView, url, null);
        client().onPageFinished(webView, url);
    }

    /** The page calls the app: jsbridge://method?callbackId=cb&data=json. */
    public void bridge(String method, String json) {
        String url = "jsbridge://" + method + "?callbackId=cb" + (json == null ? "" : "&data=" + Uri.encode(json));
        client().shouldOverrideUrlLoading(webView, url);
        // Idling lets posted answers, such as a javascript: callback load, happen before the
        // caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /** A page's file input that takes any file. */
    public static WebChromeClient.FileChooserParams anyFile() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }
}
