/*
 * Carries a message and an optional cause. As a direct Throwable subclass, catch (Exception) does
 * not catch it.
 */
package com.obtevia.lawyer.exception;

public class wxpayfail extends Throwable {

    public wxpayfail(String message) {
        super(message);
    }

    public wxpayfail(String message, Throwable cause) {
        super(message, cause);
    }
}
