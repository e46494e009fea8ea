/*
 * Binds map search results (PoiItem) to item_text rows, showing each item's string form in gray
 * above its snippet.
 */
package com.obtevia.lawyer.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.obtevia.lawyer.R
import com.obtevia.lawyer.base.BaseAdapter
import com.obtevia.lawyer.base.BaseRecyclerHolder

class LocationSearchAdapter(var context: Context, var list: List<PoiItem>) : BaseAdapter<PoiItem>(list, context) {
    override fun convert(holder: BaseRecyclerHolder?, mList: List<PoiItem>?, position: Int) {
        var item: PoiItem? = if (mList != null) mList.get(position) else null
        var txt:TextView=holder!!.getView(R.id.txt)
        var subtext:TextView=holder.getView(R.id.subtext)
        // Set on every bind, so a recycled row always shows the snippet line.
        subtext.visibility=View.VISIBLE
        txt.text=item.toString()
        subtext.text=item!!.snippet
        txt.setTextColor(context.resources.getColor(R.color.gray_3))
    }

    override fun getLayoutId(): Int {
        return R.layout.item_text
    }

    /**
     * Returns a fixed 10, independent of how many items the list holds.
     */
    override fun getContentLength(): Int {
        return  10
    }
}
