// Stand-in for com.github.barteksc.pdfviewer.PDFView (PDF viewer; the served one needs pdfium's native code, which does not load on the JVM).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a PDF file and counts its pages from the file's page objects; it renders no page content:
 * it draws the current page as a blank sheet with its number. load() reports the page count to
 * the load listener and page 0 to the page listener; a file that cannot be read or is not a PDF
 * goes to the page-error listener for page 0.
 */
public class PDFView extends FrameLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGE_TREE_COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean loaded;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Number of pages: page objects in the file, else the largest page-tree count. */
    static int countPages(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        int pages = 0;
        Matcher page = PAGE_OBJECT.matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = PAGE_TREE_COUNT.matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        if (pages == 0) {
            throw new IOException("no pages found");
        }
        return pages;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;
        private DefaultScrollHandle scrollHandle;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space in dp around the page. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Pages do not turn by swipe here whatever is asked: there is one page on show. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** Nothing of the page content is rendered, annotations included. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * Here the page count is worked out synchronously, so the listeners fire before load()
         * returns; the library decodes the document in the background and reports later.
         */
        public void load() {
            removeAllViews();
            loaded = false;
            pageCount = 0;
            currentPage = 0;
            int pad = (int) (spacing * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            try {
                pageCount = countPages(Files.readAllBytes(file.toPath()));
            } catch (IOException | RuntimeException e) {
                invalidate();
                if (onPageErrorListener != null) {
                    // This stub sends a file that fails to open to the page-error listener,
                    // whereas the library reports load failures to its separate onError listener.
                    onPageErrorListener.onPageError(0, e);
                }
                return;
            }
            loaded = true;
            if (scrollHandle != null) {
                scrollHandle.setPageNum(1);
                addView(scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.END | Gravity.CENTER_VERTICAL));
            }
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(0, pageCount);
            }
        }
    }
}
