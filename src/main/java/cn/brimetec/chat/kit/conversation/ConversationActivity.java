/*
 * Hosts one ConversationFragment, reused when the screen is recreated, and waits for the
 * service-ready LiveData before it reads the intent. The "params" map names the target, which
 * becomes a group conversation with the trade id as its key id. The title and an optional message
 * to focus go to the fragment. A new intent to the running screen replaces the old one and sets up
 * the conversation again.
 */
package cn.brimetec.chat.kit.conversation;

import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import cn.brimetec.chat.kit.IMServiceStatusViewModel;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.wildfirechat.model.Conversation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.R;

import java.util.Map;

/**
 * The chat with a client: the group conversation named by "params" {target, title?, tradeId?},
 * the trade being its key id, shown in a ConversationFragment once the chat client is up.
 */
@Route(path = "/pages/im/chat")
public class ConversationActivity extends WfcBaseActivity {
    /**
     * The page's analytics code, the base of the codes this screen hands on.
     */
    public String HLSpmB = "";
    private ConversationFragment conversationFragment;
    /**
     * Keeps the observer from running init again on later emissions. onNewIntent calls init
     * directly and does not check this flag.
     */
    private boolean isInitialized = false;

    @Override
    protected void afterViews() {
        // A recreated screen gets its chat back from the fragment manager, results included.
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag("content");
        if (conversationFragment == null) {
            conversationFragment = new ConversationFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.containerFrameLayout, conversationFragment, "content")
                    .commit();
        }

        // This LiveData starts true, so init runs as soon as observation begins and the screen is
        // started.
        ViewModelProviders.of(this).get(IMServiceStatusViewModel.class).imServiceStatusLiveData().observe(this, isReady -> {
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

    public ConversationFragment getConversationFragment() {
        return conversationFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment sees the back press first, and the screen closes only when the fragment
        // does not handle it.
        if (!conversationFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before init, because init reads getIntent().
        setIntent(intent);
        init();
    }

    private void init() {
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("params");
        // A missing map, or a target that is absent or empty, shows the fragment's error notice
        // instead of a conversation.
        String target = map == null ? null : new JSONObject(map).getString("target");
        if (target == null || target.isEmpty()) {
            conversationFragment.showTopNoticeIntentError();
            return;
        }
        JSONObject params = new JSONObject(map);
        Conversation conversation = new Conversation(Conversation.ConversationType.Group, target, 0);
        // The trade id may be absent, and getString then gives null.
        conversation.setKeyId(params.getString("tradeId"));
        // Without a toFocusMessageId extra, -1 is passed.
        conversationFragment.setupConversation(conversation, params.getString("title"), getIntent().getLongExtra("toFocusMessageId", -1), null);
    }
}
