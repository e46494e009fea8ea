/*
 * Drives the custom chat message content classes through decode, digest and encode, one table row
 * at a time. Each ROWS entry is decoded from a payload whose searchableContent holds the JSON. It
 * must hand that exact string back through getContent, show the listed digest, and survive being
 * encoded and decoded into a fresh instance. Three classes outside the table get hand-written
 * checks. A last test requires every class to persist and all type ids to be distinct, with the
 * table's ids above 1000.
 */
package cn.wildfirechat.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@RunWith(RobolectricTestRunner.class)
public class CustomMessageContentsTest {
    /** Content class, the JSON its view holder reads through getContent(), the digest the message centre shows. */
    private static final Object[][] ROWS = {
            {CardCooperFileMessageContent.class, "{\"id\":\"c1\",\"content\":\"合同审查\",\"provinceName\":\"广东\",\"consultType\":3}", "[卡片]"},
            {CardRecommendInfoMessageContent.class, "{\"content\":\"{\\\"name\\\":\\\"王律师\\\",\\\"serviceNum\\\":3}\"}", "[律师名片]"},
            {CommentTipMessageContent.class, "{\"content\":\"用户已评价\",\"tradeId\":\"t1\",\"type\":1}", "用户已评价"},
            {ComplainRemindMessageContent.class, "{\"msg\":\"用户发起投诉\",\"complaintContent\":\"回复慢\",\"tradeId\":\"t2\",\"mallTrade\":true}", "用户发起投诉"},
            {ContactUserCardMeaasageContent.class, "{\"title\":\"联系用户\",\"content\":\"请尽快联系用户\"}", "请尽快联系用户"},
            {EvaluateCardMessageContent.class, "{\"tradeId\":\"t5\"}", "已发送邀请评价通知，请耐心等待用户评价"},
            {GoodsRecommendMessageContent.class, "{\"goodsName\":\"合同审查\",\"price\":9900,\"entityInfo\":\"\"}", "合同审查"},
            {InstantMessageContent.class, "<p>你好，请问离婚怎么分财产</p>", "<p>你好，请问离婚怎么分财产</p>"},
            {InviteSureFinishCardMessageContent.class, "{\"tradeId\":\"t6\"}", "已发送订单完成通知，请耐心等待用户评价"},
            {LeaveMessageContent.class, "{\"deliverablesTitle\":\"法律意见\",\"deliverablesContent\":\"正文\",\"goodsType\":\"TEXT\"}", "法律意见"},
            {NoReplyUserMessageContent.class, "{\"tradeId\":\"t7\"}", "同时，为避免产生用户投诉，建议您及时通过电话与用户沟通。通话过程请开启手机通话录音功能，留存通话记录以免产生不必要的纠纷。"},
            {OrderFinishMessageContent.class, "{\"content\":\"订单已完成\",\"tradeId\":\"t3\",\"type\":12}", "订单已完成"},
            {PhoneCallFailMessageContent.class, "{\"title\":\"通话失败\",\"content\":\"用户未接听\",\"tradeId\":\"t4\",\"phone\":\"13800000000\"}", "通话失败"},
    };

    /**
     * getContent is looked up by reflection because the rows only know each class as
     * MessageContent; a class without a public getContent fails the test with
     * NoSuchMethodException.
     */
    private static String contentOf(MessageContent content) throws Exception {
        return (String) content.getClass().getMethod("getContent").invoke(content);
    }

    @Test
    public void eachContentDecodesWhatTheServerSendsAndSurvivesItsOwnEncoding() throws Exception {
        for (Object[] row : ROWS) {
            Class<?> type = (Class<?>) row[0];
            String json = (String) row[1];
            // Only searchableContent is filled, so each class must read its content from that
            // field alone.
            MessagePayload payload = new MessagePayload();
            payload.searchableContent = json;
            // Every class needs an accessible no-argument constructor, or newInstance throws and
            // the loop stops at that row.
            MessageContent content = (MessageContent) type.getDeclaredConstructor().newInstance();
            content.decode(payload);
            // The simple class name is the assertion message, so a failure names the row that
            // broke.
            assertEquals(type.getSimpleName(), json, contentOf(content));
            // digest is called with null, so no digest may depend on its argument.
            assertEquals(type.getSimpleName(), row[2], content.digest(null));

            // A second, untouched instance proves that the encoded payload alone carries the
            // content, not state left in the first instance.
            MessageContent copy = (MessageContent) type.getDeclaredConstructor().newInstance();
            copy.decode(content.encode());
            assertEquals(type.getSimpleName(), json, contentOf(copy));
        }
    }

    @Test
    public void theOrderShopAndCooperationCardsKeepWhatTheyReceiveAndPreviewIt() {
        MessagePayload order = new MessagePayload();
        order.searchableContent = "{\"tradeId\":\"t1\",\"content\":\"我想咨询劳动纠纷\"}"; // no state, questionType or type
        OrderCardMessageContent orderCard = new OrderCardMessageContent();
        orderCard.decode(order);
        assertEquals(order.searchableContent, orderCard.getContent());
        assertEquals("我想咨询劳动纠纷", orderCard.digest(null));

        MessagePayload shop = new MessagePayload();
        shop.searchableContent = "合同审查";
        ShopCardMessageContent shopCard = new ShopCardMessageContent();
        shopCard.decode(shop);
        assertEquals("合同审查", shopCard.getContent());
        // A shop card's digest stays empty whatever the card holds.
        assertEquals("", shopCard.digest(null));

        assertEquals("王律师邀请您合作", new CardCooperTipsMessageContent("{\"content\":\"王律师邀请您合作\"}").digest(null));
        // With an empty content the tips card falls back to the same digest as the cooperation
        // file card.
        assertEquals("[卡片]", new CardCooperTipsMessageContent("{\"content\":\"\"}").digest(null));
    }

    @Test
    public void everyCustomContentHasItsOwnDisplayableTypeIdAboveTheBuiltIns() throws Exception {
        Set<Integer> ids = new HashSet<>();
        // These three classes are outside ROWS; they join the uniqueness check but are not held to
        // the above-1000 rule.
        Class<?>[] existing = {CardCooperTipsMessageContent.class, OrderCardMessageContent.class, ShopCardMessageContent.class};
        for (Object[] row : ROWS) {
            MessageContent content = (MessageContent) ((Class<?>) row[0]).getDeclaredConstructor().newInstance();
            assertTrue(content.getPersistFlag() == PersistFlag.Persist || content.getPersistFlag() == PersistFlag.Persist_And_Count);
            // ids.add returns false on a repeat, so one assertion covers both the lower bound and
            // uniqueness.
            assertTrue(content.getMessageContentType() > 1000 && ids.add(content.getMessageContentType()));
        }
        for (Class<?> type : existing) {
            assertTrue(ids.add(((MessageContent) type.getDeclaredConstructor().newInstance()).getMessageContentType()));
        }
    }
}
