// Stand-in for the chat SDK client: a file message (type 5), with this fork's content text.
package cn.wildfirechat.message;

import java.io.File;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.PersistFlag;

@ContentTag(type = 5, flag = PersistFlag.Persist_And_Count)
public class FileMessageContent extends MediaMessageContent {
    private String name;
    /** Text sent along with the file (a deliverable's JSON). */
    private String content;

    public FileMessageContent() {
    }

    /**
     * Only the path and the file name are taken; no file size is read or sent, unlike the SDK's
     * file content, which records the file's length.
     */
    public FileMessageContent(String filePath) {
        this.localPath = filePath;
        this.name = new File(filePath).getName();
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = name;
        payload.content = content == null ? "" : content;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        name = payload.searchableContent;
        content = payload.content;
    }

    @Override
    public String digest(Message message) {
        return "[文件]" + name;
    }
}
