/*
 * Renders a complaint reminder message and opens the after-sales page for its trade when tapped.
 * onBind parses the message JSON into a ComplaintRemindBean that is kept in a field, and shows its
 * message text. It also shows a second, two-coloured line with the complaint text, but only when
 * that text is non-empty. onClick later reads the trade id and the mall flag from the same stored
 * bean, so it depends on onBind having run for the row.
 */
package com.obtevia.lawyer.im.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cn.wildfirechat.mine.message.ComplainRemindMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.ComplaintRemindBean;
import com.obtevia.lawyer.utils.JsonUtil;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

@LayoutRes(resId = R.layout.conversation_item_complain_remind)
@MessageContentType(ComplainRemindMessageContent.class)
@EnableContextMenu
public class ComplainRemindMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.layout_view)
    RelativeLayout layout_view;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.layout_complain_remind)
    QMUILinearLayout layout_complain_remind;
    @BindView(R.id.layout_complain_content)
    QMUIRelativeLayout layout_complain_content;
    @BindView(R.id.tv_complain_content)
    TextView tv_complain_content;

    private ComplaintRemindBean bean;

    public ComplainRemindMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        String content = ((ComplainRemindMessageContent) message.message.content).getContent();
        bean = JsonUtil.fromJsonToObject(content, ComplaintRemindBean.class);
        tv_content.setText(bean.getMsg());
        String complaintContent = bean.getComplaintContent();
        // Null or empty complaint text hides the whole complaint block. The else branch must set
        // VISIBLE again because a recycled holder may have been hidden for an earlier message.
        if (TextUtils.isEmpty(complaintContent)){
            layout_complain_content.setVisibility(View.GONE);
        }else {
            layout_complain_content.setVisibility(View.VISIBLE);
            // The label is five characters long, which is why the spans split at index 5: the
            // label is dark grey and the appended complaint text is light grey.
            SpannableStringBuilder build = new SpannableStringBuilder("投诉内容：");
            // Because the end is inclusive, this dark span stretches over the text appended next.
            // The grey span set afterwards over 5..length is what colours the complaint text; for
            // a four-character complaint the builder is 9 long and the grey span covers 5..9.
            build.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),0,5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            build.append(complaintContent);
            build.setSpan(new ForegroundColorSpan(Color.parseColor("#BBBBBB")),5,build.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_complain_content.setText(build);
        }
    }

    @OnClick(R.id.layout_complain_remind)
    public void onClick(View v) {
        JSONObject evaluateParam = new JSONObject();
        evaluateParam.put("tradeId", bean.getTradeId());
        JSONObject arg = new JSONObject();
        // Mall trades add type "shop" to the page params; other trades send only tradeId.
        if (bean.isMallTrade()){
            evaluateParam.put("type", "shop");
        }
        arg.put("url", "file://assets/eeui/pages/mine/order/afterSales/afterSalesProcessing.js");
        arg.put("params", evaluateParam);
        arg.put("pageTitle", "退款详情");
        ARouter.getInstance()
                .build("/pages/weex")
                .withSerializable("params", arg)
                .navigation();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        // Returns false for every message and tag.
        return false;
    }
}
