/*
 * Previews a file named by the "url" and "fileName" extras. It first checks that the name resolves
 * inside Config.CACHE. It then hands both values to FileDownloadManager and, when the callback
 * fires, displays Config.CACHE plus fileName on the UI thread. PDFs go to the PDFView. Other types
 * go to a TbsReaderView added to fileView, or to a tap-to-open message when the reader cannot
 * preview them. The toolbar's right text opens the same cached path in another app through a
 * FileProvider URI and a system chooser. pdfView and fileView are set in initViews before any
 * display happens, and tbsReaderView is kept so onDestroy can stop it.
 */
package com.obtevia.lawyer.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.gyf.immersionbar.ImmersionBar
import com.obtevia.global.Config
import com.obtevia.lawyer.R
import com.obtevia.lawyer.utils.FileDownloadManager
import com.obtevia.lawyer.utils.RxDownloadUtil
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale

class FilePreviewActivity : BaseActivity(), TbsReaderView.ReaderCallback , ViewPager.OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, OnPageChangeListener {

    override val layoutId: Int
        get() = R.layout.activity_file

    override fun setViewClick() {

    }

    /**
     * Shown only for PDF files. fileView hosts either the reader view or the fallback message.
     */
    private var pdfView: PDFView? = null
    private var fileView: RelativeLayout? = null

    /**
     * Created anew on each non-PDF display and kept here only so onDestroy can stop it.
     */
    private var tbsReaderView: TbsReaderView? = null

    override fun initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .init()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        val url = intent.getStringExtra("url")
        val fileName = intent.getStringExtra("fileName")
        findViewById<RelativeLayout>(R.id.toolbar).setBackgroundResource(R.color.white)
        setBack()

        // Without a url the screen keeps only its white toolbar and back button, with no title and
        // no right-text action.
        if (url == null) {
            return
        }

        fileView = findViewById(R.id.fileView)

        pdfView = findViewById(R.id.pdfView)

        findViewById<TextView>(R.id.toolbar_title).apply {
            text = fileName
        }
        findViewById<TextView>(R.id.right_text).apply {
            visibility = View.VISIBLE
            text = "其他应用打开"
            setTextColor(Color.parseColor("#0057FF"))
            textColors
        }

        // A missing fileName throws here. A name that resolves outside the cache folder returns
        // before any download, and the right text then gets no click listener.
        if (!isInCacheFolder(fileName!!)) {
            return
        }

        download2(url, fileName)
        findViewById<TextView>(R.id.right_text).setOnClickListener {
            openFileWithOtherApps(this, File(Config.CACHE + fileName))
        }


    }

    /**
     * Shows a toast on subscribe and displays the file on completion. onError and onNext do
     * nothing, so only completion leads to a display.
     */
    fun download(url: String, fileName: String){
        RxDownloadUtil.Builder(url, fileName).downloadFile(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                ToastUtils.showLong("正在为您下载...")
            }

            override fun onError(e: Throwable) {
            }


            override fun onComplete() {
                displayFile(fileName)
            }

            override fun onNext(s: String) {
            }

        })
    }

    fun download2(url: String, fileName: String){
        FileDownloadManager.download(url, fileName
        ) { success ->
            runOnUiThread {
                displayFile(fileName)
            }
        }
    }

    private fun displayFromFile(file: File) {

        try {
            // Swiping is disabled, annotations are rendered and pages are 10 units apart. This
            // activity receives the page, load and error events. Exceptions are only printed.
            pdfView!!.fromFile(file).onPageChange(this).enableSwipe(false)
                    .enableAnnotationRendering(true)
                    .onLoad(this).scrollHandle(DefaultScrollHandle(this)).spacing(10)
                    .onPageError(this).load()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun displayFile(fileName: String) {
        try {
            val cachePath: String = Config.CACHE
            val cacheFolder = File(cachePath)

            if (!cacheFolder.exists()) {
                // mkdir creates only the last folder level, not any missing parents.
                cacheFolder.mkdir()
            }
            // The comparison is case-sensitive, so "a.PDF" yields "PDF" and takes the reader route
            // below.
            if (getFileType(fileName) == "pdf") {
                fileView?.visibility = View.GONE
                pdfView?.visibility = View.VISIBLE
                displayFromFile(File(Config.CACHE + fileName))
            } else {
                tbsReaderView = TbsReaderView(this, this)

                // Each call adds another reader view filling fileView.
                fileView!!.addView(tbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))

                // preOpen reports whether the reader supports this extension. A false result leads
                // to the tap-to-open message instead.
                val canPreview = tbsReaderView!!.preOpen(getFileType(fileName), false)
                if (canPreview) {
                    val bundle = Bundle()
                    bundle.putString("filePath", Config.CACHE + fileName)
                    bundle.putString("tempPath", Config.CACHE)
                    tbsReaderView!!.openFile(bundle)
                } else {
                    ToastUtils.showLong("该文件不支持预览")
                    val textView = TextView(this)
                    // The whole TextView is clickable, not just the coloured tail added through
                    // Html.fromHtml.
                    textView.text = Html.fromHtml("该文件已下载到：" +
                            Config.CACHE +
                            fileName +
                            "<font color='#FF9900'>点击查看</font> ")
                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    // These margins are in raw pixels, so the message sits at different relative
                    // positions on different screen densities.
                    layoutParams.topMargin = 440
                    layoutParams.leftMargin = 100
                    layoutParams.rightMargin = 100
                    fileView!!.addView(textView, layoutParams)

                    textView.setOnClickListener {
                        openFileWithOtherApps(this, File(Config.CACHE + fileName))
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building the preview is only logged, leaving fileView as it was.
            Log.e("TAG", "catch" + e.message)
        }

    }

    fun openFileWithOtherApps(context: Context, file: File) {
        // The authority must match a FileProvider declared for a path that covers the cache
        // folder. Otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.obtevia.lawyer.fileprovider", file)

        var type: String? = context.contentResolver.getType(uri)
        if (type == null) {
            type = when (val fileExtension = file.extension.lowercase(Locale.getDefault())) {
                "jpg", "jpeg", "png" -> "image/$fileExtension"
                "txt" -> "text/plain"
                "pdf" -> "application/pdf"
                else -> {
                    "*/*"
                }
            }

        }
        val openIntent = Intent(Intent.ACTION_VIEW)
        openIntent.setDataAndType(uri, type)
        // Without this grant, the receiving app could not read the content URI.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooserIntent = Intent.createChooser(openIntent, "使用其他应用打开文件")
        // The plain intent is checked rather than the chooser. When no app can handle it, a toast
        // appears instead of an empty chooser.
        if (openIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(chooserIntent)
        } else {
            Toast.makeText(context, "没有可用应用打开此文件", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCallBackAction(actionType: Int?, o: Any?, o1: Any?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Only non-PDF previews create the reader, so it may still be null here.
        if (tbsReaderView != null) {
            tbsReaderView!!.onStop()
        }
    }

    /**
     * Canonical paths collapse "..". When Config.CACHE is /a/cache/, the name "../x" resolves to
     * /a/x, which does not start with "/a/cache/", so the result is false. The trailing separator
     * keeps a sibling such as /a/cache2/x from matching.
     */
    private fun isInCacheFolder(fileName: String): Boolean {
        val base = File(Config.CACHE).canonicalFile
        val target = File(Config.CACHE + fileName).canonicalFile
        val basePath = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return target.path.startsWith(basePath)
    }

    /**
     * Returns the text after the last dot, so "report.final.docx" gives "docx". An empty name or a
     * name without a dot gives "".
     */
    private fun getFileType(fileName: String): String {
        if (TextUtils.isEmpty(fileName)) {
            return ""
        }
        val i = fileName.lastIndexOf('.')
        return if (i > -1) {
            fileName.substring(i + 1)
        } else {
            ""
        }
    }

    /**
     * This callback and the page callbacks below are registered in displayFromFile or declared by
     * the interfaces, but they take no action.
     */
    override fun loadComplete(nbPages: Int) {
    }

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

    /**
     * Clicks on this screen are handled by the lambdas set in initViews and displayFile, not here.
     */
    override fun onClick(v: View?) {

    }

}
