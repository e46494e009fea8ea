/*
 * Exercises the message center list: the News fragment merging server rows with the chat client's
 * unread counts, keeping rows across pause and login, the adapter's click positions, and the
 * database sync. Each test starts a stub backend in a temporary folder, points obtevia.server at
 * it and reconnects the chat client as lawyer-1. showRow is the shared setup: it writes the row
 * feed, receives two group messages and waits until the fragment shows the row with a count of 2.
 * unread measures and lays the list out by hand, so Robolectric creates its view holders.
 */
package com.obtevia.lawyer.view;

import static org.junit.Assert.assertEquals;

import static cn.brimetec.chat.kit.conversation.ConversationActivityTest.waitFor;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.adapter.MsgCenterAdapter;
import com.obtevia.lawyer.fragment.News;
import com.obtevia.lawyer.im.listCache.MsgCenterBean;
import com.obtevia.lawyer.im.model.MsgCenterEvent;
import com.obtevia.lawyer.utils.MsgCenterDBUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.obtevia.lawyer.weex.module.HLWXLoginModule;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterViewTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        ((MyApplication) RuntimeEnvironment.getApplication()).initWfc();
        // Disconnecting before connecting drops any session an earlier test left, so each test
        // connects afresh.
        ChatManager.Instance().disconnect(true, true);
        ChatManager.Instance().connect("lawyer-1", "im-token");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void aConversationRowShowsItsUnreadCountFromTheClient() throws Exception {
        // All the checks live in showRow; the test passes once it returns.
        showRow();
    }

    @Test
    public void theRowsAreKeptOnPauseAndDroppedWithTheLogin() throws Exception {
        ActivityController<FragmentActivity> screen = showRow();
        // Pausing the screen is the step that must put the shown row into the local store; the
        // write is awaited rather than assumed immediate.
        screen.pause();
        waitFor(() -> MsgCenterDBUtil.getInstance().localData().size() == 1);
        assertEquals("g1", MsgCenterDBUtil.getInstance().localData().get(0).getImGroupId());

        // Clearing the login data must also empty the stored rows, checked straight away with no
        // wait.
        new HLWXLoginModule().clearData();
        assertEquals(0, MsgCenterDBUtil.getInstance().localData().size());
    }

    @Test
    public void afterALoginOnThePaidTabTheRowsComeBackAndTheAllTabHidesTheEmptyNotice() throws Exception {
        FragmentActivity activity = showRow().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View empty = activity.findViewById(R.id.news_empty);
        activity.findViewById(R.id.news_paid).performClick();
        // the login drops the rows held so far: the paid tab is empty until they load again
        EventBus.getDefault().post(new MsgCenterEvent(MsgCenterEvent.LoginSuccess));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Switching to the all tab hides the notice again even before the rows reload.
        activity.findViewById(R.id.news_all).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        activity.findViewById(R.id.news_paid).performClick();
        // Back on the paid tab the rows load again; only then is the notice checked to be gone.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aTapOrLongPressAfterARowAboveWasRemovedReportsTheTappedRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<MsgCenterBean> rows = new ArrayList<>(Arrays.asList(
                new MsgCenterBean("", "t1", 1, "张三", "g1", 2, "", 1, 0, false),
                new MsgCenterBean("", "t2", 1, "李四", "g2", 1, "", 1, 0, false)));
        MsgCenterAdapter adapter = new MsgCenterAdapter(rows, activity);
        List<String> reported = new ArrayList<>();
        // Both listeners log group id and position into one list, so the expected order is click,
        // then long press.
        adapter.addItemClickListener((view, bean, position) -> reported.add(bean.getImGroupId() + "@" + position));
        adapter.addItemLongClickListener((view, bean, position) -> reported.add(bean.getImGroupId() + "@" + position));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        unread(list); // lays the rows out
        // The view of the second row is kept so it can be clicked after it has moved.
        View second = list.findViewHolderForAdapterPosition(1).itemView;

        rows.remove(0);
        adapter.notifyItemRemoved(0); // the second row moves up without being bound again
        unread(list);
        second.performClick();
        second.performLongClick();
        // Both events report the row's current position 0, not the position 1 it had when bound.
        assertEquals(Arrays.asList("g2@0", "g2@0"), reported);
    }

    private ActivityController<FragmentActivity> showRow() throws Exception {
        // Row times are in seconds; this one is a minute in the past.
        long before = System.currentTimeMillis() / 1000 - 60;
        File rows = new File(data.getRoot(), "sendmessage/api/lawyerMsg/homeMsgV207.json");
        rows.getParentFile().mkdirs();
        // The feed gives num 0, so a count of 2 can only come from the two messages the client
        // receives below.
        Files.write(rows.toPath(), ("{\"data\":[{\"icon\":\"\",\"keyId\":\"t1\",\"type\":1,\"title\":\"张三\",\"imGroupId\":\"g1\","
                + "\"time\":" + before + ",\"des\":\"\",\"direction\":1,\"num\":0,\"stickyOnTopMsgStatus\":false}]}").getBytes(StandardCharsets.UTF_8));
        SharedPreferencesUtil.Save("token", "tk");
        for (String text : new String[]{"在吗", "想咨询一下"}) {
            MessagePayload payload = new MessagePayload();
            payload.type = 1;
            payload.searchableContent = text;
            // Each payload is a received message of type 1 in group g1 from user-1; the later text
            // is the one the row must show as its content.
            ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g1", 0), "user-1", 1, payload);
        }

        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new News()).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Waits for one row whose unread badge reads 2; unread is called inside the condition
        // because each call lays the list out again.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && unread(list) != null && "2".equals(unread(list).getText().toString()));
        assertEquals(View.VISIBLE, unread(list).getVisibility());
        assertEquals("当事人：想咨询一下", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msgCenter_tv_content)).getText().toString());
        return screen;
    }

    private static TextView unread(RecyclerView list) {
        // A fixed, exact size of 1080 by 1920 gives the list room to lay out its rows without a
        // real window frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Null until the first row has a holder, which the wait in showRow relies on.
        return holder == null ? null : holder.itemView.findViewById(R.id.msgCenter_tv_unReadNum);
    }

    @Test
    public void syncOverRowsOlderThanAWeekKeepsOneRowPerConversation() throws Exception {
        MsgCenterDBUtil db = MsgCenterDBUtil.getInstance();
        db.clearDB();
        // Eight days ago in seconds, 8 × 24 × 3600 = 691200 before now, so both rows fall outside
        // the one-week range.
        long weekAgo = System.currentTimeMillis() / 1000 - 8 * 24 * 3600;
        db.sync(null, new ArrayList<>(Arrays.asList(row("g1", weekAgo), row("g2", weekAgo))));

        // After a sync with a fresh g1 row, the table must hold just one row in total, so neither
        // an old duplicate of g1 nor the stale g2 row may stay behind.
        db.sync(new ArrayList<>(), new ArrayList<>(Arrays.asList(row("g1", System.currentTimeMillis() / 1000))));

        assertEquals(1, db.localData().size());
        // the whole table, the rows older than a week included
        Field table = MsgCenterDBUtil.class.getDeclaredField("readableDatabase");
        table.setAccessible(true);
        Cursor rows = ((SQLiteDatabase) table.get(db)).query("MsgCenterBean", null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        // Cleared again so the rows do not reach later tests that share the database.
        db.clearDB();
    }

    private static MsgCenterBean row(String imGroupId, long time) {
        return new MsgCenterBean("", "k-" + imGroupId, 1, "张三", imGroupId, time, "", 1, 0, false);
    }
}
