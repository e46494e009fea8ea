// Stand-in for com.zhpan.bannerview.BannerViewPager (BannerViewPager library, not served): an auto-turning pager of banner pages.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each page comes from a holder the HolderCreator makes: createView, then onBind with the page's
 * item. A tap on a page reports its position; with more than one page the pager turns to the next
 * page every interval ms (wrapping to the first) while the loop runs. The indicator follows the
 * current page.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {
    private final ViewPager viewPager;
    private final List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener onPageClickListener;
    private IndicatorView indicatorView;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;
    private int indicatorHeight;
    private int indicatorSliderWidth;
    private int indicatorSliderRadius;
    private int interval = 3000;
    private boolean looping;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // Wrapping from the last page back to page 0 scrolls back across every page,
                // whereas the library's endless loop keeps moving forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                // Touches and swipes neither pause nor reset this timer, unlike the library, which
                // stops the loop while a finger is down.
                postDelayed(this, interval);
            }
        }
    };

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.setCurrentPosition(position);
                }
            }
        });
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorColor(int normalColor, int checkedColor) {
        indicatorNormalColor = normalColor;
        indicatorCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorHeight(int height) {
        indicatorHeight = height;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderWidth(int width) {
        indicatorSliderWidth = width;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderRadius(int radius) {
        indicatorSliderRadius = radius;
        return this;
    }

    /** The indicator has one look: bars; the style and slide mode are taken and not varied. */
    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    /** Pages have one look; the style is taken and not varied. */
    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        return this;
    }

    /** Width in px of the neighbouring pages shown at each side. */
    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        viewPager.setPadding(revealWidth, 0, revealWidth, 0);
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Shows the items from the first page on, sets up the indicator and starts the loop. */
    public void create(List<T> list) {
        stopLoop();
        data.clear();
        data.addAll(list);
        viewPager.setAdapter(new BannerAdapter());
        if (indicatorView != null) {
            // Without setIndicatorColor both colours stay 0, fully transparent, so the bars cannot
            // be seen; the library has visible default colours.
            indicatorView.setColors(indicatorNormalColor, indicatorCheckedColor);
            if (indicatorHeight > 0 && indicatorSliderWidth > 0) {
                indicatorView.setSlider(indicatorHeight, indicatorSliderWidth, indicatorSliderRadius);
            }
            indicatorView.setPageSize(data.size());
            indicatorView.setCurrentPosition(0);
        }
        startLoop();
    }

    public void startLoop() {
        if (!looping && data.size() > 1) {
            looping = true;
            postDelayed(turnPage, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            VH holder = holderCreator.createViewHolder();
            View page = holder.createView(container, getContext(), position);
            holder.onBind(getContext(), data.get(position), position, data.size());
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
