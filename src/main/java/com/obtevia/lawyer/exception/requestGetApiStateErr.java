/*
 * Carries a message and an optional cause. As a direct Throwable subclass, catch (Exception) does
 * not catch it.
 */
package com.obtevia.lawyer.exception;

public class requestGetApiStateErr extends Throwable {

    public requestGetApiStateErr(String message) {
        super(message);
    }

    public requestGetApiStateErr(String message, Throwable cause) {
        super(message, cause);
    }
}
