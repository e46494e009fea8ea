/*
 * Glide target that sizes the ImageView to the loaded drawable's intrinsic size, scaling it down
 * proportionally so neither side exceeds 120 dp, then shows the drawable.
 */
package cn.brimetec.chat.kit.utils.glideUtil;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.jaltero.framework.extend.module.utilcode.util.SizeUtils;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationEqualScale extends ImageViewTarget<Drawable> {
    private ImageView target;

    public TransformationEqualScale(ImageView view) {
        super(view);
        this.target = view;
    }

    @Override
    protected void setResource(Drawable resource) {
        if (resource != null) {
            int intrinsicWidth = resource.getIntrinsicWidth();
            int intrinsicHeight = resource.getIntrinsicHeight();

            int maxWidthAndHeight = SizeUtils.dp2px(120);
            int targetWidth = intrinsicWidth;
            int targetHeight = intrinsicHeight;
            // The longer side is clamped and the shorter one scaled by the same ratio, with
            // integer division truncating. For example, if 120 dp is 360 px, a 720x480 image
            // becomes 360 wide and 360*480/720 = 240 high.
            if (intrinsicWidth > maxWidthAndHeight || intrinsicHeight > maxWidthAndHeight) {
                if (intrinsicWidth > intrinsicHeight) {
                    targetWidth = maxWidthAndHeight;
                    targetHeight = maxWidthAndHeight * intrinsicHeight / intrinsicWidth;
                } else {
                    targetHeight = maxWidthAndHeight;
                    // Square images also land here, giving 360x360 for the example limit.
                    targetWidth = maxWidthAndHeight * intrinsicWidth / intrinsicHeight;
                }
            }
            // The view's existing layout params are reused and written back, which requests a new
            // layout.
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            target.setLayoutParams(layoutParams);
        }
        // A null resource keeps the previous size and clears the image.
        target.setImageDrawable(resource);
    }
}
