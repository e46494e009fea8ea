/*
 * Binds reply_qus_title of NoReplyQUSMessageContentViewHolder as a required TextView and clears it
 * in unbind, after which the parent binding is released. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class NoReplyQUSMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NoReplyQUSMessageContentViewHolder target;

  public NoReplyQUSMessageContentViewHolder_ViewBinding(NoReplyQUSMessageContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Throws if reply_qus_title is missing from the layout or is not a TextView.
    target.reply_qus_title = Utils.findRequiredViewAsType(source, R.id.reply_qus_title, "field 'reply_qus_title'", TextView.class);
  }

  @Override
  public void unbind() {
    NoReplyQUSMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reply_qus_title = null;

    super.unbind();
  }
}
