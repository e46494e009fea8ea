/*
 * Wires the views of an order-finished message card into OrderFinishMessageContentViewHolder. The
 * base binding runs first, then layout_view, tv_content and layout_comment_tip are looked up and
 * taps on layout_comment_tip go to the holder's onClick. unbind clears these fields and the
 * listener before handing over to the base unbind, and throws if it is called twice.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class OrderFinishMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private OrderFinishMessageContentViewHolder target;

  private View layoutCommentTipView;

  public OrderFinishMessageContentViewHolder_ViewBinding(final OrderFinishMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.layout_view = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'layout_view'", RelativeLayout.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // The same view is needed for the field and for the click, so it is found once and also stored
    // in layoutCommentTipView for unbind.
    view = Utils.findRequiredView(source, R.id.layout_comment_tip, "field 'layout_comment_tip' and method 'onClick'");
    target.layout_comment_tip = Utils.castView(view, R.id.layout_comment_tip, "field 'layout_comment_tip'", QMUILinearLayout.class);
    layoutCommentTipView = view;
    // Clicks arriving before the main thread has posted once after a click are dropped, so one
    // double tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderFinishMessageContentViewHolder target = this.target;
    // target is nulled below, so this check turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_view = null;
    target.tv_content = null;
    target.layout_comment_tip = null;

    // Detaching the listener ends the view's hold on the holder, which the anonymous class
    // captured.
    layoutCommentTipView.setOnClickListener(null);
    layoutCommentTipView = null;

    super.unbind();
  }
}
