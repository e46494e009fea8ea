/*
 * type is final, while message is set only through the two-argument constructor, so events made
 * with one argument return null from getMessage.
 */
package com.obtevia.lawyer.im.model;

import cn.wildfirechat.message.Message;

/**
 * Floating order entries of the conversation: odd types (1 photo, 3 phone, 5 shop) show the entry
 * for message, even types (2, 4, 6) hide it.
 */
public class FloatBtnEvent {
    private final int type;
    /**
     * Null unless it is given to the constructor.
     */
    private Message message;

    public FloatBtnEvent(int type) {
        this.type = type;
    }

    public FloatBtnEvent(int type, Message message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }
}
