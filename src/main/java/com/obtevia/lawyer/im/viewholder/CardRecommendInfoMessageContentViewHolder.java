/*
 * Renders a lawyer recommendation card as a notification row. onBind runs the base bind, then
 * parses the message content as JSON. It reads that JSON's "content" string, which is itself JSON,
 * into a CardRecommendBean. If the parse fails or no bean results, binding stops early. Otherwise
 * the bean fills the name, law office, service count, score and phone, and Glide loads the rounded
 * head image.
 */
package com.obtevia.lawyer.im.viewholder;

import android.annotation.SuppressLint;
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
import cn.wildfirechat.mine.message.CardRecommendInfoMessageContent;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.CardRecommendBean;
import com.obtevia.lawyer.utils.DensityUtils;
import com.obtevia.lawyer.utils.JsonUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

@LayoutRes(resId = R.layout.conversation_item_instant_card_recommend)
@MessageContentType(CardRecommendInfoMessageContent.class)
@EnableContextMenu
public class CardRecommendInfoMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.instant_card_head)
    QMUIRadiusImageView2 instant_card_head;
    @BindView(R.id.instant_card_name)
    TextView instant_card_name;
    @BindView(R.id.instant_card_lawfirm)
    TextView instant_card_lawfirm;
    @BindView(R.id.instant_card_service)
    TextView instant_card_service;
    @BindView(R.id.instant_card_score)
    TextView instant_card_score;
    @BindView(R.id.instant_card_tel)
    TextView instant_card_tel;

    public CardRecommendInfoMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBind(UiMessage message, int position) {
        // The base bind runs first, so any shared notification state is set even when the card
        // content turns out to be malformed.
        super.onBind(message, position);
        CardRecommendInfoMessageContent content= (CardRecommendInfoMessageContent) message.message.content;
        CardRecommendBean bean;
        try {
            JSONObject jsonObject= JsonUtil.fromJsonToObject(content.getContent(),JSONObject.class);
            // The payload's "content" field is itself a JSON string, so it is parsed a second time.
            // A malformed payload or a missing key skips filling the card instead of failing the
            // bind.
            bean=JsonUtil.fromJsonToObject(jsonObject.getString("content"), CardRecommendBean.class);
        } catch (RuntimeException e) {
            // An early return leaves the card views as a previous bind set them.
            return;
        }
        // The parser may return null instead of throwing, e.g. for a JSON null; this check covers
        // that case.
        if (bean == null) {
            return;
        }
        instant_card_name.setText(bean.getName());
        instant_card_lawfirm.setText(bean.getLawofficename());
        // Numeric values are turned into text by concatenating them with an empty string.
        instant_card_service.setText(bean.getServiceNum()+"");
        instant_card_score.setText(bean.getColligationScore()+"");
        instant_card_tel.setText("TEL:"+bean.getPhone());
        // The corner radius is 8dp, converted to pixels for the current screen density.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dip2px(8.0F)));
        // The activity comes from the base holder. The stored head image path has no scheme, so
        // "https:" is prepended. A failed load shows the same portrait drawable used as the
        // placeholder.
        Glide.with(activity)
                .asBitmap()
                .load("https:"+bean.getHeadImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .placeholder(R.mipmap.laywer_portrait)
                .error(R.mipmap.laywer_portrait)
                .into(instant_card_head);
    }
}
