/*
 * Carries a string as a type-1111 chat message, and its conversation preview is a fixed advisory
 * sentence that never looks at the string. decode restores what encode stored, and writeToParcel
 * with the Parcel constructor copies it after the base fields. The string only needs to survive
 * those round trips unchanged. No JSON parsing happens in this class.
 */
package cn.wildfirechat.mine.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * The content field holds a JSON string. encode sends it whole as searchableContent.
 */
@ContentTag(flag = PersistFlag.Persist, type = 1111)
public class NoReplyUserMessageContent extends MessageContent {
    /**
     * Null until a constructor, setContent, decode or the Parcel constructor assigns it.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoReplyUserMessageContent() {
    }

    public NoReplyUserMessageContent(String initContent) {
        content = initContent;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.searchableContent = content;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        // Uses payload.content when it is not empty, and otherwise searchableContent, which is
        // where encode writes.
        content = TextUtils.isEmpty(payload.content) ? payload.searchableContent : payload.content;
    }

    @Override
    public String digest(Message message) {
        // The same text for every message of this type, ignoring content and the message argument.
        return "同时，为避免产生用户投诉，建议您及时通过电话与用户沟通。通话过程请开启手机通话录音功能，留存通话记录以免产生不必要的纠纷。";
    }

    @Override
    public int describeContents() {
        // Zero, because the only state is a string and there are no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. Base fields come first, then content.
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    protected NoReplyUserMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    public static final Parcelable.Creator<NoReplyUserMessageContent> CREATOR = new Parcelable.Creator<NoReplyUserMessageContent>() {
        @Override
        public NoReplyUserMessageContent createFromParcel(Parcel source) {
            return new NoReplyUserMessageContent(source);
        }

        @Override
        public NoReplyUserMessageContent[] newArray(int size) {
            return new NoReplyUserMessageContent[size];
        }
    };
}
