/*
 * Binds the text view of TextMessageContentViewHolder on top of the avatar and send-state views.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obtevia.lawyer.R;

public class TextMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private TextMessageContentViewHolder target;

  public TextMessageContentViewHolder_ViewBinding(TextMessageContentViewHolder target, View source) {
    // The parent binding wires the portrait and send-state views first.
    super(target, source);
    this.target = target;

    // Required, unlike the parent's views: a layout without contentTextView makes binding throw.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TextMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;

    // Clears this class's field before the parent clears its own.
    super.unbind();
  }
}
