// Stand-in for the chat SDK client: a conversation, named by type, target and line, with this fork's keyId.
package cn.wildfirechat.model;

import java.util.Objects;

/**
 * Two conversations are equal when type, target and line are; keyId (the order or consult the
 * screen was opened for) does not take part.
 */
public class Conversation {
    public enum ConversationType {
        Single,
        Group,
        ChatRoom
    }

    public ConversationType type;
    public String target;
    public int line;
    public String keyId;

    public Conversation(ConversationType type, String target) {
        this(type, target, 0);
    }

    public Conversation(ConversationType type, String target, int line) {
        this.type = type;
        this.target = target;
        this.line = line;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        return type == that.type && line == that.line && Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, target, line);
    }

    @Override
    public String toString() {
        return "Conversation{type=" + type + ", target=" + target + ", line=" + line + ", keyId=" + keyId + "}";
    }
}
