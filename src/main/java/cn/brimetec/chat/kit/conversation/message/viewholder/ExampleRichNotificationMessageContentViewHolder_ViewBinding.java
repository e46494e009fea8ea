/*
 * Binds ExampleRichNotificationMessageContentViewHolder's views to its item layout: the sticker
 * image view is looked up, cast into the holder's imageView field and routed to the holder's
 * onClick through a debouncing listener. unbind reverses this, clearing the field and listener
 * before delegating to the parent binding, and it may run only once per binding.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtevia.lawyer.R;

public class ExampleRichNotificationMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private ExampleRichNotificationMessageContentViewHolder target;

  private View view7f0804dd;

  public ExampleRichNotificationMessageContentViewHolder_ViewBinding(ExampleRichNotificationMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if stickerImageView is missing, and the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.stickerImageView, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.stickerImageView, "field 'imageView'", ImageView.class);
    // Kept so unbind can remove the click listener from this exact view.
    view7f0804dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExampleRichNotificationMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view7f0804dd.setOnClickListener(null);
    view7f0804dd = null;

    super.unbind();
  }
}
