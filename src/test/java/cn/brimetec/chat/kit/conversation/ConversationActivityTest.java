/*
 * Robolectric tests for the chat screen opened through the /pages/im/chat route. setUp starts a
 * BackendServer over a temporary folder, publishes its url in the obtevia.server system property,
 * initializes the IM client and connects as lawyer-1. tearDown destroys any screen still alive,
 * stops the server and clears the property. Tests store HTTP answers as files with answer, feed
 * incoming messages with receive, open the screen with open, and poll with waitFor, which advances
 * the main looper and real time together.
 */
package cn.brimetec.chat.kit.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.conversation.cooperationchat.CooperationchatActivity;
import cn.brimetec.chat.kit.conversation.cooperationchat.CooperationchatFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Its root is handed to BackendServer.start and is also where answer writes response files.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private ActivityController<? extends Activity> controller;
    /**
     * This is the same target g1 that open passes in, so messages from receive land in the
     * conversation the screen shows.
     */
    private final Conversation conversation = new Conversation(Conversation.ConversationType.Group, "g1", 0);

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        ((MyApplication) RuntimeEnvironment.getApplication()).initWfc();
        // Any earlier session is dropped before connecting as lawyer-1 with im-token.
        ChatManager.Instance().disconnect(true, true);
        ChatManager.Instance().connect("lawyer-1", "im-token");
    }

    @After
    public void tearDown() {
        // a screen left open would keep reading the conversation (and clearing its unread count)
        if (!controller.get().isDestroyed()) {
            // Pause, stop and destroy run in lifecycle order, and a screen the test has already
            // destroyed is left alone.
            controller.pause().stop().destroy();
        }
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void theRouteListsTheStoredMessagesAndAReceivedOneJoins() {
        // The message is received before the screen opens, so this row comes from stored history.
        receive("您好，律师");
        ConversationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("您好，律师", rowText(list, 0, R.id.contentTextView));

        // This message arrives while the screen is open and must be added as the second row.
        receive("还在吗");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("还在吗", rowText(list, 1, R.id.contentTextView));

        MessagePayload tip = new MessagePayload();
        // Type 90 with its text in content, unlike receive's type 1 with searchableContent, is
        // expected in notificationTextView rather than contentTextView.
        tip.type = 90;
        tip.content = "用户已支付订单";
        ChatManager.Instance().receiveMessage(conversation, "system", 0, tip);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("用户已支付订单", rowText(list, 2, R.id.notificationTextView));
    }

    @Test
    public void aTypedTextIsSentAndShownAsSent() {
        ConversationActivity activity = open();
        ((EditText) activity.findViewById(R.id.editText)).setText("马上为您解答");
        activity.findViewById(R.id.sendButton).performClick();
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        // The wait is for the Sent status, not just the row, so the checks below see the final
        // state.
        waitFor(() -> list.getAdapter().getItemCount() == 1
                && ((ConversationMessageAdapter) list.getAdapter()).getItem(0).message.status == MessageStatus.Sent);

        UiMessage sent = ((ConversationMessageAdapter) list.getAdapter()).getItem(0);
        assertEquals(MessageDirection.Send, sent.message.direction);
        assertEquals("马上为您解答", rowText(list, 0, R.id.contentTextView));
        // After a successful send, neither the error mark nor the progress bar is visible.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.errorLinearLayout).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.progressBar).getVisibility());
        // The sent text must also be in the local store, read back from the same conversation.
        List<cn.wildfirechat.message.Message> stored = ChatManager.Instance().getMessages(conversation, 0, true, 10, null);
        assertEquals("马上为您解答", ((TextMessageContent) stored.get(0).content).getContent());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());

        // the other side's receipts, as the server hands them over
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.receiptTextView).getVisibility());
        long now = System.currentTimeMillis();
        // The same timestamp is used twice: false is expected to show 已送达, then true shows 已读.
        ChatManager.Instance().receiveReceipt(conversation, "user-1", now, false);
        waitFor(() -> "已送达".equals(rowText(list, 0, R.id.receiptTextView)));
        ChatManager.Instance().receiveReceipt(conversation, "user-1", now, true);
        waitFor(() -> "已读".equals(rowText(list, 0, R.id.receiptTextView)));
    }

    /**
     * A fixed 360 by 640 dp screen, so the wait panel and the message rows compete for height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void whileTheOrderWaitsTheLastMessagesShowAboveTheWaitPanel() throws Exception {
        answer("lawyerapp/api/message/getConsultInfo.json", "{\"data\":null}");
        long now = System.currentTimeMillis();
        // One order waiting for service, created 600000 ms (10 minutes) ago and timing out 3600000
        // ms (an hour) from now.
        answer("lawyerapp/order/getOrderByImGroupId.json", "{\"data\":[{\"tradeId\":\"t1\",\"type\":\"IMAGE_TEXT_CONSULT\","
                + "\"state\":\"WAIT_SERVICE\",\"questionType\":\"GENERAL_QUESTION\",\"createTime\":\"" + (now - 600_000)
                + "\",\"timeout\":\"" + (now + 3_600_000) + "\",\"allowAssign\":false}]}");
        for (int i = 1; i <= 22; i++) {
            receive("第" + i + "条");
        }
        ConversationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        View panel = activity.findViewById(R.id.layout_wait_service);
        waitFor(() -> panel.isShown() && list.getAdapter().getItemCount() > 0);
        // This is the row count before two more messages arrive. With shown at 22, the new rows
        // sit at 22 and 23, and shown + 1 is the last.
        int shown = list.getAdapter().getItemCount();
        receive("律师您好，还在吗？");
        receive("请尽快回复");
        waitFor(() -> {
            View last = list.getLayoutManager().findViewByPosition(shown + 1);
            // The condition passes once the last row's bottom is at or above the panel's top, both
            // measured in window coordinates.
            return last != null && top(last) + last.getHeight() <= top(panel);
        });
    }

    private static int top(View view) {
        // getLocationInWindow fills x then y, so index 1 is the top edge.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void anOrderDataFailureShowsItsBanner() throws Exception {
        answer("lawyerapp/api/message/getConsultInfo.json", "{\"data\":null}");
        // The order list gets only this answer and no normal one. The banner must appear, and a
        // request to that path must have been made.
        answer("lawyerapp/order/getOrderByImGroupId.500.json", "{\"msg\":\"订单服务异常\"}");
        ConversationActivity activity = open();
        View banner = activity.findViewById(R.id.im_top_notice_orderApiError);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(backend.requests().stream().anyMatch(call -> call.path.startsWith("/lawyerapp/order/getOrderByImGroupId")));
    }

    @Test
    public void theAvatarAndAServiceEntryAnswerAnOrderListWithoutData() throws Exception {
        answer("lawyerapp/api/message/getConsultInfo.json", "{\"data\":null}");
        answer("lawyerapp/order/getOrderByImGroupId.json", "{\"data\":null}");
        receive("您好，律师");
        ConversationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.tv_photo).performClick(); // asks for the orders waiting for service
        waitFor(() -> backend.requests().stream().anyMatch(call -> call.body.contains("WAIT_SERVICE")));
        // Runs what the order request left queued on the main looper before the avatar is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).findViewById(R.id.portraitImageView).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The test checks only that some activity was started, not which one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    @Test
    public void closingTheScreenStopsTheRemainingTimeTickerAndTheTipRotation() throws Exception {
        answer("lawyerapp/api/message/getConsultInfo.json", "{\"data\":null}");
        long now = System.currentTimeMillis();
        // Two orders for the group, t1 in service and t2 waiting, both with the same times as
        // above.
        answer("lawyerapp/order/getOrderByImGroupId.json", "{\"data\":[{\"tradeId\":\"t1\",\"type\":\"IMAGE_TEXT_CONSULT\","
                + "\"state\":\"SERVICE_ING\",\"questionType\":\"GENERAL_QUESTION\",\"createTime\":\"" + (now - 600_000)
                + "\",\"timeout\":\"" + (now + 3_600_000) + "\",\"allowAssign\":false},{\"tradeId\":\"t2\",\"type\":\"IMAGE_TEXT_CONSULT\","
                + "\"state\":\"WAIT_SERVICE\",\"questionType\":\"GENERAL_QUESTION\",\"createTime\":\"" + (now - 600_000)
                + "\",\"timeout\":\"" + (now + 3_600_000) + "\",\"allowAssign\":false}]}");
        // Answer for the comment and complaint counts, with which the view held in praise is
        // expected to show.
        answer("lawyerapp/api/evaluate/lawyerComplaintOrCommentCount.json", "{\"data\":{\"commentDays\":30,\"commentCount\":2,"
                + "\"complaintCount\":1,\"countDays\":30,\"limitComplaintCount\":5}}");
        ConversationActivity activity = open();
        TextView remaining = activity.findViewById(R.id.tv_remain_time);
        View praise = activity.findViewById(R.id.layout_red);
        // Both the remaining-time text and the praise view must be up before the lifecycle steps.
        waitFor(() -> remaining.getText().toString().startsWith("当前会话服务剩余时间") && praise.isShown());
        activity.findViewById(R.id.im_top_notice_orderApiError).performClick(); // 刷新: the orders again
        // At least two order requests are expected: the first at open, the second from the banner
        // click.
        waitFor(() -> orderRequests() >= 2);
        settle();

        // After pause and stop the text is blanked. If a ticker still ran, 3.5 s of settle would
        // write it again.
        controller.pause().stop();
        remaining.setText("");
        settle();
        assertEquals("", remaining.getText().toString());

        controller.destroy();
        // Once the screen is destroyed, visibility must be the same before and after 3.5 s, so no
        // rotation changes it.
        int shown = praise.getVisibility();
        settle();
        assertEquals(shown, praise.getVisibility());
    }

    /** Lets the main looper and the clocks run some 3.5 seconds. */
    private static void settle() throws InterruptedException {
        // 70 rounds of 50 ms, each advancing the looper's clock and sleeping in real time for work
        // on other threads.
        for (int i = 0; i < 70; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private long orderRequests() {
        // Counts requests whose path starts with the order list endpoint, whatever the suffix.
        return backend.requests().stream().filter(call -> call.path.startsWith("/lawyerapp/order/getOrderByImGroupId")).count();
    }

    @Test
    public void aCooperationChatOpenedAgainShowsTheNewConversation() {
        ActivityController<CooperationchatActivity> opened = Robolectric.buildActivity(CooperationchatActivity.class, cooperation("g1")).setup();
        // The controller is stored so tearDown can destroy this screen too.
        controller = opened;
        waitFor(() -> opened.get().getConversationFragment().conversation != null);
        opened.newIntent(cooperation("g2"));
        // The check runs right after newIntent, without waiting, so the switch to g2 must happen
        // during that call.
        assertEquals("g2", opened.get().getConversationFragment().conversation.target);
    }

    private static Intent cooperation(String target) {
        JSONObject params = new JSONObject();
        params.put("target", target);
        params.put("id", "c1");
        // params is a fastjson JSONObject, which is Serializable, and is sent under the extra key
        // params.
        return new Intent(RuntimeEnvironment.getApplication(), CooperationchatActivity.class).putExtra("params", params);
    }

    @Test
    public void aCooperationChatLeftBeforeItsDetailsArriveTakesTheAnswerQuietly() throws Exception {
        answer("appabout/api/2.0/Cooperation/GetCooperationInfo.json", "{\"data\":{\"lawyerName\":\"王律师\",\"inputState\":7}}");
        ConversationActivity activity = open();
        CooperationchatFragment chat = new CooperationchatFragment();
        // The fragment is attached synchronously with commitNow, then given conversation c1 so
        // that it asks for the cooperation details.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.containerFrameLayout, chat).commitNow();
        chat.setupConversation(new Conversation(Conversation.ConversationType.Group, "c1", 0), "合作", -1, null);
        CooperationchatFragment left = new CooperationchatFragment(); // left at once, before its views are bound
        activity.getSupportFragmentManager().beginTransaction().add(R.id.containerFrameLayout, left).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        // the user leaves right after the fragment asked for the details (100 ms after it was created)
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.getSupportFragmentManager().beginTransaction().remove(chat).commitNow(), 100);
        waitFor(() -> backend.requests().stream().anyMatch(call -> call.path.startsWith("/appabout/api/2.0/Cooperation/GetCooperationInfo")));
        // No assertion follows: the test passes if the late answer causes no exception.
        settle(); // the answer arrives after the chat is gone
    }

    private ConversationActivity open() {
        JSONObject params = new JSONObject();
        params.put("target", "g1");
        params.put("tradeId", "t1");
        Application app = RuntimeEnvironment.getApplication();
        // ARouter resolves the route, and Robolectric records the started intent instead of
        // starting it. The next line takes that intent.
        ARouter.getInstance().build("/pages/im/chat").withSerializable("params", params).navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs create, start, postCreate, resume and visible.
        ActivityController<ConversationActivity> opened = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        controller = opened;
        // Work posted during startup runs before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    private void receive(String text) {
        MessagePayload payload = new MessagePayload();
        // Type 1 with searchableContent is what these tests expect to appear as a text row.
        payload.type = 1;
        payload.searchableContent = text;
        ChatManager.Instance().receiveMessage(conversation, "user-1", 1, payload);
    }

    private void answer(String path, String body) throws Exception {
        // The path is relative to the temporary folder, and parent folders are made first.
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 px creates view holders. Without a layout, the
        // lookup below finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws a NullPointerException when the position has no bound holder, such as a row
        // outside the laid-out area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    public static void waitFor(BooleanSupplier condition) {
        // The loop runs at most 250 rounds of 20 ms, about 5 s of looper and real time, and stops
        // early once the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so one still false after all rounds fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
