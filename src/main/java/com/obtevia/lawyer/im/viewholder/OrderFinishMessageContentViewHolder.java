/*
 * Renders an order-finish notification in a conversation. onBind parses the message's JSON payload
 * into a CommentTipBean, shows its text and hides layout_view when the bean's type is 12. Tapping
 * the comment-tip layout opens an order-detail page through ARouter for every other type, using
 * the bean stored by the most recent onBind.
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
import cn.wildfirechat.mine.message.OrderFinishMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.CommentTipBean;
import com.obtevia.lawyer.utils.JsonUtil;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

@MessageContentType(OrderFinishMessageContent.class)
@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_comment_tip)
public class OrderFinishMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.layout_comment_tip)
    QMUILinearLayout layout_comment_tip;

    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.layout_view)
    RelativeLayout layout_view;

    private CommentTipBean bean;

    public OrderFinishMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        OrderFinishMessageContent content = (OrderFinishMessageContent) message.message.content;
        bean = JsonUtil.fromJsonToObject(content.getContent(), CommentTipBean.class);
        tv_content.setText(bean.getContent());
        // Type 12 hides layout_view here and also blocks navigation in onClick; any other type
        // shows the layout and allows navigation.
        if (bean.getType() == 12) {
            layout_view.setVisibility(View.GONE);
        } else {
            layout_view.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.layout_comment_tip})
    public void onClick(View view) {
        // bean is the one set by the latest onBind, so a recycled holder navigates for the message
        // it currently displays.
        if (bean.getType() != 12) {
            JSONObject params = new JSONObject();
            params.put("tradeId", bean.getTradeId());
            JSONObject options = new JSONObject();
            // The /pages/weex route receives one serializable map holding the page script URL and
            // a nested params object, e.g. {"url": "...orderDetail.js", "params": {"tradeId":
            // <id>}}.
            options.put("url", "file://assets/eeui/pages/orderDetail/orderDetail.js");
            options.put("params", params);
            ARouter.getInstance()
                    .build("/pages/weex")
                    .withSerializable("params", options)
                    .navigation();
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }
}
