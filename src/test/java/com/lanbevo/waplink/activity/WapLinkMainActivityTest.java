/*
 * Robolectric tests for the main WapLink web screen, driven through WapLinkScreen. They cover
 * starting from a URL, a model or a view link; how page loads set the header; and what the back
 * key does in each state. They also cover full-screen video, file upload, the error view, new
 * intents, scan results, bridge callbacks, the welcome dialog and the update check against a local
 * server. The static helpers read the left header icon, send the back key, and fetch the latest
 * alert dialog and its message.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanbevo.waplink.R;
import com.lanbevo.waplink.WapLinkScreen;
import com.lanbevo.waplink.config.AppWapLinkConfig;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.tencent.qcloud.suixinbo.manager.ActionManager;
import com.ucmed.networksample.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WapLinkMainActivityTest {

    static final String HOME = "http://h/home.html";

    static Intent intent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WapLinkMainActivity.class).putExtra("url", url);
    }

    static View view(WapLinkScreen s, int id) {
        return s.activity.findViewById(id);
    }

    /**
     * Reads which drawable resource the left header button was given, so the back and home icons
     * can be told apart.
     */
    static int leftIcon(WapLinkScreen s) {
        return shadowOf(((android.widget.ImageButton) view(s, R.id.interhos_header_left)).getDrawable()).getCreatedFromResId();
    }

    static void back(WapLinkScreen s) {
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        // A null dialog yields null instead of throwing, so offered can still compare when no
        // dialog appeared.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    @Test
    public void startsFromUrlOrModelAndRestoresTheModel() {
        // With neither a url extra nor a model, building the screen must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new WapLinkScreen(intent(null)));
        WaplinkEnterModel model = new WaplinkEnterModel();
        model.url = "http://h/m.html";
        model.warnUrls = new String[] {"pay"};
        // With only the model extra, its url is loaded. After recreate, the new activity still has
        // warnUrls[0] as pay and loads the same URL again.
        WapLinkScreen s = new WapLinkScreen(intent(null).putExtra("model", model));
        assertEquals(model.url, s.lastUrl());
        WapLinkMainActivity again = s.controller.recreate().get();
        assertNotSame(s.activity, again);
        assertEquals("pay", again.model.warnUrls[0]);
        assertEquals(model.url, shadowOf((WebView) again.findViewById(R.id.wb_main)).getLastLoadedUrl());
    }

    @Test
    public void pageFinishedSetsTheHeader() {
        // The action_url act and warn_urls pay extras decide, below, which page hides the right
        // button and which page asks before leaving.
        WapLinkScreen s = new WapLinkScreen(intent(HOME).putExtra("action_url", "act").putExtra("warn_urls", new String[] {"pay"}));
        View left = view(s, R.id.interhos_header_left);
        s.page(HOME);
        // On the home URL the left button is invisible, and another page shows it with the back
        // icon.
        assertEquals(View.INVISIBLE, left.getVisibility());
        s.page("http://h/a.html");
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(R.drawable.ic_interhos_back, leftIcon(s));
        // The query action=gohome switches the left icon to home, and tapping it loads HOME.
        s.page("http://h/b.html?action=gohome");
        assertEquals(R.drawable.ic_interhos_home, leftIcon(s));
        left.performClick();
        assertEquals(HOME, s.lastUrl());
        // A visit to HOME reported through history is expected to clear the web view's history.
        s.client().doUpdateVisitedHistory(s.webView, HOME, false);
        assertTrue(shadowOf(s.webView).wasClearHistoryCalled());

        // A URL containing the warn entry pay makes back show the confirmation dialog instead of
        // leaving.
        s.page("http://h/pay.html");
        back(s);
        assertTrue(latest().isShowing());
        assertEquals(s.activity.getString(R.string.interhos_confirm_mes), message(latest()));

        // action=none hides only the left button, and action=hidden hides the whole header.
        s.page("http://h/c.html?action=none");
        assertEquals(View.INVISIBLE, left.getVisibility());
        s.page("http://h/c.html?action=hidden");
        assertEquals(View.GONE, view(s, R.id.interhos_header).getVisibility());
        // The right button shows on d.html but is invisible on act.html, which contains the
        // configured action_url act.
        s.page("http://h/d.html");
        assertEquals(View.VISIBLE, view(s, R.id.interhos_header_right).getVisibility());
        s.page("http://h/act.html");
        assertEquals(View.INVISIBLE, view(s, R.id.interhos_header_right).getVisibility());
    }

    @Test
    public void titleComesFromThePage() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        android.widget.TextView title = (android.widget.TextView) view(s, R.id.interhos_header_title);
        shadowOf(s.webView).getWebChromeClient().onReceivedTitle(s.webView, "T");
        assertEquals("T", title.getText().toString());
        // A title of a single space falls back to the default header title resource.
        shadowOf(s.webView).getWebChromeClient().onReceivedTitle(s.webView, " ");
        assertEquals(s.activity.getString(R.string.interhos_header_title), title.getText().toString());
    }

    @Test
    public void backKey() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        s.page("http://h/b.html?action=gohome");
        // A pending URL is loaded by the first back. The second back, still on the gohome page,
        // loads HOME.
        s.activity.setPendingUrl("http://h/p.html");
        back(s);
        assertEquals("http://h/p.html", s.lastUrl());
        back(s);
        assertEquals(HOME, s.lastUrl());

        s.page("http://h/a.html");
        // When the view can go back, back calls goBack exactly once.
        shadowOf(s.webView).setCanGoBack(true);
        back(s);
        assertEquals(1, shadowOf(s.webView).getGoBackInvocations());

        // On HOME with no history, the first back only shows the exit toast and the second back
        // finishes the activity.
        s.page(HOME);
        shadowOf(s.webView).setCanGoBack(false);
        back(s);
        assertEquals(s.activity.getString(R.string.interhos_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(s.activity.isFinishing());
        back(s);
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void fullScreenVideoAndFileUpload() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        WebChromeClient chrome = shadowOf(s.webView).getWebChromeClient();
        boolean[] hidden = {false};
        // An open custom view is closed by back before any history step, so goBack is not called.
        chrome.onShowCustomView(new View(s.activity), () -> hidden[0] = true);
        shadowOf(s.webView).setCanGoBack(true);
        back(s);
        assertTrue(hidden[0]);
        assertEquals(0, shadowOf(s.webView).getGoBackInvocations());

        Uri[][] chosen = new Uri[1][];
        // The data Uri of the chooser's result becomes the single entry passed to the page's
        // callback.
        chrome.onShowFileChooser(s.webView, uris -> chosen[0] = uris, WapLinkScreen.anyFile());
        Intent chooser = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("file:///tmp/a.txt");
        shadowOf(s.activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void errorViewReloads() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        s.client().onPageStarted(s.webView, HOME, null);
        // Error -2 between page start and finish hides the web view and shows the error image, and
        // tapping that image reloads once.
        s.client().onReceivedError(s.webView, -2, "down", HOME);
        s.client().onPageFinished(s.webView, HOME);
        assertEquals(View.GONE, s.webView.getVisibility());
        assertEquals(View.VISIBLE, view(s, R.id.iv_error).getVisibility());
        assertTrue(view(s, R.id.iv_error).performClick());
        assertEquals(1, shadowOf(s.webView).getReloadInvocations());
    }

    @Test
    public void intents() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // ACTION_NEW_URL with a new_url extra makes the existing screen load that URL.
        s.controller.newIntent(new Intent(WapLinkMainActivity.ACTION_NEW_URL).putExtra("new_url", "http://h/n.html"));
        assertEquals("http://h/n.html", s.lastUrl());

        // The part of a view link after ? is loaded as the page, and the left button stays
        // invisible on it. A link with no query falls back to the url extra.
        WapLinkScreen link = new WapLinkScreen(intent(HOME).setAction(Intent.ACTION_VIEW).setData(Uri.parse("networksample://open?http://h/x.html")));
        assertEquals("http://h/x.html", link.lastUrl());
        link.page("http://h/x.html");
        assertEquals(View.INVISIBLE, view(link, R.id.interhos_header_left).getVisibility());
        WapLinkScreen plain = new WapLinkScreen(intent(HOME).setAction(Intent.ACTION_VIEW).setData(Uri.parse("networksample://open")));
        assertEquals(HOME, plain.lastUrl());

        ActionManager live = ActionManager.getInstance(s.activity);
        int count = live.videoCount;
        // Type 2 with classid 7 in data starts one live video for class 7, measured against the
        // count read before.
        new WapLinkScreen(intent(HOME).putExtra("type", 2).putExtra("data", "{\"classid\":7}"));
        assertEquals(count + 1, live.videoCount);
        assertEquals(7, live.recordClassId);
    }

    @Test
    public void scannedCodeReachesThePageAsAString() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        // The barcode O'1 contains a single quote and must reach the page as a double-quoted
        // JavaScript string argument.
        s.activity.onActivityResult(WapLinkMainActivity.REQUEST_SCAN, 200, new Intent().putExtra("barcode", "O'1"));
        assertEquals("javascript:getCourseId(\"O'1\")", s.lastUrl());
    }

    @Test
    public void bridgeAnswersTheCallback() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        s.bridge("showAlertDialog", "{\"title\":\"t\"}");
        // Confirming the dialog answers the page by loading javascript:cb(...) with alert_status.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String js = s.lastUrl();
        assertTrue(js, js.startsWith("javascript:cb(") && js.contains("alert_status"));
    }

    @Test
    public void welcomeShowsUntilAccepted() {
        WapLinkScreen s = WapLinkScreen.open(HOME);
        String welcome = s.activity.getString(R.string.interhos_welcome_mes);
        // The welcome message shows on the first open. Once it is accepted and the dialogs are
        // reset, the latest dialog of a new screen, if any, must not be the welcome.
        assertEquals(welcome, message(latest()));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();
        WapLinkScreen.open(HOME);
        assertNotEquals(welcome, message(latest()));
    }

    @Test
    public void updateOfferedOnlyForAHigherVersion() throws Exception {
        assertTrue(offered(99));
        assertFalse(offered(1));
    }

    static boolean offered(int versionCode) throws Exception {
        // The server answers with the given versionCode: 99 is expected to bring the update dialog
        // and 1 is not.
        String answer = "{\"versionCode\": " + versionCode + ", \"downloadUrl\": \"http://127.0.0.1/x.apk\"}";
        try (LocalServer server = new LocalServer("/up", answer.getBytes())) {
            AppWapLinkConfig.getInstance().getBuilder().setUpdateUrl(server.url("/up"));
            WapLinkScreen s = WapLinkScreen.open(HOME);
            // The wait lasts until the server has a request and no RequestDataTask thread remains;
            // idling then delivers the answer to the screen.
            LocalServer.waitFor(() -> !server.bodies.isEmpty()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RequestDataTask")));
            ShadowLooper.idleMainLooper();
            return s.activity.getString(R.string.interhos_update_mes).equals(message(latest()));
        } finally {
            // The update URL is cleared in finally because the configuration is a shared singleton
            // that later tests also read.
            AppWapLinkConfig.getInstance().getBuilder().setUpdateUrl(null);
        }
    }
}
