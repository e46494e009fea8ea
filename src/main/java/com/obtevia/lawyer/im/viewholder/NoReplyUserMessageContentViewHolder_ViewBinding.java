/*
 * Connects NoReplyUserMessageContentViewHolder to its layout. The constructor lets the parent
 * binding bind first, then finds tv_content2 and tv_btn in the source view and stores them in the
 * holder. unbind clears both fields and then calls the parent's unbind.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class NoReplyUserMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NoReplyUserMessageContentViewHolder target;

  public NoReplyUserMessageContentViewHolder_ViewBinding(NoReplyUserMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
    target.tv_btn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tv_btn'", TextView.class);
  }

  @Override
  public void unbind() {
    NoReplyUserMessageContentViewHolder target = this.target;
    // After the first unbind, target is null, so a second call throws; unbind may run at most once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content2 = null;
    target.tv_btn = null;

    super.unbind();
  }
}
