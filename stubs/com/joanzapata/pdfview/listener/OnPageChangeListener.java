// Stand-in for the android-pdfview page listener; pages count from 1.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
