/*
 * Binds the single reply_warn_title TextView of NoReplyWarnMessageContentViewHolder after the
 * parent binding has bound its own views, and on unbind nulls that field before handing off to the
 * parent's unbind.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class NoReplyWarnMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NoReplyWarnMessageContentViewHolder target;

  public NoReplyWarnMessageContentViewHolder_ViewBinding(NoReplyWarnMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The quoted field description only feeds the exception message raised when the layout lacks
    // this id or holds a non-TextView there.
    target.reply_warn_title = Utils.findRequiredViewAsType(source, R.id.reply_warn_title, "field 'reply_warn_title'", TextView.class);
  }

  @Override
  public void unbind() {
    NoReplyWarnMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reply_warn_title = null;

    super.unbind();
  }
}
