/*
 * Reuses TextMessageContent's fields, encoding and parcelling unchanged under its own tag, type
 * 1108 with Persist_And_Count.
 */
package cn.wildfirechat.mine.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * A text from an instant consult. It is a TextMessageContent, which its view holder casts it to
 * for copying and for the full-text page; the consult's note travels in extra.
 */
@ContentTag(flag = PersistFlag.Persist_And_Count, type = 1108)
public class InstantMessageContent extends TextMessageContent {

    public InstantMessageContent() {
    }

    /**
     * Passes the text to the parent, which owns its storage and encoding.
     */
    public InstantMessageContent(String initContent) {
        super(initContent);
    }

    protected InstantMessageContent(Parcel in) {
        super(in);
    }

    /**
     * Without its own CREATOR, Parcel lookup would find the inherited field and rebuild a plain
     * TextMessageContent.
     */
    public static final Parcelable.Creator<InstantMessageContent> CREATOR = new Parcelable.Creator<InstantMessageContent>() {
        @Override
        public InstantMessageContent createFromParcel(Parcel source) {
            return new InstantMessageContent(source);
        }

        @Override
        public InstantMessageContent[] newArray(int size) {
            return new InstantMessageContent[size];
        }
    };
}
