/*
 * Chat message content of type 1039, counted as well as stored, that holds a goods card as a JSON
 * string. encode sends the string as searchable text. decode parses it and makes a string timeout
 * available under the lower-case key "timeout". digest previews the card by its "goodsName" entry.
 * The parcel code copies the string after the base class fields.
 */
package cn.wildfirechat.mine.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

import org.json.JSONException;
import org.json.JSONObject;

@ContentTag(flag= PersistFlag.Persist_And_Count, type=1039)
public class ShopCardMessageContent extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public ShopCardMessageContent() {
    }

    public ShopCardMessageContent(String initContent) {
        content = initContent;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        // Only searchableContent is filled, and decode reads back only that field.
        payload.searchableContent = content;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        String pushContent = payload.searchableContent;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pushContent);
            //处理timeOut
            Object timeOut = jsonObject.opt("timeout");
            // A string under "timeout" is kept as it is. Otherwise a string under "timeOut" is
            // copied to "timeout", and the original key stays in place. A non-string value under
            // either key is not copied, so such a card ends up with no string "timeout".
            if (timeOut != null && timeOut instanceof String){
                //没事啊，这值就是字符串的
            }else {
                Object timeOut2 = jsonObject.opt("timeOut");
                if (timeOut2 != null && timeOut2 instanceof String) {
                    jsonObject.put("timeout", timeOut2.toString());
                }
            }
            content = jsonObject.toString();
        } catch (JSONException e) {
            // A payload that is not JSON is kept as it came.
            content = pushContent;
            e.printStackTrace();
        }

    }

    @Override
    public String digest(Message message) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Gives "" when "goodsName" is missing, and also when content is not JSON, through the
            // return after the catch.
            return jsonObject.optString("goodsName");
        } catch (JSONException e) {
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
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
    }

    protected ShopCardMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ShopCardMessageContent> CREATOR = new Parcelable.Creator<ShopCardMessageContent>() {
        @Override
        public ShopCardMessageContent createFromParcel(Parcel source) {
            return new ShopCardMessageContent(source);
        }

        @Override
        public ShopCardMessageContent[] newArray(int size) {
            return new ShopCardMessageContent[size];
        }
    };
}
