/*
 * Hosts an H5 page in an AdvancedWebView and handles the native side of its flows: PDF links,
 * barcode scanning, full-screen video and a result page. The start URL, title and an optional
 * finish URL come from the intent or from saved state. initWebView loads the start URL, and the
 * WebViewClient intercepts navigation: it downloads PDFs through FileDownloadUtils and opens them
 * in PDFClientActivity, or it launches BarCodeActivity. Results from both activities come back
 * through onActivityResult and are passed to the page as JavaScript calls. Fields such as
 * resultPageShown, pendingUrl and historyClearPending carry state between navigation callbacks,
 * and handleBack decides what the back key and header button do.
 */
package com.obmerex.collect.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;
import com.obmerex.collect.ConfigConstant;
import com.obmerex.collect.R;
import com.obmerex.collect.download.FileDownloadUtils;
import com.obmerex.collect.download.inter.DownloadListener;
import com.obmerex.collect.utils.AndroidUtils;
import com.obmerex.collect.utils.Toaster;
import com.obmerex.collect.utils.ViewUtils;
import com.lanbevo.waplink.activity.BarCodeActivity;
import com.lanbevo.waplink.widget.AdvancedWebView;
import com.lanbevo.waplink.widget.DialogHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * H5页面预览界面
 */
@SuppressLint("SetJavaScriptEnabled")
@Instrumented
public class WebClientActivity extends Activity implements View.OnClickListener, DownloadListener {
    /**
     * Used both as the activity request code for the scanner and as the permission request code
     * when the camera must be granted first.
     */
    public static final int REQUEST_CODE_SCAN = 100;
    public static final int REQUEST_CODE_PDF = 101;
    /**
     * Shared match-parent params for the full-screen holder and for the video view placed inside
     * it.
     */
    protected static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    String pageName;
    String url;
    String finishUrl;
    View headerView;
    View headerLeftView;
    AdvancedWebView webView;
    TextView errorView;
    TextView titleView;
    ImageButton backButton;
    Dialog loadingDialog;
    /**
     * Set when a URL containing "special=resultMark" is loaded; while true, back is refused and
     * the next navigation returns to the start page.
     */
    boolean resultPageShown;  //提交完成界面显示
    boolean pdfDownloading;
    /**
     * URL held back while the start page reloads; onPageFinished loads it and sets the field back
     * to null.
     */
    String pendingUrl; //待定加载的URL地址
    private View customView;
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by onReceivedError and reset in onPageStarted, so it only describes the current load.
     */
    boolean loadFailed = false;
    /**
     * Set by goHomePage; the next history update clears the back stack and reloads the start URL.
     */
    boolean historyClearPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collect_webview);
        initViews();
        // readIntentExtras must run before initWebView, because initPageData uses pageName and
        // url. Extras are read only on a fresh start. When the activity is recreated from saved
        // state, pageName, url and finishUrl come from onSaveInstanceState.
        readIntentExtras(savedInstanceState);
        initWebView();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            pageName = intent.getStringExtra("name");
            url = intent.getStringExtra("url");
            finishUrl = intent.getStringExtra("finish_url");
        } else {
            pageName = savedInstanceState.getString("name");
            url = savedInstanceState.getString("url");
            finishUrl = savedInstanceState.getString("finish_url");
        }
    }

    private void initViews() {
        webView = (AdvancedWebView) findViewById(R.id.webview);
        headerView = findViewById(R.id.layout_headerview);
        backButton = (ImageButton) findViewById(R.id.header_left_small);
        titleView = (TextView) findViewById(R.id.header_title);
        headerLeftView = findViewById(R.id.header_left_small);
        errorView = (TextView) findViewById(R.id.webview_error);
        errorView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Permissions are requested up front; the permission result for this request does nothing
        // further.
        checkAndRequestPermissions();
    }

    void checkAndRequestPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        // Runtime permissions exist only from Android 6.0 (API 23); on earlier versions nothing is
        // requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (permissionsNeeded.size() != 0) {
                // onRequestPermissionsResult takes no action on the result of request code 0.
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only CAMERA is requested under this code, so grantResults[0] is the camera result;
            // the scanner opens only once access is granted.
            case REQUEST_CODE_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, BarCodeActivity.class), REQUEST_CODE_SCAN);
                }
                break;
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page, and for the JSHook bridge the page calls under the
        // name "ios".
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSHook(), "ios");
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Runs before the client is set, so the first loadUrl is issued with the default client in
        // place.
        initPageData();
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only sets a flag; onPageFinished shows the error view and onProgressChanged
                // hides the loading dialog.
                loadFailed = true;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ConfigConstant.DEBUG) {
                    Log.v("HttpClient", "shouldOverrideUrlLoading url : " + url);
                }
                // After the result page, any navigation is swapped for a reload of the start page.
                // The requested URL is kept in pendingUrl, and onPageFinished loads it once the
                // start page is done.
                if (resultPageShown) {
                    goHomePage();
                    updateBackButton(false);
                    resultPageShown = false;
                    pendingUrl = url;
                    return true;
                }
                // Marks the result page: back is then refused in handleBack, and the header back
                // button is hidden.
                if (url.contains("special=resultMark")) {
                    //跳转到了答对答错页面
                    if (ConfigConstant.DEBUG) {
                        Log.v("HttpClient", "shouldOverrideUrlLoading special=resultMark in~~~~~~~");
                    }
                    resultPageShown = true;
                    updateBackButton(true);
                }
                // The "url" here is the parameter, not the field. Example:
                // "...PDFurl=docs/guide.pdf" keeps "docs/guide.pdf" and uses "guide.pdf" as the
                // file name in the download directory. Without the marker, the whole URL is kept.
                if (url.toLowerCase().endsWith("pdf")) {
                    String[] pdfSplit = url.split("PDFurl=");
                    if (pdfSplit.length < 1) {
                        return false;
                    }
                    url = pdfSplit[pdfSplit.length - 1];
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    File file = new File(FileDownloadUtils.getDownloadDir(), fileName);
                    // A file already on disk opens directly. While a download is reported in
                    // progress, taps are swallowed. Otherwise a download starts, and
                    // onDownloadSuccess opens the viewer.
                    if (file.exists() && !pdfDownloading) {
                        openPdfViewer(file.getAbsolutePath());
                        return true;
                    } else if (pdfDownloading) {
                        return true;
                    } else {
                        FileDownloadUtils fileDownloadUtils = FileDownloadUtils.getInstance(WebClientActivity.this);
                        fileDownloadUtils.setDownloadInfo(url, fileName).setDownloadListener(WebClientActivity.this);
                        fileDownloadUtils.start();
                    }
                    return true;
                } else if (url.endsWith("action=scan")) {
                    List<String> permissionsNeeded = new ArrayList<String>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissionsNeeded.add(Manifest.permission.CAMERA);
                        }
                        if (permissionsNeeded.size() != 0) {
                            // the scanner starts once the permission is granted
                            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_SCAN);
                            return true;
                        }
                    }
                    Intent intent = new Intent(WebClientActivity.this, BarCodeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                    return true;
                }
                // Any other URL is left to the WebView to load normally.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reaching any URL that contains finishUrl closes the activity instead of showing
                // the page.
                if (finishUrl != null && url.contains(finishUrl)) {
                    finish();
                } else {
                    showLoading();
                    // Cleared at each page start, so an error from an earlier load does not keep
                    // the error view up.
                    loadFailed = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (ConfigConstant.DEBUG) {
                    Log.v("HttpClient", "onPageFinished url : " + url);
                }
                // The error view and the WebView are shown one at a time; tapping the error view
                // reloads through onClick.
                if (loadFailed) { //加载错误显示error页面
                    ViewUtils.setGone(errorView, false);
                    ViewUtils.setGone(webView, true);
                } else {
                    ViewUtils.setGone(errorView, true);
                    ViewUtils.setGone(webView, false);
                }

                if (pendingUrl != null) {
                    if (ConfigConstant.DEBUG) {
                        Log.v("HttpClient", "onPageFinished delay2Page : " + pendingUrl);
                    }
                    // Posted to the handler so the pending load starts after this callback has
                    // returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(pendingUrl);
                            pendingUrl = null;
                        }
                    });
                }

                WebViewInstrumentation.webViewPageFinished(WebClientActivity.class,view);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs once per goHomePage: the flag is cleared first, then the back stack is
                // dropped and the start URL (the field, reached through WebClientActivity.this) is
                // loaded again.
                if (historyClearPending) {
                    historyClearPending = false;
                    try {
                        webView.clearHistory();
                        webView.loadUrl(WebClientActivity.this.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A client on a view that is not a WebView is set directly; otherwise it is passed to the
        // instrumentation helper.
        if(!(webView instanceof WebView)){
            webView.setWebViewClient(client);
        }else {
            WebViewInstrumentation.setsetWebViewClient(webView,client);
        }


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading dialog closes at 100% on a good load, or at any progress once an
                // error has been flagged.
                if (newProgress == 100 && !loadFailed) {
                    hideLoading();
                }
                if (loadFailed) {
                    hideLoading();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                super.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                int type = AndroidUtils.getNetworkType(WebClientActivity.this);
                // The page signals video playback through a console message. No network shows one
                // notice, a non-WiFi network shows a data-use notice, and on WiFi nothing is
                // shown.
                if (consoleMessage.message().contains("consoleAction=playVideo")) {
                    String tip = getString(R.string.webview_no_network);
                    if (type == AndroidUtils.NETWORK_NONE) { // 无网络
                        tip = getString(R.string.webview_no_network);
                        DialogHelper.createNoticeDialog(WebClientActivity.this, tip, null).show();
                    } else if (type != AndroidUtils.NETWORK_WIFI) { // 非WiFi网络
                        tip = getString(R.string.webview_play_video_tip);
                        DialogHelper.createNoticeDialog(WebClientActivity.this, tip, null).show();

                    }
                }

                // Returning false lets the WebView also handle the message in its default way.
                return false;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is used as the placeholder while video loads.
                FrameLayout frameLayout = new FrameLayout(WebClientActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }


    /**
     * show custom view(e.g., full screen video)
     *
     * @param view     video view
     * @param callback callback notified when the view is hidden
     */
    final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // The new view is dismissed through its own callback, so at most one custom view is
            // shown at a time.
            callback.onCustomViewHidden();
            return;
        }


        // The holder goes on the window's decor view so it covers the header and the WebView
        // alike.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, FULLSCREEN_PARAMS);
        decor.addView(fullscreenHolder, FULLSCREEN_PARAMS);
        customView = view;
        // false here means set the fullscreen window flag (see setFullscreenFlag).
        setFullscreenFlag(false);
        customViewCallback = callback;

        // force to landscape mode
        final int requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * hide the custom view and go back to the web page in portrait mode
     */
    final void hideCustomView() {
        if (customView != null) {
            // Undoes showCustomView: clears the fullscreen flag, removes the holder, tells the
            // WebView through the stored callback, and turns landscape back to portrait. The old
            // orientation is not restored.
            setFullscreenFlag(true);
            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            if (getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * black container for the full screen view, consumes all touch events.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so none reach the page underneath the video.
            return true;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDownloadProgress(float progress) {
        // Set on each progress report and cleared on success or failure; shouldOverrideUrlLoading
        // checks it to ignore repeat PDF taps.
        pdfDownloading = true;
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        // Opens the viewer first, then marks the download as finished.
        openPdfViewer(filePath);
        pdfDownloading = false;
    }

    @Override
    public void onDownloadFailed() {
        pdfDownloading = false;
    }

    @Override
    public void onDownloadCancelled() {

    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.webview_error) {
            // The error view doubles as a retry button: tapping it reloads the current page.
            webView.reload();
        } else if (id == R.id.header_left_small) {
            handleBack();
        }
    }

    private void openPdfViewer(String filePath) {
        Intent intent = new Intent(WebClientActivity.this, PDFClientActivity.class);
        // Extras read by PDFClientActivity; it returns code 200 with "pdf_read_result", handled in
        // onActivityResult.
        intent.putExtra("type", 1);
        intent.putExtra("pdf_file_path", filePath);
        // CLEAR_TOP with SINGLE_TOP reuses a viewer instance already at the top of the task
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE_PDF);
    }

    private void setFullscreenFlag(boolean restore) {
        // The mask limits the change to FLAG_FULLSCREEN: restore=true clears it (value 0), false
        // sets it.
        int fullscreenFlag = restore ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(fullscreenFlag,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateBackButton(boolean hide) {
        boolean originalHide = headerLeftView.getVisibility() != View.VISIBLE;
        // The view is changed only when the requested state differs from its current visibility.
        if (originalHide != hide) {
            if (ConfigConstant.DEBUG) {
                Log.v("HttpClient", "setBackActionHide : " + originalHide + " , " + hide);
            }
            ViewUtils.setInvisible(headerLeftView, hide);
        }

    }

    private void initPageData() {
        // Created before the first load, so showLoading in onPageStarted finds a dialog to show.
        loadingDialog = DialogHelper.createLoadingDialog(this);
        // A null title hides the whole header bar; the title is still set on the hidden view.
        if (pageName == null) { // 若title为空,隐藏title栏
            ViewUtils.setGone(headerView, true);
        }
        titleView.setText(pageName);
        webView.loadUrl(url);
    }

    final void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press goes through handleBack, and the key is always reported as
            // consumed.
            handleBack();
            return true;
        } else {
            return false;
        }
    }

    final void goHomePage() {
        if (ConfigConstant.DEBUG) {
            Log.v("HttpClient", "goHomePage");
        }
        webView.loadUrl(url);
        // The flag is set after loadUrl; doUpdateVisitedHistory acts on it when the reload records
        // history.
        historyClearPending = true;
    }

    /**
     * Checked in this order: a result page blocks back with a toast; then a full-screen video is
     * closed; then the WebView goes back in its history; only then does the activity finish.
     */
    private void handleBack() {//判断顺序
        if (resultPageShown) {
            Toaster.show(WebClientActivity.this, R.string.webview_go_result_tip);
        } else if (customView != null) {
            hideCustomView();
        } else if (webView.canGoBack()) { //首先让webview goBack
            webView.goBack();
        } else {
            finish();
        }
    }


    /**
     * An instance is registered in initWebView under the JavaScript name "ios"; the scan result
     * returns through onActivityResult with REQUEST_CODE_SCAN.
     */
    public class JSHook {

        // called by name from the page's JavaScript, opens the barcode scanner
        @JavascriptInterface
        public void a() {
            Intent intent = new Intent(WebClientActivity.this, BarCodeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child activities report success with result code 200; other codes are ignored.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == 200) {
                String code = data.getStringExtra("barcode");
                Log.v("HttpClient", "code = " + code);
                // String.valueOf turns a null code into "null", and JSONObject.quote makes a valid
                // JS string literal: abc"1 becomes "abc\"1".
                webView.loadUrl("javascript:getCourseId(" + JSONObject.quote(String.valueOf(code)) + ")");
            }
        } else if (requestCode == REQUEST_CODE_PDF) {
            if (resultCode == 200) {

                int result = data.getIntExtra("pdf_read_result", 0);
                Log.v("HttpClient", "result = " + result);
                // The read result (0 or 1) reaches the page as a quoted string, for example
                // changPdfStatus('1').
                webView.loadUrl("javascript:changPdfStatus('" + result + "')");
            }
        } else {
            // Other request codes go to AdvancedWebView, which handles its own results.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones readIntentExtras reads when the activity is recreated.
        outState.putString("name", pageName);
        outState.putString("url", url);
        outState.putString("finish_url", finishUrl);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // The WebView resumes after the activity, and pauses after it in onPause.
        webView.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        webView.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
