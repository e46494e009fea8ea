/*
 * Keeps one shared chat client in a static field, which WfcUIKit.init sets again.
 */
package cn.brimetec.chat.kit;

import cn.wildfirechat.remote.ChatManager;

/**
 * The chat client the kit and the app share.
 */
public class ChatManagerHolder {
    public static ChatManager gChatManager = ChatManager.Instance();
}
