/*
 * Carries a message and an optional cause. It extends Throwable, not Exception, so catch
 * (Exception) misses it.
 */
package com.obtevia.lawyer.exception;

public class requestIMTokenFail extends Throwable {

    public requestIMTokenFail(String message) {
        super(message);
    }

    public requestIMTokenFail(String message, Throwable cause) {
        super(message, cause);
    }
}
