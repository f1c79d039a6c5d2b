/*
 * Shared routines and tests for PDF viewer activities. open builds the given viewer from a file
 * path extra. readsThreePages writes a blank three-page PDF with PDFBox and walks the page label,
 * the seek bar and both ways back. tipsOnBadFile checks the load error toast. The routines take
 * the viewer class so another viewer's test can reuse them, and they check results as code 200
 * with a pdf_read_result extra.
 */
package com.lanbevo.waplink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanbevo.waplink.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Both PDF viewers; the collect viewer's test calls the routines here. */
@RunWith(RobolectricTestRunner.class)
public class PDFClientActivityTest {

    public static Activity open(Class<? extends Activity> viewer, File file) {
        Intent intent = new Intent().putExtra("pdf_file_path", file.getPath());
        Activity activity = Robolectric.buildActivity(viewer, intent).setup().get();
        // Idling lets loading posted during setup finish before callers read the page label or
        // toasts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void assertResult(Activity activity, int read) {
        assertEquals(200, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing extra fail the check for both 0 and 1.
        assertEquals(read, shadowOf(activity).getResultIntent().getIntExtra("pdf_read_result", -1));
    }

    /** 1/3; the bar jumps to 2/3; back button gives 0; the bar's end shows 3/3; back key gives 1. */
    public static void readsThreePages(Class<? extends Activity> viewer) throws Exception {
        File file = File.createTempFile("three", ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        Activity activity = open(viewer, file);
        TextView page = activity.findViewById(R.id.pdf_page_num);
        SeekBar bar = activity.findViewById(R.id.pdf_play_progress);
        assertEquals("1/3", page.getText().toString());
        ((SeekBar.OnSeekBarChangeListener) activity).onProgressChanged(bar, 67, true);
        // Progress 67 of 100 is expected to land on page 2 of 3, and progress 100 later on page 3.
        assertEquals("2/3", page.getText().toString());
        // Leaving by the back button before the last page reports 0, while the back key after page
        // 3 has been shown reports 1.
        activity.findViewById(R.id.pdf_back).performClick();
        assertResult(activity, 0);
        ((SeekBar.OnSeekBarChangeListener) activity).onProgressChanged(bar, 100, true);
        assertEquals("3/3", page.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult(activity, 1);
    }

    public static void tipsOnBadFile(Class<? extends Activity> viewer) throws Exception {
        File file = File.createTempFile("text", ".pdf");
        // Plain text under a .pdf name cannot be parsed as a PDF, so the viewer is expected to
        // show the load error tip.
        Files.write(file.toPath(), "not a pdf".getBytes());
        Activity activity = open(viewer, file);
        assertEquals(activity.getString(R.string.pdf_load_error_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsThreePages() throws Exception {
        readsThreePages(PDFClientActivity.class);
    }

    @Test
    public void tipsOnBadFile() throws Exception {
        tipsOnBadFile(PDFClientActivity.class);
    }

    @Test
    public void backLeavesWhenFileIsMissing() {
        // A path that does not exist still opens the viewer, and its back button then finishes
        // with result 0.
        Activity activity = open(PDFClientActivity.class, new File("/no/such.pdf"));
        activity.findViewById(R.id.pdf_back).performClick();
        assertTrue(activity.isFinishing());
        assertResult(activity, 0);
    }
}
