/*
 * Binds reply_tip_title of NoReplyTipMessageContentViewHolder as a required TextView and clears it
 * in unbind, after which the parent binding is released. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class NoReplyTipMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NoReplyTipMessageContentViewHolder target;

  public NoReplyTipMessageContentViewHolder_ViewBinding(NoReplyTipMessageContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Throws if reply_tip_title is missing from the layout or is not a TextView.
    target.reply_tip_title = Utils.findRequiredViewAsType(source, R.id.reply_tip_title, "field 'reply_tip_title'", TextView.class);
  }

  @Override
  public void unbind() {
    NoReplyTipMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reply_tip_title = null;

    super.unbind();
  }
}
