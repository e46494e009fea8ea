/*
 * Binds the four TextViews of PhoneCallFailContentViewHolder on top of the parent message binding,
 * and sends clicks on tv_btn and tv_direct_call to the holder's single onClick, which tells them
 * apart by view id. unbind nulls the holder fields, detaches both listeners from the kept views
 * and then calls the parent unbind; calling it a second time throws.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class PhoneCallFailContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private PhoneCallFailContentViewHolder target;

  private View tvBtnView;

  private View tvDirectCallView;

  public PhoneCallFailContentViewHolder_ViewBinding(
      final PhoneCallFailContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // tv_btn and tv_direct_call are each fetched as a plain View first, so the same object both
    // fills the holder field and carries the debounced listener.
    View view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tv_btn' and method 'onClick'");
    target.tv_btn = Utils.castView(view, R.id.tv_btn, "field 'tv_btn'", TextView.class);
    tvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_direct_call, "field 'tv_direct_call' and method 'onClick'");
    target.tv_direct_call = Utils.castView(view, R.id.tv_direct_call, "field 'tv_direct_call'", TextView.class);
    tvDirectCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneCallFailContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
    target.tv_btn = null;
    target.tv_direct_call = null;

    // Without this step, the kept views would still hold listeners that call into the released
    // holder.
    tvBtnView.setOnClickListener(null);
    tvBtnView = null;
    tvDirectCallView.setOnClickListener(null);
    tvDirectCallView = null;

    super.unbind();
  }
}
