/*
 * Shows a NoReplyUserMessageContent as a fixed notice with one phrase emphasised, plus a button
 * that posts a CallUserBean on the default EventBus for whichever subscriber handles it. Both the
 * text and the listener are set anew on every bind, and nothing is read from the message content.
 * The context menu filter rejects every tag.
 */
package com.obtevia.lawyer.im.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.NoReplyUserMessageContent;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.CallUserBean;

import org.greenrobot.eventbus.EventBus;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_user_noreply)
@MessageContentType(NoReplyUserMessageContent.class)
public class NoReplyUserMessageContentViewHolder extends NotificationMessageContentViewHolder {

    @BindView(R.id.tv_btn)
    TextView tv_btn;
    @BindView(R.id.tv_content2)
    TextView tv_content2;

    public NoReplyUserMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);

        // The phrase appears both here and in the indexOf argument; if only one copy is edited,
        // indexOf returns -1 and setSpan throws.
        String content = "同时，为避免产生用户投诉，建议您" + "及时通过电话与用户沟通" + "。通话过程请开启手机通话录音功能，留存通话记录以免产生不必要的纠纷。";
        SpannableStringBuilder style = getSpannableStringBuilder(content, content.indexOf("及时通过电话与用户沟通"), "及时通过电话与用户沟通");
        tv_content2.setText(style);

        // Each bind replaces the previous listener, so a reused holder still posts exactly one
        // event per tap.
        tv_btn.setOnClickListener(v -> {
            //产生电话聊天
            EventBus.getDefault().post(new CallUserBean());
        });
    }

    @NonNull
    private static SpannableStringBuilder getSpannableStringBuilder(String content, int start, String highlight) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                ds.setColor(Color.parseColor("#111F34"));
                ds.setUnderlineText(false);
            }
        }, start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }
}
