/*
 * Binds tv_title, tv_content and tv_btn of PhoneCallFinishContentViewHolder after the parent
 * binding, and routes debounced clicks on tv_btn to the holder's onClick. unbind clears the three
 * fields and the listener before the parent unbind, and a repeated unbind throws
 * IllegalStateException.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class PhoneCallFinishContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private PhoneCallFinishContentViewHolder target;

  private View tvBtnView;

  public PhoneCallFinishContentViewHolder_ViewBinding(final PhoneCallFinishContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // tv_btn is looked up once as a View, so the listener is set on the same object that is stored
    // in the holder.
    View view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tv_btn' and method 'onClick'");
    target.tv_btn = Utils.castView(view, R.id.tv_btn, "field 'tv_btn'", TextView.class);
    tvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneCallFinishContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.tv_btn = null;

    // tvBtnView is kept only so that this listener can be removed here.
    tvBtnView.setOnClickListener(null);
    tvBtnView = null;

    super.unbind();
  }
}
