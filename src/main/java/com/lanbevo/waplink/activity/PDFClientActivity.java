/*
 * Displays a local PDF whose path arrives in the pdf_file_path extra, with a page counter and a
 * seek bar kept in step with the viewer. loadPdf opens the file and registers this activity as the
 * draw, load and page-change listener, and a loading dialog stays up until loadComplete reports
 * the page count. onPageChanged updates the label and the seek bar and marks the document as read
 * on its last page; onProgressChanged turns a dragged bar position back into a page jump. The back
 * icon and the back key both return result code 200 with pdf_read_result set to 0 or 1.
 */
package com.lanbevo.waplink.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.lanbevo.waplink.R;
import com.lanbevo.waplink.widget.DialogHelper;

import java.io.File;

/**
 * PDF文件显示界面
 */
@Instrumented
public class PDFClientActivity extends FragmentActivity
        implements SeekBar.OnSeekBarChangeListener, OnDrawListener, OnLoadCompleteListener, OnPageChangeListener {

    public static final String TAG = PDFClientActivity.class.getSimpleName();

    PDFView pdfView;
    // PDF文档总页数
    int pageCount, currentPage;
    TextView pageNumView;
    SeekBar progressSeekBar;
    ImageView backImageView;

    String filePath;
    Dialog loadingDialog;
    /**
     * Set when the user drags the bar, so that the page change caused by the drag does not move
     * the bar again; it is cleared after every page change.
     */
    boolean seeking = false;
    /**
     * Starts at 0 and becomes 1 once the last page has been shown; it is never reset back to 0.
     */
    int readCompleted = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pdf);

        readIntentExtras();
        bindViews();
        loadPdf();

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void readIntentExtras() {
        this.filePath = getIntent().getStringExtra("pdf_file_path");
    }

    private void bindViews() {
        this.pdfView = (PDFView) findViewById(R.id.pdfView);
        this.pageNumView = (TextView) findViewById(R.id.pdf_page_num);
        this.progressSeekBar = (SeekBar) findViewById(R.id.pdf_play_progress);
        this.backImageView = (ImageView) findViewById(R.id.pdf_back);
    }

    private void loadPdf() {
        File file = new File(filePath);
        // The back listener is attached before the file check, so the back icon still returns a
        // result when the file is missing or fails to load.
        backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, PDFClientActivity.class);
                        Intent intent = new Intent();
                        intent.putExtra("pdf_read_result", readCompleted);
                        setResult(200, intent);
                        finish();
                    }
                }

        );
        // When the file does not exist, the seek bar gets no listener and no dialog is shown.
        if (file.exists()) {
            try {
                pdfView.fromFile(file).defaultPage(1)
                        .enableSwipe(true)
                        .onDraw(this) // 绘制监听器
                        .onLoad(this) // 载入元素监听器
                        .onPageChange(this) //  页面改变监听器
                        .load();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.pdf_load_error_tip, Toast.LENGTH_LONG).show();
                // Returning here skips the seek-bar listener and the loading dialog, so the bar
                // stays inert after a load error.
                return;
            }
            this.progressSeekBar.setOnSeekBarChangeListener(this);
            // The dialog is dismissed in loadComplete once the document has finished loading.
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
        // pageCount stays 0 until loading finishes, and onProgressChanged scales the bar position
        // by this value.
        pageCount = nbPages;
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shown as current/total, e.g. 3/10.
        pageNumView.setText(page + "/" + pageCount);
        if (!seeking) {
            // Maps the page to 0..100, e.g. page 5 of 10 gives 50 and the last page gives 100.
            progressSeekBar.setProgress((int) (page * 1.0f / pageCount * 100));
        }
        seeking = false;

        // Reaching the last page counts as reading the whole document, whether the user swiped to
        // it or jumped there with the bar.
        if (page == pageCount) {
            readCompleted = 1;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            seeking = true;
            // Scales the bar back to a page, e.g. progress 50 with 20 pages gives 10.0, and the
            // cast truncates it to jumpTo(10).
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
        boolean handled = false;
        //确定按下退出键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns the same result as the back icon, so callers see code 200 and the read flag
            // from either exit.
            Intent intent = new Intent();
            intent.putExtra("pdf_read_result", readCompleted);
            setResult(200, intent);
            finish();
            handled = true;
        }

        return  handled;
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
