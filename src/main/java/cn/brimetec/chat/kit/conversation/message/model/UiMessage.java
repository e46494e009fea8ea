/*
 * Pairs a chat Message with per-row display state: playback, download, focus and checked flags and
 * a progress value. toString prints every field, including the message's own toString.
 */
package cn.brimetec.chat.kit.conversation.message.model;

import cn.wildfirechat.message.Message;

public class UiMessage {
    public boolean isPlaying;
    public boolean isDownloading;
    public boolean isFocus;
    public boolean isChecked;
    public int progress;
    /**
     * The wrapped chat message. View holders read its content and cast it to the type they render.
     */
    public Message message;


    public UiMessage(Message message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "UiMessage{" +
                "isPlaying=" + isPlaying +
                ", isDownloading=" + isDownloading +
                ", isFocus=" + isFocus +
                ", isChecked=" + isChecked +
                ", progress=" + progress +
                ", message=" + message +
                '}';
    }
}
