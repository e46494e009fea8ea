/*
 * Chat message content of type 1001, counted as well as stored, that holds an order card as a JSON
 * string. encode sends the string as searchable text. decode parses it and swaps the string names
 * under "state", "questionType" and "type" for the integer codes from TypeUtils, so decoded
 * content holds numbers. digest builds a preview from either the name form or the code form. The
 * parcel code copies the string after the base class fields.
 */
package cn.wildfirechat.mine.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;
import cn.wildfirechat.util.TypeUtils;

import org.json.JSONException;
import org.json.JSONObject;

@ContentTag(flag= PersistFlag.Persist_And_Count, type=1001)
public class OrderCardMessageContent extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public OrderCardMessageContent() {
    }

    public OrderCardMessageContent(String initContent) {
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
        // Only searchableContent is read, matching the single field that encode fills.
        String pushContent =  payload.searchableContent;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pushContent);
            //处理state
            Object stateObj = jsonObject.opt("state");
            // Only string values are mapped, and a value that is already a number is left alone,
            // so decoding the same JSON twice gives the same result. Example:
            // "state":"WAIT_SERVICE" becomes 3, and an unknown name becomes 0.
            if (stateObj != null && stateObj instanceof String) {
                Integer state = TypeUtils.getOrderStateByName((String) stateObj);
                jsonObject.put("state", state);
            }
            //处理questionType
            Object questionTypeObj = jsonObject.opt("questionType");
            if (questionTypeObj != null && questionTypeObj instanceof String) {
                Integer questionType = TypeUtils.getQuestionTypeByName((String) questionTypeObj);
                jsonObject.put("questionType", questionType);
            }
            //处理type
            Object typeObj = jsonObject.opt("type");
            if (typeObj != null && typeObj instanceof String) {
                Integer type = TypeUtils.getOrderTypeByName((String) typeObj);
                jsonObject.put("type", type);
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
            String longType = "PHONE_CONSULT";
            Object typeObj = jsonObject.opt("type");
            // Both forms are checked because content set through the constructor or setter may
            // still hold the name, while decoded content holds the code 2 from TypeUtils. Each
            // form gives the phone consultation sentence built around the "category" entry.
            if (typeObj != null && typeObj instanceof String && typeObj.equals(longType)) {
                return "我想电话咨询" + jsonObject.optString("category") + "方面的问题";
            } else if (typeObj != null && typeObj instanceof Integer && ((Integer) typeObj) == 2) {
                return "我想电话咨询" + jsonObject.optString("category") + "方面的问题";
            } else {
                // Any other type shows the "content" entry, or "" when that entry is absent.
                return jsonObject.optString("content");
            }
        } catch (JSONException e) {
            // Content that is not JSON ends in "".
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

    /**
     * Reads the string after the base class fields, in the order writeToParcel writes it.
     */
    protected OrderCardMessageContent(Parcel in) {
        super(in);
        this.content = in.readString();
    }

    public static final Parcelable.Creator<OrderCardMessageContent> CREATOR = new Parcelable.Creator<OrderCardMessageContent>() {
        @Override
        public OrderCardMessageContent createFromParcel(Parcel source) {
            return new OrderCardMessageContent(source);
        }

        @Override
        public OrderCardMessageContent[] newArray(int size) {
            return new OrderCardMessageContent[size];
        }
    };
}
