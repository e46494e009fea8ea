/*
 * One page of the extension area's pager, made of eight fixed slots created in the constructor.
 * The pager adapter sets the page number, then calls updateExtViews with that page's extensions;
 * each slot's tap reports the extension's index in the whole list through OnExtViewClickListener,
 * which is how ConversationExtension finds the extension to run. showRedDot adds a count badge to
 * a slot.
 */
package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevia.lawyer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the extension area: up to 8 extensions, each an icon with its title, in two rows
 * of 4 (the second row is container_4).
 */
public class ConversationExtPageView extends FrameLayout {
    /**
     * The eight slot views in display order: the first row holds slots 0 to 3, the second 4 to 7.
     */
    private final List<View> extViews = new ArrayList<>();
    private int pageIndex;
    private OnExtViewClickListener onExtViewClickListener;

    public ConversationExtPageView(Context context) {
        super(context);
        inflate(context, R.layout.conversation_ext_page, this);
        for (int row : new int[]{R.id.container_0, R.id.container_4}) {
            LinearLayout rowLayout = findViewById(row);
            for (int i = 0; i < 4; i++) {
                // Inflated without attaching so the item view itself comes back and can be stored;
                // it is then added to the row by hand.
                View extView = LayoutInflater.from(context).inflate(R.layout.conversation_ext_item, rowLayout, false);
                rowLayout.addView(extView);
                extViews.add(extView);
            }
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setOnExtViewClickListener(OnExtViewClickListener listener) {
        this.onExtViewClickListener = listener;
    }

    /**
     * Fills the slots with the page's extensions; the slots left over stay blank.
     */
    public void updateExtViews(List<ConversationExt> exts) {
        for (int i = 0; i < extViews.size(); i++) {
            View extView = extViews.get(i);
            // Unused slots become INVISIBLE rather than GONE, so they keep their space and the
            // filled slots stay in a fixed grid.
            if (i >= exts.size()) {
                extView.setVisibility(INVISIBLE);
                continue;
            }
            ConversationExt ext = exts.get(i);
            ((ImageView) extView.findViewById(R.id.extIconImageView)).setImageResource(ext.iconResId());
            ((TextView) extView.findViewById(R.id.extTitleTextView)).setText(ext.title(getContext()));
            extView.setVisibility(VISIBLE);
            // setPageIndex must come before this call, since the index is captured here; for
            // example slot 3 on page 1 gives 1 * 8 + 3 = 11.
            int index = pageIndex * 8 + i;
            extView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after updateExtViews still receives
                // taps.
                if (onExtViewClickListener != null) {
                    onExtViewClickListener.onClick(index);
                }
            });
        }
    }

    /**
     * A count badge on the slot's icon; none for 0.
     */
    public void showRedDot(int index, int num) {
        // index is the slot on this page (0 to 7), not the place in the whole list.
        TextView redDot = extViews.get(index).findViewById(R.id.extRedDotTextView);
        redDot.setVisibility(num > 0 ? VISIBLE : GONE);
        // The text is set even at 0, while the badge is hidden.
        redDot.setText(String.valueOf(num));
    }

    public interface OnExtViewClickListener {
        /**
         * index: the extension's place in the whole list.
         */
        void onClick(int index);
    }
}
