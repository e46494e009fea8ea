// The views of R.layout.activity_lv_dou_home under their ids, for the activities that import this package.
package kotlinx.android.synthetic.main.activity_lv_dou_home

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obtevia.lawyer.R
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import kotlinx.android.synthetic.main.cachedView

/**
 * Each accessor reads through cachedView: the first access per activity calls findViewById, and
 * later ones return the kept view.
 */
val Activity.topBarGroup: View get() = cachedView(R.id.topBarGroup)
val Activity.topBarBack: View get() = cachedView(R.id.topBarBack)
val Activity.topBarList: View get() = cachedView(R.id.topBarList)
val Activity.scrollGroup: View get() = cachedView(R.id.scrollGroup)
val Activity.ruleTv: View get() = cachedView(R.id.ruleTv)
/**
 * Typed accessors let callers use the widget's API, such as setting text, without a cast.
 */
val Activity.lvDouNumber: TextView get() = cachedView(R.id.lvDouNumber)
val Activity.lvDou_joinGroup: View get() = cachedView(R.id.lvDou_joinGroup)
/**
 * Callers can read isChecked of this CheckBox directly through the accessor.
 */
val Activity.lvDou_authorize: CheckBox get() = cachedView(R.id.lvDou_authorize)
val Activity.lvDou_agreement: View get() = cachedView(R.id.lvDou_agreement)
val Activity.lvDou_joinBtn: View get() = cachedView(R.id.lvDou_joinBtn)
/**
 * QMUITabSegment and ViewPager come from their libraries, and the accessor only casts what
 * findViewById returned.
 */
val Activity.tabSegment: QMUITabSegment get() = cachedView(R.id.tabSegment)
val Activity.view_pager: ViewPager get() = cachedView(R.id.view_pager)
