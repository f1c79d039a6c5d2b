/*
 * WebView that keeps its own WebChromeClient in front of the one the screen sets. Every callback
 * is forwarded to the screen's client, while the wrapper also tracks the fullscreen custom view.
 * When the screen's client declines, the wrapper opens the system file picker. The screen must
 * forward onActivityResult here so the picked file reaches the page, and it can use
 * isCustomViewShown and hideCustomView to close fullscreen content. getContext must be an Activity
 * for the picker to launch.
 */
package com.lanbevo.waplink.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView：包装界面设置的WebChromeClient，负责页面的文件选择和全屏视图
 */
public class AdvancedWebView extends WebView {

    /** 文件选择的请求码，不与界面自己的请求码重复 */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1010;

    /**
     * Never null after setWebChromeClient, which substitutes a plain WebChromeClient for null.
     */
    WebChromeClient chromeClient;
    /**
     * Set only while a picker launched here is open; cleared once its result is delivered.
     */
    ValueCallback<Uri[]> fileCallback;
    /**
     * Non-null between onShowCustomView and the matching hide.
     */
    View customView;
    /**
     * Wrapper around the WebView's own callback, built in onShowCustomView.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 界面设置的client收到每个回调，本类同时处理文件选择和全屏视图 */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Substituting a default client keeps the forwarding calls below from hitting null.
        chromeClient = client != null ? client : new WebChromeClient();
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chromeClient.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return chromeClient.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return chromeClient.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return chromeClient.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return chromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                chromeClient.onPermissionRequest(request);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return chromeClient.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return chromeClient.getVideoLoadingProgressView();
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                customView = view;
                // 界面关闭全屏视图时本类也要知道
                customViewCallback = new CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        // The guard makes the WebView's callback run at most once per shown view,
                        // even if both the screen and hideCustomView report hiding.
                        if (customView != null) {
                            customView = null;
                            callback.onCustomViewHidden();
                        }
                    }
                };
                chromeClient.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                customView = null;
                chromeClient.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The screen's client gets first choice; returning true means it took over
                // filePathCallback.
                if (chromeClient.onShowFileChooser(view, filePathCallback, fileChooserParams)) {
                    return true;
                }
                // Without a handler for the picker intent, the page gets false and fileCallback
                // stays unset.
                try {
                    ((Activity) getContext()).startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                // Saved only after the launch succeeded, so a failed launch leaves no dangling
                // callback.
                fileCallback = filePathCallback;
                return true;
            }
        });
    }

    /**
     * 界面的onActivityResult交给本方法，把选中的文件交给页面；取消时交给页面null。
     * 与FileChooserParams.parseResult结果相同，但不需要系统的WebView实现。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && fileCallback != null) {
            // Only data.getData() is read, so at most one file is returned. Example: RESULT_OK
            // with a content Uri gives a one-element array, while RESULT_CANCELED or a null Uri
            // gives null.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            // Cleared so a later result with the same request code cannot answer the page twice.
            fileCallback = null;
        }
    }

    public boolean isCustomViewShown() {
        return customView != null;
    }

    public void hideCustomView() {
        if (customView != null) {
            // The wrapper clears customView and tells the WebView first; then the screen's client
            // is told to hide the view.
            customViewCallback.onCustomViewHidden();
            chromeClient.onHideCustomView();
        }
    }
}
