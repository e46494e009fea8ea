// Stand-in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (PDF viewer; the served one needs pdfium's native code): a page-number label.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Shows the current page number (from 1) at the viewer's right edge. */
public class DefaultScrollHandle extends TextView {

    /**
     * Unlike the library's handle, this label cannot be dragged to scroll through pages.
     */
    public DefaultScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
