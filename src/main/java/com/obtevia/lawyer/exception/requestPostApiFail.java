/*
 * Carries a message and an optional cause. As a direct Throwable subclass, callers must declare or
 * catch it.
 */
package com.obtevia.lawyer.exception;

public class requestPostApiFail extends Throwable {

    public requestPostApiFail(String message) {
        super(message);
    }

    public requestPostApiFail(String message, Throwable cause) {
        super(message, cause);
    }
}
