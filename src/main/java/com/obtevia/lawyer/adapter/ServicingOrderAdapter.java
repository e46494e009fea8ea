/*
 * Binds order rows with a checkbox for selection, through the project's RecyclerView BaseAdapter.
 * The isEvalute flag from the constructor switches every row between the in-service and
 * service-completed icon, text and color. convert passes each check change to the one
 * MyOnCheckedChangeListener, and its text fields depend on whether the order type is PAY_CONTENT
 * or PHONE_CONSULT.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevia.lawyer.R;
import com.obtevia.lawyer.base.BaseAdapter;
import com.obtevia.lawyer.base.BaseRecyclerHolder;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.im.model.OrderBean;

import java.util.List;

public class ServicingOrderAdapter extends BaseAdapter<OrderBean> {

    /**
     * Fixed for the adapter's lifetime, since only the three-argument constructor sets it.
     */
    private boolean isEvalute = false;

    public ServicingOrderAdapter(List<OrderBean> datas, Context context) {
        super(datas, context);
    }

    public ServicingOrderAdapter(List<OrderBean> datas, Context context, boolean isEvalute) {
        super(datas, context);
        this.isEvalute = isEvalute;//是否是已完成的

    }

    @Override
    protected int getContentLength() {
        return 10;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_invite_order;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, List<OrderBean> list, int position) {
        OrderBean orderBean = list.get(position);

        CheckBox cb = holder.getView(R.id.cb);
        // A reused row shows this order's own choice; the previous order's listener goes first so
        // that setting the box does not flip that order.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(orderBean.isChecked());
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (myOnCheckedChangeListener != null) {
                myOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked, orderBean, position);
            }
        });
        LinearLayout ll_order_content = holder.getView(R.id.ll_order_content);
        // Tapping the content area flips the checkbox, which goes through the listener installed
        // above and so reaches the registered listener just like a direct tap.
        ll_order_content.setOnClickListener(v -> {
            cb.setChecked(!cb.isChecked());
        });
        TextView tvOrderType = holder.getView(R.id.tv_order_type);//订单类型
        String orderBeanType = orderBean.getType();

        ImageView ivTimer = holder.getView(R.id.iv_timer);//时间状态

        // All rows share one state, chosen by isEvalute and not by anything on the order.
        ivTimer.setImageResource(isEvalute ? R.mipmap.clock_serviced : R.mipmap.clock_serving);

        TextView tvState = holder.getView(R.id.tv_service_state);
        tvState.setText(isEvalute ? "服务完成" : "服务中");
        tvState.setTextColor(mContext.getResources().getColor(isEvalute ? R.color.gray_b : R.color.gray_3));


        TextView contentTv = holder.getView(R.id.tv_content);
        String content = orderBean.getContent();
        //电话咨询自动填写文案
        if (orderBeanType.equals(OrderTypeEnum.PHONE_CONSULT.name())) {
            // Phone-consult orders show generated text built from the category in place of their
            // own content.
            content = "我想电话咨询" + orderBean.getCategory() + "方面的问题";
        }
        TextView tvName = holder.getView(R.id.tv_type);

        // Pay-content orders show the service content, or "无" when it is empty, titled by goods
        // name, with location and income. Other orders show the content text, titled by question
        // type, with location, category and income.
        if(orderBeanType.equals(OrderTypeEnum.PAY_CONTENT.name())){
            contentTv.setText(TextUtils.isEmpty(orderBean.getServiceContent())?"无":orderBean.getServiceContent());
            tvOrderType.setText(orderBean.getGoodsName());
            tvName.setText(orderBean.getLocation() + "        ¥" + orderBean.getServiceUserIncome());
        }else {
            contentTv.setText(content);
            tvOrderType.setText(orderBean.getQuestionTypeName());
            tvName.setText(orderBean.getLocation() + "        " + orderBean.getCategory() + "        ¥" + orderBean.getServiceUserIncome());
        }


    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops check events
     * from being forwarded.
     */
    public void setOnCheckedChangeListener(MyOnCheckedChangeListener myOnCheckedChangeListener) {
        this.myOnCheckedChangeListener = myOnCheckedChangeListener;
    }

    private MyOnCheckedChangeListener myOnCheckedChangeListener;

    /**
     * Adds the order and its bind-time position to the usual checkbox callback.
     */
    public interface MyOnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, OrderBean orderBean, int position);
    }

}
