/*
 * Connects ShopOrderCardMessageContentViewHolder to its item layout: the constructor finds each
 * view the holder uses in source, stores it in the holder's fields and attaches debounced click
 * listeners forwarding to onClickBtn, onClickGiveUp and onClick. unbind reverses this, clearing
 * the fields, detaching the three listeners and finally letting the parent binding release its own
 * views. The three View fields keep the clickable views only so unbind can remove their listeners.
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

public class ShopOrderCardMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ShopOrderCardMessageContentViewHolder target;

  private View view7f080556;

  private View view7f0802a7;

  private View view7f080585;

  public ShopOrderCardMessageContentViewHolder_ViewBinding(
      final ShopOrderCardMessageContentViewHolder target, View source) {
    // The parent binding runs first, so inherited views are bound before this holder's.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the layout lacks that id or the view
    // has another type.
    target.tv_order_type = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tv_order_type'", TextView.class);
    target.iv_timer = Utils.findRequiredViewAsType(source, R.id.iv_timer, "field 'iv_timer'", ImageView.class);
    target.tv_service_state = Utils.findRequiredViewAsType(source, R.id.tv_service_state, "field 'tv_service_state'", TextView.class);
    target.tv_content_get = Utils.findRequiredViewAsType(source, R.id.tv_content_get, "field 'tv_content_get'", TextView.class);
    target.tv_content_msg = Utils.findRequiredViewAsType(source, R.id.tv_content_msg, "field 'tv_content_msg'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_remain_time = Utils.findRequiredViewAsType(source, R.id.tv_remain_time, "field 'tv_remain_time'", TextView.class);
    // tv_btn is both a field and a click target, so it is found once as a View, cast for the field
    // and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tv_btn' and method 'onClickBtn'");
    target.tv_btn = Utils.castView(view, R.id.tv_btn, "field 'tv_btn'", TextView.class);
    view7f080556 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtn(p0);
      }
    });
    target.ll_give_up_order = Utils.findRequiredViewAsType(source, R.id.ll_give_up_order, "field 'll_give_up_order'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_give_up_order, "field 'tv_give_up_order' and method 'onClickGiveUp'");
    target.tv_give_up_order = Utils.castView(view, R.id.tv_give_up_order, "field 'tv_give_up_order'", TextView.class);
    view7f080585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGiveUp(p0);
      }
    });
    target.layout_service = Utils.findRequiredViewAsType(source, R.id.layout_service, "field 'layout_service'", LinearLayout.class);
    target.layout_shop = Utils.findRequiredViewAsType(source, R.id.layout_shop, "field 'layout_shop'", LinearLayout.class);
    // layout_shop_card has no field in the holder; only its click is bound.
    view = Utils.findRequiredView(source, R.id.layout_shop_card, "method 'onClick'");
    view7f0802a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopOrderCardMessageContentViewHolder target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_type = null;
    target.iv_timer = null;
    target.tv_service_state = null;
    target.tv_content_get = null;
    target.tv_content_msg = null;
    target.tv_type = null;
    target.tv_remain_time = null;
    target.tv_btn = null;
    target.ll_give_up_order = null;
    target.tv_give_up_order = null;
    target.layout_service = null;
    target.layout_shop = null;

    // Detaching the listeners stops the views from keeping the holder reachable through them.
    view7f080556.setOnClickListener(null);
    view7f080556 = null;
    view7f080585.setOnClickListener(null);
    view7f080585 = null;
    view7f0802a7.setOnClickListener(null);
    view7f0802a7 = null;

    // The parent's views are released last, after this holder's own.
    super.unbind();
  }
}
