/*
 * Attaches OrderCardMessageContentViewHolder to its card layout on top of the normal-message
 * binding. The constructor fills eight holder fields, keeps the three clickable views in fields of
 * its own and routes their events to the holder. unbind undoes this in a fixed order: holder
 * fields first, then listeners, then the parent binding. The kept view references exist only so
 * that unbind can reach the listeners it set.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

/**
 * Binds the order card views and wires four handlers: clicks on tv_btn, tv_give_up and
 * tv_content, plus a long press on tv_content.
 */
public class OrderCardMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private OrderCardMessageContentViewHolder target;

  private View tvBtnView;

  private View tvGiveUpOrderView;

  /**
   * Despite its name, this holds the tv_content view, which carries both a click and a long-click
   * listener.
   */
  private View layoutOrderCardView;

  public OrderCardMessageContentViewHolder_ViewBinding(final OrderCardMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tv_order_type = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tv_order_type'", TextView.class);
    target.iv_timer = Utils.findRequiredViewAsType(source, R.id.iv_timer, "field 'iv_timer'", ImageView.class);
    target.tv_service_state = Utils.findRequiredViewAsType(source, R.id.tv_service_state, "field 'tv_service_state'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_remain_time = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tv_remain_time'", TextView.class);
    // tv_btn is both a holder field and a click target, so it is looked up once as a plain View
    // and then cast, and the same object receives the listener.
    View view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tv_btn' and method 'onClickBtn'");
    target.tv_btn = Utils.castView(view, R.id.tv_btn, "field 'tv_btn'", TextView.class);
    tvBtnView = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a runnable it posts
    // re-enables them, so a quick double tap calls onClickBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn(p0);
      }
    });
    target.layout_service = Utils.findRequiredViewAsType(source, R.id.layout_service, "field 'layout_service'", LinearLayout.class);
    // tv_give_up is only a click target, and no holder field receives it.
    view = Utils.findRequiredView(source, R.id.tv_give_up, "method 'onClickGiveUp'");
    tvGiveUpOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGiveUp(p0);
      }
    });
    // The tv_content field was already filled above, so this second lookup only serves to register
    // the two listeners.
    view = Utils.findRequiredView(source, R.id.tv_content, "method 'onClick' and method 'copy'");
    layoutOrderCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.copy();
        // Returning true consumes the long press, so releasing the finger does not also deliver a
        // click to onClick.
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    OrderCardMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_type = null;
    target.iv_timer = null;
    target.tv_service_state = null;
    target.tv_content = null;
    target.tv_type = null;
    target.tv_remain_time = null;
    target.tv_btn = null;
    target.layout_service = null;

    // Listeners are removed so the kept views stop referencing the holder through the anonymous
    // classes. tv_content needs both its click and long-click listeners cleared.
    tvBtnView.setOnClickListener(null);
    tvBtnView = null;
    tvGiveUpOrderView.setOnClickListener(null);
    tvGiveUpOrderView = null;
    layoutOrderCardView.setOnClickListener(null);
    layoutOrderCardView.setOnLongClickListener(null);
    layoutOrderCardView = null;

    super.unbind();
  }
}
