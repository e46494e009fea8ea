/*
 * Binds notificationTextView of InviteSureFinishCardMessageContentViewHolder as a required
 * TextView and clears it in unbind. The parent binding's views are bound first in the constructor
 * and released last in unbind.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class InviteSureFinishCardMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private InviteSureFinishCardMessageContentViewHolder target;

  public InviteSureFinishCardMessageContentViewHolder_ViewBinding(
      InviteSureFinishCardMessageContentViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteSureFinishCardMessageContentViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationTextView = null;

    super.unbind();
  }
}
