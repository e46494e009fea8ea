/*
 * Carries a message and an optional cause. It extends Throwable directly, so it must be declared
 * or caught explicitly.
 */
package com.obtevia.lawyer.exception;

public class requestIMConfigFail extends Throwable {

    public requestIMConfigFail(String message) {
        super(message);
    }

    public requestIMConfigFail(String message, Throwable cause) {
        super(message, cause);
    }
}
