package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.brimetec.chat.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The input panel's extension area: the extensions of the conversation, shown in the panel's
 * container, and the activity results they asked for.
 */
public class ConversationExtension {
    private final Fragment fragment;
    private final FrameLayout containerLayout;
    private final List<ConversationExt> exts = new ArrayList<>();

    public ConversationExtension(Fragment fragment, FrameLayout containerLayout) {
        this.fragment = fragment;
        this.containerLayout = containerLayout;
    }

    public void bind(MessageViewModel messageViewModel, Conversation conversation) {
        for (int i = 0; i < exts.size(); i++) {
            exts.get(i).onBind(fragment, messageViewModel, conversation, this, i);
        }
    }

    /**
     * A result for the extension that asked for it (see ConversationExt.startActivityForResult).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) & 0x7F;
        if (index < exts.size()) {
            exts.get(index).onActivityResult(requestCode & 0xFF, resultCode, data);
        }
    }
}
