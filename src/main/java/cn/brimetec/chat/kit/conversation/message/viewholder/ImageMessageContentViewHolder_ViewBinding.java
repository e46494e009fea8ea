/*
 * Binds the bubble image view of an ImageMessageContentViewHolder on top of the
 * NormalMessageContentViewHolder bindings and sends debounced taps on it to preview. unbind clears
 * the field and the listener before the parent clears its own.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.widget.BubbleImageView;

import com.obtevia.lawyer.R;

public class ImageMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private ImageMessageContentViewHolder target;

    private View view7f08021c;

    public ImageMessageContentViewHolder_ViewBinding(final ImageMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'preview'");
        target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", BubbleImageView.class);
        // Held apart from target.imageView so the listener can still be removed after unbind has
        // nulled the target.
        view7f08021c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preview();
            }
        });
    }

    @Override
    public void unbind() {
        ImageMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        view7f08021c.setOnClickListener(null);
        view7f08021c = null;

        // Runs last so the parent's bindings are released only after this subclass has dropped its
        // own references.
        super.unbind();
    }
}
