/*
 * Shows the message center as a custom layout: a fixed "待服务" card on top and a RecyclerView of
 * message entries whose data is held by MsgTaskHelper. The hosting screen passes events into
 * msgCenterEvent. A ReFreshUI event rebuilds msgCenterBeanList, the one list instance the adapter
 * shows, either as all entries (pinned first, each group newest first) or, on the paid tab, only
 * type 1 entries. The host must also call msgOnResume, which re-fetches the last tapped entry, and
 * msgOnPause, which has the helper save its messages. Taps open chat activities or Weex pages by
 * message type, and long presses open a pin and delete menu.
 */
package com.obtevia.lawyer.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.bean.PageBean;

import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversation.cooperationchat.CooperationchatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.adapter.MsgCenterAdapter;
import com.obtevia.lawyer.dialog.CustomDialog;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.event.HomeEvent;
import com.obtevia.lawyer.im.listCache.MsgCenterBean;
import com.obtevia.lawyer.im.listCache.MsgTaskHelper;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.utils.SortUtils;
import com.obtevia.lawyer.utils.ToWeexPageUtil;
import com.obtevia.lawyer.utils.UserCenterUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class MsgCenterView extends RelativeLayout {
    private AppCompatTextView news_all;
    private AppCompatTextView news_paid;

    private LinearLayout news_empty;

    private LinearLayout ll_top_layout;
    private RecyclerView mRecyclerView;
    private Context context;
    private View rootView;
    private ToastDialog toastDialog;
    private MsgCenterAdapter msgCenterAdapter;
    /**
     * The same instance is given to the adapter in init; every rebuild clears and refills it in
     * place and then notifies the adapter, so assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<MsgCenterBean> msgCenterBeanList;
    private List<MsgCenterBean> paidCenterBeanList;
    /**
     * Scratch lists rebuilt on each sortList call: temp holds a copy of the helper's data, which
     * is split into pinned and unpinned parts that are sorted separately and then joined.
     */
    private List<MsgCenterBean> tempCenterBeanList;
    private List<MsgCenterBean> topCenterBeanList;
    private List<MsgCenterBean> unTopCenterBeanList;
    private MsgTaskHelper msgTaskHelper;
    /**
     * Adapter position of the last tapped item, or -1 when there is none; msgOnResume uses it once
     * and then resets it.
     */
    private int currentClickMsgPosition = -1;
    private View topNoticeInternetError = null;

    private TextView msgCenter_tv_content;
    /**
     * Selected tab: 0 shows all messages, 1 shows paid (type 1) messages; ReFreshUI, refresh and
     * msgOnResume check it to decide whether to rebuild the paid list.
     */
    private  int tab=0;
    private TextView msgCenter_tv_date;
    private CustomDialog notifyDialog = null;

    private QMUIPopup menuPopup;

    public MsgCenterView(Context context) {
        super(context);
        init(context, null);
    }

    public MsgCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The order of steps matters: the display list must exist before the adapter is built on it,
     * the adapter before the click listeners are registered on it, and ll_top_layout before
     * tabInit can style it.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        toastDialog = new ToastDialog(context);
        msgTaskHelper = new MsgTaskHelper();
        // Because this view is passed as the root, the layout is attached to it and rootView is
        // this view itself.
        rootView = inflate(context, R.layout.msg_center, this);
        rootView.findViewById(R.id.test_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        topNoticeInternetError = rootView.findViewById(R.id.im_top_notice_internetError);

        // Any item view added without its own layout params gets full width and wrapped height
        // from this override.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Assigns ll_top_layout, which tabStyle later shows or hides, so this call has to come
        // before tabInit.
        addWaiteservice();
        msgCenterBeanList = new LinkedList<>();

        msgCenterAdapter=new MsgCenterAdapter(msgCenterBeanList,context);

        tabInit();
        initItemClick();
        initItemLongClick();
        mRecyclerView.setAdapter(msgCenterAdapter);
        // tab is still 0 here, so this only asks the helper to reload and does not build the paid
        // list.
        refresh();
        // The offline banner acts as a retry button: it hides and reloads only when a connection
        // is found, and otherwise just shows a toast.
        topNoticeInternetError.setOnClickListener(v -> {
            if (isHaveInternet()) {
                topNoticeInternetError.setVisibility(View.GONE);
                refresh();
            } else {
                toastDialog.toast("请检查网络");
            }

        });
        if (!isHaveInternet()) {
            topNoticeInternetError.setVisibility(View.VISIBLE);
        }

    }

    private void tabInit(){

        news_all=rootView.findViewById(R.id.news_all);
        news_paid=rootView.findViewById(R.id.news_paid);

        news_empty=rootView.findViewById(R.id.news_empty);


        // The all tab does nothing when logged out, while the paid tab below shows a login toast;
        // both set the tab field before restyling, then rebuild from the helper's current data.
        news_all.setOnClickListener(v -> {
            if(UserCenterUtil.Companion.isLogin()){
                tab=0;
                tabStyle(0);
                sortList();
            }
        });
        news_paid.setOnClickListener(v -> {
            if(UserCenterUtil.Companion.isLogin()){
                tab=1;
                tabStyle(1);

                dealPaidList();

            }else {
                toastDialog.toast("请登录");
            }
        });
    }
    /**
     * The parameter hides the tab field, and callers set the field first. For tab 1 the 待服务 card
     * is hidden, the paid label gets gray_3 and the underline drawable, and the all label gets
     * gray_6 and no drawable.
     */
    private void  tabStyle(int tab){//0全部

        ll_top_layout.setVisibility(tab==0?View.VISIBLE:View.GONE);

        news_all.setTextColor(ContextCompat.getColor(context, tab==0?R.color.gray_3:R.color.gray_6));
        news_all.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tab==0?ContextCompat.getDrawable(context, R.drawable.news_bar):null);

        news_paid.setTextColor(ContextCompat.getColor(context, tab==0?R.color.gray_6:R.color.gray_3));
        news_paid.setCompoundDrawablesWithIntrinsicBounds(null,null,null,tab==0?null:ContextCompat.getDrawable(context, R.drawable.news_bar));
    }


    /**
     * Builds the single 待服务 card from the list item layout. Its content and date views are kept in
     * fields so that later login, logout and WaitNumer events can change them.
     */
    private void addWaiteservice() {

        ll_top_layout = rootView.findViewById(R.id.ll_top_layout);
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_msg_center, ll_top_layout, false);

        //icon 待服务
        ImageView msgCenter_img = itemView.findViewById(R.id.msgCenter_img);
        TextView msgCenter_tv_unReadNum = itemView.findViewById(R.id.msgCenter_tv_unReadNum);
        msgCenter_tv_unReadNum.setVisibility(View.GONE);
        msgCenter_img.setImageResource(R.mipmap.newstime);

        TextView msgCenter_tv_title = itemView.findViewById(R.id.msgCenter_tv_title);

        msgCenter_tv_date = itemView.findViewById(R.id.msgCenter_tv_date);

        msgCenter_tv_title.setText("待服务");

        msgCenter_tv_content = itemView.findViewById(R.id.msgCenter_tv_content);
        String token = (String) SharedPreferencesUtil.Obtain("token", "");
        // Here login is judged by a non-empty stored token, read when the card is built.
        if(TextUtils.isEmpty(token)){
            msgCenter_tv_content.setText("暂时无法查看，请登录");
        }else {
            // The count starts at 0 and only changes when a WaitNumer event supplies the real
            // number.
            msgCenter_tv_content.setText("您有"+0+"条咨询待服务");
        }

        ll_top_layout.setOrientation(LinearLayout.HORIZONTAL);


        ll_top_layout.addView(itemView);

        // The listener is set on the whole container, and the token is read again at tap time, so
        // a login after the card was built is noticed.
        ll_top_layout.setOnClickListener(v -> {
            String token1 = (String) SharedPreferencesUtil.Obtain("token", "");
            if(TextUtils.isEmpty(token1)){
                toastDialog.toast("请登录后查看");
            }else {
                PageBean pageBean=new PageBean();
                pageBean.setSoftInputMode("resize");
                ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/grabOrder/waitOrder/index.js", new JSONObject(), JSON.toJSONString(pageBean), null);
            }

        });

    }

    /**
     * 处理消息中心事件
     *
     * @param msgCenterEvent msgCenterEvent
     */
    public void msgCenterEvent(MsgCenterEvent msgCenterEvent) {
        // Each event code is handled by at most one branch; an unknown code is ignored.
        int msgCenterEventCode = msgCenterEvent.getMsgCenterEventCode();
        if (msgCenterEventCode == MsgCenterEvent.ReFreshUI) {
            // The all-tab list is always rebuilt first, so the unread total posted by sortList
            // counts every message even when the paid tab then replaces the shown list.
            msgCenterBeanList.clear();
            sortList();
            if(tab==1)
            dealPaidList();

        } else if (msgCenterEventCode == MsgCenterEvent.LoginSuccess) {
            // After login the waiting count goes back to 0, and the helper's cache is cleared
            // before reloading so that the previous account's entries are not kept.
            msgCenter_tv_content.setText("您有"+0+"条咨询待服务");
            msgTaskHelper.clearAll();
            refresh();
        } else if (msgCenterEventCode == MsgCenterEvent.ExitSuccess) {
            msgTaskHelper.clearAll();
            refresh();
            // On logout the card goes back to the login prompt; only the date view is hidden, and
            // the unread badge stays hidden from when the card was built.
            msgCenter_tv_date.setVisibility(GONE);
            msgCenter_tv_content.setText("暂时无法查看，请登录");
        } else if (msgCenterEventCode == MsgCenterEvent.RefreshByWeex) {
            refresh();
        } else if (msgCenterEventCode == MsgCenterEvent.RefreshByPush) {
            refresh();
        } else if (msgCenterEventCode == MsgCenterEvent.RefreshByIMPush) {
            msgTaskHelper.getImWithMessages(msgCenterEvent.getImPushTarget());

        } else if (msgCenterEventCode == MsgCenterEvent.RefreshUnreadByType) {
            // Only an unread count of 0 is handled. The first shown entry of the matching type
            // decides: if it still shows unread messages, maxTime is reset and everything reloads;
            // the loop stops at that first match either way.
            if (msgCenterEvent.getUnreadNum()==0){
                for (int i = 0; i < msgCenterBeanList.size(); i++) {
                    if (msgCenterBeanList.get(i).getType()== msgCenterEvent.getType()){
                        if (msgCenterBeanList.get(i).getNum()>0){
                            // unreadNum=0 数据不再被限制 刷新页面
                            SharedPreferencesUtil.Save("maxTime",0L);
                            refresh();
                        }
                        break;
                    }
                }
            }
        } else if (msgCenterEventCode == MsgCenterEvent.NetConnected) {
            //有网络后刷新
            topNoticeInternetError.setVisibility(View.GONE);
            // Reconnecting reloads only when nothing is shown yet, so a list that is already
            // filled is not reloaded.
            if(( msgCenterBeanList == null || msgCenterBeanList.size() < 1)){
                refresh();
            }
        } else if (msgCenterEventCode == MsgCenterEvent.NetUnconnected) {
            //断开网络时
            topNoticeInternetError.setVisibility(View.VISIBLE);
        } else if (msgCenterEventCode == MsgCenterEvent.WaitNumer) {
         // For this event the unread number field carries the count of consultations waiting for
         // service.
         msgCenter_tv_content.setText("您有"+msgCenterEvent.getUnreadNum()+"条咨询待服务");
         msgCenter_tv_date.setVisibility(GONE);

        }

    }

    /**
     * Builds the paid tab from the helper's current data, keeping only type 1 entries in an order
     * chosen by SortUtils rather than sortMethod. With no data at all it shows the empty view and
     * returns, leaving the display list's contents unchanged.
     */
    private void dealPaidList() {
        if (msgTaskHelper.getResultMsgListData().isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            news_empty.setVisibility(View.VISIBLE);
            return;
        }
        paidCenterBeanList =new LinkedList<>();

        // Copies the helper's data so that filtering never changes the helper's own list.
        tempCenterBeanList.addAll(msgTaskHelper.getResultMsgListData());
        for (int i = 0; i < tempCenterBeanList.size(); i++) {
            if(tempCenterBeanList.get(i).getType()==1){
                paidCenterBeanList.add(tempCenterBeanList.get(i));
            }
        }
        SortUtils sortUtils = new SortUtils();
        paidCenterBeanList = sortUtils.sort(paidCenterBeanList);
        tempCenterBeanList.clear();
        msgCenterBeanList.clear();
        // An empty view appears both when the helper has no data and when none of its entries are
        // type 1.
        if(paidCenterBeanList.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            news_empty.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            news_empty.setVisibility(View.GONE);
        }
        msgCenterBeanList.addAll(paidCenterBeanList);
        msgCenterAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the all tab: entries with sticky status go first, then the rest, each group sorted
     * newest first by sortMethod. It then posts the new unread totals.
     */
    private void sortList() {

        tempCenterBeanList = new LinkedList<>();

        topCenterBeanList = new LinkedList<>();

        unTopCenterBeanList = new LinkedList<>();

        //将msgTaskHelper.getResultMsgListData置顶的分成两个类
        tempCenterBeanList.addAll(msgTaskHelper.getResultMsgListData());
        for (int i = 0; i < tempCenterBeanList.size(); i++) {
            if(tempCenterBeanList.get(i).getStickyOnTopMsgStatus()){
                topCenterBeanList.add(tempCenterBeanList.get(i));
            }else {
                unTopCenterBeanList.add(tempCenterBeanList.get(i));
            }

        }
        //排序
        if (!topCenterBeanList.isEmpty()) {
            topCenterBeanList = sortMethod(topCenterBeanList);
        }
        if (!unTopCenterBeanList.isEmpty()) {
            unTopCenterBeanList = sortMethod(unTopCenterBeanList);
        }

        // This tab always shows the list and never the empty view, even when the helper returned
        // nothing.
        mRecyclerView.setVisibility(View.VISIBLE);
        news_empty.setVisibility(View.GONE);
        msgCenterBeanList.clear();
        msgCenterBeanList.addAll(topCenterBeanList);
        msgCenterBeanList.addAll(unTopCenterBeanList);
        tempCenterBeanList.clear();
        msgCenterAdapter.notifyDataSetChanged();
        // The unread total is posted only from here, so it is based on the full list and not on
        // the paid subset.
        refreshUnreadNum();
    }


    /**
     * Insertion sort by getTime in descending order, done in place on the list it is given. A
     * strict greater-than keeps entries with equal times in their original order. Example: times
     * [1,3,2] become [3,1,2] after i=1 and [3,2,1] after i=2.
     */
    private List<MsgCenterBean> sortMethod(List<MsgCenterBean> msgCenterBeanListTemp) {

        for (int i = 1; i < msgCenterBeanListTemp.size(); i++) {
            MsgCenterBean temp = msgCenterBeanListTemp.get(i);
            int j;
            // Shifts each older entry one slot right until temp's spot is found; the loop stops at
            // index 0 or at the first entry at least as new as temp.
            for (j = i; j > 0 && temp.getTime() > msgCenterBeanListTemp.get(j - 1).getTime(); j--) {
                msgCenterBeanListTemp.set(j, msgCenterBeanListTemp.get(j - 1));
            }
            // When nothing was shifted, temp is already in place, so no write is needed.
            if (j != i) {
                msgCenterBeanListTemp.set(j, temp);
            }
        }

        return msgCenterBeanListTemp;
    }

    /**
     * Runs when the host resumes. It refreshes the last tapped entry's chat messages, since they
     * may have changed in the opened screen, then syncs the offline banner, reloading only if the
     * list is empty.
     */
    public void msgOnResume() {
        // The size check skips the stale position if the list has shrunk since the tap.
        if (currentClickMsgPosition != -1&&msgCenterBeanList.size()>currentClickMsgPosition) {
            //重新拉取该条消息聊天记录
            msgTaskHelper.getImWithMessages(msgCenterBeanList.get(currentClickMsgPosition));
            if(tab==1)
            dealPaidList();
        }
        currentClickMsgPosition = -1;
        if (isHaveInternet()) {
            topNoticeInternetError.setVisibility(View.GONE);

            // The null check does not matter here, because the list is created in init and is
            // never set to null.
            if(( msgCenterBeanList == null || msgCenterBeanList.size() < 1)){
                refresh();
            }
        } else {
            Log.e("TAG", "topNoticeInternetError isHaveInternet() " + isHaveInternet());
            topNoticeInternetError.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On the paid tab this first rebuilds from data the helper already holds. On either tab the
     * helper is asked to reload; its ReFreshUI event rebuilds the shown tab.
     */
    private void refresh(){
        if(tab==1)
        dealPaidList();
        msgTaskHelper.refreshMessages();
    }

    /**
     * The host must call this so that the helper saves its messages before the screen goes away.
     */
    public void msgOnPause() {
        msgTaskHelper.saveMsg();
    }

    /**
     * Every tap needs a stored token. The tapped position is saved for msgOnResume, unread entries
     * are marked read, and the screen to open is chosen by the entry's type.
     */
    private void initItemClick() {
        msgCenterAdapter.addItemClickListener((view, bean, position) -> {
            String token = (String) SharedPreferencesUtil.Obtain("token", "");
            if(TextUtils.isEmpty(token)){
                toastDialog.toast("请登录后查看");
            }else {
                // The position is saved before the type is checked, so even taps that end in an
                // error toast will cause a re-fetch on resume.
                currentClickMsgPosition = position;
                int type = bean.getType();
                if (bean.getNum() > 0) {
                    // Types 3 and 5 open list pages instead of a single chat, so their unread
                    // state is not cleared here.
                    if (type != 3 && type != 5)
                        msgTaskHelper.clearReadWithMessage(bean);
                }

                PageBean pageBean=new PageBean();
                pageBean.setSoftInputMode("resize");

                // Types 3, 4, 5 and 10 pass their type as dataType to their list page. Types 1, 9
                // and 12 open ConversationActivity, and 2 and 8 open CooperationchatActivity. Any
                // type not listed gets an error toast.
                switch (type) {
                    case 7:
                        JSONObject jsonObject = new JSONObject();
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/grabOrder/grabOrderList/index.js", jsonObject, JSON.toJSONString(pageBean), null);
                        break;
                    case 3:
                        JSONObject object=new JSONObject();
                        object.put("dataType",3);
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/msgCenter/oneToOneList.js", object, JSON.toJSONString(pageBean), null);

                        break;

                    case 4:

                        JSONObject object1=new JSONObject();
                        object1.put("dataType",4);
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/msgCenter/oneToOneList.js", object1, JSON.toJSONString(pageBean), null);
                        break;

                    case 5:
                        JSONObject object2=new JSONObject();
                        object2.put("dataType",5);
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/msgCenter/oneToOneList.js", object2, JSON.toJSONString(pageBean), null);
                        break;

                    case 1:
                        // A type 1 chat cannot open without a group id; the toast shows and no
                        // screen opens.
                        if(bean.getImGroupId().isEmpty()){
                            toastDialog.toast("数据异常，无法进入聊天室");
                            return;
                        }
                        JSONObject onlineAskMsg = new JSONObject();
                        onlineAskMsg.put("target", bean.getImGroupId());
                        onlineAskMsg.put("title", bean.getTitle());
                        onlineAskMsg.put("tradeId", bean.getKeyId());
                        Intent onlineAskMessageIntent = new Intent(context, ConversationActivity.class);
                        Bundle onlineAskBundle = new Bundle();
                        onlineAskBundle.putSerializable("params", onlineAskMsg);
                        onlineAskMessageIntent.putExtras(onlineAskBundle);
                        context.startActivity(onlineAskMessageIntent);
                        break;
                    // Cooperation chats send the key id as "id", while ConversationActivity
                    // entries send it as "tradeId".
                    case 2:
                    case 8:
                        JSONObject cooperationChatMsg = new JSONObject();
                        cooperationChatMsg.put("target", bean.getImGroupId());
                        cooperationChatMsg.put("id", bean.getKeyId());
                        Intent cooperationChatMsgIntent = new Intent(context, CooperationchatActivity.class);
                        Bundle cooperationChatBundle = new Bundle();
                        cooperationChatBundle.putSerializable("params", cooperationChatMsg);
                        cooperationChatMsgIntent.putExtras(cooperationChatBundle);
                        context.startActivity(cooperationChatMsgIntent);
                        break;
                    case 10:
                        JSONObject object5=new JSONObject();
                        object5.put("dataType",10);
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/cooperate/msg/list.js", object5, JSON.toJSONString(pageBean), null);

                        break;
                    case 11:
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/clue/index.js", new JSONObject(), JSON.toJSONString(pageBean), null);
                        break;

                    case 14:
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/notice/loginNoti.js", new JSONObject(), JSON.toJSONString(pageBean), null);
                        break;

                    case 6:
                        ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/notice/systemNoticeAndroid.js", new JSONObject(), JSON.toJSONString(pageBean), null);
                        break;
                    // These types open the same activity as type 1, but without the title field
                    // and without the empty group id check.
                    case 9:
                    case 12:
                        JSONObject conversationMsg = new JSONObject();
                        conversationMsg.put("target", bean.getImGroupId());
                        conversationMsg.put("tradeId", bean.getKeyId());

                        Intent conversationIntent = new Intent(context, ConversationActivity.class);
                        Bundle conversationBundle = new Bundle();
                        conversationBundle.putSerializable("params", conversationMsg);
                        conversationIntent.putExtras(conversationBundle);
                        context.startActivity(conversationIntent);
                        break;

                    default:
                        toastDialog.toast("消息类型错误");
                        break;
                }
            }

        });
    }

    private void showDialog(){
        notifyDialog = new CustomDialog(getContext(), true, false);
        notifyDialog.setTitle("咨询转移提醒");
        notifyDialog.setContentMsg("因当事人选择超时未解答转移功能，该一对一咨询已超过解答时间，无法回复。");
        notifyDialog.setPositiveButton("我知道了", v -> {
            notifyDialog.dismiss();
        });
        notifyDialog.show();
    }


    /**
     * A long press on any item needs a stored token; it opens a pin and delete menu for that item.
     */
    private void initItemLongClick() {
        msgCenterAdapter.addItemLongClickListener((view, bean, position) -> {
            String token = (String) SharedPreferencesUtil.Obtain("token", "");
            if(TextUtils.isEmpty(token)){
                toastDialog.toast("请登录后查看");
            }else {

                showPopup(view, bean.getStickyOnTopMsgStatus(), bean, bean.getType());
            }

        });
    }

    /**
     * Adds up unread counts across the shown list, where a type 3 or 5 entry counts as one
     * whenever it has any unread messages. Example: type 3 with 4 unread plus type 1 with 2 unread
     * gives 1 + 2 = 3.
     */
    private void refreshUnreadNum() {
        int allUnreadNum = 0;
        for (int i = 0; i < msgCenterBeanList.size(); i++) {
            // 类型3、5有未读时只计为一条
            if(msgCenterBeanList.get(i).getType()==3||msgCenterBeanList.get(i).getType()==5){
                if(msgCenterBeanList.get(i).getNum()>0){
                    allUnreadNum+=1;
                }

            }else {
                allUnreadNum += msgCenterBeanList.get(i).getNum();
            }

        }
        // The same total goes out twice: as a message center event and as a HomeEvent with code 3.
        EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.RefreshUnreadNum, allUnreadNum));
        EventBus.getDefault().post(new HomeEvent(3, allUnreadNum));
    }

    /**
     * Builds a new popup on each long press and replaces menuPopup. The pin label shows the item's
     * current sticky state; pinning goes to the helper, and only type 4 entries can be deleted.
     */
    private void showPopup(View view, Boolean isTop, MsgCenterBean bean, int msgType) {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.msg_center_menu, null);
        TextView msgCenterMenu_top = inflate.findViewById(R.id.msgCenterMenu_top);
        TextView msgCenterMenu_delete = inflate.findViewById(R.id.msgCenterMenu_delete);
        if(isTop){
            msgCenterMenu_top.setText("取消置顶");
        }else msgCenterMenu_top.setText("置顶");

        // These lambdas read menuPopup only when clicked, and by then it has been set to the popup
        // created below.
        msgCenterMenu_top.setOnClickListener(v -> {
            msgTaskHelper.topMessage(bean);
            menuPopup.dismiss();
        });
        msgCenterMenu_delete.setOnClickListener(v -> {
            // Other types get a toast instead of being deleted, and the menu closes in both cases.
            if(msgType==4){
                msgTaskHelper.deleteMessage(bean);
            }else {
                toastDialog.toast("当前消息不支持删除");
            }


            menuPopup.dismiss();

        });


        // The menu is 125dp wide, keeps 20dp from the screen edges and is pulled 16dp toward the
        // anchor whether it opens above or below it.
        menuPopup = QMUIPopups.popup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 125))
                .preferredDirection(1)
                .view(inflate)
                .arrow(false)
                .shadow(true)
                .edgeProtection(QMUIDisplayHelper.dp2px(getContext(), 20))
                .dimAmount(0.1f)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), -16))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(getContext(), -16))
                .animStyle(3)
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
        menuPopup.show(view);

    }

    //判断网络是否可用
    private boolean isHaveInternet() {
        // Reports online when either the mobile or the Wi-Fi network is connected or connecting.
        boolean retMobile = false;
        boolean retWifi = false;
        try {
            ConnectivityManager mgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetInfo = Objects.requireNonNull(mgr).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            retMobile = mobileNetInfo.isConnectedOrConnecting();
            NetworkInfo wifiNetInfo = Objects.requireNonNull(mgr).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            retWifi = wifiNetInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the connectivity service being missing or a network type with
            // no info, counts as online, so the offline banner is not shown.
            retWifi =true;
        }
        return retMobile || retWifi;
    }

}
