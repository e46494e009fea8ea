/*
 * Base holder for image and video messages. onBind shows or hides the progress bar from the
 * message's download flag. previewMM turns each image and video message in the adapter's list into
 * a MediaEntry, then opens MMPreviewActivity at the entry matching the holder's message field.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.mm.MMPreviewActivity;
import cn.brimetec.chat.kit.mm.MediaEntry;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.VideoMessageContent;

import java.util.ArrayList;
import java.util.List;

public class MediaMessageContentViewHolder extends NormalMessageContentViewHolder {

    public MediaMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(UiMessage message) {
        if (message.isDownloading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void previewMM() {
        // Assumes the adapter is a ConversationMessageAdapter; any other adapter makes this cast
        // throw ClassCastException.
        List<UiMessage> allMessages = ((ConversationMessageAdapter) adapter).getMessages();
        List<MediaEntry> allMediaEntries = new ArrayList<>();
        int index = 0;
        int entryIndex = 0;
        // mediaIndex counts the entries added so far, so it differs from index. For messages
        // [text, image, video(current)], index reaches 2 while mediaIndex is 1, which gives an
        // entryIndex of 1.
        int mediaIndex = 0;
        while (index < allMessages.size()) {
            UiMessage uiMessage = allMessages.get(index);
            // content type 3 is an image, 6 is a video
            if (uiMessage.message.content.getMessageContentType() == 3 ||
                    uiMessage.message.content.getMessageContentType() == 6) {
                MediaEntry entry = new MediaEntry();
                if (uiMessage.message.content.getMessageContentType() == 3) {
                    entry.setType(MediaEntry.TYPE_IMAGE);
                    entry.setThumbnail(((ImageMessageContent) uiMessage.message.content).getThumbnail());
                } else {
                    entry.setType(MediaEntry.TYPE_VIDEO);
                    entry.setThumbnail(((VideoMessageContent) uiMessage.message.content).getThumbnail());
                }
                // Image and video contents are both read as MediaMessageContent to get the remote
                // URL and the local path.
                entry.setMediaUrl(((MediaMessageContent) uiMessage.message.content).remoteUrl);
                entry.setMediaLocalPath(((MediaMessageContent) uiMessage.message.content).localPath);
                allMediaEntries.add(entry);
                if (message.message.messageId == uiMessage.message.messageId) {
                    // If the holder's message is not among the media messages, entryIndex stays 0
                    // and the preview opens at the first entry.
                    entryIndex = mediaIndex;
                }
                mediaIndex++;
                index++;
            } else {
                index++;
            }
        }

        // With no image or video messages in the list there is nothing to preview, so no activity
        // is started.
        if (allMediaEntries.isEmpty()) {
            return;
        }

        MMPreviewActivity.startActivity(fragment.getContext(), allMediaEntries, entryIndex);
    }
}
