// Stand-in for the chat SDK client: the base of every message content.
package cn.wildfirechat.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * A content turns itself into a MessagePayload (encode) and back (decode). The type id and the
 * extra travel in the payload too: ChatManager copies them, so a subclass need not.
 */
public abstract class MessageContent implements Parcelable {
    public String extra;

    public MessageContent() {
    }

    protected MessageContent(Parcel in) {
        extra = in.readString();
    }

    public abstract MessagePayload encode();

    public abstract void decode(MessagePayload payload);

    /** The one-line preview of the content, as lists show it. */
    public abstract String digest(Message message);

    public int getMessageContentType() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? 0 : tag.type();
    }

    public PersistFlag getPersistFlag() {
        ContentTag tag = getClass().getAnnotation(ContentTag.class);
        return tag == null ? PersistFlag.No_Persist : tag.flag();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
    }
}
