/*
 * Weex component whose only code is a constructor that passes the instance and ref to WXComponent.
 */
package com.obtevia.lawyer.weex.compoent.recyler;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

/**
 * 聊天列表滚动组件 chat-scroll
 */
public class ChatRecyler extends WXComponent {

    public ChatRecyler(WXSDKInstance instance, String ref) {
        super(instance, ref);
    }
}
