/*
 * Runs one chat screen: it shows the message list, the input panel, and an order and service layer
 * that is built from HTTP calls made against the current group id. The message list is filled once
 * by setupConversation. After that, observers that initView registers with observeForever on
 * MessageViewModel, UserViewModel and the app-scope ConversationViewModel keep it in sync, and
 * onDestroy removes them. Order state is shared through SharedPreferencesUtil keys such as
 * "order_state"+tradeId, "chatInit", "userId" and "isShowTimer", which getInfo, getTradeInfoList,
 * the EventBus handlers and onSendFail all read and write. The required order is onCreate, then
 * onCreateView/initView, then setupConversation, because setupConversation uses the adapter, view
 * models and input panel that initView creates. EventBus delivery only happens between onStart and
 * onStop.
 */
package cn.brimetec.chat.kit.conversation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.jaltero.framework.extend.bean.PageBean;
import app.jaltero.framework.extend.module.utilcode.util.SizeUtils;
import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;
import app.jaltero.framework.ui.eeui;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.brimetec.chat.kit.ChatManagerHolder;
import cn.brimetec.chat.kit.IMConnectionStatusViewModel;
import cn.brimetec.chat.kit.IMServiceStatusViewModel;
import cn.brimetec.chat.kit.WfcUIKit;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.brimetec.chat.kit.user.UserViewModel;
import cn.brimetec.chat.kit.utils.DoubleUtils;
import cn.brimetec.chat.kit.viewmodel.MessageViewModel;
import cn.brimetec.chat.kit.viewmodel.SettingViewModel;
import cn.brimetec.chat.kit.widget.InputAwareLayout;
import cn.brimetec.chat.kit.widget.KeyboardAwareLinearLayout;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TypingMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.PersistFlag;
import cn.wildfirechat.message.notification.TipNotificationContent;
import cn.wildfirechat.mine.message.OrderCardMessageContent;
import cn.wildfirechat.mine.message.ShopCardMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnSendMessageListener;
import cn.wildfirechat.util.TypeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.Http.HttpBean;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.bean.InstantChatBean;
import com.obtevia.lawyer.dialog.CustomDialog;
import com.obtevia.lawyer.dialog.ServiceRuleDialog;
import com.obtevia.lawyer.dialog.ServiceTipDialog;
import com.obtevia.lawyer.dialog.StartServiceTipDialog;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderState;
import com.obtevia.lawyer.enums.OrderStateEnum;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.exception.MyThrowable;
import com.obtevia.lawyer.exception.send_message_fail;
import com.obtevia.lawyer.im.listCache.UpdateMsg;
import com.obtevia.lawyer.im.model.CallUserBean;
import com.obtevia.lawyer.im.model.FloatBtnEvent;
import com.obtevia.lawyer.im.model.IMEventBean;
import com.obtevia.lawyer.im.model.LawyerCardInfoTemp;
import com.obtevia.lawyer.im.model.LeaveMsgBean;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.im.model.OrderBean;
import com.obtevia.lawyer.im.model.OrderCardBean;
import com.obtevia.lawyer.im.model.ReassignEvent;
import com.obtevia.lawyer.im.model.RefreshListEvent;
import com.obtevia.lawyer.im.model.ShopCardBean;
import com.obtevia.lawyer.im.model.StartPhotoOrderEvent;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.ActivityManager;
import com.obtevia.lawyer.utils.DateUtil;
import com.obtevia.lawyer.utils.DensityUtils;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.LoadImageUtils;
import com.obtevia.lawyer.utils.LoginUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.utils.ToWeexPageUtil;
import com.obtevia.lawyer.utils.UmemgLogUtils;
import com.obtevia.lawyer.utils.UserCenterUtil;
import com.obtevia.lawyer.view.VerticalTextview;
import com.obtevia.lawyer.view.ZLayout;
import com.obtevia.lawyer.weex.module.HLAnalyticsModule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragment extends Fragment implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
        KeyboardAwareLinearLayout.OnKeyboardHiddenListener, ConversationMessageAdapter.OnPortraitClickListener,
        ConversationInputPanel.OnConversationInputPanelStateChangeListener, OnSendMessageListener {
    /**
     * Page size passed to both loadOldMessages (pull to refresh) and loadNewMessages (scrolling to
     * the end after a focused load).
     */
    public static final int MESSAGE_LOAD_COUNT_PER_TIME = 20;
    /**
     * Number of messages requested on each side of initialFocusedMessageId when setupConversation
     * opens the chat centred on one message.
     */
    public static final int MESSAGE_LOAD_AROUND = 10;
    /**
     * Set true by loadMoreNewMessages before it asks for more and false when the result arrives.
     * The scroll listener checks it so that a second tail request does not start while one is
     * pending.
     */
    public boolean loadingNewMessage;
    /**
     * 是否自动加载新消息
     */
    public boolean shouldContinueLoadNewMessage = false;
    /**
     * initView gives this layout a negative top margin equal to the status-bar height and
     * registers the fragment for keyboard shown and hidden callbacks on it.
     */
    @BindView(R.id.rootLinearLayout)
    InputAwareLayout rootLinearLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.msgRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.multiMessageActionContainerLinearLayout)
    LinearLayout multiMessageActionContainerLinearLayout;
    /**
     * Wired to this fragment and rootLinearLayout in initView, and given the conversation in
     * setupConversation. onBackPressed, onPause and onDestroy forward to it.
     */
    @BindView(R.id.inputPanelFrameLayout)
    ConversationInputPanel inputPanel;
    /**
     * The waiting-for-service panel. setCloseTimer shows it with a 400dp bottom padding on the
     * list. It is hidden when the deadline has passed, when the order is given up, or on
     * IMEventBean type 3.
     */
    @BindView(R.id.layout_wait_service)
    LinearLayout layout_wait_service;
    /**
     * Remaining-service-time line. The one-second RxJava ticker fills it, and cancelTimer hides it
     * again.
     */
    @BindView(R.id.tv_remain_time)
    TextView tv_remain_time;
    /**
     * Row holding img_tip and tv_tip. outAnim and inAnim fade this row out and back in when tv_tip
     * switches between the serviceTips and warningTips lists.
     */
    @BindView(R.id.tips)
    LinearLayout tips;
    @BindView(R.id.tv_tip)
    VerticalTextview tv_tip;
    @BindView(R.id.img_tip)
    ImageView img_tip;
    /**
     * hours, minutes and seconed are written on every onTick of the CountDownTimer in
     * setCloseTimer as two-digit strings. mills is driven separately by millStr.
     */
    @BindView(R.id.tv_clock_hour)
    TextView hours;
    @BindView(R.id.tv_clock_minute)
    TextView minutes;
    @BindView(R.id.tv_clock_seconed)
    TextView seconed;
    @BindView(R.id.tv_clock_mill)
    TextView mills;
    @BindView(R.id.rel_times)
    LinearLayout rel_times;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_photo)
    TextView tv_photo;
    @BindView(R.id.iv_phone)
    ImageView iv_phone;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.iv_shop)
    ImageView iv_shop;
    @BindView(R.id.ll_phone)
    LinearLayout ll_phone;
    @BindView(R.id.ll_photo)
    LinearLayout ll_photo;
    @BindView(R.id.iv_shrink_phone)
    ImageView iv_shrink_phone;
    @BindView(R.id.iv_shrink_photo)
    ImageView iv_shrink_photo;
    /**
     * Shown and hidden together with btn_giveup in initBottomBtn.
     */
    @BindView(2131232175)
    View tv_space;
    @BindView(R.id.iv_shrink_shop)
    ImageView iv_shrink_shop;
    @BindView(R.id.ll_shop)
    LinearLayout ll_shop;
    @BindView(R.id.red_tips)
    TextView red_tips;
    @BindView(R.id.blue_tips)
    VerticalTextview blueTips;
    @BindView(R.id.warn_tips)
    TextView warn_tips;
    /**
     * layout_red and layout_warn are shown or alternated by lawyerComplaintOrCommentCount and
     * tipsAnim, depending on which of the praise and complaint counts are positive.
     */
    @BindView(2131231369)
    RelativeLayout layout_red;
    @BindView(2131231370)
    RelativeLayout layout_warn;
    @BindView(2131230935)
    Button btn_giveup;
    /**
     * serviceTips and warningTips take turns in tv_tip; blueTipTexts feeds blueTips.
     */
    ArrayList serviceTips = new ArrayList<>();
    ArrayList warningTips = new ArrayList<>();
    ArrayList blueTipTexts = new ArrayList<>();
    /**
     * Odd selects serviceTips and even selects warningTips for tv_tip.
     */
    private int count = 1;
    /**
     * Owns the visible message list. Most handlers read messages back from it with getMessages,
     * for example to find order cards by tradeId.
     */
    public ConversationMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stays null until setupConversation runs. The observers and isMessageInCurrentConversation
     * return early while it is null, but the click and HTTP helpers read conversation.target
     * directly.
     */
    public Conversation conversation;
    private MessageViewModel messageViewModel;
    private UserViewModel userViewModel;
    private ConversationViewModel conversationViewModel;
    private SettingViewModel settingViewModel;
    /**
     * Forwarded unchanged to every ConversationViewModel load call: getMessages,
     * loadAroundMessages, loadOldMessages and loadNewMessages.
     */
    private String channelPrivateChatUser;

    /**
     * -1 means the chat opens at the bottom. Any other id makes setupConversation load around that
     * message and highlight it, and lets the scroll listener page forward.
     */
    private long initialFocusedMessageId;

    private IMServiceStatusViewModel imServiceStatusViewModel;
    private IMConnectionStatusViewModel connectionStatusViewModel;

    /**
     * Created in initView. It only schedules resetConversationTitleRunnable five seconds after a
     * typing indicator.
     */
    private Handler handler;
    private WebHttp http = new WebHttp();

    /**
     * Recomputed each time the list stops scrolling: true only when it cannot scroll further down.
     * When true, every incoming displayable message scrolls the list to the end. When false, only
     * messages sent by the current user do.
     */
    private boolean moveToBottom = true;
    /**
     * The name shown as the title of a Group conversation. It is filled by getInfo (user phone, or
     * "user"), getTradeInfoList, getUserInfo (lawyer name) or getCooperationInfo, whichever
     * response lands last.
     */
    public String userName = null;
    /**
     * Consult details from getConsultInfo. It is null until that response arrives and is replaced
     * wholesale on each call. imCard and telDeal call getInfo again when it is still null.
     */
    public InstantChatBean InfoTemp;
    /**
     * The order that drives the bottom service panel. It is set to a WAIT_SERVICE order found by
     * getTradeInfoList or to the result of onShowTime, and cleared by IMEventBean type 3.
     * initBottomService ignores a null value.
     */
    public OrderBean orderDetail;
    private String conversationTitle = "";
    /**
     * Latest order list for the group, from getTradeInfoList or getPaid. onSendFail only attaches
     * it to the failure report.
     */
    private ArrayList<OrderBean> groupIdList = new ArrayList<>();
    /**
     * Starts true so that phone and card actions work before getLawyerServiceInfo answers. A
     * response carrying "vip" overwrites it and also stores it under "vip".
     */
    private boolean isVip = true;

    private CustomDialog tuiDialog;
    private CustomDialog callDialog;
    @BindView(R.id.top_tips)
    TextView top_tips;
    /**
     * Handles each new message. Messages from other conversations are dropped. A displayable
     * message either triggers a full reload, when a focused load left a gap at the tail, or is
     * appended. After that come the typing indicator, the refresh on received cards, and clearing
     * unread status.
     */
    private Observer<UiMessage> messageLiveDataObserver = new Observer<UiMessage>() {
        @Override
        public void onChanged(UiMessage message) {
            // 消息不是当前会话的，不处理
            if (!isMessageInCurrentConversation(message)) {
                return;
            }
            // 如果不是可显示的，不处理
            MessageContent messageContent = message.message.content;
            // Displayable means the content persists (Persist or Persist_And_Count). The typing,
            // card and unread checks below still run for non-persisted content such as
            // TypingMessageContent.
            if (isDisplayableMessage(message)) {
                // After a focused load the list may not reach the newest message. Appending would
                // leave a gap, so the first new message switches to a full reloadMessage and turns
                // the flag off.
                if (shouldContinueLoadNewMessage) {
                    shouldContinueLoadNewMessage = false;
                    reloadMessage();
                    return;
                } else {
                    // Appended before the scroll is scheduled so that getItemCount in the delayed
                    // task already includes it.
                    adapter.addNewMessage(message);
                    String currentUserId = ChatManager.Instance().getUserId();
                    String newMessageFrom = message.message.sender;
                    // 最新消息是自己发的，滚动到底部
                    if (moveToBottom || (newMessageFrom != null && currentUserId != null && newMessageFrom.equals(currentUserId))) {
                        // The scroll waits 100 ms so the RecyclerView can lay out the appended
                        // row. The negative check covers a list that was cleared in the meantime.
                        UIUtils.postTaskDelay(() -> {
                            int itemCount = adapter.getItemCount() - 1;
                            if (itemCount < 0) {
                                return;
                            }
                            recyclerView.scrollToPosition(itemCount);
                        }, 100);
                    }
                }
            }

            // 对方正在输入状态
            if (messageContent instanceof TypingMessageContent && message.message.direction == MessageDirection.Receive) {
                updateTypingStatusTitle((TypingMessageContent) messageContent);
            }

            // A received order or shop card means order state may have changed on the server, so
            // the whole loadBaseApiTask chain runs again.
            if (messageContent instanceof OrderCardMessageContent || messageContent instanceof ShopCardMessageContent) {
                if (message.message.direction == MessageDirection.Receive) {
                    loadBaseApiTask();
                }
            }

            // Unread status is only cleared while the fragment is resumed. Messages received in
            // the background stay unread until onResume clears them.
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (message.message.direction == MessageDirection.Receive) {
                    conversationViewModel.clearUnreadStatus(conversation);
                }
            }
        }
    };
    /**
     * Replaces an existing row when a message changes. Non-persisted content and messages that
     * UpdateMsg marks as ignored are skipped, matching what the list was filled with.
     */
    private Observer<UiMessage> messageUpdateLiveDatObserver = new Observer<UiMessage>() {
        @Override
        public void onChanged(UiMessage uiMessage) {
            if (!isMessageInCurrentConversation(uiMessage)) {
                return;
            }
            if (isDisplayableMessage(uiMessage) && !UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                adapter.updateMessage(uiMessage);
            }
        }
    };
    /**
     * Removes a row. The conversation check is skipped when the removed message has no
     * conversation, and the displayable check is skipped when messageId is 0. Ignored messages
     * never reach the adapter.
     */
    private Observer<UiMessage> messageRemovedLiveDataObserver = new Observer<UiMessage>() {
        @Override
        public void onChanged(UiMessage uiMessage) {
            // 使用messageId删除消息时
            if (uiMessage.message.conversation != null && !isMessageInCurrentConversation(uiMessage)) {
                return;
            }
            // 使用messageUid删除消息时，不做判断直接删除，可能导致界面上删除多条消息
            if (uiMessage.message.messageId != 0 && !isDisplayableMessage(uiMessage)) {
                return;
            }
            if (UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                return;
            }
            adapter.removeMessage(uiMessage);
        }
    };

    /**
     * Stores each uploaded media entry in the private "sticker" SharedPreferences under its key. A
     * later upload with the same key overwrites the value.
     */
    private Observer<Map<String, String>> mediaUploadedLiveDataObserver = new Observer<Map<String, String>>() {
        @Override
        public void onChanged(Map<String, String> pair) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sticker", Context.MODE_PRIVATE);
            for (Map.Entry<String, String> entry : pair.entrySet()) {
                sharedPreferences.edit().putString(entry.getKey(), entry.getValue()).apply();
            }
        }
    };
    /**
     * Empties the list only when the cleared conversation equals this one. Conversation.equals
     * decides the match, not reference identity.
     */
    private Observer<Conversation> clearConversationMessageObserver = new Observer<Conversation>() {
        @Override
        public void onChanged(Conversation conversation) {
            if (conversation.equals(ConversationFragment.this.conversation)) {
                adapter.setMessages(null);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Repaints only the visible rows, passing the user list as the change payload. For example,
     * first 3 and last 7 give notifyItemRangeChanged(3, 5, list). Single chats also recompute
     * their title from the fresh user info.
     */
    private Observer<List<UserInfo>> userInfoUpdateLiveDataObserver = new Observer<List<UserInfo>>() {
        @Override
        public void onChanged(List<UserInfo> userInfoList) {
            if (conversation == null) {
                return;
            }
            if (conversation.type == Conversation.ConversationType.Single) {
                conversationTitle = null;
                setTitle();
            }
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            adapter.notifyItemRangeChanged(first, last - first + 1, userInfoList);
        }
    };
    /**
     * Holds the single active remaining-time ticker. Each new subscription disposes the previous
     * one in onSubscribe, and cancelTimer disposes it.
     */
    private Disposable mDisposable = null;
    private Runnable resetConversationTitleRunnable = this::resetConversationTitle;

    /**
     * Incremented on every tipsAnim tick. Its parity picks the praise row (even) or the complaint
     * row (odd).
     */
    int tipsAnimCount = 0;

    /**
     * Only content whose persist flag is Persist or Persist_And_Count is shown in the list.
     * Transient content such as typing indicators is filtered out by every observer that uses
     * this.
     */
    private boolean isDisplayableMessage(UiMessage message) {
        MessageContent messageContent = message.message.content;
        return messageContent.getPersistFlag() == PersistFlag.Persist || messageContent.getPersistFlag() == PersistFlag.Persist_And_Count;
    }

    /**
     * Returns false for a null conversation, message or inner message. Otherwise the result comes
     * from Conversation.equals, so type, target and line all come from that method.
     */
    private boolean isMessageInCurrentConversation(UiMessage message) {
        if (conversation == null || message == null || message.message == null) return false;
        return conversation.equals(message.message.conversation);
    }

    private Observer<Boolean> imServiceStatusObserver;

    private Observer<Integer> imConnectedStatusObserver;

    /**
     * Entry point for the host. It stores the title, focus id and private-chat user, then loads
     * messages. It must run after onCreateView, because the private setupConversation uses
     * userViewModel, inputPanel and adapter from initView.
     */
    public void setupConversation(Conversation conversation, String conversationTitle, long focusMessageId, String channelPrivateChatUser) {
        this.conversation = conversation;
        this.conversationTitle = conversationTitle;
        this.initialFocusedMessageId = focusMessageId;
        this.channelPrivateChatUser = channelPrivateChatUser;
        setupConversation(conversation);
    }

    /**
     * Same as the other overload but keeps conversationTitle as it is, so setTitle derives the
     * title from user info or userName.
     */
    public void setupConversation(Conversation conversation, long focusMessageId, String channelPrivateChatUser) {
        this.conversation = conversation;
        this.initialFocusedMessageId = focusMessageId;
        this.channelPrivateChatUser = channelPrivateChatUser;
        setupConversation(conversation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so that toasts from early HTTP callbacks have a
        // target. onDestroy dismisses it and sets it to null.
        toastDialog = new ToastDialog(getActivity());
        imServiceStatusViewModel = ViewModelProviders.of(this).get(IMServiceStatusViewModel.class);
        // On service recovery, the error banner is hidden and loadBaseApiTask is rerun after 100
        // ms. A service-down status only shows the banner when the device has a network, so a
        // plain offline state shows only the internet banner.
        imServiceStatusObserver = status -> {
            if (status) {
                topNoticeImServiceStatusError.setVisibility(View.GONE);
                //连接成功后，再次执行接口刷新页面
                new Handler().postDelayed(this::loadBaseApiTask, 100);
            } else {
                if (isHaveInternet()) {
                    topNoticeImServiceStatusError.setVisibility(View.VISIBLE);
                }
            }
        };
        connectionStatusViewModel = ViewModelProviders.of(this).get(IMConnectionStatusViewModel.class);
        // With no stored login token the banner is hidden. Statuses 0, 1 and 2 also hide it. With
        // a network, statuses -5, -6 and -3 drop the IM connection, clear the IM token and fetch
        // new IM credentials. Other negative statuses leave the banner unchanged.
        imConnectedStatusObserver = status -> {
            String token = (String) SharedPreferencesUtil.Obtain("token", "");
            if (TextUtils.isEmpty(token)) {
                topNoticeImConnectedError.setVisibility(View.GONE);
            } else if (status == 1 || status == 0 || status == 2) {
                topNoticeImConnectedError.setVisibility(View.GONE);
            } else {
                if (isHaveInternet()) {
                    //这几种状态下重新获取IM token并连接
                    if (status == -5
                            || status == -6
                            || status == -3
                    ) {
                        //断开连接，尝试重连
                        ChatManager.Instance().disconnect(true, false);
                        UserCenterUtil.Companion.clearIMToken();
                        LoginUtil.getIMInfo();
                    }
                } else {
                    topNoticeImConnectedError.setVisibility(View.GONE);
                }
            }
        };
        // Reset on every creation. The ticker sets it to true again only when it actually starts
        // counting, and onSendFail reads it to decide which error to show.
        SharedPreferencesUtil.Save("isShowTimer", false);
    }

    @BindView(R.id.im_top_notice_orderApiError)
    ViewGroup topNoticeOrderApiError;
    @BindView(R.id.im_top_notice_intentError)
    ViewGroup topNoticeIntentError;
    @BindView(R.id.im_top_notice_internetError)
    ViewGroup topNoticeInternetError;
    @BindView(R.id.im_top_notice_msgSendError)
    ViewGroup topNoticeMsgSendError;
    @BindView(R.id.im_top_notice_imServiceStatusError)
    ViewGroup topNoticeImServiceStatusError;
    @BindView(R.id.im_top_notice_imConnectedError)
    ViewGroup topNoticeImConnectedError;
    @BindView(R.id.im_top_notice_imConnectedError_code)
    TextView imConnectedCode;
    @BindView(R.id.im_change_phone)
    AppCompatTextView im_change_phone;
    @BindView(R.id.im_top_instant_consult)
    ConstraintLayout im_top_instant_consult;
    /**
     * Drives the restarting 100 ms digit in mills. It is started by setCloseTimer through millStr
     * and cancelled only in onDestroy.
     */
    CountDownTimer millTimer;

    /**
     * Offline, it shows only the internet banner. Online, "chatInit" picks the path: 1 leads to
     * getCooperationInfo with the instant-consult header hidden, and any other value
     * re-initialises both marquees and starts getInfo and getLawyerServiceInfo. getInfo in turn
     * may call getUserInfo and getTradeInfoList.
     */
    private void loadBaseApiTask() {
        if (isHaveInternet()) {
            topNoticeInternetError.setVisibility(View.GONE);
            int chatInit = (int) SharedPreferencesUtil.Obtain("chatInit", 0);
            if (chatInit != 1) {
                // The lawyer head is cleared before the consult chain runs. Only
                // getCooperationInfo writes it back, so stale avatars from a cooperation chat do
                // not carry over.
                SharedPreferencesUtil.Save("lawyerHead", "");
                initTextMarquee();
                initMarquee();
                getInfo();
                getLawyerServiceInfo();
            } else {
                im_top_instant_consult.setVisibility(View.GONE);
                getCooperationInfo();
            }
        } else {
            topNoticeInternetError.setVisibility(View.VISIBLE);
            topNoticeImServiceStatusError.setVisibility(View.GONE);
            topNoticeImConnectedError.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the device as online if the mobile or Wi-Fi network is connected or connecting. Any
     * exception, including a null NetworkInfo on a device without one of those radios, is treated
     * as online.
     */
    private boolean isHaveInternet() {
        boolean netState = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
                    android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean gprs_state = gprs.isConnectedOrConnecting();
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifi_state = wifi.isConnectedOrConnecting();
            if (gprs_state || wifi_state) {
                netState = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            netState = true;
        }
        return netState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRootView(), container, false);
        // The views must be bound before initView, which reads rootLinearLayout, recyclerView,
        // inputPanel and swipeRefreshLayout.
        ButterKnife.bind(this, view);
        initView();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (conversationViewModel != null && conversation != null) {
            conversationViewModel.clearUnreadStatus(conversation);
        }
        // The two status observers are added here and removed in onPause, so banner updates only
        // arrive while the screen is in front. LiveData redelivers the current value on each
        // resume.
        imServiceStatusViewModel.imServiceStatusLiveData().observe(this, imServiceStatusObserver);
        connectionStatusViewModel.connectionStatusLiveData().observe(this, imConnectedStatusObserver);
        // The network banner is refreshed on every resume. The IM banners are hidden when offline
        // so that only one error shows at a time.
        if (isHaveInternet()) {
            topNoticeInternetError.setVisibility(View.GONE);
        } else {
            topNoticeInternetError.setVisibility(View.VISIBLE);
            topNoticeImServiceStatusError.setVisibility(View.GONE);
            topNoticeImConnectedError.setVisibility(View.GONE);
        }
    }

    public void showTopNoticeIntentError() {
        topNoticeIntentError.setVisibility(View.VISIBLE);
    }

    private void initView() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLinearLayout.getLayoutParams();
        int statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        // The negative margin pulls the root layout up under the status bar by exactly its height,
        // for example -72 px when the status bar is 72 px.
        layoutParams.topMargin = -statusBarHeight;
        rootLinearLayout.setLayoutParams(layoutParams);
        handler = new Handler();
        // 监听软键盘的显示与隐藏
        rootLinearLayout.addOnKeyboardShownListener(this);
        rootLinearLayout.addOnKeyboardHiddenListener(this);

        // Pull to refresh loads older messages. With an empty list there is no anchor message, so
        // the spinner is stopped at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (adapter.getMessages() == null || adapter.getMessages().isEmpty()) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            loadMoreOldMessages();
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // The adapter gets this fragment, and portrait clicks come back to onPortraitClick.
        adapter = new ConversationMessageAdapter(this);
        adapter.setOnPortraitClickListener(this);
        // Send results reach onSendSuccess and onSendFail through this listener until onDestroy
        // removes it.
        ChatManager.Instance().addSendMessageListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // All item and layout animations are turned off, so rows appear instantly on setMessages,
        // addMessagesAtHead and updateMessage.
        recyclerView.setAnimation(null);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // canScrollVertically(1) is false only at the very bottom. That is the
                        // only place moveToBottom becomes true again after the user scrolls up.
                        if (!recyclerView.canScrollVertically(1)) {
                            moveToBottom = true;
                            // Paging forward only applies after a focused load that has not
                            // reached the newest message. For example, with 30 items the last
                            // fully visible index must exceed 27, so it triggers at index 28 or
                            // 29.
                            if (initialFocusedMessageId != -1 && !loadingNewMessage && shouldContinueLoadNewMessage) {
                                if (layoutManager.findLastCompletelyVisibleItemPosition() > adapter.getItemCount() - 3) {
                                    loadMoreNewMessages();
                                }
                            }
                        } else {
                            moveToBottom = false;
                        }
                        break;
                }
            }
        });
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        inputPanel.init(this, rootLinearLayout);
        inputPanel.setOnConversationInputPanelStateChangeListener(this);
        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);


        // The ConversationViewModel is app-scoped, so clear-conversation events from anywhere
        // reach this fragment. onDestroy must remove the observer, or it would outlive the
        // fragment.
        conversationViewModel = WfcUIKit.getAppScopeViewModel(ConversationViewModel.class);
        conversationViewModel.clearConversationMessageLiveData().observeForever(clearConversationMessageObserver);


        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        // These observeForever registrations ignore lifecycle and stay active until onDestroy
        // removes them. Each observer therefore checks the conversation itself.
        messageViewModel.messageLiveData().observeForever(messageLiveDataObserver);
        messageViewModel.messageUpdateLiveData().observeForever(messageUpdateLiveDatObserver);
        messageViewModel.messageRemovedLiveData().observeForever(messageRemovedLiveDataObserver);
        messageViewModel.mediaUpdateLiveData().observeForever(mediaUploadedLiveDataObserver);
        // Delivery and read receipts are observed with the activity as owner. They reload the full
        // maps from ChatManager instead of applying the incremental values passed in.
        messageViewModel.messageDeliverLiveData().observe(getActivity(), deliveries -> {
            if (conversation == null) {
                return;
            }
            Map<String, Long> receiptMap = ChatManager.Instance().getMessageDelivery(conversation);
            adapter.setDeliveries(receiptMap);
        });
        messageViewModel.messageReadLiveData().observe(getActivity(), reads -> {
            if (conversation == null) {
                return;
            }
            Map<String, Long> readMap = ChatManager.Instance().getConversationRead(conversation);
            adapter.setReadEntries(readMap);
        });


        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        userViewModel.userInfoLiveData().observeForever(userInfoUpdateLiveDataObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the @Subscribe handlers only fire while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Leaving the screen stops the remaining-time ticker and the tip marquee. getTradeInfoList
        // or onShowTime restarts them on return.
        cancelTimer();
        stopAutoScroll();
    }


    /**
     * Despite its name, this returns the adapter's current item count.
     */
    public int initInputPanelType() {
        return adapter.getItemCount();
    }

    /**
     * Reads all orders for the group. It caches the raw body under "im_list" for
     * loadMoreOldMessages and records per-order state in preferences. It may start the
     * remaining-time ticker, marks cards of orders missing from the list as released, and finally
     * picks the WAIT_SERVICE order that feeds the bottom service panel.
     */
    private void getTradeInfoList(InstantChatBean InfoTemp) {//获取当前聊天的订单信息
        JSONObject jsonObject = JsonUtil.getJSONObject();
        jsonObject.put("imGroupId", conversation == null ? "" : conversation.target);
        http.postHttp("lawyerapp", "/order/getOrderByImGroupId", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                SharedPreferencesUtil.Save("im_list", body);
                HttpBean<ArrayList<OrderBean>> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> getlist = jsonObject.getData();
                groupIdList = getlist;
                FragmentActivity activity = getActivity();
                // With no orders, only an instant consult whose service state is 1 is recorded:
                // "chatInit" becomes 2 and the card keys point at its trade. Any other case leaves
                // state untouched.
                if (getlist == null || getlist.size() == 0) {
                    if (InfoTemp == null || InfoTemp.getServiceState() != 1) {
                        return;
                    }
                    SharedPreferencesUtil.Save("chatInit", 2);
                    userName = InfoTemp.getUserPhone();
                    SharedPreferencesUtil.Save("userId", Long.valueOf(InfoTemp.getUserId()));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            setTitle();
                            adapter.notifyDataSetChanged();
                            topNoticeOrderApiError.setVisibility(View.GONE);
                        });
                    }
                    SharedPreferencesUtil.Save("card_photo_type", "INSTANT_CONSULT");
                    SharedPreferencesUtil.Save("card_photo_tradeId", InfoTemp.getTradeId());
                    SharedPreferencesUtil.Save("order_state" + InfoTemp.getTradeId(), InfoTemp.getServiceState());
                    return;
                }
                // The user name from the consult is only taken when nothing has set userName yet,
                // so a name from getUserInfo or an earlier call is kept.
                if (InfoTemp != null && userName == null) {
                    userName = InfoTemp.getUserPhone();
                    SharedPreferencesUtil.Save("userId", Long.valueOf(InfoTemp.getUserId()));
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            setTitle();
                        });
                    }
                }
                SharedPreferencesUtil.Save("chatInit", 0);
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        topNoticeOrderApiError.setVisibility(View.GONE);
                    });
                }
                boolean isRelease = false;
                for (OrderBean item : getlist) {
                    String tradeId = item.getTradeId();
                    String recordTag = "order_state" + tradeId;
                    String currentRecord = item.getState();

                    if (item.getReassignTimeout() != null) {
                        //重新分配超时
                        SharedPreferencesUtil.Save("reassignTimeout" + tradeId, Long.valueOf(item.getReassignTimeout()));
                    }
                    //是否可转派
                    SharedPreferencesUtil.Save("allowAssign" + tradeId, item.getAllowAssign());

                    // -2 means no state has been recorded for this trade. A recorded 3 followed by
                    // PAY_SUCCESS from the server posts FloatBtnEvent 2, 4 or 6, which hide the
                    // photo, phone or shop floating layout in onFloatBtnEvent.
                    int oldState = (int) SharedPreferencesUtil.Obtain(recordTag, -2);
                    if (oldState == 3 && currentRecord.equals(OrderStateEnum.PAY_SUCCESS.name())) {
                        String orderType = item.getType();
                        if (orderType.equals(OrderTypeEnum.IMAGE_TEXT_CONSULT.name())) {
                            EventBus.getDefault().post(new FloatBtnEvent(2));
                        } else if (orderType.equals(OrderTypeEnum.PHONE_CONSULT.name())) {
                            EventBus.getDefault().post(new FloatBtnEvent(4));
                        } else if (orderType.equals(OrderTypeEnum.PAY_CONTENT.name())) {
                            EventBus.getDefault().post(new FloatBtnEvent(6));
                        }
                    }

                    // The server state name is mapped to an int through OrderState. Any change
                    // from the stored value is saved and flags the list for redraw, since card
                    // rows are drawn from these stored states.
                    int currentProjection = OrderState.Companion.getValueByName(currentRecord);
                    if (oldState != currentProjection) {
                        SharedPreferencesUtil.Save(recordTag, OrderState.Companion.getValueByName(currentRecord));
                        isRelease = true;
                    }

                    if (item.getType().equals(OrderTypeEnum.IMAGE_TEXT_CONSULT.name())
                            || item.getType().equals(OrderTypeEnum.PAY_CONTENT.name())) {//显示剩余时间
                        // The value is read back after the save above, so this sees the server's
                        // current state. Only state 4 with no "trade_finished_" mark starts a
                        // countdown.
                        if ((int) SharedPreferencesUtil.Obtain(recordTag, -2) == 4) {
                            boolean hasFinished = (boolean) SharedPreferencesUtil.Obtain("trade_finished_" + tradeId, false);
                            if (!hasFinished) {
                                long outTime = Long.valueOf(item.getTimeout());
                                if (outTime <= System.currentTimeMillis()) {
                                    // An order whose timeout has already passed is skipped, and
                                    // the loop moves on to the next order, which may still start a
                                    // ticker.
                                    continue;
                                }
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_remain_time.setVisibility(View.VISIBLE);// 显示剩余时间
                                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);// 滑动到底部
                                            showAutoScroll();
                                        }
                                    });
                                }
                                // "isShowTimer" and "ShowTimerTrade" tell onSendFail that a timed
                                // service is running, and tell StartPhotoOrderEvent tag 3 which
                                // trade the running ticker belongs to.
                                SharedPreferencesUtil.Save("isShowTimer", true);
                                SharedPreferencesUtil.Save("ShowTimerTrade", tradeId);
                                Observable.interval(1, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new io.reactivex.Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Only one ticker may run at a time, so a new
                                                // subscription disposes any earlier one before it
                                                // takes over mDisposable.
                                                if (mDisposable != null) {
                                                    mDisposable.dispose();
                                                }
                                                mDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                if (ActivityManager.getInstance().isActivityDestroy(getActivity())) {
                                                    cancelTimer();
                                                    return;
                                                }
                                                // The remaining time is recomputed from the wall
                                                // clock on every tick instead of being decremented,
                                                // so a late tick does not drift. For example, a
                                                // timeout 90,000 ms ahead prints
                                                // DateUtil.dealShowTimerCN(90000), and a value of 0
                                                // or less stops the ticker.
                                                long remainingMillis = outTime - System.currentTimeMillis();//时间差
                                                if (remainingMillis > 0) {
                                                    tv_remain_time.setText("当前会话服务剩余时间：" + DateUtil.dealShowTimerCN(remainingMillis));
                                                } else {
                                                    cancelTimer();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                                // Only the first qualifying order gets a remaining-time ticker.
                                // The single mDisposable field can hold only one, so a new ticker
                                // disposes the one before it.
                                break;
                            }
                        }
                    }
                }
                // Cards in the loaded messages whose trade is not in the server list are marked
                // released. Either this or a state change above triggers the redraw below.
                if (releaseOrders(getlist, adapter.getMessages())) {
                    isRelease = true;
                }
                boolean finalIsRelease = isRelease;
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (finalIsRelease) {
                            adapter.notifyDataSetChanged();
                        }
                        // "card_photo_tradeId" is reset before the scan. It stays empty unless a
                        // waiting image-text or paid-content order is found.
                        SharedPreferencesUtil.Save("card_photo_tradeId", "");
                        boolean photoFound = false;
                        boolean phoneFound = false;
                        boolean shopFound = false;
                        // Only WAIT_SERVICE orders are considered. Each sets orderDetail and
                        // "card_photo_type", so the last waiting order seen before the loop ends
                        // or all three kinds are found wins.
                        for (OrderBean item : getlist) {

                            if (item.getState().equals(OrderStateEnum.WAIT_SERVICE.name())) {
                                orderDetail = item;
                                SharedPreferencesUtil.Save("card_photo_type", item.getType());
                                if (!photoFound && item.getType().equals(OrderTypeEnum.IMAGE_TEXT_CONSULT.name())) {
                                    SharedPreferencesUtil.Save("card_photo_tradeId", item.getTradeId());
                                    hideOtherView(ll_photo, iv_photo);
                                    photoFound = true;
                                }
                                if (!phoneFound && item.getType().equals(OrderTypeEnum.PHONE_CONSULT.name())) {
                                    SharedPreferencesUtil.Save("card_phone_tradeId", item.getTradeId());
                                    hideOtherView(ll_phone, iv_phone);
                                    phoneFound = true;
                                }
                                if (!shopFound && item.getType().equals(OrderTypeEnum.PAY_CONTENT.name())) {
                                    SharedPreferencesUtil.Save("card_photo_tradeId", item.getTradeId());
                                    hideOtherView(ll_shop, iv_shop);
                                    shopFound = true;
                                }
                                // The scan stops early once one waiting order of each kind (photo,
                                // phone, shop) has been handled.
                                if (photoFound && phoneFound && shopFound) {
                                    break;
                                }
                            }
                        }
                        //设置底部服务相关内容
                        initBottomService();
                    });
                }
            }

            @Override
            public void OnFail(String body) {
                // A failed order request shows the server text and the order error banner. Tapping
                // that banner runs loadBaseApiTask again.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (toastDialog != null) {
                            toastDialog.toast(body);
                        }
                        topNoticeOrderApiError.setVisibility(View.VISIBLE);
                    });
                }
            }
        });
    }

    /**
     * Asks for the consult tied to the group, with consultType 1 and tradeId from the conversation
     * key id when there is one. A successful consult moves "chatInit" to 2. Missing data or a
     * failure falls back to getUserInfo and getTradeInfoList.
     */
    public void getInfo() {
        if (toastDialog != null)
            toastDialog.showLoading("加载中...");
        JSONObject jsonObject = JsonUtil.getJSONObject();
        if (conversation == null) return;
        jsonObject.put("imGroupId", conversation == null ? "" : conversation.target);
        // The loading toast is shown before the null conversation check, so a call with no
        // conversation returns with the loading state still shown.
        jsonObject.put("consultType", 1);
        if (conversation.getKeyId() != null && !TextUtils.isEmpty(conversation.getKeyId())) {
            jsonObject.put("tradeId", conversation.getKeyId());
        }
        http.postHttp("lawyerapp", "/api/message/getConsultInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if (toastDialog != null) {
                                toastDialog.hideLoading();
                            }
                        });
                    }
                    HttpBean<InstantChatBean> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<InstantChatBean>>() {
                    }.getType());
                    InfoTemp = jsonObject.getData();
                    // No consult, or one without a group id, means this chat is not an instant
                    // consult. The order path takes over, and "instant_info_null" records that.
                    if (jsonObject.getData() == null || InfoTemp.getImGroupId() == null || InfoTemp.getImGroupId().length() == 0) {
                        getUserInfo();
                        getTradeInfoList(InfoTemp);
                        SharedPreferencesUtil.Save("instant_info_null", true);
                        return;
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Phone auth state 1 on the consult, or any conversation auth state at
                            // or above 1 except 2, switches the label to the direct-call text.
                            // State 2 leaves the label as it is.
                            userName = TextUtils.isEmpty(InfoTemp.getUserPhone()) ? "user" : InfoTemp.getUserPhone();
                            setTitle();
                            if (InfoTemp.getConsultPhoneAuthState() == 1 || InfoTemp.getConversationPhoneAuthState() >= 1
                            ) {
                                if (InfoTemp.getConversationPhoneAuthState() != 2) {//正在授权
                                    im_change_phone.setText("电话拨打");//刷新图标（电话图标）
                                }
                            }
                            adapter.notifyDataSetChanged();
                        });
                    }
                    SharedPreferencesUtil.Save("instant_info_null", false);
                    SharedPreferencesUtil.Save("chatInit", 2);
                    SharedPreferencesUtil.Save("userId", Long.valueOf(InfoTemp.getUserId()));
                    SharedPreferencesUtil.Save("tradeType" + InfoTemp.getTradeId(), InfoTemp.getTradeType());
                    SharedPreferencesUtil.Save("instant_tradeId", InfoTemp.getTradeId());
                    SharedPreferencesUtil.Save("instant_target", ConversationFragment.this.conversation.target);
                    SharedPreferencesUtil.Save("order_state" + InfoTemp.getTradeId(), InfoTemp.getServiceState());

                    // Service state 0 means the consult has not started. It is recorded as an
                    // instant-consult card with stored state 0, and the order list is not fetched.
                    // Any other state also loads user info and orders.
                    if (InfoTemp.getServiceState() != 0) {
                        getUserInfo();
                        getTradeInfoList(InfoTemp);
                    } else {
                        SharedPreferencesUtil.Save("card_photo_type", "INSTANT_CONSULT");
                        SharedPreferencesUtil.Save("card_photo_tradeId", InfoTemp.getTradeId());
                        SharedPreferencesUtil.Save("order_state" + InfoTemp.getTradeId(), 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            toastDialog.toast("加载详情失败，请重新进入页面");
                            topNoticeOrderApiError.setVisibility(View.VISIBLE);
                            setActivityTitle("用户");
                            if (toastDialog != null) {
                                toastDialog.hideLoading();
                            }
                        });
                    }
                }

            }

            @Override
            public void OnFail(String body) {
                // On failure the chat is still treated as possibly order-based: user info and
                // orders are fetched with a null consult, so getTradeInfoList ignores the consult
                // fallback.
                SharedPreferencesUtil.Save("instant_info_null", true);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast("加载详情失败，请重新进入页面");
                        topNoticeOrderApiError.setVisibility(View.VISIBLE);
                        if (toastDialog != null) {
                            toastDialog.hideLoading();
                        }
                    });
                }
                getUserInfo();
                getTradeInfoList(null);
            }
        });
    }

    /**
     * Looks up the lawyer card info for the group with userType 1. userName and "userId" come from
     * it, and a non-zero user id resets "chatInit" to 0 so the order path is used.
     */
    private void getUserInfo() {
        JSONObject object = new JSONObject();
        object.put("imGroupId", conversation == null ? "" : conversation.target);
        object.put("userType", 1);
        http.postHttp("tradeapi", "/api/user/getLawyerInfoByGroupId", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<LawyerCardInfoTemp> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<LawyerCardInfoTemp>>() {
                }.getType());
                LawyerCardInfoTemp info = jsonObject.getData();
                if (jsonObject.getData() == null) {
                    return;
                }
                long userId = info.getUserId();
                userName = info.getName();
                SharedPreferencesUtil.Save("userId", userId);
                if (userId != 0) {
                    SharedPreferencesUtil.Save("chatInit", 0);
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        setTitle();
                    });
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Walks every order or shop card in the given messages. A card whose tradeId is not in getList
     * has its stored state forced to 1, and the method returns true if any card was changed.
     * Example: cards for A and B with only A listed gives "order_stateB" = 1 and a result of true.
     * A card with a null tradeId never matches.
     */
    private boolean releaseOrders(ArrayList<OrderBean> getList, List<UiMessage> list) {
        if (getList == null || getList.size() == 0 || list == null || list.isEmpty()) {
            return false;
        }
        boolean released = false;
        for (int i = 0; i < list.size(); i++) {
            MessageContent messageContent = list.get(i).message.content;
            String tradeId = null;
            String type = null;
            if (messageContent instanceof OrderCardMessageContent || messageContent instanceof ShopCardMessageContent) {
                if (messageContent instanceof OrderCardMessageContent) {
                    OrderCardMessageContent orderCardMessageContent = (OrderCardMessageContent) messageContent;
                    OrderBean orderBean = JsonUtil.fromJsonToObject(orderCardMessageContent.getContent(), OrderBean.class);
                    tradeId = orderBean.getTradeId();
                    type = orderBean.getType();
                } else if (messageContent instanceof ShopCardMessageContent) {
                    ShopCardMessageContent shopCardMessageContent = (ShopCardMessageContent) messageContent;
                    ShopCardBean shopCardBean = JsonUtil.fromJsonToObject(shopCardMessageContent.getContent(), ShopCardBean.class);
                    tradeId = shopCardBean.getTradeId();
                    type = shopCardBean.getType();
                }
                boolean isListed = false;
                for (int j = 0; j < getList.size(); j++) {
                    String listedTradeId = getList.get(j).getTradeId();
                    if (tradeId != null && listedTradeId != null && tradeId.equals(listedTradeId)) {
                        isListed = true;
                        break;
                    }
                }

                if (!isListed) {
                    String recordTag = "order_state" + tradeId;
                    int oldState = (int) SharedPreferencesUtil.Obtain(recordTag, -2);
                    SharedPreferencesUtil.Save(recordTag, 1);
                    released = true;
                }
            }
        }
        return released;
    }

    /**
     * Delivered on the posting thread, since no threadMode is set. Types 1 and 2 refetch the
     * consult. Type 3 ends the waiting phase: the service panel is hidden, the tip marquee
     * restarts, the wait countdown is cancelled and orderDetail is dropped.
     */
    @Subscribe
    public void onIMEven(IMEventBean bean) {
        if (bean.getType() == 1) {
            getInfo();
        } else if (bean.getType() == 2) {
            getInfo();
        } else if (bean.getType() == 3) {
            swipeRefreshLayout.setPadding(0, 0, 0, 10);
            layout_wait_service.setVisibility(View.GONE);
            showAutoScroll();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (orderDetail != null) {
                orderDetail = null;
            }
        }
    }

    /**
     * Used by nearly every failure path. Several callbacks call toast on it without a null check,
     * so they rely on it being alive until onDestroy.
     */
    private ToastDialog toastDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatBtnEvent(FloatBtnEvent event) {
        // Odd types (1, 3, 5) call hideOtherView for the photo, phone or shop layout, but only
        // when that layout is not already visible and the event's message belongs to this
        // conversation. Even types (2, 4, 6) hide the matching layout outright.
        switch (event.getType()) {
            case 1:
                if (ll_photo.getVisibility() == View.VISIBLE) {
                    return;
                }
                UiMessage uiMessages = new UiMessage(event.getMessage());
                if (!isMessageInCurrentConversation(uiMessages)) {
                    return;
                }
                hideOtherView(ll_photo, iv_photo);
                break;
            case 2:
                ll_photo.setVisibility(View.GONE);
                break;
            case 3:
                if (ll_phone.getVisibility() == View.VISIBLE) {
                    return;
                }
                UiMessage uiMessagesD = new UiMessage(event.getMessage());
                if (!isMessageInCurrentConversation(uiMessagesD)) {
                    return;
                }
                hideOtherView(ll_phone, iv_phone);
                break;
            case 4:
                ll_phone.setVisibility(View.GONE);
                break;
            case 5:
                if (ll_shop.getVisibility() == View.VISIBLE) {
                    return;
                }
                UiMessage uiMessagesF = new UiMessage(event.getMessage());
                if (!isMessageInCurrentConversation(uiMessagesF)) {
                    return;
                }
                hideOtherView(ll_shop, iv_shop);
                break;
            case 6:
                ll_shop.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(RefreshListEvent event) {
        // Any RefreshListEvent redraws all rows, so cards pick up order states that other screens
        // stored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CallUserBean(CallUserBean callUserBean) {
        // Every CallUserBean event runs the same path as the phone button, including the
        // image-text refund warning.
        callPhone();
    }

    //转派重新检查
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReassignEvent(ReassignEvent reassignEvent) {
        if (reassignEvent != null) {
            if (adapter != null) {
                //检查是消息列表中的订单卡片
                releaseTrade(reassignEvent.getTradeId());
            }
        }
    }

    /**
     * Forces the trade's stored state to 1 even when no card matches. It then redraws the list
     * once if a card for that trade is present. Parse errors are logged through UmemgLogUtils, not
     * thrown.
     */
    private void releaseTrade(String tradeId) {
        if (tradeId != null && !tradeId.isEmpty()) {
            String recordTag = "order_state" + tradeId;
            int oldState = (int) SharedPreferencesUtil.Obtain(recordTag, -2);
            SharedPreferencesUtil.Save(recordTag, 1);
            try {
                List<UiMessage> list = adapter.getMessages();
                if (list == null || list.isEmpty()) return;
                for (int i = 0; i < list.size(); i++) {
                    MessageContent messageContent = list.get(i).message.content;
                    String cardTradeId = null;
                    String cardType = null;
                    if (messageContent instanceof OrderCardMessageContent || messageContent instanceof ShopCardMessageContent) {
                        if (messageContent instanceof OrderCardMessageContent) {
                            OrderCardMessageContent orderCardMessageContent = (OrderCardMessageContent) messageContent;
                            OrderBean orderBean = JsonUtil.fromJsonToObject(orderCardMessageContent.getContent(), OrderBean.class);
                            cardTradeId = orderBean.getTradeId();
                            cardType = orderBean.getType();
                        } else if (messageContent instanceof ShopCardMessageContent) {
                            ShopCardMessageContent shopCardMessageContent = (ShopCardMessageContent) messageContent;
                            ShopCardBean shopCardBean = JsonUtil.fromJsonToObject(shopCardMessageContent.getContent(), ShopCardBean.class);
                            cardTradeId = shopCardBean.getTradeId();
                            cardType = shopCardBean.getType();
                        }
                        // One redraw covers all rows, so the scan stops at the first matching
                        // card.
                        if (cardTradeId != null && tradeId.equals(cardTradeId)) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                UmemgLogUtils.Companion.sendExceptionLog("转派更新UI失败", new MyThrowable("转派更新UI失败", throwable));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPhotoOrderEvent(StartPhotoOrderEvent startPhotoOrderEvent) {
        int tag = startPhotoOrderEvent.getTag();
        // Tag 1 (image-text order paid) hides the service panel and asks onShowTime for the timer.
        // Tag 2 also stores state 4 for the first matching card and redraws before calling
        // onShowTime. Tag 3 cancels the ticker only when it belongs to the event's trade.
        switch (tag) {
            case 1://图文订单付款成功
                layout_wait_service.setVisibility(View.GONE);//先隐藏服务状态
                onShowTime(startPhotoOrderEvent);
                break;
            case 2:
                layout_wait_service.setVisibility(View.GONE);
                //刷新消息列表本地卡片
                List<UiMessage> list = adapter.getMessages();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        MessageContent messageContent = list.get(i).message.content;
                        if (messageContent instanceof OrderCardMessageContent) {
                            OrderCardMessageContent orderCardMessageContent = (OrderCardMessageContent) messageContent;
                            OrderCardBean orderBean = JsonUtil.fromJsonToObject(orderCardMessageContent.getContent(), OrderCardBean.class);
                            if (orderBean != null && startPhotoOrderEvent.getTradeId().equals(orderBean.getTradeId())) {
                                SharedPreferencesUtil.Save("order_state" + orderBean.getTradeId(), 4);
                                break;
                            }
                        } else if (messageContent instanceof ShopCardMessageContent) {
                            ShopCardMessageContent shopCardMessageContent = (ShopCardMessageContent) messageContent;
                            ShopCardBean shopCardBean = JsonUtil.fromJsonToObject(shopCardMessageContent.getContent(), ShopCardBean.class);
                            if (shopCardBean != null && startPhotoOrderEvent.getTradeId().equals(shopCardBean.getTradeId())) {
                                SharedPreferencesUtil.Save("order_state" + shopCardBean.getTradeId(), 4);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                onShowTime(startPhotoOrderEvent);
                break;
            case 3:
                if (startPhotoOrderEvent.getTradeId().equals((String) SharedPreferencesUtil.Obtain("ShowTimerTrade", ""))) {
                    cancelTimer();//服务过期
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads one order and, for image-text or paid-content orders that are neither expired nor
     * marked finished, shows the tip marquee and bottom service panel and starts the same
     * one-second ticker as getTradeInfoList. A null timeout becomes 0, which counts as already
     * expired.
     */
    public void onShowTime(StartPhotoOrderEvent startPhotoOrderEvent) {
        JSONObject params = JsonUtil.getJSONObject();
        params.put("tradeId", startPhotoOrderEvent.getTradeId());
        params.put("type", startPhotoOrderEvent.getType());
        http.postHttp("lawyerapp", "/order/orderInfo", params, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        HttpBean<OrderBean> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<OrderBean>>() {
                        }.getType());
                        orderDetail = jsonObject.getData();
                        // Parsing happens on the UI thread. orderDetail is replaced even for order
                        // types that return early below.
                        SharedPreferencesUtil.Save("userId", Long.valueOf(orderDetail.getUserId()));
                        Long outTime = 0L;
                        if (orderDetail.getTimeout() == null) {
                            outTime = 0L;
                        } else {
                            outTime = Long.valueOf(orderDetail.getTimeout());
                        }
                        String tradeId = orderDetail.getTradeId();
                        if (orderDetail.getType().equals(OrderTypeEnum.IMAGE_TEXT_CONSULT.name())
                                || orderDetail.getType().equals(OrderTypeEnum.PAY_CONTENT.name())) {//显示剩余时间
                            if (outTime <= System.currentTimeMillis()) {
                                return;
                            }
                            boolean hasFinished = (boolean) SharedPreferencesUtil.Obtain("trade_finished_" + tradeId, false);
                            if (hasFinished) {
                                return;
                            }
                            // 显示剩余时间
                            showAutoScroll();
                            initBottomService();
                            tv_remain_time.setVisibility(View.VISIBLE);
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

                            SharedPreferencesUtil.Save("isShowTimer", true);
                            SharedPreferencesUtil.Save("ShowTimerTrade", tradeId);

                            long finalOutTime = outTime;
                            Observable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.Observer<Long>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            // The new ticker replaces any running one, including
                                            // one started by getTradeInfoList for another trade.
                                            if (mDisposable != null) {
                                                mDisposable.dispose();
                                            }
                                            mDisposable = d;
                                        }

                                        @Override
                                        public void onNext(Long aLong) {
                                            if (ActivityManager.getInstance().isActivityDestroy(getActivity())) {
                                                cancelTimer();
                                                return;
                                            }
                                            long remainingMillis = finalOutTime - System.currentTimeMillis();//时间差
                                            if (remainingMillis > 0) {
                                                tv_remain_time.setText("当前会话服务剩余时间：" + DateUtil.dealShowTimerCN(remainingMillis));
                                            } else {
                                                cancelTimer();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }
                    });
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    public void showAutoScroll() {
        tips.setVisibility(View.VISIBLE);
        tv_tip.startAutoScroll();
    }

    public void stopAutoScroll() {
        tips.setVisibility(View.GONE);
        tv_tip.stopAutoScroll();
    }

    /**
     * The ticker is disposed even when its text is hidden. The "isShowTimer" reset and the marquee
     * stop happen only if the remaining-time line was visible, so a second call does nothing more.
     */
    public void cancelTimer() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (tv_remain_time != null) {
            if (tv_remain_time.getVisibility() == View.VISIBLE) {
                tv_remain_time.setVisibility(View.GONE);
                SharedPreferencesUtil.Save("isShowTimer", false);
                stopAutoScroll();
            }
        }
    }

    /**
     * Each shrink handler passes one floating layout and its icon to hideOtherView.
     */
    @OnClick(2131231349)
    void onShrinkPhoneClick() {
        hideOtherView(ll_phone, iv_phone);
    }

    @OnClick(2131231350)
    void onShrinkPhotoClick() {
        hideOtherView(ll_photo, iv_photo);
    }

    @OnClick(2131231351)
    void onShrinkShopClick() {
        hideOtherView(ll_shop, iv_shop);
    }

    @OnClick(2131231342)
    void onPhoneImageViewClick() {
        // A click while the shrink icon is hidden expands the layout with showOtherView. Otherwise
        // it requests the waiting order and sends its card with getList.
        if (iv_shrink_phone.getVisibility() == View.GONE) {
            showOtherView(ll_phone, iv_phone);
        } else {
            getList();
        }
    }

    @OnClick(2131231343)
    void onPhotoImageViewClick() {
        if (iv_shrink_photo.getVisibility() == View.GONE) {
            showOtherView(ll_photo, iv_photo);
        } else {
            getList();
        }
    }

    @OnClick(2131231348)
    void onShopImageViewClick() {
        if (iv_shrink_shop.getVisibility() == View.GONE) {
            showOtherView(ll_shop, iv_shop);
        } else {
            getList();
        }
    }

    @OnClick(2131232163)
    void onPhoneLayoutClick() {
        getList();
    }

    @OnClick(2131232164)
    void onPhotoLayoutClick() {
        getList();
    }

    /**
     * Asks only for WAIT_SERVICE orders of the current user in this group and sends a card for the
     * first one returned. An empty list sends nothing and shows nothing.
     */
    private void getList() {
        //查询待服务的订单并发送订单卡片
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add("WAIT_SERVICE");
        jsonObject.put("orderStates", jsonArray);
        jsonObject.put("imGroupId", conversation.target);
        jsonObject.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
        http.postHttp("lawyerapp", "/order/getOrderByImGroupId", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<ArrayList<OrderBean>> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> getlist = jsonObject.getData();
                if (getlist != null && !getlist.isEmpty()) {
                    OrderBean bean = getlist.get(0);
                    sendCard(bean.getTradeId(), bean.getType());
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Both banners rerun the full loadBaseApiTask chain after a "刷新中" toast.
     */
    @OnClick(2131231256)
    void onInternetErrorClick() {
        toastDialog.toast("刷新中");
        loadBaseApiTask();
    }

    @OnClick(2131231258)
    void onOrderApiErrorClick() {
        toastDialog.toast("刷新中");
        loadBaseApiTask();
    }

    @OnClick(2131231254)
    void onImServiceStatusErrorClick() {
        toastDialog.toast("请等待系统服务恢复，若等待时间过长可尝试重新登录");
    }

    @OnClick(2131231251)
    void onImConnectedErrorClick() {
        //有IM token时尝试重新连接
        String imToken = (String) SharedPreferencesUtil.Obtain("imToken", "");
        // Reconnects only when an IM token is stored, using the stored IM user id. Without a token
        // the tap does nothing.
        if (!TextUtils.isEmpty(imToken)) {
            ChatManagerHolder.gChatManager.connect((String) SharedPreferencesUtil.Obtain("imUserId", ""), (String) SharedPreferencesUtil.Obtain("imToken", ""));
            toastDialog.toast("请等待系统自动重连，若等待时间过长可尝试重新登录");
        }
    }

    /**
     * Drops the connection, clears the IM token and fetches fresh IM credentials. The connection
     * observer in onCreate does the same for statuses -5, -6 and -3.
     */
    @OnClick(2131231248)
    void reconnectClick() {
        ChatManager.Instance().disconnect(true, false);
        UserCenterUtil.Companion.clearIMToken();
        ToastUtils.showShort("重连中...");
        LoginUtil.getIMInfo();
    }

    @OnClick(2131231255)
    void onIntentErrorClick() {
        toastDialog.toast("请退出当前页面并重新进入");
    }

    @OnClick(2131231257)
    void onMsgSendErrorClick() {
        toastDialog.toast("当前会话状态异常，请检查是否开启图文订单服务");
    }

    /**
     * PAY_CONTENT cards go to the lawyerapp gateway with the platform, client type and
     * serviceUserId. Every other type goes to tradeapi with platformId 1 and lawyerId. Both carry
     * code "TRADECARD", the group, trade and stored user id. Success is silent.
     */
    private void sendCard(String tradeId, String type) {
        JSONObject object = new JSONObject();
        String gateway = "";
        String path = "";
        if (type.equals(OrderTypeEnum.PAY_CONTENT.name())) {
            object.put("platform", "OBTEVIA");
            object.put("fromType", "ANDROID");
            object.put("type", type);
            object.put("sc", 0);
            object.put("serviceUserId", SharedPreferencesUtil.Obtain("lawyerId", -1L));
            gateway = "lawyerapp";
            path = "/order/sendImCustomMessage";
        } else {
            object.put("platformId", 1);
            object.put("lawyerId", SharedPreferencesUtil.Obtain("lawyerId", -1L));
            gateway = "tradeapi";
            path = "/api/lawyer/sendImCustomMessage";
        }
        object.put("code", "TRADECARD");
        object.put("imGroupId", conversation.target);
        object.put("tradeId", tradeId);
        object.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
        http.postHttp(gateway, path, object, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Non-VIP lawyers get the restriction toast. In an instant consult ("chatInit" 2) the card
     * needs a started service and is sent for "instant_tradeId". If the consult is not loaded yet,
     * getInfo runs instead. Order chats go through getPaid(2).
     */
    @OnClick(2131231249)
    void imCard() {
        if (isVip) {
            int currentTag = (int) SharedPreferencesUtil.Obtain("chatInit", 0);
            if (currentTag == 2) {
                if (InfoTemp != null) {
                    if (InfoTemp.getServiceState() == 0) {
                        toastDialog.toast("开启服务后可发送名片");
                        return;
                    }
                    String tradeId = (String) SharedPreferencesUtil.Obtain("instant_tradeId", "");
                    sendRecommendCard(tradeId);
                } else {
                    getInfo();
                }
            } else {
                getPaid(2);
            }
        } else {
            toastDialog.toast("你当前为非会员律师，无法使用电话交换/名片发送功能");
        }
    }

    @OnClick(2131231246)
    void imChangePhone() {
        callPhone();
    }

    public void callPhone() {
        // For an IMGTEXT_TRADE consult whose service state is below 2, a warning dialog comes
        // first and only its confirm button reaches telDeal. The dialog field is set to null on
        // either button so the next call builds a fresh one.
        if (InfoTemp != null && InfoTemp.getTradeType() != null && InfoTemp.getTradeType().equals("IMGTEXT_TRADE") && InfoTemp.getServiceState() < 2) {
            if (tuiDialog == null) {
                tuiDialog = new CustomDialog(getContext());
            }
            tuiDialog.setTitle("提示");
            tuiDialog.checkImCloseBtn();
            tuiDialog.setContentMsg("请先与用户图文回复，直接拨打电话可能会导致用户退款，并影响您后续派单");
            tuiDialog.setNegativeButton("暂时不打", v -> {
                tuiDialog.dismiss();
                tuiDialog = null;
            });
            tuiDialog.setPositiveButton("继续拨打", v -> {
                tuiDialog.dismiss();
                tuiDialog = null;
                telDeal();
            });
            tuiDialog.show();
        } else {
            telDeal();
        }
    }

    /**
     * Mirrors imCard. For instant consults, an authorised phone (consult auth 1, or conversation
     * auth 1 or higher) is fetched unless conversation auth is 2, which means a request is
     * pending. Without authorisation, a dialog offers to request the number. Order chats go
     * through getPaid(1).
     */
    private void telDeal() {
        if (isVip) {
            int currentTag = (int) SharedPreferencesUtil.Obtain("chatInit", 0);
            if (currentTag == 2) {
                if (InfoTemp != null) {
                    if (InfoTemp.getServiceState() == 0) {
                        toastDialog.toast("开启服务后可交换电话");
                        return;
                    }
                    if (InfoTemp.getConsultPhoneAuthState() == 1 || InfoTemp.getConversationPhoneAuthState() >= 1
                    ) {
                        if (InfoTemp.getConversationPhoneAuthState() == 2) {//正在授权
                            toastDialog.toast("正在等待授权");
                        } else {
                            getUserPhone();
                        }
                    } else {
                        if (applyDialog == null) {
                            applyDialog = new CustomDialog(getContext());
                        }
                        applyDialog.setTitle("提示");
                        applyDialog.checkImCloseBtn();
                        applyDialog.setContentMsg("用户未开通手机号获取授权，您可以向对方发送电话交换邀请，以方便后期服务。");
                        applyDialog.setNegativeButton("取消", v -> {
                            applyDialog.dismiss();
                            applyDialog = null;
                        });
                        applyDialog.setPositiveButton("申请获取手机号", v -> {
                            applyFindUserPhone();
                            applyDialog.dismiss();
                            applyDialog = null;
                        });
                        applyDialog.show();
                    }
                } else {
                    getInfo();
                }
            } else {
                getPaid(1);
            }
        } else {
            toastDialog.toast("你当前为非会员律师，无法使用电话交换/名片发送功能");
        }
    }

    /**
     * Used when "chatInit" is 1. The lawyer name becomes the title, and the lawyer head and the
     * input state for this key id are stored for other screens to read. Failures are ignored.
     */
    private void getCooperationInfo() {
        JSONObject jsonObject = new JSONObject();
        if (conversation.getKeyId() != null) {
            jsonObject.put("consultId", conversation.getKeyId());
        }
        if (conversation.target != null) {
            jsonObject.put("conversationId", conversation.target);
        }
        http.getHttp("appabout", "/api/2.0/Cooperation/GetCooperationInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<JSONObject> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<JSONObject>>() {
                }.getType());
                JSONObject getBean = jsonObject.getData();
                FragmentActivity activity = getActivity();
                if (getBean != null && getBean.containsKey("lawyerName")) {
                    userName = getBean.getString("lawyerName");
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            setTitle();
                        });
                    }
                }
                if (getBean == null) {
                    return;
                }
                SharedPreferencesUtil.Save("lawyerHead", getBean.getString("lawyerHead"));
                SharedPreferencesUtil.Save("cooperState" + conversation.getKeyId(), getBean.get("inputState").toString());

            }

            @Override
            public void OnFail(String body) {

            }
        });
    }

    /**
     * Only a response containing "vip" updates isVip and its stored copy. Other responses keep the
     * previous value.
     */
    private void getLawyerServiceInfo() {
        JSONObject jsonObject = new JSONObject();
        http.getHttp("appabout", "/api/Lawyer/GetLawyerServiceInfo", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<JSONObject> data = new Gson().fromJson(body, new TypeToken<HttpBean<JSONObject>>() {
                }.getType());
                JSONObject getBean = data.getData();
                if (getBean != null && getBean.containsKey("vip")) {
                    isVip = getBean.getBoolean("vip");
                    SharedPreferencesUtil.Save("vip", isVip);
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Sends the lawyer visit card with platformId 1 for the given trade. Success is silent, and
     * failures toast the server text.
     */
    private void sendRecommendCard(String tradeId) {
        JSONObject object = new JSONObject();
        object.put("platformId", 1);
        object.put("imGroupId", conversation.target);
        object.put("tradeId", tradeId);
        http.postHttp("lawyerapp", "/api/message/sendLawyerVisitCard", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Fetches the user's public contact and prefers "mobilePhone" over "tel". If more than
     * 86,400,000 ms (24 h) have passed since "showTipTime", the service tip dialog is shown first
     * and the phone dialog opens when it is acknowledged. records() then runs whether or not a
     * number was found.
     */
    private void getUserPublic() {
        JSONObject object = new JSONObject();
        object.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));

        http.getHttp("appabout", "/api/UserPublic/GetUserPublic", object, new HttpResultCall() {
                    @Override
                    public void OnSuccess(String body) {
                        HttpBean<JSONObject> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<JSONObject>>() {
                        }.getType());

                        JSONObject data = jsonObject.getData();
                        getActivity().runOnUiThread(() -> {
                            if (data.containsKey("mobilePhone") && !TextUtils.isEmpty(data.getString("mobilePhone")) && data.getString("mobilePhone").length() > 0) {
                                Long showTipTime = (Long) SharedPreferencesUtil.Obtain("showTipTime", 0L);
                                long nowCurrentTime = System.currentTimeMillis();
                                if (nowCurrentTime - showTipTime > 24 * 60 * 60 * 1000) {
                                    ServiceTipDialog dialog = new ServiceTipDialog(getContext());
                                    dialog.know(() -> {
                                        showPhoneDialog(data.getString("mobilePhone"));
                                    });
                                    dialog.showDialog();
                                } else {
                                    showPhoneDialog(data.getString("mobilePhone"));
                                }
                            } else if (data.containsKey("tel") && !TextUtils.isEmpty(data.getString("tel")) && data.getString("tel").length() > 0) {
                                Long showTipTime = (Long) SharedPreferencesUtil.Obtain("showTipTime", 0L);
                                long nowCurrentTime = System.currentTimeMillis();
                                if (nowCurrentTime - showTipTime > 24 * 60 * 60 * 1000) {
                                    ServiceTipDialog dialog = new ServiceTipDialog(getContext());
                                    dialog.know(() -> {
                                        showPhoneDialog(data.getString("tel"));
                                    });
                                    dialog.showDialog();
                                } else {
                                    showPhoneDialog(data.getString("tel"));
                                }
                            } else {
                                toastDialog.toast("获取失败");
                            }
                            records();

                        });
                    }

                    @Override
                    public void OnFail(String body) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                toastDialog.toast(body);
                            });
                        }
                    }
                }
        );

    }

    /**
     * Recreated when it is null and set back to null on either button or in onDestroy, so each
     * telDeal call builds a fresh dialog.
     */
    private CustomDialog applyDialog;

    /**
     * Requires InfoTemp to be loaded, because the trade id comes from it. The request also asks
     * the server to send the IM card ("sendImCard" true).
     */
    void applyFindUserPhone() {
        JSONObject object = new JSONObject();
        object.put("imGroupId", conversation.target);
        object.put("sendImCard", true);
        object.put("tradeId", InfoTemp.getTradeId());
        http.postHttp("lawyerapp", "/api/message/applyFindUserPhone", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null && toastDialog != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast("申请成功");
                    });
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Asks for the user's number on the consult trade. Code "2001" means no authorisation and
     * turns into a request. A visitor phone is stored on InfoTemp and shown with the viewed-number
     * dialog or the plain one. A missing phone toasts the server's tips or "电话为空".
     */
    private void getUserPhone() {
        //获取手机号
        JSONObject object = new JSONObject();
        object.put("consultType", 1);
        object.put("tradeId", InfoTemp.getTradeId());
        http.postHttp("lawyerapp", "/api/message/getUserPhone", object, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<JSONObject> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<JSONObject>>() {
                }.getType());
                JSONObject data = jsonObject.getData();
                if (data.containsKey("code") && data.getString("code").equals("2001")) {
                    //没有授权，提交申请
                    applyFindUserPhone();
                } else {
                    if (data.containsKey("visitorPhone") && !TextUtils.isEmpty(data.getString("visitorPhone")) && data.getString("visitorPhone").length() > 0) {
                        InfoTemp.setUserPhone(data.getString("visitorPhone"));
                        getActivity().runOnUiThread(() -> {
                            Long showTipTime = (Long) SharedPreferencesUtil.Obtain("showTipTime", 0L);
                            long nowCurrentTime = System.currentTimeMillis();
                            if (nowCurrentTime - showTipTime > 24 * 60 * 60 * 1000) {
                                ServiceTipDialog dialog = new ServiceTipDialog(getContext());
                                dialog.know(() -> {
                                    if (InfoTemp.getViewedPhone()) {
                                        showViewedPhoneDialog(data.getString("visitorPhone"));
                                    } else {
                                        showPhoneDialog(data.getString("visitorPhone"));
                                    }
                                });
                                dialog.showDialog();
                            } else {
                                if (InfoTemp.getViewedPhone()) {
                                    showViewedPhoneDialog(data.getString("visitorPhone"));
                                } else {
                                    showPhoneDialog(data.getString("visitorPhone"));
                                }
                            }
                        });
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                String tips = data.getString("tips");
                                toastDialog.toast(TextUtils.isEmpty(tips) ? "电话为空" : tips);
                            });
                        }
                    }
                    // resultType 1 adds the server tips as an extra toast, independent of whether
                    // a phone came back.
                    if (data.containsKey("resultType")) {
                        if (data.getIntValue("resultType") == 1) {
                            getActivity().runOnUiThread(() -> {
                                String tips = data.getString("tips");
                                toastDialog.toast(tips);
                            });
                        }
                    }
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null && toastDialog != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Chat rooms skip history loading entirely. Other types either load around the focused message
     * or load the latest page, fill receipts, then filter and display the result. Unread status is
     * cleared in both cases.
     */
    private void setupConversation(Conversation conversation) {
        // Applies user setting 5 for this target with value "0", then refreshes the current user's
        // info from the server.
        userViewModel.setUserSetting(5, conversation.target, "0");
        userViewModel.getUserInfo(userViewModel.getUserId(), true);
        inputPanel.setupConversation(conversation);

        if (conversation.type != Conversation.ConversationType.ChatRoom) {
            MutableLiveData<List<UiMessage>> messages;
            if (initialFocusedMessageId != -1) {
                // Set before the load so that the first live message triggers reloadMessage
                // instead of being appended after a window that may not reach the newest message.
                shouldContinueLoadNewMessage = true;
                messages = conversationViewModel.loadAroundMessages(conversation, channelPrivateChatUser, initialFocusedMessageId, MESSAGE_LOAD_AROUND);
            } else {
                messages = conversationViewModel.getMessages(conversation, channelPrivateChatUser);
            }
            // The spinner stays on until the first list arrives in the observer below.
            swipeRefreshLayout.setRefreshing(true);
            Map<String, Long> receiptMap = ChatManager.Instance().getMessageDelivery(conversation);
            adapter.setDeliveries(receiptMap);
            Map<String, Long> readMap = ChatManager.Instance().getConversationRead(conversation);
            adapter.setReadEntries(readMap);
            messages.observe(this, listMessage -> {
                swipeRefreshLayout.setRefreshing(false);
                if (listMessage != null) {
                    // Messages that UpdateMsg marks as ignored are removed in place before the
                    // list is handed to the adapter.
                    for (Iterator<UiMessage> iterator = listMessage.iterator(); iterator.hasNext(); ) {
                        UiMessage uiMessage = iterator.next();
                        if (UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                            iterator.remove();
                        }
                    }
                }
                adapter.setMessages(listMessage);
                adapter.notifyDataSetChanged();
                // Positioning is skipped for zero or one item. A focused id not found in the list
                // leaves the scroll position unchanged.
                if (adapter.getItemCount() > 1) {
                    if (initialFocusedMessageId != -1) {
                        // 滚动到定位的消息并高亮
                        int index = adapter.getMessagePosition(initialFocusedMessageId);
                        if (index != -1) {
                            recyclerView.scrollToPosition(index);
                            adapter.highlightFocusMessage(index);
                        }
                    } else {
                        moveToBottom = true;
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            });
        }
        conversationViewModel.clearUnreadStatus(conversation);
    }

    /**
     * A non-empty preset title is shown at once. Single chats then take the user's display name
     * and Group chats take userName. Other types keep the current conversationTitle. The result is
     * always pushed to the activity title, even if it is null.
     */
    public void setTitle() {
        if (!TextUtils.isEmpty(conversationTitle)) {
            setActivityTitle(conversationTitle);
        }
        if (conversation.type == Conversation.ConversationType.Single) {
            UserInfo userInfo = ChatManagerHolder.gChatManager.getUserInfo(conversation.target, false);
            conversationTitle = userViewModel.getUserDisplayName(userInfo);
        } else if (conversation.type == Conversation.ConversationType.Group) {
            conversationTitle = userName;
        }
        setActivityTitle(conversationTitle);
    }

    /**
     * The title goes on the host activity. Calls made after detach are dropped.
     */
    public void setActivityTitle(String title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Touches on the two bound views close the input panel unless the open extension does not hide
     * on scroll. Returning false lets the touch continue to the view.
     */
    @OnTouch({2131231019, 2131231583})
    boolean clickView(View view, MotionEvent event) {
        // an extension showing its own view (disableHideOnScroll) stays open
        if (inputPanel.extension.isHideOnScroll()) {
            inputPanel.closeConversationInputPanel();
        }
        return false;
    }

    public int getLayoutRootView() {
        return R.layout.conversation_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes at or above 0x8000 (32768) go to the input panel extension. Lower
        // codes are ignored here.
        if (requestCode >= 0x8000) {
            inputPanel.extension.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMsgCenterEvent(MsgCenterEvent msgCenterEvent) {
        // Regaining the network hides its banner and reruns the full loadBaseApiTask chain. Losing
        // it hides the IM banners so that only the internet banner remains.
        if (msgCenterEvent.getMsgCenterEventCode() == MsgCenterEvent.NetConnected) {
            topNoticeInternetError.setVisibility(View.GONE);
            loadBaseApiTask();
        } else if (msgCenterEvent.getMsgCenterEventCode() == MsgCenterEvent.NetUnconnected) {
            topNoticeImServiceStatusError.setVisibility(View.GONE);
            topNoticeImConnectedError.setVisibility(View.GONE);
            topNoticeInternetError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        inputPanel.onActivityPause();
        messageViewModel.stopPlayAudio();
        // Removed here to balance the observe calls in onResume, which otherwise would stack a
        // second registration on each resume.
        imServiceStatusViewModel.imServiceStatusLiveData.removeObserver(imServiceStatusObserver);
        connectionStatusViewModel.connectionStatusLiveData.removeObserver(imConnectedStatusObserver);
        // Each pause posts an "IM_REFRESH" message through eeui postMessage with the application
        // context.
        JSONObject object = new JSONObject();
        object.put("type", "IM_REFRESH");
        new eeui().postMessage(MyApplication.Companion.getContext(), object.toJSONString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer removal and the cleanup below run only when a conversation was set. A fragment
        // destroyed without one returns before removing the observers registered in initView.
        if (conversation == null) {
            return;
        }

        messageViewModel.messageLiveData().removeObserver(messageLiveDataObserver);
        messageViewModel.messageUpdateLiveData().removeObserver(messageUpdateLiveDatObserver);
        messageViewModel.messageRemovedLiveData().removeObserver(messageRemovedLiveDataObserver);
        messageViewModel.mediaUpdateLiveData().removeObserver(mediaUploadedLiveDataObserver);
        userViewModel.userInfoLiveData().removeObserver(userInfoUpdateLiveDataObserver);
        conversationViewModel.clearConversationMessageLiveData().removeObserver(clearConversationMessageObserver);

        inputPanel.onDestroy();
        ChatManager.Instance().removeSendMessageListener(this);
        // The card keys are cleared so that the next conversation does not start with this chat's
        // trade and type.
        SharedPreferencesUtil.Save("card_photo_tradeId", "");
        SharedPreferencesUtil.Save("card_photo_type", "");
        // Dialog dismissals and timer cancels may fail after the window is gone, so exceptions are
        // caught and ignored.
        try {
            if (toastDialog != null) {
                toastDialog.dismiss();
                toastDialog = null;
            }
            if (copyDialog != null) {
                copyDialog.dismiss();
                copyDialog = null;
            }

            if (applyDialog != null) {
                applyDialog.dismiss();
                applyDialog = null;
            }
            if (tuiDialog != null) {
                tuiDialog.dismiss();
                tuiDialog = null;
            }
            if (callDialog != null) {
                callDialog.dismiss();
                callDialog = null;
            }
            if (millTimer != null) {
                millTimer.cancel();
            }
            if (timer != null) {
                timer.cancel();
            }
            if (tipsTimer != null) {
                tipsTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back first closes an open attached input and the panel. Otherwise it leaves multi-select
     * mode. It returns false only when neither applied, so the host can handle back itself.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        InputAwareLayout.InputView inputView = rootLinearLayout.getCurrentInput();
        if (inputView != null) {
            rootLinearLayout.hideAttachedInput(true);
            inputPanel.closeConversationInputPanel();
            handled = true;
        }
        if (!handled && multiMessageActionContainerLinearLayout.getVisibility() == View.VISIBLE) {
            toggleConversationMode();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onKeyboardShown() {
        inputPanel.onKeyboardShown();
        // Opening the keyboard scrolls to the last row so the newest message stays in view.
        // onInputPanelExpanded does the same.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onKeyboardHidden() {
        inputPanel.onKeyboardHidden();
    }

    @Override
    public void onInputPanelExpanded() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onInputPanelCollapsed() {

    }

    /**
     * Restores normal mode: the input panel is shown, the multi-select bar is hidden, all checks
     * are cleared and every row is redrawn.
     */
    public void toggleConversationMode() {
        inputPanel.setVisibility(View.VISIBLE);
        multiMessageActionContainerLinearLayout.setVisibility(View.GONE);
        adapter.setMode(ConversationMessageAdapter.MODE_NORMAL);
        adapter.clearMessageCheckStatus();
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the scroll so both views have been measured. The offset is content height minus
     * viewport height plus 20dp, clamped at 0. For example, 1500 − 1000 + 60 (20dp at 3×) = 560.
     */
    public static void scrollToBottom(final View scrollView, final View view) {
        new Handler().post(() -> {
            if (scrollView == null || view == null) {
                return;
            }
            int offset = view.getMeasuredHeight() - scrollView.getHeight() + SizeUtils.dp2px(20f);

            if (offset < 0) {
                offset = 0;
            }

            scrollView.scrollTo(0, offset);
        });
    }

    /**
     * Replaces the whole list with the latest page and drops ignored messages. Each call observes
     * a new LiveData with the fragment as owner, and no scroll is applied.
     */
    private void reloadMessage() {
        conversationViewModel.getMessages(conversation, channelPrivateChatUser).observe(this, listMessage -> {
            if (listMessage != null) {
                for (Iterator<UiMessage> iterator = listMessage.iterator(); iterator.hasNext(); ) {
                    UiMessage uiMessage = iterator.next();
                    if (UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                        iterator.remove();
                    }
                }
            }
            adapter.setMessages(listMessage);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Anchors the request at the first row's messageId and at the smallest positive messageUid in
     * the list. For example, uids 0, 900 and 700 give beforeTime 700. If no uid is positive,
     * beforeTime stays Long.MAX_VALUE.
     */
    private void loadMoreOldMessages() {
        long beforeMessageId = 0;
        long beforeTime = 0;
        List<UiMessage> uiMessages = adapter.getMessages();
        if (uiMessages == null || uiMessages.isEmpty()) {
            beforeMessageId = 0;
        } else {
            beforeMessageId = adapter.getItem(0).message.messageId;

            long minServerTime = Long.MAX_VALUE;
            for (UiMessage message : uiMessages) {
                //只查询服务器端产生的消息
                if (message.message.messageUid > 0 && message.message.messageUid < minServerTime) {
                    minServerTime = message.message.messageUid;
                }
            }
            beforeTime = minServerTime;
        }
        conversationViewModel.loadOldMessages(conversation, channelPrivateChatUser, beforeMessageId, beforeTime, MESSAGE_LOAD_COUNT_PER_TIME).observe(this, listMessage -> {
            swipeRefreshLayout.setRefreshing(false);
            // An empty page means there is no older history, so pull to refresh is turned off for
            // the rest of this fragment's life and nothing is added.
            if (listMessage.isEmpty() && listMessage.size() == 0) {
                swipeRefreshLayout.setEnabled(false);
                return;
            } else {
                for (Iterator<UiMessage> iterator = listMessage.iterator(); iterator.hasNext(); ) {
                    UiMessage uiMessage = iterator.next();
                    if (UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                        iterator.remove();
                    }
                }

                //格式化card
                String imList = (String) SharedPreferencesUtil.Obtain("im_list", "");
                if (imList != null && !imList.isEmpty()) {
                    try {
                        HttpBean<ArrayList<OrderBean>> jsonObjects = new Gson().fromJson(imList, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                        }.getType());
                        ArrayList<OrderBean> getlists = jsonObjects.getData();
                        releaseOrders(getlists, listMessage);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        UmemgLogUtils.Companion.sendExceptionLog("im_list格式化失败", new MyThrowable("im_list格式化失败", throwable));
                    }
                }

            }
            adapter.addMessagesAtHead(listMessage);
        });
    }

    /**
     * Anchors at the last row's messageId and shows the adapter's loading row until the result
     * arrives. An empty or null page turns shouldContinueLoadNewMessage off, which stops further
     * forward paging from the scroll listener.
     */
    private void loadMoreNewMessages() {
        loadingNewMessage = true;
        adapter.showLoadingNewMessageProgressBar();
        conversationViewModel.loadNewMessages(conversation, channelPrivateChatUser, adapter.getItem(adapter.getItemCount() - 1).message.messageId, MESSAGE_LOAD_COUNT_PER_TIME).observe(this, listMessage -> {
            loadingNewMessage = false;
            adapter.dismissLoadingNewMessageProgressBar();
            if (listMessage == null || listMessage.isEmpty()) {
                shouldContinueLoadNewMessage = false;
            }
            if (listMessage != null && !listMessage.isEmpty()) {
                for (Iterator<UiMessage> iterator = listMessage.iterator(); iterator.hasNext(); ) {
                    UiMessage uiMessage = iterator.next();
                    if (UpdateMsg.Companion.isIgnore(uiMessage.message)) {
                        iterator.remove();
                    }
                }
                adapter.addMessagesAtTail(listMessage);
            }
        });
    }

    /**
     * Typing type 0 means typing and 1 means recording. Any other type shows "unknown". The title
     * is restored by resetConversationTitle five seconds later.
     */
    private void updateTypingStatusTitle(TypingMessageContent typingMessage) {
        String typingTitle;
        switch (typingMessage.getTypingType()) {
            case 0:
                typingTitle = "对方正在输入";
                break;
            case 1:
                typingTitle = "对方正在录音";
                break;
            default:
                typingTitle = "unknown";
                break;
        }
        setActivityTitle(typingTitle);
        // Each typing message schedules another reset without removing pending ones, so several
        // resets may be queued.
        handler.postDelayed(resetConversationTitleRunnable, 5000);
    }

    /**
     * Skipped when the activity is gone or finishing, or when the title already equals
     * conversationTitle. Otherwise it restores the title and removes any queued resets.
     */
    private void resetConversationTitle() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.equals(conversationTitle, getActivity().getTitle())) {
            return;
        }
        setActivityTitle(conversationTitle);
        handler.removeCallbacks(resetConversationTitleRunnable);
    }

    @Override
    public void onSendPrepare(Message message, long savedTime) {

    }

    @Override
    public void onSendSuccess(Message message) {
        // Any successful send hides the send-error banner. Only outgoing file messages then record
        // a deliverable.
        topNoticeMsgSendError.setVisibility(View.GONE);
        if (message.content instanceof FileMessageContent) {
            if (message.direction == MessageDirection.Send) {
                saveDeliverableInfo((FileMessageContent) message.content);
            }
        }
    }

    /**
     * Every failure is reported with the group, error code, connection status, order list and
     * content. Only code 241 changes the UI: the banner appears when the stored state of
     * "card_photo_tradeId" is 4. Otherwise, unless a ticker is running, a local tip row says there
     * is no active image-text order.
     */
    @Override
    public void onSendFail(Message message, int errorCode) {
        JSONObject exceptionBean = new JSONObject();
        exceptionBean.put("imGroupId", conversation.target == null ? "" : conversation.target);
        exceptionBean.put("errorCode", errorCode);
        exceptionBean.put("ConnectionStatus", ChatManager.Instance().getConnectionStatus());
        exceptionBean.put("tradeInfo", groupIdList);
        exceptionBean.put("text", message.content.toString());
        //上报发送失败异常
        UmemgLogUtils.Companion.sendExceptionLog(exceptionBean.toString(), new send_message_fail("send message fail.  errorCode:" + errorCode + ",  ConnectionStatus:" + ChatManager.Instance().getConnectionStatus(), new Throwable("im消息发送失败")));
        FragmentActivity activity = getActivity();
        if (errorCode == 241) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    String tradeId = (String) SharedPreferencesUtil.Obtain("card_photo_tradeId", "");
                    Boolean flag = (Boolean) SharedPreferencesUtil.Obtain("isShowTimer", false);
                    // With a running ticker but a state other than 4, neither branch changes the
                    // UI.
                    if (flag || (int) SharedPreferencesUtil.Obtain("order_state" + tradeId, -2) == 4) {
                        if ((int) SharedPreferencesUtil.Obtain("order_state" + tradeId, -2) == 4)
                            topNoticeMsgSendError.setVisibility(View.VISIBLE);
                    } else {
                        topNoticeMsgSendError.setVisibility(View.GONE);
                        adapter.addNewMessage(new UiMessage(new Message(new TipNotificationContent("当前没有服务中的图文订单，无法发送消息"), MessageDirection.Send)));
                    }
                });
            }
        }
    }

    public EditText getInputEditText() {
        return inputPanel.getEditText();
    }

    public ImageView getPlayImage() {
        return inputPanel.getPlayImage();
    }

    public ImageView getAddImage() {
        return inputPanel.getAddImage();
    }

    public void setInputText(String text) {
        inputPanel.setInputText(text);
    }

    /**
     * "chatInit" 2 opens the instant-consult user page and 1 opens the lawyer home page, both
     * keyed by group. Any other value fetches orders through getPaid(0) before opening the user
     * page.
     */
    @Override
    public void onPortraitClick(UserInfo targetUserInfo) {
        int currentTag = (int) SharedPreferencesUtil.Obtain("chatInit", 0);
        if (currentTag == 2) {
            JSONObject initWeexArgs = new JSONObject();
            PageBean pageBean = new PageBean();
            pageBean.setSoftInputMode("resize");
            initWeexArgs.put("imGroupId", conversation.target);
            ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/userHomeInstant.js", initWeexArgs, JSON.toJSONString(pageBean), null);
        } else if (currentTag == 1) {
            JSONObject initWeexArgs = new JSONObject();
            PageBean pageBean = new PageBean();
            initWeexArgs.put("id", conversation.getKeyId());
            initWeexArgs.put("imGroupId", conversation.target);
            ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/lawyerHome.js", initWeexArgs, JSON.toJSONString(pageBean), null);
        } else {
            getPaid(0);
        }
    }

    /**
     * Logs the avatar-click analytics event, reloads the order list, and finds the first order
     * whose state rank is at least 4 but not 11 to supply tradeId and showPhone. The tag then
     * picks the action: 0 opens the user page, 1 shows the public phone, 2 sends the visit card.
     */
    private void getPaid(int tag) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ev", "HL_APP-LS_MSG-IM_DT_UserAvatar_CK");
        jsonObject.put("lawyerId", SharedPreferencesUtil.Obtain("lawyerId", -1L));
        jsonObject.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
        new HLAnalyticsModule().analyticsOnEvent("HL_APP-LS_MSG-IM_DT_UserAvatar_CK", jsonObject, "0000-1001");

        JSONObject jsonObjectTrade = JsonUtil.getJSONObject();
        jsonObjectTrade.put("imGroupId", conversation.target);
        http.postHttp("lawyerapp", "/order/getOrderByImGroupId", jsonObjectTrade, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<ArrayList<OrderBean>> jsonObject = new Gson().fromJson(body, new TypeToken<HttpBean<ArrayList<OrderBean>>>() {
                }.getType());
                ArrayList<OrderBean> getlist = jsonObject.getData();
                groupIdList = getlist;
                String tradeId = "";
                boolean isShowPhone = false;
                if (getlist != null && getlist.size() > 0) {
                    for (OrderBean item : getlist) {
                        if (OrderStateEnum.valueOf(item.getState()).getTypeInt() >= 4 && OrderStateEnum.valueOf(item.getState()).getTypeInt() != 11) {
                            tradeId = item.getTradeId();
                            isShowPhone = true;
                            break;
                        }
                    }
                }
                String finalTradeId = tradeId;
                boolean finalIsShowPhone = isShowPhone;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (tag == 0) {
                            JSONObject initWeexArgs = new JSONObject();
                            initWeexArgs.put("userId", SharedPreferencesUtil.Obtain("userId", -1L));
                            if (getlist != null && getlist.size() > 0) {
                                // The "state" argument comes from the stored "state" key, with the
                                // last order's state as the default when nothing is stored.
                                initWeexArgs.put("state", SharedPreferencesUtil.Obtain("state", getlist.get(getlist.size() - 1).getState()));
                            }
                            initWeexArgs.put("showPhone", finalIsShowPhone);
                            // The spm reference is only added when the host is
                            // ConversationActivity. Other hosts omit it.
                            if (getContext() instanceof ConversationActivity) {
                                initWeexArgs.put("rspm", ((ConversationActivity) getContext()).HLSpmB + "-0000-1001");
                            }
                            initWeexArgs.put("ref", "/pages/im/chat");
                            initWeexArgs.put("tradeId", finalTradeId);
                            PageBean pageBean = new PageBean();
                            pageBean.setSoftInputMode("resize");
                            ToWeexPageUtil.Companion.toWeexPage("file://assets/eeui/pages/freeOrder/userHome.js", initWeexArgs, JSON.toJSONString(pageBean), null);
                        } else if (tag == 1) {
                            if (finalIsShowPhone) {
                                getUserPublic();
                            } else {
                                toastDialog.toast("开启服务后可交换电话");
                            }
                        } else {
                            if (finalIsShowPhone) {
                                sendRecommendCard(finalTradeId);
                            } else {
                                toastDialog.toast("开启服务后可发送名片");
                            }
                        }
                    });
                }
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * The file message's content JSON is read as LeaveMsgBean. Its title and the uploaded remote
     * URL are saved as a FILE deliverable against "order_deliver_tradeId".
     */
    private void saveDeliverableInfo(FileMessageContent fileContent) {
        LeaveMsgBean information = JsonUtil.fromJsonToObject(fileContent.getContent(), LeaveMsgBean.class);
        // a file sent through FileExt carries no deliverable
        if (information == null) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("deliverablesContent", fileContent.remoteUrl);
        params.put("deliverablesTitle", information.getDeliverablesTitle());
        params.put("deliverablesType", "FILE");
        params.put("tradeId", SharedPreferencesUtil.Obtain("order_deliver_tradeId", ""));
        http.postHttp("lawyerapp", "/order/saveDeliverableInfo", params, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
            }

            @Override
            public void OnFail(String body) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        toastDialog.toast(body);
                    });
                }
            }
        });
    }

    /**
     * Shows a number this account has already viewed, grouped 3-4-4. For example, "12345678901"
     * becomes "123 4567 8901". A number shorter than 11 characters makes substring throw, and the
     * number is then shown ungrouped. An empty number shows nothing.
     */
    private void showViewedPhoneDialog(String phone) {
        if (phone.isEmpty()) return;
        if (callDialog == null) {
            callDialog = new CustomDialog(getActivity());
        }
        try {
            callDialog.setTitleFontAndStr(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11), 20);
        } catch (Exception e) {
            e.printStackTrace();
            callDialog.setTitleFontAndStr(phone, 20);
        }
        callDialog.checkImCloseBtn();
        callDialog.setNegativeButton("复制电话", v -> {
            callDialog.dismiss();
            callDialog = null;
            clip(getActivity(), phone);
            toastDialog.toast("复制成功");
        });
        callDialog.setContentFontAndStr(Html.fromHtml(
                "<font color=\"#EC3B3B\">* </font> <font >该公众联系方式已被当前账号查看</font>"
        ), 12);
        // ACTION_DIAL only opens the dialer with the number filled in. No call is placed without
        // the user.
        callDialog.setPositiveButton("确认拨打", v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri uri = Uri.parse("tel:" + phone);
            intent.setData(uri);
            startActivity(intent);
            callDialog.dismiss();
            callDialog = null;
        });
        callDialog.show();
    }

    /**
     * Reused across showPhoneDialog calls until a button is pressed. Buttons and onDestroy set it
     * back to null.
     */
    private CustomDialog copyDialog;

    /**
     * Shows a plain number with copy and dial buttons. An empty number returns without a dialog. A
     * failure to start the dialer is caught and the dialog is still dismissed.
     */
    private void showPhoneDialog(String phone) {
        if (phone.isEmpty()) return;
        if (copyDialog == null) {
            copyDialog = new CustomDialog(getActivity());
        }
        copyDialog.setTitle("电话查看");
        copyDialog.checkImCloseBtn();
        copyDialog.setContentMsg(phone);
        copyDialog.setNegativeButton("复制电话", v -> {
            copyDialog.dismiss();
            copyDialog = null;
            clip(getActivity(), phone);
            toastDialog.toast("复制成功");
        });
        copyDialog.setPositiveButton("立即拨打", v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri uri = Uri.parse("tel:" + phone);
                intent.setData(uri);
                startActivity(intent);
                copyDialog.dismiss();
                copyDialog = null;
            } catch (Exception e) {
                copyDialog.dismiss();
                copyDialog = null;
            }

        });
        copyDialog.show();
    }

    /**
     * 复制内容到剪切板
     *
     * @param context
     * @param copyStr
     */
    public static void clip(Context context, String copyStr) {
        // Platform versions before Honeycomb only have the text-based clipboard manager. Later
        // ones set a plain-text ClipData labelled "content".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(copyStr);// 复制
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("content", copyStr)); // 复制
        }
    }

    /**
     * Applies to image-text orders in any state and to phone orders still in WAIT_SERVICE. The
     * deadline is reassignTimeout when reassignment is allowed and positive, otherwise timeout.
     * Only a future deadline starts the buttons, countdown, counts and blue tips. Otherwise the
     * panel is hidden.
     */
    public void initBottomService() {
        if (orderDetail != null && (orderDetail.getType().equals(OrderTypeEnum.IMAGE_TEXT_CONSULT.name())
                || (orderDetail.getType().equals(OrderTypeEnum.PHONE_CONSULT.name()) && orderDetail.getState().equals("WAIT_SERVICE")))) {
            // A missing reassign timeout parses as 0, which makes the branch below fall back to
            // the order timeout. A missing timeout leaves outTime at 0, which counts as expired.
            long reassignTimeout = Long.parseLong(orderDetail.getReassignTimeout() != null ? orderDetail.getReassignTimeout() : "0");
            long outTime = 0;
            if (orderDetail.getAllowAssign() && reassignTimeout > 0) {// 可转派图文订单
                outTime = reassignTimeout - System.currentTimeMillis();// 时间差
            } else {
                if (orderDetail.getTimeout() != null) {
                    outTime = (Long.valueOf(orderDetail.getTimeout())) - System.currentTimeMillis();// 时间差
                }
            }
            long finalOutTime = outTime;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (finalOutTime > 0) {
                        initBottomBtn();
                        swipeRefreshLayout.setPadding(0, 0, 0, 10);
                        setCloseTimer();
                        lawyerComplaintOrCommentCount();
                        blueTips.startAutoScroll();
                    } else {
                        layout_wait_service.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @OnClick(2131230941)
    void startService() {
        if (orderDetail == null) return;
        // A rapid second tap is dropped by DoubleUtils, so only one start dialog opens.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        new StartServiceTipDialog(getContext(), orderDetail.getTradeId()).show();
    }

    @OnClick(2131230935)
    void giveup() {
        showGiveUpDialog();
    }

    @OnClick(2131231458)
    void ic_que() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setTitle("说明");
        dialog.setContentMsg("用户发起投诉后，若您不同意退款，平台将介入处理，经评估为律师责任的，即视为投诉成功");
        dialog.setPositiveButton("我知道了", v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @OnClick(2131230892)
    void article_fwgf() {
        new ServiceRuleDialog(getContext()).show();
    }

    /**
     * GENERAL_QUESTION orders first check today's give-up count. At 3 or more the lawyer is
     * refused, and otherwise the dialog shows the count. Other question types open the dialog
     * directly with 0.
     */
    private void showGiveUpDialog() {
        if (orderDetail.getQuestionType().equals("GENERAL_QUESTION")) {
            http.postHttp("tradeapi", "/api/lawyer/giveUpTradeNum", null, new HttpResultCall() {
                @Override
                public void OnSuccess(String body) {
                    HttpBean<Integer> jsonTemp = new Gson().fromJson(body, new TypeToken<HttpBean<Integer>>() {
                    }.getType());
                    int giveUpCount = jsonTemp.getData();
                    if (giveUpCount >= 3) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastDialog.toast("今日放弃订单次数已用完");
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealGiveUp(giveUpCount);
                            }
                        });
                    }
                }

                @Override
                public void OnFail(String body) {

                }
            });
        } else {
            dealGiveUp(0);
        }
    }

    /**
     * Builds a non-cancelable give-up dialog. The first four children of the reason layout toggle
     * their own text in the reason set. The fifth reveals a free-text box whose text is added on
     * confirm. Success hides the panel, releases the trade and posts "IM_ORDERABANDON".
     */
    private void dealGiveUp(int number) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_give_up_order, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        TextView three_tips = view.findViewById(R.id.three_tips);
        ZLayout layout_reason = view.findViewById(R.id.layout_reason);
        EditText et_reason = view.findViewById(R.id.et_reason);
        iv_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        if (orderDetail.getQuestionType().equals("GENERAL_QUESTION")) {
            three_tips.setVisibility(View.VISIBLE);
            // The confirm label shows the count used so far out of 3. For example, number 1 gives
            // "确认放弃（1/3）".
            tv_sure.setText(String.format("确认放弃（%s/3）", number));
        } else {
            three_tips.setVisibility(View.GONE);
            tv_sure.setText("确认放弃");
        }

        // The set starts with one reason already present. Unchecking a checkbox whose text equals
        // it removes it, and the ArraySet collapses duplicate reasons.
        ArraySet<String> reasons = new ArraySet<>();
        reasons.add("专业不擅长");

        CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
            String tag = buttonView.getText().toString();
            if (isChecked) {
                reasons.add(tag);
            } else {
                reasons.remove(tag);
            }
        };

        for (int i = 0; i < 4; i++) {
            CheckBox checkBox = (CheckBox) layout_reason.getChildAt(i);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        CheckBox cb_other = ((CheckBox) layout_reason.getChildAt(4));
        cb_other.setOnCheckedChangeListener((buttonView, isChecked) -> {
            String tag = buttonView.getText().toString();
            if (isChecked) {
                et_reason.setVisibility(View.VISIBLE);
            } else {
                et_reason.setVisibility(View.GONE);
            }
        });
        tv_sure.setOnClickListener(v -> {
            if (cb_other.isChecked()) {
                reasons.add(et_reason.getText().toString());
            }
            // The request is only sent with at least one reason. The "other" text is added even
            // when empty.
            if (reasons == null || reasons.size() == 0 || reasons.isEmpty()) {
                toastDialog.toast("请选择放弃原因");
            } else {
                JSONObject object = JsonUtil.getJSONObject();
                object.put("tradeId", orderDetail.getTradeId());
                object.put("lawyerId", (Long) SharedPreferencesUtil.Obtain("lawyerId", 0L));
                object.put("reason", reasons.toArray());
                http.postHttp("tradeapi", "/api/lawyer/giveUpTrade", object, new HttpResultCall() {
                    @Override
                    public void OnSuccess(String body) {
                        getActivity().runOnUiThread(() -> {
                            alertDialog.dismiss();
                            JSONObject object = new JSONObject();
                            object.put("type", "IM_ORDERABANDON");
                            layout_wait_service.setVisibility(View.GONE);
                            swipeRefreshLayout.setPadding(0, 0, 0, 10);
                            // The given-up trade's stored state becomes 1 and its card row is
                            // redrawn, the same as for a reassignment.
                            releaseTrade(orderDetail.getTradeId());
                            new eeui().postMessage(MyApplication.Companion.getContext(), object.toJSONString());
                        });
                    }

                    @Override
                    public void OnFail(String body) {
                        getActivity().runOnUiThread(() -> {
                            toastDialog.toast(body);
                        });
                    }
                });
            }
        });
        // Shown only while attached, because the dialog uses the fragment's context.
        if (getActivity() != null) {
            alertDialog.show();
        }
    }

    /**
     * Rebuilds blueTipTexts from the ';'-separated text on every call.
     */
    public void initMarquee() {
        blueTipTexts.clear();
        String text = "为保障当事人与您的权益，请在平台内积极解答用户问题，可晋升为优质服务律师;及时响应、专业解答、态度亲和等满足优质服务标准行为，有机会成为优质服务律师;晋升为优质服务律师，可获得更多平台资源倾斜;未及时回复用户问题，将可能导致用户投诉，平台监控情况属实，则将按规则进行处理;引导用户脱离平台服务，属于严重违规行为，一经发现立即限制派单;未积极解决用户问题，可能导致用户差评或投诉，请积极耐心解答回复";
        // Splitting on ';' gives six entries here. They are handed to blueTips as one list with a
        // 2000 ms hold and a 300 ms transition.
        String[] arr3 = text.split(";");
        for (int i = 0; i < arr3.length; i++) {
            blueTipTexts.add(arr3[i]);
        }

        if (blueTipTexts != null && blueTipTexts.size() > 0) {
            try {
                // Scrolling is stopped before the list is replaced. initBottomService restarts it
                // with startAutoScroll.
                blueTips.stopAutoScroll();
                //设置文字样式
                blueTips.setText(14, 0, Color.parseColor("#0F3A92"));
                //设置轮播的文字内容
                blueTips.setTextList(blueTipTexts);
                //设置轮播文字停留time
                blueTips.setTextStillTime(2000);
                //设置动画time
                blueTips.setAnimTime(300);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * text1 and text2 are split on ';' into serviceTips and warningTips, which take turns in
     * tv_tip. The count parity tracks which one is active: odd means serviceTips, even means
     * warningTips. count starts at 1, so serviceTips is shown first.
     */
    public void initTextMarquee() {
        String text1 = "《付费咨询服务规范》已更新，立即查看 >;平台服务保障中;平台服务质量监控中;提升服务质量，有机会晋升为优质服务律师;优质服务律师，可获得更多平台资源倾斜;提供专业法律建议，可获用户好评;耐心及时解答，可获用户好评";
        String text2 = "接单不回复，可能导致用户投诉;仅1次回复，将可能导致用户退款;脱离平台服务，将会限制后续派单;请及时回复，若导致退款会影响您后续派单;切勿辱骂，请积极解决用户问题;未解答用户问题，可能导致用户投诉";
        // text1 splits into 7 service tips and text2 into 6 warnings, appended to the existing
        // lists.
        String[] arr1 = text1.split(";");
        String[] arr2 = text2.split(";");
        for (int i = 0; i < arr1.length; i++) {
            serviceTips.add(arr1[i]);
        }
        for (int i = 0; i < arr2.length; i++) {
            warningTips.add(arr2[i]);
        }

        if (serviceTips != null && serviceTips.size() > 0) {
            try {
                // Scrolling is stopped before setup. showAutoScroll, outAnim and inAnim restart it
                // when the tip row should be visible.
                tv_tip.stopAutoScroll();
                //设置文字样式
                tv_tip.setText(12, 0, Color.parseColor("#0F3A92"));
                //设置轮播的文字内容
                tv_tip.setTextList(serviceTips);
                //设置轮播文字停留time
                tv_tip.setTextStillTime(2000);
                //设置动画time
                tv_tip.setAnimTime(300);
                LoadImageUtils loadImageUtils = new LoadImageUtils(getActivity());
                loadImageUtils.loadFitImage(img_tip, R.drawable.animation, R.mipmap.icon_yellow);
                // Runs on every layout change of tv_tip. Once the current position reaches the
                // last index of the active list (6 for serviceTips, 5 for warningTips), count
                // flips parity, scrolling stops and outAnim swaps lists.
                tv_tip.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom,
                                                  int oldLeft, int oldTop, int oldRight, int oldBottom) -> {//轮播到最后一条时切换文字列表
                    int index = tv_tip.getCurrentPostion();
                    if (count % 2 == 0) {
                        if (index == warningTips.size() - 1) {
                            count++;
                            tv_tip.stopAutoScroll();
                            outAnim();
                        }
                    } else {
                        if (index == serviceTips.size() - 1) {
                            count++;
                            tv_tip.stopAutoScroll();
                            outAnim();
                        }
                    }
                });
                // The click looks up the current position in serviceTips and opens the rules dialog
                // only for the entry that names "付费咨询服务规范".
                tv_tip.setOnClickListener(v -> {
                    // The click looks up tv_tip's position in serviceTips even while warningTips
                    // is shown, so it relies on that index existing in serviceTips.
                    if (serviceTips.get(tv_tip.getCurrentPostion()).toString().contains("付费咨询服务规范")) {
                        new ServiceRuleDialog(getContext()).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The condition groups as (WAIT_SERVICE and question type 1) or (question type 2 and
     * reassignment allowed). A type-2 order therefore shows give-up in any state when reassignment
     * is allowed.
     */
    private void initBottomBtn() {
        if (orderDetail.getState().equals(OrderStateEnum.WAIT_SERVICE.name())
                && TypeUtils.getQuestionTypeByName(orderDetail.getQuestionType()) == 1
                || TypeUtils.getQuestionTypeByName(orderDetail.getQuestionType()) == 2 && orderDetail.getAllowAssign())//放弃订单
        {
            btn_giveup.setVisibility(View.VISIBLE);
            tv_space.setVisibility(View.VISIBLE);
        } else {
            btn_giveup.setVisibility(View.GONE);
            tv_space.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same deadline rule as initBottomService, replaces any running wait countdown, and
     * either hides the panel or shows it with a countdown ticking every 1000 ms. It also starts
     * the millisecond digit.
     */
    private void setCloseTimer() {
        long reassignTimeout = Long.parseLong(orderDetail.getReassignTimeout() != null ? orderDetail.getReassignTimeout() : "0");
        long outTime = 0;
        if (orderDetail.getAllowAssign() && reassignTimeout > 0) {// 可转派图文订单
            outTime = reassignTimeout - System.currentTimeMillis();// 时间差
        } else {
            if (orderDetail.getTimeout() != null) {
                outTime = (Long.valueOf(orderDetail.getTimeout())) - System.currentTimeMillis();// 时间差
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (outTime <= 0) {
            layout_wait_service.setVisibility(View.GONE);
            rel_times.setVisibility(View.GONE);
        } else {
            layout_wait_service.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setPadding(0, 0, 0, DensityUtils.dip2px(400f));
            rel_times.setVisibility(View.VISIBLE);
            long createTime = 0;
            if (orderDetail.getCreateTime() != null) {
                createTime = Long.parseLong(orderDetail.getCreateTime());
            }
            long finalCreateTime = createTime;
            timer = new CountDownTimer(outTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Breaks the remaining time into fields. For example, 3,725,000 ms gives 3725
                    // s, 62 min and 1 h, shown as 01:02:05. Hours wrap at 24, so whole days are
                    // not shown.
                    long totalSecond = millisUntilFinished / 1000;
                    long totalMinutes = totalSecond / 60;
                    long totalHours = totalMinutes / 60;
                    long longHours = totalHours % 24;
                    long minute = totalMinutes % 60;
                    long second = totalSecond % 60;
                    hours.setText(longHours < 10 ? "0" + longHours : "" + longHours);
                    minutes.setText(minute < 10 ? "0" + minute : "" + minute);
                    seconed.setText(second < 10 ? "0" + second : "" + second);
                    // When the order has a creation time, the top line shows the time elapsed
                    // since creation, formatted by DateUtil.dealTime, on every tick.
                    if (finalCreateTime > 0) {
                        top_tips.setText(Html.fromHtml("超过" + DateUtil.dealTime(System.currentTimeMillis() - finalCreateTime) + "分钟<font color=\"#333333\">，</font>"));
                    }
                }

                @Override
                public void onFinish() {
                    // At the end the countdown row is hidden, but layout_wait_service stays
                    // visible.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    rel_times.setVisibility(View.GONE);
                }
            }.start();
            millStr();
        }
    }

    /**
     * The wait-service countdown from setCloseTimer. onIMEven type 3, setCloseTimer itself and
     * onDestroy cancel it.
     */
    private CountDownTimer timer;
    /**
     * The praise/complaint alternation timer from tipsAnim. It is cancelled only in onDestroy or
     * when tipsAnim starts a new one.
     */
    private CountDownTimer tipsTimer;

    /**
     * A one-second countdown ticking every 100 ms that shows the first digit of the remaining
     * milliseconds (700 shows "7"). onFinish restarts it, so it runs until millTimer is cancelled
     * in onDestroy.
     */
    private void millStr() {
        if (millTimer != null) {
            millTimer.cancel();
        }
        millTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only the first character of the remaining milliseconds is shown. Below 100 ms
                // that is the first digit of a shorter number, for example 50 shows "5".
                String millStr = String.valueOf(millisUntilFinished).substring(0, 1);
                if (mills != null) {
                    mills.setText(millStr);
                }
            }

            @Override
            public void onFinish() {
                // "9" is set before restarting, so the digit does not stay at a low value between
                // cycles.
                mills.setText("9");
                millStr();
            }
        }.start();
    }

    /**
     * Reads the praise and complaint counts with their day windows. If both are positive, both
     * texts are filled and tipsAnim alternates the rows. Otherwise each row is shown only when its
     * own count is positive. Failures leave the rows as they are.
     */
    private void lawyerComplaintOrCommentCount() {
        JSONObject jsonObject = new JSONObject();
        http.postHttp("lawyerapp", "/api/evaluate/lawyerComplaintOrCommentCount", jsonObject, new HttpResultCall() {
            @Override
            public void OnSuccess(String body) {
                HttpBean<JSONObject> httpBean = new Gson().fromJson(body, new TypeToken<HttpBean<JSONObject>>() {
                }.getType());
                JSONObject jsonObject = httpBean.getData();
                int commentDays = jsonObject.getIntValue("commentDays");
                int commentCount = jsonObject.getIntValue("commentCount");
                int complaintCount = jsonObject.getIntValue("complaintCount");
                int countDays = jsonObject.getIntValue("countDays");
                int limitComplaintCount = jsonObject.getIntValue("limitComplaintCount");
                getActivity().runOnUiThread(() -> {
                    if (commentCount > 0 && complaintCount > 0) {
                        if (commentCount > 0) {
                            red_tips.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您近" + commentDays + "天已获好评<strong><font color=\"#EC3B3B\">" + commentCount + "</font></strong>次，继续保持将有机会晋升为优质服务律师，可获得更多平台资源倾斜"));
                        }
                        if (complaintCount > 0) {
                            warn_tips.setText(Html.fromHtml("您近" + countDays + "天已被投诉<strong><font color=\"#EC3B3B\">" + complaintCount + "</font></strong>次，累计投诉<strong><font color=\"#333333\" >" + limitComplaintCount + "</font></strong>次将被限制派单"));
                        }
                        tipsAnim();
                    } else {
                        if (commentCount > 0) {
                            layout_red.setVisibility(View.VISIBLE);
                            red_tips.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您近" + commentDays + "天已获好评<strong><font color=\"#EC3B3B\">" + commentCount + "</font></strong>次，继续保持将有机会晋升为优质服务律师，可获得更多平台资源倾斜"));
                        } else {
                            layout_red.setVisibility(View.GONE);
                        }
                        if (complaintCount > 0) {
                            layout_warn.setVisibility(View.VISIBLE);
                            warn_tips.setText(Html.fromHtml("您近" + countDays + "天已被投诉<strong><font color=\"#EC3B3B\">" + complaintCount + "</font></strong>次，累计投诉<strong><font color=\"#333333\" >" + limitComplaintCount + "</font></strong>次将被限制派单"));
                        } else {
                            layout_warn.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void OnFail(String body) {

            }
        });
    }

    public void tipsAnim() {
        // Any previous alternation is cancelled first, so repeated calls never run two timers on
        // the same rows.
        if (tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
        // The current epoch time is used as the duration, so in practice this ticks every 3 s
        // until cancelled. Each tick flips the tipsAnimCount parity and fades in either the praise
        // row or the complaint row.
        tipsTimer = new CountDownTimer(System.currentTimeMillis(), 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipsAnimCount++;
                // Even ticks fade in the praise row and odd ticks the complaint row, each over
                // 2000 ms. Each tick shows one row and hides the other.
                if (tipsAnimCount % 2 == 0) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout_red, "alpha", 0f, 1f);
                    animator.setDuration(2000);
                    animator.start();
                    layout_red.setVisibility(View.VISIBLE);
                    layout_warn.setVisibility(View.GONE);
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout_warn, "alpha", 0f, 1f);
                    animator.setDuration(2000);
                    animator.start();
                    layout_warn.setVisibility(View.VISIBLE);
                    layout_red.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Fades the tip row out over 500 ms and swaps the list and icon by the new count parity. Even
     * shows warningTips with the static icon; odd shows serviceTips with the animated one. It then
     * resets alpha to 0 so inAnim can fade the row back in.
     */
    public void outAnim() {
        tips.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (count % 2 == 0) {
                    img_tip.setImageResource(R.mipmap.icon_yellow);
                    tv_tip.setTextList(warningTips);
                } else {
                    new LoadImageUtils(getActivity()).loadFitImage(img_tip, R.drawable.animation, R.mipmap.icon_yellow);
                    tv_tip.setTextList(serviceTips);
                }

                // Setting GONE then VISIBLE forces a fresh layout of the row with the new list.
                // Alpha 0 keeps it invisible until inAnim fades it in.
                tips.setVisibility(View.GONE);
                tips.setVisibility(View.VISIBLE);
                tips.setAlpha(0);

                inAnim();
            }
        }).start();
    }

    /**
     * Fades the tip row to full opacity over 1000 ms and restarts tv_tip's auto scroll once the
     * fade ends.
     */
    public void inAnim() {
        tips.animate().alpha(1).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                tv_tip.startAutoScroll();
            }
        }).start();
    }

    /**
     * Static helper that calls the user-phone endpoint again for "instant_tradeId" with
     * consultType 1 and ignores both outcomes. getUserPublic calls it after each lookup.
     */
    public static void records() {
        WebHttp http = new WebHttp();
        JSONObject object = JsonUtil.getJSONObject();
        object.put("tradeId", SharedPreferencesUtil.Obtain("instant_tradeId", ""));
        object.put("consultType", 1);
        http.postHttp("lawyerapp", "/api/message/getUserPhone", object, new HttpResultCall() {

            @Override
            public void OnSuccess(String body) {
            }

            @Override
            public void OnFail(String body) {
            }
        });
    }

    private void hideOtherView(ViewGroup vp, View iv) {
    }

    private void showOtherView(ViewGroup vp, View iv) {
    }
}
