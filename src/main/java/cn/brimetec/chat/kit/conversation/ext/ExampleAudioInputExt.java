/*
 * Conversation extension whose "Example" menu item inflates a sample layout into the extension
 * container and disables hide-on-scroll. Tapping the layout's button resets the extension. It
 * shows the voice icon with priority 100.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.wildfirechat.model.Conversation;

import com.obtevia.lawyer.R;

public class ExampleAudioInputExt extends ConversationExt {

    @ExtContextMenuItem(title = "Example")
    public void showExample(View containerView, Conversation conversation) {
        FrameLayout frameLayout = (FrameLayout) containerView;

        // attachToRoot is false, so inflate returns the new view itself, which is then added to
        // the container explicitly.
        View view = LayoutInflater.from(activity).inflate(R.layout.conversatioin_ext_example_layout, frameLayout, false);
        frameLayout.addView(view);
        extension.disableHideOnScroll();
        view.findViewById(R.id.button).setOnClickListener(v -> extension.reset());
    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_voice;
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public String title(Context context) {
        return "Example";
    }
}
