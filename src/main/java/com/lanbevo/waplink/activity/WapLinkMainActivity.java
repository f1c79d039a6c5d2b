/*
 * Hosts a web page flow in one WebView, driven by an entry model built from the launch intent or
 * from saved state. onCreate sets up the model, header, dialogs and web clients, then loads the
 * model url. Each finished page load is matched against url markers and the model's go-home, warn
 * and action lists to choose a homeStatus. That status restyles the header and decides what the
 * header's left button and the back key do. Intents carrying a new url, a deep link or
 * video-action JSON go through handleIntent from both onCreate and onNewIntent. PDF links are
 * downloaded through this activity's DownloadListener callbacks and opened in a separate activity,
 * and scan and PDF results are passed back to the page as JavaScript calls.
 */
package com.lanbevo.waplink.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bonree.agent.android.instrumentation.WebViewInstrumentation;
import com.obmerex.collect.download.FileDownloadUtils;
import com.obmerex.collect.download.inter.DownloadListener;
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanbevo.waplink.updata.UpdataUtils;
import com.lanbevo.waplink.utils.SharePreUtils;
import com.lanbevo.waplink.utils.WebJSUtils;
import com.lanbevo.waplink.utils.WebViewUtils;
import com.lanbevo.waplink.widget.AdvancedWebView;
import com.lanbevo.waplink.widget.DialogHelper;
import com.lanbevo.waplink.widget.InterHosHeader;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.ucmed.umeng.share.widget.ShareDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class WapLinkMainActivity extends BaseWapActivity implements
        DownloadListener {

  @Deprecated
  String url;
  /**
   * The model url before any "target_url" override; a finished page whose url equals it exactly is
   * always treated as home.
   */
  String originalUrl;
  /**
   * Optional "target_url" extra. When present it replaces both the entry url and the home url, and
   * handleBack then skips the double-press exit prompt.
   */
  String targetUrl;
  @Deprecated
  String homeUrl;
  @Deprecated
  String actionUrl;
  @Deprecated
  String finishUrl;
  @Deprecated
  String shareData;
  @Deprecated
  String[] warnUrls;
  @Deprecated
  String[] goHomeUrls;

  /**
   * Set by either onReceivedError overload and cleared in onPageStarted; onPageFinished reads it
   * to choose between the web view and the error view.
   */
  Boolean errorOccurred = false;
  /**
   * Blocks a second PDF download while one is running; the success, failure and cancel callbacks
   * each clear it.
   */
  boolean pdfDownloading = false;

  /**
   * Intent action whose "new_url" extra is either loaded into the live page or, before the web
   * view is set up, written into the model.
   */
  public final static String ACTION_NEW_URL = "com.lanbevo.waplink.activity.WapLinkMainActivity.ACTION_NEW_URL";

  /**
   * Right-button states. A non-default value set by setHomeRightStatus skips the default
   * right-button reset in exactly one onPageFinished, which then restores STATE_DEFAULT.
   */
  public final static int STATE_DEFAULT = 50;
  public final static int STATE_SHARE = 51;
  public final static int STATE_MORE = 52;

  static final String TAG = WapLinkMainActivity.class.getSimpleName();

  // header
  InterHosHeader header;

  // webView
  AdvancedWebView webView;
  TextView errorView;

  // Dialogs
  Dialog confirmDialog;

  // loadingDialog
  Dialog loadingDialog;

  /**
   * Statuses chosen only inside onPageFinished. Their values 4 to 7 follow the public 1 to 3, so
   * every status fits in the single homeStatus field.
   */
  private static final int STATUS_SHOW_DIALOG = 4;
  private static final int STATUS_HIDE_RIGHT = 5;
  private static final int STATUS_NONE = 6;
  private static final int STATUS_HIDDEN = 7;

  /**
   * These public statuses are also passed to header.applyStyle as the style key.
   */
  public final static int STATUS_BACK = 1;
  //浏览的页面为首页
  public final static int STATUS_HOME = 2;
  //浏览的页面为跳转到首页的页面
  public final static int STATUS_GO_HOME = 3;

  /**
   * Request codes that onActivityResult uses to tell scanner results from PDF-reader results.
   */
  public final static int REQUEST_SCAN = 100;
  public final static int REQUEST_PDF = 101;

  /**
   * Drives the left-button click and handleBack, and is rewritten on every page finish.
   */
  int homeStatus = STATUS_BACK;
  /**应用配置*/
  AppWapLinkConfig config;
  // 分享
  ShareDialog shareDialog;
  /**
   * Set to "1" for pages ending in ghfx.html and to "0" for pages ending in fx.html.
   */
  String shareType;
  int rightStatus = STATE_DEFAULT;

  //页面标题
  HashMap<String, String> pageTitles = new HashMap<String, String>();

  /**
   * Time of the back press that showed the exit toast; a second press within 3000 ms finishes the
   * activity.
   */
  private long lastBackTime;

  String jsCallback; // The JS callback function name
  WaplinkEnterModel model;
  WebViewUtils webViewUtils;
  WebJSUtils webJSUtils;

  /**
   * Set by reloadHome and consumed once by the next doUpdateVisitedHistory, so back navigation
   * cannot return to pages visited before the reload.
   */
  boolean clearHistory = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_interhos_wap);
    // initModel must run first, because the share dialog, handleIntent and initWebContent all read
    // the model it builds.
    initModel(savedInstanceState);

    initShareDialog();
    initWebView();
    initHeader();

    // This runs before initWebContent, so webViewUtils is still null and a new or deep-link url
    // only rewrites the model, which the first load then uses.
    if(getIntent()!=null){
      handleIntent(getIntent());
    }

    // The loading dialog has to exist before initWebContent starts the first load, because
    // onPageStarted calls show on it.
    initDialogs();
    initWebContent();

    requestRuntimePermissions();
    showWelcomeDialog();

    UpdataUtils.checkUpdate(this);
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  /**
   * 申请运行时权限
   */
  void requestRuntimePermissions() {
    //申请权限
    List<String> requestPermissions = new ArrayList<String>();
    // Only API 23 and above need a runtime request. Just the permissions not yet granted are
    // collected, and all of them are asked for in one request with code 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (this.checkSelfPermission(Manifest.permission.CAMERA)
              != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(Manifest.permission.CAMERA);
      }
      if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      if (this.checkSelfPermission(Manifest.permission.CALL_PHONE)
              != PackageManager.PERMISSION_GRANTED) {
        requestPermissions.add(Manifest.permission.CALL_PHONE);
      }
      if (requestPermissions.size() != 0) {
        this.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]),0);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      // Code 0 matches the request from requestRuntimePermissions; only the first permission's
      // result is looked at.
      case 0:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else {
        }
        break;
      default:

    }
  }

  private void showWelcomeDialog() {
    int isShow = SharePreUtils.getWelcomeFlag(this);
    // The welcome dialog appears only while the stored flag is 0.
    if(isShow==0){
      Dialog dialog = DialogHelper.createWelcomeDialog(this);
      dialog.show();
    }
  }


  private void initModel(Bundle savedInstanceState) {
    // The model comes from saved state if there is any, then from a "model" parcelable extra, and
    // otherwise is assembled from the separate string extras.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      model = intent.getParcelableExtra("model");
      if (model == null) {
        url = intent.getStringExtra("url");
        homeUrl = intent.getStringExtra("home_url");
        actionUrl = intent.getStringExtra("action_url");
        finishUrl = intent.getStringExtra("finish_url");
        shareData = intent.getStringExtra("share_data");
        warnUrls = intent.getStringArrayExtra("warn_urls");
        goHomeUrls = intent.getStringArrayExtra("go_home_urls");
        model = new WaplinkEnterModel();
        model.url = url;
        model.homeUrl = homeUrl;
        model.actionUrl = actionUrl;
        model.shareData = shareData;
        model.warnUrls = warnUrls;
        model.goHomeUrls = goHomeUrls;
        model.finishUrl = finishUrl;
      }
    } else {
      model = savedInstanceState.getParcelable("model");
    }

    // An activity without an entry url cannot start; an empty or missing url throws here.
    if (model.url == null || model.url.isEmpty()) {
      throw new IllegalArgumentException("please input url first !");
    }

    // With no home url given, the entry url serves as home.
    if (model.homeUrl == null) {
      model.homeUrl = model.url;
    }
    originalUrl = model.url;

    // Without configured markers, a url containing "action=gohome" is treated as a go-home page.
    if (model.goHomeUrls == null) {
      model.goHomeUrls = new String[1];
      model.goHomeUrls[0] = "action=gohome";
    }
    // The extra is read on every creation path, including restore, and overrides both the model
    // url and the home url.
    targetUrl = getIntent().getStringExtra("target_url");

    if (targetUrl != null) {
      model.url = targetUrl;
      model.homeUrl = targetUrl;
    }

    // 读取配置
    config = AppWapLinkConfig.getInstance();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      handleIntent(intent);
    }
  }

  private void handleIntent(Intent intent) {
    // Intents take one of three routes: a new url, a type 2 video action carrying JSON data, or a
    // deep link in the intent data.
    if (ACTION_NEW_URL.equals(intent.getAction())) {
      String newUrl = intent.getStringExtra("new_url");
      // from onCreate the view is not set up yet; initWebContent loads the model url
      if (webViewUtils == null) {
        model.url = newUrl;
      } else {
        webView.loadUrl(newUrl);
      }
    } else {
      int type = intent.getIntExtra("type", -1);
      String data = intent.getStringExtra("data");
      if (2 == type) {
        try {
          JSONObject jsonObject = new JSONObject(data);
          // optInt gives 0 when "classid" is absent.
          int classid = jsonObject.optInt("classid");
          ActionManager actionManager = ActionManager.getInstance(this);
          actionManager.setData(jsonObject);
          actionManager.setRecordClassId(classid);
          actionManager.startVideoAction();
          System.out.println("jsonObject:" + JSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        String scheme = intent.getScheme(); //获取协议头
        Uri uri = intent.getData();

        System.out.println("scheme:" + scheme);
        if (uri != null) {
          String query = uri.getQuery(); //获取查询参数串
          List<String> paths = uri.getPathSegments();
          int startIndex = uri.toString().lastIndexOf("http");
          int stopIndex = uri.toString().length();
          if (startIndex != -1 && stopIndex != -1 && startIndex < stopIndex) {
            String data1 = uri.toString().substring(startIndex, stopIndex);
            if (model == null) {
              model = new WaplinkEnterModel();
            }
            model.url = data1;
            model.homeUrl = data1;
            // not yet created when called from onCreate; initWebContent takes the home url from the model
            if (webViewUtils != null) {
              // Later home checks and reloadHome read webViewUtils.homeUrl, so it is updated as
              // well once it exists.
              webViewUtils.homeUrl = data1;
            }
          } else if (query != null) {
            // Without an embedded url, a JSON object is taken from the query, from the first "{"
            // to the last "}" after backslashes are removed, and starts a video action.
            query = query.replace("\\", "");
            int inx = query.indexOf("{");
            int outx = query.lastIndexOf("}");
            if (inx != -1 && outx != -1 && inx < outx) {

              String data1 = query.substring(inx, outx + 1);
              try {
                JSONObject jsonObject = new JSONObject(data1);
                int classid = jsonObject.optInt("classid");
                ActionManager actionManager = ActionManager.getInstance(this);
                actionManager.setData(jsonObject);
                actionManager.setRecordClassId(classid);
                actionManager.startVideoAction();
                System.out.println("jsonObject:" + JSONObjectInstrumentation.toString(jsonObject));
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the whole model lets initModel restore it, including any url overrides already
    // applied.
    outState.putParcelable("model", model);
  }

  private void initShareDialog() {
    // The share dialog exists only when share data holds an underscore, and onPageStarted shows it
    // only behind the same check.
    if (!isShareDataMissing()) {
      shareDialog = new ShareDialog(this);
      // The first two underscore-separated parts of the share data become the share content, after
      // the app name.
      String[] dataArray = model.shareData.split("_");
      shareDialog.setShareContent(getString(R.string.app_name), dataArray[0],
              dataArray[1], R.drawable.ic_launcher);
    }
  }

  @SuppressLint("JavascriptInterface")
  private void initWebView() {
    AppWapLinkConfig.packageName = this.getPackageName();
    webView = (AdvancedWebView) findViewById(R.id.wb_main);
    errorView = (TextView) findViewById(R.id.iv_error);
    webView.getSettings().setJavaScriptEnabled(true);
    // Network images stay blocked until the first onPageFinished unblocks them, so page text
    // appears first.
    webView.getSettings().setBlockNetworkImage(true);
    webView.getSettings().setDomStorageEnabled(true);
    // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored in the app's cache directory.
    webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓存大小
    String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
    webView.getSettings().setAppCachePath(appCacheDir);
    webView.getSettings().setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setSaveFormData(false);
    webView.getSettings().setSavePassword(false);
  }

  private void initHeader() {
    header = new InterHosHeader(this);
    if (config.isHeaderHidden()) {
      header.setHidden(true);
    }
    if (config.getHeaderColor() != null) {
      header.setHeaderColor(config.getHeaderColor());
    }
    if (config.getHeaderColorRes() != 0) {
      header.setHeaderColorRes(config.getHeaderColorRes());
    }
    header.setLeftClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
        // The left button follows homeStatus. STATUS_HIDE_RIGHT, STATUS_NONE and STATUS_HIDDEN
        // fall to the default branch and behave like a back press.
        switch (homeStatus) {
          case STATUS_BACK:
            handleBack();
            break;
          case STATUS_HOME:
            if (config.isReloadHomeOnBack()) {
              reloadHome();
            } else {
              finish();
            }
            break;
          case STATUS_GO_HOME:
            reloadHome();
            break;
          case STATUS_SHOW_DIALOG:
            showConfirmDialog();
            break;
          default:
            handleBack();
            break;
        }
      }
    });

    header.setRightClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
        // The right button reports {"R":"200"} to the callback name last set by setHomeRightStatus
        // or setJsCallback.
        JSONObject jsonObj = new JSONObject();
        try {
          jsonObj.put("R", "200");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        webJSUtils.runJavascript(jsCallback, jsonObj);
      }
    });

    // In app mode the extra left button is shown and goes home; otherwise it is hidden and closes
    // the activity.
    if (config.isAppMode()) {
      header.setLeftExtraVisible(true);
      header.setLeftExtraText(getString(R.string.interhos_header_left_extra));
    } else {
      header.setLeftExtraVisible(false);
      header.setLeftExtraText(getString(R.string.interhos_header_left_extra_1));
    }
    header.setLeftExtraClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
        if (config.isAppMode()) {
          reloadHome();
        } else {
          finish();
        }
      }
    });

  }

  private void initDialogs() {
    // Confirming the dialog runs handleBack, which applies the back rules for the current
    // homeStatus.
    confirmDialog = DialogHelper.createConfirmDialog(this,
            getString(R.string.interhos_confirm_mes),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                handleBack();
              }
            });

    loadingDialog = DialogHelper.createLoadingDialog(this);
    // Shown at once for the first load and dismissed by onPageFinished.
    loadingDialog.show();
  }

  private void initWebContent() {
    // Clients are attached before loadUrl so that the first load's callbacks are received. The
    // home url is copied into webViewUtils, and later home changes update it there rather than in
    // the model.
    initWebChromeClient();
    initWebViewClient();
    initErrorView();
    webViewUtils = new WebViewUtils();
    webViewUtils.attach(webView);
    webViewUtils.homeUrl = model.homeUrl;
    // Initialize the JSBridget
    webJSUtils = new WebJSUtils(this, webView);
    webView.setFindListener(new TestFindListener(this));
    webView.loadUrl(model.url);
  }

  final boolean isShareDataMissing() {
    // Share data counts as missing when it is null, empty or has no underscore.
    return model.shareData == null || model.shareData.isEmpty() || !model.shareData.contains("_");
  }


  private void initWebViewClient() {
    WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        errorOccurred = true;
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        errorOccurred = true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (AppWapLinkConfig.debug) {
          Log.v("InternetHospital", "onPageStarted'url  = " + url);
        }
        // Share pages open the share dialog and skip the loading dialog. The ghfx test comes first
        // because "ghfx.html" also ends with "fx.html".
        if (!isShareDataMissing() && (url.endsWith("fx.html") ||  url.endsWith("ghfx.html"))) {
          if(url.endsWith("ghfx.html")){
            shareType = "1";
          }else{
            shareType = "0";
          }
          shareDialog.show();
        } else if(!url.contains("chat-record")) {
          if(model.finishUrl!=null&&url.contains(model.finishUrl)){
            finish();
          }else{
            errorOccurred = false;
            loadingDialog.show();
          }
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        String cookieString=CookieManager.getInstance().getCookie(url);
        Log.v(TAG,"CookieStr = "+cookieString);
        super.onPageFinished(view, url);
        if (AppWapLinkConfig.debug) {
          Log.v("InternetHospital", "onPageFinished'url  = " + url);
        }
        // Unblocks the images that initWebView blocked.
        webView.getSettings().setBlockNetworkImage(false);
        webView.setVisibility(errorOccurred ? View.GONE : View.VISIBLE);
        errorView.setVisibility(errorOccurred ? View.VISIBLE : View.GONE);
        //设置标题
        if (pageTitles.get(url) != null && !"".equals(pageTitles.get(url).trim())) {
          header.setTitle(pageTitles.get(url));
        }
        //设置loading
        if (loadingDialog != null && loadingDialog.isShowing() && WapLinkMainActivity.this != null && !WapLinkMainActivity.this.isFinishing()) {
          loadingDialog.dismiss();
        }
        if (config.isHeaderHidden()) {
          header.setHidden(true);
        }
        // Only the default right state resets the right action here; a state set by
        // setHomeRightStatus keeps its styling through this one finish.
        if (rightStatus == STATE_DEFAULT) {
          if (!config.isRightActionEnabled()) {
            header.setRightActionVisible(false);
          } else {
            header.setRightActionVisible(true);
          }
          header.setRightBackground(R.drawable.bg_interhos_action_unselect);
        }
        rightStatus = STATE_DEFAULT;
        // Markers are checked in a fixed order, and each early return keeps later rules from
        // overwriting the status, while still reporting the finish to instrumentation.
        if (url.contains("action=hidden")) {
          setHomeStatus(STATUS_HIDDEN);
          WebViewInstrumentation.webViewPageFinished(WapLinkMainActivity.class, view);
          return;
        } else {
          // The header is shown again unless the config hides it and the url lacks "action=show".
          if (config.isHeaderHidden() && !url.contains("action=show")) {
          } else {
            header.setHidden(false);
          }
        }
        if (url.contains("action=none")) {
          setHomeStatus(STATUS_NONE);
          WebViewInstrumentation.webViewPageFinished(WapLinkMainActivity.class, view);
          return;
        }
        // Each non-matching marker sets STATUS_BACK, so with no match the status is STATUS_BACK
        // until the home checks below decide it.
        if (model.goHomeUrls != null && model.goHomeUrls.length > 0) {
          for (int i = 0; i < model.goHomeUrls.length; i++) {
            if (url.contains(model.goHomeUrls[i])) {
              setHomeStatus(STATUS_GO_HOME);
              WebViewInstrumentation.webViewPageFinished(WapLinkMainActivity.class, view);
              return;
            } else {
              setHomeStatus(STATUS_BACK);
            }
          }
        }

        if (model.warnUrls != null && model.warnUrls.length > 0) {
          for (int i = 0; i < model.warnUrls.length; i++) {
            if (url.contains(model.warnUrls[i])) {
              setHomeStatus(STATUS_SHOW_DIALOG);
              WebViewInstrumentation.webViewPageFinished(WapLinkMainActivity.class, view);
              return;
            } else {
              setHomeStatus(STATUS_BACK);
            }
          }
        }

        if (config.isExactHomeMatch()) {
          if (webViewUtils.homeUrl != null && url.equals(webViewUtils.homeUrl)) {
            setHomeStatus(STATUS_HOME);
          } else {
            setHomeStatus(STATUS_BACK);
          }
        } else {
          if (webViewUtils.homeUrl != null && url.contains(webViewUtils.homeUrl)) {
            setHomeStatus(STATUS_HOME);
          } else {
            setHomeStatus(STATUS_BACK);
          }
        }
        // An exact match with the original entry url wins over the home-url check above.
        if (originalUrl != null && url.equals(originalUrl)) {
          setHomeStatus(STATUS_HOME);
        }
        // STATUS_HIDE_RIGHT only hides the right action, but it replaces homeStatus, so the left
        // button then falls back to handleBack.
        if (model.actionUrl != null && url.contains(model.actionUrl) && config.isRightActionEnabled()) {
          setHomeStatus(STATUS_HIDE_RIGHT);
        }
        WebViewInstrumentation.webViewPageFinished(WapLinkMainActivity.class, view);
      }

      @Override
      public void doUpdateVisitedHistory(WebView view, String url,
                                         boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is cleared before clearHistory is called, so only the first history update
        // after reloadHome clears history.
        if (clearHistory) {
          clearHistory = false;
          try {
            webView.clearHistory();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @SuppressLint("NewApi")
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view,
                                                        String url) {
        WebResourceResponse response = null;
        // On HONEYCOMB and later, webViewUtils may replace the default response. If it throws
        // IOException, the default response from super is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          response = super.shouldInterceptRequest(view, url);
          try {
            response = webViewUtils.interceptRequest(WapLinkMainActivity.this, response, url);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        return response;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppWapLinkConfig.debug) {
          Log.v(TAG, "shouldOverrideUrlLoading  = " + url);
        }
        // Returning true keeps the WebView from loading the url itself; navigation is done here or
        // by webViewUtils.handleUrl.
        boolean result = true;
        // The test is on the lowercased url, so ".PDF" matches too.
        if (url.toLowerCase().endsWith("pdf")) {
          //下载PDF
          String[] pdfSplit = url.split("PDFurl=");
          if (pdfSplit.length < 1) {
            result = false;
          } else {
            String pdfUrl = pdfSplit[pdfSplit.length - 1];
            String fileName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1, pdfUrl.length());
            File pdfFile = new File(FileDownloadUtils.getDownloadDir(), fileName);
            // A file already downloaded is opened directly unless another download is running.
            // While a download runs, further PDF taps do nothing.
            if (pdfFile.exists() && !pdfDownloading) {
              //如果本地已有文件且未被下载
              openPdf(pdfFile.getAbsolutePath());
            } else {
              //本地没有文件且未被下载
              if (!pdfDownloading) {
                FileDownloadUtils fileDownloadUtils = FileDownloadUtils.getInstance(WapLinkMainActivity.this);
                fileDownloadUtils.setDownloadInfo(pdfUrl, fileName).setDownloadListener(WapLinkMainActivity.this);
                fileDownloadUtils.start();
                pdfDownloading = true;
              }
            }
          }
        } else {
          // Scan requests open the barcode activity; its result is delivered under REQUEST_SCAN.
          if (url.endsWith("action=scan")) {
            //跳转条码扫描
            Intent intent = new Intent(WapLinkMainActivity.this, BarCodeActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
          } else {
            webViewUtils.handleUrl(webJSUtils, view, url);
          }
        }
        return result;
      }
    });
  }

  private void initErrorView() {
    errorView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, WapLinkMainActivity.class);
        // Tapping the error view retries the current page.
        webView.reload();
      }
    });
  }

  @Override
  protected void onStart() {
    ActivityInfo.onStartTrace(getClass().getName());
    super.onStart();
    // If an assist activity of this package sits on top of the task, this activity relaunches
    // itself with CLEAR_TOP and no animation, which removes the activities above it.
    if (isAssistActivityOnTop()) {
      Intent intent = new Intent(this, getClass());// 指定要打开的类
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);// 重新打开一次就可以了
    }
    ActivityInfo.endStartTrace(getClass().getName());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private boolean isAssistActivityOnTop() {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Only the top task's top activity is inspected.
    List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
    if (!rti.isEmpty()) {
      ComponentName cn = rti.get(0).topActivity;
      if (cn.getPackageName().equals(getPackageName())
              && cn.getClassName().equals(
              "com.tencent.connect.common.AssistActivity"))
        return true;
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 1002 reloads the current page whatever the request code, and is checked before
    // the request codes.
    if (resultCode == 1002) {
      Log.v(TAG, "refreshing");
      String url = webView.getUrl();
      webView.loadUrl(url);
    } else if (requestCode == REQUEST_SCAN) {
      //扫描结果返回
      if (resultCode == 200) {
        String code = data.getStringExtra("barcode");
        Log.v("HttpClient", "code = " + code);
        // JSONObject.quote turns the code into a valid JavaScript string literal; a null code
        // becomes "null" through String.valueOf.
        webView.loadUrl("javascript:getCourseId(" + JSONObject.quote(String.valueOf(code)) + ")");
      }
    } else if (requestCode == REQUEST_PDF) {
      if (resultCode == 200) {
        // A missing "pdf_read_result" extra is passed to the page as 0.
        int result = data.getIntExtra("pdf_read_result", 0);
        Log.v("HttpClient", "result = " + result);
        webView.loadUrl("javascript:changPdfStatus('" + result + "')");
      }
    } else {
      // Results from any other request are forwarded to the web view.
      webView.onActivityResult(requestCode, resultCode, data);
    }
  }


  private void setHomeStatus(int status) {
    if (AppWapLinkConfig.debug) {
      Log.v("InternetHospital", "setHomeStatus = " + status);
    }
    homeStatus = status;
    // The default branch covers STATUS_BACK and any unknown value. HIDE_RIGHT, NONE and HIDDEN
    // change only one part of the header and leave the rest of the previous styling.
    switch (status) {
      default:
        header.setLeftHidden(false);
        header.applyStyle(config.getHeaderStyle(), STATUS_BACK);
        break;
      case STATUS_HOME:
        // In app mode the home page has no left button.
        if (config.isAppMode()) {
          header.setLeftHidden(true);
        } else {
          header.setLeftHidden(false);
        }
        header.applyStyle(config.getHeaderStyle(), STATUS_HOME);
        break;
      case STATUS_GO_HOME:
        header.setLeftHidden(false);
        header.applyStyle(config.getHeaderStyle(), STATUS_GO_HOME);
        break;
      case STATUS_HIDE_RIGHT:
        header.setRightActionVisible(false);
        break;
      case STATUS_NONE:
        header.setLeftHidden(true);
        break;
      case STATUS_HIDDEN:
        header.setHidden(true);
        break;
    }
  }


  /**
   * 设置首页右侧按钮点击状态
   */
  public void setHomeRightStatus(int status, String jsCallback) {
    if (AppWapLinkConfig.debug) {
      Log.v("InternetHospital", "setHomeRightStatus = " + status);
    }
    // rightStatus lasts until the next onPageFinished, which skips its default right-button reset
    // once and then restores STATE_DEFAULT.
    rightStatus = status;
    this.jsCallback = jsCallback;
    header.setRightActionVisible(false);
    header.applyStyle(config.getHeaderStyle(), status);
  }

  public void setJsCallback(String jsCallback) {
    this.jsCallback = jsCallback;
  }

  public void setPendingUrl(String url) {
    // A pending url is loaded once, on the next back press, in place of history navigation.
    this.pendingUrl = url;
  }

  private void initWebChromeClient() {
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles are keyed by view.getUrl() so that onPageFinished can restore them; a blank title
        // falls back to the default header title resource.
        pageTitles.put(view.getUrl(), title);
        header.setTitle(title);
        if ("".equals(header.getTitle().trim())) {
          header.setTitleResource(R.string.interhos_header_title);
        }
      }
    });
  }

  String pendingUrl;

  final void handleBack() {
    if (AppWapLinkConfig.debug) {
      Log.v("InternetHospital", "homeActionFalg = " + homeStatus);
    }
    // Back is handled in this order: close a custom view, then load a pending url, then apply the
    // homeStatus rules, then go back in history, then exit.
    if (webView.isCustomViewShown()) {
      webView.hideCustomView();
    } else if (pendingUrl != null) {
      webView.loadUrl(pendingUrl);
      pendingUrl = null;
    } else {
      if (homeStatus == STATUS_GO_HOME) {
        reloadHome();
      } else if (homeStatus == STATUS_SHOW_DIALOG && confirmDialog != null && !confirmDialog.isShowing()) {
        showConfirmDialog();
      } else if (webView.canGoBack() && homeStatus != STATUS_NONE) {
        webView.goBack();
      } else {
        if (config.isAppMode() && targetUrl == null) {
          // In app mode without a target url, exit takes two presses within 3 s. A press at t=0
          // shows the toast, a press at t=2500 ms finishes, and a press at t=4000 ms would show
          // the toast again.
          if ((System.currentTimeMillis() - lastBackTime) < 3000) {
            finish();
          } else {
            lastBackTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.interhos_exit_tip, Toast.LENGTH_LONG)
                    .show();
          }
        } else {
          finish();
        }
      }
    }
  }

  public void setHomeUrl(String url) {
    // Null or empty urls are ignored, and only webViewUtils.homeUrl changes, not the model.
    if (url != null && !url.isEmpty()) {
      webViewUtils.homeUrl = url;
    }
  }

  final void reloadHome() {
    // The flag must be set before loadUrl so that the history update for the home load clears the
    // earlier history.
    clearHistory = true;
    webView.loadUrl(webViewUtils.homeUrl);
  }

  final void showConfirmDialog() {
    // The isShowing check keeps the dialog from being shown twice.
    if (confirmDialog != null && !confirmDialog.isShowing()) {
      confirmDialog.show();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public class TestFindListener implements WebView.FindListener {
    private Context context;

    public TestFindListener(Context context) {
      this.context = context;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal,
                                     int numberOfMatches, boolean isDoneCounting) {
    }

  }

  @Override
  public void onDownloadProgress(float progress) {
  }

  @Override
  public void onDownloadSuccess(String filePath) {
    // The PDF is opened before the flag is cleared; failure and cancel only clear it.
    openPdf(filePath);
    pdfDownloading = false;
  }

  @Override
  public void onDownloadFailed() {
    pdfDownloading = false;
  }

  @Override
  public void onDownloadCancelled() {
    pdfDownloading = false;
  }

  final void openPdf(String pdfFilePath) {
    //跳转PDF页面
    Intent pdfIntent = new Intent(WapLinkMainActivity.this, PDFClientActivity.class);
    pdfIntent.putExtra("type", 1);
    pdfIntent.putExtra("pdf_file_path", pdfFilePath);
    // SINGLE_TOP with CLEAR_TOP reuses a PDF activity already on the stack; its result arrives
    // under REQUEST_PDF.
    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(pdfIntent, REQUEST_PDF);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key goes through handleBack; other keys are not handled here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
    }

    return false;
  }
}
