/*
 * Drives every app message type through the real conversation screen. Each parameter row holds one
 * type's payload, the texts its list item must contain, an optional tap with the effect expected
 * from it, and an optional rebinding scenario. The test writes the row's canned backend answers
 * and stored settings, then receives the payload as a message in group g1. It opens the screen
 * through the router, lays out the list and checks the single item. The fluent Row builder ends
 * with an action call, and that action is what the switch in the test and Row.started dispatch on.
 * A local BackendServer serves the answer files and records every request, which is how taps that
 * only call the server are observed.
 */
package com.obtevia.lawyer.im.viewholder;

import static cn.brimetec.chat.kit.conversation.ConversationActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.activity.PageActivity;
import app.jaltero.framework.extend.module.eeuiPage;

import cn.brimetec.chat.kit.WfcWebViewActivity;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.activity.WeexRouterActivity;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.BackendServer;

/**
 * Each app message type, delivered as the server sends it, is shown in the conversation screen by
 * its holder with its data, and a tap on the holder's control does the holder's action.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AppMessageHoldersTest {
    /**
     * Shared by the CommentTip and OrderFinish rows, which both expect the same page with a
     * different tradeId.
     */
    private static final String ORDER_DETAIL = "file://assets/eeui/pages/orderDetail/orderDetail.js";

    /**
     * Root for the backend's answer files. As the rows show, each file is named after its request
     * path with a .json suffix.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * The one row this instance runs; the runner creates a new instance for each row.
     */
    private final Row row;
    private BackendServer backend;
    /**
     * Assigned by open() and torn down in tearDown.
     */
    private ActivityController<ConversationActivity> controller;
    /**
     * Group g1 is the same target open() passes to the router, so the received message appears in
     * the list that is shown.
     */
    private final Conversation conversation = new Conversation(Conversation.ConversationType.Group, "g1", 0);

    /**
     * The name argument is only there for the runner's "{0}" test name and is not kept.
     */
    public AppMessageHoldersTest(String name, Row row) {
        this.row = row;
    }

    /**
     * Each row is wrapped as {name, row}, matching the constructor's two parameters.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> rows() {
        // Computed when the parameters are built, so the ShopOrderCard deadline is still an hour
        // in the future when that row runs.
        long inAnHour = System.currentTimeMillis() + 3600_000;
        // shows() only requires the view's text to contain the string, so "200" passes for any
        // text holding it. In CardRecommendInfo the content field is itself a JSON string, hence
        // the doubly escaped quotes. Answers may follow click() or requests() in the chain,
        // because all answer files are written before the message arrives.
        return Stream.of(
                row("CardCooperFile", 1101, "{\"id\":\"c1\",\"content\":\"调取工商档案\",\"provinceName\":\"北京\",\"cityName\":\"北京市\","
                        + "\"queryTypeName\":\"工商档案\",\"appraisedPrice\":20000,\"consultType\":3}")
                        .shows(R.id.cooper_name, "查询").shows(R.id.cooper_content, "调取工商档案").shows(R.id.cooper_area, "北京-北京市")
                        .shows(R.id.cooper_info, "工商档案").shows(R.id.cooper_money, "200")
                        .click(R.id.cooper_view).opensPage("file://assets/eeui/pages/cooperate/detail/eachotherDetail.js", "id", "c1")
                        .reused(AppMessageHoldersTest::cooperFileReused),
                row("CardCooperTips", 1054, "{\"title\":\"协作提醒\",\"content\":\"对方已接受协作\"}")
                        .shows(R.id.tip_title, "协作提醒").shows(R.id.tip_content, "对方已接受协作"),
                row("CardRecommendInfo", 1102, "{\"content\":\"{\\\"name\\\":\\\"张律师\\\",\\\"phone\\\":\\\"13800000000\\\",\\\"headImg\\\":\\\"//img/h.png\\\","
                        + "\\\"serviceNum\\\":12,\\\"colligationScore\\\":\\\"4.9\\\",\\\"lawofficename\\\":\\\"明理律师事务所\\\"}\"}")
                        .shows(R.id.instant_card_name, "张律师").shows(R.id.instant_card_lawfirm, "明理律师事务所")
                        .shows(R.id.instant_card_service, "12").shows(R.id.instant_card_score, "4.9").shows(R.id.instant_card_tel, "TEL:13800000000")
                        .reused(AppMessageHoldersTest::recommendReused),
                row("CommentTip", 1103, "{\"content\":\"用户已评价本次服务\",\"tradeId\":\"h1\",\"type\":1}")
                        .shows(R.id.tv_content, "用户已评价本次服务")
                        .click(R.id.layout_comment_tip).opensWeex(ORDER_DETAIL, "tradeId", "h1"),
                row("ComplainRemind", 1104, "{\"msg\":\"用户申请退款\",\"complaintContent\":\"回复太慢\",\"tradeId\":\"h1\",\"mallTrade\":true}")
                        .shows(R.id.tv_content, "用户申请退款").shows(R.id.tv_complain_content, "投诉内容：回复太慢")
                        .click(R.id.layout_complain_remind)
                        .opensWeex("file://assets/eeui/pages/mine/order/afterSales/afterSalesProcessing.js", "type", "shop"),
                row("ContactUser", 1105, "{\"title\":\"获取电话\",\"content\":\"用户希望电话沟通\"}")
                        .shows(R.id.instant_tv_btn, "获取电话").shows(R.id.instant_tv_content, "用户希望电话沟通")
                        .answer("lawyerapp/api/message/getUserPhone.json", "{\"data\":{\"visitorPhone\":\"13900000000\"}}")
                        .click(R.id.instant_tv_btn).dials("tel:13900000000"),
                row("EvaluateCard", 1106, "{}").shows(R.id.notificationTextView, "已发送邀请评价通知"),
                row("GoodsRecommend", 1107, "{\"goodsName\":\"合同审查\",\"price\":1990,\"goodsInfo\":\"审查一份合同\",\"entityInfo\":\"\"}")
                        .shows(R.id.tv_order_type, "合同审查").shows(R.id.tv_price, "19.9")
                        .shows(R.id.tv_content, "审查一份合同").shows(R.id.tv_content_get, "-"),
                row("Instant", 1108, "离婚后财产怎么分").extra("{\"content\":\"用户来自即时咨询\"}")
                        .shows(R.id.contentTextView, "离婚后财产怎么分").shows(R.id.tv_extra, "用户来自即时咨询，请尽快与用户建立联系")
                        .click(R.id.contentTextView).opens(WfcWebViewActivity.class),
                row("InviteSureFinishCard", 1109, "{}").shows(R.id.notificationTextView, "已发送订单完成通知"),
                row("LeaveMessage", 1110, "{\"deliverablesTitle\":\"交付说明\",\"deliverablesContent\":\"证据清单已整理\",\"goodsType\":\"1\"}")
                        .shows(R.id.tv_deliver_title, "交付说明").shows(R.id.tv_file_name, "证据清单已整理")
                        .click(R.id.layout_deliver_file).opensWeex("file://assets/eeui/pages/shop/handleTextDetail.js", "title", "交付说明"),
                row("NoReplyUser", 1111, "{}").shows(R.id.tv_content2, "及时通过电话与用户沟通")
                        .click(R.id.tv_btn).requests("/lawyerapp/order/getOrderByImGroupId"),
                row("OrderCard", 1001, "{\"tradeId\":\"h1\",\"type\":\"PHONE_CONSULT\",\"state\":\"SERVICE_ING\",\"questionType\":\"GENERAL_QUESTION\","
                        + "\"category\":\"婚姻家庭\",\"city\":\"北京\",\"money\":\"50\",\"timeOut\":0}")
                        .shows(R.id.tv_order_type, "电话快问").shows(R.id.tv_content, "我想电话咨询婚姻家庭方面的问题")
                        .shows(R.id.tv_service_state, "服务中").shows(R.id.tv_type, "北京    婚姻家庭    ￥50")
                        .click(R.id.tv_give_up).requests("/tradeapi/api/lawyer/giveUpTradeNum")
                        .answer("tradeapi/api/lawyer/giveUpTradeNum.json", "{\"data\":0}").answer("tradeapi/api/lawyer/giveUpTrade.json", "{}")
                        .reused(AppMessageHoldersTest::orderCardReused),
                row("OrderFinish", 1112, "{\"content\":\"订单已完成\",\"tradeId\":\"h2\",\"type\":1}")
                        .shows(R.id.tv_content, "订单已完成")
                        .click(R.id.layout_comment_tip).opensWeex(ORDER_DETAIL, "tradeId", "h2"),
                row("PhoneCallFail", 1113, "{\"title\":\"呼叫失败\",\"content\":\"用户未接听\",\"tradeId\":\"h1\",\"phone\":\"13900000000\"}")
                        .shows(R.id.tv_title, "呼叫失败").shows(R.id.tv_content, "用户未接听")
                        .pref("showTipTime", 0L).click(R.id.tv_btn).showsDialog(R.id.ok)
                        .reused(AppMessageHoldersTest::phoneCallFailReused),
                row("ShopOrderCard", 1039, "{\"tradeId\":\"h3\",\"type\":\"PAY_CONTENT\",\"state\":\"WAIT_SERVICE\",\"city\":\"北京\","
                        + "\"serviceUserIncome\":\"99\",\"userPhone\":\"139****0000\",\"goodsName\":\"合同起草\",\"serviceContent\":\"起草租房合同\","
                        + "\"goodsAttributes\":\"加急\",\"timeOut\":\"" + inAnHour + "\"}")
                        .shows(R.id.tv_order_type, "合同起草").shows(R.id.tv_content_get, "起草租房合同").shows(R.id.tv_content_msg, "加急")
                        .shows(R.id.tv_service_state, "待服务").shows(R.id.tv_type, "北京    ￥99    139****0000")
                        .click(R.id.tv_btn).confirm(R.id.tv_sure).requests("/lawyerapp/order/startService")
                        .answer("lawyerapp/order/startService.json", "{\"data\":{\"success\":true}}")
                        .answer("tradeapi/api/lawyer/giveUpTradeNum.json", "{\"data\":0}").answer("lawyerapp/order/giveUpOrder.json", "{}")
                        .reused(AppMessageHoldersTest::shopOrderCardReused))
                .map(row -> new Object[]{row.name, row}).collect(Collectors.toList());
    }

    /**
     * Starts a fresh backend for each row and points the app at it before the chat client is
     * initialised and connected as lawyer-1.
     */
    @Before
    public void setUp() throws Exception {
        // Port 0 is handed to BackendServer, and the real address is read back through url()
        // rather than assumed.
        backend = BackendServer.start(data.getRoot(), 0);
        System.setProperty("obtevia.server", backend.url());
        ((MyApplication) RuntimeEnvironment.getApplication()).initWfc();
        // Drops any connection left by an earlier row before connecting again.
        ChatManager.Instance().disconnect(true, true);
        ChatManager.Instance().connect("lawyer-1", "im-token");
    }

    /**
     * Runs the screen through pause, stop and destroy, then clears the property so no later test
     * reaches this stopped server.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void isShownWithItsDataAndItsTapActs() throws Exception {
        // Written before the message is received, since the screen may call the server as soon as
        // it opens.
        for (Map.Entry<String, String> answer : row.answers.entrySet()) {
            File file = new File(data.getRoot(), answer.getKey());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), answer.getValue().getBytes(StandardCharsets.UTF_8));
        }
        // Each entry goes through SharedPreferencesUtil.Save before any holder binds, so the row
        // starts from these settings.
        row.prefs.forEach(SharedPreferencesUtil::Save);
        MessagePayload payload = new MessagePayload();
        payload.type = row.type;
        // searchableContent carries the row's JSON or plain text. extra stays "" except for the
        // Instant row.
        payload.searchableContent = row.json;
        payload.extra = row.extra;
        ChatManager.Instance().receiveMessage(conversation, "user-1", 1, payload);
        RecyclerView list = open().findViewById(R.id.msgRecyclerView);
        // The conversation holds only the injected message, so a count of one means it has been
        // loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition would return null.
        View view = layout(list).findViewHolderForAdapterPosition(0).itemView;
        for (Map.Entry<Integer, String> shown : row.shown.entrySet()) {
            String text = ((TextView) view.findViewById(shown.getKey())).getText().toString();
            assertTrue(text + " shows " + shown.getValue(), text.contains(shown.getValue()));
        }
        // The rebinding scenario uses its own holder, so the on-screen view tapped below is
        // untouched by it.
        if (row.reused != null) {
            servesOnlyItsNewMessageWhenReused(list);
        }
        // A click id of 0 means the row has no tap, as for CardCooperTips or EvaluateCard.
        if (row.click == 0) {
            return;
        }
        // Requests and started pages caused by opening the screen are drained first. Otherwise the
        // request count and next started activity below could come from opening rather than from
        // the tap.
        settle();
        // calls() returns 0 when the row has no path, so before is only meaningful for request
        // rows.
        int before = calls(row.path);
        // Snapshot of the open dialogs, so shown() picks only the dialog this tap adds.
        List<Dialog> shownBefore = new ArrayList<>(ShadowDialog.getShownDialogs());
        view.findViewById(row.click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A confirm row taps its dialog view, for example ShopOrderCard taps tv_sure before its
        // request. A showsDialog row sets action "dialog", so its view is only looked up.
        if (row.inDialog != 0 && !"dialog".equals(row.action)) {
            shown(shownBefore).findViewById(row.inDialog).performClick();
        }
        // Every row with a click also sets an action. The default branch covers dial, activity,
        // page and weex, which Row.started tells apart.
        switch (row.action) {
            case "request":
                // Passes once at least one more request whose path starts with row.path has
                // reached the backend.
                waitFor(() -> calls(row.path) > before);
                break;
            case "dialog":
                assertTrue(shown(shownBefore).isShowing());
                break;
            default:
                Application app = RuntimeEnvironment.getApplication();
                // Waits because the page may be started from posted work or after a server answer,
                // not directly inside performClick.
                waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
                Intent intent = shadowOf(app).getNextStartedActivity();
                row.started(intent);
        }
    }

    /** The list reuses a holder for other messages of its type: it then shows and acts for the new one only. */
    private void servesOnlyItsNewMessageWhenReused(RecyclerView list) throws Exception {
        // A holder of the row's type made apart from the list, with the message type passed as the
        // view type, so each bind below reuses the same holder and view.
        MessageContentViewHolder holder = (MessageContentViewHolder) list.getAdapter().createViewHolder(list, row.type);
        // Messages for the rebinding go to conversation g2, keeping them out of the g1 list on
        // screen.
        Conversation other = new Conversation(Conversation.ConversationType.Group, "g2", 0);
        // Each call to the bind function receives a new message of the row's type, binds it to the
        // same holder at position 0 and returns the holder's itemView.
        row.reused.run(json -> {
            MessagePayload payload = new MessagePayload();
            payload.type = row.type;
            payload.searchableContent = json;
            holder.onBind(new UiMessage(ChatManager.Instance().receiveMessage(other, "user-1", 1, payload)), 0);
            return holder.itemView;
        });
    }

    /** A phone order's call freeze, a finished order's gray button and a waiting order's release timer stay with their order. */
    private static void orderCardReused(Function<String, View> bind) throws Exception {
        // The call freeze is saved for ra only, 30 seconds ahead, so it is still running when rc
        // is checked 1.5 seconds later.
        long now = System.currentTimeMillis();
        SharedPreferencesUtil.Save("phone_call_timeMills_ra", now + 30_000);
        bind.apply(order("ra", 4, 0));
        bind.apply(order("rb", 5, 0));
        // Binding order ra, rb, rc: rc's call button must be enabled and read 立即拨打, and no freeze
        // key may exist for rc. A value other than the 0L default would mean ra's freeze leaked
        // into the reused view.
        View view = bind.apply(order("rc", 4, 0));
        pause(1500);
        TextView call = view.findViewById(R.id.tv_btn);
        assertTrue(call.isEnabled());
        assertEquals("立即拨打", call.getText().toString());
        assertEquals(0L, SharedPreferencesUtil.Obtain("phone_call_timeMills_rc", 0L));
        // rd starts a waiting order's timer; re is then bound at state 4 with a deadline one
        // second past. After the pause, re's stored state must still be 4.
        bind.apply(order("rd", 3, now + 3600_000));
        bind.apply(order("re", 4, now - 1000));
        pause(1500);
        assertEquals(4, SharedPreferencesUtil.Obtain("order_statere", -2));
        // rf waits with a deadline one second ahead. After 2.5 seconds the deadline has passed and
        // its stored state must read 1. -2 is only the default for a missing key.
        bind.apply(order("rf", 3, System.currentTimeMillis() + 1000));
        pause(2500);
        assertEquals(1, SharedPreferencesUtil.Obtain("order_staterf", -2));
        // rg and rh are both waiting an hour ahead; the give-up dialog opened for rg must still
        // act on rg after the holder moves to rh.
        View waiting = bind.apply(order("rg", 3, now + 3600_000));
        giveUpAcrossARebind(waiting, R.id.tv_give_up, () -> bind.apply(order("rh", 3, now + 3600_000)), "rg", "rh");
    }

    /**
     * Unlike the OrderCard row, type, state and questionType are numbers here, so the same holder
     * also binds the numeric form. timeOut is raw epoch milliseconds.
     */
    private static String order(String tradeId, int state, long timeOut) {
        return "{\"tradeId\":\"" + tradeId + "\",\"type\":2,\"state\":" + state + ",\"questionType\":1,\"category\":\"婚姻家庭\","
                + "\"city\":\"北京\",\"money\":\"50\",\"timeOut\":" + timeOut + "}";
    }

    /** A waiting order's countdown stays with it; a waiting order after a finished one can be started, as the order tapped. */
    private static void shopOrderCardReused(Function<String, View> bind) throws Exception {
        long now = System.currentTimeMillis();
        // sa is a waiting order whose countdown runs during the pause. sb is then bound in service
        // with a past deadline, and after the pause its stored state must be 4 with the
        // remaining-time view hidden.
        bind.apply(shopOrder("sa", "WAIT_SERVICE", now + 3600_000));
        pause(1500);
        View view = bind.apply(shopOrder("sb", "SERVICE_ING", now - 1000));
        pause(1500);
        assertEquals(4, SharedPreferencesUtil.Obtain("order_statesb", -2));
        assertEquals(View.GONE, view.findViewById(R.id.tv_remain_time).getVisibility());
        // After a finished order sc, the waiting order sd must bring back an enabled button, the
        // service layout and the remaining-time view.
        bind.apply(shopOrder("sc", "SERVICE_SUCCESS", now));
        bind.apply(shopOrder("sd", "WAIT_SERVICE", now + 3600_000));
        pause(1500);
        assertTrue(view.findViewById(R.id.tv_btn).isEnabled());
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_service).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_remain_time).getVisibility());
        // Tapping start and confirming is done for sd, and se is bound before the server's answer
        // arrives. The answer must then mark sd as 4 while se keeps its stored 3.
        view.findViewById(R.id.tv_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        bind.apply(shopOrder("se", "WAIT_SERVICE", now + 3600_000));
        waitFor(() -> Integer.valueOf(4).equals(SharedPreferencesUtil.Obtain("order_statesd", -2)));
        assertEquals(3, SharedPreferencesUtil.Obtain("order_statese", -2));
        // Reuses the same view, now showing se, for the shop order's give-up button.
        giveUpAcrossARebind(view, R.id.tv_give_up_order, () -> bind.apply(shopOrder("sf", "WAIT_SERVICE", now + 3600_000)), "se", "sf");
    }

    /** The give-up dialog opened for one order, the holder rebound to the next, then confirmed: the first order is released, the next one waits on. */
    private static void giveUpAcrossARebind(View view, int button, Runnable rebind, String given, String next) {
        // Snapshot so the give-up dialog is told apart from dialogs already open, including ones
        // left from earlier steps.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        view.findViewById(button).performClick();
        // The give-up dialog is recognised as a newly shown dialog containing layout_reason. It
        // may appear only after posted work or a server call, hence the wait.
        Supplier<Dialog> giveUp = () -> ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> !before.contains(dialog) && dialog.findViewById(R.id.layout_reason) != null).findFirst().orElse(null);
        waitFor(() -> giveUp.get() != null);
        // Rebinding happens while the dialog is open, before its confirmation is tapped.
        rebind.run();
        giveUp.get().findViewById(R.id.tv_sure).performClick();
        // Confirming must store 1 for the order the dialog was opened for, while the order now
        // bound keeps its stored 3.
        waitFor(() -> Integer.valueOf(1).equals(SharedPreferencesUtil.Obtain("order_state" + given, -2)));
        assertEquals(3, SharedPreferencesUtil.Obtain("order_state" + next, -2));
    }

    /**
     * timeOut is sent as a quoted string here, as in the ShopOrderCard row, and no userPhone or
     * serviceContent is included.
     */
    private static String shopOrder(String tradeId, String state, long timeOut) {
        return "{\"tradeId\":\"" + tradeId + "\",\"type\":\"PAY_CONTENT\",\"state\":\"" + state + "\",\"city\":\"北京\","
                + "\"serviceUserIncome\":\"99\",\"goodsName\":\"合同起草\",\"timeOut\":\"" + timeOut + "\"}";
    }

    /** A running call cooldown stays with its trade: the next message's direct call stays off. */
    private static void phoneCallFailReused(Function<String, View> bind) throws Exception {
        // pa is given a stored state of 4 and a cooldown ending one second ahead, and is bound
        // before pb.
        SharedPreferencesUtil.Save("order_statepa", 4);
        SharedPreferencesUtil.Save("phone_call_timeMills_pa", System.currentTimeMillis() + 1000);
        bind.apply(callFail("pa"));
        View view = bind.apply(callFail("pb"));
        // Four seconds is well past pa's one-second cooldown. pb's direct call must still be
        // disabled, and no cooldown key may have been written for pb.
        pause(4000);
        assertFalse(view.findViewById(R.id.tv_direct_call).isEnabled());
        assertEquals(0L, SharedPreferencesUtil.Obtain("phone_call_timeMills_pb", 0L));
    }

    private static String callFail(String tradeId) {
        return "{\"title\":\"呼叫失败\",\"content\":\"用户未接听\",\"tradeId\":\"" + tradeId + "\",\"phone\":\"13900000000\"}";
    }

    /** An ended cooperation, then one in progress: the clock icon shows again. */
    private static void cooperFileReused(Function<String, View> bind) throws Exception {
        // ca is bound with no stored state, then its timers get 1.5 seconds to run before the
        // holder moves on.
        bind.apply(cooper("ca"));
        pause(1500);
        // The stored value "7" for cb is saved just before cb binds. After the pause the clock
        // icon must be visible and the state text must read 进行中.
        SharedPreferencesUtil.Save("cooperStatecb", "7");
        View view = bind.apply(cooper("cb"));
        pause(1500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.cooper_state_img).getVisibility());
        assertEquals("进行中", ((TextView) view.findViewById(R.id.cooper_state)).getText().toString());
    }

    private static String cooper(String id) {
        return "{\"id\":\"" + id + "\",\"content\":\"调取工商档案\",\"provinceName\":\"北京\",\"cityName\":\"北京市\","
                + "\"queryTypeName\":\"工商档案\",\"appraisedPrice\":20000,\"consultType\":3}";
    }

    /** A card without its inner content, and one that is no JSON, bind without a crash. */
    private static void recommendReused(Function<String, View> bind) {
        // The first card has a name but no content field, and the second is not JSON at all. The
        // scenario passes as long as neither bind throws.
        bind.apply("{\"name\":\"张律师\"}");
        bind.apply("不是名片");
    }

    /** Lets the time pass on the clock and on the main looper. */
    private static void pause(long millis) throws InterruptedException {
        // Advances both clocks in 20 ms steps: checks compare stored deadlines with
        // System.currentTimeMillis, while timers posted to the paused main looper only run when it
        // is idled.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets the requests the screen makes on opening reach the backend first; drops the pages it opened. */
    private void settle() throws InterruptedException {
        // Drains every activity started so far, so the next started activity is the one caused by
        // the tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Stops once the request count is unchanged across a 150 ms round, or after 40 rounds,
        // about 6 seconds. With counts 2 then 2, the second round ends it. seen starts at -1, so
        // at least one round always runs.
        for (int seen = -1, i = 0; i < 40 && seen != backend.requests().size(); i++) {
            seen = backend.requests().size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
    }

    /** The dialog the tap showed: a new one holding the row's dialog view. */
    private Dialog shown(List<Dialog> before) {
        // findFirst().get() throws when the tap added no dialog holding the row's view, which
        // fails the test.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> !before.contains(dialog)
                && dialog.findViewById(row.inDialog) != null).findFirst().get();
    }

    private int calls(String path) {
        // Matches by path prefix, so query strings or longer paths still count. A null path counts
        // nothing.
        return (int) backend.requests().stream().filter(call -> path != null && call.path.startsWith(path)).count();
    }

    private ConversationActivity open() {
        JSONObject params = new JSONObject();
        params.put("target", "g1");
        params.put("tradeId", "t1");
        // Routes through the same path the app uses, with target g1 to match the received message.
        // Under Robolectric the router's start only records the intent, which is then read back.
        ARouter.getInstance().build("/pages/im/chat").withSerializable("params", params).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity from create through resume and makes it visible; idling lets
        // the list load.
        controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 by 1920 pass is large enough for the one item to be laid out and get a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static Row row(String name, int type, String json) {
        Row row = new Row();
        row.name = name;
        row.type = type;
        row.json = json;
        return row;
    }

    /** Binds one holder to each message it is given (returning the holder's view) and checks what it shows. */
    interface Reuse {
        /**
         * Throws Exception because the scenarios sleep and assert.
         */
        void run(Function<String, View> bind) throws Exception;
    }

    /** One message type: its payload, the texts its row shows, the tap and what the tap does. */
    static final class Row {
        String name;
        int type;
        String json;
        String extra = "";
        /**
         * Keyed by view id, so a second shows() for the same id replaces the first. Insertion
         * order keeps the checks in the order written.
         */
        final Map<Integer, String> shown = new LinkedHashMap<>();
        /**
         * Relative answer-file path mapped to the body written there.
         */
        final Map<String, String> answers = new LinkedHashMap<>();
        /**
         * Values are passed as-is to SharedPreferencesUtil.Save, for example a long 0L for
         * showTipTime.
         */
        final Map<String, Object> prefs = new LinkedHashMap<>();
        /**
         * 0 means the row has no tap.
         */
        int click;
        /** A view of the dialog the tap shows: tapped when a request follows, else looked up. */
        int inDialog;
        /**
         * One of request, dialog, dial, activity, page or weex; set only through does().
         */
        String action;
        String path;
        /**
         * The dial URI or the page URL the started intent must carry.
         */
        String expected;
        String key;
        String value;
        Class<?> activity;
        Reuse reused;

        Row shows(int id, String text) {
            shown.put(id, text);
            return this;
        }

        Row extra(String json) {
            extra = json;
            return this;
        }

        /** A stored setting the row starts from (the settings outlive a test). */
        Row pref(String key, Object value) {
            prefs.put(key, value);
            return this;
        }

        Row answer(String file, String body) {
            answers.put(file, body);
            return this;
        }

        Row click(int id) {
            click = id;
            return this;
        }

        /**
         * Only sets the dialog view to tap; the action comes from the requests() call that follows
         * in the chain.
         */
        Row confirm(int id) {
            inDialog = id;
            return this;
        }

        /** What one holder shows when the list binds it to message after message. */
        Row reused(Reuse reused) {
            this.reused = reused;
            return this;
        }

        Row requests(String path) {
            this.path = path;
            return does("request", null, null, null);
        }

        /**
         * Uses the same field as confirm(), but action "dialog" makes the test check that the
         * dialog is showing instead of tapping the view.
         */
        Row showsDialog(int viewId) {
            inDialog = viewId;
            return does("dialog", null, null, null);
        }

        Row dials(String uri) {
            return does("dial", uri, null, null);
        }

        Row opens(Class<?> activity) {
            this.activity = activity;
            return does("activity", null, null, null);
        }

        Row opensPage(String url, String key, String value) {
            return does("page", url, key, value);
        }

        Row opensWeex(String url, String key, String value) {
            return does("weex", url, key, value);
        }

        private Row does(String action, String expected, String key, String value) {
            this.action = action;
            this.expected = expected;
            this.key = key;
            this.value = value;
            return this;
        }

        void started(Intent intent) {
            // Tested in this order because opens() is the only builder that sets activity. Any
            // remaining action that is not dial or page is treated as weex.
            if (activity != null) {
                assertEquals(activity.getName(), intent.getComponent().getClassName());
            } else if ("dial".equals(action)) {
                assertEquals(Intent.ACTION_DIAL, intent.getAction());
                assertEquals(expected, intent.getDataString());
            } else if ("page".equals(action)) {
                assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
                // The page intent carries only a page name, and the URL and params are looked up
                // through eeuiPage.
                app.jaltero.framework.extend.bean.PageBean bean = eeuiPage.getPageBean(intent.getStringExtra("name"));
                assertEquals(expected, bean.getUrl());
                assertEquals(value, String.valueOf(((Map<?, ?>) bean.getParams()).get(key)));
            } else {
                assertEquals(WeexRouterActivity.class.getName(), intent.getComponent().getClassName());
                // The router intent carries a JSON object with the page url and a nested params
                // object, from which the row's key is read.
                JSONObject params = (JSONObject) intent.getSerializableExtra("params");
                assertEquals(expected, params.getString("url"));
                assertEquals(value, params.getJSONObject("params").getString(key));
            }
        }
    }
}
