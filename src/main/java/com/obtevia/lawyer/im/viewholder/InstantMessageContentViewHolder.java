/*
 * Renders a received InstantMessageContent as plain or HTML text, with an optional second line
 * built from the message's JSON extra, and adds copy and feedback entries to the message's context
 * menu. onBind sets both text views on every call because the holder is reused for other messages.
 * A tap on the text opens it in a web view page, while the menu items read the message passed in
 * by the menu rather than the holder's own.
 */
package com.obtevia.lawyer.im.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.bean.PageBean;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.WfcWebViewActivity;
import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.MessageContextMenuItem;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.mine.message.InstantMessageContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.ExtraBean;
import com.obtevia.lawyer.utils.ToWeexPageUtil;

@EnableContextMenu
@MessageContentType(InstantMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_text_receive)
public class InstantMessageContentViewHolder extends NormalMessageContentViewHolder {

    /**
     * Assigned by InstantMessageContentViewHolder_ViewBinding, which also routes clicks on this
     * view to onClickContent.
     */
    @BindView(R.id.contentTextView)
    TextView contentTextView;

    @BindView(R.id.tv_extra)
    TextView tv_extra;


    public InstantMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        String content = ((InstantMessageContent) message.message.content).getContent();
        // Only text that both starts with '<' and ends with '>' is parsed as HTML: "<b>hi</b>"
        // shows bold, while "a <b>" is shown literally. An empty string fails startsWith and is
        // set as is.
        if (content.startsWith("<") && content.endsWith(">")) {
            contentTextView.setText(Html.fromHtml(content));
        } else {
            contentTextView.setText(content);
        }

        // Every path sets tv_extra visible or gone, so a reused holder never keeps the line from a
        // previous message.
        String extra = message.message.content.extra;
        if (!TextUtils.isEmpty(extra)) {
            Gson gson = new Gson();
            // The extra is parsed with Gson into ExtraBean; only its content field is used, shown
            // with a fixed suffix appended.
            ExtraBean extraBean = gson.fromJson(extra, ExtraBean.class);
            if (!TextUtils.isEmpty(extraBean.getContent())) {
                tv_extra.setVisibility(View.VISIBLE);
                tv_extra.setText(extraBean.getContent() + "，请尽快与用户建立联系");
            } else {
                tv_extra.setVisibility(View.GONE);
            }
        } else {
            tv_extra.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the message text in WfcWebViewActivity under a fixed title, using the holder's own
     * message field.
     */
    @OnClick(R.id.contentTextView)
    public void onClickContent(View view) {
        String content = ((TextMessageContent) message.message.content).getContent();
        WfcWebViewActivity.loadHtmlContent(fragment.getActivity(), "消息内容", content);
    }

    /**
     * Copies the message text as plain text; if the clipboard service is unavailable the item does
     * nothing.
     */
    @MessageContextMenuItem(tag = "clip", title = "复制", confirm = false, priority = 12)
    public void clip(View view, UiMessage message) {
        ClipboardManager clipboardManager = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null)
            return;
        ClipData clipData = ClipData.newPlainText("messageContent", ((TextMessageContent) message.message.content).getContent());
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Opens the feedback page through ToWeexPageUtil with chooseIndex 1 and a default PageBean
     * serialized to JSON.
     */
    @MessageContextMenuItem(tag = "forward", title = "举报反馈", confirm = false, priority = 13)
    public void feedback(View view, UiMessage message) {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("chooseIndex",1);
        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/mine/feedback/feedback.js",jsonObject,JSON.toJSONString(new PageBean()),null);

    }
}
