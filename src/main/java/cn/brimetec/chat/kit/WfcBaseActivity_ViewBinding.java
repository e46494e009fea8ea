/*
 * Connects a WfcBaseActivity's toolbar views and back-button click to the activity, then undoes
 * that link on unbind. The constructor fills the fields, and unbind may run only once after it.
 */
package cn.brimetec.chat.kit;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.artifex.mupdf.R;

public class WfcBaseActivity_ViewBinding implements Unbinder {
  private WfcBaseActivity target;

  private View view2131231327;

  public WfcBaseActivity_ViewBinding(WfcBaseActivity target) {
    // The decor view is the search root, so views anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  public WfcBaseActivity_ViewBinding(final WfcBaseActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    // The title's id comes from the picture library's R class, not the app's.
    target.toolbar_title = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBack'");
    view2131231327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    WfcBaseActivity target = this.target;
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbar_title = null;

    // Dropping the listener stops the view from keeping the activity reachable.
    view2131231327.setOnClickListener(null);
    view2131231327 = null;
  }
}
