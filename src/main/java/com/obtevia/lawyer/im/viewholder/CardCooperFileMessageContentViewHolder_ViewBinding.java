/*
 * Connects the cooperation card holder's annotated fields to views in its item layout. The
 * constructor first lets the base binding fill the inherited fields, then looks up each view by id
 * and assigns it. unbind reverses this: it nulls each field and then calls the base unbind.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

/**
 * Extends the binding of NormalMessageContentViewHolder, matching the holder's own superclass, so
 * inherited view fields are bound too.
 */
public class CardCooperFileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private CardCooperFileMessageContentViewHolder target;

  @UiThread
  public CardCooperFileMessageContentViewHolder_ViewBinding(
      CardCooperFileMessageContentViewHolder target, View source) {
    // Binding the base fields first means inherited views are ready before this class's fields are
    // set.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. The quoted field name appears in that error.
    target.cooper_name = Utils.findRequiredViewAsType(source, R.id.cooper_name, "field 'cooper_name'", TextView.class);
    target.cooper_state = Utils.findRequiredViewAsType(source, R.id.cooper_state, "field 'cooper_state'", TextView.class);
    target.cooper_area = Utils.findRequiredViewAsType(source, R.id.cooper_area, "field 'cooper_area'", TextView.class);
    target.cooper_content = Utils.findRequiredViewAsType(source, R.id.cooper_content, "field 'cooper_content'", TextView.class);
    target.cooper_info = Utils.findRequiredViewAsType(source, R.id.cooper_info, "field 'cooper_info'", TextView.class);
    target.cooper_money = Utils.findRequiredViewAsType(source, R.id.cooper_money, "field 'cooper_money'", TextView.class);
    target.cooper_view = Utils.findRequiredViewAsType(source, R.id.cooper_view, "field 'cooper_view'", RelativeLayout.class);
    target.cooper_state_img = Utils.findRequiredViewAsType(source, R.id.cooper_state_img, "field 'cooper_state_img'", ImageView.class);
    target.cooper_lable = Utils.findRequiredViewAsType(source, R.id.cooper_lable, "field 'cooper_lable'", TextView.class);
  }

  @Override
  public void unbind() {
    CardCooperFileMessageContentViewHolder target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the holder once
    // unbind returns.
    this.target = null;

    target.cooper_name = null;
    target.cooper_state = null;
    target.cooper_area = null;
    target.cooper_content = null;
    target.cooper_info = null;
    target.cooper_money = null;
    target.cooper_view = null;
    target.cooper_state_img = null;
    target.cooper_lable = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
