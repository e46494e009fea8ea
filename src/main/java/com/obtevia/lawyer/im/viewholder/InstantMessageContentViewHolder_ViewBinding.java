/*
 * Wires InstantMessageContentViewHolder to its layout: it looks up contentTextView and tv_extra
 * and routes clicks on contentTextView to onClickContent. unbind undoes both steps and then lets
 * the parent binding release its views.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder_ViewBinding;

import com.obtevia.lawyer.R;

public class InstantMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private InstantMessageContentViewHolder target;

  /**
   * Kept apart from target.contentTextView so unbind can still remove the listener after the
   * holder's field is nulled.
   */
  private View contentTextViewView;

  public InstantMessageContentViewHolder_ViewBinding(InstantMessageContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    View view;
    // A single lookup serves both the field and the click binding; castView throws if the view is
    // not a TextView.
    target.contentTextView = Utils.castView(view = Utils.findRequiredView(source, R.id.contentTextView, "field 'contentTextView' and method 'onClickContent'"), R.id.contentTextView, "field 'contentTextView'", TextView.class);
    contentTextViewView = view;
    // DebouncingOnClickListener drops taps that follow too quickly, so onClickContent is not fired
    // twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickContent(clicked);
      }
    });
    target.tv_extra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tv_extra'", TextView.class);
  }

  @Override
  public void unbind() {
    InstantMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.tv_extra = null;

    // Removing the listener drops the view's reference back to the holder.
    contentTextViewView.setOnClickListener(null);
    contentTextViewView = null;

    super.unbind();
  }
}
