/*
 * Hosts a ConversationFragment and opens the conversation described by the "params" map extra of
 * the launching intent. afterViews adds the fragment and then observes the IM service status. It
 * runs init the first time the service reports ready. onNewIntent swaps in the new intent and runs
 * init again. init writes 1 to the "chatInit" preference and onDestroy writes 0, so the flag marks
 * a screen that has run init and has not yet been destroyed. Back presses reach the fragment
 * before the activity.
 */
package cn.brimetec.chat.kit.conversation.cooperationchat;

import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import cn.brimetec.chat.kit.IMServiceStatusViewModel;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.wildfirechat.model.Conversation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import java.util.Map;

@Route(path = "/pages/im/cochat")
public class CooperationchatActivity extends WfcBaseActivity {
    private ConversationFragment conversationFragment;
    public JSONObject params;
    private Conversation conversation;
    /**
     * Guards the status observer so that init runs at most once through it; onNewIntent calls init
     * directly and never reads or changes this flag.
     */
    private boolean isInitialized = false;

    @Override
    protected void afterViews() {
        conversationFragment = new ConversationFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.containerFrameLayout, conversationFragment, "content")
                .commit();

        ViewModelProviders.of(this).get(IMServiceStatusViewModel.class).imServiceStatusLiveData().observe(this, isReady -> {
            // Only the first true value triggers init; false values and every later true value are
            // ignored.
            if (!isInitialized && isReady) {
                init();
                isInitialized = true;
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_container_activity;
    }

    @Override
    protected int menu() {
        return 0;
    }

    public ConversationFragment getConversationFragment() {
        return conversationFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume the back press; the default handling runs only when it returns
        // false.
        if (!conversationFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // init reads getIntent(), so the new intent must be stored first or init would rebuild the
        // previous conversation.
        setIntent(intent);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Written before the params check, so the flag is 1 even when the intent turns out to be
        // invalid.
        SharedPreferencesUtil.Save("chatInit",1);

        Map<String, Object> map = (Map<String, Object>) intent.getSerializableExtra("params");
        if(map==null){
            conversationFragment.showTopNoticeIntentError();
            return;
        }
        params = new JSONObject(map);
        // Group is the default: only the exact string "single" selects Single, so "group",
        // "Single" or a missing type all give Group.
        Conversation.ConversationType type = Conversation.ConversationType.Group;
        if(params.get("type") != null) {
            type = "single".equals(params.getString("type")) ? Conversation.ConversationType.Single : Conversation.ConversationType.Group;
        }
        String target = params.getString("target");
        String id = params.getString("id");
        conversation = new Conversation(type, target,50);
        conversation.setKeyId(id);

        // -1 when the caller passed no message to focus.
        long toFocusMessageId = intent.getLongExtra("toFocusMessageId", -1);
        String channelPrivateChatUser = intent.getStringExtra("channelPrivateChatUser");

        // A missing or empty target shows the intent error notice instead of loading the
        // conversation.
        if (target == null || target.isEmpty() || conversation == null) {
            conversationFragment.showTopNoticeIntentError();
        } else {
            conversationFragment.setupConversation(conversation, "加载中...", toFocusMessageId,channelPrivateChatUser);
        }
    }

    @Override
    protected void onDestroy() {
        SharedPreferencesUtil.Save("chatInit",0);
        super.onDestroy();
    }
}
