/*
 * A gesture runs DOWN, any MOVEs, then UP or CANCEL, and downX and swiping carry state between
 * these events. callbacks decides whether a drag may dismiss and hears the outcome. During a
 * swipe, translation and alpha follow the finger, and a 200 ms animation finishes the gesture
 * either way.
 */
package com.tapadoo.alerter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped sideways. Dragged past half its width it slides off and onDismiss is
 * called; a shorter drag springs back. onTouch reports press (true) and release (false). Taps
 * that do not move past the touch slop go on to the view's own click handling.
 */
class SwipeDismissTouchListener implements View.OnTouchListener {
    private static final long ANIMATION_MILLIS = 200;
    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int touchSlop;
    /**
     * Holds the raw screen X of the last DOWN. Raw coordinates stay stable while the view itself
     * moves.
     */
    private float downX;
    private boolean swiping;

    interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);

        void onTouch(View view, boolean touch);
    }

    SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // dx is computed before the switch. On DOWN it uses the previous downX and is not used.
        float dx = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                callbacks.onTouch(view, true);
                // The view sees the press too (so a tap still clicks), and the gesture stays here.
                view.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // canDismiss is asked on each move past the slop until a swipe starts. While it
                // refuses, false is returned and the view is not moved.
                if (!swiping && Math.abs(dx) > touchSlop && callbacks.canDismiss(token)) {
                    swiping = true;
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // A copy of the event turned into CANCEL tells the view its press is over, so
                    // the swipe does not end in a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    view.setTranslationX(dx);
                    // Alpha falls with distance: with width 400, dx 100 gives 0.75 and dx 400
                    // gives 0. max(1, width) avoids dividing by zero before layout.
                    view.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, view.getWidth())));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                swiping = false;
                // Only an UP past half the width dismisses. With width 400, dx -250 slides to -400
                // and fades out, while dx 150 springs back. A CANCEL always springs back.
                if (wasSwiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) > view.getWidth() / 2f) {
                    view.animate().translationX(Math.signum(dx) * view.getWidth()).alpha(0f)
                            .setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    callbacks.onDismiss(view, token);
                                }
                            });
                } else if (wasSwiping) {
                    view.animate().translationX(0f).alpha(1f).setDuration(ANIMATION_MILLIS);
                }
                callbacks.onTouch(view, false);
                return wasSwiping;
            default:
                return false;
        }
    }
}
