/*
 * Binds the four TextViews of GoodsRecommendMessageContentViewHolder from the item view with
 * ButterKnife's required lookups, on top of the views bound by the parent binding, and clears them
 * again in unbind. The constructor fills the holder's fields once, and unbind may run only once
 * after it.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class GoodsRecommendMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  /**
   * Holds the view holder while bound; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private GoodsRecommendMessageContentViewHolder target;

  public GoodsRecommendMessageContentViewHolder_ViewBinding(GoodsRecommendMessageContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so a mismatched layout fails here at bind time rather than on first use.
    target.tv_order_type = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tv_order_type'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_content_get = Utils.findRequiredViewAsType(source, R.id.tv_content_get, "field 'tv_content_get'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsRecommendMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_order_type = null;
    target.tv_price = null;
    target.tv_content = null;
    target.tv_content_get = null;

    // The parent binding is released only after this class has nulled its own fields.
    super.unbind();
  }
}
