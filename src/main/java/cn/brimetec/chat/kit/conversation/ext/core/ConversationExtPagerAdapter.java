/*
 * Feeds a ViewPager with pages of conversation extensions, creating each ConversationExtPageView
 * lazily in instantiateItem and reusing it from the cache later, while destroyItem only detaches
 * it from the container. The page count comes from the extension list size, and the first page
 * also gets a red-dot count read from stored preferences when a lawyer id is stored.
 */
package cn.brimetec.chat.kit.conversation.ext.core;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * Splits the extensions into pages of 8. Each page view is built once per position, then cached in
 * pagers and added back to the pager each time its page is instantiated again.
 */
public class ConversationExtPagerAdapter extends PagerAdapter {
    private List<ConversationExt> exts;
    private SparseArray<ConversationExtPageView> pagers = new SparseArray<>();
    private ConversationExtPageView.OnExtViewClickListener listener;

    public ConversationExtPagerAdapter(List<ConversationExt> exts, ConversationExtPageView.OnExtViewClickListener listener) {
        this.exts = exts;
        this.listener = listener;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ConversationExtPageView pageView = pagers.get(position);
        if (pageView == null) {
            pageView = new ConversationExtPageView(container.getContext());
            // container_4 is shown when there are more than 4 extensions in total, no matter how
            // many land on this page.
            if (exts.size() > 4) pageView.findViewById(R.id.container_4).setVisibility(View.VISIBLE);
            else pageView.findViewById(R.id.container_4).setVisibility(View.GONE);

            pageView.setPageIndex(position);
            pageView.setOnExtViewClickListener(listener);
            // each page holds up to 8 extensions
            int offset = position * 8;
            int end = offset + 8;
            // Clamps the last page; e.g. 10 extensions give page 1 the sublist from 8 to 10.
            if (end > exts.size()) {
                end = exts.size();
            }
            pageView.updateExtViews(exts.subList(offset, end));
            pagers.put(position, pageView);
            // The red dot on slot 1 of page 0 shows the count stored under the lawyer id plus
            // red_dot_num; this runs only when a page view is first built, not on reuse.
            long lawyerId = (long)SharedPreferencesUtil.Obtain("lawyerId",0L);
            if (lawyerId != 0L){
                pagers.get(0).showRedDot(1, (int)SharedPreferencesUtil.Obtain(lawyerId + "red_dot_num",0));
            }
        }
        container.addView(pageView);
        return pageView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getCount() {
        // Ceiling division: 8 extensions give 1 page, 9 give 2, and an empty or null list gives 0.
        return exts == null ? 0 : (exts.size() + 7) / 8;
    }

    /**
     * Returns the live cache, which holds only pages already instantiated.
     */
    public SparseArray<ConversationExtPageView> getPagers() {
        return pagers;
    }
}
