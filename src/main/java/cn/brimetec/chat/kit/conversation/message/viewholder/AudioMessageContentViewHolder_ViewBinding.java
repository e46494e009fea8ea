/*
 * Attaches the audio message row's views to the holder's fields and sends taps on the audio
 * content layout to the holder's onClick through a debouncing listener. unbind clears those fields
 * and the listener, then lets the parent binding clear its own.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtevia.lawyer.R;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private AudioMessageContentViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view7f0800b0;

  public AudioMessageContentViewHolder_ViewBinding(AudioMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'ivAudio'", ImageView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    View view;
    // One lookup serves both the contentLayout field and the click listener.
    view = Utils.findRequiredView(source, R.id.audioContentLayout, "field 'contentLayout' and method 'onClick'");
    target.contentLayout = Utils.castView(view, R.id.audioContentLayout, "field 'contentLayout'", RelativeLayout.class);
    view7f0800b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // optional view, may be absent from the layout
    target.playStatusIndicator = source.findViewById(R.id.playStatusIndicator);
  }

  @Override
  public void unbind() {
    AudioMessageContentViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAudio = null;
    target.durationTextView = null;
    target.contentLayout = null;
    target.playStatusIndicator = null;

    view7f0800b0.setOnClickListener(null);
    view7f0800b0 = null;

    // Runs after this binding's own fields are cleared, so the parent only handles the bindings it
    // set.
    super.unbind();
  }
}
