/*
 * Owns the input panel's extension area. The constructor sorts the extensions by priority, and
 * bind gives each one the conversation and its place in that sorted order and puts them into the
 * pager. A tap on an icon runs the extension's @ExtContextMenuItem method, which may add its own
 * view to the container; the pager is then hidden until reset removes that view. Activity results
 * come back through onActivityResult and are routed by the index packed into the request code.
 */
package cn.brimetec.chat.kit.conversation.ext.core;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ConversationInputPanel;
import cn.brimetec.chat.kit.conversation.ext.EvaluateExt;
import cn.brimetec.chat.kit.conversation.ext.ExampleAudioInputExt;
import cn.brimetec.chat.kit.conversation.ext.FileExt;
import cn.brimetec.chat.kit.conversation.ext.FinishOrderExt;
import cn.brimetec.chat.kit.conversation.ext.ImageExt;
import cn.brimetec.chat.kit.conversation.ext.ServiceDelivery;
import cn.brimetec.chat.kit.conversation.ext.ServiceRecommend;
import cn.brimetec.chat.kit.conversation.ext.ShootExt;
import cn.brimetec.chat.kit.viewmodel.MessageViewModel;
import cn.wildfirechat.model.Conversation;

import com.obtevia.lawyer.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input panel's extension area: the extensions of the conversation, shown in the panel's
 * container, and the activity results they asked for.
 */
public class ConversationExtension {
    private final Fragment fragment;
    private final FrameLayout containerLayout;
    private final ConversationInputPanel inputPanel;
    private final ViewPager extViewPager;
    /**
     * The registered extensions, the higher priority first.
     */
    private final List<ConversationExt> exts = new ArrayList<>(Arrays.asList(new ImageExt(), new ShootExt(), new FileExt(),
            new EvaluateExt(), new FinishOrderExt(), new ServiceDelivery(), new ServiceRecommend(), new ExampleAudioInputExt()));
    private Conversation conversation;
    private boolean hideOnScroll = true;

    public ConversationExtension(Fragment fragment, FrameLayout containerLayout, ConversationInputPanel inputPanel) {
        this.fragment = fragment;
        this.containerLayout = containerLayout;
        this.inputPanel = inputPanel;
        this.extViewPager = containerLayout.findViewById(R.id.extViewPager);
        // Sorts highest priority first; List.sort is stable, so equal priorities keep their order
        // above.
        exts.sort((a, b) -> b.priority() - a.priority());
    }

    /**
     * Indices are given after the sort, so they match the order the pager shows and the index
     * decoded in onActivityResult; this must run before any tap or result arrives.
     */
    public void bind(MessageViewModel messageViewModel, Conversation conversation) {
        this.conversation = conversation;
        for (int i = 0; i < exts.size(); i++) {
            exts.get(i).onBind(fragment, messageViewModel, conversation, this, i);
        }
        extViewPager.setAdapter(new ConversationExtPagerAdapter(exts, this::onExtViewClick));
    }

    /**
     * Runs the picked extension's @ExtContextMenuItem method with the container, which it may
     * fill with its own view in place of the icons.
     */
    private void onExtViewClick(int index) {
        // index is the global index the page view reported, so it points into the same sorted
        // list.
        ConversationExt ext = exts.get(index);
        // getMethods covers only public methods, inherited ones included; the annotated method is
        // called with (container, conversation) and must take exactly those arguments.
        for (Method method : ext.getClass().getMethods()) {
            if (method.isAnnotationPresent(ExtContextMenuItem.class)) {
                try {
                    method.invoke(ext, containerLayout, conversation);
                } catch (ReflectiveOperationException e) {
                    // A failure inside the reflective call is rethrown unchecked, so it reaches
                    // the caller instead of being ignored.
                    throw new IllegalStateException(e);
                }
                // Only the first annotated method found is run.
                break;
            }
        }
        // The pager is the container's own child; a second child means the extension put its view
        // in, so the icons are hidden under it.
        if (containerLayout.getChildCount() > 1) {
            extViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * A result for the extension that asked for it (see ConversationExt.startActivityForResult).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses ConversationExt.startActivityForResult: 0x8205 >> 8 is 0x82, masked to index 2,
        // and 0x8205 & 0xFF is requestCode 5.
        int index = (requestCode >> 8) & 0x7F;
        // An index past the list is dropped without a call.
        if (index < exts.size()) {
            exts.get(index).onActivityResult(requestCode & 0xFF, resultCode, data);
        }
    }

    /**
     * The extension is done: the input panel closes its extension area.
     */
    public void closeExtension() {
        // The input panel decides how the area closes; this class only passes the request on.
        inputPanel.closeConversationInputPanel();
    }

    /**
     * Touching the message list leaves the area open until reset.
     */
    public void disableHideOnScroll() {
        // Stays off until reset turns it back on.
        hideOnScroll = false;
    }

    public boolean isHideOnScroll() {
        return hideOnScroll;
    }

    /**
     * Back to the icons: an extension's own view leaves the container.
     */
    public void reset() {
        hideOnScroll = true;
        // Walks backwards so that removing a child does not shift the children still to be
        // checked; every view but the pager goes.
        for (int i = containerLayout.getChildCount() - 1; i >= 0; i--) {
            if (containerLayout.getChildAt(i) != extViewPager) {
                containerLayout.removeViewAt(i);
            }
        }
        extViewPager.setVisibility(View.VISIBLE);
    }
}
