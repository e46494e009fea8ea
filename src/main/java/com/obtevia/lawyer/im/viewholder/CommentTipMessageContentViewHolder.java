/*
 * Renders a comment-tip chat message as a notification row and opens an order detail page when the
 * row is tapped. onBind parses the message's JSON content into a CommentTipBean, shows its text
 * and keeps the bean in a field. The click handler later reads the trade id from that stored bean,
 * so a click relies on onBind having run for this row. Navigation goes through ARouter to the
 * "/pages/weex" route, with the page script url and its params packed into one JSON object.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.CommentTipMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.CommentTipBean;
import com.obtevia.lawyer.utils.JsonUtil;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

@LayoutRes(resId = R.layout.conversation_item_comment_tip)
@MessageContentType(CommentTipMessageContent.class)
@EnableContextMenu
public class CommentTipMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.layout_view)
    RelativeLayout layout_view;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.layout_comment_tip)
    QMUILinearLayout layout_comment_tip;

    /**
     * Replaced on every onBind and read by onClick, so it always reflects the message most
     * recently bound to this recycled holder.
     */
    private CommentTipBean bean;

    public CommentTipMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        String content = ((CommentTipMessageContent) message.message.content).getContent();
        // The content is parsed again on each bind because the holder is reused for different
        // messages.
        bean = JsonUtil.fromJsonToObject(content, CommentTipBean.class);
        tv_content.setText(bean.getContent());
    }

    @OnClick(R.id.layout_comment_tip)
    public void onClick(View v) {
        JSONObject evaluateParam = new JSONObject();
        evaluateParam.put("tradeId", bean.getTradeId());
        JSONObject arg = new JSONObject();
        // The script path and its params travel together under "params". For example, a bean with
        // trade id 42 gives {url: ..., params: {tradeId: 42}}.
        arg.put("url", "file://assets/eeui/pages/orderDetail/orderDetail.js");
        arg.put("params", evaluateParam);
        ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", arg)
                .navigation();

    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        // Returns false for every message and tag, so the answer does not depend on which menu
        // item is asked about.
        return false;
    }
}
