/*
 * Chat message content of type 1054 that carries one string in the payload's searchable text and
 * is shown in conversation lists through digest. encode places the string in searchableContent,
 * and decode reads it back, preferring the payload's content field. digest parses the string as
 * JSON and shows its "content" entry, falling back to "[卡片]". The parcel methods and CREATOR copy
 * the string after the base class fields.
 */
package cn.wildfirechat.mine.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

import org.json.JSONException;
import org.json.JSONObject;

@ContentTag(flag= PersistFlag.Persist, type=1054)
public class CardCooperTipsMessageContent extends MessageContent {
    /**
     * Raw card text, which digest expects to be a JSON object; nothing parses or checks it when it
     * is set.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CardCooperTipsMessageContent() {
    }

    public CardCooperTipsMessageContent(String initContent) {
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
        // Takes payload.content when it is non-empty and otherwise searchableContent, which is the
        // only field encode fills.
        content = payload.content.isEmpty() ? payload.searchableContent : payload.content;
    }

    @Override
    public String digest(Message message) {
        try {
            JSONObject data = new JSONObject(content);
            Log.e("TAG", "data==" + data);
            String s;
            // A missing key or an empty value falls back to the same "[卡片]" label that non-JSON
            // text gets after the catch.
            if(data.has("content")){
                String c = data.getString("content");
                if(TextUtils.isEmpty(c)){
                     s = "[卡片]";
                }else{
                   s = c;
                }
            }else{
                 s = "[卡片]";
            }
            return s;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "[卡片]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base class fields; the Parcel constructor reads in the same order, so
        // the two must change together.
        dest.writeString(this.content);
    }

    protected CardCooperTipsMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    public static final Parcelable.Creator<CardCooperTipsMessageContent> CREATOR = new Parcelable.Creator<CardCooperTipsMessageContent>() {
        @Override
        public CardCooperTipsMessageContent createFromParcel(Parcel source) {
            return new CardCooperTipsMessageContent(source);
        }

        @Override
        public CardCooperTipsMessageContent[] newArray(int size) {
            return new CardCooperTipsMessageContent[size];
        }
    };
}
