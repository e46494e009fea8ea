/*
 * Carries a message and an optional cause. It extends Throwable directly, so catch (Exception)
 * does not catch it.
 */
package com.obtevia.lawyer.exception;

public class alipayfail extends Throwable {

    public alipayfail(String message) {
        super(message);
    }

    public alipayfail(String message, Throwable cause) {
        super(message, cause);
    }
}
