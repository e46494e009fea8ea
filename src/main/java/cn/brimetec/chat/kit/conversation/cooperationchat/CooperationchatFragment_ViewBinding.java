/*
 * Binds the im_top_instant_consult panel from the source view onto the fragment, after the base
 * conversation binding has run, and clears that field again on unbind.
 */
package cn.brimetec.chat.kit.conversation.cooperationchat;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import cn.brimetec.chat.kit.conversation.ConversationFragment_ViewBinding;

import com.obtevia.lawyer.R;

public class CooperationchatFragment_ViewBinding extends ConversationFragment_ViewBinding {
    private CooperationchatFragment target;

    @UiThread
    public CooperationchatFragment_ViewBinding(CooperationchatFragment target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the view is missing or is not a ConstraintLayout, and the quoted field name is
        // used in that error.
        target.im_top_instant_consult = Utils.findRequiredViewAsType(source, R.id.im_top_instant_consult, "field 'im_top_instant_consult'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        CooperationchatFragment target = this.target;
        // Unbinding works only once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.im_top_instant_consult = null;

        super.unbind();
    }
}
