/*
 * Butter Knife style binding that looks up six required child views in the card item view and
 * stores them in the view holder's fields when constructed. unbind clears those fields and then
 * hands off to the parent binding's unbind. The parent constructor runs first, so inherited fields
 * are bound before these.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class CardRecommendInfoMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  /**
   * Kept only so unbind can reach the holder; it is set to null on the first unbind, which is how
   * a second call is detected.
   */
  private CardRecommendInfoMessageContentViewHolder target;

  public CardRecommendInfoMessageContentViewHolder_ViewBinding(
      CardRecommendInfoMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // the layout or the view is of another type.
    target.instant_card_name = Utils.findRequiredViewAsType(source, R.id.instant_card_name, "field 'instant_card_name'", TextView.class);
    target.instant_card_lawfirm = Utils.findRequiredViewAsType(source, R.id.instant_card_lawfirm, "field 'instant_card_lawfirm'", TextView.class);
    target.instant_card_service = Utils.findRequiredViewAsType(source, R.id.instant_card_service, "field 'instant_card_service'", TextView.class);
    target.instant_card_score = Utils.findRequiredViewAsType(source, R.id.instant_card_score, "field 'instant_card_score'", TextView.class);
    target.instant_card_tel = Utils.findRequiredViewAsType(source, R.id.instant_card_tel, "field 'instant_card_tel'", TextView.class);
    target.instant_card_head = Utils.findRequiredViewAsType(source, R.id.instant_card_head, "field 'instant_card_head'", QMUIRadiusImageView2.class);
  }

  @Override
  public void unbind() {
    CardRecommendInfoMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instant_card_name = null;
    target.instant_card_lawfirm = null;
    target.instant_card_service = null;
    target.instant_card_score = null;
    target.instant_card_tel = null;
    target.instant_card_head = null;

    // The parent unbind runs last, after this subclass has cleared its own fields.
    super.unbind();
  }
}
