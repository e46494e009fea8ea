/*
 * Shows a PDF read directly from a local path in the "url" extra, with the "title" extra as the
 * toolbar title. Unlike FilePreviewActivity, it downloads nothing and checks nothing about the
 * path. initViews styles the status bar and toolbar, wires the back button, then loads the file
 * into the PDFView. The load, page and click callbacks are empty.
 */
package com.obtevia.lawyer.activity

import android.os.Build
import android.os.StrictMode
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.lawyer.R
import java.io.File

class PdfActivity : BaseActivity(), ViewPager.OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, View.OnClickListener, OnPageChangeListener {

    override val layoutId: Int
        get() = R.layout.activity_pdf

    override fun setViewClick() {

    }

    private var pdfView: PDFView? = null

    override fun initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        // pdfView must be set before displayFromFile, which dereferences it with !!.
        pdfView = findViewById(R.id.pdfView)
        val url = intent.getStringExtra("url")
        // A missing title extra leaves the toolbar title empty.
        findViewById<TextView>(R.id.toolbar_title).text = intent.getStringExtra("title")
        findViewById<RelativeLayout>(R.id.toolbar).setBackgroundResource(R.color.white)
        setBack()
        // With no url the PDFView stays blank. Any url is treated as a filesystem path, not
        // fetched.
        if (url == null) {
            return
        } else {
           displayFromFile(File(url))
        }
    }

    private fun displayFromFile(file: File) {

        try {
            // The viewer has swipe disabled, annotations rendered, a scroll handle and 10 units
            // between pages. Page errors go to the empty onPageError, and builder exceptions are
            // only printed.
            pdfView!!.fromFile(file).onPageChange(this).enableSwipe(false)
                    .enableAnnotationRendering(true)
                    .onLoad(this).scrollHandle(DefaultScrollHandle(this)).spacing(10)
                    .onPageError(this).load()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * The load and page callbacks exist because this activity is passed as a listener, but they
     * take no action.
     */
    override fun loadComplete(nbPages: Int) {}


    override fun onPageChanged(page: Int, pageCount: Int) {

    }

    override fun onPageError(page: Int, t: Throwable?) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(v: View?) {

    }

}
