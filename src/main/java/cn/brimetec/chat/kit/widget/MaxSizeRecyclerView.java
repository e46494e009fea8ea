/*
 * RecyclerView whose size can be capped by layout attributes: a positive cap replaces the parent's
 * measure spec with an AT_MOST limit before normal measuring.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.lawyer.R;

public class MaxSizeRecyclerView extends RecyclerView {
    private int mMaxWidth;
    private int mMaxHeight;

    public MaxSizeRecyclerView(Context context) {
        this(context, null);
    }

    public MaxSizeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxSizeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxSizeRecyclerView);
        // styleable indices: 1 = max width, 0 = max height
        mMaxWidth = a.getLayoutDimension(1, 0);
        // A missing attribute defaults to 0, which disables that cap.
        mMaxHeight = a.getLayoutDimension(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Non-positive values, including match_parent or wrap_content, leave the spec alone. A cap
        // overrides even an EXACTLY spec: a 300 px cap under a 500 px exact width lets the list
        // measure up to 300 px.
        if (mMaxWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
        }
        if (mMaxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
