// The views of R.layout.activity_showweb under their ids, for the activities that import this package.
package kotlinx.android.synthetic.main.activity_showweb

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.obtevia.lawyer.R
import kotlinx.android.synthetic.main.cachedView

/**
 * Each view is looked up once per activity through cachedView and then served from its cache, like
 * the other layout accessors.
 */
val Activity.toolbar: RelativeLayout get() = cachedView(R.id.toolbar)
val Activity.toolbar_title: TextView get() = cachedView(R.id.toolbar_title)
val Activity.progress: ProgressBar get() = cachedView(R.id.progress)
/**
 * Calling it from an activity whose layout lacks this id finds nothing to cache.
 */
val Activity.webView: WebView get() = cachedView(R.id.webView)
