/*
 * Binds message-center conversation rows for a RecyclerView through the project's BaseAdapter.
 * convert fills one row from a MsgCenterBean. The bean's type code picks the unread badge style,
 * the label image, the prefix for the content line and the icon source, and its direction picks
 * who the preview is shown as coming from. onViewAttachedToWindow makes the first item span every
 * column when a staggered grid is used.
 */
package com.obtevia.lawyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.brimetec.chat.kit.third.utils.TimeUtils;

import com.bumptech.glide.Glide;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.base.BaseAdapter;
import com.obtevia.lawyer.base.BaseRecyclerHolder;
import com.obtevia.lawyer.im.listCache.MsgCenterBean;

import java.util.List;

public class MsgCenterAdapter extends BaseAdapter<MsgCenterBean> {
    private final int type_header = 0;//头部
    private final int type_body = 1;//主体部分
    private Context context;

    public MsgCenterAdapter(List<MsgCenterBean> datas, Context context) {
        super(datas, context);

        this.context = context;
    }

    @Override
    protected int getContentLength() {
        return 10;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_msg_center;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, List<MsgCenterBean> list, int position) {
        MsgCenterBean centerBean = list.get(position);

        ImageView ivIcon = holder.getView(R.id.msgCenter_img);
        label = holder.getView(R.id.msgCenter_label);
        TextView tvUnReadNum = holder.getView(R.id.msgCenter_tv_unReadNum);
        TextView tvUnReadNum2 = holder.getView(R.id.msgCenter_tv_unReadNum2);
        TextView tvName = holder.getView(R.id.msgCenter_tv_title);
        TextView tvTag = holder.getView(R.id.msgCenter_tv_tag);
        TextView tvDate = holder.getView(R.id.msgCenter_tv_date);
        TextView tvContent = holder.getView(R.id.msgCenter_tv_content);
        tvName.setText(centerBean.getTitle());

        ViewGroup root = holder.getView(R.id.msgCenter_root);
        // Pinned conversations use a different row background.
        if (centerBean.getStickyOnTopMsgStatus()) {
            root.setBackgroundResource(R.drawable.msg_center_bg_top);
        } else {
            root.setBackgroundResource(R.drawable.msg_center_bg);
        }

        int unReadNum = centerBean.getNum();
        int msgCenterType = centerBean.getType();
        // With unread messages, types 3, 5 and 11 show only the second badge with empty text, and
        // all other types show the count. For example 7 shows "7" and 150 shows "99+". With no
        // unread messages both badges are hidden.
        if (unReadNum > 0) {
            tvUnReadNum.setVisibility(View.VISIBLE);
            tvUnReadNum2.setVisibility(View.VISIBLE);
            if (msgCenterType == 3 || msgCenterType == 5 || msgCenterType == 11) {
                tvUnReadNum.setVisibility(View.GONE);
                tvUnReadNum2.setText("");
            } else {
                tvUnReadNum2.setVisibility(View.GONE);
                if (unReadNum > 99) {
                    tvUnReadNum.setText("99+");
                } else {
                    tvUnReadNum.setText(String.valueOf(unReadNum));
                }
            }
        } else {
            tvUnReadNum.setVisibility(View.GONE);
            tvUnReadNum2.setVisibility(View.GONE);
        }

        // The time is treated by its digit count. A 10-digit value such as 1700000000 is in
        // seconds and is multiplied by 1000, while a 13-digit value is already in milliseconds and
        // is passed as is.
        if (String.valueOf(centerBean.getTime()).length() > 11) {//超过11位按毫秒处理，否则按秒转换
            tvDate.setText(TimeUtils.getMsgFormatTime(centerBean.getTime()));
        } else {
            tvDate.setText(TimeUtils.getMsgFormatTime(centerBean.getTime() * 1000L));
        }

        int direction = centerBean.getDirection();
        String description = centerBean.getDes();
        // Types 1, 9 and 12 prefix the preview by direction: 1 gives "当事人：", 2 or 3 gives "我：",
        // and anything else gives "系统：". Types 1, 2 and 8 also show a label image, type 1 one
        // image and types 2 and 8 another. All remaining types show the bare description with no
        // label.
        if (msgCenterType == 1) {
            label.setVisibility(View.VISIBLE);
            label.setImageResource(R.mipmap.label_fufei);
            if (direction == 1) {
                tvContent.setText("当事人：" + description);
            } else if (direction == 2 || direction == 3) {
                tvContent.setText("我：" + description);
            } else {
                tvContent.setText("系统：" + description);
            }
        } else if (msgCenterType == 9
                || msgCenterType == 12) {

            label.setVisibility(View.GONE);
            if (direction == 1) {
                tvContent.setText("当事人：" + description);
            } else if (direction == 2 || direction == 3) {
                tvContent.setText("我：" + description);
            } else {
                tvContent.setText("系统：" + description);
            }
        } else if (msgCenterType == 8
                || msgCenterType == 2) {
            label.setVisibility(View.VISIBLE);
            label.setImageResource(R.mipmap.xz);
            tvContent.setText(description);
        } else {
            label.setVisibility(View.GONE);
            tvContent.setText(description);
        }

        // A preview containing "[投诉]" is drawn red and any other preview gray. Both colors are set
        // so that a reused row does not keep red text.
        if (description.contains("[投诉]")) {
            tvContent.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            tvContent.setTextColor(context.getResources().getColor(R.color.gray_9));
        }
        // Types 2 and 8 load a remote icon by putting "https:" in front of the bean's icon value.
        // Other types load a bundled image chosen by getIconIdByType. Both paths fall back to the
        // launcher icon while loading and on error.
        if (msgCenterType == 2
                || msgCenterType == 8) {
            Glide.with(context)
                    .load("https:"+centerBean.getIcon())
                    .placeholder(R.drawable.ic_launcher)        //默认头像
                    .error(R.drawable.ic_launcher)         //错误图片
                    .into(ivIcon);
        } else {
            int id=getIconIdByType(msgCenterType);
            Glide.with(context)
                    .load(id)
                    .placeholder(R.drawable.ic_launcher)        //默认头像
                    .error(R.drawable.ic_launcher)         //错误图片
                    .into(ivIcon);
        }
    }

    ImageView label;
    private TextView tvDate,msgCenter_tv_content;

    private String urlCompletion(String url) {
        //没有http前缀时补上http:
        if (url.startsWith("http")) {
            return url;
        } else {
            return "http:" + url;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseRecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    /**
     * Types 1, 9 and 12 share one image. Any type not listed, including 2 and 8 if they reached
     * here, gets the default image.
     */
    private int getIconIdByType(int type) {
        switch (type) {
            case 1:
            case 9:
            case 12:
                return R.mipmap.msg_userheader;
            case 3:
                return R.mipmap.msg_news_public;
            case 4:
                return R.mipmap.msg_news_case;
            case 5:
                return R.mipmap.msg_news_one;
            case 6:
                return R.mipmap.msg_news_obtevia;
            case 7:
                return R.mipmap.msg_news_order;
            case 10:
                return R.mipmap.news_files;
            case 11:
                return R.mipmap.news_xszy;
            case 14:
                return R.mipmap.news_notice;
            default:
                return R.mipmap.msg_news_inquiry;

        }
    }
}
