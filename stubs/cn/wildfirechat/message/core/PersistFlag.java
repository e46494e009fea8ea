// Stand-in for the chat SDK client: whether a content is kept in the store and counted as unread.
package cn.wildfirechat.message.core;

public enum PersistFlag {
    /** Neither stored nor counted. */
    No_Persist,
    /** Stored, not counted as unread. */
    Persist,
    /** Stored and counted as unread when received. */
    Persist_And_Count,
    /** Only handed to the receive listeners (typing state). */
    Transparent
}
