/*
 * Binds the evaluation-card holder's single notification text view from its item view and clears
 * it on unbind, which then defers to the parent binding. No click handlers are attached. Unbinding
 * twice throws IllegalStateException, because target is set to null on the first call.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class EvaluateCardMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private EvaluateCardMessageContentViewHolder target;

  public EvaluateCardMessageContentViewHolder_ViewBinding(
      EvaluateCardMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EvaluateCardMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationTextView = null;

    super.unbind();
  }
}
