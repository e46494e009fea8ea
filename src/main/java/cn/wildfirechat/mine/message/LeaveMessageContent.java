/*
 * Stores a string as a type-1110 chat message and uses its "deliverablesTitle" entry as the
 * conversation preview. decode restores what encode sent, and writeToParcel and the Parcel
 * constructor copy it after the base fields. digest parses it anew on every call. The tag uses
 * Persist, like the card types in this package.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content field holds a JSON string. encode sends it whole as searchableContent.
 */
@ContentTag(flag = PersistFlag.Persist, type = 1110)
public class LeaveMessageContent extends MessageContent {
    /**
     * Unvalidated JSON text. A malformed value is accepted and only yields an empty preview.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LeaveMessageContent() {
    }

    public LeaveMessageContent(String initContent) {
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
        // Example: {"deliverablesTitle":"Draft"} gives "Draft". A body that uses a key named title
        // instead gives "", because the lookup matches the exact, case-sensitive key.
        try {
            // The preview is the "deliverablesTitle" field, or "" when it is absent or content is not JSON.
            return new JSONObject(content).optString("deliverablesTitle");
        } catch (JSONException e) {
            // The failure is only printed, so the caller still receives a String.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. Base fields come first, then content.
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    protected LeaveMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    public static final Parcelable.Creator<LeaveMessageContent> CREATOR = new Parcelable.Creator<LeaveMessageContent>() {
        @Override
        public LeaveMessageContent createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which holds the only copy of the read order.
            return new LeaveMessageContent(source);
        }

        @Override
        public LeaveMessageContent[] newArray(int size) {
            return new LeaveMessageContent[size];
        }
    };
}
