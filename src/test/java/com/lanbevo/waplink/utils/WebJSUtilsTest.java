/*
 * Robolectric tests for the JavaScript bridge handlers. Each handler is sent as a jsbridge URL
 * through WapLinkScreen and checked by the javascript:cb(...) URL the view loads back, by the
 * dialog or toast shown, or by the activity started. They cover dialogs and pickers, openUrl and
 * openHome, menu actions, patient results, the scanner, sharing, image download, calls, pay, login
 * with the live class, starting a named activity, and callbacks routed through a fragment. click,
 * back and started are small helpers for the latest dialog, the back key and the next started
 * intent.
 */
package com.lanbevo.waplink.utils;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.lanbevo.ucmed.rubikpay.utils.WeiXinPayUtils;
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.WapLinkScreen;
import com.lanbevo.waplink.activity.BarCodeActivity;
import com.lanbevo.waplink.activity.BaseWapFragment;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.ucmed.networksample.LocalServer;
import com.ucmed.umeng.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebJSUtilsTest {

    static final String HOME = "http://h/index.html";

    /** Clicks a button of the latest dialog; the URL the view then loaded. */
    static String click(WapLinkScreen s, int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // lastUrl idles the looper first, so the callback load that the button click posts is
        // included.
        return s.lastUrl();
    }

    static void back(WapLinkScreen s) {
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    static Intent started(WapLinkScreen s) {
        return shadowOf(s.activity).getNextStartedActivity();
    }

    @Test
    public void dialogsAndPickersAnswerTheCallback() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        s.bridge("showAlertDialog", "{\"content\":\"c\"}");
        // Each dialog answer carries R as "200", and alert_status is true for the positive button
        // and false for the negative one.
        assertEquals("javascript:cb({\"R\":\"200\",\"alert_status\":true})", click(s, BUTTON_POSITIVE));
        s.bridge("showConfirmDialog", "{\"left_button\":\"no\"}");
        assertEquals("javascript:cb({\"R\":\"200\",\"alert_status\":false})", click(s, BUTTON_NEGATIVE));
        s.bridge("showDatePicker", null);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 0, 5);
        // Month index 0 is January, so 2024, 0, 5 is answered as 2024-01-05. Time 9:05 is padded
        // to 09:05.
        assertEquals("javascript:cb({\"date\":\"2024-01-05\"})", click(s, BUTTON_POSITIVE));
        s.bridge("showTimePicker", null);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        assertEquals("javascript:cb({\"time\":\"09:05\"})", click(s, BUTTON_POSITIVE));
    }

    @Test
    public void openUrlIsLoadedOnBackThenOpenHomeFromAGoHomePage() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // openHome replaces the home URL and openUrl leaves a pending URL. From a gohome page, the
        // first back loads the pending URL and the second loads the new home.
        s.bridge("openHome", "{\"homeUrl\":\"http://h/new\"}");
        s.bridge("openUrl", "{\"url\":\"http://h/next\"}");
        s.page("http://h/p?action=gohome");
        back(s);
        assertEquals("http://h/next", s.lastUrl());
        back(s);
        assertEquals("http://h/new", s.lastUrl());
    }

    @Test
    public void menuActionSetsTheRightButtonAndItsTapAnswers() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // The share menu type shows the right button with the share icon, and tapping it answers
        // cb with R "200".
        s.bridge("handleMenuAction", "{\"type\":\"share\"}");
        ImageButton right = s.activity.findViewById(R.id.interhos_header_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(R.drawable.ic_interhos_share, shadowOf(right.getDrawable()).getCreatedFromResId());
        right.performClick();
        assertEquals("javascript:cb({\"R\":\"200\"})", s.lastUrl());
    }

    @Test
    public void pickPatientResultAndFinishWebFinish() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // pickPatientResult finishes the screen with name and phone as result extras, while
        // finishWeb only finishes it.
        s.bridge("pickPatientResult", "{\"name\":\"Li\",\"phone\":\"138\"}");
        assertTrue(s.activity.isFinishing());
        Intent result = shadowOf(s.activity).getResultIntent();
        assertEquals("Li", result.getStringExtra("name"));
        assertEquals("138", result.getStringExtra("phone"));
        s = WapLinkScreen.open(HOME);
        s.bridge("finishWeb", null);
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void scannerCodeReachesTheCallback() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // The scanner starts BarCodeActivity for a result. A 200 result with barcode X answers cb
        // with a numeric R and the code.
        s.bridge("openBarCodeScanner", null);
        Intent scan = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(s.activity).receiveResult(scan, 200, new Intent().putExtra("barcode", "X"));
        assertEquals("javascript:cb({\"R\":200,\"code\":\"X\"})", s.lastUrl());
    }

    @Test
    public void shareAndAShareDataPageShowTheShareDialog() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // The share values are checked on the dialog's url and text fields.
        s.bridge("share", "{\"shareText\":\"t\",\"shareUrl\":\"http://h/s\"}");
        ShareDialog d = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("http://h/s", d.url);
        // A share_data of text_url makes the start of fx.html show the share dialog, whose text is
        // expected to be "text".
        s = new WapLinkScreen(new Intent(RuntimeEnvironment.getApplication(), s.activity.getClass())
                .putExtra("url", HOME).putExtra("share_data", "text_url"));
        s.client().onPageStarted(s.webView, "http://h/fx.html", null);
        d = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("text", d.text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadImageSavesThePictureOrToastsFailure() throws Exception {
        // Without an imageUrl the save fails at once. Native graphics mode lets the 4x4 bitmap
        // encode to real PNG bytes for the server to return.
        WapLinkScreen s = WapLinkScreen.open(HOME);
        s.bridge("downloadImage", "{}");
        assertEquals("save picture fail", ShadowToast.getTextOfLatestToast());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (LocalServer server = new LocalServer("/a.png", png.toByteArray())) {
            s.bridge("downloadImage", "{\"imageUrl\":\"" + server.url("/a.png") + "\"}");
            LocalServer.waitFor(() -> "save picture success".equals(ShadowToast.getTextOfLatestToast()));
            // A successful save leaves exactly one file in the hlwyy_pictures folder on external
            // storage.
            assertEquals(1, new File(Environment.getExternalStorageDirectory(), "hlwyy_pictures").list().length);
            // A path the server does not serve must end in the fail toast.
            s.bridge("downloadImage", "{\"imageUrl\":\"" + server.url("/none.png") + "\"}");
            LocalServer.waitFor(() -> "save picture fail".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void callPhoneNeedsThePermission() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // Without CALL_PHONE a toast asks for the dialing permission. Once it is granted, an
        // ACTION_CALL intent for tel:120 is started.
        s.bridge("callPhone", "{\"tel\":\"120\"}");
        assertEquals("请允许拨号权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.bridge("callPhone", "{\"tel\":\"120\"}");
        Intent call = started(s);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void wxPayFillsTheModelAndAnswersUnpaid() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // wxPay stores the appId on WebJSUtils and answers with a pay_result of not paid.
        s.bridge("wxPay", "{\"appId\":\"wx1\",\"prepay_id\":\"p\"}");
        assertEquals("wx1", WebJSUtils.appId);
        assertEquals("javascript:cb({\"R\":\"200\",\"pay_result\":" + WeiXinPayUtils.PAY_NOT_PAID + "})", s.lastUrl());
    }

    @Test
    public void loginKeepsThePhoneAndLiveClassWarnsOffWifi() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        ActionManager live = ActionManager.getInstance(s.activity);
        s.bridge("startLogin", "{\"phone\":\"139\"}");
        // Login stores the phone in the user info, sets the push account and performs a login
        // action on the live manager.
        assertEquals("139", AppWapLinkConfig.getInstance().getUserInfo().getPhone());
        assertEquals("139", XGPushManager.account);
        assertEquals("login", live.lastAction);
        // XGPushManager.account is static, so it is reset here before other tests read it.
        XGPushManager.account = null;
        // Robolectric's active network is mobile
        s.bridge("logoutWithNetworkCheck", "{\"classid\":7}");
        // On a mobile network the live class waits for the confirm dialog: lastAction stays login
        // until the positive button is pressed, and then becomes video with class 7.
        assertEquals("login", live.lastAction);
        assertEquals(s.activity.getString(R.string.interhos_dialog_mes_live),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        click(s, BUTTON_POSITIVE);
        assertEquals("video", live.lastAction);
        assertEquals(7, live.recordClassId);
    }

    @Test
    public void openActivityByNameStartsTheConfiguredClass() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // Earlier starts are cleared, so a null next start proves that nothing was started while
        // no class name is configured.
        shadowOf(s.activity).clearNextStartedActivities();
        s.bridge("openActivityByName", null);
        assertNull(started(s));
        assertFalse(s.activity.isFinishing());
        // Once a class name is set, a new screen starts that class and finishes itself; the name
        // is set back to null afterwards.
        AppWapLinkConfig.getInstance().getBuilder().setActivityClassName("com.host.Main");
        s = WapLinkScreen.open(HOME);
        s.bridge("openActivityByName", null);
        assertEquals("com.host.Main", started(s).getComponent().getClassName());
        assertTrue(s.activity.isFinishing());
        AppWapLinkConfig.getInstance().getBuilder().setActivityClassName(null);
    }

    @Test
    public void fragmentResultsAnswerItsPage() {
        // A plain FragmentActivity hosts a BaseWapFragment and a bare WebView, so WebJSUtils runs
        // here without WapLinkMainActivity.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWapFragment f = new BaseWapFragment();
        a.getSupportFragmentManager().beginTransaction().add(f, "f").commitNow();
        WebView w = new WebView(a);
        WebJSUtils js = new WebJSUtils(a, f, w);
        // handleUrl parses the bridge URL directly. The scan result arrives through the host
        // activity and is expected to answer cb2 on the bare view.
        new WebViewUtils().handleUrl(js, w, "jsbridge://openBarCodeScanner?callbackId=cb2");
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, 200, new Intent().putExtra("barcode", "Y"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:cb2({\"R\":200,\"code\":\"Y\"})", shadowOf(w).getLastLoadedUrl());
        // startActivityForCallback ties REQUEST_CODE_RESULT to cb3, and a RESULT_OK with no data
        // answers it with R 200.
        f.startActivityForCallback(new Intent(), WebJSUtils.REQUEST_CODE_RESULT, "cb3");
        f.onActivityResult(WebJSUtils.REQUEST_CODE_RESULT, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:cb3({\"R\":200})", shadowOf(w).getLastLoadedUrl());
    }
}
