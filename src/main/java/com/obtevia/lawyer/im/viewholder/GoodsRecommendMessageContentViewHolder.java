/*
 * Renders a goods recommendation message showing a name, a price and two info lines parsed from
 * the message's JSON content. The two-argument onBind runs the base binding and then the
 * one-argument overload. That overload does the parsing and fills all four text views on every
 * call, so a recycled holder shows no stale values.
 */
package com.obtevia.lawyer.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.wildfirechat.mine.message.GoodsRecommendMessageContent;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.RecommendBean;
import com.obtevia.lawyer.utils.JsonUtil;

@LayoutRes(resId = R.layout.conversation_item_shop_recommend)
@MessageContentType(GoodsRecommendMessageContent.class)
public class GoodsRecommendMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.tv_order_type)
    TextView tv_order_type;

    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_content_get)
    TextView tv_content_get;

    public GoodsRecommendMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        onBind(message);
    }

    public void onBind(UiMessage message) {
        String content = ((GoodsRecommendMessageContent) message.message.content).getContent();
        RecommendBean bean = JsonUtil.fromJsonToObject(content, RecommendBean.class);
        tv_order_type.setText(bean.getGoodsName());

        // The price is divided by 100 as a float, so 1999 displays as "19.99" and 2000 as "20.0".
        // String.valueOf on a float always keeps at least one decimal digit.
        tv_price.setText(String.valueOf(bean.getPrice() / 100f));
        // Null or empty info shows a dash placeholder instead of a blank line; the same rule
        // applies to the entity info below.
        tv_content.setText(TextUtils.isEmpty(bean.getGoodsInfo()) ? "-" :  bean.getGoodsInfo());
        tv_content_get.setText(TextUtils.isEmpty(bean.getEntityInfo()) ? "-" :  bean.getEntityInfo());
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Returns false for every message and tag.
        return false;
    }
}
