/*
 * Moves its content vertically by scrolling itself. A scrollY of -d shows the content d pixels
 * lower: 0 is OPENED, half the height is CLOSED and the full height is EXIT. onInterceptTouchEvent
 * decides when a vertical drag belongs to the layout rather than to a child. onTouchEvent follows
 * the finger and, on release, picks the nearest state. smoothTo and computeScroll then animate
 * there with the Scroller, and only when the animation ends do currentStatus and the listener
 * learn the new state. onScrollChanged reports progress on every step, whether dragging or
 * animating.
 */
package com.obtevia.lawyer.view.SideLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可上下拖动的容器：展开（OPENED）、收起到一半（CLOSED）、拖出底部（EXIT），松手后滑到最近的状态
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /**
         * 0 when opened, 1 when closed, above 1 on the way out.
         */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private final Scroller scroller;
    private final int touchSlop;
    /**
     * The status changes only when an animation finishes, so during a drag it still holds the last
     * settled state.
     */
    private Status currentStatus = Status.OPENED;
    /**
     * This is the target of the running animation. It is null when no animation is running, which
     * keeps computeScroll from reporting the same finish twice.
     */
    private Status pendingStatus;
    private OnScrollChangedListener listener;
    /**
     * downX and downY, taken at touch down, decide the drag direction. lastY is the finger
     * position of the last handled move, from which each step is measured.
     */
    private float downX, downY, lastY;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void scrollToClose() {
        // Before the first layout the height is 0, so this animates to offset 0 but still ends as
        // CLOSED.
        smoothTo(closedOffset(), Status.CLOSED);
    }

    /**
     * How far the content is moved down when closed.
     */
    private int closedOffset() {
        // For example, a height of 1000 closes at 500.
        return getHeight() / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The move must exceed the touch slop and be more vertical than horizontal, so
                // taps and sideways swipes stay with the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    // Opened: only a pull down with nothing above to scroll back to moves the layout.
                    boolean drag = currentStatus != Status.OPENED
                            || (dy > 0 && !canScrollUp(this, ev.getX() + getScrollX(), ev.getY() + getScrollY()));
                    if (drag) {
                        // Resetting lastY makes the content move from the point where the layout
                        // took over, without jumping by the slop already travelled.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The new offset is the current offset plus the finger's step, clamped between 0
                // and the height. For example, an offset of 300 and a step of 40 give scrollTo(0,
                // -340).
                int offset = (int) Math.max(0, Math.min(getHeight(), -getScrollY() + ev.getY() - lastY));
                scrollTo(0, -offset);
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int now = -getScrollY();
                int closed = closedOffset();
                // With a height of 1000 and a closed offset of 500, an offset above 750 exits,
                // above 250 closes and otherwise opens, so releasing at 600 goes to CLOSED.
                if (now > closed + (getHeight() - closed) / 2) {
                    smoothTo(getHeight(), Status.EXIT);
                } else if (now > closed / 2) {
                    smoothTo(closed, Status.CLOSED);
                } else {
                    smoothTo(0, Status.OPENED);
                }
                break;
        }
        // Consuming every event, including a down that no child took, keeps the rest of the
        // gesture coming here.
        return true;
    }

    private void smoothTo(int offset, Status status) {
        pendingStatus = status;
        // dy is the distance from the current scrollY to -offset, so the animation starts from
        // wherever the drag left off and takes 300 ms.
        scroller.startScroll(0, getScrollY(), 0, -offset - getScrollY(), 300);
        // invalidate triggers a draw, which calls computeScroll and starts the animation loop.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies one step and requests the next until the Scroller is done. The pass
        // after that commits pendingStatus once.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else if (pendingStatus != null) {
            currentStatus = pendingStatus;
            pendingStatus = null;
            if (listener != null) {
                listener.onScrollFinished(currentStatus);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The guard skips reporting before layout, where a closed offset of 0 would divide by
        // zero. For example, a closed offset of 500 with t = -750 reports 1.5.
        if (listener != null && closedOffset() > 0) {
            listener.onScrollProgressChanged(-t / (float) closedOffset());
        }
    }

    /**
     * Whether a view under (x, y) (in v's coordinates) can still scroll its content down.
     */
    private static boolean canScrollUp(View v, float x, float y) {
        // canScrollVertically(-1) is true when v's content is scrolled away from its top.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are checked last first, because they are drawn on top and receive the touch
            // first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScrollUp(child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
