/*
 * Binds the title, file name and file icon views of LeaveMessageViewHolder, and attaches a
 * debounced click listener to layout_deliver_file that calls onClick. That view is never stored in
 * the holder, so the binding keeps its own reference to it for unbind.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class LeaveMessageViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private LeaveMessageViewHolder target;

  private View layoutDeliverFileView;

  public LeaveMessageViewHolder_ViewBinding(LeaveMessageViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.tv_deliver_title = Utils.findRequiredViewAsType(source, R.id.tv_deliver_title, "field 'tv_deliver_title'", TextView.class);
    target.iv_file_icon = Utils.findRequiredViewAsType(source, R.id.iv_file_icon, "field 'iv_file_icon'", ImageView.class);
    target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
    View view;
    // Required lookup: a layout lacking layout_deliver_file throws here, with the onClick method
    // named in the error message.
    view = Utils.findRequiredView(source, R.id.layout_deliver_file, "method 'onClick'");
    layoutDeliverFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LeaveMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_deliver_title = null;
    target.iv_file_icon = null;
    target.tv_file_name = null;

    // The listener is removed before the reference is dropped; otherwise the view would keep
    // calling into a holder whose fields are already null.
    layoutDeliverFileView.setOnClickListener(null);
    layoutDeliverFileView = null;

    super.unbind();
  }
}
