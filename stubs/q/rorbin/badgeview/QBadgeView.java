// Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView library, not served): draws a count badge over its target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view laid over its target through the target's (or its parent's) overlay. It draws the badge
 * text on a rounded background at the chosen gravity and offset, inside the target's bounds.
 */
public class QBadgeView extends View {
    private View target;
    private String badgeText;
    private int badgeBackgroundColor = Color.RED;
    private float padding;
    private float offsetX;
    private float offsetY;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private boolean showShadow = true;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OnLayoutChangeListener followTarget = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            placeOverTarget();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        padding = dp(5);
    }

    /** Lays the badge over the target: a ViewGroup carries it in its own overlay, a plain view in its parent's. */
    public QBadgeView bindTarget(View target) {
        if (this.target != null) {
            this.target.removeOnLayoutChangeListener(followTarget);
            host().getOverlay().remove(this);
        }
        this.target = target;
        if (target != null) {
            // Unlike the library, which moves the target into a new container view in its place,
            // this leaves the view hierarchy as it is.
            host().getOverlay().add(this);
            target.addOnLayoutChangeListener(followTarget);
            placeOverTarget();
        }
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        badgeText = text;
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        badgeBackgroundColor = color;
        invalidate();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    /** Distance of the badge from the target's edges named by the gravity. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    /** Clears the text, so nothing is drawn until the next setBadgeText. */
    public void hide(boolean animate) {
        // The animate flag is ignored; the library's hide(true) plays a burst animation before the
        // badge goes.
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(badgeText)) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + padding * 2;
        float width = Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? offsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (getWidth() - width) / 2 : getWidth() - width - offsetX;
        float top = vertical == Gravity.TOP ? offsetY
                : vertical == Gravity.CENTER_VERTICAL ? (getHeight() - height) / 2 : getHeight() - height - offsetY;
        RectF badge = new RectF(left, top, left + width, top + height);
        backgroundPaint.setColor(badgeBackgroundColor);
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(badge, height / 2, height / 2, backgroundPaint);
        canvas.drawText(badgeText, badge.centerX(), badge.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private ViewGroup host() {
        return target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
    }

    private void placeOverTarget() {
        if (target instanceof ViewGroup) {
            layout(0, 0, target.getWidth(), target.getHeight());
        } else {
            layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        }
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
