/*
 * Binds NormalMessageContentViewHolder's views from a row view after the base class has bound its
 * own. Every view here is optional, so a layout may leave any of them out. The portrait tap is
 * wired to the holder's onPortraitImageViewClick, and unbind clears the fields and that listener
 * in reverse order of setup.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtevia.lawyer.R;

public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NormalMessageContentViewHolder target;

  /**
   * Kept apart from the holder's field so unbind can still remove the listener after the field is
   * cleared.
   */
  private View portraitImageViewView;

  public NormalMessageContentViewHolder_ViewBinding(final NormalMessageContentViewHolder target, View source) {
    // The base binding fills the base class's fields first.
    super(target, source);
    this.target = target;

    target.portraitImageView = Utils.findOptionalViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    portraitImageViewView = target.portraitImageView;
    if (portraitImageViewView != null) {
      // A debouncing listener drops a quick repeat tap, so a double tap reports the portrait once.
      portraitImageViewView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPortraitImageViewClick();
        }
      });
    }
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // A plain lookup with no type check; null when the layout has no such view.
    target.errorLinearLayout = source.findViewById(R.id.errorLinearLayout);
    target.receiptTextView = Utils.findOptionalViewAsType(source, R.id.receiptTextView, "field 'receiptTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NormalMessageContentViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitImageView = null;
    target.progressBar = null;
    target.errorLinearLayout = null;
    target.receiptTextView = null;

    if (portraitImageViewView != null) {
      portraitImageViewView.setOnClickListener(null);
      portraitImageViewView = null;
    }

    // This class's fields are cleared before the base class clears its own.
    super.unbind();
  }
}
