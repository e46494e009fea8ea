/*
 * Carries a message and an optional cause. It extends Throwable, not Exception, so it must be
 * declared or caught.
 */
package com.obtevia.lawyer.exception;

public class send_message_fail extends Throwable {

    public send_message_fail(String message) {
        super(message);
    }

    public send_message_fail(String message, Throwable cause) {
        super(message, cause);
    }
}
