// Stand-in for the chat SDK client: a message content as it travels on the wire.
package cn.wildfirechat.message.core;

/**
 * Absent text fields are "", as on the wire, so a content may call isEmpty() on them.
 */
public class MessagePayload {
    /** The content type id, from the content's @ContentTag. */
    public int type;
    public String searchableContent = "";
    public String content = "";
    public byte[] binaryContent;
    public String remoteMediaUrl = "";
    public String extra = "";
}
