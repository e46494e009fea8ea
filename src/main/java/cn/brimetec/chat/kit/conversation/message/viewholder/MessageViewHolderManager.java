/*
 * Maps message content types to the holder class that draws them, and picks that holder's layout.
 * Each registration reads the holder's @MessageContentType and, from every content class listed
 * there, the @ContentTag type number, which becomes the key. The adapter asks
 * getMessageContentViewHolder for a content type, then getLayoutResId for the layout of that
 * holder and the message's direction.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.util.SparseArray;

import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessageDirection;

import com.obtevia.lawyer.im.viewholder.CardCooperFileMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.CardCooperTipsMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.CardRecommendInfoMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.CommentTipMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.ComplainRemindMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.ContactUserMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.EvaluateCardMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.GoodsRecommendMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.InstantMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.InviteSureFinishCardMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.LeaveMessageViewHolder;
import com.obtevia.lawyer.im.viewholder.NoReplyUserMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.OrderCardMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.OrderFinishMessageContentViewHolder;
import com.obtevia.lawyer.im.viewholder.PhoneCallFailContentViewHolder;
import com.obtevia.lawyer.im.viewholder.ShopOrderCardMessageContentViewHolder;

/**
 * Which holder shows which message content: each registered holder class is tied to the content
 * types of its {@code @MessageContentType}. A content no holder is registered for shows as a
 * simple notification (its digest).
 */
public class MessageViewHolderManager {
    /**
     * Created eagerly when the class loads, so the built-in holders are registered before the
     * first lookup.
     */
    private static final MessageViewHolderManager instance = new MessageViewHolderManager();
    private final SparseArray<Class<? extends MessageContentViewHolder>> holders = new SparseArray<>();

    public static MessageViewHolderManager getInstance() {
        return instance;
    }

    /**
     * Order matters: when two holders list the same content type, the one registered later
     * replaces the earlier.
     */
    private MessageViewHolderManager() {
        registerMessageViewHolder(TextMessageContentViewHolder.class);
        registerMessageViewHolder(SimpleNotificationMessageContentViewHolder.class);
        registerMessageViewHolder(ImageMessageContentViewHolder.class);
        registerMessageViewHolder(FileMessageContentViewHolder.class);
        registerMessageViewHolder(ExampleRichNotificationMessageContentViewHolder.class);
        registerMessageViewHolder(CardCooperFileMessageContentViewHolder.class);
        registerMessageViewHolder(CardCooperTipsMessageContentViewHolder.class);
        registerMessageViewHolder(CardRecommendInfoMessageContentViewHolder.class);
        registerMessageViewHolder(CommentTipMessageContentViewHolder.class);
        registerMessageViewHolder(ComplainRemindMessageContentViewHolder.class);
        registerMessageViewHolder(ContactUserMessageContentViewHolder.class);
        registerMessageViewHolder(EvaluateCardMessageContentViewHolder.class);
        registerMessageViewHolder(GoodsRecommendMessageContentViewHolder.class);
        registerMessageViewHolder(InstantMessageContentViewHolder.class);
        registerMessageViewHolder(InviteSureFinishCardMessageContentViewHolder.class);
        registerMessageViewHolder(LeaveMessageViewHolder.class);
        registerMessageViewHolder(NoReplyUserMessageContentViewHolder.class);
        registerMessageViewHolder(OrderCardMessageContentViewHolder.class);
        registerMessageViewHolder(OrderFinishMessageContentViewHolder.class);
        registerMessageViewHolder(PhoneCallFailContentViewHolder.class);
        registerMessageViewHolder(ShopOrderCardMessageContentViewHolder.class);
    }

    public void registerMessageViewHolder(Class<? extends MessageContentViewHolder> holderClass) {
        for (Class<? extends MessageContent> contentClass : holderClass.getAnnotation(MessageContentType.class).value()) {
            holders.put(contentClass.getAnnotation(ContentTag.class).type(), holderClass);
        }
    }

    public Class<? extends MessageContentViewHolder> getMessageContentViewHolder(int contentType) {
        // Unknown types fall back to the simple notification holder, so a lookup never returns
        // null.
        return holders.get(contentType, SimpleNotificationMessageContentViewHolder.class);
    }

    /**
     * The holder's layout: its @LayoutRes, else the one of the message's side, else the other.
     */
    public int getLayoutResId(Class<? extends MessageContentViewHolder> holderClass, MessageDirection direction) {
        // A single @LayoutRes wins over the side-specific ones, for both directions.
        LayoutRes layoutRes = holderClass.getAnnotation(LayoutRes.class);
        if (layoutRes != null) {
            return layoutRes.resId();
        }
        SendLayoutRes send = holderClass.getAnnotation(SendLayoutRes.class);
        ReceiveLayoutRes receive = holderClass.getAnnotation(ReceiveLayoutRes.class);
        // Send layout when the message is sent, or when there is no receive layout at all; for
        // TextMessageContentViewHolder a sent message gets conversation_item_text_send.
        if (send != null && (direction == MessageDirection.Send || receive == null)) {
            return send.resId();
        }
        // Reached when the message is received and a receive layout exists, giving
        // conversation_item_text_receive for text; a holder with none of the three annotations
        // throws here.
        return receive.resId();
    }
}
