/*
 * Renders a cooperation-card chat message. onBind casts the message content, parses its JSON
 * string into a CooperInfo bean, and fills the card's label, price, region and type text. About
 * one second later, a timer reads the card's cached state from shared preferences and sets the
 * status icon and text. Tapping the card opens the cooperation detail page with the card id as its
 * parameter.
 */
package com.obtevia.lawyer.im.viewholder;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.bean.PageBean;

import butterknife.BindView;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import cn.wildfirechat.mine.message.CardCooperFileMessageContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.CooperInfo;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.utils.ToWeexPageUtil;

/**
 * Registers this holder for CardCooperFileMessageContent and uses the same card layout for both
 * sent and received messages.
 */
@MessageContentType({CardCooperFileMessageContent.class, CardCooperFileMessageContent.class})
@SendLayoutRes(resId = R.layout.conversation_item_cooper_card)
@ReceiveLayoutRes(resId = R.layout.conversation_item_cooper_card)
@EnableContextMenu
public class CardCooperFileMessageContentViewHolder extends NormalMessageContentViewHolder {
    // The fields below are filled by the matching _ViewBinding class when the holder is bound to
    // its item view.
    @BindView(R.id.cooper_name)
    TextView cooper_name;
    @BindView(R.id.cooper_state)
    TextView cooper_state;
    @BindView(R.id.cooper_area)
    TextView cooper_area;
    @BindView(R.id.cooper_content)
    TextView cooper_content;
    @BindView(R.id.cooper_info)
    TextView cooper_info;
    @BindView(R.id.cooper_money)
    TextView cooper_money;
    @BindView(R.id.cooper_view)
    RelativeLayout cooper_view;
    @BindView(R.id.cooper_state_img)
    ImageView cooper_state_img;
    @BindView(R.id.cooper_lable)
    TextView cooper_lable;

    public CardCooperFileMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    // Returns false for every message and tag.
    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBind(UiMessage message) {
        // The cast assumes the registered content type. Any other content type throws
        // ClassCastException before the try below.
        CardCooperFileMessageContent content= (CardCooperFileMessageContent) message.message.content;
        // This parse sits outside the try, so anything it throws leaves onBind unhandled.
        JSONObject jsonObject= JsonUtil.fromJsonToObject(content.getContent(), JSONObject.class);
        // Any exception inside this block ends the bind silently. Views set earlier in this call
        // keep their new values; the rest keep whatever a previous bind left on this recycled row.
        try {
            // The parsed object is written back to a string and parsed again into CooperInfo. If
            // the first parse gave null, the resulting NullPointerException is caught below.
            CooperInfo bean=JsonUtil.fromJsonToObject(jsonObject.toString(),CooperInfo.class);
            // consultType 3 selects the query label and background, and later the query type name
            // for the info line. Any other value uses the cooperation label, background and type
            // name.
            cooper_name.setText(bean.getConsultType()==3?"查询":"协作");
            cooper_name.setBackgroundResource(bean.getConsultType()==3?R.drawable.gradient_chadang:R.drawable.gradient_xiezuo);
            cooper_content.setText(bean.getContent());
            // A price of 0 means no fixed price: the label is hidden and the negotiable text is
            // shown. Otherwise the stored price is displayed divided by 100.
            if (bean.getAppraisedPrice()==0){
                cooper_lable.setVisibility(View.GONE);
                cooper_money.setText("可议价");
            }else{
                cooper_lable.setVisibility(View.VISIBLE);
                cooper_money.setText(""+bean.getAppraisedPrice()/100);
            }
            // With no area name the region reads "province-city", e.g. "A-B"; with one it reads
            // "A-B-C".
            if (bean.getAreaName()==null||TextUtils.isEmpty(bean.getAreaName())){
                cooper_area.setText(bean.getProvinceName()+"-"+bean.getCityName());
            }else{
                cooper_area.setText(bean.getProvinceName()+"-"+bean.getCityName()+"-"+bean.getAreaName());
            }
            // Type names longer than six characters are truncated
            cooper_info.setText(bean.getConsultType()==3?bean.getQueryTypeName().length()<=6?bean.getQueryTypeName():bean.getQueryTypeName().substring(0,6)+"......":bean.getTypeName().length()<=6?bean.getTypeName():bean.getTypeName().substring(0,6)+"......");
            // Read the cached cooperation state after one second; "7" means still in progress
            CountDownTimer countDownTimer=new CountDownTimer(1000,1000) {
                // Only onFinish does work; the one-second interval yields a single tick at most.
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reads the key "cooperState" plus the card id, with default "0". An unset
                    // state therefore falls into the ended branch.
                    String mState= (String)SharedPreferencesUtil.Obtain("cooperState"+bean.getId(),"0");
                    // Both "7" and "7.0" count as in progress. Any other string, including the
                    // default "0", shows the ended text with the icon hidden.
                    if(mState.equals("7.0")||mState.equals("7")){
                        cooper_state_img.setVisibility(View.VISIBLE);
                        cooper_state_img.setImageResource(R.mipmap.clock_serving);
                        cooper_state.setText("进行中");
                    }else{
                        cooper_state_img.setVisibility(View.GONE);
                        cooper_state.setText("已结束");
                    }
                }
            };
            // The timer uses the bean captured by this bind. If the row is rebound within the
            // second, this callback still writes to the same views.
            countDownTimer.start();
            // A new listener replaces the one from any previous bind, so a tap always uses the
            // current bean's id.
            cooper_view.setOnClickListener(v -> {
                JSONObject params=new JSONObject();
                PageBean pageBean=new PageBean();
                // The page settings ask for "resize" soft-input mode and are passed to the page as
                // JSON text next to the {"id": ...} params.
                pageBean.setSoftInputMode("resize");
                params.put("id",bean.getId());
                ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/cooperate/detail/eachotherDetail.js",params,JSON.toJSONString(pageBean),null);
            });
        }catch (Exception e){

        }


    }
}
