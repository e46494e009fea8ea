// Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (PDF viewer; the served one needs pdfium's native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
