/*
 * Shows image messages in a conversation list. It sizes the bubble to fit a 120dp box while
 * keeping the aspect ratio, and loads either the embedded thumbnail or the remote url plus
 * thumbnail parameters with Glide. Send status drives an upload progress overlay and shadow on
 * outgoing images, and a tap opens the media preview. The recall menu entry stays visible for
 * group owners and managers, and otherwise only for the user's own sent messages younger than
 * three minutes by server time.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.annotation.MessageContextMenuItem;
import cn.brimetec.chat.kit.annotation.ReceiveLayoutRes;
import cn.brimetec.chat.kit.annotation.SendLayoutRes;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.group.GroupViewModel;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.brimetec.chat.kit.widget.BubbleImageView;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.remote.ChatManager;

import com.bumptech.glide.Glide;
import com.obtevia.lawyer.R;

@MessageContentType(ImageMessageContent.class)
@EnableContextMenu
@SendLayoutRes(resId = R.layout.conversation_item_image_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_image_receive)
public class ImageMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.imageView)
    BubbleImageView imageView;

    public ImageMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        ImageMessageContent imageMessageContent = (ImageMessageContent) message.message.content;
        Bitmap thumbnail = imageMessageContent.getThumbnail();
        int w, h;
        int THUMBNAIL_W = UIUtils.dip2Px(120);
        int THUMBNAIL_H = UIUtils.dip2Px(120);
        // Sizes come from the thumbnail bitmap when there is one, otherwise from the image size
        // stored in the message.
        w = thumbnail != null ? thumbnail.getWidth() : (int) imageMessageContent.getImageWidth();
        h = thumbnail != null ? thumbnail.getHeight() : (int) imageMessageContent.getImageHeight();

        // Only images larger than the box shrink, scaled by the longer side; e.g. 480x240 with a
        // 360px box gives h = 240*360/480 = 180 and w = 360. Square images take the else branch
        // and scale by height.
        if (w > THUMBNAIL_W || h > THUMBNAIL_H) {
            if (w > h) {
                h = h * THUMBNAIL_W / w;
                w = THUMBNAIL_W;

            } else {
                w = w * THUMBNAIL_H / h;
                h = THUMBNAIL_H;
            }
        }


        // The layout params are set before loading so the bubble takes the computed size whatever
        // the loaded image's size.
        imageView.getLayoutParams().width = w;
        imageView.getLayoutParams().height = h;
        // Without a local thumbnail, the remote url with getThumbPara appended is loaded instead.
        Glide.with(fragment)
                .load(thumbnail == null ? imageMessageContent.remoteUrl + imageMessageContent.getThumbPara() : thumbnail)
                .into(imageView);


    }

    @OnClick(R.id.imageView)
    void preview() {
        previewMM();
    }

    @Override
    protected void setSendStatus(Message message) {
        super.setSendStatus(message);
        // Other content types get only the base status handling.
        if (!(message.content instanceof ImageMessageContent)) {
            return;
        }

        if (message.direction == MessageDirection.Send) {
            if (message.status == MessageStatus.Sending) {
                // Progress is read from the bound UiMessage in this.message, not from the Message
                // argument.
                imageView.setPercent(this.message.progress);
                imageView.setProgressVisible(true);
                imageView.showShadow(true);
            } else if (message.status == MessageStatus.Send_Failure) {
                imageView.setProgressVisible(false);
                imageView.showShadow(false);

            } else if (message.status == MessageStatus.Sent) {
                imageView.setProgressVisible(false);
                imageView.showShadow(false);
            }
        } else {
            // Received images never show the progress overlay or shadow.
            imageView.setProgressVisible(false);
            imageView.showShadow(false);
        }
    }

    @MessageContextMenuItem(tag = "recall", confirm = false, priority = 14, title = "撤回")
    public void recall(View itemView, UiMessage message) {
        messageViewModel.recallMessage(message.message);
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        Message message = uiMessage.message;
        if ("recall".equals(tag)) {
            String myId = ChatManager.Instance().getUserId();
            // In groups, the owner found through group info or a member of type Manager or Owner
            // keeps recall for any message, whatever its sender or age.
            if (message.conversation.type == Conversation.ConversationType.Group) {
                GroupViewModel groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
                GroupInfo groupInfo = groupViewModel.getGroupInfo(message.conversation.target, false);
                if (groupInfo != null) {
                    if (myId.equals(groupInfo.owner)) {
                        return false;
                    }
                }

                GroupMember groupMember = groupViewModel.getGroupMember(message.conversation.target, ChatManager.Instance().getUserId());
                if (groupMember != null && (groupMember.type == GroupMember.GroupMemberType.Manager || groupMember.type == GroupMember.GroupMemberType.Owner)) {
                    return false;
                }
            }
            // Server time is mapped to the local clock by subtracting the delta; e.g. a message
            // sent 120000 ms ago is below 180000, so recall shows, while at three minutes or more
            // it is hidden.
            long serverDeltaTime = ChatManager.Instance().getServerDeltaTime();
            long now = System.currentTimeMillis();
            boolean recallEnable = message.direction == MessageDirection.Send
                    && TextUtils.equals(message.sender, ChatManager.Instance().getUserId())
                    && now - (message.serverTime - serverDeltaTime) < 3 * 60 * 1000;
            return !recallEnable;
        }
        // Tags other than recall are never filtered here.
        return false;
    }
}
