/*
 * Carries a message and an optional cause. It extends Throwable directly, so catch (Exception)
 * blocks do not catch it.
 */
package com.obtevia.lawyer.exception;

public class requestPostApiStateErr extends Throwable {

    public requestPostApiStateErr(String message) {
        super(message);
    }

    public requestPostApiStateErr(String message, Throwable cause) {
        super(message, cause);
    }
}
