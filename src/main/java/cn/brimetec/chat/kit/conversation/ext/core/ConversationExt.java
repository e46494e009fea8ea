/*
 * Base for one entry of the input panel's extension area. ConversationExtension calls onBind once
 * per extension with its place in the sorted list, and that index is what lets activity results
 * find the right extension: startActivityForResult packs it into the request code, and the
 * conversation screen hands the result back to ConversationExtension, which unpacks it and calls
 * this extension's onActivityResult.
 */
package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.brimetec.chat.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.model.Conversation;

/**
 * One entry of the input panel's extension area (image, file, shoot, ...), bound to the
 * conversation it acts on.
 */
public abstract class ConversationExt {
    protected FragmentActivity activity;
    protected ConversationExtension extension;
    protected MessageViewModel messageViewModel;
    protected Conversation conversation;
    private Fragment fragment;
    private int index;

    /**
     * Must run before startActivityForResult, which reads fragment and index; activity is taken
     * from the fragment now, so it is null if the fragment is not yet attached.
     */
    protected final void onBind(Fragment fragment, MessageViewModel messageViewModel, Conversation conversation, ConversationExtension extension, int index) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.messageViewModel = messageViewModel;
        this.conversation = conversation;
        this.extension = extension;
        this.index = index;
    }

    public abstract int priority();

    public abstract int iconResId();

    public abstract String title(Context context);

    /**
     * Starts the activity for a result that comes back to this extension's onActivityResult with
     * the same requestCode (0 to 255). The conversation screen gets it as 0x8000 | index << 8 |
     * requestCode, which ConversationExtension.onActivityResult decodes.
     */
    public final void startActivityForResult(Intent intent, int requestCode) {
        // Example: index 2 and requestCode 5 give 0x8000 | 0x200 | 5 = 0x8205. The index must fit
        // in 7 bits (0 to 127) and requestCode in 8, or their bits spill into each other and the
        // result reaches the wrong extension.
        fragment.startActivityForResult(intent, 0x8000 | index << 8 | requestCode);
    }

    /**
     * Empty by default; requestCode here is the extension's own 0 to 255 value, without the packed
     * bits.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
