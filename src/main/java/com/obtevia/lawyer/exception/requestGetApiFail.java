/*
 * Carries a message and an optional cause. It extends Throwable, not Exception, so callers must
 * declare or catch it.
 */
package com.obtevia.lawyer.exception;

public class requestGetApiFail extends Throwable {

    public requestGetApiFail(String message) {
        super(message);
    }

    public requestGetApiFail(String message, Throwable cause) {
        super(message, cause);
    }
}
