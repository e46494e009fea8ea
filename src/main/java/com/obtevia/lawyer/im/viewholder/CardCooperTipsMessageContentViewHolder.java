/*
 * Renders a cooperation tip as a notification row. onBind parses the message content as JSON and
 * copies its "title" and "content" strings into two text views. Any parse or lookup failure is
 * swallowed.
 */
package com.obtevia.lawyer.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.CardCooperTipsMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.JsonUtil;

/**
 * One layout serves this content type in both directions.
 */
@LayoutRes(resId = R.layout.conversation_item_cooper_tip)
@MessageContentType(CardCooperTipsMessageContent.class)
@EnableContextMenu
public class CardCooperTipsMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.tip_title)
    TextView tip_title;
    @BindView(R.id.tip_content)
    TextView tip_content;

    public CardCooperTipsMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }

    @Override
    public void onBind(UiMessage message, int position) {
        CardCooperTipsMessageContent content= (CardCooperTipsMessageContent) message.message.content;
        String contentJson=content.getContent();
        // If the content is malformed or the parse returns null, the exception is caught below and
        // both views keep their previous text.
        try {
            JSONObject jsonObject= JsonUtil.fromJsonToObject(contentJson,JSONObject.class);
            // A title is written only when the key exists and is non-empty. Otherwise the view
            // keeps whatever a previous bind left on this recycled row.
            if (jsonObject.containsKey("title")&&!TextUtils.isEmpty(jsonObject.getString("title"))){
                tip_title.setText(jsonObject.getString("title"));
            }
            // The same rule applies to the body text: an absent or empty "content" leaves the view
            // unchanged.
            if (jsonObject.containsKey("content")&&!TextUtils.isEmpty(jsonObject.getString("content"))){
                tip_content.setText(jsonObject.getString("content"));
            }
        }catch (Exception e){

        }

    }
}
