/*
 * Drives WebClientActivity under Robolectric by calling its WebViewClient and WebChromeClient
 * directly, as a page would, and checking how the activity reacts. start() builds a fresh activity
 * from name, url and finish_url extras and caches the shadow WebView and its client for the test.
 * Results of the activities it starts (PDF viewer, barcode scanner, file chooser) are fed back
 * through the shadow's receiveResult. The page-side effect is then read from the last loaded URL,
 * often a javascript: call. Tests that need the network use LocalServer and its waitFor, which
 * idles the main looper while polling.
 */
package com.obmerex.collect.activitys;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanbevo.waplink.activity.BarCodeActivity;
import com.obmerex.collect.R;
import com.ucmed.networksample.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import com.lanbevo.waplink.WapLinkScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebClientActivityTest {

    /**
     * Start URL passed as the url extra; the finish, result-mark and PDF links below are built by
     * appending to it.
     */
    static final String HOME = "http://h/home";
    /**
     * All three are reassigned by each start(), so after a second start() a test only talks to the
     * newer activity.
     */
    WebClientActivity activity;
    ShadowWebView web;
    WebViewClient client;

    void start(String name) {
        Intent intent = new Intent().putExtra("name", name).putExtra("url", HOME).putExtra("finish_url", "done");
        // Granted before setup() so the activity starts as if the user had already allowed camera,
        // storage and phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // setup() runs create, start, postCreate, resume and visible, so the first URL load has
        // already happened when the shadow is read.
        activity = Robolectric.buildActivity(WebClientActivity.class, intent).setup().get();
        web = shadowOf(activity.webView);
        client = web.getWebViewClient();
    }

    void back() {
        // Sends only the ACTION_DOWN half of a back press straight to onKeyDown; no key-up
        // follows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsWithTitleOrNoHeaderAndFinishUrlCloses() {
        // A null name must hide the header; that activity is then dropped and a new one is built
        // with a title.
        start(null);
        assertEquals(View.GONE, activity.headerView.getVisibility());
        start("课程");
        assertEquals(HOME, web.getLastLoadedUrl());
        assertEquals("课程", activity.titleView.getText().toString());
        client.onPageStarted(activity.webView, HOME + "/done", null);
        assertTrue(activity.isFinishing());
        // recreate() destroys and rebuilds the activity with the same intent, as on rotation; the
        // new instance must reload HOME, keep the title and still close on the finish URL.
        WebClientActivity rotated = Robolectric.buildActivity(WebClientActivity.class, activity.getIntent()).setup().recreate().get();
        assertEquals(HOME + " 课程", shadowOf(rotated.webView).getLastLoadedUrl() + " " + rotated.titleView.getText());
        shadowOf(rotated.webView).getWebViewClient().onPageStarted(rotated.webView, HOME + "/done", null);
        assertTrue(rotated.isFinishing());
    }

    @Test
    public void resultPageBlocksBackThenSendsNextLinkHomeFirst() {
        start("课程");
        // A link carrying special=resultMark marks the result page; after it, a back press only
        // shows the result tip toast and leaves the activity open.
        client.shouldOverrideUrlLoading(activity.webView, HOME + "?special=resultMark");
        back();
        assertEquals(activity.getString(R.string.webview_go_result_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://h/next"));
        assertEquals(HOME, web.getLastLoadedUrl());
        client.onPageFinished(activity.webView, HOME);
        // The deferred load needs the main looper idled; before this the last loaded URL is still
        // HOME.
        ShadowLooper.idleMainLooper();
        assertEquals("http://h/next", web.getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsErrorViewAndTapReloads() {
        start("课程");
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the view check runs after onPageFinished, the
        // order in which a real WebView reports a failed load.
        client.onReceivedError(activity.webView, -2, "down", HOME);
        client.onPageFinished(activity.webView, HOME);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        // Tapping the error view must reload exactly once.
        activity.errorView.performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void pdfLinkDownloadsOpensViewerAndReportsReadResult() throws Exception {
        // Builds a one-page PDF in memory with PDFBox for the server to answer at /a.pdf.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(pdf);
        }
        start("课程");
        try (LocalServer server = new LocalServer("/a.pdf", pdf.toByteArray())) {
            // The PDFurl query value is the server address; the viewer starts only after the
            // download completes, so waitFor polls for it.
            client.shouldOverrideUrlLoading(activity.webView, HOME + "?PDFurl=" + server.url("/a.pdf"));
            LocalServer.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        }
        // The server may be closed by now, since the viewer only needs the saved file's path.
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PDFClientActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(new File(viewer.getStringExtra("pdf_file_path")).isFile());
        // Result code 200 with pdf_read_result 1 must reach the page as
        // javascript:changPdfStatus('1').
        shadowOf(activity).receiveResult(viewer, 200, new Intent().putExtra("pdf_read_result", 1));
        assertEquals("javascript:changPdfStatus('1')", web.getLastLoadedUrl());
    }

    @Test
    public void scanFromLinkOrHookDecodesACameraFrameForThePage() throws Exception {
        start("课程");
        // Both the action=scan link and the page hook JSHook.a() must start BarCodeActivity with
        // intents that filterEquals each other.
        client.shouldOverrideUrlLoading(activity.webView, HOME + "?action=scan");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        activity.new JSHook().a();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.filterEquals(scan));

        // The real scanner runs against Robolectric's shadow camera; its camera field is read by
        // reflection so the test can feed frames.
        BarCodeActivity scanner = Robolectric.buildActivity(BarCodeActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 4:2:0 preview frame: width*height luma bytes plus half as many chroma bytes, hence * 3
        // / 2.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A flat grey frame holds no code, so the first frame must leave the scanner running.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());
        // The QR square is sized to the frame height so it fits in the luma plane; columns to its
        // right are written white.
        BitMatrix qr = new QRCodeWriter().encode("C-42", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is overwritten: dark modules become 0, light ones and
                // columns past the QR width 255; the chroma bytes stay 128.
                frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        // The scanner must finish with code 200 and the decoded text in the barcode extra; passing
        // that on must call the page's getCourseId with the text quoted.
        assertEquals(200, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("C-42", result.getStringExtra("barcode"));
        shadowOf(activity).receiveResult(scan, 200, result);
        assertEquals("javascript:getCourseId(\"C-42\")", web.getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoTurnsLandscapeAndBackLeavesIt() {
        start("课程");
        // Showing a custom view, as a page does for full-screen video, must switch to landscape;
        // the empty lambda is the hide callback the page would receive.
        web.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.webView.isCustomViewShown());
        // Back while the custom view is up must leave it and return to portrait.
        back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.webView.isCustomViewShown());
    }

    @Test
    public void fileInputGetsTheChosenFile() {
        start("课程");
        // A one-slot array lets the lambda store the Uri[] it is given.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // WapLinkScreen.anyFile() supplies the FileChooserParams; the activity must start a
        // chooser for a result.
        web.getWebChromeClient().onShowFileChooser(activity.webView, callback, WapLinkScreen.anyFile());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri file = Uri.fromFile(new File("/tmp/a.txt"));
        // A RESULT_OK result carrying the file as its data must reach the page's callback as the
        // first element of the array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
