/*
 * ButterKnife binding for SearchView: it finds the edit text and cancel view in the source view,
 * stores them in the target's fields and routes debounced cancel clicks to onCancelClick, and
 * unbind reverses all of this.
 */
package cn.brimetec.chat.kit.widget;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtevia.lawyer.R;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  private View cancelClickView;

  public SearchView_ViewBinding(SearchView target) {
    this(target, target);
  }

  public SearchView_ViewBinding(final SearchView target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
    // A required lookup fails immediately if the layout lacks this id.
    View view = Utils.findRequiredView(source, R.id.search_cancel, "field 'mCancelView' and method 'onCancelClick'");
    target.mCancelView = view;
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchView target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mCancelView = null;

    // Removing the listener drops the anonymous class's hold on the target.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
