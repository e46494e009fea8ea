/*
 * Connects the tip holder's title and body fields to views in its layout, and clears them again on
 * unbind. Both views are required: a missing id fails at construction.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

/**
 * Extends the generic message binding so base fields are bound before this class's two views.
 */
public class CardCooperTipsMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private CardCooperTipsMessageContentViewHolder target;

  @UiThread
  public CardCooperTipsMessageContentViewHolder_ViewBinding(
      CardCooperTipsMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tip_title = Utils.findRequiredViewAsType(source, R.id.tip_title, "field 'tip_title'", TextView.class);
    target.tip_content = Utils.findRequiredViewAsType(source, R.id.tip_content, "field 'tip_content'", TextView.class);
  }

  @Override
  public void unbind() {
    CardCooperTipsMessageContentViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the base unbind runs.
    target.tip_title = null;
    target.tip_content = null;

    super.unbind();
  }
}
