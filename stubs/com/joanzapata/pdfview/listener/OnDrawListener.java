// Stand-in for the android-pdfview draw listener.
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
