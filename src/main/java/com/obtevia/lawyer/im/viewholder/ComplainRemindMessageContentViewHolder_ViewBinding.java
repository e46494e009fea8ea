/*
 * Binds the complaint-reminder holder's five views from its item view and routes clicks on the
 * reminder area to the holder's onClick. The clicked view is remembered in a field so that unbind
 * can detach its listener. unbind clears the holder's view fields and that listener, then calls
 * the parent's unbind, and it throws if called a second time.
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
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

public class ComplainRemindMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private ComplainRemindMessageContentViewHolder target;

  /**
   * Holds the view that was given the click listener, so unbind can remove it.
   */
  private View view2131231377;

  public ComplainRemindMessageContentViewHolder_ViewBinding(
      final ComplainRemindMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Looked up once and used both as the field value and as the click target, so the same view
    // object receives the listener.
    view = Utils.findRequiredView(source, R.id.layout_complain_remind, "field 'layout_complain_remind' and method 'onClick'");
    target.layout_complain_remind = Utils.castView(view, R.id.layout_complain_remind, "field 'layout_complain_remind'", QMUILinearLayout.class);
    view2131231377 = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a quick double tap does not
    // trigger navigation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.layout_view = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'layout_view'", RelativeLayout.class);
    target.layout_complain_content = Utils.findRequiredViewAsType(source, R.id.layout_complain_content, "field 'layout_complain_content'", QMUIRelativeLayout.class);
    target.tv_complain_content = Utils.findRequiredViewAsType(source, R.id.tv_complain_content, "field 'tv_complain_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplainRemindMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_complain_remind = null;
    target.tv_content = null;
    target.layout_view = null;
    target.layout_complain_content = null;
    target.tv_complain_content = null;

    // Detaching the listener drops its reference to the holder before the view reference itself is
    // cleared.
    view2131231377.setOnClickListener(null);
    view2131231377 = null;

    super.unbind();
  }
}
