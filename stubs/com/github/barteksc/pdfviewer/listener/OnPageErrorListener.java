// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (PDF viewer; the served one needs pdfium's native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
