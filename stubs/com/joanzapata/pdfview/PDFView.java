// Stand-in for the android-pdfview renderer: counts pages with PDFBox and reports page changes; draws no page.
package com.joanzapata.pdfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    int pageCount;
    int currentPage;
    OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the given page, 1 to the page count. */
    public void jumpTo(int page) {
        currentPage = Math.max(1, Math.min(page, pageCount));
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public class Configurator {

        final File file;
        int defaultPage = 1;
        OnLoadCompleteListener loadListener;
        OnPageChangeListener pageListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The flag is ignored here; in android-pdfview it turns page swiping on or off.
         */
        public Configurator enableSwipe(boolean enabled) {
            return this;
        }

        /**
         * The listener is dropped and never called here; android-pdfview calls it each time it
         * draws a page layer.
         */
        public Configurator onDraw(OnDrawListener listener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        /** Reads the document at once; a file that is not a PDF throws. */
        public void load() throws IOException {
            PDDocument document = PDDocument.load(file);
            try {
                pageCount = document.getNumberOfPages();
            } finally {
                document.close();
            }
            pageChangeListener = pageListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.loadComplete(pageCount);
                    }
                    jumpTo(defaultPage);
                }
            });
        }
    }
}
