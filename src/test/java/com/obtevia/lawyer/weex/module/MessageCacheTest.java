/*
 * Checks the message-center list and its empty view. One test starts the app with consent given
 * and refreshes the list through the obtevia module. It reads each result from the messages posted
 * to the page, then clears a count, deletes a row and logs out. Another test forces a delete
 * between the IM refresh's read of a row and its write back. The last test toggles and taps the
 * empty view's bottom banner. The @After method takes away the token and consent that setup gave.
 */
package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.listCache.MsgCenterBean;
import com.obtevia.lawyer.im.listCache.MsgTaskHelper;
import com.obtevia.lawyer.im.statelayout.EmptyView;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.jaltero.framework.ui.eeui;

/**
 * The message-center rows the page lists (UpdateMsg over the LitePal cache): kept from the server's
 * answer, their unread count cleared and a row deleted at the page's request, all dropped at logout.
 */
public class MessageCacheTest extends WeexPage {
    @Test
    public void rowsAreKeptClearedAndDeletedAsThePageAsks() throws Exception {
        // Seconds, not milliseconds, for the rows' time field; the second row is made five seconds
        // older than the first.
        long now = System.currentTimeMillis() / 1000;
        answer("sendmessage/api/lawyerMsg/homeMsgV207.json", "{\"data\":["
                + "{\"type\":7,\"keyId\":\"k7\",\"title\":\"订单消息\",\"des\":\"新订单\",\"num\":3,\"time\":" + now + "},"
                + "{\"type\":3,\"keyId\":\"k3\",\"imGroupId\":\"g3\",\"title\":\"系统通知\",\"des\":\"审核通过\",\"num\":1,\"time\":" + (now - 5) + "}]}");
        SharedPreferencesUtil.Save("token", "tk");
        // the message cache is set up once the user has consented (MyApplication's gate)
        SharedPreferencesUtil.Save("privacyAgreeState", "true");
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        page = Robolectric.buildActivity(Activity.class).setup().get(); // the app starts before its pages

        // A full refresh expecting both server rows; refresh keeps asking until a post with two
        // rows arrives.
        JSONArray rows = refresh(true, 2);
        assertEquals("新订单", rows.getJSONObject(0).getString("des"));
        assertEquals(3, rows.getJSONObject(0).getIntValue("num"));
        assertEquals("g3", rows.getJSONObject(1).getString("imGroupId"));

        // From here on the server returns an empty list, so only cached rows can account for what
        // the page sees.
        answer("sendmessage/api/lawyerMsg/homeMsgV207.json", "{\"data\":[]}");
        callSync("obtevia", "clearUnreadWithType", JSON.parseObject("{\"type\":7}"));
        callSync("obtevia", "deleteMsgWithType", JSON.parseObject("{\"type\":3,\"imGroupId\":\"g3\"}"));
        // A partial refresh leaves one row: type 7 with its count now 0, while the type 3 row is
        // gone, removed by type and group id.
        rows = refresh(false, 1);
        assertEquals(7, rows.getJSONObject(0).getIntValue("type"));
        assertEquals(0, rows.getJSONObject(0).getIntValue("num"));

        // the next account starts with none of these rows
        callJson("HLLogin", "exit", "", null);
        // After exit even a full refresh returns no rows, so the cached rows were removed and not
        // merely left out of partial refreshes.
        assertEquals(0, refresh(true, 0).size());
    }

    @After
    public void withdrawConsent() {
        // Runs after every test, so later tests see no token and a consent value other than true.
        SharedPreferencesUtil.Save("token", "");
        SharedPreferencesUtil.Save("privacyAgreeState", "0");
    }

    /** Asks for a refresh until the list posted to the page has the given number of rows. */
    private JSONArray refresh(boolean all, int size) {
        // A one-element array lets the lambda hand out its last result, since captured locals must
        // be effectively final.
        JSONArray[] rows = {null};
        idleUntil(() -> {
            // Counts the posts first, so the inner wait ends only on a post made after this
            // refresh request and not on an earlier one.
            int seen = eeui.getMessages().size();
            callSync("obtevia", "refreshMessages", all);
            idleUntil(() -> eeui.getMessages().size() > seen);
            List<String> posted = eeui.getMessages();
            JSONObject last = JSON.parseObject(posted.get(posted.size() - 1));
            rows[0] = last.getJSONObject("result").getJSONArray("data");
            // Only an UPDATEMESSAGES_NOTIFY post of the wanted size ends the wait; any other post
            // or size makes idleUntil run the whole refresh again.
            return "UPDATEMESSAGES_NOTIFY".equals(last.getString("type")) && rows[0].size() == size;
        });
        return rows[0];
    }

    @Test
    public void aRowDeletedWhileTheImRefreshRunsLeavesTheOtherRowsInPlace() throws Exception {
        SharedPreferencesUtil.Save("token", "tk");
        // Each of the three groups gets one received text message, and the helper's list holds one
        // row per group in the same order.
        List<MsgCenterBean> rows = new ArrayList<>();
        for (String group : new String[]{"m1", "m2", "m3"}) {
            MessagePayload payload = new MessagePayload();
            payload.type = 1;
            payload.searchableContent = "在吗";
            ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, group), "u-1", 1, payload);
            MsgCenterBean row = new MsgCenterBean();
            row.setType(1);
            row.setImGroupId(group);
            rows.add(row);
        }
        CountDownLatch read = new CountDownLatch(1);
        CountDownLatch deleted = new CountDownLatch(1);
        CountDownLatch written = new CountDownLatch(1);
        MsgTaskHelper helper = new MsgTaskHelper();
        // the refresh reads the second row, then gives the delete a second before it writes the row back
        helper.setResultMsgListData(new ArrayList<MsgCenterBean>(rows) {
            @Override
            public MsgCenterBean get(int index) {
                MsgCenterBean row = super.get(index);
                // Only the first read of index 1 pauses, for up to one second, and later reads
                // pass straight through.
                if (index == 1 && read.getCount() > 0) {
                    read.countDown();
                    try {
                        // The one-second bound lets a refresh that never sees the delete carry on,
                        // so the test cannot hang here.
                        deleted.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                return row;
            }

            @Override
            public MsgCenterBean set(int index, MsgCenterBean row) {
                MsgCenterBean old = super.set(index, row);
                // Signals once the refresh has written index 1 back after its pause.
                if (index == 1) {
                    written.countDown();
                }
                return old;
            }
        });
        // read.await returns once this refresh has read the second row.
        helper.getImWithMessages(-1);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        // Deletes the first row while the refresh holds the second, so every index after it shifts
        // by one.
        helper.deleteMessage(rows.get(0));
        deleted.countDown();
        assertTrue(written.await(5, TimeUnit.SECONDS));
        // Only m2 and m3 may remain, in order, so the write back after the pause must not land on
        // a shifted slot.
        assertEquals(rows.subList(1, 3), helper.getResultMsgListData());
    }

    @Test
    public void theEmptyStateShowsHidesAndTapsItsBottomBanner() {
        EmptyView empty = new EmptyView(page);
        // The banner is looked up in the view createView returned, so visibility and the tap are
        // checked on that same view.
        View view = empty.createView();
        boolean[] tapped = {false};
        empty.addBottomBannerViewClick(() -> tapped[0] = true);
        empty.goneBottomBannerView();
        assertEquals(View.GONE, view.findViewById(R.id.empty_bottom_img).getVisibility());
        empty.showBottomBannerView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.empty_bottom_img).getVisibility());
        view.findViewById(R.id.empty_bottom_img).performClick();
        assertTrue(tapped[0]);
    }
}
