/*
 * Binds the contact-user holder's button and content views and sends taps on the button to
 * onClickBtn through a debouncing listener. unbind clears both fields, detaches the listener from
 * the remembered button view and then calls the parent unbind. A second call to unbind throws.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class ContactUserMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private ContactUserMessageContentViewHolder target;

  /**
   * The button view, kept so unbind can remove its click listener.
   */
  private View view2131231305;

  public ContactUserMessageContentViewHolder_ViewBinding(
      final ContactUserMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The failure message names both the field and the method, because this one view serves both.
    view = Utils.findRequiredView(source, R.id.instant_tv_btn, "field 'instant_tv_btn' and method 'onClickBtn'");
    target.instant_tv_btn = Utils.castView(view, R.id.instant_tv_btn, "field 'instant_tv_btn'", TextView.class);
    view2131231305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn(p0);
      }
    });
    target.instant_tv_content = Utils.findRequiredViewAsType(source, R.id.instant_tv_content, "field 'instant_tv_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactUserMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instant_tv_btn = null;
    target.instant_tv_content = null;

    view2131231305.setOnClickListener(null);
    view2131231305 = null;

    super.unbind();
  }
}
