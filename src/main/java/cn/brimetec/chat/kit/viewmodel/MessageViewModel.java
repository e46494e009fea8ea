/*
 * Sits between the ChatManager singleton and the conversation screen. It registers for the
 * client's message events when constructed and unregisters in onCleared, which ties the
 * registrations to the ViewModel's lifetime. Each event becomes a LiveData value, wrapped in a new
 * UiMessage or passed through as a map. The send helpers build image, video, file and sticker
 * contents and call sendMessage, and the client's send callbacks then report their progress back
 * through the same LiveData. mediaMessageContentFile tells the screen where a message's medium is
 * stored or should be saved.
 */
package cn.brimetec.chat.kit.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.brimetec.chat.app.Config;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.StickerMessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.OnDeleteMessageListener;
import cn.wildfirechat.remote.OnMessageDeliverListener;
import cn.wildfirechat.remote.OnMessageReadListener;
import cn.wildfirechat.remote.OnReceiveMessageListener;
import cn.wildfirechat.remote.OnSendMessageListener;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends messages through the chat client and reports every message event: a new message (sent
 * or received), an updated one (sent, failed, downloading), a removed one, a media upload, and the
 * other side's delivery and read receipts.
 */
public class MessageViewModel extends ViewModel implements OnReceiveMessageListener, OnSendMessageListener, OnDeleteMessageListener,
        OnMessageDeliverListener, OnMessageReadListener {
    /**
     * Receives both incoming messages and the local copy of each message just before it is sent.
     */
    private MutableLiveData<UiMessage> messageLiveData = new MutableLiveData<>();
    /**
     * Receives status changes: send success, send failure, and anything passed to
     * postMessageUpdate.
     */
    private MutableLiveData<UiMessage> messageUpdateLiveData = new MutableLiveData<>();
    private MutableLiveData<UiMessage> messageRemovedLiveData = new MutableLiveData<>();
    /**
     * Each value is a one-entry map from a local path to its uploaded URL.
     */
    private MutableLiveData<Map<String, String>> mediaUploadedLiveData = new MutableLiveData<>();
    /**
     * Receipt maps are passed on from the client unchanged.
     */
    private MutableLiveData<Map<String, Long>> messageDeliverLiveData = new MutableLiveData<>();
    private MutableLiveData<Map<String, Long>> messageReadLiveData = new MutableLiveData<>();

    /**
     * Registers with all five listener types, so a ViewModel that is not yet cleared keeps getting
     * events.
     */
    public MessageViewModel() {
        ChatManager.Instance().addOnReceiveMessageListener(this);
        ChatManager.Instance().addSendMessageListener(this);
        ChatManager.Instance().addOnDeleteMessageListener(this);
        ChatManager.Instance().addMessageDeliverListener(this);
        ChatManager.Instance().addMessageReadListener(this);
    }

    @Override
    protected void onCleared() {
        ChatManager.Instance().removeOnReceiveMessageListener(this);
        ChatManager.Instance().removeSendMessageListener(this);
        ChatManager.Instance().removeOnDeleteMessageListener(this);
        ChatManager.Instance().removeMessageDeliverListener(this);
        ChatManager.Instance().removeMessageReadListener(this);
    }

    public MutableLiveData<UiMessage> messageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<UiMessage> messageUpdateLiveData() {
        return messageUpdateLiveData;
    }

    public MutableLiveData<UiMessage> messageRemovedLiveData() {
        return messageRemovedLiveData;
    }

    /**
     * Local path to remote URL of each uploaded medium.
     */
    public MutableLiveData<Map<String, String>> mediaUpdateLiveData() {
        return mediaUploadedLiveData;
    }

    public MutableLiveData<Map<String, Long>> messageDeliverLiveData() {
        return messageDeliverLiveData;
    }

    public MutableLiveData<Map<String, Long>> messageReadLiveData() {
        return messageReadLiveData;
    }

    @Override
    public void onReceiveMessage(List<Message> messages, boolean hasMore) {
        // One setValue per message. An active observer gets each one in turn, while an inactive
        // observer later sees only the last.
        for (Message message : messages) {
            messageLiveData.setValue(new UiMessage(message));
        }
    }

    @Override
    public void onSendPrepare(Message message, long savedTime) {
        // Reports the message as new before it is sent, so it can show right away. onSendSuccess
        // or onSendFail later updates it.
        messageLiveData.setValue(new UiMessage(message));
    }

    @Override
    public void onSendSuccess(Message message) {
        // Success and failure both reach messageUpdateLiveData, and the message's own state tells
        // them apart.
        messageUpdateLiveData.setValue(new UiMessage(message));
    }

    @Override
    public void onSendFail(Message message, int errorCode) {
        messageUpdateLiveData.setValue(new UiMessage(message));
    }

    @Override
    public void onMediaUpload(Message message, String remoteUrl) {
        // Assumes the content is a MediaMessageContent. The local path is the key, so the screen
        // can match the upload to the message it came from.
        mediaUploadedLiveData.setValue(Collections.singletonMap(((MediaMessageContent) message.content).localPath, remoteUrl));
    }

    @Override
    public void onDeleteMessage(Message message) {
        // Wraps the deleted message in a new UiMessage, so observers have to match it by its
        // fields, not by object identity.
        messageRemovedLiveData.setValue(new UiMessage(message));
    }

    @Override
    public void onMsgDelivered(Map<String, Long> deliveries) {
        messageDeliverLiveData.setValue(deliveries);
    }

    @Override
    public void onMessageRead(Map<String, Long> reads) {
        messageReadLiveData.setValue(reads);
    }

    public void sendMessage(Conversation conversation, MessageContent content) {
        // Every send helper ends here. The client's listeners above then report prepare, success
        // or failure.
        ChatManager.Instance().sendMessage(conversation, content);
    }

    public void sendImgMsg(Conversation conversation, File thumbImgFile, File imageFileSourcePath) {
        // The message refers to the full image file. Its thumbnail is decoded from the separate
        // thumb file, such as one made by ImageUtils.genThumbImgFile.
        ImageMessageContent imgContent = new ImageMessageContent(imageFileSourcePath.getAbsolutePath());
        imgContent.setThumbnail(BitmapFactory.decodeFile(thumbImgFile.getAbsolutePath()));
        sendMessage(conversation, imgContent);
    }

    public void sendVideoMsg(Conversation conversation, File file) {
        VideoMessageContent videoContent = new VideoMessageContent(file.getAbsolutePath());
        // Takes the thumbnail from the video's own frames at MINI_KIND size.
        videoContent.setThumbnail(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        sendMessage(conversation, videoContent);
    }

    public void sendFileMsg(Conversation conversation, File file) {
        sendMessage(conversation, new FileMessageContent(file.getAbsolutePath()));
    }

    /**
     * The extra (the deliverable's JSON) is the content of the file message.
     */
    public void sendFileMsg(Conversation conversation, File file, String extra) {
        FileMessageContent fileMessageContent = new FileMessageContent(file.getAbsolutePath());
        // Unlike the two-argument overload, this one sets the content text.
        fileMessageContent.setContent(extra);
        sendMessage(conversation, fileMessageContent);
    }

    public void sendStickerMsg(Conversation conversation, String localPath, String remoteUrl) {
        StickerMessageContent stickerMessageContent = new StickerMessageContent(localPath);
        // Sets the remote URL alongside the local path.
        stickerMessageContent.remoteUrl = remoteUrl;
        sendMessage(conversation, stickerMessageContent);
    }

    public void postMessageUpdate(UiMessage message) {
        // postValue can be called from any thread. If several posts arrive before the main thread
        // runs, observers get only the last.
        messageUpdateLiveData.postValue(message);
    }

    /**
     * The client keeps no recall: a recalled message is deleted.
     */
    public void recallMessage(Message message) {
        ChatManager.Instance().deleteMessage(message);
    }

    /**
     * Where the medium of a message is (its local file), or is downloaded to.
     */
    public File mediaMessageContentFile(UiMessage message) {
        MessageContent content = message.message.content;
        if (!(content instanceof MediaMessageContent)) {
            // Non-media messages have no file, so the result is null.
            return null;
        }
        // A set localPath always wins, whether or not that file exists yet.
        if (!TextUtils.isEmpty(((MediaMessageContent) content).localPath)) {
            return new File(((MediaMessageContent) content).localPath);
        }
        if (content instanceof FileMessageContent) {
            // For example, messageUid 123 and the name "a.pdf" give FILE_SAVE_DIR/123-a.pdf. The
            // uid prefix keeps same-named files from different messages apart.
            return new File(Config.FILE_SAVE_DIR, message.message.messageUid + "-" + ((FileMessageContent) content).getName());
        } else if (content instanceof VideoMessageContent) {
            return new File(Config.VIDEO_SAVE_DIR, message.message.messageUid + ".mp4");
        }
        // Every other media type, images included, falls back to a .jpg named by messageUid under
        // the photo folder.
        return new File(Config.PHOTO_SAVE_DIR, message.message.messageUid + ".jpg");
    }

    /**
     * The kit plays no audio itself, so there is nothing to stop.
     */
    public void stopPlayAudio() {
    }
}
