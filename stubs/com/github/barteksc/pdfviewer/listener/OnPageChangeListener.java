// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (PDF viewer; the served one needs pdfium's native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
