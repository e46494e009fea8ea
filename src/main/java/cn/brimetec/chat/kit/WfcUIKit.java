/*
 * Sets up the chat layer at app start. It creates an app-wide view model store, points the shared
 * holder at the client, registers the app's own message content classes with the client and
 * subscribes to incoming messages. Each received message then becomes one event-bus post for the
 * message center. getAppScopeViewModel works only after init, because init creates the provider.
 */
package cn.brimetec.chat.kit;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import cn.brimetec.chat.app.AppService;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.mine.message.CardCooperFileMessageContent;
import cn.wildfirechat.mine.message.CardCooperTipsMessageContent;
import cn.wildfirechat.mine.message.CardRecommendInfoMessageContent;
import cn.wildfirechat.mine.message.CommentTipMessageContent;
import cn.wildfirechat.mine.message.ComplainRemindMessageContent;
import cn.wildfirechat.mine.message.ContactUserCardMeaasageContent;
import cn.wildfirechat.mine.message.EvaluateCardMessageContent;
import cn.wildfirechat.mine.message.GoodsRecommendMessageContent;
import cn.wildfirechat.mine.message.InstantMessageContent;
import cn.wildfirechat.mine.message.InviteSureFinishCardMessageContent;
import cn.wildfirechat.mine.message.LeaveMessageContent;
import cn.wildfirechat.mine.message.NoReplyUserMessageContent;
import cn.wildfirechat.mine.message.OrderCardMessageContent;
import cn.wildfirechat.mine.message.OrderFinishMessageContent;
import cn.wildfirechat.mine.message.PhoneCallFailMessageContent;
import cn.wildfirechat.mine.message.ShopCardMessageContent;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import com.obtevia.lawyer.im.model.MsgCenterEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the chat kit: the client and the app's own message contents. View models fetched through
 * getAppScopeViewModel live as long as the app.
 */
public class WfcUIKit implements OnReceiveMessageListener {
    /**
     * Created on the first getWfcUIKit call and then reused.
     */
    private static WfcUIKit wfcUIKit;
    /**
     * Null until init runs. Its store is not tied to any screen, so the view models it holds live
     * as long as the process.
     */
    private static ViewModelProvider viewModelProvider;
    private AppService appServiceProvider;

    public static WfcUIKit getWfcUIKit() {
        if (wfcUIKit == null) {
            wfcUIKit = new WfcUIKit();
        }
        return wfcUIKit;
    }

    public void init(Application application) {
        // A fresh ViewModelStore not owned by any activity gives app-lifetime scope. The Android
        // factory lets AndroidViewModel subclasses receive the application.
        viewModelProvider = new ViewModelProvider(new ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(application));
        ChatManager chatManager = ChatManager.Instance();
        // Sets the holder's field, so kit code that reads gChatManager uses this same client.
        ChatManagerHolder.gChatManager = chatManager;
        // Each custom content class the app sends or shows is registered here. A new content type
        // needs its own line.
        chatManager.registerMessageContent(OrderCardMessageContent.class);
        chatManager.registerMessageContent(ShopCardMessageContent.class);
        chatManager.registerMessageContent(CardCooperTipsMessageContent.class);
        chatManager.registerMessageContent(CardCooperFileMessageContent.class);
        chatManager.registerMessageContent(CardRecommendInfoMessageContent.class);
        chatManager.registerMessageContent(CommentTipMessageContent.class);
        chatManager.registerMessageContent(ComplainRemindMessageContent.class);
        chatManager.registerMessageContent(ContactUserCardMeaasageContent.class);
        chatManager.registerMessageContent(EvaluateCardMessageContent.class);
        chatManager.registerMessageContent(GoodsRecommendMessageContent.class);
        chatManager.registerMessageContent(InstantMessageContent.class);
        chatManager.registerMessageContent(InviteSureFinishCardMessageContent.class);
        chatManager.registerMessageContent(LeaveMessageContent.class);
        chatManager.registerMessageContent(NoReplyUserMessageContent.class);
        chatManager.registerMessageContent(OrderFinishMessageContent.class);
        chatManager.registerMessageContent(PhoneCallFailMessageContent.class);
        // Each init call adds this listener again, so init must run only once or every message is
        // posted twice.
        chatManager.addOnReceiveMessageListener(this);
    }

    public static <T extends ViewModel> T getAppScopeViewModel(Class<T> modelClass) {
        // Returns the same instance for a class on every call. It fails if init has not yet
        // created the provider.
        return viewModelProvider.get(modelClass);
    }

    public AppService getAppServiceProvider() {
        return appServiceProvider;
    }

    public void setAppServiceProvider(AppService appServiceProvider) {
        this.appServiceProvider = appServiceProvider;
    }

    /**
     * The message center refreshes the rows of the groups that got a message.
     */
    @Override
    public void onReceiveMessage(List<Message> messages, boolean hasMore) {
        // Posts one refresh event per message, keyed by the conversation target. For example,
        // three messages in one group give three events for the same group. hasMore is not used.
        for (Message message : messages) {
            EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.RefreshByIMPush, message.conversation.target));
        }
    }
}
