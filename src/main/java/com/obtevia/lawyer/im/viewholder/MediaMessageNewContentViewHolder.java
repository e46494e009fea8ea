/*
 * Opens a media preview for the conversation. previewMM walks every message in the adapter, turns
 * each image or video into a MediaEntry, and starts MMPreviewActivity on that list at the position
 * of this holder's message. It needs adapter to be a ConversationMessageAdapter. onBind only
 * delegates to the parent, and the context menu filter rejects every tag.
 */
package com.obtevia.lawyer.im.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import cn.brimetec.chat.kit.mm.MMPreviewActivity;
import cn.brimetec.chat.kit.mm.MediaEntry;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.VideoMessageContent;

import java.util.ArrayList;
import java.util.List;

public class MediaMessageNewContentViewHolder extends NotificationMessageContentViewHolder {

    public MediaMessageNewContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
    }

    protected void previewMM() {
        List<UiMessage> messages = ((ConversationMessageAdapter) adapter).getMessages();
        List<MediaEntry> entries = new ArrayList<>();
        // i counts entries added so far, so index is a position in entries, not in messages. With
        // messages [text, image A, text, video B] and this holder on B, entries is [A, B] and
        // index is 1; index stays 0 if this message is not media.
        int i = 0;
        int index = 0;
        for (int j = 0; j < messages.size(); j++) {

            UiMessage msg = messages.get(j);

            // 3 = image, 6 = video
            if (msg.message.content.getMessageContentType() == 3 || msg.message.content.getMessageContentType() == 6) {
                MediaEntry entry = new MediaEntry();
                if (msg.message.content.getMessageContentType() == 3) {
                    // Type 0 marks image entries and 1 marks video entries; the thumbnail is read
                    // from the matching content class.
                    entry.setType(0);
                    entry.setThumbnail(((ImageMessageContent) msg.message.content).getThumbnail());
                } else {
                    entry.setType(1);
                    entry.setThumbnail(((VideoMessageContent) msg.message.content).getThumbnail());
                }
                // Both kinds are MediaMessageContent, so the remote url and local path are read
                // through that common type.
                entry.setMediaUrl(((MediaMessageContent) msg.message.content).remoteUrl);
                entry.setMediaLocalPath(((MediaMessageContent) msg.message.content).localPath);

                entries.add(entry);

                if (message.message.messageId == msg.message.messageId) {
                    index = i;
                }
                i++;
            }
        }

        // If the list holds no image or video, no preview is opened.
        if (entries.isEmpty()) {
            return;
        }

        MMPreviewActivity.startActivity(fragment.getContext(), entries, index);
    }


    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }
}
