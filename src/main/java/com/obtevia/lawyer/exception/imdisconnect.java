/*
 * Carries a message and an optional cause. As a direct Throwable subclass, it must be declared or
 * caught explicitly.
 */
package com.obtevia.lawyer.exception;

public class imdisconnect extends Throwable {

    public imdisconnect(String message) {
        super(message);
    }

    public imdisconnect(String message, Throwable cause) {
        super(message, cause);
    }
}
