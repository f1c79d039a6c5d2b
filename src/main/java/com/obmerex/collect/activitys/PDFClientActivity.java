/*
 * Shows a local PDF whose path comes from the intent, and reports back whether the reader reached
 * the last page. onCreate reads the extras, then initViews loads the file into PDFView, with this
 * activity as the draw, load and page-change listener, and shows a loading dialog that
 * loadComplete dismisses. onPageChanged keeps the page label and seek bar in step and sets
 * readResult. onProgressChanged turns the user's seek-bar moves into page jumps, and seekingByUser
 * stops the page change that follows from rewriting the bar. The header back button and the back
 * key both return readResult with result code 200.
 */
package com.obmerex.collect.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.obmerex.collect.R;
import com.lanbevo.waplink.widget.DialogHelper;

import java.io.File;

/**
 * PDF阅读界面
 */
@Instrumented
public class PDFClientActivity extends Activity implements SeekBar.OnSeekBarChangeListener, OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {
    public static final String TAG = PDFClientActivity.class.getSimpleName();

    int documentType;
    PDFView pdfView;
    TextView pageNumberView;
    SeekBar progressBar;
    String filePath; //文件路径
    Dialog loadingDialog;
    /**
     * Set by loadComplete; onProgressChanged uses it to map a 0 to 100 bar position to a page.
     */
    int pageCount;
    /**
     * Set true by a user drag and cleared by the next page change, so one jump skips the bar
     * update.
     */
    boolean seekingByUser = false;
    int readResult = 0; //阅读结果. 0是未读完， 1是已读到最后一页

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Monitoring-agent trace calls wrap each lifecycle step in this activity, here around the
        // whole of onCreate.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collect_pdf);
        readIntentExtras();
        initViews();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        documentType = intent.getIntExtra("type", 0);
        filePath = intent.getStringExtra("pdf_file_path");
    }

    private void initViews() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pageNumberView = (TextView) findViewById(R.id.pdf_page_num);
        progressBar = (SeekBar) findViewById(R.id.pdf_play_progress);
        findViewById(R.id.pdf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as the back key: code 200 with the read result under
                // "pdf_read_result".
                CrashTrail.getInstance().onClickEventEnter(v, PDFClientActivity.class);
                Intent i = new Intent();
                i.putExtra("pdf_read_result", readResult);
                setResult(200, i);
                finish();
            }
        });
        // If the file is missing, nothing is loaded, no seek-bar listener is set and no loading
        // dialog is created.
        File file = new File(filePath);
        if (file.exists()) {
            try {
                pdfView.fromFile(file)
                        .defaultPage(1)
                        .enableSwipe(true)
                        .onDraw(this)
                        .onLoad(this)
                        .onPageChange(this)
                        .load();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.pdf_load_error_tip, Toast.LENGTH_LONG).show();
                // On a load exception the method returns early, so the seek bar gets no listener
                // and no dialog is shown.
                return;
            }
            // Attached only after the load call returns, so bar moves before that trigger no
            // jumps.
            progressBar.setOnSeekBarChangeListener(this);
            loadingDialog = DialogHelper.createLoadingDialog(this);
            loadingDialog.show();

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void loadComplete(int nbPages) {
        // Kept for onProgressChanged, which maps seek-bar positions to pages.
        pageCount = nbPages;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumberView.setText(page + "/" + pageCount);
        if (!seekingByUser) {
            // Float math avoids integer division: page 3 of 12 gives 0.25 × 100 = 25, where int
            // division would give 0.
            progressBar.setProgress((int) ((page * 1.0f / pageCount) * 100));
        }
        seekingByUser = false;
        // Once the last page is shown, readResult stays 1 for the rest of the session; nothing
        // resets it.
        if (page == pageCount) {
            readResult = 1;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //User move the progressbar
        if (fromUser) {
            seekingByUser = true;
            // Example: progress 50 with 12 pages gives 50 / 100 × 12 = 6.0, so jumpTo(6);
            // fractions are truncated by the cast.
            float pos = progress * 1.0f / 100 * pageCount;
            pdfView.jumpTo((int) pos);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the header button; other keys return false so they are
        // left to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("pdf_read_result", readResult);
            setResult(200, i);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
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
